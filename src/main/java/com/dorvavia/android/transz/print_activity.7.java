package com.dorvavia.android.transz;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import app.db.DatabaseManager;
import com.google.android.material.textfield.TextInputLayout;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

@SuppressLint("Range")
public class print_activity extends AppCompatActivity implements View.OnClickListener {


    int lineWidth = 74;
    public SharedPreferences preferences;
    RadioButton cashRadio, cardRadio;
    TextView grandTotalLabel, paymentModeText;
    Button printButton, bankButton, cancelButton, backButton, chequeButton;
    EditText discountPercentInput2, discountAmountInput, paidAmountInput;
    String billNo, custId;
    String companyName = "";
    LinearLayout percentLayout, amountLayout;
    RadioGroup discountGroup, paymentModeGroup;
    RadioButton percentRadio, amountRadio;
    TextView discountPerLabel, netTotalDialogText, balanceLabel, paidAmountView, balanceView2, dateView2, timeView,
            customerPhoneView, customerCodeView, netAmountView, balanceView3, netTotalLabel2;
    TextView discountedTotalView;
    String addressLine1 = "";
    String addressLine2 = "";
    String addressLine3 = "";
    String companyNameTwo = "";
    /**
     * These two values are the only ones the payment radios assign to paymentMode, which starts
     * empty.
     */
    String creditMode = "credit";
    String cashMode = "cash";
    String logTag = "PrintActivity";
    TextInputLayout paidAmountLayout;
    ArrayList<HashMap<String, String>> itemList;
    String discountType = "none";
    String paymentMode = "";

    DatabaseManager dbHelper;

    private String[] bankNames;
    private String billTypeExtra;
    AlertDialog.Builder dialogBuilder;

