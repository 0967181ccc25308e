/*
 * Shows a finished sales bill from the local database, takes payment for it, applies the sale to
 * stock and profit records, prints a receipt on a Bluetooth printer and, for online accounts,
 * pushes unsynced data to the server. onCreate picks the bill key from the activity type, opens
 * the item and totals cursors and calls show, which fills the item arrays and itemRows that the
 * print routines read. The pay button either saves a POS bill at once or opens showPaymentDialog,
 * whose buttons lead through onNextClicked, submitPayment and showSaveAndPrintDialog to one of
 * four applyDiscount overloads. Each overload writes a payment row, discounted totals and a credit
 * row, and the printing ones call printByFormat, which picks the receipt layout from preferences.
 * saveAndPrintIfOnline starts a chain that syncs customers first, then sales orders, sales items
 * and stock.
 */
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
import api.MobileUserApi;
import app.billlist.PrintBarcodeBillClickListener;
import app.db.DatabaseManager;
import me.drakeet.support.toast.ToastCompat;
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
import android.widget.Toast;
import com.dorvavia.android.transz.BluetoothPrinterApp;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Date;
import printer.PrinterWriter;
import app.sync.DecimalWords;
import app.sync.NumberToWords;
import app.sync.ReceiptTable;
import app.sync.PrintUtils;
import android.view.MotionEvent;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.List;
import android.content.DialogInterface;
import android.view.KeyEvent;
import api.ApiClient;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.button.MaterialButton;
import java.util.Map;
import java.util.stream.Collectors;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import com.dorvavia.android.transz.MainActivity;
import com.dorvavia.android.transz.model.Customer;
import com.dorvavia.android.transz.transzapi.ApiResponse;
import com.dorvavia.android.transz.transzapi.Request;
import api.ApiErrors;
import api.ResultHandler;
import app.billlist.BarcodeBillCheckedListener;
import com.dorvavia.android.transz.salesorder.SalesOrderItem;
import com.skydoves.powerspinner.OnSpinnerItemSelectedListener;
import android.widget.SimpleAdapter;
import com.dorvavia.android.transz.DeviceListActivity;
import com.dorvavia.android.transz.sales.SalesOrder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.os.Bundle;
import android.view.MenuItem;
import app.util.EncryptedPreferencesKt;
import java.util.Locale;
import timber.log.Timber;
import es.dmoral.toasty.Toasty;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.core.SingleSource;
import retrofit2.Response;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

/**
 * Range lint is suppressed because the cursor reads pass getColumnIndex straight into getString,
 * and lint warns that the index can be -1 when a column is missing.
 */
@SuppressLint("Range")
public class PrintBarcodeBillActivity extends AppCompatActivity implements View.OnClickListener {


    // UI views
    private ListView arabicList, englishList;
    /**
     * printButton is hidden in onCreate and made visible only after one of the saving
     * applyDiscount overloads has written the bill.
     */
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
    /**
     * These radio groups, radio buttons, layouts and discount inputs are bound to views of the
     * payment dialog in showPaymentDialog, so they stay null until that dialog has been opened;
     * the discount and payment steps read them afterwards.
     */
    private RadioGroup paymentRadioGroup, discountRadioGroup;
    private RadioButton cashRadio, partialPaymentRadio;
    private RadioButton discountPerRadio, discountAmountRadio;
    private LinearLayout amountLayout, discountPerLayout;
    private EditText discountPercentInput, discountAmountInput;

    /**
     * Counts presses of the save-and-print flow in the twelve-argument applyDiscount on which the
     * printer was connected; that overload saves on the first press and marks the bill finished
     * when the count reaches 2.
     */
    private final int[] clickCount = {0};
    private final int[] applyFlag = {0};
    /**
     * Counts POS pay presses in onClick that found the printer connected; when it reaches 2 the
     * screen shows Success and returns to MainActivity.
     */
    private final int[] clickCounter = {0};
    /**
     * Set after the POS path in onClick has written the bill amounts and the credit row, so later
     * presses of the same button only print again.
     */
    private boolean posSaved = false;

    private int startIndex = 1;
    private int footerRows = 4;
    private int qtyColumns = 6;
    private int lineWidth = 74;

    private String companyNameValue = "", addressLine1Value = "", addressLine2Value = "", addressLine3Value = "";
    private String brandNameValue = "";
    private String billedByValue = "";
    /**
     * activityType from the intent is compared with this value and with saleReturnType and
     * purchaseReturnType in onCreate and show to choose the bill key and what the screen shows.
     */
    private String addActivityType = "add";
    private String flagNo = "no", flagYes = "yes";
    /**
     * paymentMode is set from cashMode or creditMode1 in onPaymentModeChanged, and the overloads
     * compare it with cashMode, creditMode, creditMode1 and the PAYMENT_MODE constants, so all of
     * these mode strings must keep the same text for the branches to match.
     */
    private String saleReturnType = "SR", purchaseReturnType = "PR", creditMode = "credit", cashMode = "cash";
    /**
     * Transaction type and operation code written with each credit row by the POS path in onClick
     * and by the thirteen-argument applyDiscount.
     */
    private String defaultOpCode = "OP", saleType = "S";
    private String selectPaymentModeMsg = "Select Any Payment Mode";
    /**
     * paymentMode stays empty until showPaymentDialog sets it to cashMode or the payment radio
     * group changes it; discountMode is none until a discount radio is chosen and selects the PER,
     * AMT or none branch in every applyDiscount overload.
     */
    private String paymentMode = "", discountMode = "none";
    private String mobileNoValue = "", customerTypeValue = "";
    private boolean applyStartedFlag = false;
    /**
     * Every Rx subscription in this class is added here so onDestroy can dispose them and stop
     * results being delivered after the activity is destroyed.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    // Cursors and dates
    private Cursor billCursor, totalsCursor;
    /**
     * inputDateFormat parses the stored bill date in yyyy-MM-dd form; displayDateFormat turns it
     * into dd-MM-yyyy for the screen and the receipts.
     */
    private SimpleDateFormat inputDateFormat, displayDateFormat;

    // Customer details
    private String customerId, customerUuid;
    /**
     * Payment code for the bill, C by default; applyPaymentModeUi sets it to C, B or CB, and it is
     * handed to applyDiscount, which passes it last to updateBillPaymentDetails.
     */
    private String remark = "C";

    // Helpers and prefs
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    private AlertDialog.Builder dialogBuilder;
    /**
     * While true, onBackPressed ignores the back key; showPaymentDialog sets it and onCloseClick
     * clears it.
     */
    private boolean backPressBlocked = false;

    // Item arrays
    private String[] itemIds, itemCodes, itemNames, itemUnits, barcodes, hsnCodes;
    private String[] taxPercents, items_Qty, items_FreeQty, items_Rate, amountValues;
    private String[] items_total, stockItemIds, billAutoItemIds, itemsDescription, stockDates;
    private String[] items_BillQty, items_billTotal, items_FreeItems, items_billDCDate, item_itemBatch;

    // Row objects
    private ArrayList<HashMap<String, String>> itemRows, salesItemRows;

    /**
     * Bill and company details filled by show, loadCompanyDetails and loadUserName and read by the
     * print routines; billId is the bill number shown on screen while billKey selects the bill in
     * the tables.
     */
    private String address, addressLine1, addressLine2, addressLine3, gstNoValues,
            companyName, brandName, billedBy, billNo, billId, activityType, userId,
            terminalId, endPoint, authKey, fromDate, toDate, gstType, billType;
    /**
     * Used by show's sale-return branch as the index into its one-row arrays and then incremented.
     */
    private int itemIndex;
    /**
     * onCreate appends the AUTH_TOKEN preference once, and every sync request sends the result as
     * its authorization header.
     */
    private String authHeader = "Bearer ";

    /**
     * Created by readUserId from the registered server URL; it stays null until loadUserDetails
     * has run, and the sync requests call through it.
     */
    private MobileUserApi apiService;

