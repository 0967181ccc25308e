package com.dorvavia.android.transz.salesperson;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import activity.ActivityHelper;
import api.MobileUserApi;
import app.billlist.PrintBarcodeBillClickListener;
import app.db.DatabaseManager;
import toast.ToastHelper;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.dorvavia.android.transz.R;
import com.skydoves.powerspinner.PowerSpinnerView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/**
 * Lets Cursor getters take getColumnIndex results without the lint check for a -1 index.
 */
@SuppressLint("Range")
public class PrintBarcodeBillActivity extends AppCompatActivity implements View.OnClickListener {

    // UI views
    private ListView arabicList, englishList;
    private TextInputEditText barcodeInput;
    private Button printButton, printButton2, discountButton;
    private Button editButton, applyButton, cancelButton;
    private Button submitButton, resetButton, nextButton;
    private LinearLayout arabicHeaderLayout, englishHeaderLayout;
    private RelativeLayout footerLayout;
    private TextView arabicPrefixView, prefixBillNoLabel;
    private TextView billNoLabel, dateLabel, toLabel, totalLabel, discountLabel, netTotalLabel;
    private TextView grandTotalLabel, grandTotalLabel2, netTotalLabel2;
    private TextView balanceAmountText, netAmountText, amountText;
    private TextView companyNameText, addressLine1Text, addressLine2Text, addressLine3Text, gstNoText;
    private TextView brandNameText, billedByText, customerNameText, customerAddressText, mobileNoText;
    private TextView billDateText, billTimeText, paymentModeText, paymentMethodText, bankNameText;
    private TextView taxAmountText, taxableAmountText, roundOffText, paidAmountText, itemCountText;
    private TextView totalQtyText, subTotalText, vatText, footerText, headerText;
    private TextView billTypeText, salesmanText, vehicleText, routeText, terminalText;
    private TextView remarkText, cashAmountText, bankAmountText, balanceLabel, creditLimitText;
    private RadioGroup paymentRadioGroup, discountRadioGroup;
    private RadioButton cashRadio, partialPaymentRadio;
    private RadioButton discountPerRadio, discountAmountRadio;
    private LinearLayout amountLayout, discountPerLayout;
    private TextInputLayout discountInputLayout;
    private EditText discountPercentInput, discountAmountInput;

    /**
     * One-element arrays so lambdas can change the count while the reference stays final.
     */
    private final int[] clickCount = {0};
    private final int[] applyFlag = {0};
    private final int[] clickCounter = {0};

    private int startIndex = 1;
    private int footerRows = 4;
    private int qtyColumns = 6;
    private int lineWidth = 74;

    private String companyNameValue = "", addressLine1Value = "", addressLine2Value = "", addressLine3Value = "";
    private String brandNameValue = "";
    private String billedByValue = "";
    private String addActivityType = "add";
    private String flagNo = "no", flagYes = "yes";
    private String saleReturnType = "SR", purchaseReturnType = "PR", creditMode = "credit", cashMode = "cash";
    private String defaultOpCode = "OP", saleType = "S";
    private String selectPaymentModeMsg = "Select Any Payment Mode";
    private String paymentMode = "", discountMode = "none";
    private String mobileNoValue = "", customerTypeValue = "";
    private boolean applyStartedFlag = false;
    private final de.a_2 disposables = new de.a_2();
    // Cursors and dates
    private Cursor billCursor, totalsCursor;
    private SimpleDateFormat inputDateFormat, displayDateFormat;

    // Customer details
    private String customerId, customerUuid;
    /**
     * These defaults match the "Cash" branch of applyPaymentModeUi. Because paymentMethod starts
     * as "Cash", the empty-method checks fail only if it is later set to "".
     */
    private String bankName = null;
    private String paymentMethod = "Cash";
    private String remark = "C";

    // Helpers and prefs
    private ActivityHelper billPrinter;
    private DatabaseManager billRepository;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    private AlertDialog.Builder dialogBuilder;
    private boolean backPressBlocked = false;

    // Item arrays
    private String[] itemIds, itemCodes, itemNames, itemUnits, barcodes, hsnCodes;
    private String[] taxPercents, items_Qty, items_FreeQty, items_Rate, amountValues;
    private String[] items_total, stockItemIds, billAutoItemIds, itemsDescription, stockDates;
    private String[] items_BillQty, items_billTotal, items_FreeItems, items_billDCDate, item_itemBatch;