    private void showDiscountDialog(String customerId, String billId) {
        // Inflate the custom layout
        View dialogView = LayoutInflater.from(this).inflate(R.layout.add_discount_pay, null);


        netTotalDialogText = dialogView.findViewById(R.id.etnettotal_new);
        percentLayout = dialogView.findViewById(R.id.llPer);
        amountLayout = dialogView.findViewById(R.id.llAmount);
        discountGroup = dialogView.findViewById(R.id.rgDiscount);
        percentRadio = dialogView.findViewById(R.id.radioDiscount);
        amountRadio = dialogView.findViewById(R.id.radioAmount);
        discountPerLabel = dialogView.findViewById(R.id.txtDiscountPer);
        discountPercentInput2 = dialogView.findViewById(R.id.etDiscountValuePer);
        dateView2 = dialogView.findViewById(R.id.txtDiscount);
        timeView = dialogView.findViewById(R.id.txtTotal);
        customerPhoneView = dialogView.findViewById(R.id.txtTotalValue);
        customerCodeView = dialogView.findViewById(R.id.txtGrandTotal);
        discountAmountInput = dialogView.findViewById(R.id.etDiscountValue);
        discountedTotalView = dialogView.findViewById(R.id.etGrandTotal);
        printButton = dialogView.findViewById(R.id.byPay);
        // The item list starts empty each time the dialog is built.
        itemList = new ArrayList<>();
        cancelButton = dialogView.findViewById(R.id.btCancel);
        bankButton = dialogView.findViewById(R.id.btGoBack);
        chequeButton = dialogView.findViewById(R.id.btSave);
        backButton = dialogView.findViewById(R.id.edit_btn);
        dialogBuilder = new AlertDialog.Builder(this);


        Button closeButton = dialogView.findViewById(R.id.btClose);
        paymentModeText = dialogView.findViewById(R.id.txtPaymentMode);
        cashRadio = dialogView.findViewById(R.id.rbPartial);
        cardRadio = dialogView.findViewById(R.id.rbFull);
        paidAmountLayout = dialogView.findViewById(R.id.txtInputPaidAmount);
        balanceLabel = dialogView.findViewById(R.id.text_Balance);
        netAmountView = dialogView.findViewById(R.id.txt_T_Amount);
        paymentModeGroup = dialogView.findViewById(R.id.rbGru);
        paidAmountInput = dialogView.findViewById(R.id.etPaidAmount);
        paidAmountView = dialogView.findViewById(R.id.txtBalanceAmount);
        balanceView3 = dialogView.findViewById(R.id.tv_tAmount);
        grandTotalLabel = dialogView.findViewById(R.id.tv_GTotal);
        netTotalLabel2 = dialogView.findViewById(R.id.txt_T_Total);


        // An existing bill for this customer forces full payment: the partial option is hidden and
        // the mode becomes cash.
        if (dbHelper.getCustomerBillCursor(customerId, billId) != null) {
            Log.d("dfgh", "ll");
            cashRadio.setVisibility(View.GONE);
            cardRadio.setChecked(true);
            paidAmountLayout.setVisibility(View.GONE);
            balanceLabel.setVisibility(View.GONE);
            paidAmountInput.setVisibility(View.GONE);
            paidAmountView.setVisibility(View.GONE);
            paymentMode = cashMode;
        } else {
            cashRadio.setVisibility(View.VISIBLE);
        }
        // These fields start hidden in every case; they only appear once partial payment is
        // picked.
        paidAmountLayout.setVisibility(View.GONE);
        balanceLabel.setVisibility(View.GONE);
        paidAmountInput.setVisibility(View.GONE);
        paidAmountView.setVisibility(View.GONE);
        // Every total in the dialog starts from balanceView2's current text, so that view must
        // hold the net total before this runs.
        netTotalDialogText.setText(balanceView2.getText().toString());
        customerPhoneView.setText(balanceView2.getText().toString());
        discountedTotalView.setText(balanceView2.getText().toString());
        netAmountView.setText(balanceView2.getText().toString());
        paidAmountView.setText(netAmountView.getText().toString());
        paidAmountInput.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Any delete key press clears the whole paid amount, not one character. Returning
                // false still lets the field handle the key.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    paidAmountInput.setText("");
                }
                return false;
            }
        });

        // Only the exact values "ENGLISH" and "ARABIC" relabel the dialog; any other or missing
        // LANGUAGE leaves the layout's own texts.
        if (preferences.getString("LANGUAGE", "").equals("ENGLISH")) {
            percentRadio.setText(R.string.perEnglish);
            amountRadio.setText(R.string.AmountEnglish);
            balanceView3.setText(R.string.TotalEnglish);
            grandTotalLabel.setText(R.string.Grand_Total_English);
            printButton.setText(R.string.ApplyEnglish);
            paymentModeText.setText(R.string.PaymentModeEnglish);
            cardRadio.setText(R.string.FullPaymentEnglish);
            cashRadio.setText(R.string.PartialPaymentEnglish);
            netTotalLabel2.setText(R.string.NetAmountEnglish);
            paidAmountInput.setHint(R.string.PaidAmountEnglish);
            balanceLabel.setText(R.string.BalanceAmountEnglish);
            cancelButton.setText(R.string.CancelEnglish);
            bankButton.setText(R.string.GoBackEnglish);
            // A "pos" bill allows full payment only, in cash, and saves and prints in one step.
            if (billTypeExtra != null && billTypeExtra.equals("pos")) {
                cashRadio.setVisibility(View.GONE);
                cardRadio.setChecked(true);
                paymentMode = cashMode;
                chequeButton.setText("SaveAndPrint");

            } else {
                chequeButton.setText("Next");
            }
            dialogBuilder.n(R.string.AddDiscountEnglish);
            discountPerLabel.setText(R.string.Discount_inEnglish);
            dateView2.setText(R.string.Discount_in_AmountEnglish);
        } else if (preferences.getString("LANGUAGE", "").equals("ARABIC")) {
            percentRadio.setText(R.string.perArabic);
            amountRadio.setText(R.string.AmountArabic);
            balanceView3.setText(R.string.TotalArabic);
            grandTotalLabel.setText(R.string.Grand_Total_Arabic);
            printButton.setText(R.string.ApplyArabic);
            paymentModeText.setText(R.string.PaymentModeArabic);
            cardRadio.setText(R.string.FullPaymentArabic);
            cashRadio.setText(R.string.PartialPaymentArabic);
            netTotalLabel2.setText(R.string.NetAmountArabic);
            paidAmountInput.setHint(R.string.PaidAmountArabic);
            balanceLabel.setText(R.string.BalanceAmountArabic);
            cancelButton.setText(R.string.CancelArabic);
            bankButton.setText(R.string.GoBackArabic);
            chequeButton.setText(R.string.NextArabic);

            dialogBuilder.n(R.string.AddDiscountArabic);
            discountPerLabel.setText(R.string.Discount_inArabic);
            dateView2.setText(R.string.Discount_in_AmountArabic);
        }


        discountGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup group, int id) {

                // discountType stays "none" until a radio is picked, then becomes "PER" or "AMT".
                if (id == R.id.radioDiscount) {
                    discountType = "PER";
                    // The percent mode works from the total currently shown in customerPhoneView.
                    showPercentMode(customerPhoneView.getText().toString());
                } else if (id == R.id.radioAmount) {
                    discountType = "AMT";
                    showAmountMode();
                }
            }
        });


        printButton.setOnClickListener(v -> applyDiscount(v));


        paidAmountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // An empty paid field in English resets the balance to the full net amount; in
                // Arabic only the error is set and the balance keeps its last value.
                if (paidAmountInput.getText().toString().isEmpty()) {
                    if (preferences.getString("LANGUAGE", "").equals("ENGLISH")) {
                        paidAmountInput.setError(getString(R.string.EnterAmountEnglish));
                        paidAmountView.setText(netAmountView.getText().toString());
                    } else if (preferences.getString("LANGUAGE", "").equals("ARABIC")) {
                        paidAmountInput.setError(getString(R.string.EnterAmountArabic));
                    }

                } else {
                    // Both texts must parse as floats, so the paid and net fields are expected to
                    // hold plain numbers.
                    Float paidAmount = Float.valueOf(paidAmountInput.getText().toString());
                    Float netAmount = Float.valueOf(netAmountView.getText().toString());
                    // Paying more than the net amount flags the field and shows a balance of "0".
                    // For a language other than English or Arabic it returns first, leaving the
                    // balance text unchanged.
                    if (paidAmount > netAmount) {
                        if (preferences.getString("LANGUAGE", "").equals("ENGLISH")) {
                            paidAmountInput.setError("paid amount should less than net amount");
                        } else if (preferences.getString("LANGUAGE", "").equals("ARABIC")) {
                            paidAmountInput.setError(" من المبلغ الصافي المبلغ المدفوع يجب أن يكون أقل ");
                        } else {
                            return;
                        }

                        paidAmountView.setText("0");
                    } else {

                        // Rounds the balance up to two decimals, e.g. net 10 and paid 3.333 give
                        // 6.667, shown as "6.67". The "#" drops a leading zero, so 0.5 shows as
                        // ".50" and a zero balance as ".00".
                        Float balanceValue = netAmount - paidAmount;
                        DecimalFormat df = new DecimalFormat("#.00");
                        df.setRoundingMode(RoundingMode.CEILING);
                        paidAmountView.setText(df.format(balanceValue));

                    }


                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        paymentModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup group, int id) {

                // Partial payment records the bill as credit and shows the paid and balance
                // fields. Full payment records it as cash and hides them again.
                if (id == R.id.rbPartial) {
                    paidAmountLayout.setVisibility(View.VISIBLE);
                    balanceLabel.setVisibility(View.VISIBLE);
                    paidAmountInput.setVisibility(View.VISIBLE);
                    paidAmountView.setVisibility(View.VISIBLE);
                    paymentMode = creditMode;
                } else if (id == R.id.rbFull) {
                    paidAmountLayout.setVisibility(View.GONE);
                    balanceLabel.setVisibility(View.GONE);
                    paidAmountInput.setVisibility(View.GONE);
                    paidAmountView.setVisibility(View.GONE);
                    paymentMode = cashMode;

                }
            }
        });

        dialogBuilder.p(dialogView);

        // Create and show the dialog
        AlertDialog dialog = dialogBuilder.a();
        dialog.show();
        // Set after show(). Back calls the activity's onBackPressed, and returning false lets the
        // dialog handle the key as well.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    onBackPressed();
                }
                return false;
            }
        });


        closeButton.setOnClickListener(v -> dismissAndGoHome(dialog, v));
        chequeButton.setOnClickListener(v -> savePayment(dialog, closeButton, v));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();


            }
        });
        bankButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showCancelBillDialog();
            }
        });


    }

    /**
     * All three amounts must be numeric strings. Profit is the per-unit margin times the count
     * parsed from itemCount, e.g. sale 12, purchase 10, count 3 gives 6.0.
     */
    private void saveSaleWithProfit(String itemId, String itemCount, String amount, String purchaseAmount) {
        Float purchase = Float.parseFloat(purchaseAmount);
        Float salesAmount = Float.parseFloat(amount);
        Float taxamount = Float.parseFloat(itemCount);
        String record;
        // With no purchase price, both cost and profit are stored as "0".
        if (purchase == 0) {

            dbHelper.updateBillItemSales(itemId, "0", amount, itemCount, "0");
        } else if (salesAmount > purchase) {
            Float profit = (salesAmount - purchase) * taxamount;
            record = String.valueOf(profit);
            Log.d("PROFIT", String.valueOf(profit));
            dbHelper.updateBillItemSales(itemId, purchaseAmount, amount, itemCount, record);
        } else {
            Float profit = 0.0F;
            record = String.valueOf(profit);
            dbHelper.updateBillItemSales(itemId, purchaseAmount, amount, itemCount, record);

        }


    }

    private String getCurrentTime() {
        Date now = new Date();
        // 12-hour clock with an AM/PM marker, formatted in the device's default locale.
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:ss a");
        return timeFormat.format(now);
    }

    /**
     * With several company rows, the last row's values win. No rows leaves the fields as they
     * were, and so does any exception thrown while reading.
     */
    private void loadCompanyInfo() {
        try {
            Cursor cursor = dbHelper.getCompanyDetails();
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    companyName = cursor.getString(cursor.getColumnIndex("COMPANY_NAME"));
                    companyNameTwo = cursor.getString(cursor.getColumnIndex("COMPANY_NAME_TWO"));
                    addressLine1 = cursor.getString(cursor.getColumnIndex("ADDRESS_ONE"));
                    addressLine2 = cursor.getString(cursor.getColumnIndex("ADDRESS_TWO"));
                    // The CR_NO column is kept in addressLine3.
                    addressLine3 = cursor.getString(cursor.getColumnIndex("CR_NO"));
                }
            }
        } catch (Exception e) {

        }
    }

    private void logSaleResult(String itemId, String updateTime) {
        String result = dbHelper.recordItemSale(itemId, updateTime);
        Log.d(logTag, result);
    }

}
