package com.dorvavia.android.transz.sales;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.Editable;
import android.text.TextWatcher;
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
import androidx.cardview.widget.CardView;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.dorvavia.android.transz.R;
import com.dorvavia.android.transz.userauth.User;
import com.skydoves.powerspinner.OnSpinnerItemSelectedListener;
import com.skydoves.powerspinner.PowerSpinnerView;

import api.ApiClient;
import api.ApiErrors;
import api.MobileUserApi;
import api.ResultHandler;
import app.db.DatabaseManager;
import logging.AppLog;
import network.ApiResult;
import salebill.BillRadioListener;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/**
 * Lint's Range check flags getColumnIndex results passed to getString because they can be -1, and
 * this suppression covers the whole class. Every column name read from a cursor here must be
 * present in that cursor's query.
 */
@SuppressLint("Range")
public class PrintBillActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView billNoTV;
    private TextView billNoPrefixTv;
    private String currentItemName;
    private DatabaseManager dbManager;
    private String[] itemIds;
    private String[] itemNames;
    private String[] quantities2;
    private TextView billTotalView;
    private String[] rates;
    private String[] totals;
    private String billID;
    private String[] taxAmounts;
    private String[] billTotalQuantities;
    private String billSource;
    private String[] autoItemIds;
    private String[] itemPrices;
    private RadioButton rbPartial;
    private RadioButton rbFull;
    private TextInputLayout textInputPaidAmountLayout;
    private TextInputEditText amountInput;
    private ArrayList<HashMap<String, String>> billItems;
    private RadioGroup rbGru;
    private RadioGroup rgDiscount;
    private MobileUserApi apiService;
    private String billDate;
    private RadioButton radioDiscount;
    private RadioButton radioAmount;
    private TextView txtDiscountPer;
    private TextView etnettotal_new;
    private TextView txtPaymentMode;
    private EditText etDiscountValuePer;
    private TextView txtBalanceAmount;
    private SharedPreferences prefs;
    private LinearLayout llPer;
    private TextView tv_tAmount;
    private LinearLayout llAmount;
    private TextView tv_GTotal;
    private TextView txtDiscount;
    private TextView txt_T_Total;
    private TextView txtTotal;
    private TextView txt_T_Amount;
    private TextView txtTotalValue;
    private TextView text_Balance;
    private TextView txtGrandTotal;
    private TextView etGrandTotal;
    private String customerCode;
    private EditText etDiscountValue;
    private String customerName;
    private Button byPay;
    private String amountTotal;
    private Button btCancel;
    private String billNo2;
    private Button btSave;
    private Button btGoBack;
    private Button edit_btn;
    private String billNumber;
    private TextView tvCustCode;
    private String paymentMode = "";
    private boolean backBlocked = false;

    private static void logSelectedBankIdError(Throwable thr) {
        AppLog.error(thr, "getSelectedBankId: error: ");
    }

    /**
     * It returns FALSE so the sync result counts as failed.
     */
    private static Boolean logSyncSalesError(ApiResult err) {
        AppLog.errorFormat("syncSalesOrders: error: %s", ApiErrors.parse(err).getMessage());
        return Boolean.FALSE;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void showAddSalesPayDialog(final String type, final String billNo) {
        backBlocked = true;
        View dialogView = LayoutInflater.from(this).inflate(R.layout.add_sales_pay_dialog, null);
        CardView progressBarCardView = dialogView.findViewById(R.id.progress_card);
        etnettotal_new = dialogView.findViewById(R.id.etnettotal_new);
        llPer = dialogView.findViewById(R.id.llPer);
        llAmount = dialogView.findViewById(R.id.llAmount);
        rgDiscount = dialogView.findViewById(R.id.rgDiscount);
        radioDiscount = dialogView.findViewById(R.id.radioDiscount);
        radioAmount = dialogView.findViewById(R.id.radioAmount);
        txtDiscountPer = dialogView.findViewById(R.id.txtDiscountPer);
        etDiscountValuePer = dialogView.findViewById(R.id.etDiscountValuePer);
        txtDiscount = dialogView.findViewById(R.id.txtDiscount);
        txtTotal = dialogView.findViewById(R.id.txtTotal);
        txtTotalValue = dialogView.findViewById(R.id.txtTotalValue);
        txtGrandTotal = dialogView.findViewById(R.id.txtGrandTotal);
        etDiscountValue = dialogView.findViewById(R.id.etDiscountValue);
        etGrandTotal = dialogView.findViewById(R.id.etGrandTotal);
        byPay = dialogView.findViewById(R.id.byPay);
        btCancel = dialogView.findViewById(R.id.btCancel);
        btGoBack = dialogView.findViewById(R.id.btGoBack);
        btSave = dialogView.findViewById(R.id.btSave);
        edit_btn = dialogView.findViewById(R.id.edit_btn);
        AlertDialog.Builder mattAlertDialogBuilder = new AlertDialog.Builder(PrintBillActivity.this);
        Button btClose = dialogView.findViewById(R.id.btClose);
        Button btn_save = dialogView.findViewById(R.id.btn_save);
        Button btn_share = dialogView.findViewById(R.id.btn_share);

        // billSource must be non-null by the time this dialog opens, because it is dereferenced
        // directly here.
        if (billSource.equals("pos")) {
            btSave.setEnabled(false);
            btn_save.setVisibility(View.VISIBLE);
            btn_share.setVisibility(View.VISIBLE);
        } else {
            btn_save.setVisibility(View.GONE);
            btn_share.setVisibility(View.GONE);
        }
        // Share starts disabled for every bill source.
        btn_share.setEnabled(false);

        PowerSpinnerView paymentModeSpinner = dialogView.findViewById(R.id.payment_mode_spinner);
        PowerSpinnerView bankNameSpinner = dialogView.findViewById(R.id.bank_spinner);
        MaterialCardView bankNameSpinnerLayout = dialogView.findViewById(R.id.bank_spinner_layout);
        LinearLayout cashNameLayout = dialogView.findViewById(R.id.cash_amount_layout);
        MaterialTextView cashAmountLabel = dialogView.findViewById(R.id.cash_amount_label);
        MaterialTextView cashAmountView = dialogView.findViewById(R.id.cash_amount_value);
        TextInputLayout bankAmountLayout = dialogView.findViewById(R.id.bank_amount_input_layout);
        TextInputEditText bankAmtEditText = dialogView.findViewById(R.id.bank_amount_input_field);
        LinearLayout totalBalanceLayout = dialogView.findViewById(R.id.total_amount_layout);
        LinearLayout balanceLayout = dialogView.findViewById(R.id.balance_amount_layout);
        MaterialTextView errorMsg = dialogView.findViewById(R.id.error_text);

        paymentModeSpinner.setItems(getPaymentModes());

        textInputPaidAmountLayout = (TextInputLayout) dialogView.findViewById(R.id.txtInputPaidAmount);
        amountInput = (TextInputEditText) dialogView.findViewById(R.id.etPaidAmount);
        txtPaymentMode = (TextView) dialogView.findViewById(R.id.txtPaymentMode);
        rbPartial = (RadioButton) dialogView.findViewById(R.id.rbPartial);
        rbFull = (RadioButton) dialogView.findViewById(R.id.rbFull);

        text_Balance = (TextView) dialogView.findViewById(R.id.text_Balance);
        txt_T_Amount = (TextView) dialogView.findViewById(R.id.txt_T_Amount);
        rbGru = (RadioGroup) dialogView.findViewById(R.id.rbGru);
        txtBalanceAmount = (TextView) dialogView.findViewById(R.id.txtBalanceAmount);
        tv_tAmount = (TextView) dialogView.findViewById(R.id.tv_tAmount);
        tv_GTotal = (TextView) dialogView.findViewById(R.id.tv_GTotal);
        txt_T_Total = (TextView) dialogView.findViewById(R.id.txt_T_Total);
        // Credit is only offered when no record exists for this bill
        Cursor customerBillCursor = dbManager.getCustomerBillCursor(type, billNo);
        // The cursor is closed only when one was returned.
        if (customerBillCursor != null) {
            rbPartial.setVisibility(View.GONE);
            customerBillCursor.close();
        } else {
            rbPartial.setVisibility(View.VISIBLE);
        }
        // These defaults are set before any listener is attached. paymentMode must be a non-null
        // string because the bank watcher compares it with "cash".
        rbFull.setChecked(true);
        paymentMode = "cash";
        paymentModeSpinner.setOnSpinnerItemSelectedListener((OnSpinnerItemSelectedListener<String>) (i, oldItem, i1, newItem) -> {
            applyPaymentMode(
                    errorMsg,
                    bankAmtEditText,
                    cashAmountView,
                    totalBalanceLayout,
                    bankNameSpinner,
                    cashNameLayout,
                    cashAmountLabel,
                    balanceLayout,
                    bankNameSpinnerLayout,
                    bankAmountLayout,
                    i,
                    oldItem,
                    i1,
                    newItem);
        });


        bankNameSpinner.setOnSpinnerItemSelectedListener((OnSpinnerItemSelectedListener<String>) (i, oldItem, i1, newItem) -> {
            hideViewAndSend(errorMsg, i, oldItem, i1, newItem);
        });

        bankAmtEditText.setOnTouchListener((view, event) -> handleHintTouch(bankAmountLayout, bankAmtEditText, view, event));

        amountInput.setOnTouchListener((view, event) -> handleAmountTouch(bankAmtEditText, view, event));

        // Every total and amount view is seeded from the same billTotalView text. The watchers
        // later parse these views as floats.
        etnettotal_new.setText(billTotalView.getText().toString());

        txtTotalValue.setText(billTotalView.getText().toString());
        etGrandTotal.setText(billTotalView.getText().toString());

        txt_T_Amount.setText(billTotalView.getText().toString());
        cashAmountView.setText(billTotalView.getText().toString());
        // This copies txt_T_Amount, so it must run after txt_T_Amount is set.
        txtBalanceAmount.setText(txt_T_Amount.getText().toString());

        amountInput.setOnKeyListener((view, keyCode, event) -> onPaidAmountKey(view, keyCode, event));

        // Only "ENGLISH" and "ARABIC" relabel the dialog. A missing or other value keeps the
        // layout's own texts.
        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
            radioDiscount.setText(R.string.perEnglish);
            radioAmount.setText(R.string.AmountEnglish);
            tv_tAmount.setText(R.string.TotalEnglish);
            tv_GTotal.setText(R.string.Grand_Total_English);
            byPay.setText(R.string.ApplyEnglish);
            txtPaymentMode.setText(R.string.PaymentModeEnglish);
            rbFull.setText("Cash");
            rbPartial.setText("Credit");
            txt_T_Total.setText(R.string.NetAmountEnglish);
            amountInput.setHint(R.string.PaidAmountEnglish);
            text_Balance.setText(R.string.BalanceAmountEnglish);
            btCancel.setText(R.string.CancelEnglish);
            btGoBack.setText(R.string.GoBackEnglish);
            if (billSource != null) {
                if (billSource.equals("pos")) {
                    // In English with a pos source, Credit is hidden even when the bill record
                    // check above showed it.
                    rbPartial.setVisibility(View.GONE);
                    btSave.setText("Print");
                } else {
                    btSave.setText("Next");
                }
            } else btSave.setText("Next");
            rbFull.setChecked(true);
            paymentMode = "cash";
            paymentModeSpinner.z(0);
            mattAlertDialogBuilder.o("Pay");
            txtDiscountPer.setText(R.string.Discount_inEnglish);
            txtDiscount.setText(R.string.Discount_in_AmountEnglish);
        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
            radioDiscount.setText(R.string.perArabic);
            radioAmount.setText(R.string.AmountArabic);
            tv_tAmount.setText(R.string.TotalArabic);
            tv_GTotal.setText(R.string.Grand_Total_Arabic);
            byPay.setText(R.string.ApplyArabic);
            txtPaymentMode.setText(R.string.PaymentModeArabic);
            rbFull.setText(R.string.FullPaymentArabic);
            rbPartial.setText(R.string.PartialPaymentArabic);
            txt_T_Total.setText(R.string.NetAmountArabic);
            amountInput.setHint(R.string.PaidAmountArabic);
            text_Balance.setText(R.string.BalanceAmountArabic);
            btCancel.setText(R.string.CancelArabic);
            btGoBack.setText(R.string.GoBackArabic);
            btSave.setText(R.string.NextArabic);

            mattAlertDialogBuilder.n(R.string.AddDiscountArabic);
            txtDiscountPer.setText(R.string.Discount_inArabic);
            txtDiscount.setText(R.string.Discount_in_AmountArabic);
        }
        rgDiscount.setOnCheckedChangeListener((radioGroup, selectedRBId) -> onDiscountTypeChanged(radioGroup, selectedRBId));

        byPay.setOnClickListener(view -> onApplyDiscountClicked(view));

        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String etCashStr = Objects.requireNonNull(amountInput.getText()).toString().trim();
                // Empty text counts as 0. Any other text must parse as a float.
                float etCashrcd = etCashStr.isEmpty() ? 0 : Float.parseFloat(etCashStr);
                float grandTotal;
                float balanceAmt;
                if (etCashrcd > 0) {
                    // txt_T_Amount must hold plain numeric text. It is seeded from billTotalView
                    // below.
                    grandTotal = Float.parseFloat(PrintBillActivity.this.txt_T_Amount.getText().toString().trim());
                    // An overpayment shows an error and forces the balance to "0". For a language
                    // other than English or Arabic, it returns before touching the balance, which
                    // keeps its previous text.
                    if (etCashrcd > grandTotal) {
                        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                            textInputPaidAmountLayout.setError("Paid amount should less than Net amount");
                        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                            amountInput.setError(" من المبلغ الصافي المبلغ المدفوع يجب أن يكون أقل ");
                        } else {
                            return;
                        }
                        txtBalanceAmount.setText("0");
                    } else {
                        textInputPaidAmountLayout.setErrorEnabled(false);
                        float bankAmt;
                        String bankAmtStr = Objects.requireNonNull(bankAmtEditText.getText()).toString().trim();
                        bankAmt = bankAmtStr.isEmpty() ? 0 : Float.parseFloat(bankAmtStr);
                        // Balance is net minus cash minus bank. For example, net 100, cash 40 and
                        // bank 25 give 35. Cash alone is capped at net, but cash plus bank is not,
                        // so the balance can go negative.
                        balanceAmt = grandTotal - etCashrcd - bankAmt;
                        DecimalFormat df = new DecimalFormat("#.00");
                        // "#.00" with CEILING rounds up to two places, so 12.341 shows as "12.35".
                        // Values below 1 drop the leading zero, so 0.5 shows as ".50".
                        df.setRoundingMode(RoundingMode.CEILING);
                        txtBalanceAmount.setText(df.format(balanceAmt));
                    }
                } else {
                    // With zero or empty cash, the cash label and balance both reset to the full
                    // bill total. Any bank amount is not subtracted here.
                    cashAmountView.setText(billTotalView.getText().toString());
                    txtBalanceAmount.setText(billTotalView.getText().toString());
                }
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        bankAmtEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String etCashStr = Objects.requireNonNull(bankAmtEditText.getText()).toString().trim();
                float etCashrcd = etCashStr.isEmpty() ? 0 : Float.parseFloat(etCashStr);
                float grandTotal;
                float balanceAmt;
                // This mirrors the paid-amount watcher with the roles of cash and bank swapped.
                if (etCashrcd > 0) {
                    grandTotal = Float.parseFloat(PrintBillActivity.this.txt_T_Amount.getText().toString().trim());
                    if (etCashrcd > grandTotal) {
                        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                            bankAmountLayout.setError("Paid amount should less than Net amount");
                        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                            bankAmtEditText.setError(" من المبلغ الصافي المبلغ المدفوع يجب أن يكون أقل ");
                        } else {
                            return;
                        }
                        txtBalanceAmount.setText("0");
                    } else {
                        bankAmountLayout.setErrorEnabled(false);
                        float paidAmt;
                        String paidAmtStr = Objects.requireNonNull(PrintBillActivity.this.amountInput.getText()).toString().trim();
                        paidAmt = paidAmtStr.isEmpty() ? 0 : Float.parseFloat(paidAmtStr);
                        balanceAmt = grandTotal - etCashrcd - paidAmt;
                        DecimalFormat df = new DecimalFormat("#.00");
                        df.setRoundingMode(RoundingMode.CEILING);
                        txtBalanceAmount.setText(df.format(balanceAmt));
                        // Only in cash mode does the cash label follow the balance. For example,
                        // net 100 and bank 30 with no paid amount show 70.00 as cash.
                        if (paymentMode.equals("cash")) {
                            cashAmountView.setText(df.format(balanceAmt));
                        }
                    }
                } else {
                    cashAmountView.setText(billTotalView.getText().toString());
                    txtBalanceAmount.setText(billTotalView.getText().toString());
                }
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        rbGru.setOnCheckedChangeListener(new BillRadioListener(
                this,
                cashNameLayout,
                totalBalanceLayout,
                bankAmtEditText,
                bankAmountLayout,
                balanceLayout,
                bankNameSpinner,
                bankNameSpinnerLayout,
                paymentModeSpinner));

        mattAlertDialogBuilder.p(dialogView).d(false);

        AlertDialog alertDialog = mattAlertDialogBuilder.a();
        // Non-cancelable, so back and outside touches do not dismiss it. Closing goes through the
        // buttons or the key listener.
        alertDialog.setCancelable(false);
        alertDialog.show();
        loadPowerSpinner(bankNameSpinner);
        alertDialog.setOnKeyListener((dialogInterface, i, keyEvent) -> onBackKeyPressed(dialogInterface, i, keyEvent));
        View.OnClickListener onClickListener = view -> onCloseClicked(alertDialog, view);
        btClose.setOnClickListener(onClickListener);
        // Save, POS save and share each receive the same cash, bank and error views, so validation
        // on every path reads the same inputs.
        btSave.setOnClickListener(view -> validatePayment(cashAmountView, bankAmtEditText, errorMsg, bankAmountLayout, alertDialog, view));

        btn_save.setOnClickListener(view -> handlePaymentSelection(progressBarCardView, cashAmountView, bankAmtEditText, errorMsg, bankAmountLayout, alertDialog, btClose, btn_share, view));
        btn_share.setOnClickListener(view -> processPosPayment(cashAmountView, bankAmtEditText, errorMsg, bankAmountLayout, progressBarCardView, view));

        edit_btn.setOnClickListener(view -> onCancelClicked(view));

        btGoBack.setOnClickListener(view -> dismissDialog(alertDialog, view));
        btCancel.setOnClickListener(view -> handleDialogApply(alertDialog, view));
    }

    /**
     * The API client is replaced only when the user has a non-empty URL; otherwise the existing
     * apiService is kept. "/api/" is appended as is, so a URL "x" becomes "x/api/". getId must be
     * non-null because it is converted to text.
     */
    private String configureApiForUser(User user) {
        if (user.getUrl() != null && !user.getUrl().isEmpty()) {
            apiService = ApiClient.createMobileUserApi(user.getUrl() + "/api/");
        }
        return user.getId().toString();
    }

    /**
     * On success the result goes to saveSalesOrders. On failure the error is logged and FALSE is
     * returned.
     */
    private Boolean syncSalesOrders(ApiResult result) {
        return ResultHandler.handle(result, this::saveSalesOrders, PrintBillActivity::logSyncSalesError);
    }

    /**
     * A static forwarder that passes every argument unchanged to savePayment.
     */
    public static void forwardDiscountUpdate(PrintBillActivity activity, CardView progressBarCardView, Button btClose, Button btn_share, String billNo2,
                                             float netAmount, float cashAmount, String paymentMode, String bankAmount, AlertDialog alertDialog,
                                             TextView errorMsg, String itemId, Button edit_btn, Button btBank, AlertDialog alertDialog1, View view) {
        activity.savePayment(progressBarCardView, btClose, btn_share, billNo2, netAmount, cashAmount, paymentMode, bankAmount, alertDialog, errorMsg, itemId, edit_btn, btBank, alertDialog1, view);
    }

    /**
     * Stores one bill item's discount figures. A null, empty or single-space discount text counts
     * as 0. billTotalQ must parse as a float.
     */
    private void saveBillTotals(String itemNo, String billTotalQ, String itemDiscountAmountTemp, String itemDiscountAmount) {
        float discountAmt = 0, discountAmtTemp = 0;

        if (itemDiscountAmount != null) {
            if (itemDiscountAmount.isEmpty() || itemDiscountAmount.equals(" "))
                discountAmt = 0;
            else
                discountAmt = Float.parseFloat(itemDiscountAmount);
        }
        if (itemDiscountAmountTemp != null) {
            if (itemDiscountAmountTemp.isEmpty() || itemDiscountAmountTemp.equals(" "))
                discountAmtTemp = 0;
            else
                discountAmtTemp = Float.parseFloat(itemDiscountAmountTemp);
        }
        float billTotalQ2 = Float.parseFloat(billTotalQ);
        String totalDiscount;
        // A zero discount rewrites the stored discount text to "0" and the total discount to "0".
        // This also happens when itemDiscountAmount was null.
        if (discountAmt == 0) {
            itemDiscountAmount = "0";
            totalDiscount = "0";
        } else if (discountAmtTemp > discountAmt) {
            totalDiscount = String.valueOf((discountAmtTemp - discountAmt) * billTotalQ2);
        } else {
            // This zero is written as "0.0", unlike the "0" written above, so stored text differs
            // by branch.
            totalDiscount = String.valueOf(0.0F);
        }
        dbManager.updateBillItemSales(itemNo, itemDiscountAmount, itemDiscountAmountTemp, billTotalQ, totalDiscount);
    }

    private void setSalesOrderId(String billDate) {
        this.billDate = billDate;
    }

    /**
     * The bill number labels are updated whatever the status. Item sync runs only on true. status
     * must be non-null because it is unboxed.
     */
    private void onSyncStatusChanged(String type, AlertDialog alertDialog, Button edit_btn, Button btBank, Button btClose, Button btn_share, CardView progress_card, Boolean status) {
        AppLog.debugFormat("syncSalesOrders: status: %b", status);
        billNoTV.setText(billNo2);
        billNoPrefixTv.setText(billNo2);
        if (status) {
            syncSalesOrderItems(type, alertDialog, edit_btn, btBank, btClose, btn_share, progress_card);
        }
    }

    /**
     * An empty cursor leaves billItems and all the arrays untouched. Otherwise every array is
     * resized to the row count and index i matches cursor row i.
     */
    private void loadBillItems(final String billNo) {
        Cursor billCursor = dbManager.getBillItemsByBillNo2(billNo);
        if (billCursor.getCount() > 0) {
            billItems.clear();
            taxAmounts = new String[billCursor.getCount()];
            itemNames = new String[billCursor.getCount()];
            rates = new String[billCursor.getCount()];
            quantities2 = new String[billCursor.getCount()];
            totals = new String[billCursor.getCount()];
            billTotalQuantities = new String[billCursor.getCount()];
            autoItemIds = new String[billCursor.getCount()];
            itemPrices = new String[billCursor.getCount()];
            itemIds = new String[billCursor.getCount()];
            for (int i = 0; billCursor.moveToNext(); i++) {
                taxAmounts[i] = billCursor.getString(billCursor.getColumnIndex("TAX_AMOUNT"));
                // Rate is read by position 5, not by name, so it depends on the column order of
                // getBillItemsByBillNo2's query.
                rates[i] = billCursor.getString(5);
                quantities2[i] = billCursor.getString(billCursor.getColumnIndex("QUANTITY"));
                totals[i] = billCursor.getString(billCursor.getColumnIndex("TOTAL"));
                billTotalQuantities[i] = billCursor.getString(billCursor.getColumnIndex("BILL_TOTQ"));
                autoItemIds[i] = billCursor.getString(billCursor.getColumnIndex("BILL_AUTO_ITEM_ID"));
                itemIds[i] = billCursor.getString(billCursor.getColumnIndex("ITEM_ID"));
                // isEmpty runs before the null test, so ITEM_ID must be non-null for every row.
                if (!itemIds[i].isEmpty() && itemIds[i] != null && !itemIds[i].equals("")) {
                    // With an item id, the name comes from the items table. Without one, it comes
                    // from BILL_ITEM_OTHER_NAME. currentItemName is overwritten on each row, so
                    // only the last row's name remains.
                    Cursor itemDbCursor = dbManager.getItemCursorById(itemIds[i]);
                    if (itemDbCursor != null) {
                        itemDbCursor.moveToNext();
                        currentItemName = itemDbCursor.getString(itemDbCursor.getColumnIndex("NAME"));
                    }
                } else {
                    currentItemName = billCursor.getString(billCursor.getColumnIndex("BILL_ITEM_OTHER_NAME"));
                }
                // Each row's bill item is deleted right after it is read. deleteBillDetails runs
                // once per row with the same billID.
                dbManager.deleteBillItem(autoItemIds[i]);
                dbManager.deleteBillDetails(billID);
            }
        }
    }

    private static void logUserDetailsError(Throwable thr) {
        AppLog.error(thr, "getUserDetails: error: ");
    }

}