    /**
     * Hides the soft keyboard of the window that holds the given view; the view must be attached,
     * since its window token is what the input method closes against.
     */
    private void hideKeyboard(View currentFocus) {
        ((InputMethodManager)
                getSystemService(INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(
                        currentFocus.getWindowToken(), 0
                );
    }

    /**
     * Error callback of saveBillToServer; in Rx an error ends the stream, so the completion
     * callback never runs and no customer sync starts after a failure here.
     */
    private static void updateCustomerEditMode(Throwable th) {
        Log.e(
                "PrintBarcodeBillAct",
                "updateCustomerEditMode: error: ",
                th
        );
    }

    /**
     * Runs when the payment-method spinner picks Cash, Bank Transfer or Cash + Bank Transfer. It
     * clears both amount inputs, resets the balance and cash views, then shows or hides the paid,
     * bank and balance sections: full payment (paymentMode equal to cashMode) shows a single
     * labelled amount, partial payment shows the paid-amount field. It sets paymentMethod and the
     * payment code in remark. The old index and item are not read.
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
        // The numbers 8 and 0 passed to setVisibility in this method are the values of View.GONE
        // and View.VISIBLE.
        errorText.setVisibility(8);
        // Clearing the text fires that field's watcher from showPaymentDialog, which resets the
        // cash and balance views to netAmountText; the next lines then set the balance from
        // amountText, which holds any discounted total.
        barcodeInput.setText("");
        barcodeInput.setHint("");
        bankAmountInput.setText("");
        bankAmountInput.setHint("");
        balanceAmountText.setText(amountText.getText().toString());
        netAmountView.setText(netAmountText.getText().toString());
        paymentDetailsLayout.setVisibility(0);
        // Lower-cased to match the form handleCustomerTypeSelected passes to loadBankName.
        String spinnerText = bankSpinner.getText().toString().trim().toLowerCase();
        switch (newItem) {
            case "Bank Transfer":
                // With no bank shown in the spinner the lookup is skipped and bankName keeps
                // whatever it held before.
                if (!spinnerText.isEmpty()) {
                    loadBankName(spinnerText);
                }
                // Full payment enters the bank amount in the single amount view, relabelled as the
                // bank amount; partial payment uses the bank card and its own input instead.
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
                // Set after both branches, so the bank card is visible for Bank Transfer in either
                // payment mode.
                bankCard.setVisibility(View.VISIBLE);
                this.paymentMethod = "Bank Transfer";
                code = "B";
                break;
            case "Cash + Bank Transfer":
                if (!spinnerText.isEmpty()) {
                    loadBankName(spinnerText);
                }

                // Full payment types the cash share into the single amount view and the bank share
                // into the bank field; partial payment shows the paid-amount field for cash and
                // the bank field beside it.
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
                // Cash needs no bank, so any chosen bank is dropped; onNextClicked and
                // submitPayment only ask for a bank with the two transfer methods.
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
            // Only the three labels from buildPaymentModes are handled; any other label returns
            // before paymentMethod or remark change.
            default:
                return;
        }
        remark = code;
    }

    /**
     * Completion callback of saveBillToServer; it starts the customer sync with the dialog that is
     * dismissed if the sync fails.
     */
    private void syncCustomersForDialog(AlertDialog dialog) {
        syncCustomers(dialog);
    }

    /**
     * Handles a selection on the bank spinner bound in showPaymentDialog: the chosen label is
     * lowercased and resolved by loadBankName into bankName, and the Select Bank message is
     * hidden. The indexes and old item are not read.
     */
    private void handleCustomerTypeSelected(
            MaterialTextView errorText,
            int oldIndex,
            String oldItem,
            int newIndex,
            String newItem
    ) {
        loadBankName(newItem.toLowerCase());
        errorText.setVisibility(View.GONE);
    }

    /**
     * Asks whether to print the bill and shows the net, paid and balance amounts passed in. Save
     * and print goes to PrintBarcodeBillClickListener with the amounts, bank and payment code
     * captured here; save only calls the thirteen-argument applyDiscount, which saves without
     * printing; close marks the bill finished and syncs. parentDialog is the payment dialog,
     * handed on so the save paths can dismiss it.
     */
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

        // Only ENGLISH and ARABIC set the header text; any other LANGUAGE value leaves the
        // layout's own text.
        if (this.prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
            dialogHeader.setText(R.string.DoYouWanttoPrintBill_E);
        } else if (this.prefs.getString("LANGUAGE", "").equals("ARABIC")) {
            dialogHeader.setText(R.string.DoYouWanttoPrintBill_A);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(inflate);

        AlertDialog printDialog = builder.create();
        printDialog.show();
        // The back key in this dialog reaches onBackPressed, which does nothing while
        // backPressBlocked is still true from showPaymentDialog.
        printDialog.setOnKeyListener(
                (di, keyCode, keyEvent) ->
                        onDialogKey(di, keyCode, keyEvent)
        );

        cancelDialogButton.setOnClickListener(
                v -> onCancelClicked(printDialog, v)
        );
        // New counters for each opening of this dialog, so the listener's press counts always
        // start at zero for it.
        int[] saveClickCount = {0};
        int[] printClickCount = {0};
        saveAndPrintButton.setOnClickListener(
                new PrintBarcodeBillClickListener(this, saveClickCount, printClickCount, cancelDialogButton, closeButton, billText, cashAmount, bankAmount, selectedBank, paymentCode, printDialog, parentDialog, netAmountView, paidAmount, progressCard)
        );
        // Close marks the bill finished, syncs for online accounts and dismisses the payment
        // dialog, without writing a payment.
        View.OnClickListener onClickListener = v ->
                finishDiscountApply(
                        progressCard, printDialog, parentDialog, v
                );

        closeButton.setOnClickListener(onClickListener);
        // Save only runs the thirteen-argument applyDiscount, which writes the payment, totals and
        // credit row, marks the bill finished and shows the print button, but prints nothing.
        saveOnlyButton.setOnClickListener(v ->
                applyDiscount(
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
     * Close button of the payment dialog: shows the progress card, marks the bill finished
     * locally, hides the keyboard and, for online accounts, starts the server sync with the
     * payment dialog as the one to dismiss if it fails. No payment row is written here.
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
     * Chooses one receipt layout from preference flags, checked in this order: two-inch, then
     * three-inch with one of its three sub-flags, then four-inch. The number passed is the width
     * each routine hands to ReceiptTable. When no flag matches, or three-inch is set without any
     * sub-flag, nothing is printed. Each routine makes its own printer-connection check.
     */
    private void printByFormat() {
        if (prefs.getBoolean("TWO_INCH_FORMAT", false)) {

            printBill(50);

        } else if (prefs.getBoolean("THREE_INCH_FORMAT", false)) {

            if (prefs.getBoolean("THREE_INCH_WITH_TAX_FORMAT", false)) {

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
     * Next button (SavePrint for English POS bills) of the payment dialog. It reads the cash and
     * bank amounts from the fields the current mode uses, sums them, checks payment method, bank
     * and amount, and then opens showSaveAndPrintDialog for non-POS bills or saves and prints at
     * once through the twelve-argument applyDiscount for POS bills. Any exception, such as a
     * non-numeric amount, is caught and printed, so the click then has no visible effect.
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
            // In full payment the single amount view holds the cash for Cash, the bank amount for
            // Bank Transfer and the cash share for Cash + Bank Transfer, whose bank share is in
            // the bank field; partial payment reads the paid-amount field (barcodeInput) and the
            // bank field.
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
            float paidTotal = 0.0f;

            float cashAmount = 0.0f;

            // Empty texts count as 0; cash 60 and bank 40 give paidTotal 100.
            if (!cashText.isEmpty()) {
                cashAmount = Float.parseFloat(cashText);

                paidTotal = cashAmount + 0.0f;
            }

            float bankAmount = 0.0f;

            if (!bankText.isEmpty()) {
                bankAmount = Float.parseFloat(bankText);
                paidTotal += bankAmount;
            }
            // The payable amount is read from amountText, which holds any discount applied in the
            // dialog; a blank or non-numeric value throws and the catch below swallows it.
            float netAmount = Float.parseFloat(amountText.getText().toString());

            // With no payment mode chosen a toast is shown and nothing is saved.
            if (paymentMode.isEmpty()) {
                ToastCompat.makeText(this, "please select payment mode", 0).show();
                return;
            }
            // A null billType counts as a non-POS bill, so it goes through the confirmation dialog
            // rather than straight to saving.
            if (this.billType == null || !this.billType.equals("pos")) {

                if (paymentMode.equals(cashMode)) {
                    Log.d("PrintBarcodeBillAct", "onClick: next: save: ");
                    if (paymentMethod.equals("")) {
                        errorText.setText(R.string.select_pay_mode);
                        errorText.setVisibility(View.VISIBLE);
                        return;
                    }
                    // The outer test passes unless Cash + Bank Transfer has an empty bank amount,
                    // in which case the else marks the bank field with Enter Amount.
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
                        // Full payment passes the payable amount as both the net and the paid
                        // amount and "0" as the balance.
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
                    // Partial payment may not exceed the payable amount: 100 payable with cash 60
                    // and bank 50 gives 110 and an error. English shows the message on the field
                    // that holds the amount, Arabic always on the paid-amount field, and any other
                    // language returns without a message; nothing is saved in any of them.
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
                    // Partial payment passes the summed paid amount and the balance already
                    // computed by the amount watchers.
                    showSaveAndPrintDialog(parentDialog, netAmountText.getText().toString(), amountText.getText().toString(), String.valueOf(paidTotal), this.balanceAmountText.getText().toString(), this.remark, cashAmount, bankAmount, this.bankName);
                }
            } else if (paymentMethod.equals("")) {
                errorText.setText(R.string.select_pay_mode);
                errorText.setVisibility(View.VISIBLE);
            } else if (!paymentMethod.equals("Cash + Bank Transfer") || !bankText.isEmpty()) {
                errorText.setVisibility(View.GONE);
                // Set before saving so the rest of the class can tell that a save has started from
                // this dialog.
                this.applyStartedFlag = true;
                applyDiscount(parentDialog, netAmountText.getText().toString(), amountText.getText().toString(), amountText.getText().toString(), "0", cancelButton, button, this.remark, cashAmount, bankAmount, this.bankName, cardView);
            } else {
                bankAmountLayout.setError("Enter Amount");
                errorText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Grand total view of the payment dialog (etGrandTotal); the discount watchers keep it at the
     * discounted total and the save paths read it.
     */
    private TextView grandTotalText;
    private String customerName;
    private String billDate;
    private String billNumber;
    private String billAmount;
    private String billTime;
    private String[] totals;
    private String selectedValue;
    private String cashPaymentMode = "cash";
    private String mobileNo = "";
    /**
     * Set by submitPayment after a POS save; onCloseClick reads it to decide whether to run
     * resetStockTable and then clears it.
     */
    private boolean isPaymentCompleted = false;
    /**
     * Payment method label, Cash until applyPaymentModeUi or onPaymentModeChanged changes it; the
     * checks in onNextClicked and submitPayment compare against the labels from buildPaymentModes.
     */
    private String paymentMethod = "Cash";

    /**
     * Prints the two-inch receipt. It first refreshes the totals from getBillAmounts(billKey), the
     * company details and the billing user name, then, only when the printer is connected, writes
     * the company header, customer and bill lines, an item table built from itemRows, the totals,
     * the amount in words and a closing line. When the printer is not connected it starts a
     * connection and prints nothing on this call.
     */
    private void printBill(int length) {

        billRepository.getCustomerDueAmount(billAmount);
        totals = billRepository.getBillAmounts(billKey);
        loadCompanyDetails();
        loadUserName();

        int font = 7;
        ReceiptTable table = new ReceiptTable(getApplicationContext(), length, font);

        table.configure(4, 0, 3, true);

        ArrayList<String> rows = new ArrayList<String>();


        if (BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this)) {

            PrinterWriter out = BluetoothPrinterApp.getPrinterConnection();

            byte[] alignCenter = {0x1b, 0x21, 0};
            byte[] printNameBold = {0x1b, 0x21, 0};
            byte[] printFormat = {0x1b, 0x21, 0};
            printFormat[2] = (byte) (alignCenter[2] | 8);
            printNameBold[2] |= 0x80;
            byte bold = (byte) (alignCenter[2] | 0x18);
            (new byte[]{0x1b, 0x21, 0})[2] = bold;

            byte[] doubleLine = {};

            byte[] alignLeft = {};

            byte[] printLine = {};

            byte[] alignRIGHT = {};

            out.write(new byte[]{});
            out.write(doubleLine);
            out.write(new byte[]{});
            out.write(new byte[]{});

            // a company name written as "first/second" is printed on two lines
            String[] words = companyName.split("/");
            // A name with no slash, or with more than one, is printed whole on a single line.
            if (words.length == 2) {
                out.printText(words[0], "");
                out.printText(words[1], "");
            } else {
                out.printText(companyName, "");
            }
            out.write(doubleLine);
            out.write(alignCenter);

            out.printText(addressLine1, "");
            out.printText(addressLine2, "");
            out.printText(addressLine3, "");

            out.write(printFormat);
            out.write(printNameBold);
            out.printText("SALES BILL", "");
            out.write(alignCenter);


            out.printText(" ", "");

            // The stored bill date must be in yyyy-MM-dd form for the parse to succeed; a parse
            // failure is only printed.
            Date date = null;
            try {
                date = inputDateFormat.parse(billDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            out.write(alignLeft);
            out.printText("" + customerName, "");

            out.write(printLine);

            String billStr = "Bill No:" + billNumber;
            String dateStr = "Date:" + displayDateFormat.format(date);
            String timeStr = "Time:" + billTime;

            // Walk-in customers, under either spelling, get the mobile label with no number after
            // it.
            if (customerName.equals("WALK_IN") || customerName.equals("Walkin")) {
                String mobile = "Mobile No: ";
                out.write(mobile.getBytes());
            } else {
                String mobile = "Mobile No:" + mobileNo;
                byte[] b = mobile.getBytes();
                out.write(b);
            }

            out.write(alignRIGHT);
            out.write(new byte[]{0x09});

            out.write(billStr.getBytes());
            out.write(new byte[]{0x0A});
            out.write(dateStr.getBytes());
            out.write(alignRIGHT);
            out.write(new byte[]{0x09});
            out.write(timeStr.getBytes());
            out.write(new byte[]{0x0A});

            out.write(printLine);

            out.printText(table.getSeparator(), "");


            // Header columns for the item table; the item rows below follow the same column order.
            rows.add("Item");
            rows.add("Rate");
            rows.add("Qty");
            rows.add("Total");

            Log.v("mainact", "");
            table.reset();

            table.addRow(rows);
            Log.v("mainact", table.getText());

            out.write(printFormat);

            out.printText(table.getText(), "");

            out.printText(table.getSeparator(), "");

            Log.d("dddd", String.valueOf(itemDescriptions.length));
            System.out.println("detail" + itemRows.size());
            rows.clear();
            // The maps from show store the rate under "qty" and the quantity under "rate", so
            // adding qty before rate puts the rate in the second column and the quantity in the
            // third, matching the header.
            for (int i = 0; i < itemRows.size(); i++) {
                HashMap<String, String> map = itemRows.get(i);
                String billId = map.get("bill_id");
                Log.d("ddddddddd", map.get("total") + " " + map.get("") + " " + map.get("rate")
                        + " " + map.get("") + " " + map.get("qty"));
                String item = map.get("item");
                String qty = map.get("qty");
                String rate = map.get("rate");
                String total = map.get("total");

                rows.clear();
                rows.add(item);
                rows.add(qty);
                rows.add(rate);
                rows.add(total);

                // The table is reset for every item so getText returns only the current row.
                table.reset();

                table.addRow(rows);
                out.write(alignCenter);


                out.printText(table.getText(), "");
            }
            out.printText(table.getSeparator(), "");


            out.write(doubleLine);
            out.write(printFormat);
            // The totals from getBillAmounts are used by index: 0 decides the amount-in-words
            // converter, 1 is added into that amount, 2 is the discount and may be null, 5 is
            // printed as the gross total and 6 starts the amount in words.
            float a = Float.parseFloat(amountValues[0]);

            float b = Float.parseFloat(totals[0]);
            float c = Float.parseFloat(totals[1]);
            float d = 0;
            if (totals[2] != null) {
                d = Float.parseFloat(totals[2]);
            }
            String disc;
            float netTotal = Float.parseFloat(totals[5]);
            float totalAmt = 0;

            // The #.00 pattern always shows two decimals, and values below 1 print without a
            // leading zero, such as .50.
            DecimalFormat decimalFormat = new DecimalFormat("#.00");
            // A zero discount is kept as the text 0.00, which the check below uses to leave the
            // discount line out.
            if (d == 0) {
                disc = "0.00";
            } else {
                disc = decimalFormat.format(d);
            }

            out.printText(" ", "");

            try {

                totalAmt = netTotal;
                out.printText("Gross Total: " + decimalFormat.format(totalAmt), "");
                if (!disc.equals("0.00")) {
                    out.printText("Discount: " + disc, "");
                }

                // Net total is totals[5] less the discount: 250 with a discount of 20 prints
                // 230.00.
                netTotal = netTotal - d;
                Log.d("PrintActivity", "Print4inchPrint: a: " + b);
                Log.d("PrintActivity", "Print4inchPrint: d: " + d);
                Log.d("PrintActivity", "Print4inchPrint: netTotal: " + netTotal);
                out.printText("Net Total: " + decimalFormat.format(netTotal), "");

                // The sample text is only round-tripped through two encodings and written to
                // standard output; nothing here is sent to the printer.
                String arabicPrintText = "\u0628\u0634\u0643\u0644 \u0639\u0627\u0645 \u0628\u0633\u0628\u0628";

                System.out.println("UTF-8 arabic: " + new String(arabicPrintText.getBytes("UTF-8"), "UTF-8"));
                System.out.println("WINDOWS-1256 arabic: " + new String(arabicPrintText.getBytes("WINDOWS-1256"), "WINDOWS-1256"));


            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }


            String amountWords;
            out.printText(" ", "");

            // The fraction test is on totals[0], but the value spoken is totals[6] plus totals[1]:
            // with a fraction, DecimalWords gets that sum formatted to two decimals; otherwise
            // NumberToWords gets the sum cut to a whole number, so 120.0 plus 5.0 is read as 125.
            if ((b - (int) b) != 0) {

                System.out.println(b);
                float paid = Float.parseFloat(totals[6]) + c;
                Log.d("PrintActivity", "Print4inchPrint: paid: " + paid);
                amountWords = DecimalWords.convert(String.valueOf(decimalFormat.format(paid)));

                out.printText(amountWords + " Only/-", "");


            } else {

                long paid = (long) (Float.parseFloat(totals[6]) + c);


                Log.d("PrintActivity", "Print4inchPrint: paid: " + paid);
                System.out.println(b);
                amountWords = NumberToWords.convert(paid);
                out.printText(amountWords + " Only/-", "");

            }
            out.printText("THANK YOU VISIT AGAIN", "");
            out.write(doubleLine);


            out.printText(table.getFooter(), "");
            out.printText(" ", "");
            out.printText(" ", "");
            out.printText(" ", "");

            out.printText(" ", "");
            out.printText(" ", "");


        } else {
            // Without a connected printer a connection is started and this call prints nothing.
            BluetoothPrinterApp.connectPrinter(getApplicationContext(), this);
        }
    }

    /**
     * POS save button of the payment dialog. It reads the cash and bank amounts like
     * onNextClicked, checks the payment method and bank, then saves the bill through the
     * eleven-argument applyDiscount, which prints nothing, and sets isPaymentCompleted so
     * onCloseClick later runs resetStockTable. For bills whose billType is not pos nothing is
     * saved and no message appears.
     */
    private void submitPayment(MaterialTextView paidValue, TextInputEditText bankValue, MaterialTextView note, TextInputLayout bankLayout, CardView paidCard, AlertDialog dialog, Button done, View v) {
        String paidamnt = "0.0";
        String bank = "0.0";
        // in cash mode the amounts come from the dialog, otherwise from the barcode field
        if (paymentMode.equals(cashPaymentMode)) {
            if (paymentMethod.equals("Cash + Bank Transfer")) {
                paidamnt = paidValue.getText().toString().trim();
            } else if (paymentMethod.equals("Bank Transfer")) {
                bank = paidValue.getText().toString().trim();
            } else {
                paidamnt = paidValue.getText().toString().trim();

            }

            // Only Cash + Bank Transfer takes its bank share from the separate bank field; Bank
            // Transfer already read it from the single amount view.
            if (paymentMethod.equals("Cash + Bank Transfer")) {
                bank = Objects.requireNonNull(bankValue.getText()).toString().trim();
            }

        } else {
            paidamnt = Objects.requireNonNull(barcodeInput.getText()).toString().trim();
            bank = Objects.requireNonNull(bankValue.getText()).toString().trim();
        }

        float bankAmount = 0;
        float paidAmount = 0;
        if (!paidamnt.isEmpty()) {
            paidAmount = Float.parseFloat(paidamnt);
        }
        if (!bank.isEmpty()) {
            bankAmount = Float.parseFloat(bank);
        }

        // The parsed value is not kept; a blank or non-numeric total throws here, before anything
        // is saved.
        Float.parseFloat(amountText.getText().toString());
        if (paymentMode.isEmpty()) {
            ToastCompat.makeText(PrintBarcodeBillActivity.this, "please select payment mode", Toast.LENGTH_SHORT).show();
        } else {
            if (billType != null && billType.equals("pos")) {
                if (!paymentMethod.equals("")) {

                    // Cash + Bank Transfer with an empty bank amount marks the bank field instead
                    // of saving.
                    if (paymentMethod.equals("Cash + Bank Transfer") && bank.isEmpty()) {
                        bankLayout.setError("Enter Amount");
                        note.setVisibility(View.GONE);
                    } else {
                        if (paymentMethod.equals("Bank Transfer") || paymentMethod.equals("Cash + Bank Transfer")) {

                            if (bankName == null || bankName.isEmpty()) {

                                note.setText("Select Bank");
                                note.setVisibility(View.VISIBLE);
                                return;
                            }
                        }

                        paidCard.setVisibility(View.VISIBLE);
                        note.setVisibility(View.GONE);

                        isPaymentCompleted = true;

                        // The dialog's grand total goes in as the bill amount and the payable
                        // amount twice, with "0" balance, the payment code, the two amounts and
                        // the bank.
                        applyDiscount(dialog, grandTotalText.getText().toString(), amountText.getText().toString(), amountText.getText().toString(), "0", cancelButton, done, remark, paidAmount, bankAmount, bankName);

                    }
                } else {
                    note.setText(R.string.select_pay_mode);
                    note.setVisibility(View.VISIBLE);
                }


            }
        }
    }

    /**
     * Same receipt as printBill, chosen by printByFormat for THREE_INCH_WITHOUT_TAX_FORMAT at
     * width 74; it differs only in how the address lines are printed.
     */
    private void printBillSafe(int length) {

        billRepository.getCustomerDueAmount(billAmount);
        totals = billRepository.getBillAmounts(billKey);
        loadCompanyDetails();
        loadUserName();

        int font = 7;
        ReceiptTable table = new ReceiptTable(getApplicationContext(), length, font);

        table.configure(4, 0, 3, true);

        ArrayList<String> rows = new ArrayList<String>();


        if (BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this)) {

            PrinterWriter out = BluetoothPrinterApp.getPrinterConnection();

            byte[] alignCenter = {0x1b, 0x21, 0};
            byte[] printNameBold = {0x1b, 0x21, 0};
            byte[] printFormat = {0x1b, 0x21, 0};
            printFormat[2] = (byte) (alignCenter[2] | 8);
            printNameBold[2] |= 0x80;
            byte bold = (byte) (alignCenter[2] | 0x18);
            (new byte[]{0x1b, 0x21, 0})[2] = bold;

            byte[] doubleLine = {};

            byte[] alignLeft = {};

            byte[] printLine = {};

            byte[] alignRIGHT = {};

            out.write(new byte[]{});
            out.write(doubleLine);
            out.write(new byte[]{});
            out.write(new byte[]{});

            // a company name written as "first/second" is printed on two lines
            String[] words = companyName.split("/");
            // As in printBill, a company name with exactly one slash prints as two lines and any
            // other name on one.
            if (words.length == 2) {
                out.printText(words[0], "");
                out.printText(words[1], "");
            } else {
                out.printText(companyName, "");
            }
            out.write(doubleLine);
            out.write(alignCenter);

            // address lines that are missing or stored as "null" are skipped
            if (addressLine1 != null && !addressLine1.equals("null") && !addressLine1.isEmpty()) {
                out.printText(addressLine1, "");
            }
            if (addressLine2 != null && !addressLine2.equals("null") && !addressLine2.isEmpty()) {
                out.printText(addressLine2, "");
            }
            if (addressLine3 != null && !addressLine3.equals("null") && !addressLine3.isEmpty()) {
                out.printText(addressLine3, "");
            }

            out.write(printFormat);
            out.write(printNameBold);
            out.printText("SALES BILL", "");
            out.write(alignCenter);


            out.printText(" ", "");

            Date date = null;
            try {
                date = inputDateFormat.parse(billDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            out.write(alignLeft);
            out.printText("" + customerName, "");

            out.write(printLine);

            String billStr = "Bill No:" + billNumber;
            String dateStr = "Date:" + displayDateFormat.format(date);
            String timeStr = "Time:" + billTime;

            // Walk-in customers, under either spelling, get the mobile label without a number.
            if (customerName.equals("WALK_IN") || customerName.equals("Walkin")) {
                String mobile = "Mobile No: ";
                out.write(mobile.getBytes());
            } else {
                String mobile = "Mobile No:" + mobileNo;
                byte[] b = mobile.getBytes();
                out.write(b);
            }

            out.write(alignRIGHT);
            out.write(new byte[]{0x09});

            out.write(billStr.getBytes());
            out.write(new byte[]{0x0A});
            out.write(dateStr.getBytes());
            out.write(alignRIGHT);
            out.write(new byte[]{0x09});
            out.write(timeStr.getBytes());
            out.write(new byte[]{0x0A});

            out.write(printLine);

            out.printText(table.getSeparator(), "");


            rows.add("Item");
            rows.add("Rate");
            rows.add("Qty");
            rows.add("Total");

            Log.v("mainact", "");
            table.reset();

            table.addRow(rows);
            Log.v("mainact", table.getText());

            out.write(printFormat);

            out.printText(table.getText(), "");

            out.printText(table.getSeparator(), "");

            Log.d("dddd", String.valueOf(itemDescriptions.length));
            System.out.println("detail" + itemRows.size());
            rows.clear();
            // Each row adds the map's qty value, the rate, before its rate value, the quantity,
            // which matches the Rate and Qty header order.
            for (int i = 0; i < itemRows.size(); i++) {
                HashMap<String, String> map = itemRows.get(i);
                String billId = map.get("bill_id");
                Log.d("ddddddddd", map.get("total") + " " + map.get("") + " " + map.get("rate")
                        + " " + map.get("") + " " + map.get("qty"));
                String item = map.get("item");
                String qty = map.get("qty");
                String rate = map.get("rate");
                String total = map.get("total");

                rows.clear();
                rows.add(item);
                rows.add(qty);
                rows.add(rate);
                rows.add(total);

                table.reset();

                table.addRow(rows);
                out.write(alignCenter);


                out.printText(table.getText(), "");
            }
            out.printText(table.getSeparator(), "");


            out.write(doubleLine);
            out.write(printFormat);
            float a = Float.parseFloat(amountValues[0]);

            // Totals are used by the same indexes as printBill: 2 is the discount and may be null,
            // 5 the gross total, and 0, 1 and 6 feed the amount in words.
            float b = Float.parseFloat(totals[0]);
            float c = Float.parseFloat(totals[1]);
            float d = 0;
            if (totals[2] != null) {
                d = Float.parseFloat(totals[2]);
            }
            String disc;
            float netTotal = Float.parseFloat(totals[5]);
            float totalAmt = 0;

            DecimalFormat decimalFormat = new DecimalFormat("#.00");
            if (d == 0) {
                disc = "0.00";
            } else {
                disc = decimalFormat.format(d);
            }

            out.printText(" ", "");

            try {

                totalAmt = netTotal;
                out.printText("Gross Total: " + decimalFormat.format(totalAmt), "");
                if (!disc.equals("0.00")) {
                    out.printText("Discount: " + disc, "");
                }

                netTotal = netTotal - d;
                Log.d("PrintActivity", "Print4inchPrint: a: " + b);
                Log.d("PrintActivity", "Print4inchPrint: d: " + d);
                Log.d("PrintActivity", "Print4inchPrint: netTotal: " + netTotal);
                out.printText("Net Total: " + decimalFormat.format(netTotal), "");

                String arabicPrintText = "\u0628\u0634\u0643\u0644 \u0639\u0627\u0645 \u0628\u0633\u0628\u0628";

                System.out.println("UTF-8 arabic: " + new String(arabicPrintText.getBytes("UTF-8"), "UTF-8"));
                System.out.println("WINDOWS-1256 arabic: " + new String(arabicPrintText.getBytes("WINDOWS-1256"), "WINDOWS-1256"));


            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }


            String amountWords;
            out.printText(" ", "");

            // The test is on totals[0], while the words are built from totals[6] plus totals[1],
            // with DecimalWords for a fraction and NumberToWords for the whole-number sum.
            if ((b - (int) b) != 0) {

                System.out.println(b);
                float paid = Float.parseFloat(totals[6]) + c;
                Log.d("PrintActivity", "Print4inchPrint: paid: " + paid);
                amountWords = DecimalWords.convert(String.valueOf(decimalFormat.format(paid)));

                out.printText(amountWords + " Only/-", "");


            } else {

                long paid = (long) (Float.parseFloat(totals[6]) + c);


                Log.d("PrintActivity", "Print4inchPrint: paid: " + paid);
                System.out.println(b);
                amountWords = NumberToWords.convert(paid);
                out.printText(amountWords + " Only/-", "");

            }
            out.printText("THANK YOU VISIT AGAIN", "");
            out.write(doubleLine);


            out.printText(table.getFooter(), "");
            out.printText(" ", "");
            out.printText(" ", "");
            out.printText(" ", "");

            out.printText(" ", "");
            out.printText(" ", "");


        } else {
            BluetoothPrinterApp.connectPrinter(getApplicationContext(), this);
        }
    }

    /**
     * Edit button of the payment dialog: lets back presses through again, runs resetStockTable if
     * submitPayment had saved the bill, clears that flag so a second press does not repeat it, and
     * then goes back.
     */
    private void onCloseClick(View view) {

        backPressBlocked = false;
        if (isPaymentCompleted) {
            resetStockTable();
            isPaymentCompleted = false;
        }

        onBackPressed();
    }

    /**
     * Key of the bill in the local tables: DatabaseManager.lastBillNo for add and SR,
     * lastReference for PR; every bill query and update in this class uses it.
     */
    private String billKey;
    /**
     * Parallel arrays filled by show, one slot per bill row; an item description is the item name,
     * followed by ";" and the alternative name when there is one.
     */
    private String[] itemDescriptions;
    private String[] itemQuantities;
    private String[] itemRates;
    private String[] itemTotals;
    private String customerAddress;

    private boolean applyStarted = false;
    /**
     * Prints the three-inch bilingual tax invoice. After refreshing totals, company details and
     * the billing user, it hands the connection to PrintUtils and draws most lines through
     * PrintUtils.drawText, while address lines and dividers go out as text. Item rows are lined up
     * by padding with spaces chosen from the lengths of the name, quantity, rate and total, and a
     * name part after ";" gets a line of its own.
     */
    private void printThreeInchArabicBill(int paperWidth) {
        billRepository.getCustomerDueAmount(billAmount);
        totals = billRepository.getBillAmounts(billKey);
        loadCompanyDetails();
        loadUserName();


        ReceiptTable receiptTable = new ReceiptTable(getApplicationContext(), paperWidth, 15);
        receiptTable.setColumnFormat(4, 0, 3, true);
        ReceiptTable headerTable = new ReceiptTable(getApplicationContext(), 65, 7);
        headerTable.setColumnFormat(5, -1, -1, false);
        ArrayList<String> receiptRow = new ArrayList<>();
        if (BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this)) {
            PrinterWriter printerWriter = BluetoothPrinterApp.getPrinterConnection();
            PrintUtils.setPrinter(printerWriter);
            byte[] normalSize = {0x1b, 0x21, 0};
            byte[] underlineOn = {0x1b, 0x21, 0};
            byte[] boldOn = {0x1b, 0x21, 0};
            boldOn[2] = (byte) (normalSize[2] | 0x8);
            underlineOn[2] |= 0x80;
            byte[] boldSizeUnderline = {0x1b, 0x21, 0};
            boldSizeUnderline[2] = (byte) (normalSize[2] | 0x18);
            byte[] centerAlign = {};
            byte[] leftAlign = {};

            // Company and brand names are drawn upper-cased and skipped when null, empty or the
            // text "null".
            if (companyName != null && !companyName.isEmpty() && !companyName.equals("null")) {
                // Print company name in large font at the top
                PrintUtils.drawText(companyName.toUpperCase(), 210, 35, 50, 575, 60);

            }
            if (brandName != null && !brandName.isEmpty() && !brandName.equals("null")) {
                PrintUtils.drawText(brandName.toUpperCase(), 170, 35, 50, 575, 60);
            }
            if (addressLine1 != null && !addressLine1.isEmpty() && !addressLine1.equals("null")) {
                printerWriter.writeBytes(centerAlign);
                printerWriter.printText(addressLine1, "");
            }
            if (addressLine2 != null && !addressLine2.isEmpty() && !addressLine2.equals("null")) {
                printerWriter.writeBytes(centerAlign);
                printerWriter.printText(addressLine2, "");
            }
            if (addressLine3 != null && !addressLine3.isEmpty() && !addressLine3.equals("null")) {
                printerWriter.writeBytes(centerAlign);
                printerWriter.printText(addressLine3, "");
            }

            PrintUtils.drawText("فاتورة ضريبية/TAX INVOICE", 150, 20, 25, 575, 30);
            printerWriter.printText(" ", "");
            Date date1a = null;
            try {
                date1a = inputDateFormat.parse(billDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            String customerLine = "" + customerName;
            String addressa = "";
            // The customer address is printed only when it has no "-" in it; otherwise the line
            // starts with the bill number after a run of spaces.
            if (address != null && !address.isEmpty() && !address.contains("-") ) {
                addressa = "" + address;
            }
            String date = "" + customerAddress;
            // This layout prints billId, the number shown on screen, where the other receipts
            // print billNumber.
            String billNo  = "|رقم الفاتوره/ Bill No: " + billId;
            String dateTo = "" + displayDateFormat.format(date1a);
            String line1 ;
            // With an address on the line the gap before the bill number is four spaces; without
            // one a longer run of spaces pushes the bill number to the right.
            if (address != null && !address.isEmpty() && !address.contains("-") && !address.contains("null")) {
                line1 = addressa + "    " + billNo;
            }
            else {
                line1 = addressa + "                               " + billNo ;
            }
            String line2 ;
            // The second line holds customerAddress and the date; the gap before the date is
            // shortest when customerAddress is a real value and longer when it is empty or
            // contains "null".
            if (customerAddress != null && !customerAddress.isEmpty() && !customerAddress.equals("null")) {
                line2 = date + "             " + dateTo;
            }
            else if (date.contains("null")) {
                line2 = date + "                                          " + dateTo ;
            }
            else {
                line2 = date + "                                                  " + dateTo ;
            }
            PrintUtils.drawText(customerLine, 0, 20, 22, 575, 30);
            PrintUtils.drawText(line1, 0, 20, 22, 575, 30);
            PrintUtils.drawText(line2, 0, 20, 22, 575, 30);
            printerWriter.printText(receiptTable.getDividerLine(), "");
            receiptRow.add("Item/العنصر");
            receiptRow.add("");
            receiptRow.add("");
            receiptRow.add("");
            Log.v("mainact", "");
            receiptTable.clearRow();
            receiptTable.addColumns(receiptRow);
            Log.v("mainact", receiptTable.getRowText());
            printerWriter.writeBytes(boldOn);

            PrintUtils.drawText("Item/العنصر                         Qty/كمية    Rate/معدل    Total/مجموع", 0, 20, 22, 575, 30);
            printerWriter.printText(receiptTable.getDividerLine(), "");
            receiptRow.clear();

            // Walks the arrays from show in step: itemDescriptions, itemQuantities, itemRates and
            // itemTotals share the index i.
            for (int i = 0; i < itemDescriptions.length; i++) {
                receiptRow.clear();
                printerWriter.writeBytes(normalSize);
                // show joins the alternative name with ";", so index 0 is the item name and index
                // 1, when present, the alternative name.
                String[] itemDescription = itemDescriptions[i].split(";");
                StringBuilder formattedItemDescription = new StringBuilder();

                // Pad the item name so that the quantity, rate and total columns line up
                if (itemDescription[0].trim().length() == 18) {
                    formattedItemDescription.append(itemDescription[0].trim());
                    String spaces = buildSpaces(6);
                    formattedItemDescription.append(spaces);
                } else if (itemDescription[0].trim().length() == 19) {
                    formattedItemDescription.append(itemDescription[0].trim());
                    String spaces = buildSpaces(7);
                    formattedItemDescription.append(spaces);
                } else if (itemDescription[0].trim().length() <= 19) {
                    // Worked example: a 4-character name gives k = 20 - 4 = 16 and 2 × 16 + 6 = 38
                    // spaces after it; a 7-character name takes the last branch with 2 × 13 + 5 =
                    // 31 spaces.
                    if (itemDescription[0].trim().length() == 4) {
                        Log.d("PrintBarcodeBillAct", "printIn3InchFormatInArabic: " + itemDescription[0].trim() + " " + itemDescription[0].trim().length());
                        formattedItemDescription.append(itemDescription[0].trim());
                        int k = 20 - formattedItemDescription.length();
                        String spaces = buildSpaces((2 * k) + 6);
                        formattedItemDescription.append(spaces);
                    } else if (itemDescription[0].trim().length() == 5 || itemDescription[0].trim().length() == 3 || itemDescription[0].trim().length() == 10 || itemDescription[0].trim().length() == 11) {
                        Log.d("PrintBarcodeBillAct", "printIn3InchFormatInArabic: " + itemDescription[0].trim() + " " + itemDescription[0].trim().length());
                        formattedItemDescription.append(itemDescription[0].trim());
                        int k = 20 - formattedItemDescription.length();
                        String spaces = buildSpaces((2 * k) + 8);
                        formattedItemDescription.append(spaces);
                    } else if (itemDescription[0].trim().length() == 16) {
                        Log.d("PrintBarcodeBillAct", "printIn3InchFormatInArabic: " + itemDescription[0].trim() + " " + itemDescription[0].trim().length());
                        formattedItemDescription.append(itemDescription[0].trim());
                        int k = 20 - formattedItemDescription.length();
                        String spaces = buildSpaces((2 * k) + 7);
                        formattedItemDescription.append(spaces);
                    } else {
                        Log.d("PrintBarcodeBillAct", "printIn3InchFormatInArabic: else");
                        formattedItemDescription.append(itemDescription[0].trim());
                        int k = 20 - formattedItemDescription.length();
                        String spaces = buildSpaces((2 * k) + 5);
                        formattedItemDescription.append(spaces);
                    }

                } else {
                    formattedItemDescription.append(itemDescription[0].trim().substring(0, 20));
                    String spaces = buildSpaces(7);
                    formattedItemDescription.append(spaces);
                }


                // A one-character quantity is prefixed with two spaces. The rate then follows 21
                // spaces when it is shorter than 3 characters and 19 otherwise, and the total
                // follows 20 spaces when it is shorter than 3 characters and 17 or 18 otherwise.
                if (itemQuantities[i].length() == 1) {
                    Log.d("PrintBarcodeBillAct", "");
                    String segspace1 = "  ";
                    formattedItemDescription.append(segspace1);
                    formattedItemDescription.append(itemQuantities[i]);
                    if (itemRates[i].length() < 3) {
                        String spaces = buildSpaces(21);
                        formattedItemDescription.append(spaces);
                        formattedItemDescription.append(itemRates[i]);
                        if (itemTotals[i].length() < 3) {
                            String segspace4 =  buildSpaces(20);
                            formattedItemDescription.append(segspace4);
                        } else {
                            String segspace4 =  buildSpaces(18);
                            formattedItemDescription.append(segspace4);
                        }
                    } else {
                        String spaces = buildSpaces(19);
                        formattedItemDescription.append(spaces);
                        formattedItemDescription.append(itemRates[i]);
                        if (itemTotals[i].length() < 3) {
                            String segspace4 = buildSpaces(20);
                            formattedItemDescription.append(segspace4);
                        } else {
                            String segspace4 =  buildSpaces(17);
                            formattedItemDescription.append(segspace4);
                        }
                    }
                } else {
                    Log.d("PrintBarcodeBillAct", "printIn3InchFormatInArabic: qtyselse");
                    formattedItemDescription.append(itemQuantities[i]);
                    if (itemRates[i].length() >= 3) {
                        String spaces = buildSpaces(19);
                        formattedItemDescription.append(spaces);
                        formattedItemDescription.append(itemRates[i]);
                        if (itemTotals[i].length() < 3) {
                            String segspace4 = buildSpaces(20);
                            formattedItemDescription.append(segspace4);
                        } else {
                            String segspace4 =  buildSpaces(17);
                            formattedItemDescription.append(segspace4);
                        }
                    } else {
                        String spaces = buildSpaces(21);
                        formattedItemDescription.append(spaces);
                        formattedItemDescription.append(itemRates[i]);
                        if (itemTotals[i].length() < 3) {
                            String segspace4 = buildSpaces(20);
                            formattedItemDescription.append(segspace4);
                        } else {
                            String segspace4 = buildSpaces(17);
                            formattedItemDescription.append(segspace4);
                        }
                    }
                }
                formattedItemDescription.append(itemTotals[i]);
                PrintUtils.drawText(formattedItemDescription.toString(), 0, 20, 20, 575, 30);
                // The remainder of a long item name is drawn on a separate line under the item
                // row.
                if(itemDescription[0].trim().length() > 19) {
                    PrintUtils.drawText(itemDescription[0].trim().substring(20), 0, 20, 20, 575, 30);
                }
                // The alternative name from the item table gets its own line under the item.
                if (itemDescription.length == 2) {
                    PrintUtils.drawText(itemDescription[1], 0, 20, 20, 575, 30);
                }

            }

            printerWriter.printText(receiptTable.getDividerLine(), "");
            Float.parseFloat(amountValues[0]);
            // pa is totals[0] and np totals[1]; the taxable line shows pa - np, so 115 with 15
            // prints 100.00, and np is drawn alone on the next line.
            float pa = Float.parseFloat(totals[0]);
            float np = Float.parseFloat(totals[1]);
            float b = pa - np;
            float c = 0;

            if(totals[2] != null) {
                c = Float.parseFloat(totals[2]);
            }
            DecimalFormat df = new DecimalFormat("#.00");
            if (c != 0) {
                df.format(c);
            }

            try{

                PrintUtils.drawText("Taxable: " + df.format(b) + " :خاضع للضريبة", 155, 20, 25, 575, 30);
                PrintUtils.drawText("" + df.format(np) + "", 155, 20, 25, 575, 30);

                // Net total prints totals[0] as stored, without the two-decimal formatting used on
                // the lines above.
                PrintUtils.drawText("Net Total: " + totals[0] + " :المبلغ الإجمالي", 100, 28, 35, 575, 45);

                String amount3 = totals[3];
                String amount4 = totals[4];

                String arabicSample = "بشكل عام بسبب";

                byte[] array;
                array = arabicSample.getBytes("UTF-8");
                System.out.println("UTF-8 arabic: " + new String(array, "UTF-8"));
                array = arabicSample.getBytes("WINDOWS-1256");
                System.out.println("WINDOWS-1256 arabic: " + new String(array, "WINDOWS-1256"));
            }
            catch (UnsupportedEncodingException e){
                e.printStackTrace();
            }
            printerWriter.writeBytes(centerAlign);

            String amountWords;
            // The amount in words is built from totals[0]: DecimalWords when it has a fraction,
            // NumberToWords on its whole part otherwise.
            if(pa - (int)pa != 0){
                System.out.println(pa);
                amountWords = DecimalWords.toWords(String.valueOf(df.format(pa)));
            }
            else {

                int TotalTemp = (int) pa;
                System.out.println(pa);
                amountWords = NumberToWords.toWords(TotalTemp);

            }
            printerWriter.printText(amountWords + " Only/-", "");
            // billedBy is the user name loaded by loadUserName at the start of this method.
            String featureLine = "Billed By: " + billedBy;
            printerWriter.writeBytes(leftAlign);
            printerWriter.printText(featureLine, "");
            printerWriter.printText(receiptTable.getEndLine(), "");
            printerWriter.printText(" ", "");
            printerWriter.printText(" ", "");
            printerWriter.printText(" ", "");
            printerWriter.printText(" ", "");
            printerWriter.printText(" ", "");

        } else {
            BluetoothPrinterApp.connectPrinter(getApplicationContext(), this);
        }
    }

    /**
     * Hides the keyboard and asks the user to confirm cancelling the bill shown in the given
     * dialog.
     */
    private void onDialogConfirm(final AlertDialog onDialogCancelDialog, View view) {

        hideKeyboard(barcodeInput);

        showCancelDialog(onDialogCancelDialog);

    }
    /**
     * Go-back button of the payment dialog: closes that dialog only, writes nothing, and leaves
     * backPressBlocked as it is.
     */
    private static void dismissDialog(final AlertDialog onDialogCancelDialog, View view) {
        onDialogCancelDialog.dismiss();
    }
    /**
     * Prints the tax receipt that printByFormat chooses for THREE_INCH_WITH_TAX_FORMAT at width
     * 74: company header, customer and bill lines, the item table from itemRows, the taxable
     * amount, the tax, any discount, the net total and the amount in words. Without a connected
     * printer it starts a connection and prints nothing on this call.
     */
    private void printFourInchBill(int paperWidth) {
        billRepository.getCustomerDueAmount(billAmount);
        totals = billRepository.getBillAmounts(billKey);
        loadCompanyDetails();
        loadUserName();

        ReceiptTable receiptTable = new ReceiptTable(getApplicationContext(), paperWidth, 7);
        receiptTable.setColumnFormat(4, 0, 3, true);
        ArrayList<String> receiptRow = new ArrayList<>();

        if (BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this)) {
            PrinterWriter printerWriter = BluetoothPrinterApp.getPrinterConnection();
            byte[] normalSize = {0x1b, 0x21, 0};
            byte[] underlineOn = {0x1b, 0x21, 0};
            byte[] boldOn = {0x1b, 0x21, 0};
            boldOn[2] = (byte) (normalSize[2] | 0x8);
            underlineOn[2] |= 0x80;
            byte[] boldSizeUnderline = {0x1b, 0x21, 0};
            boldSizeUnderline[2] = (byte) (normalSize[2] | 0x18);
            byte[] centerAlign = {};
            byte[] leftAlign = {};
            byte[] detailsBlockFormat = {};
            byte[] lineStart = {};

            byte[] tray2 = {0x9};
            byte[] tray = {0xA};
            printerWriter.writeBytes(new byte[]{});
            printerWriter.writeBytes(centerAlign);
            printerWriter.writeBytes(new byte[]{});
            printerWriter.writeBytes(new byte[]{});

            // A company name with exactly one slash prints as two lines, any other name on one.
            String[] parts = companyName.split("/");
            if (parts.length == 2) {
                printerWriter.printText(parts[0], "");
                printerWriter.printText(parts[1], "");
            } else  {
                printerWriter.printText(companyName, "");
            }
            printerWriter.writeBytes(centerAlign);
            printerWriter.writeBytes(normalSize);
            if (addressLine1 != null && !addressLine1.equals("null") && !addressLine1.isEmpty()) {
                printerWriter.printText(addressLine1, "");
            }

            if (addressLine2 != null && !addressLine2.equals("null") && !addressLine2.isEmpty()) {
                printerWriter.printText(addressLine2, "");
            }

            if (addressLine3 != null && !addressLine3.equals("null") && !addressLine3.isEmpty()) {
                printerWriter.printText(addressLine3, "");
            }


            printerWriter.writeBytes(boldOn);  // Enable bold
            printerWriter.writeBytes(underlineOn);  // Enable underline
            printerWriter.printText("SALES BILL", "");
            printerWriter.writeBytes(normalSize);
            printerWriter.printText(" ", "");
            Date date1a = null;
            try {
                date1a = inputDateFormat.parse(billDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            printerWriter.writeBytes(leftAlign);
            printerWriter.printText(""+ customerName, "");
            printerWriter.writeBytes(detailsBlockFormat);
            // Construct strings for printing
            String billNumberTo = "Bill No:" + billNumber;
            String dateTo = "Date:" + displayDateFormat.format(date1a);
            String tim = "Time:" + billTime;
            // Walk-in customers, under either spelling, get the mobile label with no number.
            if (customerName.equals("WALK_IN") ||  customerName.equals("Walkin")) {
                printerWriter.writeBytes(("Mobile No: ").getBytes());
            }
            else {
                printerWriter.writeBytes(("Mobile No:" + mobileNo).getBytes());
            }

            printerWriter.writeBytes(lineStart);
            printerWriter.writeBytes(tray2);
            // Print each part on the same line
            printerWriter.writeBytes(billNumberTo.getBytes());
            printerWriter.writeBytes(tray);
            printerWriter.writeBytes(dateTo.getBytes());
            printerWriter.writeBytes(lineStart);
            printerWriter.writeBytes(tray2);
            printerWriter.writeBytes((tim).getBytes());
            printerWriter.writeBytes(tray);
            printerWriter.writeBytes(detailsBlockFormat);
            printerWriter.printText(receiptTable.getDividerLine(), "");
            receiptRow.add("Item");
            receiptRow.add("Rate");
            receiptRow.add("Qty");
            receiptRow.add("Total");
            Log.v("mainact", "");
            receiptTable.clearRow();
            receiptTable.addColumns(receiptRow);

            Log.v("mainact", receiptTable.getRowText());
            printerWriter.writeBytes(boldOn);
            printerWriter.printText(receiptTable.getRowText(), "");
            printerWriter.printText(receiptTable.getDividerLine(), "");
            Log.d("dddd", String.valueOf(itemNames.length) );
            System.out.println("detail"+itemRows.size());
            receiptRow.clear();
            // As in printBill, the map's qty entry holds the rate and its rate entry the quantity,
            // so the columns match the Rate and Qty header.
            for (int i = 0; i < itemRows.size(); i++) {
                HashMap<String, String> itemObj = itemRows.get(i);
                String aa = itemObj.get("bill_id");
                Log.d("ddddddddd", itemObj.get("total") + " " + itemObj.get("") + " " + itemObj.get
                        ("rate") + " " + itemObj.get("") + " " + itemObj.get("qty"));
                receiptRow.clear();
                receiptRow.add(itemObj.get("item"));
                receiptRow.add(itemObj.get("qty"));
                receiptRow.add(itemObj.get("rate"));
                receiptRow.add(itemObj.get("total"));
                receiptTable.clearRow();
                receiptTable.addColumns(receiptRow);
                printerWriter.writeBytes(normalSize);
                printerWriter.printText(receiptTable.getRowText(), "");

            }
            printerWriter.printText(receiptTable.getDividerLine(), "");
            printerWriter.writeBytes(centerAlign);
            printerWriter.writeBytes(boldOn);
            Float.parseFloat(amountValues[0]);
            // Taxable is totals[0] - totals[1] - discount: 236 with 36 and a discount of 10 prints
            // 190.00; the line after it prints totals[1] alone.
            float pa = Float.parseFloat(totals[0]);
            float np = Float.parseFloat(totals[1]);
            float b = pa - np;
            float c = 0;
            if(totals[2] != null) {
                c = Float.parseFloat(totals[2]);
            }
            float dlv =  Float.parseFloat(totals[5]);
            b = b - c;
            DecimalFormat df = new DecimalFormat("#.00");
            String discount;
            if (c == 0)
            {
                discount = "0.00";
            }
            else {
                discount = "" + df.format(c);
            }
            printerWriter.printText(" ", "");
            try{

                printerWriter.printText("Taxable: " +  df.format(b), "");
                printerWriter.printText("" +  df.format(np) + "", "");
                if (!discount.equals("0.00")) {
                    printerWriter.printText("Discount: " + discount, "");
                }
                float netTotal;
                // Net total is totals[5] less the discount, formatted to two decimals.
                netTotal = dlv -  c ;
                Log.d("PrintActivity","Print4inchPrint: a: " + pa);
                Log.d("PrintActivity","Print4inchPrint: d: " + c);
                Log.d("PrintActivity","Print4inchPrint: netTotal: " + netTotal);
                printerWriter.printText("Net Total: " + df.format(netTotal), "");

                String arabicSample = "بشكل عام بسبب";
                byte[] array;
                array = arabicSample.getBytes("UTF-8");
                System.out.println("UTF-8 arabic: " + new String(array, "UTF-8"));
                array = arabicSample.getBytes("WINDOWS-1256");
                System.out.println("WINDOWS-1256 arabic: " + new String(array, "WINDOWS-1256"));
            }
            catch (UnsupportedEncodingException e){
                e.printStackTrace();
            }
            printerWriter.printText(" ", "");
            float nettotal;
            String amountWords;
            // With a fraction in totals[0] the words come from totals[6] - totals[1]; with a whole
            // totals[0] they come from totals[6] + totals[1], cut to a whole number.
            if(pa - (int)pa != 0){
                System.out.println(pa);
                nettotal = Float.parseFloat(totals[6]);
                b = Float.parseFloat(totals[1]);
                nettotal = nettotal - b;
                Log.d("PrintActivity","Print4inchPrint: paid: " + nettotal);
                amountWords = DecimalWords.toWords(df.format(nettotal));
            }
            else {
                nettotal = Float.parseFloat(totals[6]);
                b = Float.parseFloat(totals[1]);
                nettotal = nettotal + b;
                long TotalTemp = (long)nettotal;
                Log.d("PrintActivity","Print4inchPrint: paid: " + TotalTemp);
                System.out.println(pa);
                amountWords = NumberToWords.toWords(TotalTemp);

            }
            printerWriter.printText(amountWords + " Only/-", "");

            printerWriter.printText("THANK YOU VISIT AGAIN", "");
            printerWriter.writeBytes(centerAlign);
            printerWriter.printText(receiptTable.getEndLine(), "");
            printerWriter.printText(" ", "");
            printerWriter.printText(" ", "");
            printerWriter.printText(" ", "");
            printerWriter.printText(" ", "");
            printerWriter.printText(" ", "");
        } else {
            BluetoothPrinterApp.connectPrinter(getApplicationContext(), this);
        }
    }

    /**
     * DatabaseManager opened in onCreate; every local read and write of this screen goes through
     * it.
     */
    private DatabaseManager billRepository;
    private String[] quantities;
    private String[] itemRateValues;
    private String[] itemTotalValues;
    private String[] taxAmounts;
    private String[] billTotalQuantities;
    private TextView currentTotalView;
    private String[] billAmounts;
    private TextView discountValueText;
    private TextView subtotalText;
    private TextView finalAmountText;
    private String balanceAmt;
    /**
     * Marks that the twelve-argument applyDiscount has saved the bill; once it is 1, later presses
     * only print.
     */
    private final int[] btnClicks = {0};
    private String opCode = "OP";
    private boolean started = false;

    /**
     * Prints the four-inch tax invoice at width 100: company header, customer and bill lines, a
     * seven-column item table with HSN, unit and tax percent, a tax summary with one row per
     * distinct tax percent, the totals, the amount in words and the billing user. It returns right
     * after starting a printer connection when none is connected. Each text goes through printText
     * with GBK as the charset argument.
     */
    private void printFourInchBill2(int printerSize) {
        this.billRepository.getCustomerDueAmount(this.billAmount);
        this.billAmounts = this.billRepository.getBillAmounts(this.billKey);

        loadCompanyDetails();
        loadUserName();

        ReceiptTable itemTable = new ReceiptTable(getApplicationContext(), printerSize, 8);
        itemTable.addColumn(7, 0, -1, true);

        ReceiptTable taxTable = new ReceiptTable(getApplicationContext(), 65, 7);
        taxTable.addColumn(5, -1, -1, false);

        ArrayList<String> printRow = new ArrayList<>();
        PrinterWriter printer = null;

        // Without a connected printer a connection is started and the method returns before
        // printing anything.
        if (BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this))
            printer = BluetoothPrinterApp.getPrinterConnection();
        else {
            BluetoothPrinterApp.connectPrinter(getApplicationContext(), this);
            return;
        }

        // ESC/POS command bytes
        byte[] font_f = {0x1b, 0x21, 0};
        byte[] underline = {0x1b, 0x21, 0};
        byte[] bold = {0x1b, 0x21, 0};
        byte[] alignRight = {0x1b, 0x61, 0x02};
        bold[2] = (byte) (font_f[2] | 8);
        underline[2] |= 0x80;
        byte[] bolddouble = {0x1b, 0x21, 0};
        bolddouble[2] = (byte) (font_f[2] | 0x18);
        byte[] largeFont = {0x1b, 0x21, 0x20};
        byte[] centerAlign = {0x1b, 0x61, 0x1};
        byte[] leftAlign = {0x1b, 0x61, 0x0};
        byte[] normalScreen = {0x1b, 0x21, 0x00};
        byte[] linebyline = {0x1b, 0x21, 0x08};
        byte[] linespace = {0x1b, 0x44, 0x30, 0x00};
        byte[] tab = {0x09};
        byte[] lfcr = {0x0A};
        byte[] amtordrate = {0x1b, 0x4d, 0x00};
        byte[] alignCenter = {0x1b, 0x61, 0x1};

        printer.write(centerAlign);
        printer.write(new byte[]{0x1d, 0x21, 0x11});
        if ((this.companyName != null) && !this.companyName.isEmpty() && !this.companyName.equals("null")) {
            printer.printText(this.companyName.toUpperCase(), "GBK");
        }
        printer.write(centerAlign);
        printer.write(font_f);
        if (this.addressLine1 != null && !this.addressLine1.isEmpty() && !this.addressLine1.equals("null")) {
            printer.printText(this.addressLine1, "GBK");
        }
        if (this.addressLine2 != null && !this.addressLine2.isEmpty() && !this.addressLine2.equals("null")) {
            printer.printText(this.addressLine2, "GBK");
        }
        if (this.addressLine3 != null && !this.addressLine3.isEmpty() && !this.addressLine3.equals("null")) {
            printer.printText(this.addressLine3, "GBK");
        }
        printer.write(linebyline);
        printer.write(underline);
        printer.printText("TAX INVOICE", "GBK");
        printer.write(font_f);
        printer.printText(" ", "GBK");

        Date parsedDate;
        try {
            parsedDate = this.inputDateFormat.parse(this.billDate);
        } catch (ParseException e) {
            e.printStackTrace();
            parsedDate = null;
        }

        printer.write(leftAlign);
        printer.printText("To: " + this.customerName, "GBK");
        printer.write(normalScreen);

        // Both lines print customerAddress, which show fills from the second field of the bill
        // summary and displays in the GST number view.
        String prnCustName = "Address: " + this.customerAddress;
        String prnAddress = "GST No:" + this.customerAddress;
        String prnBillNo = " Bill No:" + this.billNumber;
        String prnDate = " Date:" + this.displayDateFormat.format(parsedDate);
        printer.write(prnCustName.getBytes());
        printer.write(linespace);
        printer.write(tab);
        printer.write(prnBillNo.getBytes());
        printer.write(lfcr);
        printer.write(prnAddress.getBytes());
        printer.write(linespace);
        printer.write(tab);
        printer.write(prnDate.getBytes());
        printer.write(lfcr);

        printer.write(normalScreen);
        printer.printText(itemTable.getDividerLine(), "GBK");

        printRow.add("Item");
        printRow.add("HSN");
        printRow.add("Unit");
        printRow.add("Qty");
        printRow.add("Rate");
        printRow.add("Tax%");
        printRow.add("Total");

        Log.v("mainact", "bbbeb");
        itemTable.clearRow();
        itemTable.addRow(printRow);
        Log.v("mainact", itemTable.getRowText());
        printer.write(bold);
        printer.printText(itemTable.getRowText(), "GBK");
        printer.printText(itemTable.getDividerLine(), "GBK");
        printRow.clear();

        Log.d("PrintBarcodeBillAct", "printIn4InchFormat: itemNames length: " + itemNames.length);
        Log.d("PrintBarcodeBillAct", "printIn4InchFormat: itemNames: " + Arrays.toString(itemNames));

        // Uses the arrays from show; items without an item id have HSN " " and unit pc, set there.
        for (int i = 0; i < itemDescriptions.length; i++) {
            printRow.clear();

            printRow.add(itemDescriptions[i]);
            printRow.add(hsnCodes[i]);
            printRow.add(" " + itemUnits[i]);
            printRow.add(itemQuantities[i]);
            printRow.add(itemRates[i]);
            printRow.add(taxPercents[i]);
            printRow.add(itemTotals[i]);

            itemTable.clearRow();
            itemTable.addRow(printRow);
            printer.write(font_f);
            printer.printText(itemTable.getRowText(), "GBK");
        }

        printer.printText(itemTable.getDividerLine(), "GBK");
        printer.printText(" ", "GBK");

        printer.write(centerAlign);
        printer.write(alignCenter);
        printer.write(linebyline);
        printRow.clear();

        printRow.add("TAX %");
        printRow.add("TAXABL");
        printRow.add("SGST");
        printRow.add("CGST");
        printRow.add("IGST");

        taxTable.clearRow();
        taxTable.addRow(printRow);

        printer.printText(taxTable.getRowText(), "GBK");
        printer.printText(taxTable.getRowSeparator(), "GBK");
        printer.write(normalScreen);

        // Distinct tax percents in bill order, so a percent shared by several items prints one
        // summary row: items at 5, 12 and 5 give rows for 5 and 12 only.
        List<String> processedPercentages = new ArrayList<>();

        for (String taxPercent : taxPercents) {
            if (!processedPercentages.contains(taxPercent)) {
                processedPercentages.add(taxPercent);

                String[] taxAmounts = billRepository.getTaxSlabTotals(taxPercent, billKey);

                printRow.clear();
                printRow.add(taxPercent);

                // gstType is looked up by show for the customer of the last bill row. SGST
                // customers get taxable = slab total - (SGST + CGST), so 118 with 9 and 9 gives
                // 100, with both tax columns filled; any other type gets slab total - slab[1] in
                // the IGST column.
                if (gstType.equals("SGST")) {
                    float sgst = Float.parseFloat(taxAmounts[2]);
                    float cgst = Float.parseFloat(taxAmounts[3]);
                    float totalTax = sgst + cgst;

                    String taxable = String.valueOf(Float.parseFloat(taxAmounts[0]) - totalTax);
                    printRow.add(taxable);
                    printRow.add(taxAmounts[2]);
                    printRow.add(taxAmounts[3]);
                    printRow.add(" ");
                } else {
                    String taxable = String.valueOf(Float.parseFloat(taxAmounts[0]) - Float.parseFloat(taxAmounts[1]));
                    printRow.add(taxable);
                    printRow.add(" ");
                    printRow.add(" ");
                    printRow.add(taxAmounts[1]);
                }

                taxTable.clearRow();
                taxTable.addRow(printRow);

                printer.printText(taxTable.getRowText(), "GBK");
                printer.printText(taxTable.getRowSeparator(), "GBK");
            }
        }
        printer.printText(" ", "GBK");

        printer.write(centerAlign);
        printer.write(linebyline);

        Float.parseFloat(amountValues[0]);
        // billAmounts index 0 is the net total and 1 the tax, so taxable is their difference;
        // indexes 3 and 4 are printed as paid and balance.
        float totalAmount = Float.parseFloat(this.billAmounts[0]);
        float totalTaxAmount = Float.parseFloat(this.billAmounts[1]);
        float taxablevalue = totalAmount - totalTaxAmount;
        float balanceAmount = 0;
        if (this.billAmounts[2] != null) {
            balanceAmount = Float.parseFloat(this.billAmounts[2]);
        }

        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        if (balanceAmount != 0) {
            decimalFormat.format(balanceAmount);
        }
        try {
            printer.write(amtordrate);
            printer.printText("Taxable: " + decimalFormat.format(taxablevalue), "GBK");
            printer.printText("Tax: " + decimalFormat.format(totalTaxAmount), "GBK");

            printer.write(largeFont);
            printer.printText("Net Total: " + this.billAmounts[0], "GBK");
            printer.write(normalScreen);
            printer.printText("Paid: " + this.billAmounts[3], "GBK");
            printer.printText("Balance: " + this.billAmounts[4], "GBK");

            String utf8Str = new String("\u0628\u0634\u0643\u0644 \u0639\u0627\u0645 \u0628\u0633\u0628\u0628".getBytes("UTF-8"), "UTF-8");
            System.out.println("UTF-8 arabic: " + utf8Str);

            String winStr = new String("\u0628\u0634\u0643\u0644 \u0639\u0627\u0645 \u0628\u0633\u0628\u0628".getBytes("WINDOWS-1256"), "WINDOWS-1256");
            System.out.println("WINDOWS-1256 arabic: " + winStr);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // amount in words: decimal values and whole numbers use different converters
        if (totalAmount - ((int) totalAmount) != 0) {
            System.out.println(totalAmount);
            String afterword = decimalFormat.format(totalAmount);
            printer.printText(DecimalWords.toWords(String.valueOf(afterword)) + " Only/-", "GBK");
        } else {
            int totalAmt = (int) totalAmount;
            System.out.println(totalAmount);
            printer.printText(NumberToWords.toWords(totalAmt) + " Only/-", "GBK");
        }

        // billedBy comes from loadUserName, run at the start of this method.
        printer.write(alignRight);
        printer.printText("Billed By: " + this.billedBy, "GBK");
        printer.printText(itemTable.getFooterLine(), "GBK");

        printer.printText(" ", "GBK");
        printer.printText(" ", "GBK");
        printer.printText(" ", "GBK");
        printer.printText(" ", "GBK");
        printer.printText(" ", "GBK");
    }

    /**
     * Runs 150 ms after the bank field is touched: the bank field shows the 0.0 hint and the paid
     * field's hint is cleared.
     */
    private void setZeroHint(TextInputEditText balanceAmountText2) {
        balanceAmountText2.setHint("0.0");
        barcodeInput.setHint("");
    }

    /**
     * Hands the quantity and barcode of one bill item to adjustSoldStockByBarcode; resetStockTable
     * calls it for each item with an id.
     */
    private void updateStock(String id, String quantity, String barCode) {
        this.billRepository.adjustSoldStockByBarcode(id, quantity, barCode);
    }

    /**
     * Touch listener of the bank amount field; postOnAnimationDelayed runs setZeroHint 150 ms
     * later, and performClick keeps the view's own click handling and accessibility events.
     */
    private boolean clearHint(TextInputLayout discountPercentLayout, TextInputEditText txtBalanceAmount, View v, MotionEvent event) {
        discountPercentLayout.postOnAnimationDelayed(() -> PrintBarcodeBillActivity.this.setZeroHint(txtBalanceAmount), 150L);
        return v.performClick();
    }

    /**
     * Re-reads the bill's items in order and, for each row with an item id, passes its id,
     * quantity and barcode to updateStock; items entered by name have no id and are skipped. The
     * item arrays are rebuilt along the way, and a bill with no rows leaves them as they were.
     */
    private void resetStockTable() {
        Cursor billItems = this.billRepository.getBillItemsOrdered(this.billKey);
        if (billItems.getCount() > 0) {
            this.taxAmounts = new String[billItems.getCount()];
            this.itemNames = new String[billItems.getCount()];
            this.itemRateValues = new String[billItems.getCount()];
            this.quantities = new String[billItems.getCount()];
            this.itemTotalValues = new String[billItems.getCount()];
            this.billTotalQuantities = new String[billItems.getCount()];
            this.billAutoItemIds = new String[billItems.getCount()];
            this.itemCodes = new String[billItems.getCount()];
            this.itemIds = new String[billItems.getCount()];
            this.barcodes = new String[billItems.getCount()];
            int rowNumber = 0;
            while (billItems.moveToNext()) {
                this.taxAmounts[rowNumber] = billItems.getString(billItems.getColumnIndex("TAX_AMOUNT"));
                this.itemIds[rowNumber] = billItems.getString(billItems.getColumnIndex("ITEM_ID"));
                this.itemRateValues[rowNumber] = billItems.getString(billItems.getColumnIndex("RATE"));
                this.quantities[rowNumber] = billItems.getString(billItems.getColumnIndex("QUANTITY"));
                this.itemTotalValues[rowNumber] = billItems.getString(billItems.getColumnIndex("TOTAL"));
                this.billTotalQuantities[rowNumber] = billItems.getString(billItems.getColumnIndex("BILL_TOTQ"));
                this.billAutoItemIds[rowNumber] = billItems.getString(billItems.getColumnIndex("BILL_AUTO_ITEM_ID"));
                this.barcodes[rowNumber] = billItems.getString(billItems.getColumnIndex("BARCODE"));
                Log.d("PrintBarcodeBillAct", "resettingStockTable: itemId: " + this.itemIds[rowNumber]);

                if (!(this.itemIds[rowNumber] == null || this.itemIds[rowNumber].isEmpty() || this.itemIds[rowNumber].equals(""))) {
                    Log.d("PrintBarcodeBillAct", "resettingStockTable: itemId: " + this.itemIds[rowNumber]);
                    updateStock(this.itemIds[rowNumber], this.quantities[rowNumber], this.barcodes[rowNumber]);
                }
                rowNumber++;
            }
            billItems.close();
        }
    }

    /**
     * Runs 150 ms after the paid field is touched: the paid field shows the 0.0 hint and the bank
     * field's hint is cleared.
     */
    private void resetDiscountHint(TextInputEditText discountAmountLayout) {
        barcodeInput.setHint("0.0");
        discountAmountLayout.setHint("");
    }

    /**
     * Save-and-print for POS bills, called by onNextClicked with the net amount, the payable
     * amount twice, "0", the cancel and close buttons, the payment code, the cash and bank
     * amounts, the bank and the progress card. The first press saves; every press prints; the
     * second press with a connected printer marks the bill finished and syncs. With a connected
     * printer, press one makes clickCount 1, saves and prints, and press two makes it 2, prints
     * again and finishes.
     */
    private void applyDiscount(AlertDialog previousDialog, String amount, String discount, String currentTotal, String previousVat, Button btnApply,
                               Button btnAdd, String newVatPercentage, float newTotalAmt, float vatAmountParam, String currentTotalParam, CardView cardView) {
        if (BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this)) {
            clickCount[0] += 1;
        }
        if (paymentMode.equals(cashMode)) {
            // Saving happens once, guarded by btnClicks: on a press with count 0 and no printer,
            // or count 1 with a printer. Without a printer the first press saves and printByFormat
            // starts a connection.
            if (clickCount[0] == 0 && !BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this) && btnClicks[0] == 0 || clickCount[0] == 1 && BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this) && btnClicks[0] == 0) {
                btnClicks[0] = 1;
                btnApply.setVisibility(View.GONE);
                btnAdd.setVisibility(View.VISIBLE);
                // Applies the sale to stock, sold quantities and profit for each item, which is
                // why it sits inside the once-only guard.
                loadBillItems();

                finalAmountText.setText(amountText.getText().toString());

                // Full payment stores the payable amount as both paid and total with "0" balance;
                // the returned row id links the credit row written below.
                long insertedRowId = billRepository.updateBillPaymentDetails(amount, cashMode, finalAmountText.getText().toString(), finalAmountText.getText().toString(),
                        "0", billNoText.getText().toString(),
                        newTotalAmt, vatAmountParam, currentTotalParam, newVatPercentage);
                String BillPaymentId = String.valueOf(insertedRowId);

                // currentTotalView holds the taxable amount shown by show, total less VAT, and is
                // read before being overwritten with the grand total.
                float currentTotalLong = Float.parseFloat(currentTotalView.getText().toString());
                currentTotalView.setText(grandTotalText.getText().toString());
                discountValueText.setText(discountAmountInput.getText().toString());

                Log.d("txtDiscountValue", discountValueText.getText().toString());
                // Index 1 of the bill's grand total and VAT pair is the VAT that each discount
                // mode reduces.
                String[] BillTotals = billRepository.getBillGrandTotalAndVat(billKey);

                DecimalFormat df = new DecimalFormat("#.00");
                // CEILING rounds up at the second decimal, so 12.341 formats as 12.35.
                df.setRoundingMode(RoundingMode.CEILING);

                switch (discountMode) {
                    // Percent discount = round(taxable × percent / 100): taxable 200 at 5 percent
                    // gives 10 and a new total of 190. The stored discount is the percent of the
                    // amount passed in, and VAT drops by round(VAT × percent / 100), so 36 becomes
                    // 34.
                    case "PER":
                        // The percent is parsed with Integer.parseInt, so a value such as 2.5
                        // throws.
                        int vatPer = !discountPercentInput.getText().toString().isEmpty() ? Integer.parseInt(discountPercentInput.getText().toString()) : 0;
                        String discount2 = !discountPercentInput.getText().toString().isEmpty() ? discountPercentInput.getText().toString() : "0";
                        int discountAmt = Math.round(currentTotalLong * vatPer / 100f);
                        int discountAmtt = Math.round(Float.parseFloat(amount) * vatPer / 100f);

                        float currentGrandTotal = currentTotalLong - discountAmt;
                        Log.d("PrintActivity", "onClick: \n newAmount: " + amount + "\n discountPercent: " + vatPer + "\n discountAmount: " + discountAmt + "\n currentGrandTotal: " + currentTotalLong + "\n newGrandTotal: " + currentGrandTotal);

                        float vat = Float.parseFloat(BillTotals[1]);
                        if (vatPer != 0) {
                            int vatAmt = Math.round(vat * vatPer / 100f);
                            vat = vat - vatAmt;
                        }

                        // Arguments: new taxable total, VAT, payable amount, discount, VAT again,
                        // and half the VAT twice for the two tax shares.
                        billRepository.updateBillTaxTotals(billId, String.valueOf(df.format(currentGrandTotal)), String.valueOf(df.format(vat)), finalAmountText.getText().toString(),
                                String.valueOf(discountAmtt), String.valueOf(df.format(vat)), String.valueOf(vat / 2), String.valueOf(vat / 2));
                        discountValueText.setText(discount2);
                        break;

                    // A fixed discount becomes a percent of the amount passed in: 20 off 400 is 5
                    // percent, and that percent then comes off the taxable total and the VAT, each
                    // cut rounded to a whole unit.
                    case "AMT":
                        String discount1 = !discountAmountInput.getText().toString().isEmpty() ? discountAmountInput.getText().toString() : "0";
                        float totalAmt = Float.parseFloat(amount);
                        int vatAmt1 = Math.round(Float.parseFloat(df.format(Float.parseFloat(discount1))));
                        float vatPercent = (vatAmt1 * 100) / totalAmt;
                        int discountAmount = Math.round((currentTotalLong * vatPercent) / 100);

                        float currGrandTotal = currentTotalLong - discountAmount;

                        Log.d("PrintActivity", "onClick: totalAmt: " + totalAmt + "\n newAmount: " + amount + "\n discountAmt: " + vatAmt1 + "\n discountAmtt: " + discountAmount + "\n discountPercent: " + vatPercent + "\n currentGrandTotal: " + currentTotalLong + "\n newGrandTotal: " + currGrandTotal);

                        float vat1 = Float.parseFloat(df.format(Float.parseFloat(BillTotals[1])));

                        if (vatAmt1 != 0) {
                            Log.d("PrintActivity", "onClick: applyBtn: totalWithVat: " + totalAmt + " vatPercent: " + vatPercent);
                            vat1 = vat1 - Math.round((vatPercent * vat1) / 100);
                            Log.d("PrintActivity", "onClick: applyBtn: vat: " + vat1);
                        }

                        billRepository.updateBillTaxTotals(billId, df.format(currGrandTotal), df.format(vat1), finalAmountText.getText().toString(),
                                discount1, df.format(vat1), String.valueOf((vat1 / 2)), String.valueOf((vat1 / 2)));
                        discountValueText.setText(discount1);
                        break;

                    // Without a discount the taxable total is grand total less VAT, and each tax
                    // share is half the VAT shown.
                    case "none":
                        String vat2 = vatText.getText().toString();
                        String vatt = grandTotalText.getText().toString();
                        Log.d("PrintActivity", "onClick: vat: " + vat2);
                        float totalTaxAmmount = Float.parseFloat(vat2) / 2;
                        float total = Float.parseFloat(vatt) - Float.parseFloat(vat2);

                        billRepository.updateBillTaxTotals(billId, String.valueOf(total), (vat2), finalAmountText.getText().toString(),
                                String.valueOf(0.0), (vat2), String.valueOf(totalTaxAmmount), String.valueOf(totalTaxAmmount));
                        discountValueText.setText("0.0");
                        break;
                }
                // Full payment writes a credit row with a balance of "0".
                billRepository.insertCredit(BillPaymentId, "S", "0", "OP");
                currentTotalView.setText(amountText.getText().toString());
            }
            // Runs on every press, so each press tries to print the receipt again.
            printByFormat();
            // Only the second press with a connected printer reaches this and closes out the bill.
            if (clickCount[0] == 2) {
                cardView.setVisibility(View.VISIBLE);
                billRepository.markBillFinished(billId);
                saveAndPrintIfOnline(customerUuid, customerId, previousDialog);
            }
        } else if (paymentMode.equals(creditMode)) {
            // Partial payment uses the same press rule; it stores the paid-amount field and the
            // balance text in the payment row.
            if (clickCount[0] == 0 && !BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this) && btnClicks[0] == 0 || clickCount[0] == 1 && BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this) && btnClicks[0] == 0) {
                btnClicks[0] = 1;
                btnApply.setVisibility(View.GONE);
                btnAdd.setVisibility(View.VISIBLE);
                loadBillItems();

                long insertedRowId = billRepository.updateBillPaymentDetails(amount, creditMode, discount, barcodeInput.getText().toString(),
                        balanceAmountText.getText().toString(), billNoText.getText().toString(),
                        newTotalAmt, vatAmountParam, currentTotalParam, newVatPercentage);

                finalAmountText.setText(amountText.getText().toString());

                String BillPaymentId = String.valueOf(insertedRowId);

                float currentTotalLong = Float.parseFloat(currentTotalView.getText().toString());
                currentTotalView.setText(grandTotalText.getText().toString());
                discountValueText.setText(discountAmountInput.getText().toString());

                String discountText = discountAmountInput.getText().toString();
                discountValueText.setText(discountText);
                // Text of the paid-amount field, passed last to updateBillTotalsWithVat in each
                // discount mode.
                String qrString = barcodeInput.getText().toString();
                String[] BillTotals = billRepository.getBillGrandTotalAndVat(billKey);

                DecimalFormat df = new DecimalFormat("#.00");
                df.setRoundingMode(RoundingMode.CEILING);

                switch (discountMode) {
                    case "PER":
                        int vatPer = !discountPercentInput.getText().toString().isEmpty() ? Integer.parseInt(discountPercentInput.getText().toString()) : 0;
                        String discount2 = !discountPercentInput.getText().toString().isEmpty() ? discountPercentInput.getText().toString() : "0";
                        int discountAmt = Math.round(currentTotalLong * vatPer / 100f);
                        int discountAmtt = Math.round(Float.parseFloat(amount) * vatPer / 100f);

                        float currentGrandTotal = currentTotalLong - discountAmt;
                        Log.d("PrintActivity", "onClick: \n newAmount: " + amount + "\n discountPercent: " + vatPer + "\n discountAmount: " + discountAmt + "\n currentGrandTotal: " + currentTotalLong + "\n newGrandTotal: " + currentGrandTotal);

                        float vat = Float.parseFloat(BillTotals[1]);
                        if (vatPer != 0) {
                            int vatAmt = Math.round(vat * vatPer / 100f);
                            vat = vat - vatAmt;
                        }
                        billRepository.updateBillTotalsWithVat(billId, String.valueOf(df.format(currentGrandTotal)), String.valueOf(df.format(vat)), finalAmountText.getText().toString(),
                                String.valueOf(discountAmtt), qrString);
                        discountValueText.setText(discount2);
                        break;

                    case "AMT":
                        String discount1 = !discountAmountInput.getText().toString().isEmpty() ? discountAmountInput.getText().toString() : "0";
                        float totalAmt = Float.parseFloat(amount);
                        int vatAmt1 = Math.round(Float.parseFloat(df.format(Float.parseFloat(discount1))));
                        float vatPercent = (vatAmt1 * 100) / totalAmt;
                        int discountAmount = Math.round((currentTotalLong * vatPercent) / 100);

                        float currGrandTotal = currentTotalLong - discountAmount;

                        Log.d("PrintActivity", "onClick: totalAmt: " + totalAmt + "\n newAmount: " + amount + "\n discountAmt: " + vatAmt1 + "\n discountAmtt: " + discountAmount + "\n discountPercent: " + vatPercent + "\n currentGrandTotal: " + currentTotalLong + "\n newGrandTotal: " + currGrandTotal);

                        float vat1 = Float.parseFloat(df.format(Float.parseFloat(BillTotals[1])));

                        if (vatAmt1 != 0) {
                            Log.d("PrintActivity", "onClick: applyBtn: totalWithVat: " + totalAmt + " vatPercent: " + vatPercent);
                            vat1 = vat1 - Math.round((vatPercent * vat1) / 100);
                            Log.d("PrintActivity", "onClick: applyBtn: vat: " + vat1);
                        }
                        billRepository.updateBillTotalsWithVat(billId, String.valueOf(df.format(currGrandTotal)), String.valueOf(df.format(vat1)), finalAmountText.getText().toString(),
                                discount1, qrString);
                        discountValueText.setText(discount1);
                        break;

                    case "none":
                        String vat2 = vatText.getText().toString();
                        String vatt = grandTotalText.getText().toString();
                        Log.d("PrintActivity", "onClick: vat: " + vat2);
                        float total = Float.parseFloat(vatt) - Float.parseFloat(vat2);
                        billRepository.updateBillTotalsWithVat(billId, String.valueOf(total), (vat2), finalAmountText.getText().toString(),
                                String.valueOf(0.0), qrString);
                        discountValueText.setText("0.0");
                        break;
                }

                // The credit row carries the balance still owed.
                billRepository.insertCredit(BillPaymentId, saleType, balanceAmountText.getText().toString(), opCode);
                currentTotalView.setText(balanceAmountText.getText().toString());
            }

            printByFormat();
            if (clickCount[0] == 2) {
                cardView.setVisibility(View.VISIBLE);
                billRepository.markBillFinished(billId);
                saveAndPrintIfOnline(customerUuid, customerId, previousDialog);
            }
        } else {
            Log.d("PrintBarcodeBillAct", "PrintBarcodeBillAct");
        }
    }

    private TextView totalAmountText;
    private TextView billNoText;
    /**
     * discountInputLayout is the layout of the paid-amount field (txtInputPaidAmount) and
     * barcodeInput is that field (etPaidAmount); paid-amount errors are shown on the layout.
     */
    private TextInputLayout discountInputLayout;
    private TextInputEditText barcodeInput;
    /**
     * Volley queue created in onCreate, used by postNewStock.
     */
    private RequestQueue requestQueue;
    /**
     * Server address read by postNewStock from the registered user rows.
     */
    private String serverUrl;
    /**
     * The value onPaymentModeChanged stores for partial payment; the eleven-argument applyDiscount
     * compares against it.
     */
    private String creditMode1 = "credit";
    private String salesType = "S";
    private boolean isDiscountApplied = false;
    /**
     * Holds the value returned by getBankIdByName in loadBankName, or null when the payment method
     * is Cash; the transfer checks require it to be non-empty.
     */
    private String bankName = null;

    /**
     * Handles a touch on the amount input field.
     *
     * @param editText    the touched input field
     * @param v           the touched view
     * @param motionEvent the touch event
     * @return the result of the view's click handling
     */
    private boolean onTouchEvent(TextInputEditText editText, View v, MotionEvent motionEvent) {
        // resetDiscountHint runs 150 ms later on the animation timer, after the touch has been
        // handled.
        discountInputLayout.postOnAnimationDelayed(
                () -> resetDiscountHint(editText)
                , 150L
        );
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
        // submitPayment passes the grand total, the payable amount twice, "0", the cancel and
        // close buttons, the payment code, the paid cash, the bank amount and the bank. There is
        // no press counting and no printing here: one call saves, marks the bill finished and
        // starts the sync.
        if (paymentMode.equals(cashMode)) {
            btn_apply.setVisibility(View.GONE);
            btn_cancel.setVisibility(View.VISIBLE);
            loadBillItems();
            finalAmountText.setText(amountText.getText().toString());

            // The payment row id, kept as text, links the credit row written at the end of this
            // branch.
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

            // Taxable amount shown on screen, read before the view is overwritten with the grand
            // total.
            float subtotalAmt = Float.parseFloat(currentTotalView.getText().toString());
            currentTotalView.setText(grandTotalText.getText().toString());
            discountValueText.setText(discountAmountInput.getText().toString());
            Log.d("txtDiscountValue", discountValueText.getText().toString());

            String[] billTotals0 = billRepository.getBillGrandTotalAndVat(billKey);
            DecimalFormat df = new DecimalFormat("#.00");
            df.setRoundingMode(RoundingMode.CEILING);
            switch (discountMode) {
                case "PER": {
                    // An empty percent counts as 0; a decimal percent makes Integer.parseInt
                    // throw.
                    String pd_disc_per = discountPercentInput.getText().toString().isEmpty() ? "0" : discountPercentInput.getText().toString();
                    int pd_disc_percent_int = Integer.parseInt(pd_disc_per);
                    float pd_disc_percent = pd_disc_percent_int;
                    int pd_disc_amt_ = Math.round((subtotalAmt * pd_disc_percent) / 100);
                    int pd_disc_amt_on_total = Math.round((Float.parseFloat(EnterAmount) * pd_disc_percent) / 100);

                    float newGrandTotal = subtotalAmt - pd_disc_amt_;
                    Log.d("PrintActivity", "onClick: \n newAmount: " + EnterAmount + "\n discountPercent: " + pd_disc_percent_int + "\n discountAmount: " + pd_disc_amt_ + "\n currentGrandTotal: " + subtotalAmt + "\n newGrandTotal: " + newGrandTotal);

                    /*
                      Total VAT of bill
                     */
                    float totalWithVat = Float.parseFloat(billTotals0[1]);
                    // VAT drops by the same percent, rounded to a whole unit: 5 percent of 36
                    // takes off 2.
                    if (pd_disc_percent_int != 0) {
                        totalWithVat -= (float) Math.round((pd_disc_percent * totalWithVat) / 100);
                    }
                    String newTotalWithVat = String.valueOf(df.format(totalWithVat));

                    /*
                      SGST & CGST
                     */
                    float taxValue = totalWithVat / 2;
                    // Each share is half the VAT as an unformatted float string, so a VAT of 17.5
                    // stores 8.75 for each.
                    String cgst = String.valueOf(taxValue);
                    String sgst = String.valueOf(taxValue);
                    billRepository.updateBillTaxTotals(billId, String.valueOf(df.format(newGrandTotal)), newTotalWithVat, finalAmountText.getText().toString(), String.valueOf(pd_disc_amt_on_total), newTotalWithVat, cgst, sgst);
                    discountValueText.setText(pd_disc_per);
                    break;
                }
                case "AMT": {
                    // An empty amount counts as 0; the amount is rounded to whole units and turned
                    // into a percent of the amount passed in.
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
                    // Without a discount the taxable total is grand total less VAT.
                    float originalTotal = Float.parseFloat(grandTotal) - Float.parseFloat(vat);
                    billRepository.updateBillTaxTotals(billId, String.valueOf(originalTotal), vat, finalAmountText.getText().toString(), String.valueOf(0.0), vat, cgst, sgst);
                    discountValueText.setText("0.0");

                    break;
                }
                default:
                    break;
            }

            // Full payment writes the credit row with a balance of "0".
            billRepository.insertCredit(BillKey, "S", "0", "OP");
            currentTotalView.setText(amountText.getText().toString());
            billRepository.markBillFinished(billId);
            saveAndPrintIfOnline(customerUuid, customerId, dialog);

        } else if (paymentMode.equals(creditMode1)) {
            btn_apply.setVisibility(View.GONE);
            btn_cancel.setVisibility(View.VISIBLE);
            loadBillItems();

            long BillKey2 = billRepository.updateBillPaymentDetails(
                    EnterAmount,
                    creditMode1,
                    PaidAmount,
                    barcodeInput.getText().toString(),
                    balanceAmountText.getText().toString(),
                    billNoText.getText().toString(),
                    CashAmount,
                    CreditAmount,
                    CustomerMobileN,
                    SalesType
            );

            finalAmountText.setText(amountText.getText().toString());

            String BillKey = String.valueOf(BillKey2);
            float subtotalAmt = Float.parseFloat(currentTotalView.getText().toString());
            currentTotalView.setText(grandTotalText.getText().toString());
            discountValueText.setText(discountAmountInput.getText().toString());

            String discountAmt = discountAmountInput.getText().toString();
            discountValueText.setText(discountAmt);
            // Text of the paid-amount field, passed last to updateBillTotalsWithVat.
            String vatPercentageId = barcodeInput.getText().toString();

            String[] billTotals0 = billRepository.getBillGrandTotalAndVat(billKey);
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
                    // VAT drops by round(VAT × percent / 100) only when the percent is not 0.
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
            // The credit row carries the balance still owed.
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
        // radioDiscount selects percent mode and radioAmount amount mode; showPercentMode gets the
        // dialog's total only to log it, and discountMode then picks the branch in each
        // applyDiscount overload.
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
        // serverUrl ends as the URL of the last registered row; with no rows it keeps its earlier
        // value.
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

        // Request type 1 is Volley's POST; the stock JSON goes as the form parameter data.
        com.android.volley.Request<String> stringRequest1 = new StringRequest(1, serverUrl + "/api/Andgeneric/Stock/new_stock",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("supplrrr", response);

                        // The answer is only logged; a success or an error changes nothing on this
                        // screen.
                        if (response.contains("success")) {
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("data", extra);
                Log.d("json", String.valueOf(params));
                return params;
            }
        };

        // Timeout of 100000 ms, one retry and a backoff multiplier of 1.
        stringRequest1.setRetryPolicy(new DefaultRetryPolicy(100000, 1, 1f));
        requestQueue.add(stringRequest1);
    }

    /**
     * Shows the discounted grand total as the amount to pay. The bill's VAT is left as it is: the
     * payment takes the discount's share off it.
     *
     * @param v the clicked view
     */
    private void onApplyDiscountClick(View v) {
        try {
            switch (discountMode) {
                case "PER":
                    Log.d("PrintActivity", "onClick: discount mode: " + discountMode);
                    amountText.setText(grandTotalText.getText().toString());
                    // The parsed value is not kept; the parse only makes an empty or non-numeric
                    // percent throw, which the catch turns into a toast.
                    Float.parseFloat(discountPercentInput.getText().toString());
                    amountText.setText(grandTotalText.getText().toString());
                    Toasty.success(this, "applied", Toast.LENGTH_SHORT).show();
                    break;
                case "AMT":
                    Float.parseFloat(discountAmountInput.getText().toString());
                    amountText.setText(grandTotalText.getText().toString());
                    Toasty.success(this, "applied", Toast.LENGTH_SHORT).show();

                    break;
                // In discountMode none this button does nothing and shows no message.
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
        // getBankNames runs at once on the calling thread, because Observable.just takes a ready
        // value; only the later steps move threads, and the list is delivered on the main thread
        // to setBankSpinner.
        disposables.add(
                Observable.just(billRepository.getBankNames())
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                banks -> setBankSpinner(bankSpinner, banks),
                                error -> PrintBarcodeBillActivity.logBankSpinnerError(error)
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
        // rbPartial stores creditMode1 and rbFull stores cashMode; any other id only moves the
        // payment-method spinner back to its first entry.
        if (checkedId == R.id.rbPartial) {
            paymentMode = creditMode1;
        } else if (checkedId == R.id.rbFull) {
            paymentMode = cashMode;
        } else {
            whatsAppCountryCodeSpinner.selectItemByIndex(0);
            return;
        }

        // A change of mode hides the cash and bank sections, clears the paid and cash-due inputs,
        // clears the bank choice and reloads the bank list.
        llCardCash.setVisibility(View.GONE);
        llCashDue.setVisibility(View.GONE);

        discountInputLayout.setVisibility(View.GONE);
        barcodeInput.setText("");
        barcodeInput.setHint("");
        etCashDue.setText("");
        etCashDue.setHint("");

        tilCashDue.setVisibility(View.GONE);
        bankSelectionRow.setVisibility(View.GONE);
        bankSpinner.clearSelectedItem();
        ivShowBankList.setVisibility(View.GONE);
        loadBanks(bankSpinner);
        // The method returns to Cash, matching the first spinner entry selected on the next line.
        paymentMethod = "Cash";
        whatsAppCountryCodeSpinner.selectItemByIndex(0);
    }

    /**
     * @param dialog   the dialog
     * @param keyCode  the pressed key; the back key leaves the screen
     * @param keyEvent the key event
     * @return always false
     */
    private boolean onKeyEvent(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
        // Dialog key listeners receive both the key-down and the key-up, so onBackPressed can run
        // twice for one back press; while backPressBlocked is true both are ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        return false;
    }

    /**
     * Asks whether to cancel the bill. Yes runs confirmAndExit, which deletes the bill's items,
     * removes a customer that was not marked old and restarts MainActivity; No closes only this
     * prompt. Texts follow the LANGUAGE preference.
     */
    private void showCancelDialog(AlertDialog billDialog) {
        View view = LayoutInflater.from(this).inflate(R.layout.cancel_sales_bill, null);

        MaterialTextView txtHeading = view.findViewById(R.id.txtHeading);
        MaterialButton btnYes = view.findViewById(R.id.BtYes);
        MaterialButton btnNo = view.findViewById(R.id.btNo);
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

        btnYes.setOnClickListener((View v) -> confirmAndExit(billDialog, dialog, v));
        btnNo.setOnClickListener((View v) -> dismissDialog2(dialog, v));
        dialog.show();
    }

    /**
     * @param bankList    gets all the bank list
     * @param bankSpinner populates the spinner with banks
     * @param selectedBank the bank to select
     */
    private void populateSpinner(List<String> bankList, PowerSpinnerView bankSpinner, String selectedBank) {
        // The default bank is also resolved into bankName, so a transfer method has a bank before
        // the user picks one, unless the method is Cash when the lookup returns.
        loadBankName(selectedBank);

        List<String> bankListUpper = bankList.stream()
                .map(String::toUpperCase)
                .collect(Collectors.toList());

        // The match ignores case because every item is uppercased before display. indexOf gives -1
        // when the bank is not in the list. selectedBank must not be null, or toUpperCase throws.
        int selectedIndex = bankListUpper.indexOf(selectedBank.toUpperCase());
        bankSpinner.setItems(bankListUpper);
        bankSpinner.selectItemByIndex(selectedIndex);

    }

    /**
     * @param dialog syncs the customers into the server
     */
    private void syncCustomers(AlertDialog dialog) {
        // First step of the server sync: the unsynced customers are posted by postCustomers and
        // the answer goes to handleSyncResult, which marks them synced. Success continues in
        // onSyncFinished; an error dismisses the dialog and returns to MainActivity. postCustomers
        // calls apiService, which loadUserDetails creates.
        Log.d("PrintBarcodeBillAct", "syncCustomers: enter");

        disposables.add(
                Observable.just(billRepository.getUnsyncedCustomers())
                        .subscribeOn(Schedulers.io())
                        .firstOrError()
                        .flatMap(customers -> postCustomers(customers))
                        .map(report -> handleSyncResult(report))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                success -> onSyncFinished(dialog, success),
                                error -> onSyncFailed(dialog, error)
                        )
        );
    }

    /**
     * Error callback of loadSpinnerOptions; it only logs, so the bank list is not shown.
     */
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
        // Only accounts whose USER_ACCOUNT_TYPE is online sync; offline accounts, and a missing
        // key, stop here.
        String accountType = prefs.getString("USER_ACCOUNT_TYPE", "offline");
        if (accountType.equals("online")) {
            Timber.d("saveAndPrint: saving to server");
            saveBillToServer(customerUuids, dialog);
        }
    }

    /**
     * @param selectedBank the selected bank, kept unless the payment method is cash
     */
    private void updateSelectedBankId(String selectedBank) {
        // Called with the result of getBankIdByName from loadBankName.
        bankName = paymentMethod.equals("Cash") ? null : selectedBank;
    }

    /**
     * @param customerId the customer id the caller passes; not read
     * @param dialog  gets the dialog
     */
    private void syncSalesItems(String customerId, AlertDialog dialog) {

        // Posts the unsynced sales items through getCustomers, which calls createSalesOrderItems,
        // and stores the answer with syncSalesOrderItems. It starts from onSyncFinished together
        // with syncSalesOrders, and neither waits for the other. The customerId argument is not
        // read.
        disposables.add(
                Observable.just(billRepository.getUnsyncedSalesItems())
                        .subscribeOn(Schedulers.io())
                        .firstOrError()
                        .flatMap(salesItems -> getCustomers(salesItems))
                        .map(report -> syncSalesOrderItems(report))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                success -> logSyncStatus(success),
                                error -> onSyncItemsError(dialog, error)
                        )
        );
    }

    /**
     * Error callback of loadBankName; it only logs, and bankName keeps its earlier value.
     */
    private static void logSelectedBankIdError(Throwable error) {
        Log.e("PrintBarcodeBillAct", "getSelectedBankId: error: ", error);
    }

    /**
     * @param customerId the customer id the caller passes; not read
     * @param dialog  gets the dialog
     */
    private void syncSalesOrders(String customerId, AlertDialog dialog) {
        // Posts the unsynced sales orders through buildSyncRequest and stores the returned server
        // ids with syncSalesOrdersStatus; an error dismisses the dialog and returns to
        // MainActivity.
        Log.d("PrintBarcodeBillAct", "syncSalesOrders: enter");
        disposables.add(
                Observable.just(billRepository.getUnsyncedSales())
                        .subscribeOn(Schedulers.io())
                        .firstOrError()
                        .flatMap(salesOrders -> buildSyncRequest(salesOrders))
                        .map(res -> syncSalesOrdersStatus(res))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                success -> logSyncStatus(success),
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
        if (cursor.moveToFirst()) {
            // Only the first row is read; the URL is trimmed before /api/ is appended.
            String rawUrl = cursor.getString(cursor.getColumnIndex("URL")).trim();
            uid = cursor.getString(cursor.getColumnIndex("U_ID"));
            apiService = ApiClient.createMobileUserApi(rawUrl + "/api/");
        }
        cursor.close();
        return uid;
    }

    /**
     * @param customerUuid used to store the customers
     * @param dialog       gets the dialog
     */
    private void saveBillToServer(String customerUuid, AlertDialog dialog) {
        // resetCustomerEditMode for the bill's customer is evaluated at once, and only when this
        // stream completes does syncCustomersForDialog start, so an error here stops the sync.
        disposables.add(
                Observable.just(billRepository.resetCustomerEditMode(customerUuid))
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                success -> PrintBarcodeBillActivity.logCustomerEditStatus(success),
                                error -> PrintBarcodeBillActivity.updateCustomerEditMode(error),
                                () -> syncCustomersForDialog(dialog)
                        )
        );
    }

    /**
     * @param customerId stored the customerids into the customerid
     */
    private void setCustomerId(String customerId) {
        // Called by loadUserDetails with the U_ID of the registered user.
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

        // loadBillItems passes the item id, the sold quantity and the bill rate into itemName,
        // transactionDate and currencyRate, so the rates are looked up by item id.
        Cursor rateCursor = billRepository.getItemRates(itemName);
        if (rateCursor == null) {
            return;
        }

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

            // Each stored purchase rate goes last to recordProfit, so one profit record is written
            // per rate row.
            recordProfit(itemNames[index], transactionDate, currencyRate, purchaseRates[index]);
            index++;
        }
    }

    private static void logUserDetailsError(Throwable error) {
        Timber.e(error, "getUserDetails: error: ");
    }

    // Amount labels in the payment summary

    // Payment modes and transaction codes
    private String PAYMENT_MODE_CREDIT = "credit";
    /**
     * Mode strings and codes compared and written by the fifteen-argument applyDiscount; they hold
     * the same text as cashMode, creditMode, defaultOpCode and saleType.
     */
    private String PAYMENT_MODE_CASH = "cash";
    private String DEFAULT_OP_CODE = "OP";
    private String DEFAULT_SALE_TYPE = "S";

    /**
     * Applies the sale to the item records: for each bill row with an item id, updateBillInfo
     * adjusts stock, updateSoldQuantities adds to the sold count and processItemRates records
     * profit. The item arrays are rebuilt from the rows. The applyDiscount overloads call it on
     * their save path, the press-counting ones only once per dialog.
     */
    private void loadBillItems() {
        Cursor cursor  = billRepository.getBillItemsOrdered(billKey);
        if (cursor.getCount() > 0) {
            taxAmounts = new String[cursor.getCount()];
            itemNames = new String[cursor.getCount()];
            itemRateValues = new String[cursor.getCount()];
            quantities = new String[cursor.getCount()];
            itemTotalValues = new String[cursor.getCount()];
            billTotalQuantities = new String[cursor.getCount()];
            billAutoItemIds = new String[cursor.getCount()];
            itemCodes = new String[cursor.getCount()];
            itemIds = new String[cursor.getCount()];
            barcodes = new String[cursor.getCount()];

            int itemIndex = 0;
            while (cursor.moveToNext()) {
                taxAmounts[itemIndex] = cursor.getString(cursor.getColumnIndex("TAX_AMOUNT"));
                itemIds[itemIndex] = cursor.getString(cursor.getColumnIndex("ITEM_ID"));
                itemRateValues[itemIndex] = cursor.getString(cursor.getColumnIndex("RATE"));
                quantities[itemIndex] = cursor.getString(cursor.getColumnIndex("QUANTITY"));
                itemTotalValues[itemIndex] = cursor.getString(cursor.getColumnIndex("TOTAL"));
                billTotalQuantities[itemIndex] = cursor.getString(cursor.getColumnIndex("BILL_TOTQ"));
                billAutoItemIds[itemIndex] = cursor.getString(cursor.getColumnIndex("BILL_AUTO_ITEM_ID"));
                barcodes[itemIndex] = cursor.getString(cursor.getColumnIndex("BARCODE"));

                Log.d("PrintBarcodeBillAct", "updatingStockTable: itemId: " + itemIds[itemIndex]);

                if (itemIds[itemIndex] != null && !itemIds[itemIndex].isEmpty() && !itemIds[itemIndex].equals("")) {
                    Log.d("PrintBarcodeBillAct", "updatingStockTable: itemId: " + itemIds[itemIndex]);
                    updateBillInfo(itemIds[itemIndex], quantities[itemIndex], barcodes[itemIndex]);
                    updateSoldQuantities(itemIds[itemIndex], quantities[itemIndex], itemRateValues[itemIndex]);
                    processItemRates(itemIds[itemIndex], quantities[itemIndex], itemRateValues[itemIndex]);
                }

                itemIndex++;
            }
            cursor.close();
        }
    }

    // Update sold quantities for item
    private void updateSoldQuantities(String itemCode, String newQuantity, String sellingRate) {
        // Adds the sold quantity to each stored ITEM_SOLED_QTY row, a null count counting as 0:
        // stored 7 plus 3 gives 10. Both values go through Integer.parseInt, so a quantity with a
        // decimal part throws.
        Cursor cursor = billRepository.getItemSoldQty(itemCode);
        if (cursor != null) {
            String[] soldQuantities = new String[cursor.getCount()];
            int index = 0;

            while (cursor.moveToNext()) {
                soldQuantities[index] = cursor.getString(cursor.getColumnIndex("ITEM_SOLED_QTY"));
                int newSoldQty = Integer.parseInt(newQuantity) +
                        (soldQuantities[index] != null ? Integer.parseInt(soldQuantities[index]) : 0);

                String updatedItemId = billRepository.updateItemSoldQty(itemCode, String.valueOf(newSoldQty), sellingRate);
                Log.d("updated_item", updatedItemId);
                index++;
            }
            cursor.close();
        }
    }

    /**
     * Cancel button of either dialog: asks for confirmation before the bill is discarded.
     */
    private void onCancelClicked(AlertDialog dialog, View anchorView) {
        showCancelDialog(dialog);
    }

    /**
     * Apply discount based on payment mode
     */
    private void applyDiscount(int[] printStatusFlag, int[] discountAppliedFlag, Button applyBtn, Button cancelBtn,
                               String totalAmt, float totalSGST, float totalCGST, String enableSms,
                               String enableWhatsApp, AlertDialog customAlertDialog, AlertDialog alertDialog, TextView amountTxt, String paidAmount, CardView cardDiscount , View view) {
        // Reached through dispatchApplyDiscount with counters made fresh by
        // showSaveAndPrintDialog. printStatusFlag counts presses with a connected printer and
        // discountAppliedFlag marks the save: the first press saves, every press prints, and the
        // second connected press marks the bill finished, syncs and dismisses alertDialog. Earlier
        // presses return before that dismiss, so the dialog stays open for the next press.
        applyStarted = true;
        if(BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(),this)) {
            printStatusFlag[0]++;
        }
        if (paymentMode.equals(PAYMENT_MODE_CASH)) {
            if (printStatusFlag[0] == 0 && !BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(),this) && discountAppliedFlag[0] == 0
                    || printStatusFlag[0] == 1 && BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(),this) && discountAppliedFlag[0] == 0) {
                discountAppliedFlag[0] = 1;
                applyBtn.setVisibility(View.GONE);
                cancelBtn.setVisibility(View.VISIBLE);
                loadBillItems();
                String finalAmount = amountText.getText().toString();
                finalAmountText.setText(finalAmount);
                // Full payment stores the payable amount as total and paid with "0" balance; the
                // returned id links the credit row.
                String transactionBillId = String.valueOf(billRepository.updateBillPaymentDetails(
                        totalAmt,PAYMENT_MODE_CASH, finalAmountText.getText().toString(), finalAmountText.getText().toString(),
                        "0", billNoText.getText().toString(), totalSGST, totalCGST,
                        enableSms, enableWhatsApp));
                // Taxable amount from the screen, read before the view is overwritten with the
                // grand total.
                float currentGrandTotal = Float.parseFloat(currentTotalView.getText().toString());
                currentTotalView.setText(grandTotalText.getText().toString());
                discountValueText.setText(discountAmountInput.getText().toString());
                Log.d("txtDiscountValue", discountValueText.getText().toString());
                String[] billTotals = billRepository.getBillGrandTotalAndVat(billKey);
                DecimalFormat df = new DecimalFormat("#.00");
                df.setRoundingMode(RoundingMode.CEILING);
                float totalAmount,vat,totalCurrentAmount,currentNewAmount;
                int discountAmount,discountAmt ;

                switch (discountMode) {
                    case "AMT":
                            String disText = discountAmountInput.getText().toString().isEmpty()?"0":discountAmountInput.getText().toString();
                            totalAmount = Float.parseFloat(totalAmt);
                            discountAmt = Math.round(Float.parseFloat(df.format(Float.parseFloat(disText))));
                            discountAmount = discountAmt;
                            float vatPercent = (float) (discountAmount*100)/totalAmount;

                            // Worked example: 10 off 200 is 5 percent, so a taxable 180 loses
                            // round(9) = 9 and becomes 171.
                            int newDiscAmount = Math.round((currentGrandTotal*vatPercent)/100);
                            totalCurrentAmount = currentNewAmount  = currentGrandTotal -  newDiscAmount;
                            Log.d("PrintActivity", "onClick: totalAmt: "+totalAmount+"\n newAmount: "+totalAmt+"\n discountAmt: "+discountAmount+"\n discountAmtt: "+newDiscAmount+"\n discountPercent: "+vatPercent+"\n currentGrandTotal: "+currentGrandTotal+"\n newGrandTotal: "+currentNewAmount);

                            vat = Float.parseFloat(df.format(Float.parseFloat(billTotals[1])));
                            if(discountAmount != 0){
                                float totalWithVat = totalAmount;
                                Log.d("PrintActivity", "onClick: applyBtn: totalWithVat: "+totalWithVat+" vatPercent: "+vatPercent);
                                vat = vat - Math.round((vat * vatPercent)/100);
                                Log.d("PrintActivity", "onClick: applyBtn: vat: "+vat);
                            }
                            String vatAmount = String.valueOf(df.format(vat));
                            // The tax share parameters are reassigned after the payment row is
                            // written, so only updateBillTaxTotals sees the halves of the reduced
                            // VAT.
                            totalSGST = vat / 2;
                            totalCGST = vat / 2;
                            billRepository.updateBillTaxTotals(billId,df.format(totalCurrentAmount),vatAmount,
                                    finalAmountText.getText().toString(), disText,vatAmount,
                                    String.valueOf(totalSGST),String.valueOf(totalCGST));
                            discountValueText.setText(disText);

                        break;

                    case "PER":
                        String percentText = discountPercentInput.getText().toString().isEmpty()?"0":discountPercentInput.getText().toString();
                        int discountPercent = Integer.parseInt(percentText);
                                // Percent discount = round(taxable × percent / 100), and VAT is
                                // cut by the same percent rounded to a whole unit.
                                int fixedDiscountAmount = Math.round((currentGrandTotal*discountPercent)/100);
                                int perAmount = Math.round((Float.parseFloat(totalAmt)*discountPercent)/100);
                                totalCurrentAmount = currentNewAmount  = currentGrandTotal -  fixedDiscountAmount;
                                Log.d("PrintActivity", "onClick: \n newAmount: "+totalAmt+"\n discountPercent: "+discountPercent+"\n discountAmount: "+fixedDiscountAmount+"\n currentGrandTotal: "+currentGrandTotal+"\n newGrandTotal: "+currentNewAmount);
                                float vat1 = Float.parseFloat(billTotals[1]);
                                if(discountPercent!=0){
                                    vat1=vat1 - Math.round(vat1* discountPercent/100);
                                }
                                String fixedDiscountAmountVatAmount = String.valueOf(df.format(vat1));
                            billRepository.updateBillTaxTotals(billId,String.valueOf(df.format(currentNewAmount)),fixedDiscountAmountVatAmount,
                                    finalAmountText.getText().toString(),String.valueOf(perAmount),fixedDiscountAmountVatAmount,
                                    String.valueOf(vat1/2),String.valueOf(vat1/2));
                            discountValueText.setText(percentText);
                        break;
                    case "none":
                        String vatAmt = vatText.getText().toString();
                        String tot = grandTotalText.getText().toString();
                        Log.d("PrintActivity", "onClick: vat: "+vatAmt);
                        totalSGST = Float.parseFloat(vatAmt) / 2;
                        totalCGST = Float.parseFloat(vatAmt) / 2;
                        float vat2 = Float.parseFloat(vatAmt);
                        totalCurrentAmount = currentNewAmount  = Float.parseFloat(tot) - vat2;
                        // Without a discount the payable amount written is netAmountText, the
                        // undiscounted total set by show.
                        billRepository.updateBillTaxTotals(billId,df.format(totalCurrentAmount),vatAmt,
                                netAmountText.getText().toString(),String.valueOf(0.0),vatAmt,
                                String.valueOf(totalSGST),String.valueOf(totalCGST));
                        discountValueText.setText("0.0");
                        break;
                }
                billRepository.insertCredit(transactionBillId,
                        "S", "0", "OP");
                currentTotalView.setText(amountText.getText().toString());
                // The print button appears once the bill has been saved.
                printButton.setVisibility(View.VISIBLE);
            }
            printByFormat();
            if (printStatusFlag[0] != 2) {
                return;
            }
            billRepository.markBillFinished(billId);
            saveAndPrintIfOnline(customerUuid, customerId, customAlertDialog);
        }
        else if(paymentMode.equals(PAYMENT_MODE_CREDIT)) {
            if (printStatusFlag[0] == 0 && !BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(),this) && discountAppliedFlag[0] == 0
                    || printStatusFlag[0] == 1 && BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(),this) && discountAppliedFlag[0] == 0) {
                discountAppliedFlag[0] = 1;
                applyBtn.setVisibility(View.GONE);
                cancelBtn.setVisibility(View.VISIBLE);
                loadBillItems();
                // Partial payment stores the dialog's net amount view and the paid amount passed
                // in, with the balance text.
                long a = billRepository.updateBillPaymentDetails(totalAmt, PAYMENT_MODE_CREDIT, amountTxt.getText().toString(), paidAmount, balanceAmountText.getText().toString(), billNoText.getText().toString(), totalSGST, totalCGST, enableSms, enableWhatsApp);
                finalAmountText.setText(amountText.getText().toString());
                String transactionBillId = String.valueOf(a);
                float currentGrandTotal = Float.parseFloat(currentTotalView.getText().toString());
                currentTotalView.setText(grandTotalText.getText().toString());
                discountValueText.setText(discountAmountInput.getText().toString());
                String disTxt = discountAmountInput.getText().toString();
                discountValueText.setText(disTxt);
                String[] billTotals = billRepository.getBillGrandTotalAndVat(billKey);
                DecimalFormat df = new DecimalFormat("#.00");
                df.setRoundingMode(RoundingMode.CEILING);
                float totalAmount,vat,totalCurrentAmount,currentNewAmount;
                int discountAmount,discountAmt ;
                String disInput;
                switch (discountMode) {
                    case "AMT":
                        disInput = discountAmountInput.getText().toString().isEmpty()?"0":discountAmountInput.getText().toString();
                        totalAmount = Float.parseFloat(totalAmt);
                        discountAmt = Math.round(Float.parseFloat(df.format(Float.parseFloat(disInput))));
                        discountAmount = discountAmt;
                        float vatPercent = (float) (discountAmount*100)/totalAmount;

                        int newDiscAmount = Math.round((currentGrandTotal*vatPercent)/100);
                        currentNewAmount = currentGrandTotal - newDiscAmount;
                        totalCurrentAmount = currentNewAmount;
                        Log.d("PrintActivity", "onClick: totalAmt: "+totalAmount+"\n newAmount: "+totalAmt+"\n discountAmt: "+discountAmount+"\n discountAmtt: "+newDiscAmount+"\n discountPercent: "+vatPercent+"\n currentGrandTotal: "+currentGrandTotal+"\n newGrandTotal: "+currentNewAmount);

                        vat = Float.parseFloat(df.format(Float.parseFloat(billTotals[1])));
                        if(discountAmount != 0){
                            float totalWithVat = totalAmount;
                            Log.d("PrintActivity", "onClick: applyBtn: totalWithVat: "+totalWithVat+" vatPercent: "+vatPercent);
                            vat = vat - Math.round((vat * vatPercent)/100);
                            Log.d("PrintActivity", "onClick: applyBtn: vat: "+vat);
                        }
                        String vatAmt = String.valueOf(df.format(vat));
                        // The paid amount passed in goes last to updateBillTotalsWithVat in every
                        // discount mode of this branch.
                        billRepository.updateBillTotalsWithVat(billId,df.format(totalCurrentAmount),vatAmt, finalAmountText.getText().toString(),
                                disInput,paidAmount);
                        discountValueText.setText(disInput);
                        break;

                    case "PER":
                        String disAmt = discountPercentInput.getText().toString().isEmpty()?"0":discountPercentInput.getText().toString();
                        int discountPercent = Integer.parseInt(disAmt);
                        int fixedDiscountAmount = Math.round((currentGrandTotal*discountPercent)/100);
                        int perAmount = Math.round((Float.parseFloat(totalAmt)*discountPercent)/100);
                        currentNewAmount =  currentGrandTotal -  fixedDiscountAmount;
                        totalCurrentAmount = currentNewAmount;
                                Log.d("PrintActivity", "onClick: \n newAmount: "+totalAmt+"\n discountPercent: "+discountPercent+"\n discountAmount: "+fixedDiscountAmount+"\n currentGrandTotal: "+currentGrandTotal+"\n newGrandTotal: "+currentNewAmount);
                        float vat1 = Float.parseFloat(billTotals[1]);
                        if(discountPercent!=0){
                            vat1 = vat1 - Math.round(vat1 * discountPercent/100);
                        }
                        String fixedDiscountAmountVatAmount = String.valueOf(df.format(vat1));
                        billRepository.updateBillTotalsWithVat(billId,String.valueOf(df.format(totalCurrentAmount)),fixedDiscountAmountVatAmount,
                                finalAmountText.getText().toString(),String.valueOf(perAmount),paidAmount);
                        discountValueText.setText(disAmt);
                        break;
                    case "none":
                        String vatAmt1 = vatText.getText().toString();
                        String tot = grandTotalText.getText().toString();
                        Log.d("PrintActivity", "onClick: vat: "+vatAmt1);
                        float vat2 = Float.parseFloat(vatAmt1);
                        totalCurrentAmount = currentNewAmount  = Float.parseFloat(tot) - vat2;
                        billRepository.updateBillTotalsWithVat(billId,df.format(totalCurrentAmount),vatAmt1,
                                netAmountText.getText().toString(),String.valueOf(0.0),paidAmount);
                        discountValueText.setText("0.0");
                        break;
                }
                billRepository.insertCredit(transactionBillId,
                        DEFAULT_SALE_TYPE, balanceAmountText.getText().toString(), DEFAULT_OP_CODE);
                currentTotalView.setText(balanceAmountText.getText().toString());
                printButton.setVisibility(View.VISIBLE);

            }
            printByFormat();
            if (printStatusFlag[0] != 2) {
                return;
            }
            cardDiscount.setVisibility(View.VISIBLE);
            billRepository.markBillFinished(billId);
            saveAndPrintIfOnline(customerUuid, customerId, customAlertDialog);
        }else {
            Log.d("PrintBarcodeBillAct", "PrintBarcodeBillAct");
            return;
        }

        // Reached only after the second connected press has closed out the bill.
        alertDialog.dismiss();
    }

    /**
     * Back key handler for the payment and print dialogs; returning false lets the dialog handle
     * the key as well.
     */
    private boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        return false;
    }

    /**
     * Close button of the print dialog: shows the progress card, marks the bill finished, syncs
     * for online accounts with the print dialog, and dismisses the payment dialog, without writing
     * a payment.
     */
    private void finishDiscountApply(CardView cardDiscount, AlertDialog customAlertDialog, AlertDialog alertDialog, View view){
        cardDiscount.setVisibility(View.VISIBLE);
        billRepository.markBillFinished(billId);
        saveAndPrintIfOnline(customerUuid, customerId, customAlertDialog);
        alertDialog.dismiss();
    }

    /**
     * Set from the customer_type intent extra for new bills; confirmAndExit keeps the customer
     * only when it is old.
     */
    private String customerType = "";

    /**
     * Save-only path from showSaveAndPrintDialog, called with the progress card, the cancel and
     * close buttons, the bill's net amount, the cash and bank amounts, the bank, the payment code,
     * the payment dialog, the dialog's net amount view, the paid amount, the print dialog and the
     * clicked view. One call saves the payment, discounted totals and credit row, marks the bill
     * finished, shows the print button and dismisses the payment dialog; it does not print.
     */
    private void applyDiscount(CardView cardBanks, Button applyBtn, Button resetBtn, String totalWithoutVat
            , float vatPercent_double, float vatAmountt, String vatTo1, String vatTo2, AlertDialog dialog
            , TextView txtDiscountTypeDisplay, String txtDiscountType, AlertDialog loadingDialog, View v) {

        cardBanks.setVisibility(View.VISIBLE);
        applyStarted = true;
        // With no payment mode a toast is shown, in English or Arabic only, and nothing is saved.
        if (paymentMode.isEmpty()) {
            if (prefs.getString("LANGUAGE", "").equals("ENGLISH"))
                ToastCompat.makeText(PrintBarcodeBillActivity.this, selectPaymentModeMsg, Toast.LENGTH_SHORT).show();
            else if (prefs.getString("LANGUAGE", "").equals("ARABIC"))
                Toast.makeText(PrintBarcodeBillActivity.this, R.string.selectType_A, Toast.LENGTH_SHORT).show();

        } else {
            if (paymentMode.equals(cashMode)) {
                applyBtn.setVisibility(View.GONE);
                resetBtn.setVisibility(View.VISIBLE);

                loadBillItems();

                String status = "";
                finalAmountText.setText(amountText.getText().toString());
                // The returned payment row id, kept as text, links the credit row written after
                // the discount step.
                status = String.valueOf(billRepository.updateBillPaymentDetails(totalWithoutVat, cashMode
                        , finalAmountText.getText().toString(), finalAmountText.getText().toString(), "0"
                        , billNoText.getText().toString(), vatPercent_double, vatAmountt
                        , vatTo1, vatTo2));
                float currntGrandTotal = Float.parseFloat(currentTotalView.getText().toString());
                currentTotalView.setText(grandTotalText.getText().toString());
                discountValueText.setText(discountAmountInput.getText().toString());
                Log.d("txtDiscountValue", discountValueText.getText().toString());
                String[] totalTaxes2 = billRepository.getBillGrandTotalAndVat(billKey);

                float currntTotWithouVat, newGrandTotal;
                DecimalFormat decimalFormat = new DecimalFormat("#.00");
                decimalFormat.setRoundingMode(RoundingMode.CEILING);

                switch (discountMode) {
                    case "AMT":
                        String discountAmtStr, discountAmtFormatted;
                        float discountAmtInt;

                        if (discountAmountInput.getText().toString().isEmpty()) {
                            discountAmtStr = "0";
                            discountAmtInt = Float.parseFloat(discountAmtStr);
                        } else {
                            discountAmtStr = discountAmountInput.getText().toString();
                            discountAmtInt = Float.parseFloat(discountAmtStr);
                        }
                        discountAmtFormatted = decimalFormat.format(discountAmtInt);
                        discountAmtInt = Float.parseFloat(discountAmtFormatted);
                        float totalAmt = Float.parseFloat(totalWithoutVat);
                        // Worked example: 15 off 300 is 5 percent, so a taxable 250 loses
                        // round(12.5) = 13 and becomes 237.
                        int discountAmt = Math.round(discountAmtInt);

                        // Express the fixed discount as a percentage of the amount without VAT
                        float discountPercentAmt = discountAmt * 100;
                        float discountPercent = discountPercentAmt / totalAmt;
                        int discountAmtt = Math.round(currntGrandTotal * discountPercent / 100);
                        float currentGrandTotal = currntGrandTotal;
                        float newGrandTotal2 = currentGrandTotal - discountAmtt;

                        Log.d("PrintActivity", "onClick: totalAmt: " + totalAmt +
                                "\n newAmount: " + totalWithoutVat +
                                "\n discountAmt: " + discountAmt +
                                "\n discountAmtt: " + discountAmtt +
                                "\n discountPercent: " + discountPercent +
                                "\n currentGrandTotal: " + currentGrandTotal +
                                "\n newGrandTotal: " + newGrandTotal2);

                        // The second value from getBillGrandTotalAndVat is reduced by the same percentage,
                        // rounded to a whole unit. For example, 30 less 5% is 30 - 2 = 28.
                        float totalWithVat = Float.parseFloat(decimalFormat.format(Float.parseFloat(totalTaxes2[1])));
                        if (discountAmt != 0) {
                            Log.d("PrintActivity", "onClick: applyBtn: totalWithVat: " + totalWithVat
                                    + " vatPercent: " + discountPercent);
                            totalWithVat = totalWithVat - Math.round(discountPercent * totalWithVat / 100);
                            Log.d("PrintActivity", "onClick: applyBtn: vat: " + totalWithVat);
                        }

                        String vat2 = decimalFormat.format(totalWithVat);
                        // Each tax share is half the reduced VAT, written unformatted.
                        float sgst = totalWithVat / 2;
                        float grandTot = Float.parseFloat(newGrandTotal2 + "");
                        String grandTotalFormatted = decimalFormat.format(grandTot);
                        billRepository.updateBillTaxTotals(billId, grandTotalFormatted, vat2, finalAmountText.getText().toString(), discountAmtStr, vat2, String.valueOf(sgst), String.valueOf(sgst));
                        discountValueText.setText(discountAmtStr);
                        break;
                    case "PER":
                        String discountPercentStr;
                        int discountPercentFloat, discountAmountFloat, discountAmountt;
                        if (discountPercentInput.getText().toString().isEmpty()) {
                            discountPercentStr = "0";
                            discountPercentFloat = Integer.parseInt(discountPercentStr);
                        } else {
                            discountPercentStr = discountPercentInput.getText().toString();
                            discountPercentFloat = Integer.parseInt(discountPercentStr);
                        }

                        // Percent mode: discount = round(taxable × percent / 100), and VAT is cut
                        // by round(VAT × percent / 100) when the percent is not 0.
                        float discountPercentDouble = Float.parseFloat(discountPercentFloat + "");
                        discountAmountFloat = Math.round(currntGrandTotal * discountPercentDouble / 100);
                        discountAmountt = Math.round(Float.parseFloat(totalWithoutVat) * discountPercentDouble / 100);

                        currentGrandTotal = currntGrandTotal;
                        newGrandTotal2 = currentGrandTotal - discountAmountFloat;

                        Log.d("PrintActivity", "onClick: " + "\n newAmount: " +
                                totalWithoutVat + "\n discountPercent: " +
                                discountPercentFloat + "\n discountAmount: " +
                                discountAmountFloat + "\n currentGrandTotal: " +
                                currentGrandTotal + "\n newGrandTotal: " +
                                newGrandTotal2);

                        float vatt = Float.parseFloat(totalTaxes2[1]);
                        if (discountPercentFloat != 0) {
                            vatt = vatt -
                                    Math.round(discountPercentDouble * vatt / 100);
                        }
                        vat2 = decimalFormat.format(vatt);
                        sgst = vatt / 2;
                        grandTot = Float.parseFloat(newGrandTotal2 + "");
                        newGrandTotal = grandTot;
                        grandTotalFormatted = decimalFormat.format(newGrandTotal);
                        billRepository.updateBillTaxTotals(billId, grandTotalFormatted, vat2, finalAmountText.getText().toString(), String.valueOf(discountAmountt), vat2, String.valueOf(sgst), String.valueOf(sgst));
                        discountValueText.setText(discountPercentStr);
                        break;

                    case "none":
                        // Without a discount the net total is the grand total minus the VAT shown
                        String vat = vatText.getText().toString();
                        String grandTotalStr = grandTotalText.getText().toString();
                        Log.d("PrintActivity", "onClick: vat: " + vat);
                        sgst = Float.parseFloat(vat)
                                / 2;
                        currntTotWithouVat = Float.parseFloat(grandTotalStr)
                                - Float.parseFloat(vat);
                        newGrandTotal = currntTotWithouVat;
                        billRepository.updateBillTaxTotals(billId, decimalFormat.format(newGrandTotal)
                                , vat, netAmountText.getText().toString(), String.valueOf(0.0), vat
                                , String.valueOf(sgst), String.valueOf(sgst));

                        discountValueText.setText("0.0");
                        break;
                    default:
                        break;
                }

                // The credit row has a balance of "0", and the bill is marked finished right after
                // it.
                billRepository.insertCredit(status, "S", "0", "OP");
                billRepository.markBillFinished(billId);

                currentTotalView.setText(amountText.getText().toString());
                printButton.setVisibility(View.VISIBLE);
                // The payment dialog closes here; the print dialog stays open for printing.
                dialog.dismiss();

            } else if (paymentMode.equals(creditMode)) {

                applyBtn.setVisibility(View.GONE);
                resetBtn.setVisibility(View.VISIBLE);

                loadBillItems();
                long totalId;
                // Partial payment stores the dialog's net amount view as the paid field's partner
                // and the paid amount passed in, with the balance text.
                totalId = billRepository.updateBillPaymentDetails(totalWithoutVat, creditMode, txtDiscountTypeDisplay
                        .getText().toString(), txtDiscountType, balanceAmountText.getText().toString(),
                        billNoText.getText().toString(), vatPercent_double, vatAmountt
                        , vatTo1, vatTo2);
                finalAmountText.setText(amountText.getText().toString());

                String status2 = String.valueOf(totalId);
                float currntGrandTotal = Float.parseFloat(currentTotalView.getText().toString());
                currentTotalView.setText(grandTotalText.getText().toString());
                discountValueText.setText(discountAmountInput.getText().toString());

                String discountTaxable = discountAmountInput.getText().toString();
                discountValueText.setText(discountTaxable);
                String[] totalTaxes2 = billRepository.getBillGrandTotalAndVat(billKey);

                float discountPercentDouble;
                float newGrandTotal, currntTotWithouVat;

                DecimalFormat decimalFormat = new DecimalFormat("#.00");
                decimalFormat.setRoundingMode(RoundingMode.CEILING);

                switch (discountMode) {
                    case "AMT":
                        String discountAmtStr,
                                discountAmtCurFormated;
                        int discountPercentFloat, discountAmountFloat, discountAmountt;
                        float currentGrandTotal, discountAmtCur;

                        if (discountAmountInput.getText().toString().isEmpty()) {
                            discountAmtStr = "0";
                            discountAmtCur = Float.parseFloat(discountAmtStr);
                        } else {
                            discountAmtStr = discountAmountInput.getText().toString();
                            discountAmtCur = Float.parseFloat(discountAmtStr);
                        }
                        discountAmtCurFormated = decimalFormat.format(discountAmtCur);
                        discountAmtCur = Float.parseFloat(discountAmtCurFormated);
                        float totalAmt = Float.parseFloat(totalWithoutVat);
                        int discountAmt = Math.round(discountAmtCur);

                        // Express the fixed discount as a percentage of the amount without VAT
                        float discountPercentAmt = discountAmt * 100;
                        float discountPercent = discountPercentAmt / totalAmt;
                        int discountAmtt = Math.round(currntGrandTotal * discountPercent / 100);
                        currentGrandTotal = currntGrandTotal;
                        float newGrandTotal2 = currentGrandTotal - discountAmtt;

                        Log.d("PrintActivity", "onClick: totalAmt: " + totalAmt +
                                "\n newAmount: " + totalWithoutVat +
                                "\n discountAmt: " + discountAmt +
                                "\n discountAmtt: " + discountAmtt +
                                "\n discountPercent: " + discountPercent +
                                "\n currentGrandTotal: " + currentGrandTotal +
                                "\n newGrandTotal: " + newGrandTotal2);

                        float totalWithVat = Float.parseFloat(decimalFormat.format(Float.parseFloat(totalTaxes2[1])));
                        if (discountAmt != 0) {
                            Log.d("PrintActivity", "onClick: applyBtn: totalWithVat: " + totalWithVat
                                    + " vatPercent: " + discountPercent);
                            totalWithVat = totalWithVat - Math.round(discountPercent * totalWithVat / 100);
                            Log.d("PrintActivity", "onClick: applyBtn: vat: " + totalWithVat);
                        }

                        String vat2 = decimalFormat.format(totalWithVat);
                        String newGrandTotalFormat = String.valueOf(decimalFormat.format(newGrandTotal2));

                        // The paid amount passed in goes last to updateBillTotalsWithVat.
                        billRepository.updateBillTotalsWithVat(billId, newGrandTotalFormat, vat2, finalAmountText.getText().toString()
                                , discountAmtStr, txtDiscountType);

                        discountValueText.setText(discountAmtStr);
                        break;
                    case "PER":
                        String discountPercentStr;
                        if (discountPercentInput.getText().toString().isEmpty()) {
                            discountPercentStr = "0";
                            discountPercentFloat = Integer.parseInt(discountPercentStr);
                        } else {
                            discountPercentStr = discountPercentInput.getText().toString();
                            discountPercentFloat = Integer.parseInt(discountPercentStr);
                        }

                        discountPercentDouble = Float.parseFloat(discountPercentFloat + "");
                        discountAmountFloat = Math.round(currntGrandTotal * discountPercentDouble / 100);
                        discountAmountt = Math.round(Float.parseFloat(totalWithoutVat) * discountPercentDouble / 100);
                        currentGrandTotal = currntGrandTotal;
                        newGrandTotal2 = currentGrandTotal - discountAmountFloat;

                        Log.d("PrintActivity", "onClick: " + "\n newAmount: " +
                                totalWithoutVat + "\n discountPercent: " +
                                discountPercentFloat + "\n discountAmount: " +
                                discountAmountFloat + "\n currentGrandTotal: " +
                                currentGrandTotal + "\n newGrandTotal: " +
                                newGrandTotal2);

                        float vatt = Float.parseFloat(totalTaxes2[1]);
                        if (discountPercentFloat != 0) {
                            vatt = vatt -
                                    Math.round(discountPercentDouble * vatt / 100);
                        }
                        String totalWithVatFormat = String.valueOf(decimalFormat.format(vatt));

                        String totalWithoutVatFormat = String.valueOf(discountAmountt);
                        currntTotWithouVat = Float.parseFloat(newGrandTotal2 + "");
                        newGrandTotal = currntTotWithouVat;
                        String grandTotalFor = String.valueOf(decimalFormat.format(newGrandTotal));
                        billRepository.updateBillTotalsWithVat(billId, grandTotalFor, totalWithVatFormat,
                                finalAmountText.getText().toString(), totalWithoutVatFormat, txtDiscountType);
                        discountValueText.setText(discountPercentStr);
                        break;

                    case "none":
                        // Without a discount the net total is the grand total minus the VAT shown
                        String vat = vatText.getText().toString();
                        String grandTotalStr = grandTotalText.getText().toString();

                        Log.d("PrintActivity", "onClick: vat: " + vat);

                        currntTotWithouVat = Float.parseFloat(grandTotalStr)
                                - Float.parseFloat(vat);
                        newGrandTotal = currntTotWithouVat;

                        billRepository.updateBillTotalsWithVat(billId, decimalFormat.format(newGrandTotal),
                                vat, netAmountText.getText().toString(), String.valueOf(0.0), txtDiscountType);
                        discountValueText.setText("0.0");
                        break;
                    default:
                        break;
                }

                // The credit row carries the balance still owed.
                billRepository.insertCredit(status2, saleType, balanceAmountText.getText().toString(),
                        defaultOpCode);
                billRepository.markBillFinished(billId);

                currentTotalView.setText(balanceAmountText.getText().toString());
                printButton.setVisibility(View.VISIBLE);
                dialog.dismiss();
            } else {
                Log.d("PrintBarcodeBillAct", "PrintBarcodeBillAct");
            }
            // The sync runs after either branch, and also when the mode matched neither, using the
            // print dialog as the one to dismiss on failure.
            saveAndPrintIfOnline(customerUuid, customerId, loadingDialog);
        }
    }

    /**
     * Success callback of loadBanks; the list then goes to loadSpinnerOptions, which adds the
     * default bank.
     */
    private void setBankSpinner(PowerSpinnerView bankSpinner, List banksList) {
        loadSpinnerOptions(banksList, bankSpinner);
    }

    /**
     * Error callback of loadBanks; it only logs, and the spinner keeps its earlier items.
     */
    private static void logBankSpinnerError(Throwable error) {
        Log.e("PrintBarcodeBillAct", "setBankSpinner: error: ", error);
    }

    /**
     * Wraps the given list, the unsynced sales items from syncSalesItems, in a Request and posts
     * it with createSalesOrderItems under the authorization header.
     */
    private SingleSource<? extends Response> getCustomers(List customerList) {
        return apiService.createSalesOrderItems(authHeader,
                new Request<>(customerList));
    }

    /**
     * Wraps the unsynced customers in a Request and posts them with createCustomers under the
     * authorization header.
     */
    private SingleSource<? extends Response> postCustomers(List customerList) {
        return apiService.createCustomers(authHeader,
                new Request<>(customerList));
    }

    /**
     * Passes the answer to ResultHandler with saveCustomers for success and logSyncError for
     * failure; the Boolean result goes on to onSyncFinished.
     */
    private Boolean handleSyncResult(Response<ApiResponse<List<Customer>>> result) {
        return ResultHandler.handle(result, this::saveCustomers, PrintBarcodeBillActivity::logSyncError);
    }

    /**
     * Starts the next three uploads, sales orders, sales items and stock, without waiting for one
     * another; the loading dialog is left open here.
     */
    private void onSyncFinished(AlertDialog loadingDialog, Boolean status) {
        Log.d("PrintBarcodeBillAct", "syncCustomers: status: " + status);
        syncSalesOrders(customerId, loadingDialog);
        syncSalesItems(customerId, loadingDialog);
        syncStockData();
    }

    /**
     * A failed customer sync closes the dialog and returns to MainActivity without trying the
     * other uploads.
     */
    private void onSyncFailed(AlertDialog loadingDialog, Throwable error) {
        Log.e("PrintBarcodeBillAct", "syncCustomers: error: ", error);
        loadingDialog.dismiss();
        returnToMainScreen();
    }

    // Marks each returned customer as synced; the result is that of the last customer
    private Boolean saveCustomers(Response<ApiResponse<List<Customer>>> result) {
        boolean synced = false;

        // The body is read as the success answer; its data list holds the customers the server
        // accepted.
        var apiResponse = result.body();
        List<Customer> customers = apiResponse.getData();

        for (Customer customer : customers) {
            synced = billRepository.markCustomerSynced(customer);
        }
        return synced;
    }

    /**
     * Logs the parsed server error and reports false.
     */
    private static Boolean logSyncError(Response<ApiResponse<List<Customer>>> result) {
        Log.e("PrintBarcodeBillAct", "syncCustomers: error: " + ApiErrors.parse(result).getMessage());
        return false;
    }

    /**
     * Returns count spaces; 0 or a negative count gives an empty string.
     */
    private String buildSpaces(int count) {
        var builder = new StringBuilder();

        for (int i = 0; i < count; i++) {
            builder.append(" ");
        }

        return builder.toString();
    }

    /**
     * Shows the amount input and adds a watcher that keeps the grand total, payable amount and
     * balance at total minus discount: 500 less 45 gives 455.0. An empty input restores the
     * undiscounted total, and a discount above the total only sets an error and leaves the figures
     * as they were.
     */
    private void showAmountMode() {
        discountPerLayout.setVisibility(View.GONE);
        amountLayout.setVisibility(View.VISIBLE);

        discountAmountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d("PrintActivity", "beforeTextChanged: ");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("PrintActivity", "onTextChanged: ");

                if (discountAmountInput.getText().toString().isEmpty()) {
                    grandTotalText.setText(totalAmountText.getText().toString());
                    amountText.setText(totalAmountText.getText().toString());
                    balanceAmountText.setText(totalAmountText.getText().toString());
                } else {
                    Float discountAmount, totalAmount;
                    discountAmount = Float.valueOf(discountAmountInput.getText().toString());
                    totalAmount = Float.valueOf(totalAmountText.getText().toString());

                    // Error texts exist only for ENGLISH and ARABIC; other languages get no
                    // message.
                    if (discountAmount > totalAmount) {
                        if (prefs.getString("LANGUAGE", "").equals("ENGLISH"))
                            discountAmountInput.setError(getString(R.string.EnterCorrectDiscountValue_E));
                        else if (prefs.getString("LANGUAGE", "").equals("ARABIC"))
                            discountAmountInput.setError(getString(R.string.EnterCorrectDiscountValue_A));
                    } else {
                        // String.valueOf of a Float keeps one decimal at least, so a whole result
                        // shows as 455.0.
                        Float totalCalculation = Float.valueOf(totalAmount - discountAmount);
                        grandTotalText.setText(String.valueOf(totalCalculation));
                        amountText.setText(String.valueOf(totalCalculation));
                        balanceAmountText.setText(String.valueOf(totalCalculation));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Shows the percent input and adds a watcher that keeps the grand total, payable amount and
     * balance at total × (100 − p) / 100, worked in double: 250 at 8 percent gives 230.0. An empty
     * input only sets an error and keeps the last figures, and a percent above 100 is rejected.
     */
    private void showPercentMode(String s) {
        discountPerLayout.setVisibility(View.VISIBLE);
        amountLayout.setVisibility(View.GONE);

        Log.d("PrintBarcodeBillAct", s);

        discountPercentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d("PrintActivity", "beforeTextChanged: ");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("PrintActivity", "onTextChanged: ");

                if (discountPercentInput.getText().toString().isEmpty()) {
                    if (prefs.getString("LANGUAGE", "").equals("ENGLISH"))
                        discountPercentInput.setError(getString(R.string.EnterDiscount_E));
                    else if (prefs.getString("LANGUAGE", "").equals("ARABIC"))
                        discountPercentInput.setError(getString(R.string.EnterDiscount_A));
                } else {
                    Float discountPercent, totalAmount;
                    discountPercent = Float.valueOf(discountPercentInput.getText().toString());
                    totalAmount = Float.valueOf(totalAmountText.getText().toString());

                    if (discountPercent > 100) {
                        if (prefs.getString("LANGUAGE", "").equals("ENGLISH"))
                            discountPercentInput.setError(getString(R.string.EnterCorrectDiscountValue_E));
                        else if (prefs.getString("LANGUAGE", "").equals("ARABIC"))
                            discountPercentInput.setError(getString(R.string.EnterCorrectDiscountValue_A));
                    } else {
                        Float dateTotal = discountPercent;
                        Double totalCalculation = (double) (100 - dateTotal) * (double) totalAmount / 100;
                        grandTotalText.setText(String.valueOf(totalCalculation));
                        amountText.setText(String.valueOf(totalCalculation));
                        balanceAmountText.setText(String.valueOf(totalCalculation));
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Yes in the cancel prompt. Both branches call loadBillItems(billKey), which deletes the
     * bill's item rows and details; when customer_type is not old the customer is deleted by
     * customerUuid as well. Both dialogs close before the screen is replaced.
     */
    private void confirmAndExit(AlertDialog dialog, AlertDialog builderTxt, View v) {
        Log.d("PrintBarcodeBillAct", "onClick: customerType: " + customerType);

        if (customerType.equals("old")) {
            loadBillItems(billKey);
        } else {
            loadBillItems(billKey);
            // A customer created for this bill only is removed again
            boolean deleted = billRepository.deleteCustomer(customerUuid);
            if (deleted) {
                Log.d("PrintBarcodeBillAct", "onClick: deletion success");
            }
        }
        dialog.dismiss();
        builderTxt.dismiss();
        // The activity finishes before MainActivity starts as a new, cleared task.
        finish();
        Intent intent = new Intent(PrintBarcodeBillActivity.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * No in the cancel prompt: closes the prompt and leaves the bill as it is.
     */
    private static void dismissDialog2(AlertDialog dialogBuilder, View view) {
        dialogBuilder.dismiss();
    }


    private Button saveButton, goBackButton;

    private TextView titleTextView;
    private TextView paymentModeLabel, totalAmountText2, grandTotalValueText, discountPerLabel, billNoView;
    private AlertDialog.Builder dialogBuilder1;
    /**
     * Set by loadBillItems(String) for each row read, so it ends with the last row's item name.
     */
    private String itemName;
    // region ListenerRegion


    private void showPaymentDialog(String cusName, String billId) {

        // Builds and shows the payment dialog with its discount controls, full or partial payment,
        // payment method, bank and buttons. onClick passes billAmount as cusName along with the
        // bill id. amountText, balanceAmountText, barcodeInput, discountInputLayout,
        // grandTotalText and the discount inputs are rebound to this dialog's views, and the later
        // payment steps read them. Back presses stay blocked until onCloseClick.
        backPressBlocked = true;

        View view = LayoutInflater.from(this).inflate(R.layout.add_sales_pay_dialog, null);

        CardView progressCardView = view.findViewById(R.id.progress_card);

        //discount change purpose
        billNoView = view.findViewById(R.id.etnettotal_new);
        discountPerLayout = view.findViewById(R.id.llPer);
        amountLayout = view.findViewById(R.id.llAmount);
        discountRadioGroup = view.findViewById(R.id.rgDiscount);
        discountPerRadio = view.findViewById(R.id.radioDiscount);
        discountAmountRadio = view.findViewById(R.id.radioAmount);
        discountPerLabel = view.findViewById(R.id.txtDiscountPer);
        discountPercentInput = view.findViewById(R.id.etDiscountValuePer);
        discountLabel = view.findViewById(R.id.txtDiscount);
        totalLabel = view.findViewById(R.id.txtTotal);
        totalAmountText = view.findViewById(R.id.txtTotalValue);
        grandTotalLabel = view.findViewById(R.id.txtGrandTotal);
        discountAmountInput = view.findViewById(R.id.etDiscountValue);
        grandTotalText = view.findViewById(R.id.etGrandTotal);
        applyButton = view.findViewById(R.id.byPay);
        salesItemRows = new ArrayList<>();

        cancelButton = view.findViewById(R.id.btCancel);
        goBackButton = view.findViewById(R.id.btGoBack);
        saveButton = view.findViewById(R.id.btSave);
        editButton = view.findViewById(R.id.edit_btn);
        dialogBuilder1 = new AlertDialog.Builder(this);

        Button closeButton = view.findViewById(R.id.btClose);

        Button saveButton_btn_save = view.findViewById(R.id.btn_save);
        // The extra save button exists only for POS bills; it leads to submitPayment.
        if (billType.equals("pos")){
            saveButton_btn_save.setVisibility(View.VISIBLE);
        }else {
            saveButton_btn_save.setVisibility(View.GONE);
        }


        PowerSpinnerView bankSpinner = view.findViewById(R.id.payment_mode_spinner);
        PowerSpinnerView bankmodeSpinner = view.findViewById(R.id.bank_spinner);
        MaterialCardView bankSpinnerLayout = view.findViewById(R.id.bank_spinner_layout);
        LinearLayout cashAmountLayout = view.findViewById(R.id.cash_amount_layout);
        MaterialTextView cashAmountLabel = view.findViewById(R.id.cash_amount_label);
        MaterialTextView cashAmountValue = view.findViewById(R.id.cash_amount_value);
        TextInputLayout bankAmountLayout = view.findViewById(R.id.bank_amount_input_layout);
        TextInputEditText bankAmountField = view.findViewById(R.id.bank_amount_input_field);
        LinearLayout paidAmountLayout = view.findViewById(R.id.total_amount_layout);
        LinearLayout balanceAmountLayout = view.findViewById(R.id.balance_amount_layout);
        MaterialTextView errorText = view.findViewById(R.id.error_text);


        // The payment-method spinner gets the three labels that applyPaymentModeUi switches on.
        bankSpinner.setItems(buildPaymentModes());
        discountInputLayout = view.findViewById(R.id.txtInputPaidAmount);
        barcodeInput = view.findViewById(R.id.etPaidAmount);
        paymentModeLabel = view.findViewById(R.id.txtPaymentMode);
        partialPaymentRadio = view.findViewById(R.id.rbPartial);
        cashRadio = view.findViewById(R.id.rbFull);
        balanceLabel = view.findViewById(R.id.text_Balance);
        amountText = view.findViewById(R.id.txt_T_Amount);
        paymentRadioGroup = view.findViewById(R.id.rbGru);
        balanceAmountText = view.findViewById(R.id.txtBalanceAmount);
        totalAmountText2 = view.findViewById(R.id.tv_tAmount);
        grandTotalValueText = view.findViewById(R.id.tv_GTotal);
        netTotalLabel2 = view.findViewById(R.id.txt_T_Total);


        // A non-null cursor from getCustomerBillCursor hides partial payment, so only full payment
        // is offered.
        if (billRepository.getCustomerBillCursor(cusName,billId) != null){

            Log.d("dfgh","ll");
            partialPaymentRadio.setVisibility(View.GONE);

        }else {
            partialPaymentRadio.setVisibility(View.VISIBLE);

        }



        // The radio group's listener is attached further down, so this preselection does not reach
        // it and paymentMode is set by hand.
        cashRadio.setChecked(true);
        paymentMode = cashMode;

        // Picks in the payment-method spinner go to applyPaymentModeUi with the dialog's amount,
        // bank and balance views.
        bankSpinner.setOnSpinnerItemSelectedListener((int index, String label, int position, String value) ->
                applyPaymentModeUi(errorText, bankAmountField, cashAmountValue, paidAmountLayout,
                        bankmodeSpinner, cashAmountLayout, cashAmountLabel, balanceAmountLayout,
                        bankSpinnerLayout, bankAmountLayout, index, label, position, value));
        bankmodeSpinner.setOnSpinnerItemSelectedListener((OnSpinnerItemSelectedListener<String>) (oldIndex, oldItem, newIndex, newItem) ->
                handleCustomerTypeSelected(errorText, oldIndex, oldItem, newIndex, newItem));
        // Touching either amount field swaps the 0.0 hint to that field after a short delay.
        bankAmountField.setOnTouchListener((v, event) -> clearHint(bankAmountLayout, bankAmountField, v, event));
        barcodeInput.setOnTouchListener((v, event) -> onTouchEvent(bankAmountField, v, event));


        // Every amount view starts from netAmountText, the undiscounted total set by show.
        billNoView.setText(netAmountText.getText().toString());
        totalAmountText.setText(netAmountText.getText().toString());
        grandTotalText.setText(netAmountText.getText().toString());
        amountText.setText(netAmountText.getText().toString());
        cashAmountValue.setText(netAmountText.getText().toString());
        balanceAmountText.setText(amountText.getText().toString());


        // Delete clears the whole paid amount rather than one character; returning false lets the
        // field handle the key as well.
        barcodeInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    barcodeInput.setText("");
                }
                return false;
            }
        });
        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {

            discountPerRadio.setText(R.string.perEnglish);
            discountAmountRadio.setText(R.string.AmountEnglish);
            totalAmountText2.setText(R.string.TotalEnglish);
            grandTotalValueText.setText(R.string.Grand_Total_English);
            applyButton.setText(R.string.ApplyEnglish);
            paymentModeLabel.setText(R.string.PaymentModeEnglish);
            cashRadio.setText(R.string.FullPaymentEnglish);
            partialPaymentRadio.setText(R.string.PartialPaymentEnglish);
            netTotalLabel2.setText(R.string.NetAmountEnglish);
            barcodeInput.setHint(R.string.PaidAmountEnglish);
            balanceLabel.setText(R.string.BalanceAmountEnglish);
            cancelButton.setText(R.string.CancelEnglish);
            goBackButton.setText(R.string.GoBackEnglish);

            // English POS bills hide partial payment and label the button SavePrint; other bills,
            // and a null billType, get Next.
            if (billType != null) {
                if (billType.equals("pos")) {

                    partialPaymentRadio.setVisibility(View.GONE);
                    saveButton.setText("SavePrint");
                } else {
                    saveButton.setText("Next");
                }
            } else {
                saveButton.setText("Next");
            }

            cashRadio.setChecked(true);
            paymentMode = cashMode;

            // Preselects the first method, Cash.
            bankSpinner.selectItemByIndex(0);

            dialogBuilder1.setTitle("Pay");

            discountPerLabel.setText(R.string.Discount_inEnglish);
            discountLabel.setText(R.string.Discount_in_AmountEnglish);

        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {

            discountPerRadio.setText(R.string.perArabic);
            discountAmountRadio.setText(R.string.AmountArabic);
            totalAmountText2.setText(R.string.TotalArabic);
            grandTotalValueText.setText(R.string.Grand_Total_Arabic);
            applyButton.setText(R.string.ApplyArabic);
            paymentModeLabel.setText(R.string.PaymentModeArabic);
            cashRadio.setText(R.string.FullPaymentArabic);
            partialPaymentRadio.setText(R.string.PartialPaymentArabic);
            netTotalLabel2.setText(R.string.NetAmountArabic);
            barcodeInput.setHint(R.string.PaidAmountArabic);
            balanceLabel.setText(R.string.BalanceAmountArabic);
            cancelButton.setText(R.string.CancelArabic);
            goBackButton.setText(R.string.GoBackArabic);

            saveButton.setText(R.string.NextArabic);

            dialogBuilder1.setTitle(R.string.AddDiscountArabic);

            discountPerLabel.setText(R.string.Discount_inArabic);
            discountLabel.setText(R.string.Discount_in_AmountArabic);

        }


        // Discount radio changes set discountMode and show the matching input.
        discountRadioGroup.setOnCheckedChangeListener((group, checkedId) -> onDiscountModeChanged(group, checkedId));


        // Apply copies the discounted grand total into the payable amount.
        applyButton.setOnClickListener(v -> onApplyDiscountClick(v));

        barcodeInput.addTextChangedListener(new TextWatcher() {
                                                public void afterTextChanged(Editable s) {
                                                }

                                                public void beforeTextChanged(CharSequence s, int start,
                                                                              int count, int after) {
                                                }

                                                @SuppressLint("SetTextI18n")
                                                public void onTextChanged(CharSequence s, int start,
                                                                          int before, int count) {

                                                    // Keeps the balance at net − paid − bank as the paid
                                                    // amount is typed: 100 payable with 30 paid and 20
                                                    // by bank shows 50.00, rounded up at the second
                                                    // decimal. Paid above payable shows an error and a
                                                    // balance of 0; an empty or zero paid amount resets
                                                    // the cash and balance views to netAmountText.
                                                    Editable allSalesEditable = barcodeInput.getText();
                                                    Objects.requireNonNull(allSalesEditable);
                                                    String allSales = allSalesEditable.toString()
                                                            .trim();
                                                    float paymentAmount = 0;
                                                    if (!allSales.isEmpty())
                                                        paymentAmount = Float.parseFloat(allSales);


                                                    if (paymentAmount > 0) {
                                                        float netAmount = Float.parseFloat(
                                                                amountText.getText().toString().trim());

                                                        if (paymentAmount > netAmount) {
                                                            if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {

                                                                discountInputLayout.setError("Paid amount should less than Net amount");


                                                            } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {

                                                                barcodeInput.setError(" من المبلغ الصافي المبلغ المدفوع يجب أن يكون أقل ");
                                                            } else {
                                                                // Other languages leave the balance untouched
                                                                return;
                                                            }
                                                            balanceAmountText.setText("0");
                                                        } else {
                                                            discountInputLayout.setErrorEnabled(false);


                                                            Editable allSalesDiscountEditable = bankAmountField.getText();
                                                            Objects.requireNonNull(allSalesDiscountEditable);
                                                            String allSalesDiscount = allSalesDiscountEditable.toString()
                                                                    .trim();
                                                            float discount = 0;
                                                            if (!allSalesDiscount.isEmpty())
                                                                discount = Float.parseFloat(allSalesDiscount);


                                                            // The bank field's amount is also taken off the
                                                            // balance.
                                                            Float balanceAmount = netAmount - paymentAmount;
                                                            balanceAmount -= discount;

                                                            String ss = String.valueOf(balanceAmount);

                                                            DecimalFormat format = new DecimalFormat("#.00");
                                                            format.setRoundingMode(RoundingMode.CEILING);
                                                            balanceAmountText.setText(format.format(balanceAmount));
                                                        }
                                                    } else {
                                                        cashAmountValue.setText(netAmountText.getText().toString());
                                                        balanceAmountText.setText(netAmountText.getText().toString());
                                                    }


                                                }
                                            }
        );

        bankAmountField.addTextChangedListener(new TextWatcher() {
                                                   public void afterTextChanged(Editable s) {
                                                   }

                                                   public void beforeTextChanged(CharSequence s, int start,
                                                                                 int count, int after) {
                                                   }


                                                   @SuppressLint("SetTextI18n")
                                                   public void onTextChanged(CharSequence s, int start,
                                                                             int before, int count) {

                                                       // Mirror of the paid-field watcher for the bank
                                                       // amount; in full payment it also shows the
                                                       // remaining cash share, so 100 payable with 40 by
                                                       // bank shows 60.00 as cash.
                                                       Editable allSalesEditable = bankAmountField.getText();
                                                       Objects.requireNonNull(allSalesEditable);
                                                       String allSales = allSalesEditable.toString()
                                                               .trim();
                                                       float paymentAmount = 0;
                                                       if (!allSales.isEmpty())
                                                           paymentAmount = Float.parseFloat(allSales);


                                                       if (paymentAmount > 0) {
                                                           float netAmount = Float.parseFloat(
                                                                   amountText.getText().toString().trim());

                                                           if (paymentAmount > netAmount) {
                                                               if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {

                                                                   bankAmountLayout.setError("Paid amount should less than Net amount");


                                                               } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {

                                                                   bankAmountField.setError(" من المبلغ الصافي المبلغ المدفوع يجب أن يكون أقل ");
                                                               } else {
                                                                   // Other languages leave the balance untouched
                                                                   return;
                                                               }
                                                               balanceAmountText.setText("0");
                                                           } else {
                                                               bankAmountLayout.setErrorEnabled(false);


                                                               Editable allSalesDiscountEditable = barcodeInput.getText();
                                                               Objects.requireNonNull(allSalesDiscountEditable);
                                                               String allSalesDiscount = allSalesDiscountEditable.toString()
                                                                       .trim();
                                                               float discount = 0;
                                                               if (!allSalesDiscount.isEmpty())
                                                                   discount = Float.parseFloat(allSalesDiscount);


                                                               Float balanceAmount = netAmount - paymentAmount;
                                                               balanceAmount -= discount;


                                                               DecimalFormat format = new DecimalFormat("#.00");
                                                               format.setRoundingMode(RoundingMode.CEILING);
                                                               balanceAmountText.setText(format.format(balanceAmount));

                                                               // Only full payment shows the remaining amount as
                                                               // the cash share.
                                                               if (paymentMode.equals(cashMode)) {
                                                                   cashAmountValue.setText(format.format(balanceAmount));
                                                               }
                                                           }
                                                       } else {
                                                           cashAmountValue.setText(netAmountText.getText().toString());
                                                           balanceAmountText.setText(netAmountText.getText().toString());
                                                       }


                                                   }
                                               }
        );


        // Radio Button Click Event On Payment Lay Click
        BarcodeBillCheckedListener paymentModeListener = new BarcodeBillCheckedListener(this, cashAmountLayout, paidAmountLayout, bankAmountField, bankAmountLayout, balanceAmountLayout, bankmodeSpinner, bankSpinnerLayout, bankSpinner);

        // Full or partial payment changes go to BarcodeBillCheckedListener with the dialog's cash,
        // paid, bank and balance views.
        paymentRadioGroup.setOnCheckedChangeListener(paymentModeListener);

        // Not cancelable, so only the dialog's own buttons close it.
        dialogBuilder1.setView(view).setCancelable(false);
        AlertDialog dialogu = dialogBuilder1.create();
        dialogu.setCancelable(false);
        dialogu.show();

        // The bank list is loaded after the dialog is shown; the default bank also fills bankName.
        loadBanks(bankmodeSpinner);


        // The back key reaches onBackPressed, which does nothing while backPressBlocked is true.
        dialogu.setOnKeyListener((dialog, keyCode, event) -> onDialogKey(dialog, keyCode, event));

        // Close marks the bill finished and syncs without writing a payment.
        closeButton.setOnClickListener(v -> completeDiscountApply(progressCardView, dialogu, v));

        // Next validates the payment and opens the print dialog, or saves and prints POS bills
        // directly.
        saveButton.setOnClickListener(v ->
                onNextClicked(cashAmountValue, bankAmountField, errorText, bankAmountLayout, dialogu, closeButton, progressCardView, v));


        //do the save button in pos billing settings
        saveButton_btn_save.setOnClickListener(v ->
                submitPayment(cashAmountValue, bankAmountField, errorText, bankAmountLayout, progressCardView, dialogu, closeButton, v));

        // Edit unblocks the back key, runs resetStockTable after a POS save, and goes back.
        editButton.setOnClickListener(v -> onCloseClick(v));


        // Go back closes the payment dialog only.
        goBackButton.setOnClickListener(v -> dismissDialog(dialogu, v));

        cancelButton.setOnClickListener(v -> onCancelClicked(dialogu, v));
    }

    // endregion


    // region SaveSalesOrderItems
    private Boolean saveSalesOrderItems(Response result) {
        // For each sales item the server returned, the local bill number is found from its server
        // sales id and the item row synced; the result is that of the last item, and false when
        // the list is empty.
        boolean status = false;
        for (SalesOrderItem salesOrderItem : (List<SalesOrderItem>) ((ApiResponse) result.body()).getData()) {
            salesOrderItem.setBillNo(billRepository.getBillNoByServerBillId(salesOrderItem.getServerSalesId().toString()));
            status = billRepository.syncBillItem(salesOrderItem);
        }
        return status;
    }
    // endregion

    // region RecordProfit
    private void recordProfit(String billNo, String quantity, String costPrice,
                              String rate) {
        // processItemRates passes the item id, the quantity, the bill's selling rate and a stored
        // purchase rate, so costPrice holds the selling rate and rate the purchase rate. Profit is
        // (selling − purchase) × quantity when selling is higher: 12 over 10 for 3 units gives
        // 6.0; otherwise 0.0. With no purchase rate, "0" goes in place of the rate and the profit.
        // Blank or single-space rates count as 0, and the quantity must parse as a float.
        float purchasePrice;
        float sellRate;
        if (rate != null && !rate.isEmpty() && !rate.equals(" ")) {
            purchasePrice = Float.parseFloat(rate);
        } else {
            purchasePrice = 0;
        }
        if (costPrice != null && !costPrice.isEmpty() && !costPrice.equals(" ")) {
            sellRate = Float.parseFloat(costPrice);
        } else {
            sellRate = 0;
        }
        float quantityFloat = Float.parseFloat(quantity);

        if (purchasePrice == 0) {
            billRepository.updateBillItemSales(billKey, billNo, "0", costPrice,
                    quantity, "0");
        } else if (sellRate > purchasePrice) {
            float profit = (sellRate - purchasePrice) * quantityFloat;
            Log.d("PROFIT", String.valueOf(profit));
            billRepository.updateBillItemSales(billKey, billNo, rate, costPrice, quantity, String.valueOf(profit));
        } else {
            billRepository.updateBillItemSales(billKey, billNo, rate, costPrice, quantity, String.valueOf(0.0F));

        }
    }
    // endregion


    // region load selected bill items
    private void loadBillItems(String billNo) {

        // Used by confirmAndExit to discard the bill: each item row read is deleted with
        // deleteBillItem, and deleteBillDetails(billKey) runs on each pass. Names are resolved
        // into itemName on the way, from BILL_ITEM_OTHER_NAME for rows without an item id and from
        // the item table otherwise, and the rate is read by column position 5. itemRows is cleared
        // first.
        Cursor billCursor = billRepository.getBillItemsByBillNo2(billNo);

        if (billCursor.getCount() > 0) {
            itemRows.clear();
            taxAmounts = new String[billCursor.getCount()];
            itemNames = new String[billCursor.getCount()];
            itemRateValues = new String[billCursor.getCount()];
            quantities = new String[billCursor.getCount()];
            itemTotalValues = new String[billCursor.getCount()];
            billTotalQuantities = new String[billCursor.getCount()];
            billAutoItemIds = new String[billCursor.getCount()];
            itemCodes = new String[billCursor.getCount()];
            itemIds = new String[billCursor.getCount()];

            int index = 0;
            while (billCursor.moveToNext()) {
                taxAmounts[index] = billCursor.getString(
                        billCursor.getColumnIndex("TAX_AMOUNT"));
                itemRateValues[index] = billCursor.getString(5);
                quantities[index] = billCursor.getString(
                        billCursor.getColumnIndex("QUANTITY"));
                itemTotalValues[index] = billCursor.getString(
                        billCursor.getColumnIndex("TOTAL"));
                billTotalQuantities[index] = billCursor.getString(
                        billCursor.getColumnIndex("BILL_TOTQ"));
                billAutoItemIds[index] = billCursor.getString(
                        billCursor.getColumnIndex("BILL_AUTO_ITEM_ID"));
                itemIds[index] = billCursor.getString(
                        billCursor.getColumnIndex("ITEM_ID"));


                if (itemIds[index] == null || itemIds[index].equals("")
                    || itemIds[index] == "" || itemIds[index] == null) {
                itemName = billCursor.getString(
                        billCursor.getColumnIndex("BILL_ITEM_OTHER_NAME"));
                }else{
                    if (!itemIds[index].isEmpty() || !itemIds[index].equals("") || itemIds[index] != null
                            || itemIds[index] != "" || itemIds[index] != null) {
                    Cursor cursor1 = billRepository.getItemCursorById(
                            itemIds[index]);
                    if (cursor1 != null) {
                        cursor1.moveToNext();
                        itemName = cursor1.getString(cursor1.getColumnIndex("NAME"));
                        cursor1.close();
                    }

            }
                }
                Log.d("PrintBarcodeBillAct", billRepository.deleteBillItem(billAutoItemIds[index]));
                Log.d("PrintBarcodeBillAct", billRepository.deleteBillDetails(billKey));


                index++;
            }
        }
        // Closed after the loop, also when the bill had no rows.
        billCursor.close();

    }
    // endregion


    // region syncSalesOrderItems
    private Boolean syncSalesOrderItems(Response result) {
        // Passes the answer to ResultHandler with saveSalesOrderItems for success and
        // logSyncError2 for failure.
        return ResultHandler.handle(result, this::saveSalesOrderItems, PrintBarcodeBillActivity::logSyncError2);
    }

    /**
     * Logs the parsed server error for the sales item upload and reports false.
     */
    private static Boolean logSyncError2(Response result) {
        Log.e("PrintBarcodeBillAct", "syncSalesOrderItems: error: " + ApiErrors.parse(result).getMessage());
        return false;
    }
    // endregion

    // region loadSpinnerOptions
    private void loadSpinnerOptions(List<String> bankList, PowerSpinnerView bankSpinner) {
        // The default bank name is evaluated at once, and populateSpinner then shows the list with
        // that bank selected.
        disposables.add(Observable.just(billRepository.getDefaultBankName()).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(defaultBankName -> {
            populateSpinner(bankList, bankSpinner, defaultBankName);
        }, PrintBarcodeBillActivity::logDefaultBankError));
    }
    // endregion




	private String[] itemId, qtyText, rateText, totalText, taxStr, billTotalQty, billItemId, itemCode;

	/**
	 * Views bound in onCreate that show fills: the bill date, the bill number prefix and the grand
	 * total.
	 */
	private TextView dateText, phoneView, billNoPrefixText, grandTotalText2;


	/**
	 * Balance row shown only for sale returns, where show fills the paid and balance amounts.
	 */
	private RelativeLayout balanceLayout;

	/**
	 * The pos intent extra; the text yes makes the pay button save and print at once in onClick.
	 */
	private String posEnabled;

	private String itemServerId;
    // counts the successful printer checks; two of them close the screen

	private int printRequestCode = 4;
	private int deviceRequestCode = 6;

	/**
	 * Public static entry that lets code outside this class reach the private
	 * onPaymentModeChanged; the arguments pass through in the same order.
	 */
	public static void dispatchPaymentModeChanged(PrintBarcodeBillActivity activity, LinearLayout singleInputLayout,
			LinearLayout singleSpinnerLayout, TextInputEditText cashText, TextInputLayout bankTransferText,
			LinearLayout dualInputLayout, PowerSpinnerView bankSpinner, MaterialCardView cashCard,
			PowerSpinnerView spinnerPaymentMode, RadioGroup radioGroup, int index) {
		activity.onPaymentModeChanged(singleInputLayout, singleSpinnerLayout, cashText, bankTransferText,
				dualInputLayout, bankSpinner, cashCard, spinnerPaymentMode, radioGroup, index);
	}

	/**
	 * The save-and-print button's entry (PrintBarcodeBillClickListener): the bill is settled and
	 * printed through applyDiscount with the state the listener captured.
	 */
	public static void dispatchApplyDiscount(PrintBarcodeBillActivity activity, int[] printStatusFlag,
			int[] discountAppliedFlag, Button applyBtn, Button cancelBtn, String totalAmt, float cashAmount,
			float bankAmount, String bankId, String payCode, AlertDialog customAlertDialog, AlertDialog alertDialog,
			TextView amountTxt, String paidAmount, CardView cardDiscount, View view) {
		// The arguments pass through in order, so the cash and bank amounts land in the parameters
		// the overload calls totalSGST and totalCGST.
		activity.applyDiscount(printStatusFlag, discountAppliedFlag, applyBtn, cancelBtn, totalAmt, cashAmount,
				bankAmount, bankId, payCode, customAlertDialog, alertDialog, amountTxt, paidAmount, cardDiscount, view);
	}

	/**
	 * These labels must match the cases in applyPaymentModeUi and the equals checks in
	 * onNextClicked and submitPayment; any other text falls to the default there.
	 */
	private List<String> buildPaymentModes() {
		List<String> modes = new ArrayList<>();
		modes.add("Cash");
		modes.add("Bank Transfer");
		modes.add("Cash + Bank Transfer");
		return modes;
	}

	/**
	 * A failed sales item upload closes the dialog and returns to MainActivity.
	 */
	private void onSyncItemsError(AlertDialog dialog, Throwable error) {
		Log.e("PrintBarcodeBillAct", "syncSalesOrderItems: error: ", error);
		dialog.dismiss();
		returnToMainScreen();
	}

	/**
	 * The bank label is resolved through billRepository.helper.getBankIdByName, and the result
	 * goes to updateSelectedBankId.
	 */
	private void loadBankName(String bankId) {
		disposables.add(Observable.just(billRepository.helper.getBankIdByName(bankId))
				.subscribeOn(Schedulers.computation())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(name -> updateSelectedBankId(name), e -> logSelectedBankIdError(e)));
	}

	/**
	 * Wraps the unsynced sales orders in a Request and posts them with createSalesOrders under the
	 * authorization header.
	 */
	private SingleSource<? extends Response> buildSyncRequest(List items) {
		return apiService.createSalesOrders(authHeader, new Request<>(items));
	}

	/**
	 * Reads the registered user on a computation thread, creates apiService and stores the U_ID as
	 * customerId. onCreate starts it; the sync requests call apiService, which stays null until
	 * this has run.
	 */
	private void loadUserDetails() {
		Timber.d("getUserDetails: enter");
		disposables.add(Observable.just(billRepository.getRegisteredUsers())
				.subscribeOn(Schedulers.computation())
				.observeOn(Schedulers.computation())
				.map(c -> readUserId(c))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(id -> setCustomerId(id), e -> logUserDetailsError(e)));
	}

	/**
	 * For each sales order the server returned, the local customer uuid is looked up from its
	 * server id and name, and the bill gets its server id; the result is that of the last order,
	 * and false for an empty list.
	 */
	private Boolean applySalesOrders(Response response) {
		boolean result = false;
		for (SalesOrder so : (List<SalesOrder>) ((ApiResponse) response.body()).getData()) {
			so.setCustomerUUID(billRepository.getCustomerUuid(so.getCustomerServerId(), so.getCustomerName()));
			result = billRepository.updateBillServerId(so);
		}
		return result;
	}

	/**
	 * Reads the company details; when there are several rows the last one wins, and addressLine3
	 * comes from the CR_NO column. Any exception is ignored, so the fields keep their earlier
	 * values.
	 */
	private void loadCompanyDetails() {
		Cursor companyCursor;
		try {
			companyCursor = billRepository.getCompanyDetails();

			if (companyCursor.getCount() > 0) {
				while (companyCursor.moveToNext()) {
					companyName = companyCursor.getString(companyCursor.getColumnIndex("COMPANY_NAME"));
					brandName = companyCursor.getString(companyCursor.getColumnIndex("COMPANY_NAME_TWO"));
					addressLine1 = companyCursor.getString(companyCursor.getColumnIndex("ADDRESS_ONE"));
					addressLine2 = companyCursor.getString(companyCursor.getColumnIndex("ADDRESS_TWO"));
					addressLine3 = companyCursor.getString(companyCursor.getColumnIndex("CR_NO"));
				}
			}
		} catch (Exception ignored) {}
	}

	/**
	 * Logs the parsed server error for the sales order upload and reports false.
	 */
	private static Boolean logSyncOrdersError(Response response) {
		Log.e("PrintBarcodeBillAct", "syncSalesOrders: error: " + ApiErrors.parse(response).getMessage());
		return Boolean.FALSE;
	}

	/**
	 * Hands the item id, the quantity and the barcode to adjustStock; loadBillItems calls it for
	 * each item with an id.
	 */
	private void updateBillInfo(String first, String second, String third) {
		billRepository.adjustStock(first, second, third);
	}

	/**
	 * Passes the answer to ResultHandler with applySalesOrders for success and logSyncOrdersError
	 * for failure.
	 */
	private Boolean syncSalesOrdersStatus(Response response) {
		return ResultHandler.handle(response, r -> applySalesOrders(r), r -> logSyncOrdersError(r));
	}

	/**
	 * Builds one JSON object per opening and closing date row and posts the array with
	 * postNewStock. reg_id is the last registered U_ID, item_id the server item id or the local
	 * id, issue_qty, s_qty and op_qty are indexes 0, 1 and 2 of getOpeningClosingTotals, and
	 * opening_stock and closing_stock come from the first getOpeningClosing row or stay null. A
	 * null date cursor posts nothing.
	 */
	private void syncStockData() {
		JSONObject jsonResponse;
		Cursor regCursor2 = billRepository.getRegisterDetailCursor();
		if (regCursor2.getCount() > 0) {
			while (regCursor2.moveToNext()) {
				userId = regCursor2.getString(regCursor2.getColumnIndex("U_ID"));
				Log.d("uid", userId);
			}
			regCursor2.close();
		}

		String itemIdValue;
		JSONArray jsonArray = new JSONArray();
		Cursor dateCursor = billRepository.getOpeningClosingDates();

		if (dateCursor != null) {
			stockDates = new String[dateCursor.getCount()];
			stockItemIds = new String[dateCursor.getCount()];
			int i = 0;

			while (dateCursor.moveToNext()) {
				stockItemIds[i] = dateCursor.getString(dateCursor.getColumnIndex("CO_ITEM_ID"));
				stockDates[i] = dateCursor.getString(dateCursor.getColumnIndex("CO_DATE"));

				Log.d("abc", stockItemIds[i]);

				Cursor itemCursor2 = billRepository.getItemCursor(stockItemIds[i]);
				if (itemCursor2 != null) {
					while (itemCursor2.moveToNext()) {
						itemServerId = itemCursor2.getString(itemCursor2.getColumnIndex("SERVER_ITEM_AUTO_ID"));
					}
					itemCursor2.close();
				}

				// items not yet on the server are sent with their local id
				if (itemServerId.contains("null")) {
					itemIdValue = stockItemIds[i];
				} else {
					itemIdValue = itemServerId;
				}
				// Totals for this item and date, used below by index.
				String[] totals = billRepository.getOpeningClosingTotals(stockItemIds[i], stockDates[i]);

				Cursor openingClosingCursor = billRepository.getOpeningClosing(stockItemIds[i], stockDates[i]);
				int count = openingClosingCursor.getCount();
				String opening = null, closing = null;
				if (count > 0) {
					openingClosingCursor.moveToNext();
					opening = openingClosingCursor.getString(openingClosingCursor.getColumnIndex("OPENING"));
					closing = openingClosingCursor.getString(openingClosingCursor.getColumnIndex("CLOSING"));
				}
				openingClosingCursor.close();

				jsonResponse = new JSONObject();
				// A JSONException is only printed, and the object is added to the array with the
				// keys written so far.
				try {
					jsonResponse.put("reg_id", userId);
					jsonResponse.put("item_id", itemIdValue);
					jsonResponse.put("date", stockDates[i]);
					jsonResponse.put("s_qty", totals[1]);
					jsonResponse.put("op_qty", totals[2]);
					jsonResponse.put("issue_qty", totals[0]);
					jsonResponse.put("opening_stock", opening);
					jsonResponse.put("closing_stock", closing);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				jsonArray.put(jsonResponse);
				i++;
			}
			dateCursor.close();

			String jsonarraynewq = jsonArray.toString();

			Log.d("jsonarraynewq", jsonarraynewq);

			postNewStock(jsonarraynewq);
		}
	}

	/**
	 * Success callback of the sales order and sales item uploads; it only logs.
	 */
	private static void logSyncStatus(Boolean s) {
		Log.d("PrintBarcodeBillAct", "syncSalesOrders: status: " + s);
	}

	/**
	 * Sets billedBy for the receipts: REGISTER_USER_NAME for online accounts, ADMIN_USER_NAME
	 * otherwise, the last row winning. With no rows billedBy keeps its earlier value.
	 */
	private void loadUserName() {
		Cursor adminCursor;
		String userType = prefs.getString("USER_ACCOUNT_TYPE", "offline");
		if (userType.equals("online")) {
			adminCursor = billRepository.getRegisteredUsers();
			if (adminCursor.getCount() <= 0) {
				adminCursor.close();
				return;
			}
			while (adminCursor.moveToNext()) {
				billedBy = adminCursor.getString(adminCursor.getColumnIndex("REGISTER_USER_NAME"));
			}
		} else {
			adminCursor = billRepository.getAdminLogin2();
			if (adminCursor.getCount() <= 0) {
				adminCursor.close();
				return;
			}
			while (adminCursor.moveToNext()) {
				billedBy = adminCursor.getString(adminCursor.getColumnIndex("ADMIN_USER_NAME"));
			}
		}
		adminCursor.close();
	}

	/**
	 * A failed sales order upload closes the dialog and returns to MainActivity.
	 */
	private void onSyncOrdersError(AlertDialog loadingDialog, Throwable e) {
		Log.e("PrintBarcodeBillAct", "syncSalesOrders: error: ", e);
		loadingDialog.dismiss();
		returnToMainScreen();
	}

	/**
	 * Finishes this screen and starts MainActivity with CLEAR_TOP, which removes activities above
	 * an existing MainActivity in the task.
	 */
	private void returnToMainScreen() {
		finish();
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Success callback of resetCustomerEditMode in saveBillToServer; it only logs.
	 */
	private static void logCustomerEditStatus(Boolean s) {
		Log.d("PrintBarcodeBillAct", "updateCustomerEditMode: status: " + s);
	}

	/**
	 * Fills the screen from billCursor and totalsCursor, which onCreate opens. Sale returns show
	 * the stored grand, paid and balance amounts; new bills show total, VAT and taxable amount.
	 * Each bill row then becomes one slot in the item arrays and one map in itemRows, with stock
	 * items taking name, alternative name, tax percent, HSN and unit from the item table. The bill
	 * summary fills the customer and bill fields the receipts use.
	 */
	public void show() {

		if (activityType.equals(saleReturnType)) {
			// Only the first totals row is read, into slot itemIndex of arrays sized to the row
			// count.
			if (totalsCursor.getCount() > 0) {
				String[] grandTotal = new String[totalsCursor.getCount()];
				String[] paidAmount = new String[totalsCursor.getCount()];
				String[] balanceAmount = new String[totalsCursor.getCount()];
				totalsCursor.moveToFirst();

				grandTotal[itemIndex] = totalsCursor.getString(totalsCursor.getColumnIndex("GRAND_TOTAL"));
				paidAmount[itemIndex] = totalsCursor.getString(totalsCursor.getColumnIndex("PAID_AMOUNT"));
				balanceAmount[itemIndex] = totalsCursor.getString(totalsCursor.getColumnIndex("BALANCE_AMOUNT"));

				balanceLayout.setVisibility(View.VISIBLE);
				subtotalText.setText(balanceAmount[itemIndex]);
				finalAmountText.setText(grandTotal[itemIndex]);
				currentTotalView.setText(grandTotal[itemIndex]);
				grandTotalText2.setText(grandTotal[itemIndex]);
				paidAmountText.setText(paidAmount[itemIndex]);
				itemIndex++;
			}
		} else if (activityType.equals(addActivityType)) {
			// Index 0 of the stored bill totals is the total and index 1 the VAT; a null value
			// counts as 0.
			amountValues = new String[5];
			amountValues = billRepository.reportStore.getBillTotals(billKey);
			vatText.setText(amountValues[1]);
			currentTotalView.setText(amountValues[0]);

			double amnt2, amnt3, amntAfterDS;

			amnt2 = amountValues[1] != null
					? Double.parseDouble(amountValues[1])
					: 0.0;

			amnt3 = amountValues[0] != null
					? Double.parseDouble(amountValues[0])
					: 0.0;

			// Taxable is total less VAT, rounded up at the second decimal: 236.004 with 36 gives
			// 200.01.
			amntAfterDS = amnt3 - amnt2;
			DecimalFormat df = new DecimalFormat("#.00");
			df.setRoundingMode(RoundingMode.CEILING);
			String amountAfterRound = df.format(amntAfterDS);
			Log.d("total_after_round", amountAfterRound);
			currentTotalView.setText(String.valueOf(amountAfterRound));
			// netAmountText keeps the full total, which the payment dialog and the POS save start
			// from.
			netAmountText.setText(String.valueOf(amnt3));
			grandTotalText2.setText(amountAfterRound);
			balanceLayout.setVisibility(View.GONE);
		}

		itemRows.clear();

		if (billCursor != null && billCursor.getCount() > 0) {

			taxStr = new String[billCursor.getCount()];
			itemNames = new String[billCursor.getCount()];
			itemDescriptions = new String[billCursor.getCount()];
			rateText = new String[billCursor.getCount()];
			itemRates = new String[billCursor.getCount()];
			qtyText = new String[billCursor.getCount()];
			itemQuantities = new String[billCursor.getCount()];
			totalText = new String[billCursor.getCount()];
			itemTotals = new String[billCursor.getCount()];
			billItemId = new String[billCursor.getCount()];
			billTotalQty = new String[billCursor.getCount()];
			itemId = new String[billCursor.getCount()];
			itemCode = new String[billCursor.getCount()];

			taxPercents = new String[billCursor.getCount()];
			hsnCodes = new String[billCursor.getCount()];
			itemUnits = new String[billCursor.getCount()];

			int i = 0;

			while (billCursor.moveToNext()) {
				taxStr[i] = billCursor.getString(billCursor
						.getColumnIndex("TAX_AMOUNT"));

				itemNames[i] = billCursor.getString(billCursor
						.getColumnIndex("BILL_ITEM_OTHER_NAME"));
				rateText[i] = billCursor.getString(billCursor
						.getColumnIndex("RATE"));
				itemRates[i] = billCursor.getString(billCursor
						.getColumnIndex("RATE"));
				qtyText[i] = billCursor.getString(billCursor
						.getColumnIndex("QUANTITY"));
				itemQuantities[i] = billCursor.getString(billCursor
						.getColumnIndex("QUANTITY"));
				totalText[i] = billCursor.getString(billCursor
						.getColumnIndex("TOTAL"));
				itemTotals[i] = billCursor.getString(billCursor
						.getColumnIndex("TOTAL"));
				itemId[i] = billCursor.getString(billCursor
						.getColumnIndex("ITEM_ID"));
				billTotalQty[i] = billCursor.getString(billCursor
						.getColumnIndex("BILL_TOTQ"));

				billItemId[i] = billCursor.getString(billCursor
						.getColumnIndex("BILL_AUTO_ITEM_ID"));

				// stock items take their details from the item table, other items from the bill row
				if (itemId[i] != null
						&& !itemId[i].isEmpty()
						&& !itemId[i].equals("")) {
					Cursor itemsCursor2 = billRepository.getItemCursorById(itemId[i]);
					if (itemsCursor2 != null) {
						itemsCursor2.moveToNext();
						itemNames[i] = itemsCursor2
								.getString(itemsCursor2
										.getColumnIndex("NAME"));
						itemDescriptions[i] = itemsCursor2
								.getString(itemsCursor2
										.getColumnIndex("NAME"));
						String an = itemsCursor2.getString(
								itemsCursor2
										.getColumnIndex("ALTERNATIVE_NAME"));

						// The alternative name is appended after ";" unless it is null or a single
						// space; printThreeInchArabicBill splits on that ";".
						if (an != null && !an.equals(" ")) {
							itemDescriptions[i] = itemDescriptions[i] + ";" + an;
						}

						String taxCode = itemsCursor2.getString(itemsCursor2.getColumnIndex("ITEM_TAX_ID"));
						// The item's tax id is turned into its percent with getTaxValue.
						taxPercents[i] = billRepository.getTaxValue(taxCode);

						hsnCodes[i] = itemsCursor2
								.getString(itemsCursor2.getColumnIndex("HSN_CODE"));

						itemUnits[i] = itemsCursor2
								.getString(itemsCursor2.getColumnIndex("ITEM_UNIT"));

						Log.d("PrintBarcodeBillAct", "show: itemName[" + i + "]: " + itemDescriptions[i]);
						Log.d("PrintBarcodeBillAct", "show: taxSlab[" + i + "]: " + taxPercents[i]);
						Log.d("PrintBarcodeBillAct", "show: hsnCode[" + i + "]: " + hsnCodes[i]);
						Log.d("PrintBarcodeBillAct", "show: units[" + i + "]: " + itemUnits[i]);

						itemsCursor2.close();
					}
				} else {
					itemNames[i] = billCursor
							.getString(billCursor
									.getColumnIndex("BILL_ITEM_OTHER_NAME"));
					itemDescriptions[i] = billCursor.getString(billCursor
							.getColumnIndex("BILL_ITEM_OTHER_NAME"));
					taxPercents[i] = billCursor.getString(billCursor
							.getColumnIndex("TAX_SLAB"));
					// Items without an item id take their name and tax slab from the bill row, HSN
					// " " and unit pc.
					hsnCodes[i] = " ";
					itemUnits[i] = "pc";

					Log.d("PrintBarcodeBillAct", "show: itemName[" + i + "]: " + itemDescriptions[i]);
					Log.d("PrintBarcodeBillAct", "show: taxSlab[" + i + "]: " + taxPercents[i]);
					Log.d("PrintBarcodeBillAct", "show: hsnCode[" + i + "]: " + hsnCodes[i]);
					Log.d("PrintBarcodeBillAct", "show: units[" + i + "]: " + itemUnits[i]);
				}

				// customerId and gstType are overwritten on each row, so the last row decides
				// them.
				customerId = billCursor.getString(billCursor.getColumnIndex("CUSTOMER_ID"));
				gstType = billRepository.getCustomerGSTType(customerId);

				Log.d("PrintBarcodeBillAct", "show: customerId: " + customerId);
				Log.d("PrintBarcodeBillAct", "show: gstType: " + gstType);

				HashMap<String, String> map = new HashMap<>();
				map.put("bill_id", billItemId[i]);
				map.put("item", itemNames[i]);
				// The rate is stored under "qty" and the quantity under "rate"; the adapter binds
				// "qty" to item_rate and "rate" to item_qty, so each view shows the matching
				// value.
				map.put("qty", rateText[i]);
				map.put("rate", qtyText[i]);
				map.put("total", totalText[i]);
				map.put("tax", taxStr[i]);

				// Serial numbers start at 1.
				map.put("sl_no", String.valueOf((i + 1)));

				itemRows.add(map);

				i++;
			}

			if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
				SimpleAdapter billAdapter2 = new SimpleAdapter(PrintBarcodeBillActivity.this, itemRows, R.layout.view_bill_adapter_e, new String[]{"bill_id", "item", "qty", "rate", "total", "sl_no"}, new int[]{R.id.bill_item_ID, R.id.item_name, R.id.item_rate, R.id.item_qty, R.id.total, R.id.sl_no});

				englishList.setAdapter(billAdapter2);

				// The summary is split on commas, so each field must be free of commas for these
				// indexes to line up.
				String[] billSummary = billRepository.getBillSummary(billKey).split(",");

				Log.d("PrintActivity", "show: arr: " + Arrays.toString(billSummary));
				customerName = billSummary[0];
				customerAddress = billSummary[1];
				billDate = billSummary[2];
				billId = billSummary[3];
				billNumber = billSummary[4];
				billAmount = billSummary[5];
				billTime = billSummary[6];
				address = billSummary[8];

				if (billSummary[7] == null) {
					mobileNo = "";
				} else {
					mobileNo = billSummary[7];
				}

				Log.d("shopppp", customerName);
				Log.d("vatttt", customerAddress);
				Log.d("datttt", billDate);
				Log.d("bilnnn", billId);
				Log.d("prfixx", billNumber);

				customerNameText.setText(customerName);
				gstNoText.setText(customerAddress);

				Date billDateJava = null;
				try {
					billDateJava = inputDateFormat.parse(billDate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				dateText.setText(displayDateFormat.format(billDateJava));

				billNoText.setText(billId);
				timeText.setText(billTime);
				billNoPrefixText.setText(billNumber);

			} else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {

				SimpleAdapter billAdapter2 = new SimpleAdapter(PrintBarcodeBillActivity.this, itemRows, R.layout.view_bill_adapter_a, new String[]{"bill_id", "item", "qty", "rate", "total", "sl_no"}, new int[]{R.id.bill_item_ID, R.id.item_name, R.id.item_rate, R.id.item_qty, R.id.total, R.id.sl_no});

				arabicList.setAdapter(billAdapter2);

				// Only the first five summary fields are read here; billAmount, billTime, mobileNo
				// and address keep their earlier values.
				String[] billSummary = billRepository.getBillSummary(billKey).split(",");

				customerName = billSummary[0];
				customerAddress = billSummary[1];
				billDate = billSummary[2];
				billId = billSummary[3];
				billNumber = billSummary[4];

				customerNameText.setText(customerName);
				gstNoText.setText(customerAddress);

				Date date = null;
				try {
					date = inputDateFormat.parse(billDate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				dateText.setText(displayDateFormat.format(date));
				billNoText.setText(billId);
				billNoPrefixText.setText(billNumber);
			}
		}
	}

	/**
	 * Results of the printer setup screens: one code opens the device list, the other pairs the
	 * printer whose address DeviceListActivity returned.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if ((requestCode == printRequestCode) && resultCode == RESULT_OK) {
			BluetoothPrinterApp.openDeviceList(
					getApplicationContext(),
					PrintBarcodeBillActivity.this);
		} else if ((requestCode == deviceRequestCode) && resultCode == RESULT_OK) {
			String address2 = data.getExtras().getString(
					DeviceListActivity.EXTRA_DEVICE_ADDRESS);
			BluetoothPrinterApp.pairPrinter(
					getApplicationContext(),
					PrintBarcodeBillActivity.this, address2);
		}
	}

	/**
	 * While the payment dialog has blocked it, back does nothing; otherwise the default handling
	 * runs.
	 */
	@Override
	public void onBackPressed() {
		if (!backPressBlocked) {
			super.onBackPressed();
		}
	}

	/**
	 * finish reprints the bill in the chosen format; pay either saves and prints a POS bill or
	 * opens the payment dialog.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.finish) {
			printByFormat();
		} else if (v.getId() == R.id.pay) {

			// With pos set to yes the bill is saved on the first press, every press prints, and
			// the second press with a connected printer shows Success and returns to MainActivity.
			if (posEnabled.equals("yes")) {
				if (BluetoothPrinterApp.checkPrinterConnected(
						getApplicationContext(),
						PrintBarcodeBillActivity.this)) {
					clickCounter[0]++;
				}

				Toast.makeText(this, "POS",
						Toast.LENGTH_SHORT).show();

				if (!posSaved) {
				loadBillItems();

				// The net amount is written as total and paid with "0" balance and the current
				// payment method; the returned id links the credit row.
				String creditId = String.valueOf(billRepository.updateBillAmounts(
						netAmountText.getText().toString(), paymentMethod, netAmountText.getText().toString(),
						netAmountText.getText().toString(), "0",
						billNoText.getText().toString()));
				billRepository.updateBillGrandTotal(billId, netAmountText.getText().toString(), "0");
				billRepository.insertCredit(creditId, saleType, "0", defaultOpCode);
				posSaved = true;
				}

				printByFormat();
				if (clickCounter[0] == 2) {
					Toasty.success(this, "Success",
							Toast.LENGTH_SHORT).show();
					finish();
					Intent intent = new Intent(PrintBarcodeBillActivity.this, MainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			} else {
				// Non-POS bills pass billAmount and billId to the payment dialog.
				showPaymentDialog(billAmount, billId);
			}
		}
	}

    private TextView timeText;
    private TextView billNoColLabel;
    private TextView itemIdLabelEn;
    private TextView itemNameEn;
    private TextView itemRateEn;
    private TextView itemQtyEn;
    private TextView totalEn;
    private TextView vatLabel;
    private TextView discountLabel2;
    private TextView taxableLabel;
    private TextView prefixBillNoText;
    private TextView itemIdLabelAr;
    private TextView itemNameAr;
    private TextView itemRateAr;
    private TextView itemQtyAr;
    private TextView totalAr;
    private Button finishButton;
    private Button payButton;
    /**
     * spot bill extra read in onCreate.
     */
    private String spotBill;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("PrintBarcodeBillAct", "onCreate: enter");
        setContentView(R.layout.activity_print_barcode_bill);

        // Preferences are encrypted; later reads of LANGUAGE, format flags and the account type go
        // through this object.
        this.prefs = EncryptedPreferencesKt.createEncryptedPreferences(this);
        DatabaseManager databaseManager = new DatabaseManager(this);
        this.billRepository = databaseManager;
        // The database is opened before loadUserDetails and the bill queries below use it.
        databaseManager.open();
        loadUserDetails();
        // The token is appended once to the Bearer prefix, giving the header every sync request
        // sends.
        this.authHeader += this.prefs.getString("AUTH_TOKEN", "");
        this.inputDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        this.displayDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        // The activity type arrives under the key held in the BILL_NUM string resource; onCreate
        // and show compare it with SR, add and PR.
        this.activityType = getIntent().getStringExtra(getString(R.string.BILL_NUM));
        this.spotBill = getIntent().getStringExtra(getString(R.string.SPOT_BILL));
        this.posEnabled = getIntent().getStringExtra("pos");
        if (getIntent().hasExtra("bill_type")) {
            this.billType = getIntent().getExtras().getString("bill_type");
        }
        if (getIntent().hasExtra("customer_uuid")) {
            this.customerUuid = getIntent().getExtras().getString("customer_uuid");
        }
        this.requestQueue = Volley.newRequestQueue(this);
        SharedPreferences sharedPreferences = this.prefs;
        this.prefsEditor = sharedPreferences.edit();
        this.prefsEditor.apply();
        this.discountButton = findViewById(R.id.discount);
        Button button = findViewById(R.id.pay);
        this.payButton = button;
        button.setVisibility(View.VISIBLE);
        this.currentTotalView = findViewById(R.id.total_amount);
        this.netAmountText = findViewById(R.id.nettotal);
        this.netTotalLabel = findViewById(R.id.txtnettotal);
        this.grandTotalText2 = findViewById(R.id.txt_GrandTotal);
        this.vatText = findViewById(R.id.vat_amount);
        this.discountValueText = findViewById(R.id.txtDiscountValue);
        this.toLabel = findViewById(R.id.txt_To);
        this.billNoLabel = findViewById(R.id.txt_BillNo);
        this.grandTotalLabel2 = findViewById(R.id.txt_GTotal);
        this.billNoColLabel = findViewById(R.id.txt_BNo);
        this.prefixBillNoLabel = findViewById(R.id.txt_prefix_BillNo);
        this.dateLabel = findViewById(R.id.txt_Date);
        this.itemIdLabelAr = findViewById(R.id.item_ID1);
        this.itemIdLabelEn = findViewById(R.id.item_ID);
        this.itemNameAr = findViewById(R.id.item_name1);
        this.itemNameEn = findViewById(R.id.item_name);
        this.itemRateAr = findViewById(R.id.item_rate1);
        this.itemRateEn = findViewById(R.id.item_rate);
        this.itemQtyAr = findViewById(R.id.item_qty1);
        this.itemQtyEn = findViewById(R.id.item_qty);
        this.totalAr = findViewById(R.id.total1);
        this.totalEn = findViewById(R.id.total);
        this.vatLabel = findViewById(R.id.vat_text);
        this.discountLabel2 = findViewById(R.id.txtDis);
        this.taxableLabel = findViewById(R.id.txttotal_amount);
        this.finishButton = findViewById(R.id.finish);
        this.englishHeaderLayout = findViewById(R.id.header);
        this.arabicHeaderLayout = findViewById(R.id.header1);
        this.englishList = findViewById(R.id.list);
        this.arabicList = findViewById(R.id.list1);
        // Sale returns hide discount, pay and finish, and use lastBillNo as the bill key.
        if (this.activityType.equals(this.saleReturnType)) {
            Log.d("PrintActivity", "onCreate: activityType: " + this.activityType);
            Log.d("PrintBarcodeBillAct", "onCreate: SR");
            this.discountButton.setVisibility(View.GONE);
            this.billKey = DatabaseManager.lastBillNo;
            this.payButton.setVisibility(View.GONE);
            this.finishButton.setVisibility(View.GONE);
        }
        // New bills use lastBillNo as the bill key and read customer_type for confirmAndExit.
        if (this.activityType.equals(this.addActivityType)) {
            Log.d("PrintActivity", "onCreate: activityType: " + this.activityType);
            Log.d("PrintBarcodeBillAct", "onCreate: add");
            this.discountButton.setVisibility(View.VISIBLE);
            this.billKey = DatabaseManager.lastBillNo;
            this.finishButton.setVisibility(View.GONE);
            if (getIntent().hasExtra("customer_type")) {
                this.customerType = getIntent().getExtras().getString("customer_type");
                Log.d("PrintBarcodeBillAct", "onCreate: customerType: " + this.customerType);
            }
        }
        // Purchase returns use lastReference; any other activity type leaves billKey null.
        if (this.activityType.equals(this.purchaseReturnType)) {
            Log.d("PrintActivity", "onCreate: activityType: " + this.activityType);
            Log.d("PrintBarcodeBillAct", "onCreate: PR");
            this.discountButton.setVisibility(View.GONE);
            this.billKey = DatabaseManager.lastReference;
        }
        this.customerNameText = findViewById(R.id.customer_name);
        this.gstNoText = findViewById(R.id.gst_no);
        this.dateText = findViewById(R.id.date);
        this.timeText = findViewById(R.id.time);
        this.billNoText = findViewById(R.id.bill_no);
        this.billNoPrefixText = findViewById(R.id.bill_no_prefix);
        this.prefixBillNoText = findViewById(R.id.prefix_BillNo);
        this.printButton = findViewById(R.id.print);
        this.finalAmountText = findViewById(R.id.tv_Balance);
        this.subtotalText = findViewById(R.id.txtTotalAmount);
        this.paidAmountText = findViewById(R.id.tv_paidAmount);
        RelativeLayout relativeLayout = findViewById(R.id.rr);
        this.balanceLayout = relativeLayout;
        relativeLayout.setVisibility(View.GONE);
        if (this.prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
            this.englishHeaderLayout.setVisibility(View.VISIBLE);
            this.englishList.setVisibility(View.VISIBLE);
            this.arabicHeaderLayout.setVisibility(View.GONE);
            this.arabicList.setVisibility(View.GONE);
            this.toLabel.setText(R.string.ToEnglish);
            this.billNoLabel.setText(R.string.BillNoEnglish);
            this.grandTotalLabel2.setText(R.string.GrandTotal_English);
            this.billNoColLabel.setText(R.string.Bill_NoEnglish_col);
            this.prefixBillNoLabel.setText(R.string.PrefixNoEnglish);
            this.dateLabel.setText(R.string.DateEnglish);
            this.itemIdLabelEn.setText(R.string.Id_English);
            this.itemNameEn.setText(R.string.ItemName_English);
            this.itemRateEn.setText(R.string.RateEnglish);
            this.itemQtyEn.setText(R.string.QtyEnglish);
            this.totalEn.setText(R.string.total);
            this.vatLabel.setText(R.string.vat_col_E);
            this.discountLabel2.setText(R.string.Discount);
            this.taxableLabel.setText("Taxable:");
            this.netTotalLabel.setText("Grand Total:");
            if (this.posEnabled.equals("yes")) {
                this.payButton.setText("SAVE and Print");
            } else {
                this.payButton.setText(R.string.payE);
            }
            this.printButton.setText(R.string.printE);
            this.finishButton.setText(R.string.finishE);
            this.discountButton.setText(R.string.discountE);
        } else if (this.prefs.getString("LANGUAGE", "").equals("ARABIC")) {
            this.arabicHeaderLayout.setVisibility(View.VISIBLE);
            this.arabicList.setVisibility(View.VISIBLE);
            this.englishHeaderLayout.setVisibility(View.GONE);
            this.englishList.setVisibility(View.GONE);
            this.toLabel.setText(R.string.ToArabic);
            this.billNoLabel.setText(R.string.BillNoArabic);
            this.grandTotalLabel2.setText(R.string.GrandTotal_Arabic);
            this.billNoColLabel.setText(R.string.Bill_NoArabic);
            this.prefixBillNoLabel.setText(R.string.PrefixNoArabic);
            this.dateLabel.setText(R.string.DateArabic);
            this.itemIdLabelAr.setText(R.string.Id_Arabic);
            this.itemNameAr.setText(R.string.ItemName_Arabic);
            this.itemRateAr.setText(R.string.RateArabic);
            this.itemQtyAr.setText(R.string.QtyArabic);
            this.totalAr.setText(R.string.totalArabic);
            this.vatLabel.setText(R.string.vat_col_A);
            this.discountLabel2.setText(R.string.DiscountArabic);
            this.taxableLabel.setText(R.string.TotalAmountArabi);
            this.netTotalLabel.setText(R.string.NetAmountArabic);
            this.payButton.setText(R.string.payA);
            this.printButton.setText(R.string.printA);
            this.finishButton.setText(R.string.finishA);
            this.discountButton.setText(R.string.discountA);
        }
        // Both cursors are assigned before show, so they are in place when it runs.
        this.itemRows = new ArrayList<>();
        // Items come in the order getBillItemsOrdered returns them, and the totals from
        // getFinishedBillAmounts.
        this.billCursor = this.billRepository.getBillItemsOrdered(this.billKey);
        this.totalsCursor = this.billRepository.getFinishedBillAmounts(this.billKey);
        show();
        this.printButton.setOnClickListener(this);
        // The print button starts hidden; the saving applyDiscount overloads show it.
        this.printButton.setVisibility(View.GONE);
        this.finishButton.setOnClickListener(this);
        this.discountButton.setOnClickListener(this);
        // This later GONE wins over the VISIBLE set for new bills, so the discount button starts
        // hidden for every activity type.
        this.discountButton.setVisibility(View.GONE);
        this.payButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops all pending Rx results before the cursors are closed.
        this.disposables.dispose();
        if (this.billCursor != null) {
            this.billCursor.close();
        }
        if (this.totalsCursor != null) {
            this.totalsCursor.close();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home behaves like back, and true is returned for every menu item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}