    // Row objects
    private ArrayList<HashMap<String, String>> itemRows, salesItemRows;

    private String address, addressLine1, addressLine2, addressLine3, gstNoValues,
            companyName, brandName, billedBy, billNo, billId, activityType, userId,
            terminalId, endPoint, authKey, fromDate, toDate, gstType, billType;
    private int itemIndex;
    /**
     * Ends with a space so a token can follow directly in the Authorization header.
     */
    private String authHeader = "Bearer ";

    private MobileUserApi apiService;

    private void hideKeyboard(View currentFocus) {
        ((InputMethodManager)
                getSystemService(INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(
                        currentFocus.getWindowToken(), 0
                );
    }

    /**
     * Only logs the throwable; it does not rethrow or show anything.
     */
    private static void updateCustomerEditMode(Throwable th) {
        Log.e(
                "PrintBarcodeBillAct",
                "updateCustomerEditMode: error: ",
                th
        );
    }

    /**
     * Reacts to a payment-method selection. Only newItem is read; the other three selection
     * parameters are unused. Every call first resets the amount fields, and then sets the method,
     * remark and the visible panels.
     */
    private void applyPaymentModeUi(
            MaterialTextView errorText,
            TextInputEditText bankAmountInput,
            MaterialTextView netAmountView,
            LinearLayout paymentDetailsLayout,
            PowerSpinnerView bankSpinner,
            LinearLayout paidAmountLayout,
            MaterialTextView paidAmountLabel,
            LinearLayout creditAmountLayout,
            MaterialCardView bankCard,
            TextInputLayout bankAmountLayout,
            int oldIndex,
            String oldItem,
            int newIndex,
            String newItem
    ) {
        String code;
        // 8 is View.GONE and 0 is View.VISIBLE.
        errorText.setVisibility(8);
        // barcodeInput holds the cash amount in credit mode (see onNextClicked), so it is cleared
        // along with the bank amount on each change.
        barcodeInput.setText("");
        barcodeInput.setHint("");
        bankAmountInput.setText("");
        bankAmountInput.setHint("");
        // The balance restarts at the full amount until a payment is entered.
        balanceAmountText.setText(amountText.getText().toString());
        netAmountView.setText(netAmountText.getText().toString());
        paymentDetailsLayout.setVisibility(0);
        // Lower-cased to match the form handleCustomerTypeSelected passes to syncSalesOrderItems.
        String spinnerText = bankSpinner.getText().toString().trim().toLowerCase();
        switch (newItem) {
            case "Bank Transfer":
                if (!spinnerText.isEmpty()) {
                    syncSalesOrderItems(spinnerText);
                }
                if (paymentMode.equals(cashMode)) {
                    paidAmountLayout.setVisibility(0);
                    paidAmountLabel.setText(getString(R.string.bank_amount_hint));
                    discountInputLayout.setVisibility(View.GONE);
                    bankCard.setVisibility(View.GONE);
                    bankAmountLayout.setVisibility(View.GONE);
                    creditAmountLayout.setVisibility(View.GONE);
                } else {
                    discountInputLayout.setVisibility(View.GONE);
                    bankCard.setVisibility(View.VISIBLE);
                    bankAmountLayout.setVisibility(View.VISIBLE);
                    creditAmountLayout.setVisibility(View.VISIBLE);
                }
                bankCard.setVisibility(View.VISIBLE);
                this.paymentMethod = "Bank Transfer";
                code = "B";
                break;
            case "Cash + Bank Transfer":
                if (!spinnerText.isEmpty()) {
                    syncSalesOrderItems(spinnerText);
                }

                if (paymentMode.equals(cashMode)) {
                    paidAmountLayout.setVisibility(0);
                    paidAmountLabel.setText(getString(R.string.cash_amount_hint));
                    discountInputLayout.setVisibility(View.GONE);
                    creditAmountLayout.setVisibility(View.GONE);

                } else {
                    paidAmountLayout.setVisibility(View.GONE);
                    discountInputLayout.setVisibility(View.VISIBLE);
                    creditAmountLayout.setVisibility(View.VISIBLE);
                }
                bankCard.setVisibility(View.VISIBLE);
                bankAmountLayout.setVisibility(0);
                this.paymentMethod = "Cash + Bank Transfer";
                code = "CB";
                break;
            case "Cash":
                // Cleared so a bank picked earlier is not carried into a cash-only save, and the
                // bank check in onNextClicked does not apply.
                this.bankName = null;
                if (paymentMode.equals(cashMode)) {
                    paidAmountLayout.setVisibility(0);
                    paidAmountLabel.setText(getString(R.string.cash_amount_hint));
                    discountInputLayout.setVisibility(View.GONE);
                    creditAmountLayout.setVisibility(View.GONE);
                } else {
                    paidAmountLayout.setVisibility(View.GONE);
                    discountInputLayout.setVisibility(View.VISIBLE);
                    creditAmountLayout.setVisibility(View.VISIBLE);
                }
                bankCard.setVisibility(View.GONE);
                bankAmountLayout.setVisibility(View.GONE);
                this.paymentMethod = "Cash";
                code = "C";
                break;
            // An unknown label returns before remark or paymentMethod change, but the field resets
            // above have already happened.
            default:
                return;
        }
        // remark holds the short code "C", "B" or "CB", which is later passed on as the payment
        // code.
        remark = code;
    }

    private void syncCustomersForDialog(AlertDialog dialog) {
        syncCustomers(dialog);
    }

    private void handleCustomerTypeSelected(
            MaterialTextView errorText,
            int oldIndex,
            String oldItem,
            int newIndex,
            String newItem
    ) {
        // Any prior error text is hidden once a customer type is picked.
        syncSalesOrderItems(newItem.toLowerCase());
        errorText.setVisibility(View.GONE);
    }

    private void showSaveAndPrintDialog(
            AlertDialog parentDialog,
            String billText, String netAmount, String paidAmount,
            String balanceAmount, String paymentCode,
            float cashAmount, float bankAmount,
            String selectedBank
    ) {
        View inflate = LayoutInflater.from(this).inflate(R.layout.bill_save_print, null);
        CardView progressCard = inflate.findViewById(R.id.progress_card);
        TextView dialogHeader = inflate.findViewById(R.id.textHeader);
        Button saveAndPrintButton = inflate.findViewById(R.id.btSaveAndPrint);
        Button cancelDialogButton = inflate.findViewById(R.id.cancelBt);
        Button saveOnlyButton = inflate.findViewById(R.id.bt_Save);
        Button closeButton = inflate.findViewById(R.id.btn_close);
        TextView netAmountView = inflate.findViewById(R.id.txt_Net_Amount);
        TextView paidAmountView = inflate.findViewById(R.id.txt_paid_amount);
        TextView balanceAmountView = inflate.findViewById(R.id.txt_balance_amount);
        netAmountView.setText(netAmount);
        paidAmountView.setText(paidAmount);
        balanceAmountView.setText(balanceAmount);

        // For any LANGUAGE other than ENGLISH or ARABIC the header keeps its layout text.
        if (this.prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
            dialogHeader.setText(R.string.DoYouWanttoPrintBill_E);
        } else if (this.prefs.getString("LANGUAGE", "").equals("ARABIC")) {
            dialogHeader.setText(R.string.DoYouWanttoPrintBill_A);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(inflate);

        AlertDialog printDialog = builder.create();
        printDialog.show();
        printDialog.setOnKeyListener(
                (di, keyCode, keyEvent) ->
                        onDialogKey(di, keyCode, keyEvent)
        );

        cancelDialogButton.setOnClickListener(
                v -> onCancelClicked(printDialog, v)
        );
        // Fresh counters for each dialog, so every dialog starts from zero clicks.
        int[] saveClickCount = {0};
        int[] printClickCount = {0};
        saveAndPrintButton.setOnClickListener(
                new PrintBarcodeBillClickListener(this, saveClickCount, printClickCount, cancelDialogButton, closeButton, billText, cashAmount, bankAmount, selectedBank, paymentCode, printDialog, parentDialog, netAmountView, paidAmount, progressCard)
        );
        View.OnClickListener onClickListener = v ->
                finishDiscountApply(
                        progressCard, printDialog, parentDialog, v
                );

        closeButton.setOnClickListener(onClickListener);
        saveOnlyButton.setOnClickListener(v ->
                onSaveClicked(
                        progressCard,
                        cancelDialogButton,
                        closeButton,
                        billText,
                        cashAmount,
                        bankAmount,
                        selectedBank,
                        paymentCode,
                        parentDialog,
                        netAmountView,
                        paidAmount,
                        printDialog,
                        v
                )
        );
    }


    /**
     * Shows the progress card and marks the bill finished before the keyboard is hidden and the
     * save-and-print runs.
     */
    private void completeDiscountApply(
            CardView cardView,
            AlertDialog dialog,
            View view
    ) {
        cardView.setVisibility(View.VISIBLE);
        billRepository.markBillFinished(billId);
        hideKeyboard(barcodeInput);
        saveAndPrintIfOnline(customerUuid, customerId, dialog);
    }

    /**
     * The first flag set wins, in the order two, three, then four inch. If none is set, or
     * THREE_INCH_FORMAT is set without one of its sub-flags, nothing is printed.
     */
    private void printByFormat() {
        if (prefs.getBoolean("TWO_INCH_FORMAT", false)) {

            printBill(50);

        } else if (prefs.getBoolean("THREE_INCH_FORMAT", false)) {

            if (prefs.getBoolean("THREE_INCH_WITH_TAX_FORMAT", false)) {

                // The three-inch-with-tax format uses printFourInchBill, at the same 74 width as
                // the other three-inch calls.
                printFourInchBill(74);

            } else if (prefs.getBoolean("THREE_INCH_WITHOUT_TAX_FORMAT", false)) {

                printBillSafe(74);

            } else if (prefs.getBoolean("THREE_INCH_ARABIC_WITH_TAX_FORMAT", false)) {

                printThreeInchArabicBill(74);
            }

        } else if (prefs.getBoolean("FOUR_INCH_FORMAT", false)) {

            printFourInchBill2(100);
        }
    }

    /**
     * Reads the typed amounts, validates them for the chosen payment mode and opens the save
     * dialog, or for "pos" bills applies the discount directly. Any exception, including a
     * non-numeric amount, is caught at the end and only its stack trace is printed, so the user
     * sees no message.
     */
    private void onNextClicked(
            MaterialTextView amountView,
            TextInputEditText bankAmountInput,
            MaterialTextView errorText,
            TextInputLayout bankAmountLayout,
            AlertDialog parentDialog,
            Button button,
            CardView cardView,
            View view
    ) {
        try {
            String cashText = "0.0";
            String bankText;
            // In cash mode the amounts come from amountView and the bank field. In credit mode the
            // cash part is read from barcodeInput instead, which is why applyPaymentModeUi clears
            // that field.
            if (paymentMode.equals(cashMode)) {
                if (paymentMethod.equals("Cash + Bank Transfer")) {
                    cashText = amountView.getText().toString().trim();
                    Objects.requireNonNull(bankAmountInput.getText());
                    bankText = bankAmountInput.getText().toString().trim();
                } else if (!paymentMethod.equals("Bank Transfer")) {
                    cashText = amountView.getText().toString().trim();
                    bankText = "0.0";
                } else {
                    bankText = amountView.getText().toString().trim();
                }
            } else {
                Objects.requireNonNull(barcodeInput.getText());
                cashText = barcodeInput.getText().toString().trim();
                Objects.requireNonNull(bankAmountInput.getText());
                bankText = bankAmountInput.getText().toString().trim();
            }
            // An empty field counts as zero. With cash "40" and bank "60" paidTotal is 100.0.
            float paidTotal = 0.0f;

            float cashAmount = 0.0f;

            if (!cashText.isEmpty()) {
                cashAmount = Float.parseFloat(cashText);

                paidTotal = cashAmount + 0.0f;
            }

            float bankAmount = 0.0f;

            if (!bankText.isEmpty()) {
                bankAmount = Float.parseFloat(bankText);
                paidTotal += bankAmount;
            }
            // Parsed before the payment-mode check, so a non-numeric total stops here in the catch
            // block and the toast below is never shown.
            float netAmount = Float.parseFloat(amountText.getText().toString());

            if (paymentMode.isEmpty()) {
                ToastHelper.makeText(this, "please select payment mode", 0).show();
                return;
            }
            // A null billType takes the same path as any value other than "pos".
            if (this.billType == null || !this.billType.equals("pos")) {

                if (paymentMode.equals(cashMode)) {
                    Log.d("PrintBarcodeBillAct", "onClick: next: save: ");
                    if (paymentMethod.equals("")) {
                        errorText.setText(R.string.select_pay_mode);
                        errorText.setVisibility(View.VISIBLE);
                        return;
                    }
                    // Passes unless the method is "Cash + Bank Transfer" and the bank amount is
                    // empty. That case falls to the "Enter Amount" error.
                    if (!paymentMethod.equals("Cash + Bank Transfer") || !bankText.isEmpty()) {
                        if (paymentMethod.equals("Bank Transfer") || paymentMethod.equals("Cash + Bank Transfer")) {
                            String selectedBank = this.bankName;
                            if (selectedBank == null || selectedBank.isEmpty()) {
                                errorText.setText("Select Bank");
                                errorText.setVisibility(View.VISIBLE);
                                return;
                            }
                        }
                        errorText.setVisibility(View.GONE);
                        // In cash mode the full amount is sent as both net and paid, with a
                        // balance of "0". The typed figures only travel as cashAmount and
                        // bankAmount.
                        showSaveAndPrintDialog(parentDialog, netAmountText.getText().toString(), amountText.getText().toString(), amountText.getText().toString(), "0", this.remark, cashAmount, bankAmount, this.bankName);
                    } else {
                        bankAmountLayout.setError("Enter Amount");
                        errorText.setVisibility(View.GONE);
                    }
                } else if (paymentMode.equals(creditMode)) {
                    if (paymentMethod.equals("")) {
                        errorText.setText(getString(R.string.select_pay_mode));
                        errorText.setVisibility(View.VISIBLE);
                        return;
                    }
                    if (paymentMethod.equals("Bank Transfer") || paymentMethod.equals("Cash + Bank Transfer")) {
                        String selectedBank = this.bankName;
                        if (selectedBank == null || selectedBank.isEmpty()) {
                            errorText.setText("Select Bank");
                            errorText.setVisibility(View.VISIBLE);
                            return;
                        }
                    }
                    // Overpayment is rejected only in credit mode; paying exactly the net amount
                    // is allowed. The error goes on the field that matches the method, and the
                    // balance is shown as "0".
                    if (paidTotal > netAmount) {
                        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                            if (paymentMethod.equals("Cash")) {
                                discountInputLayout.setError("Paid amount should less than Net amount");
                            } else if (paymentMethod.equals("Bank Transfer")) {
                                bankAmountLayout.setError("Paid amount should less than Net amount");
                            } else {
                                errorText.setText("Paid amount should less than Net amount");
                                errorText.setVisibility(View.VISIBLE);
                            }
                            balanceAmountText.setText("0");
                            return;
                        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                            barcodeInput.setError(" من المبلغ الصافي المبلغ المدفوع يجب أن يكون أقل ");
                            balanceAmountText.setText("0");
                            return;
                        } else {
                            return;
                        }
                    }
                    // Paid goes as the float text, so 100 becomes "100.0". The balance is whatever
                    // balanceAmountText currently shows.
                    showSaveAndPrintDialog(parentDialog, billNoLabel.getText().toString(), amountText.getText().toString(), String.valueOf(paidTotal), this.balanceAmountText.getText().toString(), this.remark, cashAmount, bankAmount, this.bankName);
                }
            } else if (paymentMethod.equals("")) {
                errorText.setText(R.string.select_pay_mode);
                errorText.setVisibility(View.VISIBLE);
            } else if (!paymentMethod.equals("Cash + Bank Transfer") || !bankText.isEmpty()) {
                errorText.setVisibility(View.GONE);
                // Set before applyDiscount so the flag is already true while the apply runs.
                this.applyStartedFlag = true;
                applyDiscount(parentDialog, billNoLabel.getText().toString(), amountText.getText().toString(), amountText.getText().toString(), "0", cancelButton, button, this.remark, cashAmount, bankAmount, this.bankName, cardView);
            } else {
                bankAmountLayout.setError("Enter Amount");
                errorText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
