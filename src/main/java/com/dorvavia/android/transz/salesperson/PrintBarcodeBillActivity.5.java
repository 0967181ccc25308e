package com.dorvavia.android.transz.salesperson;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import api.ApiClient;
import api.MobileUserApi;

import b2.e_2;
import b2.n_2;
import b2.o_2;
import b2.p_2;
import b2.u_2;

import ce.h_2;

import app.db.DatabaseManager;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.dorvavia.android.transz.R;
import com.skydoves.powerspinner.PowerSpinnerView;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Cursor.getColumnIndex results are passed straight to getString, so the lint range check is
 * suppressed for the whole class.
 */
@SuppressLint("Range")
public class PrintBarcodeBillActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText discountPercentInput;
    private TextView totalAmountText;
    private TextView grandTotalText;
    private String billId;
    private EditText discountAmountInput;
    private DatabaseManager billRepository;
    private TextView billNoText;
    private TextView vatText;
    private TextView currentTotalView;
    private TextView discountValueText;
    private TextView subtotalText;
    private TextView finalAmountText;
    private TextView balanceAmountText;
    private SharedPreferences prefs;
    private TextView amountText;
    private String billKey;
    private String customerUuid;
    private TextInputLayout paidAmountLayout;
    private TextInputEditText paidAmountInput;
    private MobileUserApi apiService;
    private String customerId;
    private o_2 requestQueue;
    private String serverUrl;
    private String paymentMode = "";
    private String creditMode1 = "credit";
    private String cashMode = "cash";
    private String opCode = "OP";
    private String salesType = "S";
    /**
     * This stays empty until a payment radio is chosen.
     */
    private String payMode = "";
    /**
     * "none" makes applyDiscount use the no-discount branch until a discount radio is chosen.
     */
    private String discountMode = "none";
    private boolean isDiscountApplied = false;
    private final de.a_2 disposables = new de.a_2();
    private String bankNameString = null;
    /**
     * "Cash" is the value that makes updateSelectedBankId clear the bank.
     */
    private String selectedPaymentMethod = "Cash";

    /**
     * Handles a touch on the amount input field.
     *
     * @param editText    the touched input field
     * @param v           the touched view
     * @param motionEvent the touch event
     * @return the result of the view's click handling
     */
    private boolean onTouchEvent(TextInputEditText editText, View v, MotionEvent motionEvent) {
        // The hint reset is deferred by 150 ms on the animation timeline instead of running inside
        // the touch callback.
        paidAmountLayout.postOnAnimationDelayed(
                () -> resetDiscountHint(editText)
                , 150L
        );
        // The touch is routed through performClick, so click listeners and accessibility services
        // see it as a click.
        return v.performClick();
    }


    /**
     * Saves the bill with the selected payment mode and updates its totals for the selected discount mode.
     *
     * @param dialog          the bill dialog
     * @param EnterAmount     the bill amount
     * @param PaidAmount      the amount paid on credit
     * @param NumberText      the reference number
     * @param NumberText2     the reference name
     * @param btn_apply       the apply button
     * @param btn_cancel      the cancel button
     * @param SalesType       the sales type
     * @param CashAmount      the cash amount
     * @param CreditAmount    the credit amount
     * @param CustomerMobileN the customer's mobile number
     */
    private void applyDiscount(AlertDialog dialog,
                               String EnterAmount,
                               String PaidAmount,
                               String NumberText,
                               String NumberText2,
                               Button btn_apply,
                               Button btn_cancel,
                               String SalesType,
                               float CashAmount,
                               float CreditAmount,
                               String CustomerMobileN
    ) {
        // payMode is set only by onPaymentModeChanged: rbFull sets cash and rbPartial sets credit.
        if (payMode.equals(cashMode)) {
            btn_apply.setVisibility(View.GONE);
            btn_cancel.setVisibility(View.VISIBLE);
            loadBillItems();
            // This must run before the calls below, because they read finalAmountText as the paid
            // amount.
            finalAmountText.setText(amountText.getText().toString());

            // In cash mode both paid values are the final amount and the balance is "0". The
            // returned row key becomes the key for the credit entry below.
            String BillKey = String.valueOf(billRepository.updateBillPaymentDetails(
                    EnterAmount,
                    cashMode,
                    finalAmountText.getText().toString(),
                    finalAmountText.getText().toString(),
                    "0",
                    billNoText.getText().toString(),
                    CashAmount,
                    CreditAmount,
                    CustomerMobileN,
                    SalesType
            ));

            // Read the subtotal before the next line overwrites currentTotalView with the grand
            // total. Every discount figure below is scaled from this earlier value, so swapping
            // the two lines would base the discount on the grand total instead.
            float subtotalAmt = Float.parseFloat(currentTotalView.getText().toString());
            currentTotalView.setText(grandTotalText.getText().toString());
            discountValueText.setText(discountAmountInput.getText().toString());
            Log.d("txtDiscountValue", discountValueText.getText().toString());

            String[] billTotals0 = billRepository.getBillTotals2(billKey);
            // "#.00" with CEILING always rounds up to two decimals. For example, 12.341 gives
            // "12.35". A value below 1 has no leading zero, so 0.5 gives ".50".
            DecimalFormat df = new DecimalFormat("#.00");
            df.setRoundingMode(RoundingMode.CEILING);
            switch (discountMode) {
                case "PER": {
                    String pd_disc_per = discountPercentInput.getText().toString().isEmpty() ? "0" : discountPercentInput.getText().toString();
                    int pd_disc_percent_int = Integer.parseInt(pd_disc_per);
                    float pd_disc_percent = pd_disc_percent_int;
                    // The percentage is applied twice: to the screen subtotal, giving the new
                    // grand total, and to EnterAmount, giving the stored discount. For example,
                    // 10% of a 200 subtotal rounds to 20, and 10% of an EnterAmount of 250 rounds
                    // to 25.
                    int pd_disc_amt_ = Math.round((subtotalAmt * pd_disc_percent) / 100);
                    int pd_disc_amt_on_total = Math.round((Float.parseFloat(EnterAmount) * pd_disc_percent) / 100);

                    float newGrandTotal = subtotalAmt - pd_disc_amt_;
                    Log.d("PrintActivity", "onClick: \n newAmount: " + EnterAmount + "\n discountPercent: " + pd_disc_percent_int + "\n discountAmount: " + pd_disc_amt_ + "\n currentGrandTotal: " + subtotalAmt + "\n newGrandTotal: " + newGrandTotal);

                    /*
                      Total VAT of bill
                     */
                    float totalWithVat = Float.parseFloat(billTotals0[1]);
                    if (pd_disc_percent_int != 0) {
                        // The VAT is cut by the same percentage, and the cut is rounded to a whole
                        // number first. For example, VAT 37.5 at 10% gives round(3.75) = 4, so the
                        // VAT becomes 33.5.
                        totalWithVat -= (float) Math.round((pd_disc_percent * totalWithVat) / 100);
                    }
                    String newTotalWithVat = String.valueOf(df.format(totalWithVat));

                    /*
                      SGST & CGST
                     */
                    float taxValue = totalWithVat / 2;
                    String cgst = String.valueOf(taxValue);
                    String sgst = String.valueOf(taxValue);
                    billRepository.updateBillTaxTotals(billId, String.valueOf(df.format(newGrandTotal)), newTotalWithVat, finalAmountText.getText().toString(), String.valueOf(pd_disc_amt_on_total), newTotalWithVat, cgst, sgst);
                    discountValueText.setText(pd_disc_per);
                    break;
                }
                case "AMT": {
                    String pd_disc_amt = discountAmountInput.getText().toString().isEmpty() ? "0" : discountAmountInput.getText().toString();
                    float totalAmt = Float.parseFloat(EnterAmount);
                    // The typed amount is rounded up to two decimals and then to the nearest whole
                    // number. For example, "12.4" gives 12 and "12.5" gives 13. The stored
                    // discount is still the raw text in pd_disc_amt.
                    int pd_disc_amt_int = Math.round(Float.parseFloat(df.format(Float.parseFloat(pd_disc_amt))));

                    // A fixed amount is turned into a percentage of EnterAmount. For example, 25
                    // of 250 gives 10%. The division is done in float, so an EnterAmount of 0
                    // yields Infinity or NaN instead of throwing.
                    float pd_disc_percent = (pd_disc_amt_int * 100) / totalAmt;
                    // The derived percentage is then applied to the screen subtotal. For example,
                    // 10% of 200 rounds to 20, giving a new grand total of 180.
                    int pd_disc_amt_ = Math.round((subtotalAmt * pd_disc_percent) / 100);

                    float newGrandTotal = subtotalAmt - pd_disc_amt_;
                    Log.d("PrintActivity", "onClick: totalAmt: " + totalAmt + "\n newAmount: " + EnterAmount + "\n discountAmt: " + pd_disc_amt_int + "\n discountAmtt: " + pd_disc_amt_ + "\n discountPercent: " + pd_disc_percent + "\n currentGrandTotal: " + subtotalAmt + "\n newGrandTotal: " + newGrandTotal);

                    /*
                      Total VAT of bill
                     */
                    float totalWithVat = Float.parseFloat(df.format(Float.parseFloat(billTotals0[1])));
                    if (pd_disc_amt_int != 0) {
                        Log.d("PrintActivity", "onClick: applyBtn: totalWithVat: " + totalAmt + " vatPercent: " + pd_disc_percent);
                        float vatDiffrompddiscountamount = (pd_disc_percent * totalWithVat) / 100;
                        vatDiffrompddiscountamount = Math.round(vatDiffrompddiscountamount);
                        totalWithVat = totalWithVat - vatDiffrompddiscountamount;
                        Log.d("PrintActivity", "onClick: applyBtn: vat: " + totalWithVat);
                    }
                    String newTotalWithVat = String.valueOf(df.format(totalWithVat));


                    /*
                      SGST & CGST
                     */
                    float taxValue = totalWithVat / 2;
                    String cgst = String.valueOf(taxValue);
                    String sgst = String.valueOf(taxValue);
                    billRepository.updateBillTaxTotals(billId, String.valueOf(df.format(newGrandTotal)), newTotalWithVat, finalAmountText.getText().toString(), pd_disc_amt, newTotalWithVat, cgst, sgst);
                    discountValueText.setText(pd_disc_amt);
                    break;
                }
                case "none": {

                    String vat = vatText.getText().toString();
                    String grandTotal = grandTotalText.getText().toString();
                    Log.d("PrintActivity", "onClick: vat: " + vat);

                    /*
                      to show the amount without going any discount updates
                     */
                    float taxValue = Float.parseFloat(vat) / 2;
                    String cgst = String.valueOf(taxValue);
                    String sgst = String.valueOf(taxValue);
                    // With no discount, the pre-VAT total is the grand total minus the VAT. For
                    // example, 230 − 30 gives 200. The discount is stored as 0.0.
                    float originalTotal = Float.parseFloat(grandTotal) - Float.parseFloat(vat);
                    billRepository.updateBillTaxTotals(billId, String.valueOf(originalTotal), vat, finalAmountText.getText().toString(), String.valueOf(0.0), vat, cgst, sgst);
                    discountValueText.setText("0.0");

                    break;
                }
                default:
                    break;
            }

            // A full payment records its credit entry with a balance of "0".
            billRepository.insertCredit(BillKey, "S", "0", "OP");
            currentTotalView.setText(amountText.getText().toString());
            // The bill is marked finished locally before any server save. An offline account
            // therefore still ends with a finished bill.
            billRepository.markBillFinished(billId);
            saveAndPrintIfOnline(customerUuid, customerId, dialog);

        } else if (payMode.equals(creditMode1)) {
            btn_apply.setVisibility(View.GONE);
            btn_cancel.setVisibility(View.VISIBLE);
            loadBillItems();

            long BillKey2 = billRepository.updateBillPaymentDetails(
                    EnterAmount,
                    creditMode1,
                    PaidAmount,
                    paidAmountInput.getText().toString(),
                    balanceAmountText.getText().toString(),
                    billNoText.getText().toString(),
                    CashAmount,
                    CreditAmount,
                    CustomerMobileN,
                    SalesType
            );

            // In credit mode finalAmountText is set only after the payment row is written. The
            // totals update in the switch below still reads the new value.
            finalAmountText.setText(amountText.getText().toString());

            String BillKey = String.valueOf(BillKey2);
            float subtotalAmt = Float.parseFloat(currentTotalView.getText().toString());
            currentTotalView.setText(grandTotalText.getText().toString());
            discountValueText.setText(discountAmountInput.getText().toString());

            String discountAmt = discountAmountInput.getText().toString();
            discountValueText.setText(discountAmt);
            // This holds the text of the paid-amount input. It is passed through unchanged as the
            // last argument of updateBillTotalsWithVat.
            String vatPercentageId = paidAmountInput.getText().toString();

            String[] billTotals0 = billRepository.getBillTotals2(billKey);
            DecimalFormat df = new DecimalFormat("#.00");
            df.setRoundingMode(RoundingMode.CEILING);
            switch (discountMode) {
                case "PER": {
                    String pd_disc_per = discountPercentInput.getText().toString().isEmpty() ? "0" : discountPercentInput.getText().toString();
                    int pd_disc_percent_int = Integer.parseInt(pd_disc_per);
                    float pd_disc_percent = pd_disc_percent_int;
                    int pd_disc_amt_ = Math.round((subtotalAmt * pd_disc_percent) / 100);
                    int pd_disc_amt_on_total = Math.round((Float.parseFloat(EnterAmount) * pd_disc_percent) / 100);

                    float newGrandTotal = subtotalAmt - pd_disc_amt_;
                    Log.d("PrintActivity", "onClick: \n newAmount: " + EnterAmount + "\n discountPercent: " + pd_disc_percent_int + "\n discountAmount: " + pd_disc_amt_ + "\n currentGrandTotal: " + subtotalAmt + "\n newGrandTotal: " + newGrandTotal);

                    float totalWithVat = Float.parseFloat(billTotals0[1]);
                    // Same arithmetic as the cash PER branch, but written inline. No CGST/SGST
                    // split is computed or stored here.
                    String newTotalWithVat = String.valueOf(df.format(pd_disc_percent_int != 0
                            ? totalWithVat - Math.round((pd_disc_percent * totalWithVat) / 100) : totalWithVat));
                    billRepository.updateBillTotalsWithVat(billId, String.valueOf(df.format(newGrandTotal)), newTotalWithVat, finalAmountText.getText().toString(), String.valueOf(pd_disc_amt_on_total), vatPercentageId);
                    discountValueText.setText(pd_disc_per);
                    break;
                }
                case "AMT": {
                    String pd_disc_amt = discountAmountInput.getText().toString().isEmpty() ? "0" : discountAmountInput.getText().toString();
                    float totalAmt = Float.parseFloat(EnterAmount);
                    int pd_disc_amt_int = Math.round(Float.parseFloat(df.format(Float.parseFloat(pd_disc_amt))));

                    float pd_disc_percent = (pd_disc_amt_int * 100) / totalAmt;
                    int pd_disc_amt_ = Math.round((subtotalAmt * pd_disc_percent) / 100);

                    float newGrandTotal = subtotalAmt - pd_disc_amt_;
                    Log.d("PrintActivity", "onClick: totalAmt: " + totalAmt + "\n newAmount: " + EnterAmount + "\n discountAmt: " + pd_disc_amt_int + "\n discountAmtt: " + pd_disc_amt_ + "\n discountPercent: " + pd_disc_percent + "\n currentGrandTotal: " + subtotalAmt + "\n newGrandTotal: " + newGrandTotal);

                    /*
                      Total VAT of bill
                     */
                    float totalWithVat = Float.parseFloat(df.format(Float.parseFloat(billTotals0[1])));
                    if (pd_disc_amt_int != 0) {
                        Log.d("PrintActivity", "onClick: applyBtn: totalWithVat: " + totalAmt + " vatPercent: " + pd_disc_percent);
                        float vatDiffrompddiscountamount = (pd_disc_percent * totalWithVat) / 100;
                        vatDiffrompddiscountamount = Math.round(vatDiffrompddiscountamount);
                        totalWithVat = totalWithVat - vatDiffrompddiscountamount;
                        Log.d("PrintActivity", "onClick: applyBtn: vat: " + totalWithVat);
                    }
                    String newTotalWithVat = String.valueOf(df.format(totalWithVat));
                    billRepository.updateBillTotalsWithVat(billId, String.valueOf(df.format(newGrandTotal)), newTotalWithVat, finalAmountText.getText().toString(), pd_disc_amt, vatPercentageId);
                    discountValueText.setText(pd_disc_amt);
                    break;
                }
                case "none": {
                    String vat = vatText.getText().toString();
                    String grandTotal = grandTotalText.getText().toString();
                    Log.d("PrintActivity", "onClick: vat: " + vat);
                    float originalTotal = Float.parseFloat(grandTotal) - Float.parseFloat(vat);
                    billRepository.updateBillTotalsWithVat(billId, String.valueOf(originalTotal), vat, finalAmountText.getText().toString(), String.valueOf(0.0), vatPercentageId);
                    discountValueText.setText("0.0");
                    break;
                }
                default:
                    break;
            }
            // A partial payment records the shown balance amount as the outstanding credit.
            billRepository.insertCredit(BillKey, salesType, balanceAmountText.getText().toString(), opCode);
            currentTotalView.setText(balanceAmountText.getText().toString());
            billRepository.markBillFinished(billId);
            saveAndPrintIfOnline(customerUuid, customerId, dialog);

        } else {
            Log.d("PrintBarcodeBillAct", "PrintBarcodeBillAct");

        }
    }

    /**
     * @param radioGroup gets the discount mode Like Percentage or Amount
     */
    private void onDiscountModeChanged(RadioGroup radioGroup, int i) {
        // Ids other than the two discount radios leave discountMode unchanged.
        if (i == R.id.radioDiscount) {
            discountMode = "PER";
            showPercentMode(totalAmountText.getText().toString());
        } else if (i == R.id.radioAmount) {
            discountMode = "AMT";
            showAmountMode();
        }
    }

    /**
     * Posts the given stock data to the registered server.
     *
     * @param extra the data sent as the "data" parameter
     */
    private void postNewStock(String extra) {
        // When several registered rows exist, the URL of the last row is kept. With no rows,
        // serverUrl keeps whatever value it had before.
        Cursor cursor = billRepository.getRegisteredUsers();

        try {
            int count = cursor.getCount();

            if (count > 0) {
                while (cursor.moveToNext()) {
                    serverUrl = cursor.getString(cursor
                            .getColumnIndex("URL"));
                    Log.d("strregid", serverUrl);

                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        n_2<String> stringRequest1 = new c2.o_2(1, serverUrl + "/api/Andgeneric/Stock/new_stock",
                new p_2.b_2<String>() {
                    @Override
                    public void a(String response) {
                        Log.d("supplrrr", response);

                        if (response.contains("success")) {
                        }
                    }
                },
                new p_2.a_2() {
                    @Override
                    public void a(u_2 error) {
                    }
                }) {
            @Override
            protected Map<String, String> N() {
                Map<String, String> params = new HashMap<>();
                params.put("data", extra);
                Log.d("json", String.valueOf(params));
                return params;
            }
        };

        stringRequest1.n0(new e_2(100000, 1, 1f));
        requestQueue.a(stringRequest1);
    }

    /**
     * Applies the selected discount mode to the bill's VAT.
     *
     * @param v the clicked view
     */
    private void onApplyDiscountClick(View v) {
        // Any parse failure lands in the catch below. This includes an empty discount field or no
        // discount mode chosen, and shows the "Select Any Of Discount Option" toast.
        try {
            String[] billTotals = billRepository.getBillTotals2(billKey);

            switch (discountMode) {
                case "PER":
                    Log.d("PrintActivity", "onClick: discount mode: " + discountMode);
                    amountText.setText(grandTotalText.getText().toString());
                    float pd_disc_percent = Float.parseFloat(discountPercentInput.getText().toString());
                    amountText.setText(grandTotalText.getText().toString());
                    float vat = Float.parseFloat(billTotals[1]);
                    if (pd_disc_percent != 0) {
                        // This stores the given percentage of the VAT itself, not the VAT minus
                        // that share. For example, VAT 40 at 10% gives 4.00. With 0% the VAT is
                        // kept unchanged.
                        vat = (vat * pd_disc_percent) / 100;
                    }
                    DecimalFormat df = new DecimalFormat("#.00");
                    df.setRoundingMode(RoundingMode.CEILING);
                    String salesOrderVat = String.valueOf(df.format(vat));
                    billRepository.updateBillVat(billKey, salesOrderVat);

                    Double.parseDouble("15");
                    zd.d_2.d(this, "applied", Toast.LENGTH_SHORT).show();
                    break;
                case "AMT":
                    float pd_disc_amt = Float.parseFloat(discountAmountInput.getText().toString());
                    amountText.setText(grandTotalText.getText().toString());
                    float totalWithVat = Float.parseFloat(billTotals[1]);
                    if (pd_disc_amt != 0) {
                        float amountMode = Float.parseFloat(totalAmountText.getText().toString());
                        // The discount amount becomes a percentage of the shown total, and the VAT
                        // is replaced by that share. For example, 25 of 250 is 10%, so VAT 40
                        // gives 4.00.
                        float vatPercent = (pd_disc_amt * 100) / amountMode;
                        Log.d("PrintActivity", "onClick: applyBtn: totalWithVat: " + amountMode + " vatPercent: " + vatPercent);
                        float vatDiffrompddiscountamount = (totalWithVat * vatPercent) / 100;
                        totalWithVat = vatDiffrompddiscountamount;
                        Log.d("PrintActivity", "onClick: applyBtn: vat: " + totalWithVat);
                    }
                    DecimalFormat df1 = new DecimalFormat("#.00");
                    df1.setRoundingMode(RoundingMode.CEILING);
                    String salesOrderVat2 = String.valueOf(df1.format(totalWithVat));
                    billRepository.updateBillVat(billKey, salesOrderVat2);
                    billRepository.getBillTotals2(billKey);
                    zd.d_2.d(this, "applied", Toast.LENGTH_SHORT).show();

                    break;
                default:
                    break;
            }


        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Select Any Of Discount Option", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @param bankSpinner the spinner that receives the bank list
     */
    private void loadBanks(PowerSpinnerView bankSpinner) {
        disposables.c(
                h_2.l(billRepository.getBankNames())
                        .w(we.a_2.a())
                        .o(be.b_2.c())
                        .t(
                                banks -> setBankSpinner(bankSpinner, banks),
                                error -> PrintBarcodeBillActivity.logSetBankError(error)
                        )
        );
    }

    /**
     * Switches between partial and full payment and resets the payment inputs.
     *
     * @param llCardCash                 hidden on change
     * @param llCashDue                  hidden on change
     * @param etCashDue                  cleared on change
     * @param tilCashDue                 hidden on change
     * @param bankSelectionRow           hidden on change
     * @param bankSpinner                cleared and reloaded with banks
     * @param ivShowBankList             hidden on change
     * @param whatsAppCountryCodeSpinner reset to its first item
     * @param radioGroup                 the payment mode group
     * @param checkedId                  the checked payment mode
     */
    private void onPaymentModeChanged(LinearLayout llCardCash, LinearLayout llCashDue, TextInputEditText etCashDue, TextInputLayout tilCashDue, LinearLayout bankSelectionRow, PowerSpinnerView bankSpinner, MaterialCardView ivShowBankList, PowerSpinnerView whatsAppCountryCodeSpinner, RadioGroup radioGroup, int checkedId) {
        Log.d("PrintBarcodeBillAct", "calculatingDiscountAmountWithPay: rgguru");
        // For any other id, only the country-code spinner is reset. payMode and the payment inputs
        // are left as they were.
        if (checkedId == R.id.rbPartial) {
            payMode = creditMode1;
        } else if (checkedId == R.id.rbFull) {
            payMode = cashMode;
        } else {
            whatsAppCountryCodeSpinner.z(0);
            return;
        }

        llCardCash.setVisibility(View.GONE);
        llCashDue.setVisibility(View.GONE);

        paidAmountLayout.setVisibility(View.GONE);
        paidAmountInput.setText("");
        paidAmountInput.setHint("");
        etCashDue.setText("");
        etCashDue.setHint("");

        tilCashDue.setVisibility(View.GONE);
        bankSelectionRow.setVisibility(View.GONE);
        // The spinner is cleared before the bank list is loaded again, so old entries do not
        // remain alongside the new ones.
        bankSpinner.t();
        ivShowBankList.setVisibility(View.GONE);
        loadBanks(bankSpinner);
        // Resetting to "Cash" means a later updateSelectedBankId call clears the bank.
        selectedPaymentMethod = "Cash";
        whatsAppCountryCodeSpinner.z(0);
    }

    /**
     * @param dialog   the dialog
     * @param keyCode  the pressed key; the back key leaves the screen
     * @param keyEvent the key event
     * @return always false
     */
    private boolean onKeyEvent(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        // Returning false leaves the key unconsumed, so the dialog's own handling still runs after
        // onBackPressed.
        return false;
    }

    private void showCancelDialog(AlertDialog dialog1) {
        View view = LayoutInflater.from(this).inflate(R.layout.cancel_sales_bill, null);

        MaterialTextView txtHeading = view.findViewById(R.id.txtHeading);
        MaterialButton btnYes = view.findViewById(R.id.BtYes);
        MaterialButton btnNo = view.findViewById(R.id.btNo);
        // Languages other than ENGLISH and ARABIC keep the texts from the layout.
        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
            txtHeading.setText(R.string.DoYouWantToCancelBill_E);
            btnYes.setText(R.string.YesE);
            btnNo.setText(R.string.NoE);
        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
            txtHeading.setText(R.string.DoYouWantToCancelBill_A);
            btnYes.setText(R.string.YesA);
            btnNo.setText(R.string.NoA);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        AlertDialog dialog = builder.create();

        // Yes receives both the bill dialog and this confirmation dialog.
        btnYes.setOnClickListener((View v1) -> confirmAndExit(dialog1, dialog, v1));
        btnNo.setOnClickListener((View v) -> dismissDialog2(dialog, v));
        dialog.show();
    }

    /**
     * @param bankList    gets all the bank list
     * @param bankSpinner populates the spinner with banks
     * @param selectedId1 the bank to select
     */
    private void populateSpinner(List<String> bankList, PowerSpinnerView bankSpinner, String selectedId1) {
        // The selected bank is recorded before the spinner is filled. It is recorded even when
        // that bank is not in the list.
        setSelectedBank(selectedId1);

        List<String> bankListUpper = bankList.stream()
                .map(String::toUpperCase)
                .collect(Collectors.toList());

        // The match ignores case because every item is uppercased before display. indexOf gives -1
        // when the bank is not in the list. selectedId1 must not be null, or toUpperCase throws.
        int selectedIndex = bankListUpper.indexOf(selectedId1.toUpperCase());
        bankSpinner.setItems(bankListUpper);
        bankSpinner.z(selectedIndex);

    }

    /**
     * @param dialog syncs the customers into the server
     */
    private void syncCustomers(AlertDialog dialog) {
        Log.d("PrintBarcodeBillAct", "syncCustomers: enter");

        disposables.c(
                h_2.l(billRepository.getUnsyncedCustomers())
                        .w(we.a_2.b())
                        .r()
                        .f(customers -> postCustomers(customers))
                        .g(report -> handleSyncResult(report))
                        .h(be.b_2.c())
                        .j(
                                success -> onSyncFinished(dialog, success),
                                error -> onSyncFailed(dialog, error)
                        )
        );
    }

    private static void logDefaultBankError(Throwable error) {
        Log.e("PrintBarcodeBillAct", "getDefaultBank: error: ", error);
    }

    /**
     * Saves the bill to the server when the user account is online.
     *
     * @param customerUuids the customer to save
     * @param customerId    the customer id
     * @param dialog        gets the dialog
     */
    private void saveAndPrintIfOnline(String customerUuids, String customerId, AlertDialog dialog) {
        // A missing preference counts as "offline". Only the exact value "online" triggers the
        // server save.
        String accountType = prefs.getString("USER_ACCOUNT_TYPE", "offline");
        if (accountType.equals("online")) {
            vk.a_2.d("saveAndPrint: saving to server");
            saveBillToServer(customerUuids, dialog);
        }
    }

    /**
     * @param selectedId1 the selected bank, kept unless the payment method is cash
     */
    private void updateSelectedBankId(String selectedId1) {
        // A cash payment always clears the bank. Any other method keeps the given bank name.
        bankNameString = selectedPaymentMethod.equals("Cash") ? null : selectedId1;
    }

    /**
     * @param billId1 handles the bill Id
     * @param dialog  gets the dialog
     */
    private void syncSalesItems(String billId1, AlertDialog dialog) {

        disposables.c(
                h_2.l(billRepository.getUnsyncedSalesItems())
                        .w(we.a_2.b())
                        .r()
                        .f(salesItems -> postSalesItems(salesItems))
                        .g(report -> handleSalesItemsResult(report))
                        .h(be.b_2.c())
                        .j(
                                success -> logSalesItemsSyncStatus(success),
                                error -> onSyncItemsError(dialog, error)
                        )
        );
    }

    private static void logSelectedBankIdError(Throwable error) {
        Log.e("PrintBarcodeBillAct", "getSelectedBankId: error: ", error);
    }

    /**
     * @param billId2 handels the bill id2
     * @param dialog  gets the dialog
     */
    private void syncSalesOrders(String billId2, AlertDialog dialog) {
        Log.d("PrintBarcodeBillAct", "syncSalesOrders: enter");
        disposables.c(
                h_2.l(billRepository.getUnsyncedSales())
                        .w(we.a_2.b())
                        .r()
                        .f(salesOrders -> postSalesOrders(salesOrders))
                        .g(res -> handleSalesOrdersResult(res))
                        .h(be.b_2.c())
                        .j(
                                success -> logSalesOrdersSyncStatus(success),
                                error -> onSyncOrdersError(dialog, error)
                        )
        );
    }

    /**
     * Reads the server URL and user id from the cursor and creates the API service.
     *
     * @param cursor the registered user cursor; closed afterwards
     * @return the user id, or an empty string if the cursor is empty
     */
    private String readUserId(Cursor cursor) {
        String uid = "";
        // Only the first registered row is read, and its URL is trimmed. apiService is replaced
        // only when a row exists.
        if (cursor.moveToFirst()) {
            String rawUrl = cursor.getString(cursor.getColumnIndex("URL")).trim();
            uid = cursor.getString(cursor.getColumnIndex("U_ID"));
            apiService = ApiClient.createMobileUserApi(rawUrl + "/api/");
        }
        // The cursor is closed whether or not a row was found.
        cursor.close();
        return uid;
    }

    /**
     * @param customerUuid used to store the customers
     * @param dialog       gets the dialog
     */
    private void saveBillToServer(String customerUuid, AlertDialog dialog) {
        disposables.c(
                h_2.l(billRepository.resetCustomerEditMode(customerUuid))
                        .w(we.a_2.a())
                        .o(be.b_2.c())
                        .u(
                                success -> PrintBarcodeBillActivity.logCustomerEditStatus(success),
                                error -> PrintBarcodeBillActivity.logSaveBillError(error),
                                () -> finishBillSave(dialog)
                        )
        );
    }

    /**
     * @param customerId stored the customerids into the customerid
     */
    private void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    /**
     * Records the profit for every rate stored for the item.
     *
     * @param itemName        the item whose rates are read
     * @param transactionDate passed on to the profit record
     * @param currencyRate    passed on to the profit record
     */
    private void processItemRates(String itemName, String transactionDate, String currencyRate) {
        String[] itemNames = null;
        String[] purchaseRates = null;
        String[] sellingRates = null;

        Cursor rateCursor = billRepository.getItemRates(itemName);
        // A null cursor records no profit at all.
        if (rateCursor == null) {
            return;
        }

        // The arrays are sized to the row count. One profit record is written per rate row, using
        // that row's purchase rate.
        itemNames = new String[rateCursor.getCount()];
        purchaseRates = new String[rateCursor.getCount()];
        sellingRates = new String[rateCursor.getCount()];

        int index = 0;
        while (rateCursor.moveToNext()) {
            itemNames[index] = itemName;
            purchaseRates[index] = rateCursor.getString(
                    rateCursor.getColumnIndex("ITEM_PURCHASE_RATE"));
            sellingRates[index] = rateCursor.getString(
                    rateCursor.getColumnIndex("RATE"));

            recordProfit(itemNames[index], transactionDate, currencyRate, purchaseRates[index]);
            index++;
        }
    }

    private static void logUserDetailsError(Throwable error) {
        vk.a_2.f(error, "getUserDetails: error: ");
    }

}
