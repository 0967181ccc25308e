package com.dorvavia.android.transz.sales;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.view.KeyEvent;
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
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dorvavia.android.transz.MainActivity;
import com.dorvavia.android.transz.R;
import com.dorvavia.android.transz.model.Company;
import com.dorvavia.android.transz.model.Customer;
import com.dorvavia.android.transz.salesorder.SalesOrderItem;
import com.skydoves.powerspinner.PowerSpinnerView;
import invoice.PdfPrintAdapter;
import app.invoice.PrintDetail;
import api.MobileUserApi;
import api.ResultHandler;
import app.db.DatabaseManager;
import network.ConnectivityChecker;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import me.drakeet.support.toast.ToastCompat;
import java.io.File;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import android.graphics.Bitmap;
import com.google.android.material.textview.MaterialTextView;
import com.dorvavia.android.transz.BluetoothPrinterApp;
import app.sync.BitmapPrinter;
import app.sync.PrintUtils;
import app.sync.ReceiptTable;
import app.util.AmountWordsKt;
import app.sync.DecimalWords;
import app.util.InvoiceAssets;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.util.Date;
import androidx.cardview.widget.CardView;
import java.math.BigDecimal;
import java.util.Objects;
import printer.PrinterWriter;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import android.os.Handler;
import app.invoice.TemplatePrinter;
import app.util.TemplateFactory;
import java.util.Arrays;
import timber.log.Timber;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import api.ApiErrors;
import com.google.android.material.button.MaterialButton;
import com.dorvavia.android.transz.transzapi.ApiResponse;
import com.dorvavia.android.transz.transzapi.Request;
import salebill.SaveBillClickListener;
import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import app.invoice.ImageByte;
import com.dorvavia.android.transz.model.Item;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.stream.Collectors;
import com.dorvavia.android.transz.userauth.User;
import com.skydoves.powerspinner.OnSpinnerItemSelectedListener;
import api.ApiClient;
import salebill.BillRadioListener;
import android.widget.SimpleAdapter;
import com.dorvavia.android.transz.DeviceListActivity;
import com.dorvavia.android.transz.model.MeasuringUnit;
import com.dorvavia.android.transz.model.Tax;
import java.util.Optional;
import android.os.Bundle;
import android.view.MenuItem;
import network.AppExecutors;
import app.util.EncryptedPreferencesKt;
import java.util.Locale;
import es.dmoral.toasty.Toasty;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.SingleSource;
import retrofit2.Response;
import okhttp3.ResponseBody;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.Observable;

/**
 * The activity is its own click listener, and onClick acts on the finish and pay buttons. The
 * class-wide Range suppression covers the many cursor.getColumnIndex lookups below; lint otherwise
 * flags passing their possible -1 result to a cursor getter.
 */
@SuppressLint("Range")
public class PrintBillActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Per-row item names. Every method that reads a bill's item cursor allocates this array again,
     * sized to that cursor's row count, so its length always matches the last cursor read.
     */
    private String[] itemNames;
    private TextView billNumberView;
    private TextView dateView;
    private String[] itemUnits;
    private TextView billNoView;
    private TextView itemNameView;
    /**
     * Per-row QUANTITY text from populateBillItems. printBill2 and printTaxInvoice read it by
     * index together with itemRates, itemTotals and itemDescriptions; all four are sized from the
     * same cursor, so the indexes line up.
     */
    private String[] quantities;
    private TextView itemQtyView;
    private TextView itemRateView;
    private String[] itemPrices;
    private TextView itemIdView;
    private String[] itemTotals;
    private TextView remarksView;
    private TextView dividerViewOne;
    private String[] rates;
    private TextView itemNameHeaderView;
    private TextView qtyHeaderView;
    /**
     * GST type of the bill's customer, taken in populateBillItems from the CUSTOMER_ID of the last
     * item row read. printTaxInvoice splits tax into two columns when this is empty and prints a
     * single IGST column for any other value.
     */
    private String gstType;
    private TextView priceHeaderView;
    private TextView totalViewHeaderView;
    private TextView paymentModeView;
    private TextView totalAmountView;
    private String[] freeQuantities;
    private TextView netAmountView;
    private TextView totalVatView;
    /**
     * Per-row TAX_AMOUNT text. printTaxInvoice prints it in the second, untitled column of each
     * item line.
     */
    private String[] taxAmounts;
    private TextView totalTaxableAmountView;
    private TextView balanceValueView;
    /**
     * Per-row ITEM_ID. It is empty for free-text items, and the stock and name lookups skip those
     * rows.
     */
    private String[] itemIds;
    private TextView changeAmountView;
    /**
     * Per-row item name as printed. For catalogue items it is followed by ";" and the alternative
     * name when one exists; printBill2 splits on that ";".
     */
    private String[] itemDescriptions;
    private RelativeLayout balanceLayout;
    private TextView totalLabel;
    /**
     * Local bill id used for most item and total queries. onCreate takes it from
     * DatabaseManager.lastBillNo or lastReference, and saveSalesOrders replaces it with the
     * central bill number after a central upload.
     */
    private String billId;
    private int itemCount;
    private String[] netTotals;
    /**
     * CUSTOMER_ID of the last item row read by populateBillItems. The same method also uses it to
     * look up the Customer object for the PDF.
     */
    private String customerId;
    /**
     * Per-row tax slab value: getTaxValue of the item's tax id for catalogue items, or the row's
     * TAX_SLAB column for free-text items. printTaxInvoice prints it on each item line and builds
     * one summary row for each distinct value.
     */
    private String[] cashierList;
    /**
     * First part of the bill summary. It is printed on every receipt and compared against the
     * walk-in names in the three- and four-inch formats.
     */
    private String customerName;
    /**
     * Second part of the bill summary, printed as the VAT number. printBill2 pads the VAT line
     * differently depending on whether this is null, the text "null" or empty.
     */
    private String vatNumber;
    private String[] totals;
    /**
     * Ninth part of the bill summary. The Arabic receipts print it only when it is non-empty and
     * contains no '-'; the tax invoice prints it exactly as stored.
     */
    private String customerAddress;
    /**
     * Customer UUID from the intent extra. It is used to reset the customer's edit mode, to look
     * up the customer's bills before syncing and, for customers whose type is not "old", to delete
     * the customer on cancel.
     */
    private String customerUuid;
    private String[] barcodes;
    private RadioButton fullPaymentRadio;
    /**
     * Intent extra "bill_type". The value "pos" gives the pay dialog separate save and print
     * buttons and routes validatePayment's Next into the A4 print flow.
     */
    private String billSource;
    /**
     * Per-row HSN_CODE for catalogue items; free-text items get a single space.
     */
    private String[] discountTypes;
    private RadioButton creditRadio;
    /**
     * Per-row BILL_AUTO_ITEM_ID. It is stored as the "bill_id" entry of each billItems map, and
     * loadBillItems deletes rows by it.
     */
    private String[] autoItemIds;
    private String[] billTotalQuantities;
    /**
     * List and receipt rows, one map per bill item with the keys bill_id, item, qty, rate, total,
     * tax and sl_no. onCreate creates it before the first populateBillItems, which clears and
     * refills it on every call.
     */
    private ArrayList<HashMap<String, String>> billItems;
    private RadioGroup paymentGroup;
    private RadioGroup discountGroup;
    private Button payButton;
    private MobileUserApi mobileUserApi;
    private Button confirmButton;
    /**
     * Intent extra "pos". The value "yes" makes the pay button save the bill at its full total as
     * cash without opening the pay dialog, and labels that button for it in English.
     */
    private String paymentNote;
    private Button cancelButton;
    private Button editButton;
    private RadioButton percentRadio;
    private RadioButton amountRadio;
    private TextView totalView;
    private ListView billListView;
    private TextView amountView;
    private TextView discountValueView;
    private ListView itemListView;
    private TextView balanceLabel;
    /**
     * Encrypted shared preferences. They hold the language, the print format flags, the tax type,
     * the account type, the auth token and the central-bill setting read throughout the class.
     */
    private SharedPreferences prefs;
    private LinearLayout paymentLayout;
    private TextView billTotalView;
    private SharedPreferences.Editor prefsEditor;
    private LinearLayout bankLayout;
    private TextView paymentModeLabel;
    private TextView totalAmountLabel;
    private TextView grandTotalLabel;
    private TextView subTotalLabel;
    private TextView subTotalView;
    private SimpleDateFormat dateFormat;
    private TextView grandTotalView;
    /**
     * Customer object for the PDF. It is set on the main thread by the lookup started at the end
     * of populateBillItems and is null until that lookup delivers.
     */
    private Customer customer;
    private SimpleDateFormat timeFormat;
    /**
     * Company object printed in the two-inch and Arabic headers and placed in PrintDetail. It is
     * set asynchronously at the end of populateBillItems and is null until that lookup delivers.
     */
    private Company company;
    /**
     * Server user id as text. loadUserDetails sets it on the main thread once the first session
     * user has been read, and it is handed on to the sales sync.
     */
    private String userId;
    /**
     * Sales order last read for the PDF. prepareSalesOrder or applyBillPrefix sets it, with the
     * bill prefix already applied when that preference is on.
     */
    private com.dorvavia.android.transz.salesorder.SalesOrder salesOrder;
    private String billTime;
    private Button goBackButton;
    private List<SalesOrderItem> orderItems;
    private String billNumber;
    private Button applyButton;
    private PrintDetail printDetail;
    /**
     * Sixth part of the bill summary; only the English branch of populateBillItems reads it.
     * onCancelPayment deletes the bill by this key, and searchCustomer saves and shares the
     * downloaded PDF under this name.
     */
    private String billKey;
    private Button printButton;
    private String invoiceDate;
    private Button shareButton;
    private String billType;
    private Button saveButton;
    private String totalValue;
    private TextView netTotalView;
    private TextView discountLabel;
    /**
     * Bill items in display order. onCreate opens it, and loadPrintData opens it again.
     * populateBillItems reads it forward to the end, so it has to be reopened before each further
     * pass.
     */
    private Cursor itemCursor;
    private TextView discountAmountLabel;
    /**
     * Finished-bill amounts. For the "SR" view, populateBillItems reads their first row.
     */
    private Cursor itemsCursor;
    private TextView vatTextView;
    private TextView vatView;
    private TextView balanceView;
    private String customerPhone;
    private TextView paidAmountView;
    private TextView netAmountLabel;
    private String customerGstin;
    private TextView totalVatLabel;
    private TextView changeLabel;
    private String[] itemVats;
    private TextView taxableAmountLabel;
    private TextView dueAmountLabel;
    private final int[] firstRunFlag = {0};
    private final int[] dismissCounter = {0};
    /**
     * A one-element array, so the count can be changed in place. Each POS pay click made while a
     * printer is connected adds one, and onClick shows the success toast once the count reaches 2.
     */
    private final int[] errorCounter = {0};
    /**
     * Collects the RxJava subscriptions started by this screen; onDestroy disposes this set.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Despite its name, loadCompanyDetails fills this with the company's COMPANY_NAME column;
     * printBill, loadSalesDetails and printTaxInvoice print it as the header.
     */
    private String invoiceNumber = "";
    /**
     * Company address lines from loadCompanyDetails. Each print method skips a line that is null,
     * empty or the text "null".
     */
    private String addressLine1 = "";
    private String addressLine2 = "";
    /**
     * Filled from the company's CR_NO column, so the receipt formats that use loadCompanyDetails
     * print the CR number as the third address line.
     */
    private String addressLine3 = "";
    private String companyNameTwo = "";
    private String billedBy = "";
    /**
     * IO scheduler shared by the sync and download chains.
     */
    private final Scheduler ioScheduler = Schedulers.io();
    /**
     * "", "cash" or "credit". The pay dialog sets it to "cash" when it opens, and
     * updatePaymentLayout changes it when the radio choice changes; the validation and save
     * methods branch on it.
     */
    private String paymentMode = "";
    /**
     * "none", "PER" or "AMT". onDiscountTypeChanged sets it, and the save methods choose their
     * discount calculation by it.
     */
    private String discountType = "none";
    private String remarks = "";
    private String customerType = "";
    /**
     * Set once a payment or save has been requested from the pay dialog. onCancelClicked puts the
     * bill's stock back only while it is true, and then clears it.
     */
    private boolean paymentRequested = false;
    /**
     * bankPending marks a save in progress and is cleared when a print choice is made.
     */
    private boolean bankPending = false;
    /**
     * Set by the print-bill paths (showCashSuccess and the POS branch of validatePayment).
     * handleOrderItems then prints the A4 PDF, and onSyncSalesOrderItems downloads and prints the
     * server PDF.
     */
    private boolean bankFlag = false;
    /**
     * Set by showBankSuccess and processPosPayment. With it, A4 output is shared instead of
     * printed, and in the A4 Arabic format the downloaded server PDF is shared.
     */
    private boolean cashFlag = false;
    /**
     * Keeps stock from being adjusted twice: saveBill and savePayment call updateStockTable only
     * while this is false, and set it at their end.
     */
    private boolean billSaved = false;
    /**
     * Bank id from loadCreditReference. updateSelectedBank keeps it null while the method is Cash;
     * the bank methods require it to be non-empty before saving.
     */
    private String selectedBank = null;
    /**
     * The method label and its code always change together in applyPaymentMode: Cash/C, Bank
     * Transfer/B and Cash + Bank Transfer/CB.
     */
    private String paymentMethod = "Cash";
    private String paymentCode = "C";
    /**
     * While true, onBackPressed ignores back. showAddSalesPayDialog sets it, and onCancelClicked
     * clears it.
     */
    private boolean backBlocked = false;
    /**
     * onCreate appends the stored auth token to this prefix once; every API call sends the result
     * as its authorization header.
     */
    private String authHeader = "Bearer ";

    /**
     * Fills the "Billed By" name that printReceipt, printBill2 and printTaxInvoice print, using
     * the name of the first user stored in the session.
     */
    private void loadBilledBy() {
        billedBy = database.session.getFirstUser().getName();
    }

    /**
     * Saves a downloaded server PDF in the app's private files as billKey + ".pdf" and returns
     * writeBytesToFile's result. sharePdfFile later opens the same name from getFilesDir, the
     * folder openFileOutput writes into.
     */
    private Boolean writePdfFile(ResponseBody pdfBytes) throws Exception {
        String path = billKey + ".pdf";
        return writeBytesToFile(pdfBytes, path);
    }

    /**
     * Maps the units upload response to a status. ResultHandler.handle receives saveUnits for the
     * success case and logUnitSyncError, which returns false, for the error case.
     */
    private Boolean handleMeasuringResult(Response apiResult) {
        return ResultHandler.handle(apiResult, next -> saveUnits(apiResult, next), PrintBillActivity::logUnitSyncError);
    }

    /**
     * finish runs first, so this screen leaves the back stack; FLAG_ACTIVITY_CLEAR_TOP then reuses
     * an existing MainActivity and closes any activities above it.
     */
    private void returnToMainScreen() {
        finish();
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Shares the PDF that writePdfFile saved under billKey. The file name built here has to match
     * the one writeBytesToFile used, and the success flag is not looked at.
     */
    private void sharePdfFile(Boolean success) {
        String shareFileName = billKey + ".pdf";
        File shareFile = new File(getFilesDir().getAbsolutePath() + "/" + shareFileName);
        openShareIntent(shareFile);
    }

    private static void logUnitSyncStatus(Boolean isSuccess) {
        Timber.d("syncUnits: status: %b", isSuccess);
    }

    /**
     * Uses the given view's window token, so the view has to be attached to a window, such as a
     * field inside a dialog that is showing.
     */
    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private static void logPdfDownloadError(Throwable error) {
        Timber.e(error, "downloadPdf: error: ");
    }

    /**
     * Units sync failure. Only in the A4 Arabic format is the dialog dismissed and the user sent
     * to the main screen; in every other format the error is only logged and the dialog stays
     * open.
     */
    private void onSyncUnitsError(AlertDialog dialog, Throwable throwable) {
        Timber.e(throwable, "syncUnits: error: ");
        boolean arabicA4Format = prefs.getBoolean("A4_ARABIC_FORMAT", false);
        if (arabicA4Format) {
            dialog.dismiss();
            returnToMainScreen();
        }
    }

    /**
     * A delete key event on the paid-amount field clears the whole field, not one character.
     * Returning false leaves the event unconsumed, so the field still receives it.
     */
    private boolean onKeyClear(View view, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            this.amountInput.setText("");
        }
        return false;
    }

    private void setCustomer(Customer customer) {
        this.customer = customer;
    }

    private static void logCustomerEditMode(Boolean customerData) {
        Timber.d("updateCustomerEditMode: status: %b", customerData);
    }

    /**
     * Discount radio choice. The percent option sets "PER" and shows the percent input, passing it
     * the undiscounted total from txtTotalValue; the amount option sets "AMT" and shows the amount
     * input. Any other id leaves discountType as it was.
     */
    private void onDiscountTypeChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.radioDiscount) {
            discountType = "PER";
            String subTotal = txtTotalValue.getText().toString();
            showPercentDiscount(subTotal);
        } else if (checkedId == R.id.radioAmount) {
            discountType = "AMT";
            showAmountDiscount();
        }
    }

    private static void logShowError(Throwable error) {
        Timber.e(error, "show: error: ");
    }

    /**
     * Failure to reset the customer's edit mode. Unlike the sync error handlers, this always
     * dismisses the dialog and returns to the main screen, whatever the print format.
     */
    private void onCustomerEditError(AlertDialog dialog, Throwable throwable) {
        Timber.e(throwable, "updateCustomerEditMode: error: ");
        dialog.dismiss();
        returnToMainScreen();
    }

    /**
     * Shows the discounted grand total as the amount to pay. The bill's VAT is left as it is: the
     * payment takes the discount's share off it. An empty or non-numeric input throws, and the
     * catch shows the "Select Any Of Discount Option" toast. While discountType is still "none",
     * neither branch runs and nothing is shown.
     */
    private void applyDiscount(View view) {
        try {
            if (discountType.equals("PER")) {
                Timber.d("onClick: discount mode: %s", discountType);
                txt_T_Amount.setText(etGrandTotal.getText().toString());
                Float.parseFloat(discountPercentInput.getText().toString());
                txt_T_Amount.setText(etGrandTotal.getText().toString());
                ToastCompat.makeText(this, "applied", Toast.LENGTH_SHORT).show();
            } else if (discountType.equals("AMT")) {
                Float.parseFloat(discountAmountInput.getText().toString());
                txt_T_Amount.setText(etGrandTotal.getText().toString());
                ToastCompat.makeText(this, "applied", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Select Any Of Discount Option", Toast.LENGTH_SHORT).show();
        }
    }

    private void setCompany(Company company) {
        this.company = company;
    }

    /**
     * Sends a PDF to the system print service. PdfPrintAdapter receives the file name and the full
     * path, which the callers pass as printerName. The attributes set A4 portrait in colour as the
     * print dialog's defaults, and the job is named after the app.
     */
    private void printFile(
            String fileName, String printerName, File file) {
        PrintManager printManager = (PrintManager) getSystemService(PRINT_SERVICE);
        PrintAttributes attributes = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4.asPortrait()).setColorMode(PrintAttributes.COLOR_MODE_COLOR).build();
        printManager.print(getString(R.string.app_name) + " Document", new PdfPrintAdapter(this, fileName, printerName), attributes);
    }

    /**
     * Reacts to the cash/credit radio group. rbPartial selects "credit" and rbFull "cash". Any
     * other id, such as a cleared group, only selects the first entry of the last spinner and
     * returns. After a switch, the layouts passed in are hidden, paymentModePs is cleared and
     * refilled with bank names by loadPowerSpinner, and paymentMethod goes back to "Cash", so
     * checking starts again from a cash choice.
     */
    private void updatePaymentLayout(
            LinearLayout discountPercentLayout, LinearLayout discountAmountLayout,
            TextInputEditText amountInput, TextInputLayout discountTextView,
            LinearLayout balanceLAyout, PowerSpinnerView paymentModePs,
            MaterialCardView balanceLayout, PowerSpinnerView cashierPs,
            RadioGroup discountRadio, int checkedId) {
        Timber.d("calculatingDiscountAmountWithPay: rgguru");
        if (checkedId == R.id.rbPartial) {
            paymentMode = "credit";
        } else if (checkedId == R.id.rbFull) {
            paymentMode = "cash";
        } else {
            cashierPs.selectItemByIndex(0);
            return;
        }
        discountPercentLayout.setVisibility(View.GONE);
        discountAmountLayout.setVisibility(View.GONE);
        textInputPaidAmountLayout.setVisibility(View.GONE);
        // this.amountInput is the activity's paid-amount field, while the parameter of the same
        // name is a field from the caller, so both are emptied and lose their hints.
        this.amountInput.setText("");
        this.amountInput.setHint("");
        amountInput.setText("");
        amountInput.setHint("");
        discountTextView.setVisibility(View.GONE);
        balanceLAyout.setVisibility(View.GONE);
        paymentModePs.clearSelectedItem();
        balanceLayout.setVisibility(View.GONE);
        loadPowerSpinner(paymentModePs);
        paymentMethod = "Cash";
        cashierPs.selectItemByIndex(0);
    }

    private static void logPaymentError(Throwable error) {
        Timber.e(error, "show: error: ");
    }

    /**
     * Offers the PDF to other apps through a chooser. FileProvider turns the private file into a
     * content URI under the app's provider authority, which has to match the provider declared in
     * the manifest; FLAG_GRANT_READ_URI_PERMISSION lets the chosen app read it.
     */
    private void openShareIntent(File shareFile) {
        Uri shareUri = FileProvider.getUriForFile(this, "com.dorvavia.android.transz.fileprovider", shareFile);
        Intent pdfIntent = (new ShareCompat.IntentBuilder(this).setType("application/pdf").setStream(shareUri).setChooserTitle("Share PDF").createChooserIntent().addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        startActivity(pdfIntent);
    }

    /**
     * Static bridge that lets code outside this class reach the private updatePaymentLayout; it
     * takes the activity as its first argument. The other arguments are forwarded in the same
     * order, so the caller's bank layout and bank spinner arrive in the parameters named
     * balanceLayout and cashierPs there.
     */
    public static void updatePaymentLayoutFor(
            PrintBillActivity activity, LinearLayout layoutPercent, LinearLayout layoutAmount,
            TextInputEditText amountInput, TextInputLayout amountLayout, LinearLayout creditCashLayout,
            PowerSpinnerView paymentMethodSpinner, MaterialCardView bankLayout,
            PowerSpinnerView bankSpinner, RadioGroup paymentRadioGroup, int checkedId) {
        activity.updatePaymentLayout(
                layoutPercent, layoutAmount, amountInput, amountLayout,
                creditCashLayout, paymentMethodSpinner, bankLayout,
                bankSpinner, paymentRadioGroup, checkedId
        );
    }

    /**
     * Key listener for the non-cancelable dialogs. The back key goes to onBackPressed, which does
     * nothing while backBlocked is set. Returning false leaves the event unconsumed, but because
     * these dialogs are built with setCancelable(false), back still does not close them.
     */
    private boolean onBackKeyPressed(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        return false;
    }

    /**
     * Bill items are loaded for both customer types. Only a customer whose type is not "old" is
     * deleted, by customerUuid. A failed delete is not logged, and the flow still leaves for
     * MainActivity.
     */
    private void confirmDeleteCustomer(AlertDialog alertDialog, AlertDialog cancelDialog, View view) {
        Timber.d("onClick: customerType: %s", customerType);
        if (customerType.equals("old")) {
            loadBillItems(billId);
        } else {
            loadBillItems(billId);
            boolean response = database.deleteCustomer(customerUuid);
            if (response) {
                Timber.d("onClick: deletion success");
            }
        }
        // Both dialogs are dismissed before finish, so no dialog window is left attached to the
        // finishing activity.
        alertDialog.dismiss();
        cancelDialog.dismiss();
        finish();
        Intent intent = new Intent(PrintBillActivity.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    // Picks the print layout from the saved format preferences; the argument is the paper width in mm.
    private void printByFormat() {
        // Flags are tested in a fixed order and the first one set wins. With TWO_INCH_FORMAT and
        // THREE_INCH_FORMAT both true, only printReceipt(50) runs. A4_FORMAT without
        // A4_ENGLISH_FORMAT, or no flag at all, prints nothing.
        boolean a4Format = prefs.getBoolean("A4_FORMAT", false);
        switch (a4Format ? "A4" : "OTHER") {
            case "A4":
                boolean a4EnglishFormat = prefs.getBoolean("A4_ENGLISH_FORMAT", false);
                if (a4EnglishFormat) {
                    loadSalesDetails();
                }
                break;
            case "OTHER":
                boolean twoInchFormat = prefs.getBoolean("TWO_INCH_FORMAT", false);
                if (twoInchFormat) {
                    printReceipt(50);
                } else {
                    // Three-inch sub-formats are tried in this order: with tax
                    // (loadSalesDetails(74)), without tax (printBill), then Arabic with tax
                    // (printBill2). If THREE_INCH_FORMAT is set but none of these, nothing prints
                    // and the four-inch flag is never checked.
                    boolean threeInchFormat = prefs.getBoolean("THREE_INCH_FORMAT", false);
                    if (threeInchFormat) {
                        boolean threeInchWithTaxFormat = prefs.getBoolean("THREE_INCH_WITH_TAX_FORMAT", false);
                        if (threeInchWithTaxFormat) {
                            loadSalesDetails(74);
                        } else {
                            boolean threeInchWithoutTaxFormat = prefs.getBoolean("THREE_INCH_WITHOUT_TAX_FORMAT", false);
                            if (threeInchWithoutTaxFormat) {
                                printBill(74);
                            } else {
                                boolean THREE_INCH_ARABIC_WITH_TAX_FORMAT = prefs.getBoolean("THREE_INCH_ARABIC_WITH_TAX_FORMAT", false);
                                if (THREE_INCH_ARABIC_WITH_TAX_FORMAT) {
                                    printBill2(74);
                                }
                            }
                        }
                    } else {
                        boolean fourInchFormat = prefs.getBoolean("FOUR_INCH_FORMAT", false);
                        if (fourInchFormat) {
                            printTaxInvoice(100);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Close button of the pay dialog; it abandons the bill. The three print flags are cleared, the
     * bill stored under billKey is deleted from the local store, and the user returns to the main
     * screen. This differs from cancelPaymentDialogs, which keeps the bill and marks it finished.
     */
    private void onCancelPayment(AlertDialog dialog, View view) {
        bankPending = false;
        bankFlag = false;
        cashFlag = false;
        database.deleteBill(billKey);
        // Hides the keyboard through amountInput's window token while the dialog is still shown.
        hideKeyboard(this.amountInput);
        dialog.dismiss();
        returnToMainScreen();
    }

    private static void dismissDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }


    /**
     * PrintDetail last built by buildPdfDocument while generatePdf runs. The receipt printers
     * encode it into their QR codes, so it is null until a PDF has been generated.
     */
    private PrintDetail billDocument;
    /**
     * inputDateFormat parses the stored yyyy-MM-dd bill date, and displayDateFormat prints it as
     * dd-MM-yyyy. Both are created with Locale.US, so parsing and digits do not depend on the
     * device language.
     */
    private SimpleDateFormat inputDateFormat, displayDateFormat;
    /**
     * billNumber2 is the plain bill number and billDate2 the raw date text, both from the bill
     * summary read in populateBillItems. billNumber2 names the generated PDF files and keys most
     * bill updates.
     */
    private String billNumber2, billDate2;
    /**
     * Bill amounts from database.getBillAmounts, reloaded at the start of each receipt print. Each
     * print method reads its own set of indexes; see those methods.
     */
    private String[] totals2;
    /**
     * Paid-amount field of the pay dialog, bound again each time showAddSalesPayDialog inflates
     * the dialog.
     */
    private TextInputEditText amountInput;
    /**
     * Finish button on the bill screen. It is hidden until savePayment shows it after a saved
     * payment, and onClick then returns to the main screen.
     */
    private Button finishButton;

    /**
     * Reads the bill's items and amounts again, as the bill view does when it opens, so that a
     * receipt printed after the payment carries the saved lines and totals.
     */
    private void loadPrintData() {
        itemCursor = database.getBillItemsOrdered(billId);
        itemsCursor = database.getFinishedBillAmounts(billId);
        populateBillItems();
    }

    /**
     * Two-inch receipt. The method reloads the bill amounts and items and, only if a Bluetooth
     * printer is already connected, writes the company header, the customer block, the item table,
     * the taxable, VAT and net lines, the total in words, the biller and a QR code of
     * billDocument. With no printer connected it only starts a connection and prints nothing on
     * this call.
     */
    private void printReceipt(int paperWidth) {
        database.getCustomerDueAmount(billKey);
        totals2 = database.getBillAmounts(billId);

        // Items are reloaded after totals2 so that billItems and the summary fields (customerName,
        // billNumber2, billDate2) are current for this printout.
        loadPrintData();

        ReceiptTable receiptTable = new ReceiptTable(getApplicationContext(), paperWidth, 6);
        receiptTable.configure(4, 0, 3, true);

        ReceiptTable receiptRow = new ReceiptTable(getApplicationContext(), 41, 6);
        receiptRow.configure(5, -1, -1, false);

        ArrayList<String> columnValues = new ArrayList<>();

        if (BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this)) {
            PrinterWriter printerWriter = BluetoothPrinterApp.getPrinterConnection();
            // The PrintUtils draw calls below take no writer argument, so the connection is handed
            // to PrintUtils first.
            PrintUtils.setPrinter(printerWriter);
            // Define print styles
            byte[] normalStyle = new byte[]{0x1B, 0x21, 0x00};
            byte[] boldSmall = new byte[]{0x1B, 0x21, 0x00};
            boldSmall[2] |= 0x08;
            byte[] boldNormal = new byte[]{0x1B, 0x21, 0x00};
            boldNormal[2] |= 0x80;
            byte[] boldLarge = new byte[]{0x1B, 0x21, 0x00};
            boldLarge[2] |= 0x10;
            boldLarge[2] |= 0x08;
            byte[] boldXLarge = new byte[]{0x1B, 0x21, 0x20};
            byte[] boldLargeAlt = new byte[]{0x1B, 0x21, 0x20};
            byte[] centerAlign = new byte[]{0x1B, 0x61, 0x01};
            byte[] rightAlign = new byte[]{0x1B, 0x61, 0x02};

            byte[] cancelStyle = new byte[]{0x1B, 0x21, 0x00};
            byte[] style7 = new byte[]{0x1B, 0x21, 0x08};

            // Line feed and form feed commands
            byte[] escByte = new byte[]{0xA};
            byte[] pageByte = new byte[]{0x1B, 0x0C};


            printerWriter.write(centerAlign);

            // company is filled asynchronously at the end of populateBillItems. Its name is
            // printed only when non-empty.
            if (!company.getName().isEmpty()) {
                printerWriter.write(style7);
                printerWriter.write(boldLargeAlt);
                printerWriter.printText(company.getName().toUpperCase(), "GBK");
            }

            // Optional company fields print only when not null, not empty and not the literal text
            // "null"; every header line below checks for all three.
            if (company.getNameTwo() != null && !company.getNameTwo().isEmpty() && !company.getNameTwo().equals("null")) {
                printerWriter.write(boldXLarge);
                printerWriter.printText(company.getNameTwo().toUpperCase(), "GBK");
            }

            // Arabic lines are drawn through PrintUtils rather than printText, because GBK, a
            // Chinese character set, has no Arabic letters.
            if (company.getArabicName() != null && !company.getArabicName().isEmpty()) {
                PrintUtils.drawCenteredText(company.getArabicName(), 33, 575, 35, true);
            }

            if (company.getArabicNameTwo() != null && !company.getArabicNameTwo().isEmpty()) {
                Timber.d("printIn3InchFormatInArabic: arabNameLen: %s", company.getArabicNameTwo().length());
                PrintUtils.drawCenteredText(company.getArabicNameTwo(), 33, 575, 35, true);
            }

            printerWriter.write(cancelStyle);

            if (company.getAddress() != null && !company.getAddress().isEmpty() && !company.getAddress().equals("null")) {
                printerWriter.write(centerAlign);
                printerWriter.printText(company.getAddress(), "GBK");
            }

            if (company.getAddressTwo() != null && !company.getAddressTwo().isEmpty() && !company.getAddressTwo().equals("null")) {
                printerWriter.write(centerAlign);
                printerWriter.printText(company.getAddressTwo(), "GBK");
            }

            if (company.getArabicAddress() != null && !company.getArabicAddress().isEmpty()) {
                PrintUtils.drawCenteredText(company.getArabicAddress(), 30, 575, 35, false);
            }

            if (company.getArabicAddressTwo() != null && !company.getArabicAddressTwo().isEmpty()) {
                PrintUtils.drawCenteredText(company.getArabicAddressTwo(), 30, 575, 35, false);
            }

            // The VAT and CR numbers share one line when both are present; when only one exists it
            // is printed alone. The Arabic pair and the phone pairs below follow the same rule.
            if (company.getGstNo() != null && !company.getGstNo().isEmpty() && !company.getGstNo().equals("null")) {
                printerWriter.write(centerAlign);
                if (company.getCrNo() != null && !company.getCrNo().isEmpty() && !company.getCrNo().equals("null")) {
                    printerWriter.printText("VAT NO: " + company.getGstNo() + " CR NO: " + company.getCrNo(), "GBK");
                } else {
                    printerWriter.printText("VAT NO: " + company.getGstNo(), "GBK");
                }
            } else if (company.getCrNo() != null && !company.getCrNo().isEmpty() && !company.getCrNo().equals("null")) {
                printerWriter.write(centerAlign);
                printerWriter.printText("CR NO: " + company.getCrNo(), "GBK");
            }

            if (company.getArabicGstNo() != null && !company.getArabicGstNo().isEmpty() && !company.getArabicGstNo().equals("null")) {
                printerWriter.write(centerAlign);
                if (company.getArabicCrNo() != null && !company.getArabicCrNo().isEmpty() && !company.getArabicCrNo().equals("null")) {
                    PrintUtils.drawCenteredText("رقم الضريبي: " + company.getArabicGstNo() + " س.ت: " + company.getArabicCrNo(), 30, 575, 35, false);
                } else {
                    PrintUtils.drawCenteredText("رقم الضريبي: " + company.getArabicGstNo(), 30, 575, 35, false);
                }
            } else if (company.getArabicCrNo() != null && !company.getArabicCrNo().isEmpty() && !company.getArabicCrNo().equals("null")) {
                printerWriter.write(centerAlign);
                PrintUtils.drawCenteredText("س.ت: " + company.getArabicCrNo(), 30, 575, 35, false);
            }

            if (company.getTelephone() != null && !company.getTelephone().isEmpty() && !company.getTelephone().equals("null")) {
                printerWriter.write(centerAlign);
                if (company.getMobile() != null && !company.getMobile().isEmpty() && !company.getMobile().equals("null")) {
                    printerWriter.printText("Tel: " + company.getTelephone() + " Mob: " + company.getMobile(), "GBK");
                } else {
                    printerWriter.printText("Tel: " + company.getTelephone(), "GBK");
                }
            } else if (company.getMobile() != null && !company.getMobile().isEmpty() && !company.getMobile().equals("null")) {
                printerWriter.write(centerAlign);
                printerWriter.printText("Mob: " + company.getMobile(), "GBK");
            }

            if (company.getArabicTelephone() != null && !company.getArabicTelephone().isEmpty() && !company.getArabicTelephone().equals("null")) {
                printerWriter.write(centerAlign);
                if (company.getArabicMobile() != null && !company.getArabicMobile().isEmpty() && !company.getArabicMobile().equals("null")) {
                    PrintUtils.drawCenteredText("هاتف: " + company.getArabicTelephone() + " جوال: " + company.getArabicMobile(), 30, 575, 35, false);
                } else {
                    PrintUtils.drawCenteredText("هاتف: " + company.getArabicTelephone(), 30, 575, 35, false);
                }
            } else if (company.getArabicMobile() != null && !company.getArabicMobile().isEmpty() && !company.getArabicMobile().equals("null")) {
                printerWriter.write(centerAlign);
                PrintUtils.drawCenteredText("جوال: " + company.getArabicMobile(), 30, 575, 35, false);
            }

            printerWriter.write(escByte);
            printerWriter.write(escByte);

            PrintUtils.drawTextWithStyle("فاتورة ضريبية/TAX INVOICE", 150, 20, 25f, 575, 35, true);

            printerWriter.printText(" ", "GBK");

            // If billDate2 is not in yyyy-MM-dd form, the parse fails, the stack trace is printed
            // and billDate stays null for the date line below.
            Date billDate = null;
            try {
                billDate = inputDateFormat.parse(billDate2);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            String customerTxt = "To/ل: " + customerName;
            String addressText;
            // The customer address is shown only when it is non-empty and contains no '-'. In
            // every other case the line shows the label followed by the literal text "null".
            if (this.customerAddress != null && !this.customerAddress.isEmpty() && !this.customerAddress.contains("-")) {
                addressText = "Address/عنوان: " + this.customerAddress;
            } else {
                addressText = "Address/عنوان: null";
            }
            String vatText = "VAT No: " + vatNumber;
            String billText = "Bill No: " + billNumber2 + " :رقم الفاتوره";
            String dateText = "Date: " + displayDateFormat.format(billDate) + " :تاري";

            PrintUtils.drawText(customerTxt, 0, 20, 22f, 575, 30);
            PrintUtils.drawText(addressText, 0, 20, 22f, 575, 30);
            PrintUtils.drawText(vatText, 0, 20, 22f, 575, 30);
            PrintUtils.drawText(billText, 0, 20, 22f, 575, 30);
            PrintUtils.drawText(dateText, 0, 20, 22f, 575, 30);

            printerWriter.printText(receiptTable.getDividerLine(), "GBK");

            // The header order is Item, Qty, Rate, Total. The rows below fill that order by
            // reading the map keys crosswise, because populateBillItems stores the rate under
            // "qty" and the quantity under "rate".
            columnValues.add("Item");
            columnValues.add(" Qty");
            columnValues.add(" Rate");
            columnValues.add("Total");
            receiptTable.clearRow();
            receiptTable.setRow(columnValues);
            Timber.i("mainact: %s", receiptTable.getRowText());
            printerWriter.printText(receiptTable.getRowText(), "GBK");
            printerWriter.printText(receiptTable.getDividerLine(), "GBK");
            columnValues.clear();
            String billIdTemp = null;

            // Example: an item sold 2 at 5.00 has "rate"="2" and "qty"="5.00" in its map, so its
            // row reads name, 2, 5.00, total under the Qty and Rate headers.
            for (int i = 0; i < billItems.size(); i++) {
                HashMap<String, String> itemRow = billItems.get(i);
                billIdTemp = itemRow.get("bill_id");

                columnValues.clear();

                columnValues.add(itemRow.get("item"));
                columnValues.add(itemRow.get("rate"));
                columnValues.add(itemRow.get("qty"));
                columnValues.add(itemRow.get("total"));

                receiptTable.clearRow();
                receiptTable.setRow(columnValues);
                printerWriter.write(normalStyle);

                printerWriter.printText(receiptTable.getRowText(), "GBK");
            }

            printerWriter.printText(receiptTable.getDividerLine(), "GBK");

            float mainTotal = Float.parseFloat(amountValues[0]);
            float mainTotal2 = Float.parseFloat(totals2[0]);
            float vat = Float.parseFloat(totals2[1]);
            // Taxable is net total minus VAT: totals2[0] "115.00" and totals2[1] "15.00" print
            // "Taxable: 100.00". totals2[2], the discount, may be null and then counts as 0.
            float taxable = mainTotal2 - vat;
            float discount = 0;

            if (totals2[2] != null) {
                discount = Float.parseFloat(totals2[2]);
            }

            // The pattern "#.00" forces two decimals but no integer digit, so 0.5 prints as ".50"
            // and 100 as "100.00".
            DecimalFormat decimalFormat = new DecimalFormat("#.00");
            String discountAmt = discount != 0 ? decimalFormat.format(discount) : "0";

            try {
                PrintUtils.drawCenteredText("Taxable: " + decimalFormat.format(taxable)
                        + " :خاضع للضريبة", 30, 575, 35, false);
                PrintUtils.drawCenteredText("Vat@15%: " + decimalFormat.format(vat) + " :ضريبة", 30, 575, 35, false);
                PrintUtils.drawCenteredText("Net Total: " + totals2[0]
                        + " :المبلغ الإجمالي", 30, 575, 35, false);

                String dueAmt = totals2[3];
                String advanceAmt = totals2[4];

                // The Arabic sample is round-tripped through UTF-8 and WINDOWS-1256 and written
                // only to standard output; none of it reaches the printer. The getBytes call that
                // takes a charset name is what can throw UnsupportedEncodingException.
                String arabicText = "بشكل عام بسبب";
                System.out.println("UTF-8 arabic: " + new String(arabicText.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8));
                System.out.println("WINDOWS-1256 arabic: " + new String(arabicText.getBytes("WINDOWS-1256"), "WINDOWS-1256"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            printerWriter.write(centerAlign);
            String total = null;
            // The total in words keeps decimals only when there is a fraction: 115.5 becomes
            // "115.50". For a whole amount, the stored text totals2[0] is itself parsed as an int,
            // so "115" gives "115".
            if (mainTotal2 - (int) mainTotal2 != 0) {
                System.out.println(mainTotal2);
                total = decimalFormat.format(mainTotal2);
            } else {
                int x = Integer.parseInt(totals2[0]);
                System.out.println(mainTotal2);
                total = String.valueOf(x);
            }
            printerWriter.printText(DecimalWords.convert(total), "GBK");
            printerWriter.write(rightAlign);
            printerWriter.printText("Billed By: " + billedBy, "GBK");


            printerWriter.printText(receiptTable.getEndLine(), "GBK");
            printerWriter.write(centerAlign);
            printerWriter.write(escByte);
            // The QR code encodes billDocument, which buildPdfDocument sets during generatePdf. An
            // encoding failure is only logged, and printing continues without the code.
            try {
                BarcodeEncoder encoder = new BarcodeEncoder();
                Bitmap qrBitmap = encoder.encodeBitmap(InvoiceAssets.encodePrintDetail(billDocument), BarcodeFormat.QR_CODE, 250, 250);
                BitmapPrinter.printBitmap(getResources(), qrBitmap, printerWriter);
            } catch (WriterException e) {
                e.printStackTrace();
            }

            printerWriter.write(pageByte);
            printerWriter.printText(" ", "GBK");
            printerWriter.printText(" ", "GBK");
            printerWriter.printText(" ", "GBK");
            printerWriter.printText(" ", "GBK");
        } else {
            BluetoothPrinterApp.connectPrinter(getApplicationContext(), this);
        }
    }

    /**
     * Next/Print button of the pay dialog. It gathers the entered cash and bank amounts, then
     * checks in order for a payment mode, the POS case, cash and credit. When the checks pass it
     * either starts the A4 print flow (POS) or opens showSaveAndPrintDialog with the amounts to
     * save. Any exception, such as a non-numeric amount, is printed and swallowed, so the click
     * then shows nothing.
     */
    private void validatePayment(MaterialTextView cashAmountView, TextInputEditText bankAmountInput, MaterialTextView messageText,
                                 TextInputLayout bankAmountLayout, AlertDialog paymentDialog, View paymentLayout) {
        try {

            String netTotal, billAmount, paidAmount, balance;

            String mBankAmount = "0.0", mPaidAmount = "0.0";
            float paidValue = 0, bankValue = 0, paidTotal = 0;
            // In cash mode the on-screen fields are read according to the method. For "Cash + Bank
            // Transfer", cashAmountView is the paid amount and bankAmountInput goes into
            // mBankAmount. For "Bank Transfer", cashAmountView goes into mBankAmount. For any other
            // method, cashAmountView is the paid amount.
            if (paymentMode.equals("cash")) {
                if (paymentMethod.equals("Cash + Bank Transfer")) {
                    mPaidAmount = cashAmountView.getText().toString().trim();
                    mBankAmount = bankAmountInput.getText().toString().trim();
                } else if (paymentMethod.equals("Bank Transfer")) {
                    mBankAmount = cashAmountView.getText().toString().trim();
                } else {
                    mPaidAmount = cashAmountView.getText().toString().trim();
                }
            } else {
                mPaidAmount = amountInput.getText().toString().trim();
                mBankAmount = bankAmountInput.getText().toString().trim();
            }

            // Empty fields count as zero, and paidTotal is cash plus bank: 60 cash and 40 bank
            // give 100.
            if (!mPaidAmount.isEmpty()) {
                paidValue = Float.parseFloat(mPaidAmount);
                paidTotal = paidTotal + paidValue;
            }
            if (!mBankAmount.isEmpty()) {
                bankValue = Float.parseFloat(mBankAmount);
                paidTotal = paidTotal + bankValue;
            }

            // txt_T_Amount holds the net amount after any discount, so credit overpayment is
            // measured against the discounted total.
            float netAmount = Float.parseFloat(txt_T_Amount.getText().toString());

            if (paymentMode.isEmpty()) {
                ToastCompat.makeText(this, "please select payment mode", Toast.LENGTH_SHORT).show();
            } else if (billSource != null && billSource.equals("pos")) {
                if (paymentMethod.equals("")) {
                    messageText.setText(R.string.select_pay_mode);
                    messageText.setVisibility(View.VISIBLE);
                } else if (paymentMethod.equals("Cash + Bank Transfer") && mBankAmount.isEmpty()) {
                    bankAmountLayout.setError("Enter Amount");
                    messageText.setVisibility(View.GONE);
                } else {
                    messageText.setVisibility(View.GONE);
                    paymentRequested = true;
                    bankFlag = true;
                    bankPending = false;
                    cashFlag = false;
                    loadSalesDetails();
                }
            } else if (paymentMode.equals("cash")) {
                Timber.d("onClick: next: save: ");
                if (paymentMethod.equals("")) {
                    messageText.setText(R.string.select_pay_mode);
                    messageText.setVisibility(View.VISIBLE);
                } else if (paymentMethod.equals("Cash + Bank Transfer") && mBankAmount.isEmpty()) {
                    bankAmountLayout.setError("Enter Amount");
                    messageText.setVisibility(View.GONE);
                } else if ((paymentMethod.equals("Bank Transfer") || paymentMethod.equals("Cash + Bank Transfer")) && (selectedBank == null || selectedBank.isEmpty())) {
                    messageText.setText("Select Bank");
                    messageText.setVisibility(View.VISIBLE);
                } else {
                    // In cash mode the full bill total is passed as both bill amount and paid
                    // amount with balance "0". The entered amounts travel separately as paidValue
                    // and bankValue.
                    messageText.setVisibility(View.GONE);
                    netTotal = billTotalView.getText().toString();
                    billAmount = txt_T_Amount.getText().toString();
                    paidAmount = txt_T_Amount.getText().toString();
                    balance = "0";

                    showSaveAndPrintDialog(paymentDialog, netTotal, billAmount, paidAmount, balance, paymentCode, paidValue, bankValue, selectedBank);
                }
            } else if (paymentMode.equals("credit")) {

                if (paymentMethod.equals("")) {
                    messageText.setText(getString(R.string.select_pay_mode));
                    messageText.setVisibility(View.VISIBLE);
                } else if ((paymentMethod.equals("Bank Transfer") || paymentMethod.equals("Cash + Bank Transfer")) && (selectedBank == null || selectedBank.isEmpty())) {
                    messageText.setText("Select Bank");
                    messageText.setVisibility(View.VISIBLE);
                } else if (paidTotal > netAmount) {
                    String dueText = "";
                    if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        if (paymentMethod.equals("Cash")) {
                            dueText = "Paid amount should less than Net amount";
                            textInputPaidAmountLayout.setError(dueText);
                        } else if (paymentMethod.equals("Bank Transfer")) {
                            dueText = "Paid amount should less than Net amount";
                            bankAmountLayout.setError(dueText);
                        } else {
                            dueText = "Paid amount should less than Net amount";
                            messageText.setText(dueText);
                            messageText.setVisibility(View.VISIBLE);
                        }
                        txtBalanceAmount.setText("0");
                    } else {
                        dueText = " من المبلغ الصافي المبلغ المدفوع يجب أن يكون أقل ";
                        amountInput.setError(dueText);
                        txtBalanceAmount.setText("0");
                    }
                } else {
                    // Credit save: the paid amount is the cash-plus-bank sum as text, such as
                    // "100.0", and the balance is whatever the amount watchers last wrote into
                    // txtBalanceAmount.
                    netTotal = billTotalView.getText().toString();
                    billAmount = txt_T_Amount.getText().toString();
                    paidAmount = String.valueOf(paidTotal);
                    balance = txtBalanceAmount.getText().toString();

                    showSaveAndPrintDialog(paymentDialog, netTotal, billAmount, paidAmount, balance, paymentCode, paidValue, bankValue, selectedBank);
                }
            }

        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    private String[] changeBillModes;
    private RadioGroup discountTypeGroup;
    /**
     * Bill number with its prefix (fifth summary part), printed after "Bill No:" by the three- and
     * four-inch formats.
     */
    private String billNumber3;
    /**
     * Eighth summary part, printed after "Mobile No:" for customers who are not walk-ins; it is
     * empty when that part is missing.
     */
    private String notes = "";

    /**
     * Three-inch bill without tax; the argument, named fontSize, is the 74 passed by
     * printByFormat. It reloads the totals, the company lines and the items. On a connected
     * printer it writes the company name and address, a "SALES BILL" title, the customer and bill
     * details, the item table, gross, discount and net totals, the amount in words and a closing
     * line; otherwise it only starts a printer connection.
     */
    private void printBill (int fontSize) {
        database.getCustomerDueAmount(billKey);
        totals2 = database.getBillAmounts(billId);
        // loadCompanyDetails fills invoiceNumber and the three address lines for this header; the
        // two-inch and Arabic formats use the Company object instead.
        loadCompanyDetails();
        loadPrintData();
        ReceiptTable receiptTable = new ReceiptTable(getApplicationContext(), fontSize, 7);
        receiptTable.setColumnLayout(0x4, 0x0, 0x3, true);

        ArrayList<String> arrayList = new ArrayList<>();

        if (BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this)){
            PrinterWriter printerWriter = BluetoothPrinterApp.getPrinterConnection();

            byte[] normalSize = new byte[]{27, 33, 0};
            byte[] doubleSizeOn = new byte[]{27, 33, 0};
            byte[] boldOn = new byte[]{27, 33, 0};
            boldOn[2] = (byte) (normalSize[2] | 8);
            doubleSizeOn[2] |= 0x80;

            byte[] boldOff = new byte[]{27, 33, 0};
            boldOff[2] = (byte) (normalSize[2] | 0x18);
            byte[] alignCenter = new byte[0];
            byte[] alignLeft = new byte[0];
            byte[] newLine = new byte[0];
            byte[] tab = new byte[0];

            byte[] feedpaper = new byte[]{27, 12};
            printerWriter.write(feedpaper);

            printerWriter.write(alignCenter);
            printerWriter.write(new byte[]{});
            printerWriter.write(new byte[]{});

            // Invoice - Split and print in two sections
            String[] invoiceParts = invoiceNumber.split("/");
            // Example: a stored name "North/South" prints "North" and "South" on two lines, while
            // a name with no slash or with two or more slashes prints whole on one line.
            if (invoiceParts.length == 2){
                printerWriter.printText(invoiceParts[0], "");
                printerWriter.printText(invoiceParts[1], "");
            } else {
                printerWriter.printText(invoiceNumber, "");
            }

            // Address
            printerWriter.write(alignCenter);
            printerWriter.write(normalSize);

            // addressLine3 holds the company's CR_NO column, so the CR number prints as the third
            // address line.
            if (addressLine1 != null && !addressLine1.equals("null") && !addressLine1.isEmpty()) {
                printerWriter.printText(addressLine1, "");
            }

            if (addressLine2 != null && !addressLine2.equals("null") && !addressLine2.isEmpty()) {
                printerWriter.printText(addressLine2, "");
            }

            if (addressLine3 != null && !addressLine3.equals("null") && !addressLine3.isEmpty()) {
                printerWriter.printText(addressLine3, "");
            }

            // Invoice title
            printerWriter.write(boldOn);
            printerWriter.write(doubleSizeOn);
            printerWriter.printText("SALES BILL", "");

            printerWriter.write(normalSize);
            printerWriter.printText(" ", "");

            Date date = null;
            try {
                date = inputDateFormat.parse(billDate2);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Bill details (left aligned)
            printerWriter.write(alignLeft);
            printerWriter.printText(""+customerName, "");

            printerWriter.write(newLine);
            String billNo = "Bill No:" + billNumber3;
            String billDt = "Date:"+displayDateFormat.format(date);
            String time = "Time:" + billTime;
            // Walk-in customers, stored as "WALK_IN" or "Walkin", print an empty mobile number;
            // other customers print notes, the summary's eighth part.
            if (customerName.equals("WALK_IN") || customerName.equals("Walkin")) {
                String str = "Mobile No: ";
                printerWriter.write(str.getBytes());
            } else {
                String str = "Mobile No:" + notes;
                printerWriter.write(str.getBytes());
            }

            printerWriter.write(tab);
            // These one-byte arrays hold the values 9 and 10, the same values loadSalesDetails
            // keeps in its tab and nextLine arrays. They are written between the four detail texts
            // so that mobile and bill number share one line and date and time the next.
            byte[] cmdtest = new byte[1];
            cmdtest[0] = (byte) 9;
            printerWriter.write(cmdtest);
            printerWriter.write(billNo.getBytes());

            byte[] cmdtest1 = new byte[1];
            cmdtest1[0] = (byte) 10;
            printerWriter.write(cmdtest1);
            printerWriter.write(billDt.getBytes());

            printerWriter.write(tab);
            printerWriter.write(cmdtest);
            printerWriter.write(time.getBytes());
            printerWriter.write(cmdtest1);
            printerWriter.write(newLine);

            // Items table
            printerWriter.printText(receiptTable.getLine(), "");

            arrayList.add("Item");
            arrayList.add("Rate");
            arrayList.add("Qty");
            arrayList.add("Total");
            receiptTable.clearRow();
            receiptTable.addRow(arrayList);
            Timber.d("mainact: %s", receiptTable.getRowText());

            printerWriter.write(boldOn);
            printerWriter.printText(receiptTable.getRowText(), "");
            printerWriter.printText(receiptTable.getLine(), "");
            System.out.println("detail" + billItems.size());
            arrayList.clear();

            for (int i = 0; i < billItems.size(); i++) {
                HashMap<String, String> data = billItems.get(i);
                String billId = data.get("bill_id");

                // Same column order as the header row ("qty" holds the rate and "rate" the quantity)
                arrayList.clear();
                arrayList.add(data.get("item"));
                arrayList.add(data.get("qty"));
                arrayList.add(data.get("rate"));
                arrayList.add(data.get("total"));

                receiptTable.clearRow();
                receiptTable.addRow(arrayList);

                printerWriter.write(normalSize);
                printerWriter.printText(receiptTable.getRowText(), "");
            }

            printerWriter.printText(receiptTable.getLine(), "");

            // Totals section
            printerWriter.write(alignCenter);
            printerWriter.write(boldOn);
            Float.parseFloat(amountValues[0]);
            float totAmt = Float.parseFloat(totals2[0]);
            Float.parseFloat(totals2[1]);
            float disc;
            if (totals2[2] != null) {
                disc = Float.parseFloat(totals2[2]);
            } else {
                disc = 0.0F;
            }
            // totals2[5] prints as the gross total, and the discount is subtracted from it for the
            // net. With [5] "120.00" and [2] "10" the lines read Gross Total 120.00, Discount
            // 10.00 and Net Total 110.00.
            float payableAmount = Float.parseFloat(totals2[5]);

            DecimalFormat df = new DecimalFormat("#.00");
            String formattedDiscAmt;

            // A zero discount gives "0.00", which suppresses the discount line below.
            if (disc == 0.00) {
                formattedDiscAmt = "0.00";
            } else {
                formattedDiscAmt = df.format(disc);
            }
            printerWriter.printText(" ", "");
            String totalStr = "";
            try {
                totalStr = "Gross Total: " + df.format(payableAmount);
                printerWriter.printText(totalStr, "");

                if (!formattedDiscAmt.equals("0.00")) {
                    printerWriter.printText("Discount: " + formattedDiscAmt, "");
                }

                float grandTotal = payableAmount - disc;
                Timber.d("Print4inchPrint: a: %f", totAmt);
                Timber.d("Print4inchPrint: d: %f", disc);
                Timber.d("Print4inchPrint: netTotal: %f", grandTotal);

                printerWriter.printText("Net Total: " + df.format(grandTotal), "");

                String utf8String = "بشكل عام بسبب";

                byte[] utf8StringBytes = utf8String.getBytes(StandardCharsets.UTF_8);
                String utf8Result = new String(utf8StringBytes, StandardCharsets.UTF_8);
                System.out.println("UTF-8 arabic: " + utf8Result);

                byte[] utf8StringBytes1 = utf8String.getBytes("WINDOWS-1256");
                String utf8Result1 = new String(utf8StringBytes1, "WINDOWS-1256");
                System.out.println("WINDOWS-1256 arabic: " + utf8Result1);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            printerWriter.printText(" ", "");
            // The amount in words is totals2[6] plus totals2[1] as BigDecimal, which keeps the
            // scale of the text: "100.00" and "15.00" give "115.00".
            BigDecimal amountBig = new BigDecimal(totals2[6]);
            BigDecimal totalC = new BigDecimal(totals2[1]);
            BigDecimal amount = amountBig.add(totalC);

            String amountString = amount.toString();
            Timber.d("Print4inchPrint: paid: %s", amountString);

            String fmtAmt = AmountWordsKt.formatAmount(amountString);
            printerWriter.printText(fmtAmt, "");

            printerWriter.printText("THANK YOU VISIT AGAIN", "");
            printerWriter.write(alignCenter);
            printerWriter.printText(receiptTable.getEndLine(), "");

            printerWriter.printText(" ", "");
            printerWriter.write(alignCenter);

            printerWriter.write(cmdtest1);
            printerWriter.write(feedpaper);

            printerWriter.printText(" ", "");
            printerWriter.printText(" ", "");
            printerWriter.printText(" ", "");
            printerWriter.printText(" ", "");
        } else {
            BluetoothPrinterApp.connectPrinter(getApplicationContext(), this);
        }
    }

    /**
     * Save button for POS bills in the pay dialog. It shows the progress card and reads the cash
     * and bank amounts by method, as validatePayment does. For POS bills with a method chosen, and
     * with a bank amount and bank where the method needs them, it calls saveBill with the
     * undiscounted total, the discounted total as both bill and paid amount, and a balance of "0".
     * Bills that are not POS get no further action here.
     */
    private void handlePaymentSelection(CardView cardView, MaterialTextView paymentmode, TextInputEditText amountinput, MaterialTextView paymethod, TextInputLayout amountInputlayout, AlertDialog customAlertDialog, Button okbutton, Button savebutton, View view) {
        cardView.setVisibility(View.VISIBLE);
        bankPending = true;
        bankFlag = false;
        cashFlag = false;
        String amount_paid_string = "0.0";
        String bank_paid_string = "0.0";

        if (paymentMode.equals("cash")) {
            if (paymentMethod.equals("Cash + Bank Transfer")) {
                amount_paid_string = paymentmode.getText().toString().trim();
                bank_paid_string = Objects.requireNonNull(amountinput.getText()).toString().trim();
            } else if (paymentMethod.equals("Bank Transfer")) {
                bank_paid_string = paymentmode.getText().toString().trim();
            } else {
                amount_paid_string = paymentmode.getText().toString().trim();
            }
        } else {
            amount_paid_string = Objects.requireNonNull(amountInput.getText()).toString().trim();
            bank_paid_string = Objects.requireNonNull(amountinput.getText()).toString().trim();
        }

        float amount_paid = 0;
        if (!amount_paid_string.isEmpty()) {
            BigDecimal bd_paid_amount = new BigDecimal(amount_paid_string);
            amount_paid = bd_paid_amount.floatValue();
        }

        float bank_paid = 0;
        if (!bank_paid_string.isEmpty()) {
            BigDecimal bd_paid_amount = new BigDecimal(bank_paid_string);
            bank_paid = bd_paid_amount.floatValue();
        }

        Float.parseFloat(txt_T_Amount.getText().toString());
        if (paymentMode.isEmpty()) {
            ToastCompat.makeText(this,"please select payment mode", Toast.LENGTH_SHORT).show();
        }
        else if (billSource != null && billSource.equals("pos")) {
            if ((!paymentMethod.equals(""))) {
                if (paymentMethod.equals("Cash + Bank Transfer") && bank_paid_string.isEmpty()) {
                    amountInputlayout.setError("Enter Amount");
                    paymethod.setVisibility(View.GONE);

                } else if (paymentMethod.equals("Bank Transfer") || paymentMethod.equals("Cash + Bank Transfer")) {
                    if (selectedBank == null || selectedBank.isEmpty()) {
                        paymethod.setText("Select Bank");
                        paymethod.setVisibility(View.VISIBLE);
                    } else {
                        cardView.setVisibility(View.VISIBLE);
                        paymethod.setVisibility(View.GONE);
                        paymentRequested = true;

                        // btCancel from the pay dialog is passed as the button saveBill hides, and
                        // okbutton (the dialog's close button) as the one it shows, when the bill
                        // is not central.
                        saveBill(customAlertDialog, billTotalView.getText().toString(), txt_T_Amount.getText().toString(), txt_T_Amount.getText().toString(), "0", btCancel, okbutton, paymentCode, amount_paid, bank_paid, selectedBank, savebutton, cardView);
                    }
                } else {
                    cardView.setVisibility(View.VISIBLE);
                    paymethod.setVisibility(View.GONE);
                    paymentRequested = true;

                    saveBill(customAlertDialog, billTotalView.getText().toString(), txt_T_Amount.getText().toString(), txt_T_Amount.getText().toString(), "0", btCancel, okbutton, paymentCode, amount_paid, bank_paid, selectedBank, savebutton, cardView);
                }
            } else {
                paymethod.setText(R.string.select_pay_mode);
                paymethod.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Close button of the save-and-print dialog. It asks for cancel confirmation and passes the
     * dialog so that a confirmed cancel closes it too.
     */
    private void openPaymentDialog(AlertDialog customAlertDialog, View rd_bills) {
        showCancelDialog(customAlertDialog);
    }

    private String itemRates[];
    private TextView headerView;
    private String detailLines[];
    /**
     * Bill amounts used by printBill2, read from getBillAmounts in the same layout as totals2.
     */
    private String salesAmounts[];
    private String statusText;
    private TextView footerView;

    /**
     * Three-inch Arabic tax invoice. It prints the bilingual company header as printReceipt does,
     * then a customer block padded with spaces so the bill number and date sit at the right. Then
     * come an item list drawn as text with column padding, the taxable, VAT and net totals, the
     * total in words, the biller and a QR code. With no connected printer it only starts a
     * connection.
     */
    private void printBill2(int width) {

        database.getCustomerDueAmount(billKey);
        salesAmounts = database.getBillAmounts(billId);
        loadPrintData();

        ReceiptTable table=new ReceiptTable(getApplicationContext(), width, 15);
        table.configure(4, 0, 3, true);
        new ReceiptTable(getApplicationContext(), 65, 7).configure(5, -1, -1, false);
        ArrayList<String> list=new ArrayList<>();

        if (BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this)) {
            PrinterWriter printer = BluetoothPrinterApp.getPrinterConnection();
            PrintUtils.setPrinter(printer);

            // ESC ! n: print mode
            byte[] small_12_05_ESC = new byte[]{0x1B, 0x21, 0x00};
            byte boldItalic2 = (byte) 0x80;
            byte[] doubleWH1 = new byte[]{0x1B, 0x21, (byte) (small_12_05_ESC[2] | boldItalic2)};
            byte[] Bold = new byte[]{0x1B, 0x21, 0x08};
            byte doubleHW0 = (byte) 0x18;
            byte[] doubleHWNew = new byte[]{0x1B, 0x21, (byte) (small_12_05_ESC[2] | doubleHW0)};
            byte doubleHW1 = (byte) 0x08;
            byte[] doubleHW = new byte[]{0x1B, 0x21, (byte) (small_12_05_ESC[2] | doubleHW1)};
            byte[] baru_12_05 = new byte[]{0x1B, 0x21, 0x20};
            byte[] baru_12_05_ESC1 = new byte[]{0x1B, 0x21, 0x20};

            // ESC a n: alignment
            byte[] center = new byte[]{0x1B, 0x61, 0x01};
            byte[] right = new byte[]{0x1B, 0x61, 0x02};
            byte[] sticky = new byte[]{0x1B, 0x21, 0x00};
            byte[] new_line = new byte[]{0x0A};
            byte[] form_feed = new byte[]{0x1B, 0x0C};

            printer.writeBytes(center);
            if (!(company.getName().isEmpty())) {
                printer.writeBytes(Bold);
                printer.writeBytes(baru_12_05_ESC1);
                printer.writeText(company.getName().toUpperCase(), "GBK");

            }
            if (company.getNameTwo()!=null && !(company.getNameTwo().isEmpty()) && !(company.getNameTwo().equals("null"))) {
                printer.writeBytes(baru_12_05);
                printer.writeText(company.getNameTwo().toUpperCase(), "GBK");
            }
            if (company.getArabicName() != null && !(company.getArabicName().isEmpty())) {
                PrintUtils.drawCenteredText(company.getArabicName(), 33f, 575,35,true);
            }
            if (company.getArabicNameTwo() != null && !(company.getArabicNameTwo().isEmpty())) {
                Timber.d("printIn3InchFormatInArabic: arabNameLen: %s", company.getArabicNameTwo().length());
                PrintUtils.drawCenteredText(company.getArabicNameTwo(), 33f, 575,35,true);
            }
            printer.writeBytes(sticky);
            if (company.getAddress() != null && !(company.getAddress().isEmpty()) && !(company.getAddress().equals("null"))) {
                printer.writeBytes(center);
                printer.writeText(company.getAddress(), "GBK");
            }
            if (company.getAddressTwo() != null && !(company.getAddressTwo().isEmpty()) && !(company.getAddressTwo().equals("null"))) {
                printer.writeBytes(center);
                printer.writeText(company.getAddressTwo(), "GBK");
            }
            if (company.getArabicAddress() != null && !(company.getArabicAddress().isEmpty())) {
                PrintUtils.drawCenteredText(company.getArabicAddress(), 30f, 575,35,false);
            }

            if (company.getArabicAddressTwo() != null && !(company.getArabicAddressTwo().isEmpty())) {
                PrintUtils.drawCenteredText(company.getArabicAddressTwo(),30f, 575,35,false);
            }

            if (company.getGstNo() != null && !(company.getGstNo().isEmpty()) && !(company.getGstNo().equals("null"))) {
                printer.writeBytes(center);
                if (company.getCrNo() != null && !(company.getCrNo().isEmpty()) && !(company.getCrNo().equals("null"))) {
                    printer.writeText("VAT NO: " + company.getGstNo() + " CR NO: " + company.getCrNo(), "GBK");
                } else {
                    printer.writeText("VAT NO: " + company.getGstNo(), "GBK");
                }
            } else if (company.getCrNo() != null && !(company.getCrNo().isEmpty()) && !(company.getCrNo().equals("null"))) {
                printer.writeBytes(center);
                printer.writeText("CR NO: " + company.getCrNo(), "GBK");
            }
            if (company.getArabicGstNo() != null && !(company.getArabicGstNo().isEmpty()) && !(company.getArabicGstNo().equals("null"))) {
                printer.writeBytes(center);
                if (company.getArabicCrNo() != null && !(company.getArabicCrNo().isEmpty()) && !(company.getArabicCrNo().equals("null"))) {
                    PrintUtils.drawCenteredText("رقم الضريبي: " + company.getArabicGstNo() + " س.ت: " + company.getArabicCrNo(), 30f, 575,35,false);
                } else {
                    PrintUtils.drawCenteredText("رقم الضريبي: " + company.getArabicGstNo(), 30f, 575,35,false);
                }
            } else if (company.getArabicCrNo() != null && !(company.getArabicCrNo().isEmpty()) && !(company.getArabicCrNo().equals("null"))) {
                printer.writeBytes(center);
                PrintUtils.drawCenteredText("س.ت: " + company.getArabicCrNo(), 30f, 575,35,false);
            }
            if (company.getTelephone() != null && !(company.getTelephone().isEmpty()) && !(company.getTelephone().equals("null"))) {
                printer.writeBytes(center);
                if (company.getMobile() != null && !(company.getMobile().isEmpty()) && !(company.getMobile().equals("null"))) {
                    printer.writeText("Tel: " + company.getTelephone() + " Mob: " + company.getMobile(), "GBK");
                } else {
                    printer.writeText("Tel: " + company.getTelephone(), "GBK");
                }
            } else if (company.getMobile() != null && !(company.getMobile().isEmpty()) && !(company.getMobile().equals("null"))) {
                printer.writeBytes(center);
                printer.writeText("Mob: " + company.getMobile(), "GBK");
            }
            if (company.getArabicTelephone() != null && !(company.getArabicTelephone().isEmpty()) && !(company.getArabicTelephone().equals("null"))) {
                printer.writeBytes(center);
                if (company.getArabicMobile() != null && !(company.getArabicMobile().isEmpty()) && !(company.getArabicMobile().equals("null"))) {
                    PrintUtils.drawCenteredText("هاتف: " + company.getArabicTelephone() + " جوال: " + company.getArabicMobile(), 30f, 575,35,false);
                } else {
                    PrintUtils.drawCenteredText("هاتف: " + company.getArabicTelephone(), 30f, 575,35,false);
                }
            } else if (company.getArabicMobile() != null && !(company.getArabicMobile().isEmpty()) && !(company.getArabicMobile().equals("null"))) {
                printer.writeBytes(center);
                PrintUtils.drawCenteredText("جوال: " + company.getArabicMobile(), 30f, 575,35,false);
            }
            printer.writeBytes(new_line);
            printer.writeBytes(new_line);
            PrintUtils.drawTextWithStyle("فاتورة ضريبية/TAX INVOICE", 150, 20,25f,575,35,true);
            printer.writeText(" ", "GBK");

            Date omV = null;
            try {
                omV = inputDateFormat.parse(billDate2);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            String cutomr = "To/ل: " + customerName;
            String address1;
            if (customerAddress != null && !customerAddress.isEmpty() && !customerAddress.contains("-")) {
                address1 = "Address/عنوان: " + customerAddress;
            } else {
                address1 = "Address/عنوان: " + "null";
            }
            String vatnum = "VAT No: " + vatNumber;
            String bl = "|رقم الفاتوره/ Bill No: " + billNumber2;
            String dat = " تاريخ/Date: " + displayDateFormat.format(omV);
            // Padding depends on the address line already built: a missing, dashed or "null"
            // address gets 31 spaces before the bill number, and a real address gets 4.
            if (!(customerAddress != null &&
                    !customerAddress.isEmpty()) || customerAddress.contains("-")
                    || customerAddress.contains("null")) {
                address1 = address1 + "                               ";
            } else {
                address1 = address1 + "    ";
            }
            address1 = address1 + bl;

            // The date is pushed right according to the VAT line's width: a real VAT number adds
            // 13 spaces, a null or "null" one 42, and an empty one 50.
            if (vatNumber != null && !vatNumber.isEmpty() && !vatNumber.equals("null")) {
                vatnum = vatnum + "             ";
            } else {
                if (vatnum.contains("null")) {
                    vatnum = vatnum + "                                          ";
                } else {
                    vatnum = vatnum + "                                                  ";
                }
            }
            vatnum = vatnum + dat;

            PrintUtils.drawText(cutomr,  0, 20, 22, 575,30);
            PrintUtils.drawText(address1,  0, 20, 22, 575,30);
            PrintUtils.drawText(vatnum, 0, 20, 22, 575,30);
            printer.writeText(table.toText(), "GBK");

            list.add("Item/العنصر");
            list.add(" Qty/كمية");
            list.add(" Rate/معدل");
            list.add("Total/مجموع");
            table.clear();
            table.addRow(list);
            Timber.i("mainact: %s", table.getContent());

            printer.writeBytes(doubleHW);
            // The bilingual column titles are drawn as one fixed string with spaces between them.
            PrintUtils.drawText("Item/العنصر                         Qty/كمية    Rate/معدل    Total/مجموع" , 0, 20, 22, 575,30);
            printer.writeText(table.toText(), "GBK");
            list.clear();


            // Rows come from the per-item arrays, which populateBillItems sizes from the same
            // cursor, so quantities, itemRates and itemTotals line up with itemDescriptions by
            // index. Each description is a name, optionally followed by ";" and the alternative
            // name.
            for (int i = 0; i < itemDescriptions.length; i++) {
                list.clear();
                printer.writeBytes(small_12_05_ESC);
                String itemName[] = itemDescriptions[i].split(";");

                // Pad the item name so the quantity, rate and total columns line up
                String itemName2;
                // Padding example: a 4-character name gets (20-4)*2+6 = 38 spaces, and a
                // 12-character name falls to the last case and gets (20-12)*2+5 = 21. Names longer
                // than 19 characters are cut to 20, and the rest is drawn on the next line.
                if (itemName[0].trim().length() == 18) {
                    itemName2 = itemName[0].trim() + spaces(6);
                } else if (itemName[0].trim().length() == 19) {
                    itemName2 = itemName[0].trim() + spaces(7);
                } else if (itemName[0].trim().length() > 19) {
                    itemName2 = itemName[0].trim().substring(0, 20) + spaces(7);
                } else {
                    if (itemName[0].trim().length() == 4) {
                        Timber.d("printIn3InchFormatInArabic: " + itemName[0].trim() + " " + itemName[0].trim().length());
                        itemName2 = itemName[0].trim() + spaces((20 - (itemName[0].trim().length())) * 2 + 6);
                    } else if (itemName[0].trim().length() == 5 || itemName[0].trim().length() == 3) {
                        Timber.d("printIn3InchFormatInArabic: " + itemName[0].trim() + " " + itemName[0].trim().length());
                        itemName2 = itemName[0].trim() + spaces((20 - (itemName[0].trim().length())) * 2 + 8);
                    } else if (itemName[0].trim().length() == 16) {
                        Timber.d("printIn3InchFormatInArabic: " + itemName[0].trim() + " " + itemName[0].trim().length());
                        itemName2 = itemName[0].trim() + spaces((20 - (itemName[0].trim().length())) * 2 + 7);
                    } else if (itemName[0].trim().length() == 10 || itemName[0].trim().length() == 11) {
                        Timber.d("printIn3InchFormatInArabic: " + itemName[0].trim() + " " + itemName[0].trim().length());
                        itemName2 = itemName[0].trim() + spaces((20 - (itemName[0].trim().length())) * 2 + 8);
                    } else {
                        Timber.d("printIn3InchFormatInArabic: else");
                        itemName2 = itemName[0].trim() + spaces((20 - (itemName[0].trim().length())) * 2 + 5);
                    }
                }

                // Example with quantity "2", rate "5.5" and total "11.0": two spaces and "2", then
                // 19 spaces and the rate, then 17 spaces and the total. The other rate and total
                // lengths take the other widths in these branches.
                if (quantities[i].length() == 1) {
                    Timber.d("printIn3InchFormatInArabic: qtysif");
                    itemName2 = itemName2 + "  " + quantities[i];
                    if (itemRates[i].length() < 3) {
                        itemName2 = itemName2 + spaces(21) + itemRates[i];
                        if (itemTotals[i].length() >= 3){
                            itemName2 = itemName2 + spaces(18) + itemTotals[i];
                        } else{
                            itemName2 = itemName2 + spaces(20) + itemTotals[i];
                        }
                    } else {
                        itemName2 = itemName2 + spaces(19) + itemRates[i];
                        if (itemTotals[i].length() < 3){
                            itemName2 = itemName2 + spaces(20) + itemTotals[i];
                        } else{
                            itemName2 = itemName2 + spaces(17) + itemTotals[i];
                        }
                    }
                } else {
                    Timber.d("printIn3InchFormatInArabic: qtyselse");
                    itemName2 = itemName2 + quantities[i];
                    if (itemRates[i].length() >= 3) {
                        itemName2 = itemName2 + spaces(19) + itemRates[i];
                        if (itemTotals[i].length() < 3){
                            itemName2 = itemName2 + spaces(20) + itemTotals[i];
                        } else{
                            itemName2 = itemName2 + spaces(17) + itemTotals[i];
                        }
                    } else {
                        itemName2 = itemName2 + spaces(21) + itemRates[i];
                        if (itemTotals[i].length() < 3){
                            itemName2 = itemName2 + spaces(20) + itemTotals[i];
                        } else{
                            itemName2 = itemName2 + spaces(17) + itemTotals[i];
                        }
                    }
                }

                PrintUtils.drawText(itemName2, 0, 20, 20, 575,30);
                if (itemName[0].trim().length() > 19) {
                    PrintUtils.drawText(itemName[0].trim().substring(20), 0, 20, 20, 575,30);
                }
                // When the description carries an alternative name, it goes on its own line under
                // the item.
                if (itemName.length == 2) {
                   PrintUtils.drawText(itemName[1], 0, 20, 20, 575,30);
                }
            }

            printer.writeText(table.toText(), "GBK");

            float gross = Float.parseFloat(amountValues[0]);
            float total = Float.parseFloat(salesAmounts[0]);
            float tax = Float.parseFloat(salesAmounts[1]);
            // Taxable is net total minus tax, from salesAmounts[0] and [1]: 230 and 30 print
            // "Taxable: 200.00".
            float subTotal = total - tax;
            float discount = 0;
            if (salesAmounts[2] != null) {
                discount = Float.parseFloat(salesAmounts[2]);
            }

            DecimalFormat f = new DecimalFormat("#.00");
            String discountString = "0";
            if (discount != 0) {
                discountString = f.format(discount);
            }

            try {
                PrintUtils.drawText("Taxable: " + f.format(subTotal) +" :خاضع للضريبة", 155,20,25,575,30);
                PrintUtils.drawText("Vat@15%: " + f.format(tax)+" :ضريبة",155,20,25,575,30);
                PrintUtils.drawText("Net Total: " + salesAmounts[0]+" :المبلغ الإجمالي",100,28,35,575,45);
                String totW="بشكل عام بسبب";
                String totQ = salesAmounts[3];
                String vatA = salesAmounts[4];

                String utf8String = new String(totW.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
                System.out.println("UTF-8 arabic: " + utf8String);

                String utf32beString = new String(totW.getBytes("WINDOWS-1256"),"WINDOWS-1256");
                System.out.println("WINDOWS-1256 arabic: " + utf32beString);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            printer.writeBytes(center);
            String toWord = "";
            // Same rule as the two-inch receipt: a fractional total is written with two decimals
            // before conversion, and a whole one is obtained by parsing salesAmounts[0] as an int.
            if (total - (int) total != 0) {
                System.out.println(total);
                toWord = f.format(total);
            } else {
                int g = Integer.parseInt(salesAmounts[0]);
                System.out.println(total);
                toWord = String.valueOf(g);
            }
            toWord = DecimalWords.convert(toWord);
            printer.writeText(toWord, "GBK");

            printer.writeBytes(right);
            printer.writeText("Billed By: " + billedBy, "GBK");
            printer.writeText(table.getFooter(), "GBK");

            printer.writeBytes(center);
            printer.writeBytes(new_line);
            try {
                BarcodeEncoder barcodeEncoder = new BarcodeEncoder();

                Bitmap bm = barcodeEncoder.encodeBitmap(InvoiceAssets.encodePrintDetail(billDocument), BarcodeFormat.QR_CODE, 240 , 240);
                BitmapPrinter.print(getResources(), bm, printer);
            } catch (WriterException e) {
                e.printStackTrace();
            }
            printer.writeBytes(form_feed);
            printer.writeText(" ", "GBK");
            printer.writeText(" ", "GBK");
            printer.writeText(table.getFooter(), "GBK");
            printer.writeText(" ", "GBK");
            printer.writeText(" ", "GBK");
            printer.writeText(" ", "GBK");
            printer.writeText(" ", "GBK");
            } else {
            BluetoothPrinterApp.connectPrinter(getApplicationContext(), this);
            }
    }

    private static void hideCardView(CardView viewById) {
        viewById.setVisibility(View.GONE);
    }

    private static void hideInfoCard(CardView viewById) {
        viewById.setVisibility(View.GONE);
    }


    /**
     * Intent extra under the BILL_NUM key: "SR", "add" or "PR". It chooses where onCreate takes
     * the bill id from and what populateBillItems shows.
     */
    private String activityType;
    private String[] taxTotals;

    /**
     * Holds only exportPdf's subscriptions; all other asynchronous work goes into disposables, the
     * set onDestroy disposes.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    // Prints the sales bill with date and time, or starts the printer connection when none is connected.
    private void loadSalesDetails(int printerSize) {

        // Totals, company lines and items are reloaded before anything is written, so the printout
        // reflects the saved payment and discount.
        database.getCustomerDueAmount(billKey);
        totals2 = database.getBillAmounts(billId);

        loadCompanyDetails();
        loadPrintData();

        ReceiptTable detailTable = new ReceiptTable(
                getApplicationContext(), printerSize, 7);

        detailTable.configureColumns(4, 0, 3, true);

        ArrayList<String> item = new ArrayList<>();

        if (BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this)) {
            PrinterWriter printer = BluetoothPrinterApp.getPrinterConnection();

            byte[] cmd = {27, 33, 0};
            byte[] boldtrue = {27, 33, 0};
            byte[] boldfalse = {27, 33, 0};
            boldfalse[2] = (byte) (cmd[2] | 0x08);

            boldtrue[2] |= 0x80;

            byte b1 = (byte) (cmd[2] | 0x18);
            byte[] fontsz2 = new byte[]{27, 33, 0};
            fontsz2[2] = b1;

            byte[] centeralign = {};
            byte[] alignLeft = {};
            byte[] fontsz1 = {};
            byte[] tabSetup = {};

            byte[] tab = {0x09};
            byte[] nextLine = {0x0A};
            byte[] formFeed = {0x1B, 0x0C};

            printer.write(formFeed);
            printer.write(centeralign);
            printer.write(new byte[]{});
            printer.write(new byte[]{});

            // The company name is split at "/" as in printBill: exactly two parts print on two
            // lines, anything else on one.
            String[] invoiceNumberParts = invoiceNumber.split("/");
            if (invoiceNumberParts.length == 2) {
                printer.printLine(invoiceNumberParts[0], "");
                printer.printLine(invoiceNumberParts[1], "");
            } else {
                printer.printLine(invoiceNumber, "");
            }

            printer.write(centeralign);
            printer.write(cmd);

            if (addressLine1 != null && !addressLine1.equals("null")
                    && !addressLine1.isEmpty()) {
                printer.printLine(addressLine1, "");
            }
            if (addressLine2 != null && !addressLine2.equals("null")
                    && !addressLine2.isEmpty()) {
                printer.printLine(addressLine2, "");
            }
            if (addressLine3 != null && !addressLine3.equals("null")
                    && !addressLine3.isEmpty()) {
                printer.printLine(addressLine3, "");
            }


            printer.write(boldfalse);
            printer.write(boldtrue);
            printer.printLine("SALES BILL", "");

            printer.write(cmd);
            printer.printLine(" ", "");

            Date billDate = null;
            try {
                billDate = inputDateFormat.parse(billDate2);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            printer.write(alignLeft);

            printer.printLine("" + customerName, "");
            printer.write(fontsz1);

            String billLine;
            String dateLine = "Date:" + displayDateFormat.format(billDate);
            String timeLine = "Time:" + billTime;

            if (customerName.equals("WALK_IN") || customerName.equals("Walkin")) {
                billLine = "Mobile No: ";
                printer.write(billLine.getBytes());
            } else {
                billLine = "Mobile No:" + notes;
                printer.write(billLine.getBytes());
            }

            printer.write(tabSetup);
            printer.write(tab);
            billLine = "Bill No:" + billNumber3;
            printer.write(billLine.getBytes());
            printer.write(nextLine);

            printer.write(dateLine.getBytes());
            printer.write(tabSetup);
            printer.write(tab);
            printer.write(timeLine.getBytes());
            printer.write(nextLine);

            printer.write(fontsz1);

            printer.printLine(detailTable.getSeparator(), "");

            item.add("Item");
            item.add("Rate");
            item.add("Qty");
            item.add("Total");

            detailTable.reset();
            detailTable.setRow(item);
            Timber.i("mainact: %s", detailTable.getRowText());

            printer.write(boldfalse);
            printer.printLine(detailTable.getRowText(), "");

            printer.printLine(detailTable.getSeparator(), "");

            System.out.println("detail" + billItems.size());

            item.clear();

            for (int i = 0; i < billItems.size(); i++) {
                HashMap<String, String> detail = billItems.get(i);

                String id = detail.get("bill_id");
                item.clear();
                item.add(detail.get("item"));
                item.add(detail.get("qty"));
                item.add(detail.get("rate"));
                item.add(detail.get("total"));

                detailTable.reset();
                detailTable.setRow(item);

                printer.write(cmd);
                printer.printLine(detailTable.getRowText(), "");
            }

            printer.printLine(detailTable.getSeparator(), "");

            printer.write(centeralign);

            printer.write(boldfalse);

            // Totals: taxable is totals2[0] minus totals2[1] minus the discount, then totals2[1]
            // alone, then the net total totals2[5] minus the discount. With [0]=115, [1]=15,
            // [2]=10 and [5]=115 this prints Taxable 90.00, 15.00, Discount 10.00 and Net Total
            // 105.00.
            float taxableAmount = Float.parseFloat(amountValues[0]);
            float subtotal = Float.parseFloat(totals2[0]);
            float previousBalance = Float.parseFloat(totals2[1]);

            float taxable_amt = (subtotal - previousBalance);

            double discountAmount = 0;

            float netTotalBalance, discount_amt;
            if (totals2[2] != null) {
                discount_amt = Float.parseFloat(totals2[2]);
                discountAmount = discount_amt;

            } else {
                discount_amt = 0.00f;
            }


            netTotalBalance = Float.parseFloat(totals2[5]);

            float netTotal = taxable_amt - discount_amt;

            DecimalFormat df2 = new DecimalFormat("#.00");

            String formattedDiscAmt;

            // The discount line prints only when totals2[2] is present and non-zero.
            if (discountAmount == 0) {
                formattedDiscAmt = "0.00";
            } else {
                formattedDiscAmt = df2.format(discountAmount);
            }


            printer.printLine(" ", "");

            try {
                String englishLine = "Taxable: " + df2.format(netTotal);
                printer.printLine(englishLine, "");

                String balanceLine = df2.format(previousBalance);
                printer.printLine("" + balanceLine, "");

                if (!formattedDiscAmt.equals("0.00")) {
                    printer.printLine("Discount: " + formattedDiscAmt, "");
                }

                float gTotal = netTotalBalance - discount_amt;
                Timber.d("Print4inchPrint: a: %f", subtotal);
                Timber.d("Print4inchPrint: d: %f", discount_amt);
                Timber.d("Print4inchPrint: netTotal: %f", gTotal);

                printer.printLine("Net Total: " + df2.format(gTotal), "");

                String arabicString = "\u0628\u0634\u0643\u0644 \u0639\u0627\u0645 \u0628\u0633\u0628\u0628";
                String utf8String = new String(arabicString.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
                System.out.println("UTF-8 arabic: " + utf8String);

                byte[] arabicBytes = arabicString.getBytes("WINDOWS-1256");
                String arabicString2 = new String(arabicBytes, "WINDOWS-1256");
                System.out.println("WINDOWS-1256 arabic: " + arabicString2);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            printer.printLine(" ", "");


            // Amount in words: with decimals when the subtotal has a fractional part
            if (subtotal - (int) subtotal != 0) {

                System.out.println(subtotal);
                // With a fractional totals2[0], the words use totals2[6] minus totals2[1], with
                // two decimals and " Only/-" appended. With a whole one they use totals2[6] plus
                // totals2[1], cut to a whole number by the long cast, so 100.0 and 15.0 give
                // "115".
                taxable_amt = Float.parseFloat(totals2[6]) - Float.parseFloat(totals2[1]);
                Timber.d("Print4inchPrint: paid: %f", taxable_amt);
                printer.printLine(DecimalWords.convert(df2.format(taxable_amt)) + " Only/" + "-", "");
            } else {
                long paidAmount = (long) (Float.parseFloat(totals2[6]) + Float.parseFloat(totals2[1]));
                Timber.d("Print4inchPrint: paid: %f", paidAmount);
                System.out.println(subtotal);
                printer.printLine(DecimalWords.convert(String.valueOf(paidAmount)), "");
            }


            printer.printLine("THANK YOU VISIT AGAIN", "");

            printer.write(centeralign);

            printer.printLine(detailTable.getFooter(), "");

            printer.printLine(" ", "");

            printer.write(centeralign);
            printer.write(nextLine);

            try {
                final BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
                final int size = 240;
                final Bitmap bitmap = barcodeEncoder.encodeBitmap(InvoiceAssets.encodePrintDetail(billDocument),
                        BarcodeFormat.QR_CODE, size, size);

                BitmapPrinter.printBitmap(getResources(), bitmap,
                        printer);
            } catch (WriterException e) {
                e.printStackTrace();
            }

            printer.write(formFeed);

            printer.write(centeralign);
            printer.write(nextLine);
            printer.printLine(" ", "");
            printer.printLine(" ", "");
            printer.printLine(" ", "");
            printer.printLine(" ", "");
            printer.printLine(" ", "");
        } else
            BluetoothPrinterApp.connectPrinter(getApplicationContext(), this);
    }

    /**
     * Print button for POS bills in the pay dialog. It reads the cash and bank amounts by method.
     * For POS bills with a method chosen, and a bank amount for the mixed method, it sets
     * cashFlag, shows the progress card for three seconds and prints through printByFormat unless
     * the A4 Arabic format is set. It does not save the bill itself.
     */
    private void processPosPayment(
            MaterialTextView payAmountEditText,
            TextInputEditText bankAmountEditText,
            MaterialTextView paymentSelectErrorText,
            TextInputLayout pay2Layout,
            CardView cardView,
            View anchorView
    ) {

        String cashAmount, bankAmount;

        if (paymentMode.equals("cash")) {

            if (paymentMethod.equals("Cash + Bank Transfer")) {
                cashAmount = payAmountEditText.getText().toString().trim();
                bankAmount = Objects.requireNonNull(bankAmountEditText.getText()).toString().trim();
            } else if (paymentMethod.equals("Bank Transfer")) {
                cashAmount = "0.0";
                bankAmount = payAmountEditText.getText().toString().trim();
            } else {
                cashAmount = payAmountEditText.getText().toString().trim();
                bankAmount = "0.0";
            }
        } else {
            cashAmount = Objects.requireNonNull(amountInput.getText()).toString().trim();
            bankAmount = Objects.requireNonNull(bankAmountEditText.getText()).toString().trim();
        }

        float cashAmt = cashAmount.isEmpty() ? 0 : Float.parseFloat(cashAmount);
        float bankAmt = bankAmount.isEmpty() ? 0 : Float.parseFloat(bankAmount);
        float totalGiven = cashAmt + bankAmt;

        float netTotalAmount = Float.parseFloat(txt_T_Amount.getText().toString());

        if (paymentMode.isEmpty()) {

            // The duration literal 0 is the value of Toast.LENGTH_SHORT.
            ToastCompat.makeText(
                    this,
                    "please select payment mode",
                    0
            ).show();

        } else if (billSource != null && billSource.equals("pos")) {

            if (paymentMethod.equals("")) {

                paymentSelectErrorText.setText(R.string.select_pay_mode);
                paymentSelectErrorText.setVisibility(View.VISIBLE);

            } else if (paymentMethod.equals("Cash + Bank Transfer") && bankAmount.isEmpty()) {

                pay2Layout.setError("Enter Amount");
                paymentSelectErrorText.setVisibility(View.GONE);

            } else {

                paymentSelectErrorText.setVisibility(View.GONE);

                paymentRequested = true;
                cashFlag = true;
                bankPending = false;
                bankFlag = false;

                cardView.setVisibility(View.VISIBLE);

                // The card hides after 3000 ms through a Handler bound to the looper of the
                // current, main, thread.
                new Handler().postDelayed(() ->
                                hideCardView(cardView),
                        3000
                );

                // cashFlag was set just above, so only the A4 Arabic preference decides. For A4
                // English, printByFormat builds the PDF, and handleOrderItems shares it because
                // bankFlag is clear.
                if (!prefs.getBoolean("A4_ARABIC_FORMAT", false) && cashFlag) {
                    printByFormat();
                }
            }
        }
    }


    /**
     * Print button of the save-and-print dialog. It shows the progress card for three seconds,
     * sets bankFlag and starts loadSalesDetails. The order items reach handleOrderItems and,
     * because of bankFlag, exportPdf, which sends the A4 PDF to the system print service.
     */
    private void showCashSuccess(CardView card, View anchorView) {
        card.setVisibility(View.VISIBLE);
        new Handler().postDelayed(() ->
                hideInfoCard(card), 3000);
        paymentRequested = true;
        bankFlag = true;
        cashFlag = false;
        bankPending = false;
        loadSalesDetails();
    }


    // Prints the tax invoice with the per-rate tax summary, or starts the printer connection when none is connected.
    private void printTaxInvoice(int printerSize) {

        database.getCustomerDueAmount(billKey);


        totals2 = database.getBillAmounts(billId);


        loadCompanyDetails();
        loadPrintData();

        Date billDate = null;


        // Item rows hold, in order: description, tax amount, unit, quantity, rate, tax slab and
        // total, with blank titles over the tax amount and the slab.
        ReceiptTable detailTable = new ReceiptTable(
                getApplicationContext(), printerSize, 8);

        detailTable.configureColumns(7, 0, -1, true);


        ReceiptTable taxTable = new ReceiptTable(
                getApplicationContext(), 65, 7);

        taxTable.configureColumns(5, -1, -1, false);
        ArrayList<String> detailArray = new ArrayList<>();

        if (BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this)) {
            PrinterWriter printer = BluetoothPrinterApp.getPrinterConnection();

            byte[] cmd = {27, 33, 0};
            byte[] boldtrue = {27, 33, 0};
            byte[] boldfalse = {27, 33, 0};
            byte[] footerCmd = {};
            boldfalse[2] = (byte) (0x08 | cmd[2]);

            boldtrue[2] |= 0x80;

            byte b1 = (byte) (cmd[2] | 0x18);
            byte[] fontsz2 = new byte[]{27, 33, 0};
            fontsz2[2] = b1;

            byte[] netTotalCmd = {};
            byte[] centerAlign = {};
            byte[] alignLeft = {};
            byte[] fontsz1 = {};
            byte[] lineCmd = {};
            byte[] tabSetup = {};

            byte[] tab = {0x09};
            byte[] nextLine = {0x0A};

            byte[] totalsCmd = {};
            byte[] summaryCmd = {};

            printer.write(centerAlign);

            printer.write(new byte[]{});


            // Unlike printBill and loadSalesDetails, this format prints the company name whole and
            // upper-cased, without splitting it at "/".
            if (invoiceNumber != null && !invoiceNumber.isEmpty() && !invoiceNumber.equals("null")) {


                printer.printLine(invoiceNumber.toUpperCase(), "");
            }

            printer.write(centerAlign);
            printer.write(cmd);


            if (addressLine1 != null && !addressLine1.isEmpty() && !addressLine1.equals("null")) {

                printer.printLine(addressLine1, "");
            }
            if (addressLine2 != null && !addressLine2.isEmpty() && !addressLine2.equals("null")) {
                printer.printLine(addressLine2, "");
            }
            if (addressLine3 != null && !addressLine3.isEmpty() && !addressLine3.equals("null")) {
                printer.printLine(addressLine3, "");
            }
            printer.write(lineCmd);

            printer.write(boldtrue);
            printer.printLine("TAX INVOICE", "");

            printer.write(cmd);
            printer.printLine(" ", "");


            try {
                billDate = inputDateFormat.parse(billDate2);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            printer.write(alignLeft);


            printer.printLine("" + customerName, "");

            printer.write(fontsz1);

            // The address and VAT lines are paired with bill number and date through the tab and
            // newline bytes; the address prints as stored, including a null value.
            String addressLine = "Address: " + customerAddress;


            String vatLine = "" + vatNumber;

            String billLine;

            billLine = " Bill No:" + billNumber3;


            String dateLine = " Date:" + displayDateFormat.format(billDate);

            printer.write(addressLine.getBytes());
            printer.write(tabSetup);
            printer.write(tab);
            printer.write(billLine.getBytes());
            printer.write(nextLine);

            printer.write(vatLine.getBytes());
            printer.write(tabSetup);
            printer.write(tab);
            printer.write(dateLine.getBytes());
            printer.write(nextLine);

            printer.write(fontsz1);


            printer.printLine(detailTable.getSeparator(), "");

            detailArray.add("Item");
            detailArray.add("");

            detailArray.add("Unit");

            detailArray.add("Qty");

            detailArray.add("Rate");

            detailArray.add("");

            detailArray.add("Total");
            detailTable.reset();
            detailTable.setRow(detailArray);
            Timber.i("mainact: %s", detailTable.getRowText());

            printer.write(boldfalse);
            printer.printLine(detailTable.getRowText(), "");

            printer.printLine(detailTable.getSeparator(), "");

            detailArray.clear();

            Timber.d("printIn4InchFormat: itemNames length: %d", itemNames.length);
            Timber.d("printIn4InchFormat: itemNames: %s", Arrays.toString(itemNames));

            for (int i = 0; i < itemDescriptions.length; i++) {

                detailArray.clear();

                // Item rows come from the parallel arrays filled by populateBillItems, and
                // cashierList supplies the slab column.
                detailArray.add(itemDescriptions[i]);
                detailArray.add(taxAmounts[i]);

                detailArray.add(" " + itemUnits[i]);
                detailArray.add(quantities[i]);

                detailArray.add(itemRates[i]);

                detailArray.add(cashierList[i]);
                detailArray.add(itemTotals[i]);


                detailTable.reset();
                detailTable.setRow(detailArray);

                printer.write(cmd);
                printer.printLine(detailTable.getRowText(), "");
            }

            printer.printLine(detailTable.getSeparator(), "");


            printer.printLine(" ", "");


            printer.write(centerAlign);

            printer.write(summaryCmd);

            printer.write(lineCmd);


            detailArray.clear();
            detailArray.add("");
            detailArray.add("TAXABL");

            detailArray.add("");
            detailArray.add("");

            detailArray.add("IGST");

            taxTable.reset();
            taxTable.setRow(detailArray);
            printer.printLine(taxTable.getRowText(), "");
            printer.printLine(taxTable.getRowSeparator(), "");

            printer.write(fontsz1);


            // One summary row per distinct tax rate
            List<String> sgstList = new ArrayList<>();
            for (String sgst : cashierList) {

                if (!sgstList.contains(sgst)) {
                    sgstList.add(sgst);

                    String[] taxDetail = database.getTaxSlabTotals(sgst, billId);

                    detailArray.clear();
                    detailArray.add(sgst);
                    Float tax;
                    // An empty gstType prints taxable plus the two split taxes, taxDetail[2] and
                    // [3]; any other value prints taxable and taxDetail[1] under IGST. Example
                    // with an empty type, slab "15" and taxDetail {"115","15","7.5","7.5"}: the
                    // row reads 15, 100.0, 7.5, 7.5.
                    if (gstType.equals("")) {
                        tax = Float.parseFloat(taxDetail[2]) + Float.parseFloat(taxDetail[3]);
                        float a = Float.parseFloat(taxDetail[0]) - tax;
                        detailArray.add(String.valueOf(a));

                        detailArray.add(taxDetail[2]);
                        detailArray.add(taxDetail[3]);
                        detailArray.add(" ");

                    } else {


                        float a = Float.parseFloat(taxDetail[0]) - Float.parseFloat(taxDetail[1]);
                        detailArray.add(String.valueOf(a));
                        detailArray.add(" ");
                        detailArray.add(" ");
                        detailArray.add(taxDetail[1]);
                    }

                    taxTable.reset();
                    taxTable.setRow(detailArray);

                    printer.printLine(taxTable.getRowText(), "");
                    printer.printLine(taxTable.getRowSeparator(), "");
                }
            }

            printer.printLine(" ", "");


            printer.write(centerAlign);

            printer.write(lineCmd);

            // Taxable is totals2[0] minus totals2[1]. The net total, paid and balance lines print
            // the stored texts totals2[0], [3] and [4] unchanged.
            float taxableAmount = Float.parseFloat(amountValues[0]);
            float subtotal = Float.parseFloat(totals2[0]);
            float previousBalance = Float.parseFloat(totals2[1]);

            float taxable_amt = (subtotal - previousBalance);

            float discount_amt;

            if (totals2[2] != null) {
                discount_amt = Float.parseFloat(totals2[2]);
            } else {
                discount_amt = 0.00f;
            }

            DecimalFormat df2 = new DecimalFormat("#.00");

            if (discount_amt != 0) {
                df2.format(discount_amt);
            }

            try {
                printer.write(totalsCmd);
                printer.printLine("Taxable: " + df2.format(taxable_amt), "");
                printer.printLine("" + df2.format(previousBalance), "");

                printer.write(netTotalCmd);

                printer.printLine("Net Total: " + totals2[0], "");

                printer.write(fontsz1);
                printer.printLine("Paid: " + totals2[3], "");
                printer.printLine("Balance: " + totals2[4], "");


                String arabicString = "\u0628\u0634\u0643\u0644 \u0639\u0627\u0645 \u0628\u0633\u0628\u0628";
                String utf8String = new String(arabicString.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
                System.out.println("UTF-8 arabic: " + utf8String);

                byte[] arabicBytes = arabicString.getBytes("WINDOWS-1256");
                String arabicString2 = new String(arabicBytes, "WINDOWS-1256");
                System.out.println("WINDOWS-1256 arabic: " + arabicString2);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }


            // Amount in words: with decimals when the subtotal has a fractional part
            String smallNumber;
            // The words come from totals2[0]: a fractional value is written with two decimals plus
            // " Only/-", and a whole one by parsing the stored text as an int.
            if (subtotal - (int) subtotal != 0) {

                System.out.println(subtotal);
                smallNumber = DecimalWords.convert(df2.format(subtotal)) + " Only/" + "-";

                printer.printLine(smallNumber, "");
            } else {
                int totalAmount = Integer.parseInt(totals2[0]);
                System.out.println(subtotal);

                smallNumber = DecimalWords.convert(String.valueOf(totalAmount));
                printer.printLine(smallNumber, "");
            }

            printer.write(footerCmd);
            printer.printLine("Billed By: " + billedBy, "");
            printer.printLine(detailTable.getFooter(), "");

            printer.printLine(" ", "");
            printer.printLine(" ", "");
            printer.printLine(" ", "");
            printer.printLine(" ", "");
            printer.printLine(" ", "");

        } else
            BluetoothPrinterApp.connectPrinter(getApplicationContext(), this);
    }


    /**
     * Edit button of the pay dialog. It lets back work again and, when a save had already been
     * requested, first runs resetStockFromBill over every item on the bill. onBackPressed then
     * takes the normal back action.
     */
    private void onCancelClicked(View view) {
        backBlocked = false;

        if (paymentRequested) {
            resetStockFromBill();
            paymentRequested = false;
        }

        onBackPressed();
    }



    private static void hideCard(CardView cardView) {
        cardView.setVisibility(View.GONE);
    }

    /**
     * Prints the A4 PDF for a bill through printFile. An existing file under the bill number is
     * reused; otherwise the template chosen in A4_TEMPLATE writes the file first. Observable.just
     * evaluates InvoiceAssets.createInvoice immediately on the calling thread; only the write in
     * map runs on the computation scheduler, and the print call returns to the main thread.
     */
    private void exportPdf(String companyName, PrintDetail printDetail) {

        TemplatePrinter template = TemplateFactory.createTemplate(
                prefs.getString("A4_TEMPLATE", "A4_TEMPLATE_ONE"));
        final String fileName = companyName + ".pdf";

        final String path = getFilesDir().getAbsolutePath() + "/" + fileName;
        Timber.d("printPdf: path: %s", path);
        final File file = new File(path);

        if (file.exists()) {
            printFile(fileName, path, file);
        } else {

            // Builds the PDF off the main thread and handles the result on the main thread
            compositeDisposable.add(Observable.just(
                            InvoiceAssets.createInvoice(getResources(), printDetail))
                    .subscribeOn(Schedulers.computation())
                    .map(imageByte -> PrintBillActivity.writePdf(
                            template, path, printDetail, imageByte))
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(isCreated -> {
                                onPdfWritten(fileName, path, isCreated);
                            },
                            PrintBillActivity::logOnClickError));
        }
    }


    /**
     * Share button of the save-and-print dialog. It shows the progress card for three seconds and
     * sets cashFlag. Unless the A4 Arabic format is set, it runs printByFormat, which prints
     * receipts directly or, for A4 English, builds a PDF that handleOrderItems shares. With A4
     * Arabic, onSyncSalesOrderItems uses cashFlag when the sync reports back.
     */
    private void showBankSuccess(CardView cardView, View anchorView) {
        cardView.setVisibility(View.VISIBLE);
        new Handler().postDelayed(() -> hideCard(cardView), 3000);
        paymentRequested = true;
        cashFlag = true;
        bankFlag = false;
        bankPending = false;

        if (!prefs.getBoolean("A4_ARABIC_FORMAT", false) && cashFlag) {
            printByFormat();
        }
    }

    /**
     * Per-row QUANTITY text used by the stock methods. For package rows it counts packages, not
     * pieces.
     */
    private String[] quantities2;

    /**
     * Reverses the stock for one item. With the barcode system on, the barcode-level count is
     * adjusted as well as the item-level one; otherwise only the item-level call runs.
     * loadStockQuantity is the matching call made at sale time.
     */
    private void resetStock(String itemId, String itemQuantity, String barcodeValue) {
        Timber.d("resetStockQty: barcode: %s", barcodeValue);
        if (prefs.getBoolean("ENABLE_BARCODE_SYSTEM", false)) {
            Timber.d("resetStockQty: inbarcode: ");
            database.adjustSoldStockByBarcode(itemId, itemQuantity, barcodeValue);
        }
        database.adjustSoldStockByItem(itemId, itemQuantity);
    }

    /**
     * Bound to btCancel. It hides the keyboard and asks whether to cancel the bill, passing the
     * pay dialog so that a confirmed cancel closes it.
     */
    private void handleDialogApply(AlertDialog amountDialog, View view) {
        hideKeyboard(amountInput);
        showCancelDialog(amountDialog);
    }

    /**
     * Close button of the save-and-print dialog. Unlike onCancelPayment, it keeps the bill and
     * marks it finished under billNumber2; both dialogs close and the user returns to the main
     * screen.
     */
    private void cancelPaymentDialogs(AlertDialog amountDialog, AlertDialog confirmDialog, View view) {
        // Close both dialogs and leave the bill
        bankPending = false;
        bankFlag = false;
        cashFlag = false;
        database.markBillFinished(billNumber2);
        amountDialog.dismiss();
        confirmDialog.dismiss();
        returnToMainScreen();
    }

    // Puts the stock of every item on the bill back.
    private void resetStockFromBill() {
        Cursor cursor = database.reportStore.getBillItemsCursor(billId);
        // Uses the report store's item cursor; a bill without rows changes nothing.
        if (cursor.getCount() > 0) {
            // The shared per-item arrays are allocated again and refilled here, replacing the
            // values populateBillItems stored in them.
            taxAmounts = new String[cursor.getCount()];
            itemNames = new String[cursor.getCount()];
            rates = new String[cursor.getCount()];
            quantities2 = new String[cursor.getCount()];
            totals = new String[cursor.getCount()];
            billTotalQuantities = new String[cursor.getCount()];
            autoItemIds = new String[cursor.getCount()];
            itemPrices = new String[cursor.getCount()];
            itemIds = new String[cursor.getCount()];
            barcodes = new String[cursor.getCount()];
            int[] packageFlags = new int[cursor.getCount()];
            String[] unitIds = new String[cursor.getCount()];

            int index = 0;
            while (cursor.moveToNext()) {
                taxAmounts[index] = cursor.getString(cursor.getColumnIndex("TAX_AMOUNT"));
                itemIds[index] = cursor.getString(cursor.getColumnIndex("ITEM_ID"));
                rates[index] = cursor.getString(cursor.getColumnIndex("RATE"));
                quantities2[index] = cursor.getString(cursor.getColumnIndex("QUANTITY"));
                totals[index] = cursor.getString(cursor.getColumnIndex("TOTAL"));
                billTotalQuantities[index] = cursor.getString(cursor.getColumnIndex("BILL_TOTQ"));
                autoItemIds[index] = cursor.getString(cursor.getColumnIndex("BILL_AUTO_ITEM_ID"));
                barcodes[index] = cursor.getString(cursor.getColumnIndex("BARCODE"));
                packageFlags[index] = cursor.getInt(cursor.getColumnIndex("IS_PACKAGE"));
                unitIds[index] = cursor.getString(cursor.getColumnIndex("BILL_UNIT_ID"));
                Timber.d("resettingStockTable: itemId: %s", itemIds[index]);
                if (itemIds[index] != null && !itemIds[index].isEmpty() && !itemIds[index].equals("")) {
                    Timber.d("resettingStockTable: itemId: %s", itemIds[index]);
                    // Example: 2 packages of a 12-piece unit reset 24 pieces. The quantity has to
                    // be a whole number for Integer.parseInt.
                    if (packageFlags[index] == 0) {
                        resetStock(itemIds[index], quantities2[index], barcodes[index]);
                    } else {
                        // Packages are reset by their piece count
                        String itemUnitName = database.helper.getUnitNameById(unitIds[index]);
                        int itemPieceCount = database.helper.getUnitQuantityByName(itemUnitName);
                        int quantityMultiplied = Integer.parseInt(quantities2[index]) * itemPieceCount;
                        resetStock(itemIds[index], String.valueOf(quantityMultiplied), barcodes[index]);
                    }
                }
                index++;
            }
            cursor.close();
        }
    }

    /**
     * Payment method spinner handler. The caller passes the newly chosen label as paymentLabel,
     * and the views in an order that differs from the names here (see showAddSalesPayDialog). Each
     * change clears both amount fields, resets the balance to the discounted total and the cash
     * label to the undiscounted total, then shows the inputs for the method and sets paymentMethod
     * and its code.
     */
    private void applyPaymentMode(MaterialTextView bankHintText,
                                  TextInputEditText balanceAmountInput,
                                  MaterialTextView selectedBankView,
                                  LinearLayout balanceLayout,
                                  PowerSpinnerView bankSpinner,
                                  LinearLayout cashInputLayout,
                                  MaterialTextView amountInputView,
                                  LinearLayout bankLayout,
                                  MaterialCardView bankInfoLayout,
                                  TextInputLayout bankSelectLayout,
                                  int paymentIndex,
                                  String selectedMode,
                                  int paymentCount,
                                  String paymentLabel) {
        bankHintText.setVisibility(View.GONE);
        amountInput.setText("");
        amountInput.setHint("");
        balanceAmountInput.setText("");
        balanceAmountInput.setHint("");
        txtBalanceAmount.setText(txt_T_Amount.getText().toString());
        selectedBankView.setText(billTotalView.getText().toString());
        balanceLayout.setVisibility(View.VISIBLE);
        // For the bank methods, the bank shown in the bank spinner is looked up by its lower-cased
        // name, so selectedBank is set even if the user never touches the bank spinner.
        String selectedBankName = bankSpinner.getText().toString().trim().toLowerCase();
        switch (paymentLabel) {
            case "Bank Transfer":
                if (!selectedBankName.isEmpty()) {
                    loadCreditReference(selectedBankName);
                }

                // In cash mode the amount is shown in the fixed cash layout; in credit mode the
                // editable paid-amount field and the bank layout are used instead.
                if (paymentMode.equals("cash")) {
                    cashInputLayout.setVisibility(View.VISIBLE);
                    amountInputView.setText(getString(R.string.bank_amount_hint));
                    textInputPaidAmountLayout.setVisibility(View.GONE);
                    bankInfoLayout.setVisibility(View.GONE);
                    bankSelectLayout.setVisibility(View.GONE);
                    bankLayout.setVisibility(View.GONE);
                } else {
                    textInputPaidAmountLayout.setVisibility(View.GONE);
                    bankInfoLayout.setVisibility(View.VISIBLE);
                    bankSelectLayout.setVisibility(View.VISIBLE);
                    bankLayout.setVisibility(View.VISIBLE);
                }
                bankInfoLayout.setVisibility(View.VISIBLE);
                paymentMethod = "Bank Transfer";
                paymentCode = "B";
                break;
            case "Cash":
                // Choosing Cash drops any bank id chosen before.
                selectedBank = null;
                if (paymentMode.equals("cash")) {
                    cashInputLayout.setVisibility(View.VISIBLE);
                    amountInputView.setText(getString(R.string.cash_amount_hint));
                    textInputPaidAmountLayout.setVisibility(View.GONE);
                    bankLayout.setVisibility(View.GONE);
                } else {
                    cashInputLayout.setVisibility(View.GONE);
                    textInputPaidAmountLayout.setVisibility(View.VISIBLE);
                    bankLayout.setVisibility(View.VISIBLE);
                }
                bankInfoLayout.setVisibility(View.GONE);
                bankSelectLayout.setVisibility(View.GONE);
                paymentMethod = "Cash";
                paymentCode = "C";
                break;
            case "Cash + Bank Transfer":
                if (!selectedBankName.isEmpty()) {
                    loadCreditReference(selectedBankName);
                }
                if (paymentMode.equals("cash")) {
                    cashInputLayout.setVisibility(View.VISIBLE);
                    amountInputView.setText(getString(R.string.cash_amount_hint));
                    textInputPaidAmountLayout.setVisibility(View.GONE);
                    bankLayout.setVisibility(View.GONE);
                } else {
                    cashInputLayout.setVisibility(View.GONE);
                    textInputPaidAmountLayout.setVisibility(View.VISIBLE);
                    bankLayout.setVisibility(View.VISIBLE);
                }
                bankInfoLayout.setVisibility(View.VISIBLE);
                bankSelectLayout.setVisibility(View.VISIBLE);
                paymentMethod = "Cash + Bank Transfer";
                paymentCode = "CB";
                break;
        }
    }

    // Saves a cash or credit payment with the chosen discount, then offers the PDF and print actions.
    private void savePayment(CardView buttons,
                             Button hideBtn,
                             Button showBtn,
                             String newAmount,
                             float cashAmount,
                             float bankAmount,
                             String bankId,
                             String payMode,
                             AlertDialog dialog,
                             TextView amountIn,
                             String paidAmount,
                             Button pdf,
                             Button print,
                             AlertDialog mAlertDialog,
                             View view) {
        // Reached through forwardDiscountUpdate. The flags mark a save in progress before anything
        // else, so even the early return for a missing payment mode leaves paymentRequested set.
        buttons.setVisibility(View.VISIBLE);
        bankPending = true;
        bankFlag = false;
        cashFlag = false;
        paymentRequested = true;
        String appLanguage = this.prefs.getString("LANGUAGE", "");
        // With no payment mode, English shows an error toast, Arabic a plain toast, and any other
        // language returns without a message.
        if (paymentMode.isEmpty()) {
            Toast toast;
            if (appLanguage.equals("ENGLISH")) {
                toast = Toasty.error(PrintBillActivity.this, "Select Any Payment Mode", Toast.LENGTH_SHORT);
            } else if (appLanguage.equals("ARABIC")) {
                toast = Toast.makeText(PrintBillActivity.this, R.string.selectType_A, Toast.LENGTH_SHORT);
            } else {
                return;
            }
            toast.show();
            return;
        }
        if (paymentMode.equals("cash")) {
            // Outside central billing the save button is swapped for the second button here. For
            // central bills onSyncSalesOrderItems does the swap after the upload.
            if (this.prefs.getInt("IS_CENTRAL_BILL", 0) != 1) {
                hideBtn.setVisibility(View.GONE);
                showBtn.setVisibility(View.VISIBLE);
            }
            // Stock is adjusted only on the first save of this screen; billSaved is set at the end
            // of this method.
            if (!billSaved) {
                updateStockTable();
            }
            String formattedGrandTotal3 = txt_T_Amount.getText().toString();
            amountView.setText(formattedGrandTotal3);

            // Store payment details
            long paymentId = database.updateBillPaymentDetails(newAmount,
                    "cash",
                    amountView.getText().toString(),
                    amountView.getText().toString(),
                    "0",
                    billNoView.getText().toString(),
                    cashAmount,
                    bankAmount,
                    bankId,
                    payMode);

            // The discount is applied to the value shown in grandTotalView, read before the next
            // line overwrites it.
            String mBillGrandTotal = grandTotalView.getText().toString();
            float currentGrandTotal = Float.parseFloat(mBillGrandTotal);
            grandTotalView.setText(etGrandTotal.getText().toString());
            discountValueView.setText(discountAmountInput.getText().toString());
            // The VAT reduced by the discount is the stored bill value at index 1, not the value
            // on screen.
            String[] billTotals = database.getBillGrandTotalAndVat(billId);

            // CEILING rounding with "#.00": 103.001 becomes "103.01" and a whole 103 becomes
            // "103.00".
            DecimalFormat formatter = new DecimalFormat("#.00");
            formatter.setRoundingMode(RoundingMode.CEILING);

            switch (discountType) {
                case "PER":
                    // Handle percentage discount
                    String discountPercent = discountPercentInput.getText().toString().isEmpty()
                            ? "0"
                            : discountPercentInput.getText().toString();
                    // Example: with grandTotalView at 100 and newAmount 115, 10% takes round(10.0)
                    // = 10 off for a new total of 90, and the stored discount is round(11.5) = 12.
                    // The percent is parsed as an int, so "12.5" throws out of this method.
                    float originalAmount = Float.parseFloat(newAmount);

                    int percentValue = Integer.parseInt(discountPercent);
                    float percentD = percentValue;
                    // discount amount based on grand total (includes tax)
                    int discAmount = Math.round(currentGrandTotal * percentD / 100.0F);
                    int discAmountt = Math.round(originalAmount * percentD / 100.0F);

                    float newGrandTotal = currentGrandTotal - discAmount;
                    Timber.d("onClick: \n newAmount: %s\n discountPercent: %d\n discountAmount: %d\n currentGrandTotal: %f\n newGrandTotal: %f",
                            newAmount, percentValue, discAmount, currentGrandTotal, newGrandTotal);

                    // Update VAT calculations
                    float currentVat = Float.parseFloat(billTotals[1]);

                    // VAT drops by the same percent, rounded to a whole amount: VAT 15 at 10%
                    // loses round(1.5) = 2, leaving 13, stored as "13.00" with halves of "6.5".
                    if (percentValue != 0) {
                        // Apply discount percentage directly to VAT
                        currentVat = currentVat - Math.round(percentD * currentVat / 100.0F);
                    }

                    String vatStr = formatter.format(currentVat);
                    String vatHalf = String.valueOf(currentVat / 2);
                    database.updateBillTaxTotals(billNumber2,
                            formatter.format(newGrandTotal),
                            vatStr,
                            amountView.getText().toString(),
                            String.valueOf(discAmountt),
                            vatStr,
                            vatHalf,
                            vatHalf);
                    discountValueView.setText(discountPercent);
                    break;

                case "AMT":
                    // Handle amount-off discount
                    String amountOff = discountAmountInput.getText().toString().isEmpty()
                            ? "0"
                            : discountAmountInput.getText().toString();

                    // Example: 10 off a newAmount of 115 is 8.6957%; on a grandTotalView of 100
                    // that is round(8.6957) = 9 off, for a new total of 91, and VAT 15 loses
                    // round(1.3043) = 1, leaving 14. The entered amount itself is stored as the
                    // discount.
                    float totalAmount = Float.parseFloat(newAmount);
                    int discountAmount = Math.round(Float.parseFloat(formatter.format(Float.parseFloat(amountOff))));

                    // Convert fixed amount to percentage of the bill amount
                    float percentageValue = discountAmount * 100 / totalAmount;

                    // Apply percentage to grand total (includes tax)
                    int discountAmt = Math.round(currentGrandTotal * percentageValue / 100.0F);
                    newGrandTotal = currentGrandTotal - discountAmt;
                    Timber.d("onClick: totalAmt: %f\n newAmount: %s\n discountAmt: %d\n discountAmtt: %d\n discountPercent: %f\n currentGrandTotal: %f\n newGrandTotal: %f",
                            totalAmount, newAmount, discountAmount, discountAmt, percentageValue, currentGrandTotal, newGrandTotal);

                    // Update VAT calculations
                    currentVat = Float.parseFloat(formatter.format(Float.parseFloat(billTotals[1])));

                    // Calculate proportional reduction based on percentage discount
                    if (discountAmount != 0) {
                        Timber.d("onClick: applyBtn: totalWithVat: %f vatPercent: %f", totalAmount, percentageValue);
                        currentVat = currentVat - Math.round(percentageValue * currentVat / 100.0F);
                        Timber.d("onClick: applyBtn: vat: %f", currentVat);
                    }

                    vatStr = formatter.format(currentVat);
                    vatHalf = String.valueOf(currentVat / 2);

                    database.updateBillTaxTotals(billNumber2,
                            formatter.format(newGrandTotal),
                            vatStr,
                            amountView.getText().toString(),
                            amountOff,
                            vatStr,
                            vatHalf,
                            vatHalf);
                    discountValueView.setText(amountOff);
                    break;

                // No discount: the stored subtotal is grand total minus VAT in BigDecimal,
                // "115.00" - "15.00" = 100.00, and the discount is stored as "0.0".
                case "none":
                    String vatAmt = vatView.getText().toString();
                    String grandTotal = etGrandTotal.getText().toString();
                    Timber.d("onClick: vat: %s", vatAmt);

                    vatHalf = String.valueOf(Float.parseFloat(vatAmt) / 2);
                    // Subtotal is the grand total without VAT
                    BigDecimal subtotalBigDecimal = new BigDecimal(grandTotal).subtract(new BigDecimal(vatAmt));

                    float newSubtotalFloat = subtotalBigDecimal.floatValue();

                    database.updateBillTaxTotals(billNumber2,
                            formatter.format(newSubtotalFloat),
                            vatAmt,
                            billTotalView.getText().toString(),
                            String.valueOf(0.0),
                            vatAmt,
                            vatHalf,
                            vatHalf);
                    discountValueView.setText("0.0");
                    break;
            }
            // Cash bills record their credit entry with a balance of "0".
            database.insertCredit(String.valueOf(paymentId), "S", "0", "OP");
            // Central bills stay open here; syncSalesOrders marks them finished before their
            // upload.
            if (this.prefs.getInt("IS_CENTRAL_BILL", 0) != 1) {
                database.markBillFinished(billNumber2);
            }
            grandTotalView.setText(txt_T_Amount.getText().toString());
            finishButton.setVisibility(View.VISIBLE);
            dialog.dismiss();
        } else if (paymentMode.equals("credit")) {
            if (this.prefs.getInt("IS_CENTRAL_BILL", 0) != 1) {
                hideBtn.setVisibility(View.GONE);
                showBtn.setVisibility(View.VISIBLE);
            }
            if (!billSaved) {
                updateStockTable();
            }
            // Store payment details
            long paymentId = database.updateBillPaymentDetails(newAmount,
                    "credit",
                    amountIn.getText().toString(), paidAmount,
                    txtBalanceAmount.getText().toString(),
                    billNoView.getText().toString(),
                    cashAmount,
                    bankAmount,
                    bankId,
                    payMode);
            String formattedGrandTotal = txt_T_Amount.getText().toString();
            amountView.setText(formattedGrandTotal);

            float currentGrandTotal = Float.parseFloat(grandTotalView.getText().toString());

            grandTotalView.setText(etGrandTotal.getText().toString());
            discountValueView.setText(discountAmountInput.getText().toString());
            String previousValue = discountAmountInput.getText().toString();
            discountValueView.setText(previousValue);

            String[] billTotals = database.getBillGrandTotalAndVat(billId);

            DecimalFormat formatter = new DecimalFormat("#.00");
            formatter.setRoundingMode(RoundingMode.CEILING);

            switch (discountType) {
                case "PER":
                    // Handle percentage discount
                    String discountPercent = discountPercentInput.getText().toString().isEmpty()
                            ? "0"
                            : discountPercentInput.getText().toString();
                    int percentValue = Integer.parseInt(discountPercent);
                    float percentD = percentValue;
                    float originalAmount = Float.parseFloat(newAmount);

                    // discount amount based on grand total (includes tax)
                    int discAmount = Math.round(currentGrandTotal * percentD / 100.0F);
                    int discAmountt = Math.round(originalAmount * percentD / 100.0F);

                    float newGrandTotal = currentGrandTotal - discAmount;
                    Timber.d("onClick: \n newAmount: %s\n discountPercent: %d\n discountAmount: %d\n currentGrandTotal: %f\n newGrandTotal: %f",
                            newAmount, percentValue, discAmount, currentGrandTotal, newGrandTotal);

                    // Update VAT calculations
                    float currentVat = Float.parseFloat(billTotals[1]);

                    if (percentValue != 0) {
                        // Apply discount percentage directly to VAT
                        currentVat = currentVat - Math.round(percentD * currentVat / 100.0F);
                    }

                    String vatStr = formatter.format(currentVat);

                    database.updateBillTotalsWithVat(
                            billNumber2,
                            formatter.format(newGrandTotal),
                            vatStr,
                            amountView.getText().toString(),
                            String.valueOf(discAmountt),
                            paidAmount);
                    discountValueView.setText(discountPercent);
                    break;

                case "AMT":
                    // Handle amount-off discount
                    String amountOff = discountAmountInput.getText().toString().isEmpty()
                            ? "0"
                            : discountAmountInput.getText().toString();

                    float totalAmount = Float.parseFloat(newAmount);
                    int discountAmount = Math.round(Float.parseFloat(formatter.format(Float.parseFloat(amountOff))));

                    // Convert fixed amount to percentage of the bill amount
                    float percentageValue = discountAmount * 100 / totalAmount;

                    // Apply percentage to grand total (includes tax)
                    int discountAmt = Math.round(currentGrandTotal * percentageValue / 100.0F);
                    newGrandTotal = currentGrandTotal - discountAmt;
                    Timber.d("onClick: totalAmt: %f\n newAmount: %s\n discountAmt: %d\n discountAmtt: %d\n discountPercent: %f\n currentGrandTotal: %f\n newGrandTotal: %f",
                            totalAmount, newAmount, discountAmount, discountAmt, percentageValue, currentGrandTotal, newGrandTotal);

                    // Update VAT calculations
                    currentVat = Float.parseFloat(formatter.format(Float.parseFloat(billTotals[1])));

                    // Calculate proportional reduction based on percentage discount
                    if (discountAmount != 0) {
                        Timber.d("onClick: applyBtn: totalWithVat: %f vatPercent: %f", totalAmount, percentageValue);
                        currentVat = currentVat - Math.round(percentageValue * currentVat / 100.0F);
                        Timber.d("onClick: applyBtn: vat: %f", currentVat);
                    }
                    vatStr = formatter.format(currentVat);
                    database.updateBillTotalsWithVat(
                            billNumber2,
                            formatter.format(newGrandTotal),
                            vatStr,
                            amountView.getText().toString(),
                            amountOff,
                            paidAmount);
                    discountValueView.setText(amountOff);
                    break;

                case "none":
                    String vatAmt = vatView.getText().toString();
                    String grandTotal = etGrandTotal.getText().toString();
                    Timber.d("onClick: vat: %s", vatAmt);

                    // Subtotal is the grand total without VAT
                    BigDecimal subtotalBigDecimal = new BigDecimal(grandTotal).subtract(new BigDecimal(vatAmt));

                    float newSubtotalFloat = subtotalBigDecimal.floatValue();

                    database.updateBillTotalsWithVat(
                            billNumber2,
                            formatter.format(newSubtotalFloat),
                            vatAmt,
                            billTotalView.getText().toString(),
                            String.valueOf(0.0),
                            paidAmount);
                    discountValueView.setText("0.0");
                    break;

            }
            // The credit entry carries the outstanding balance, and grandTotalView then shows that
            // balance.
            database.insertCredit(String.valueOf(paymentId), "S", txtBalanceAmount.getText().toString(), "OP");
            if (this.prefs.getInt("IS_CENTRAL_BILL", 0) != 1) {
                database.markBillFinished(billNumber2);
            }
            grandTotalView.setText(txtBalanceAmount.getText().toString());
            finishButton.setVisibility(View.VISIBLE);
            dialog.dismiss();
        } else {
            Timber.d("PrintBillActivity");
        }
        // billSaved is set even when paymentMode matched neither branch. Bills that are not
        // central generate their PDF now, and saveAndPrint always starts the customer reset and
        // the server sync.
        billSaved = true;
        if (this.prefs.getInt("IS_CENTRAL_BILL", 0) != 1) {
            generatePdf(billNumber2, pdf, print, buttons);
        }
        saveAndPrint(customerUuid, userId, mAlertDialog, hideBtn, showBtn, pdf, print, buttons);
    }



    private Button printAndSaveButton;
    /**
     * API client built by configureApiForUser from the user's server URL. Every sync and PDF
     * download call uses it, and it stays null while no user with a URL has been read.
     */
    private MobileUserApi apiService;




    /**
     * Save path for POS bills, with the same structure as savePayment. It swaps the buttons
     * outside central billing, adjusts stock once, records the payment, applies the discount to
     * the bill's grand total and VAT, adds the credit entry and marks the bill finished, then
     * generates the PDF and starts the server sync. InvnetAmt is the undiscounted total; inputText
     * and paidAmount are the discounted one.
     */
    private void saveBill(AlertDialog dialog, String InvnetAmt, String inputText, String paidAmount,
                          String balance, Button bntSave, Button btnSaveAndPrint, String payMode, float cashAmount,
                          float bankAmount, String bankId, Button btnShare, CardView progressCard) {
        // Determine payment mode and process accordingly
        if (paymentMode.equals("cash")) {
            // Update UI for cash payment
            if(prefs.getInt("IS_CENTRAL_BILL",0)!=1){
                bntSave.setVisibility(View.GONE);
                btnSaveAndPrint.setVisibility(View.VISIBLE);
            }

            // Update stock levels
            if (!billSaved) {
                updateStockTable();
            }

            // Retrieve total amount
            String totalAmount = txt_T_Amount.getText().toString();
            amountView.setText(totalAmount);

            @SuppressLint("Range")
            String newInputText=amountView.getText().toString();
            String str= "cash";
            // The returned payment id, as text, keys the credit entry written after the discount
            // step.
            String savedBillId = String.valueOf(database.updateBillPaymentDetails(InvnetAmt,str,newInputText,
                    amountView.getText().toString(),"0",billNoView.getText().toString(), cashAmount, bankAmount, bankId, payMode));
            // Update grand total
            @SuppressLint("Range")
            float currentTotalGrand = Float.parseFloat(grandTotalView.getText().toString());
            grandTotalView.setText(etGrandTotal.getText().toString());
            discountValueView.setText(discountAmountInput.getText().toString());

            Timber.d("txtDiscountValue: %s",discountValueView.getText().toString());

            // Handle discount based on type
            String[] billTotals = database.getBillGrandTotalAndVat(billId);
            DecimalFormat df = new DecimalFormat("#.00");
            df.setRoundingMode(RoundingMode.CEILING);

            switch (discountType) {
                case "AMT":
                    String discountText = discountAmountInput.getText().toString().isEmpty() ? "0" : discountAmountInput.getText().toString();
                    // Example: 20 off an InvnetAmt of 115 is 17.391%; on a grandTotalView of 100
                    // that is round(17.391) = 17 off, for a new total of 83, and VAT 15 loses
                    // round(2.6087) = 3, leaving 12.
                    float totalAmt = Float.parseFloat(InvnetAmt);
                    int discountAmt = Math.round(Float.parseFloat(df.format(Float.parseFloat(discountText))));
                    float discountPercent = (discountAmt * 100) / totalAmt;
                    int discountAmtt = Math.round((currentTotalGrand * discountPercent) / 100);
                    float newTotalGrand = currentTotalGrand - discountAmtt;

                    Timber.d("onClick: totalAmt: %f\n newAmount: %s\n discountAmt: %d\n discountAmtt: %d\n"
                                    + " discountPercent: %f\n currentGrandTotal: %f\n newGrandTotal: %f",
                            totalAmt, InvnetAmt, discountAmt, discountAmtt, discountPercent,
                            currentTotalGrand, newTotalGrand);

                    float vat = Float.parseFloat(df.format(Float.parseFloat(billTotals[1])));
                    // VAT drops only when a non-zero discount was entered, and then by a whole
                    // rounded amount.
                    if (discountAmt != 0) {
                        Timber.d("onClick: applyBtn: totalWithVat: %f vatPercent: %f", totalAmt, discountPercent);

                        int vatAmountInt = Math.round((discountPercent * vat) / 100);
                        vat -= vatAmountInt;

                        Timber.d("onClick: applyBtn: vat: %f", vat);
                    }

                    String formattedVat = df.format(vat);
                    float halfVat = vat / 2;
                    database.updateBillTaxTotals(billNumber2, df.format(newTotalGrand), formattedVat,
                            amountView.getText().toString(), discountText, formattedVat,
                            String.valueOf(halfVat), String.valueOf(halfVat));
                    discountValueView.setText(discountText);
                    break;

                case "PER":
                    String discountPercentStr = discountPercentInput.getText().toString().isEmpty() ? "0" : discountPercentInput.getText().toString();
                    // Example: 10% of a grandTotalView of 100 is 10 off, for a new total of 90;
                    // the stored discount is 10% of InvnetAmt 115, rounded to 12.
                    int discountPercentInt = Integer.parseInt(discountPercentStr);
                    int discountAmountt = Math.round((currentTotalGrand * discountPercentInt) / 100);
                    int discountAmttt = Math.round((Float.parseFloat(InvnetAmt) * discountPercentInt) / 100);
                    Float newTotalGrand2 = currentTotalGrand - discountAmountt;

                    Timber.d("onClick: \n newAmount: %s\n discountPercent: %d\n discountAmount: %d\n currentGrandTotal: %f\n newGrandTotal: %f",
                            InvnetAmt, discountPercentInt, discountAmountt, currentTotalGrand, newTotalGrand2);

                    String billVat = billTotals[1];
                    float vat2 = Float.parseFloat(billVat);
                    if (discountPercentInt != 0) {
                        float vatPercentt = discountPercentInt;
                        int vatAmount = Math.round((vatPercentt * vat2) / 100);
                        vat2 -= vatAmount;
                    }

                    String formattedVat2 = df.format(vat2);
                    float halfVat2 = vat2 / 2;
                    database.updateBillTaxTotals(billNumber2, df.format(newTotalGrand2), formattedVat2,
                            amountView.getText().toString(), String.valueOf(discountAmttt), formattedVat2,
                            String.valueOf(halfVat2), String.valueOf(halfVat2));
                    discountValueView.setText(discountPercentStr);
                    break;

                // No discount: the stored subtotal is grand total minus VAT, written with
                // String.valueOf rather than the two-decimal formatter, so 100 is stored as
                // "100.0".
                case "none":
                    String vatAmountText = vatView.getText().toString();
                    String amountDueTotal = etGrandTotal.getText().toString();
                    Timber.d("onClick: vat: %s", vatAmountText);

                    float vatAmountFloat = Float.parseFloat(vatAmountText);
                    float halfVatAmount = vatAmountFloat / 2;
                    BigDecimal total = new BigDecimal(amountDueTotal);
                    BigDecimal tax = new BigDecimal(vatAmountText);
                    BigDecimal netTotal = total.subtract(tax);
                    float finalNetTotal = netTotal.floatValue();
                    database.updateBillTaxTotals(billNumber2, String.valueOf(finalNetTotal), vatAmountText,
                            amountView.getText().toString(), String.valueOf(0.0), vatAmountText,
                            String.valueOf(halfVatAmount), String.valueOf(halfVatAmount));
                    discountValueView.setText("0.0");
                    break;
            }

            // Insert credit record and update grand total view
            database.insertCredit(savedBillId, "S", "0", "OP");
            grandTotalView.setText(txt_T_Amount.getText().toString());

            // Mark bill as finished if not a central bill
            if(prefs.getInt("IS_CENTRAL_BILL",0)!=1){
                database.markBillFinished(billNumber2);
            }

        } else if (paymentMode.equals("credit")) {
            // Update UI for credit payment
            if(prefs.getInt("IS_CENTRAL_BILL",0)!=1){
                bntSave.setVisibility(View.GONE);
                btnSaveAndPrint.setVisibility(View.VISIBLE);
            }

            // Update stock levels
            if (!billSaved) {
                updateStockTable();
            }

            // Retrieve total amount
            String totalAmount = txt_T_Amount.getText().toString();
            // Credit mode stores the text of the paid-amount field as the paid amount and the
            // current balance label as the balance.
            @SuppressLint("Range")
            String newInputText = amountInput.getText().toString();
            long savedBillId = database.updateBillPaymentDetails(InvnetAmt, "credit", inputText, newInputText,
                    txtBalanceAmount.getText().toString(),billNoView.getText().toString(), cashAmount, bankAmount, bankId, payMode);
            amountView.setText(totalAmount);
            String billId2 = String.valueOf(savedBillId);
            @SuppressLint("Range")
            float currentTotalGrand = Float.parseFloat(grandTotalView.getText().toString());
            grandTotalView.setText(etGrandTotal.getText().toString());
            discountValueView.setText(discountAmountInput.getText().toString());

            String str = discountAmountInput.getText().toString();
            discountValueView.setText(str);
            // amountGrand, the paid-amount text, is stored with the totals in each discount case
            // below.
            String amountGrand = amountInput.getText().toString();
            String[] billTotals = database.getBillGrandTotalAndVat(billId);

            DecimalFormat df = new DecimalFormat("#.00");
            df.setRoundingMode(RoundingMode.CEILING);

            switch (discountType) {
                case "AMT":
                    String discountText = discountAmountInput.getText().toString().isEmpty() ? "0" : discountAmountInput.getText().toString();
                    float totalAmt = Float.parseFloat(InvnetAmt);
                    int discountAmt = Math.round(Float.parseFloat(df.format(Float.parseFloat(discountText))));
                    float discountPercent = (discountAmt * 100) / totalAmt;
                    int discountAmtt = Math.round((currentTotalGrand * discountPercent) / 100);
                    float newTotalGrand = currentTotalGrand - discountAmtt;

                    Timber.d("onClick: totalAmt: %f\n newAmount: %s\n discountAmt: %d\n discountAmtt: %d\n"
                                    + " discountPercent: %f\n currentGrandTotal: %f\n newGrandTotal: %f",
                            totalAmt, InvnetAmt, discountAmt, discountAmtt,
                            discountPercent, currentTotalGrand, newTotalGrand);

                    float vat = Float.parseFloat(df.format(Float.parseFloat(billTotals[1])));
                    if (discountAmt != 0) {
                        Timber.d("onClick: applyBtn: totalWithVat: %f vatPercent: %f", totalAmt, discountPercent);

                        int vatAmount = Math.round((discountPercent * vat) / 100);
                        vat -= vatAmount;

                        Timber.d("onClick: applyBtn: vat: %f", vat);
                    }

                    database.updateBillTotalsWithVat(billNumber2, df.format(newTotalGrand), df.format(vat),
                            amountView.getText().toString(), discountText, amountGrand);
                    discountValueView.setText(String.valueOf(discountText));
                    break;

                case "PER":
                    String discountPercentStr = discountPercentInput.getText().toString().isEmpty() ? "0" : discountPercentInput.getText().toString();
                    int discountPercentInt = Integer.parseInt(discountPercentStr);
                    int discountAmount = Math.round((currentTotalGrand * discountPercentInt) / 100);
                    int discountAmountt = Math.round((Float.parseFloat(InvnetAmt) * discountPercentInt) / 100);
                    float newTotalGrand2 = currentTotalGrand - discountAmount;

                    Timber.d("onClick: \n newAmount: %s\n discountPercent: %d\n discountAmount: %d\n currentGrandTotal: %f\n newGrandTotal: %f",
                            InvnetAmt, discountPercentInt, discountAmount, currentTotalGrand, newTotalGrand2);

                    String billVat = billTotals[1];
                    float vat2 = Float.parseFloat(billVat);
                    if (discountPercentInt != 0) {
                        int vatAmount = Math.round((discountPercentInt * vat2) / 100);
                        vat2 -= vatAmount;
                    }

                    database.updateBillTotalsWithVat(billNumber2, df.format(newTotalGrand2), df.format(vat2),
                            amountView.getText().toString(), String.valueOf(discountAmountt), amountGrand);
                    discountValueView.setText(discountPercentStr);
                    break;

                case "none":
                    String vatAmountText = vatView.getText().toString();
                    String amountDueTotal = etGrandTotal.getText().toString();

                    Timber.d("onClick: vat: %s", vatAmountText);

                    BigDecimal total = new BigDecimal(amountDueTotal);
                    BigDecimal tax = new BigDecimal(vatAmountText);
                    BigDecimal netTotal = total.subtract(tax);
                    float finalNetTotal = netTotal.floatValue();

                    database.updateBillTotalsWithVat(billNumber2, String.valueOf(finalNetTotal), vatAmountText,
                            amountView.getText().toString(), String.valueOf(0.0), amountGrand);
                    discountValueView.setText("0.0");
                    break;
            }

            // The credit entry carries the outstanding balance, which grandTotalView then shows.
            database.insertCredit(billId2, "S", txtBalanceAmount.getText().toString(), "OP");
            grandTotalView.setText(txtBalanceAmount.getText().toString());
            if(prefs.getInt("IS_CENTRAL_BILL",0)!=1){
                database.markBillFinished(billNumber2);
            }


        } else {
            // Handle unexpected payment mode
            Timber.d("PrintBillActivity");
        }

        // billSaved is set at the end so that a later save does not adjust stock again; the PDF
        // and sync steps follow as in savePayment.
        billSaved=true;
        if(prefs.getInt("IS_CENTRAL_BILL", 0)!=1){
            generatePdf(billNumber2, finishButton, btnShare, progressCard);
        }
        saveAndPrint(customerUuid, this.userId, dialog, bntSave, btnSaveAndPrint, finishButton, btnShare, progressCard);
    }



    /**
     * Bank spinner handler. The caller passes the new bank name as autoCustomerId; its id is
     * looked up by the lower-cased name, and the error line is hidden.
     */
    private  void hideViewAndSend(MaterialTextView textView, int updateResult2, String str, int visible, String autoCustomerId) {
        loadCreditReference(autoCustomerId.toLowerCase());
        textView.setVisibility(View.GONE);
    }


    /**
     * Uploads unsynced customers, wrapped in a Request, with the bearer header.
     */
    private SingleSource<? extends Response> postCustomerList(List list) {
        return apiService.createCustomers(authHeader, new Request<>(list));
    }

    /**
     * Fills the given spinner with bank names, then selects the default bank through
     * setBankSpinner and loadDefaultBank. getBankNames runs at once on the calling thread because
     * Observable.just takes a ready value; only the delivery is scheduled.
     */
    private void loadPowerSpinner(PowerSpinnerView paymentModeSpinner) {
        disposables.add(
                Observable.just(database.getBankNames())
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                paymentOptions -> setBankSpinner(paymentModeSpinner, paymentOptions),
                                error -> logBankSpinnerError(error)
                        )
        );
    }

    private void resetAmountHints(TextInputEditText amountInput) {
        amountInput.setHint("0.0");
        this.amountInput.setHint("");
    }

    /**
     * Marks each customer the server returned as synced. The result is the status of the last one
     * only, and an empty list gives false.
     */
    private Boolean saveCustomers(Response response) {
        List<Customer> list = (List<Customer>) ((ApiResponse) response.body()).getData();

        Boolean flag = false;

        for (Customer item : list) {
            flag = database.markCustomerSynced(item);
        }

        return flag;
    }


    /**
     * Shares the A4 PDF for a bill. A file already saved under the bill number is reused;
     * otherwise the A4_TEMPLATE template writes it off the main thread before sharing. As in
     * exportPdf, createInvoice runs on the calling thread.
     */
    private  void printPdf(String invoiceNumber, PrintDetail pdfDetail) {
        String fileName = invoiceNumber + ".pdf";
        String path = getFilesDir().getAbsolutePath() + "/" + fileName;

        File file = new File(path);
        if (file.exists()) {
            openShareIntent(file);
        } else {
            String selectedStrategy;
            selectedStrategy = prefs.getString("A4_TEMPLATE", "A4_TEMPLATE_ONE");

            TemplatePrinter printer = TemplateFactory.createTemplate(selectedStrategy);

            Timber.d("printPdf: path: %s", path);

            disposables.add(
                    Observable.just(InvoiceAssets.createInvoice(getResources(),
                            pdfDetail
                    ))
                            .subscribeOn(Schedulers.computation())
                            .map(assets -> writePdfToOpen(printer,path,pdfDetail,assets))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(created -> onPdfFileCreated(file,created),
                                    error -> logPdfWriteError(error))
            );

        }

    }


    /**
     * Touch on the bank amount field. After 150 ms the field's hint becomes "0.0" and the
     * paid-amount hint is cleared. performClick keeps accessibility click handling, and its result
     * decides whether the touch is consumed.
     */
    private boolean handleHintTouch(TextInputLayout layout, TextInputEditText field, View view, MotionEvent event) {
        layout.postOnAnimationDelayed(
                () -> resetAmountHints(field),
                150
        );
        return view.performClick();
    }

    /**
     * Error branch for the customer upload; returning false makes the logged status read false.
     */
    private static Boolean logSyncError(Response next) {
        Timber.e("syncCustomers: error: %s", ApiErrors.parse(next).getMessage());
        return false;
    }

    /**
     * Downloads the server's PDF for a bill number and shares it. The bill's server id is read,
     * getPdf fetches the file, writePdfFile saves it as billKey + ".pdf" on the computation
     * scheduler, and sharePdfFile opens the share chooser on the main thread. firstOrError turns
     * the one-value Observable into a Single so flatMap can take the request's Single.
     */
    private void searchCustomer(String customerId) {
        disposables.add(
                Observable.just(database.reportStore.getServerBillId(customerId))
                        .subscribeOn(ioScheduler)
                        .firstOrError()
                        .flatMap(this::requestByKey)
                        .observeOn(Schedulers.computation())
                        .map(this::writePdfFile)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                this::sharePdfFile,
                                PrintBillActivity::logPdfDownloadError
                        )
        );

    }

    /**
     * The paid-amount field's hint becomes "0.0" and the bank field's hint is cleared, the reverse
     * of resetAmountHints.
     */
    private void resetNameHints(TextInputEditText discountInput) {
        amountInput.setHint("0.0");
        discountInput.setHint("");
    }

    /**
     * Maps the customer upload response to a status: saveCustomers on success, logSyncError
     * (false) otherwise.
     */
    private Boolean syncCustomerResult(Response result) {
        return ResultHandler.handle(
                result,
                PrintBillActivity.this::saveCustomers,
                PrintBillActivity::logSyncError
        );

    }

    /**
     * Touch on the paid-amount field, with the same 150 ms hint swap as handleHintTouch in the
     * other direction.
     */
    private boolean handleAmountTouch(TextInputEditText discountInput, View view, MotionEvent event) {
        textInputPaidAmountLayout.postOnAnimationDelayed(
                () -> resetNameHints(discountInput),
                150
        );
        return view.performClick();
    }

    private static void logSyncStatus(Boolean syncStatus) {
        Timber.d("syncCustomers: status: %b", syncStatus);
    }



    /**
     * Asks whether to cancel the bill. Yes runs confirmDeleteCustomer, which also closes
     * keyBoardDialog; No only closes this confirmation. Languages other than English and Arabic
     * keep the layout's own texts.
     */
    private void showCancelDialog(AlertDialog keyBoardDialog) {
        View cancelView = LayoutInflater
                .from(this)
                .inflate(R.layout.cancel_sales_bill, null);

        // Bind views
        MaterialTextView heading = cancelView.findViewById(R.id.txtHeading);
        MaterialButton btnYes = cancelView.findViewById(R.id.BtYes);
        MaterialButton btnNo = cancelView.findViewById(R.id.btNo);

        // Set language-specific strings
        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
            heading.setText(R.string.DoYouWantToCancelBill_E);
            btnYes.setText(R.string.YesE);
            btnNo.setText(R.string.NoE);
        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
            heading.setText(R.string.DoYouWantToCancelBill_A);
            btnYes.setText(R.string.YesA);
            btnNo.setText(R.string.NoA);
        }

        // Create dialog with single builder
        AlertDialog.Builder cancelBuilder =
                new AlertDialog.Builder(this);
        cancelBuilder.setView(cancelView);

        AlertDialog cancelDialog = cancelBuilder.create();

        // Set click listeners
        btnYes.setOnClickListener(view -> confirmDeleteCustomer(keyBoardDialog, cancelDialog, view));
        btnNo.setOnClickListener(view -> dismissDialog(cancelDialog, view));

        // Show dialog
        cancelDialog.show();
    }


    /**
     * Downloads the PDF for a server bill id; fetchBillDetails uses it on the print path.
     */
    private SingleSource<ResponseBody> requestCustomer(String email) {
        return this.apiService.getPdf(this.authHeader, email);
    }
    /**
     * Customer upload failure. In the A4 Arabic format the dialog closes and the user returns to
     * the main screen; otherwise the error is only logged.
     */
    private void onSyncError(AlertDialog dialog, Throwable error) {
        Timber.e(error,"syncCustomers: error: ");

        if (prefs.getBoolean("A4_ARABIC_FORMAT", false)) {
            dialog.dismiss();
            returnToMainScreen();
        }
    }


    /**
     * Confirmation shown once validatePayment passes. It displays the bill, paid and balance
     * amounts and wires the save, print, share and close buttons. Print and share start disabled,
     * and onPdfCreated enables them once the PDF exists. The dialog is non-cancelable, and back
     * goes through onBackKeyPressed.
     */
    private void showSaveAndPrintDialog(AlertDialog A4Dialog, String netTotal, String billAmount, String paidAmount, String balance, String paymentCode, float cashAmount, float bankAmount, String selectedBank) {
        View inflate = LayoutInflater.from(this).inflate(R.layout.bill_save_print, null);
        CardView progressCard = (CardView) inflate.findViewById(R.id.progress_card);
        TextView headingText = (TextView) inflate.findViewById(R.id.textHeader);
        Button printBillButton = (Button) inflate.findViewById(R.id.btSaveAndPrint);
        printBillButton.setEnabled(false);
        Button shareButton = (Button) inflate.findViewById(R.id.btn_share);
        shareButton.setEnabled(false);
        Button closeButton = (Button) inflate.findViewById(R.id.cancelBt);
        Button saveButton = (Button) inflate.findViewById(R.id.bt_Save);
        Button cancelButton = (Button) inflate.findViewById(R.id.btn_close);
        TextView amountText = (TextView) inflate.findViewById(R.id.txt_Net_Amount);
        TextView paidAmountText = (TextView) inflate.findViewById(R.id.txt_paid_amount);
        TextView balanceView = (TextView) inflate.findViewById(R.id.txt_balance_amount);

        amountText.setText(billAmount);
        paidAmountText.setText(paidAmount);
        balanceView.setText(balance);

        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
            headingText.setText(R.string.DoYouWanttoPrintBill_E);
        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
            headingText.setText(R.string.DoYouWanttoPrintBill_A);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setView(inflate);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();

        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> {
            return onBackKeyPressed(dialogInterface, keyCode, event);
        });

        closeButton.setOnClickListener(view -> {
            openPaymentDialog(dialog, view);
        });

        // Print runs showCashSuccess, the A4 print path through bankFlag; share runs
        // showBankSuccess, which prints receipts or shares A4 output through cashFlag.
        printBillButton.setOnClickListener(view -> {
            showCashSuccess(progressCard, view);
        });

        shareButton.setOnClickListener(view -> {
            showBankSuccess(progressCard, view);
        });

        cancelButton.setOnClickListener(view -> {
            cancelPaymentDialogs(dialog, A4Dialog, view);
        });

        // The listener's arguments follow forwardDiscountUpdate's order, minus the view.
        // savePayment therefore dismisses the pay dialog (A4Dialog) and hands this dialog to the
        // sync error handlers.
        saveButton.setOnClickListener(new SaveBillClickListener(this, progressCard, closeButton, cancelButton, netTotal, cashAmount, bankAmount, selectedBank, paymentCode, A4Dialog, amountText, paidAmount, printBillButton, shareButton, dialog));
    }



    /**
     * Saves a downloaded server PDF as billNumber2 + ".pdf", the name handlePdfReady prints from.
     */
    private Boolean verifyPdf(ResponseBody bytes) throws Exception {
        String path = billNumber2 + ".pdf";
        return writeBytesToFile(bytes,path);
    }

    /**
     * The sync continues with sales orders only when getCustomerBills returns a result for the
     * customer.
     */
    private void checkAndShowActions(String customerUuid,
                                     String userId,
                                     AlertDialog dialog,
                                     Button btnSave,
                                     Button btnShare,
                                     Button btnClear,
                                     Button btnClose,
                                     CardView progressCard) {
        if (database.getCustomerBills(customerUuid) != null) {
            syncSalesOrders(
                    userId,
                    dialog,
                    btnSave,
                    btnShare,
                    btnClear,
                    btnClose,
                    progressCard
            );
        }
    }


    /**
     * Uploads unsynced customers. The list is read when the chain is built, posted on the IO
     * scheduler, the reply is mapped to a status there, and the status is logged on the main
     * thread.
     */
    private void syncCustomers(AlertDialog syncDialog) {
        Timber.d("syncCustomers: enter");

        disposables.add(
                Observable.just(database.helper.getUnSyncedCustomers())
                                .subscribeOn(ioScheduler)
                                .firstOrError()
                                .observeOn(ioScheduler)
                                .flatMap(this::postCustomerList)
                                .observeOn(ioScheduler)
                                .map(PrintBillActivity.this::syncCustomerResult)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                        PrintBillActivity::logSyncStatus,
                                        err -> onSyncError(syncDialog,err)
                                )
        );
    }

    /**
     * Prints the downloaded PDF only while bankFlag is set; a failed write does nothing.
     */
    private void handlePdfReady(Boolean isReady) {
        if (isReady) {
            String fileName = billNumber2 + ".pdf";
            String filePath = getFilesDir().getAbsolutePath() + "/" + fileName;
            File pdfFile = new File(filePath);
            if (bankFlag) {
                printFile(fileName, filePath, pdfFile);
            }
        }
    }

    /**
     * With a connection, the four catalogue syncs start as separate subscriptions and, 500 ms
     * later, the sales-order sync is checked; that start depends on the fixed delay, not on the
     * other syncs finishing. Offline central bills show a toast and hide the progress card, and
     * offline bills that are not central do nothing further.
     */
    private void onConnectionResult(
            AlertDialog syncDialog,
            String customerUuid,
            String userId,
            Button btnSave,
            Button btnShare,
            Button btnClear,
            Button btnClose,
            CardView progressCard,
            boolean isOnline) {

        if (isOnline) {
            syncCustomers(syncDialog);
            syncTaxes(syncDialog);
            syncUnits(syncDialog);
            syncItems(syncDialog);
            new Handler().postDelayed(() -> {
                checkAndShowActions(
                        customerUuid,
                        userId,
                        syncDialog,
                        btnSave,
                        btnShare,
                        btnClear,
                        btnClose,
                        progressCard
                );
            }, 500);
        } else if (prefs.getInt("IS_CENTRAL_BILL", 0) == 1) {
            Toasty.error(this, "Connect to Internet", Toast.LENGTH_SHORT).show();
            progressCard.setVisibility(View.GONE);
        }
    }

    private TextView billNoPrefixView;
    private RadioButton cashRadio;
    private LinearLayout arabicHeaderLayout;
    private LinearLayout headerLayout;
    private ListView arabicBillListView;
    private ConnectivityChecker connectivityChecker;
    private Cursor billsCursor;
    private Cursor billsCursor2;
    private TextView prefixBillNoView;
    private TextView billDateView;

    /**
     * Ends a save. The customer's edit mode is reset first; online accounts then check
     * connectivity and sync. Offline accounts in the A4 Arabic format return to the main screen,
     * and other offline formats stay on the dialog.
     */
    private void saveAndPrint(String customerUuid, String userId,
                                    AlertDialog printDialog,
                                    Button cancelPdfInvoice,
                                    Button invoiceBtn,
                                    Button cancelA4Invoice,
                                    Button arabicA4Invoice,
                                    CardView progress) {
        Timber.d("saveAndPrint: saving to server");
        persistBill(customerUuid, printDialog);

        if (prefs.getString("USER_ACCOUNT_TYPE", "offline").equals("online")) {
            //observe connectivity and handle the result
            connectivityChecker.checkConnectivity(isConnected -> onConnectionResult(printDialog, customerUuid, userId, cancelPdfInvoice,
                    invoiceBtn, cancelA4Invoice, arabicA4Invoice, progress, isConnected));
        } else if (prefs.getBoolean("A4_ARABIC_FORMAT", false)) {
            returnToMainScreen();
        }
    }

    private static void logDownloadPdfError(Throwable throwable) {
        Timber.e(throwable, "downloadPdf: error: ");
    }

    /**
     * The three upload helpers wrap a list in a Request and post it, with the bearer header, to
     * the item, tax and unit endpoints.
     */
    private Single<? extends Response> postItems(List data) {
        return apiService.createItemsV2(authHeader, new Request<>(data));
    }

    private Single<? extends Response> postTaxes(List data) {
        return apiService.createTaxes(authHeader, new Request<>(data));
    }

    private Single<? extends Response> postUnits(List data) {
        return apiService.createUnits(authHeader, new Request<>(data));
    }

    //sync bill items
    private void syncItems(AlertDialog saveRetryDialog){
        Timber.d("syncItems: enter");
        // Same shape as syncCustomers: unsynced items, read when the chain is built, are posted
        // and mapped to a status on the IO scheduler, and a failure goes to handleItemsSyncError.
        disposables.add(Observable.just(this.database.helper.getUnSyncedItems())
                .subscribeOn(ioScheduler)
                .firstOrError()
                .observeOn(ioScheduler)
                .flatMap((data)->postItems(data))
                .observeOn(ioScheduler)
                .map(this::parseItemsResponse)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PrintBillActivity::logItemsStatus,
                        (throwable)->handleItemsSyncError(saveRetryDialog, throwable)));
    }

    //generate pdf file
    private Boolean generatePdfFile(TemplatePrinter pdfGenerator, String billNo, String path, ImageByte hindiTextImg)
            throws IOException {
        // The template writes to the temporary path, held in the parameter named billNo (the -TEMP
        // path from generatePdf). Its copy call then gets the temporary and final paths, and the
        // temporary file is deleted. Only FileNotFoundException gives false; other IOExceptions
        // reach the Rx error handler.
        try{
            pdfGenerator.printDetail(billNo, billDocument, hindiTextImg);
            pdfGenerator.copy(billNo, path);
            //delete bytes file from the local storage
            File file = new File(billNo);
            if(file.exists()){
                file.delete();
            }
        }catch (FileNotFoundException e){
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Marks each returned item as synced. The response used is the first argument, and the status
     * is that of the last item (false for an empty list).
     */
    private Boolean saveItemsFromResponse(Response result, Response saved) {
        boolean ok = false;
        for (Item item : (List<Item>) ((ApiResponse) result.body()).getData()) {
            ok = this.database.markItemSynced(item);
        }
        return ok;
    }

    private void syncSalesOrderItems(String userId, AlertDialog printDialog,
                               Button cancelPdfInvoice,
                               Button invoiceBtn,
                               Button cancelA4Invoice,
                               Button arabicA4Invoice,
                               CardView progress) {
        // Uploads unsynced sales order items after the orders. Success goes to
        // onSyncSalesOrderItems, which may generate or fetch the PDF, and failure to
        // handleSalesOrderItemsError.
        disposables.add(Observable.just(this.database.getUnsyncedSalesItems())
                .subscribeOn(ioScheduler)
                .firstOrError()
                .observeOn(ioScheduler)
                .flatMap((data)-> postSalesOrder(data))
                .observeOn(ioScheduler)
                .map(this::parseSalesOrderItems)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((status)->onSyncSalesOrderItems(cancelPdfInvoice, invoiceBtn, cancelA4Invoice, arabicA4Invoice, progress, status),
                        (throwable)->handleSalesOrderItemsError(printDialog, throwable)));
    }

    /**
     * Runs on the main thread after generatePdf. On success the progress card hides and both
     * buttons are enabled; on false the card stays visible and the buttons stay disabled.
     */
    private static void onPdfCreated(CardView progress, Button print, Button printLocal, Boolean created) {
        Timber.d("onClick: pdf created: %b", created);

        if(created){
            progress.setVisibility(View.GONE);
            print.setEnabled(true);
            printLocal.setEnabled(true);
        }
    }

    private static Boolean logSyncItemsError(Response result1) {
        Timber.e("syncItems: error: %s", ApiErrors.parse(result1).getMessage());
        return false;
    }

    private void syncSalesOrders(String userId, AlertDialog printDialog,
                           Button cancelPdfInvoice,
                           Button invoiceBtn,
                           Button cancelA4Invoice,
                           Button arabicA4Invoice,
                           CardView progress) {
        // Uploads unsynced sales orders. Central bills are marked finished before the upload. The
        // map call resolves to the Response overload near the end of the class, which hands the
        // reply to saveSalesOrders.
        Timber.d("syncSalesOrders: enter");
        if(this.prefs.getInt("IS_CENTRAL_BILL",  0) == 1){
            database.markBillFinished(billNumber2);
        }
        disposables.add(Observable.just(this.database.getUnsyncedSales())
                .subscribeOn(ioScheduler)
                .firstOrError()
                .observeOn(ioScheduler)
                .flatMap((data) -> postSalesOrderList(data))
                .observeOn(ioScheduler)
                .map((result) -> syncSalesOrders(result))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((status) -> onSyncStatusChanged(userId, printDialog, cancelPdfInvoice, invoiceBtn, cancelA4Invoice,
                                arabicA4Invoice, progress, status),
                        (throwable) -> onSyncSalesOrdersError(printDialog, throwable)
                )
        );
    }

    private static void logOnClickError(Throwable throwable) {
        Timber.e(throwable, "onClick: error: ");
    }

    private Boolean parseItemsResponse(Response result) {
        return ResultHandler.handle(result,
                (saved) -> saveItemsFromResponse(result, saved),
                (result1) -> logSyncItemsError(result1)
        );
    }

    //sync bill taxes
    private void syncTaxes(AlertDialog saveRetryDialog){
        Timber.d("syncTaxes: enter");
        disposables.add(Observable.just(this.database.helper.getUnSyncedTaxes())
                .subscribeOn(ioScheduler)
                .firstOrError()
                .observeOn(ioScheduler)
                .flatMap((inputData)->postTaxes(inputData))
                .observeOn(ioScheduler)
                .map(this::parseTaxResult)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PrintBillActivity::logTaxSyncStatus,
                        (throwable)->onSyncTaxesError(saveRetryDialog, throwable)
                ));
    }

    /**
     * Prefixes the bill number when ENABLE_BILL_PREFIX is on, so a prefix "S-" and bill "42" give
     * "S-42", and keeps the order in salesOrder for PrintDetail. It always returns true so the
     * chain continues; applyBillPrefix does the same.
     */
    private Boolean prepareSalesOrder(com.dorvavia.android.transz.salesorder.SalesOrder salesOrderData) {
        String billPrefixPrefText = database.helper.getBillPrefix();
        if(prefs.getBoolean("ENABLE_BILL_PREFIX", false)){
            salesOrderData.setBillNo(billPrefixPrefText + salesOrderData.getBillNo());
        }
        this.salesOrder = salesOrderData;
        return true;
    }

    private static void logItemsStatus(Boolean status) {
        Timber.d("syncItems: status: %b", status);
    }

    private void syncUnits(AlertDialog saveBillDialog){
        Timber.d("syncUnits: enter");
        disposables.add(Observable.just(this.database.helper.getUnSyncedUnits())
                .subscribeOn(ioScheduler)
                .firstOrError()
                .observeOn(ioScheduler)
                .flatMap((data)->postUnits(data))
                .observeOn(ioScheduler)
                .map(this::handleMeasuringResult)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PrintBillActivity::logUnitSyncStatus,
                        (throwable)->onSyncUnitsError(saveBillDialog, throwable)
                )
        );
    }

    /**
     * Reads the bill's order items with tax in the TAX_TYPE mode, defaulting to EXCLUSIVE_TAX; the
     * flag from the previous step is ignored. loadTaxedItems runs the same query.
     */
    private List getTaxedItems(Boolean saved) {
        return this.database.reportStore.getSalesOrderItemsWithTax(
                this.billNumber2,
                prefs.getString("TAX_TYPE", "EXCLUSIVE_TAX")
        );
    }

    /**
     * Item upload failure. In the A4 Arabic format the dialog closes and the user returns to the
     * main screen; otherwise the error is only logged.
     */
    private void handleItemsSyncError(AlertDialog saveRetryDialog, Throwable throwable) {
        Timber.e(throwable, "syncItems: error: ");
        if(prefs.getBoolean("A4_ARABIC_FORMAT", false)){
            saveRetryDialog.dismiss();
            returnToMainScreen();
        }
    }

    /**
     * Resets the customer's edit mode. Observable.just runs the reset at once on the calling
     * thread; only the status logging is scheduled. An error delivered to the subscriber closes
     * the dialog and returns to the main screen.
     */
    private void persistBill(String customerUuid, AlertDialog printDialog) {
        disposables.add(Observable.just(database.resetCustomerEditMode(customerUuid))
                .subscribeOn(ioScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        PrintBillActivity::logCustomerEditMode,
                        (throwable) -> onCustomerEditError(printDialog, throwable)
                )
        );
    }

    /**
     * Builds the PrintDetail from company, customer, salesOrder and the taxed items, and keeps it
     * in billDocument for the receipt QR codes. The bill number argument is only logged.
     */
    private ImageByte buildPdfDocument(String billNo, List data) {
        orderItems = data;
        Timber.d("printPdf: path: %s", billNo);
        this.billDocument = new PrintDetail(company, customer, salesOrder, orderItems);
        return InvoiceAssets.createInvoice(getResources(), billDocument);
    }

    private Single<? extends Response> postSalesOrder(List data) {
        return this.apiService.createSalesOrderItems(authHeader, new Request<>(data));
    }

    //update item rate records
    private void updateRateRecords(String itemId, String quantity, String rate){
        // For each rate row of the item, saveBillTotals receives the item id, the sold quantity,
        // the sale rate and the row's ITEM_PURCHASE_RATE.
        Cursor cursor = database.getItemRates(itemId);
        if(cursor != null){
            String [] autoItemIds = new String[cursor.getCount()];
            String [] itemPurchaseRates = new String[cursor.getCount()];
            String [] itemRates = new String[cursor.getCount()];
            int i = 0;
            while(cursor.moveToNext()){
                autoItemIds[i] = itemId;
                itemPurchaseRates[i] = cursor.getString(cursor.getColumnIndex("ITEM_PURCHASE_RATE"));
                itemRates[i] = cursor.getString(cursor.getColumnIndex("RATE"));
                saveBillTotals(autoItemIds[i], quantity, rate, itemPurchaseRates[i]);
                i++;
            }
        }
    }

    //select the given customer in the upper-cased spinner list
    private void selectCustomerInSpinner(List<String> people, PowerSpinnerView spinner, String selected) {
        // The name selected here is the default bank. Its id is looked up first, then the list is
        // upper-cased and the default is selected by its upper-cased name; a name missing from the
        // list gives index -1.
        loadCreditReference(selected);
        List<String> peopleList = people.stream()
                .map(String::toUpperCase)
                .collect(Collectors.toList());
        int index = peopleList.indexOf(selected.toUpperCase());
        spinner.setItems(peopleList);
        spinner.selectItemByIndex(index);
    }

    /**
     * Links each returned order item to its local bill number through its server sales id, then
     * stores it. The status is that of the last item.
     */
    private Boolean saveSalesOrderItems(Response result) {
        boolean ok = false;

        for (SalesOrderItem item : (List<SalesOrderItem>) ((ApiResponse) result.body()).getData()) {
            item.setBillNo(database.getBillNoByServerBillId(item.getServerSalesId().toString()));
            ok = this.database.syncBillItem(item);
        }
        return ok;
    }

    //update stock table
    private void updateStockTable(){
        Cursor itemCursor = database.getBillItemsOrdered(billId);

        // Called once per screen through the billSaved guard. For each catalogue row it records
        // the sale in stock, counting packages as pieces (3 packs of a 6-piece unit count 18),
        // then updates the sold quantity and rate records with the quantity as entered. Free-text
        // rows without an item id are skipped.
        if (itemCursor.getCount() > 0) {
            this.taxAmounts = new String[itemCursor.getCount()];
            this.itemNames = new String[itemCursor.getCount()];
            this.rates = new String[itemCursor.getCount()];
            this.quantities2 = new String[itemCursor.getCount()];
            this.totals = new String[itemCursor.getCount()];
            this.billTotalQuantities = new String[itemCursor.getCount()];
            this.autoItemIds = new String[itemCursor.getCount()];
            this.itemPrices = new String[itemCursor.getCount()];
            this.itemIds = new String[itemCursor.getCount()];
            this.barcodes = new String[itemCursor.getCount()];
            int [] isPackage = new int[itemCursor.getCount()];
            String [] unitIds = new String[itemCursor.getCount()];

            int i = 0;
            while(itemCursor.moveToNext()){
                taxAmounts[i] = itemCursor.getString(itemCursor.getColumnIndex("TAX_AMOUNT"));
                itemIds[i] = itemCursor.getString(itemCursor.getColumnIndex("ITEM_ID"));
                rates[i] = itemCursor.getString(itemCursor.getColumnIndex("RATE"));
                quantities2[i] = itemCursor.getString(itemCursor.getColumnIndex("QUANTITY"));
                totals[i] = itemCursor.getString(itemCursor.getColumnIndex("TOTAL"));
                billTotalQuantities[i] = itemCursor.getString(itemCursor.getColumnIndex("BILL_TOTQ"));
                autoItemIds[i] = itemCursor.getString(itemCursor.getColumnIndex("BILL_AUTO_ITEM_ID"));
                barcodes[i] = itemCursor.getString(itemCursor.getColumnIndex("BARCODE"));
                isPackage[i] = itemCursor.getInt(itemCursor.getColumnIndex("IS_PACKAGE"));
                unitIds[i] = itemCursor.getString(itemCursor.getColumnIndex("BILL_UNIT_ID"));
                Timber.d("updatingStockTable: itemId: %s", itemIds[i]);
                if(itemIds[i] != null && !itemIds[i].isEmpty()){
                    if(itemIds[i] != null && !itemIds[i].equals("")){
                        Timber.d("updatingStockTable: itemId: %s", itemIds[i]);
                        String itemId;
                        String quantity;
                        String barcode;
                        if (isPackage[i] == 0) {
                            itemId = itemIds[i];
                            quantity = quantities2[i];
                            barcode = barcodes[i];
                        } else {
                            //package items are counted in base units
                            String unitName = database.helper.getUnitNameById(unitIds[i]);
                            int unitCount = database.helper.getUnitQuantityByName(unitName);
                            int totalQuantity = Integer.parseInt(quantities2[i]) * unitCount;
                            itemId = itemIds[i];
                            quantity = String.valueOf(totalQuantity);
                            barcode = barcodes[i];
                        }
                        loadStockQuantity(itemId, quantity, barcode);

                        //update item sold quantity and rate records
                        updateSoldQuantity(itemIds[i], quantities2[i], rates[i]);
                        updateRateRecords(itemIds[i], quantities2[i], rates[i]);
                    }
                }
                i++;
            }
            itemCursor.close();
        }
    }

    private static void logDefaultBankError(Throwable throwable) {
        Timber.e(throwable, "getDefaultBank: error: ");
    }

    private static Boolean logSalesOrderItemsError(Response result1) {
        Timber.e("syncSalesOrderItems: error: %s", ApiErrors.parse(result1).getMessage());
        return false;
    }

    //update sold quantity
    private void updateSoldQuantity(String itemId, String quantity, String rate){
        // Adds the sold quantity to each stored ITEM_SOLED_QTY row, treating a null count as 0:
        // stored "10" plus sold "3" writes "13" with the sale rate. Both counts have to be whole
        // numbers for Integer.parseInt.
        Cursor cursor = database.getItemSoldQty(itemId);
        if(cursor != null){
            String [] itemSoldQtys = new String[cursor.getCount()];
            int i = 0;
            while(cursor.moveToNext()){
                itemSoldQtys[i] = cursor.getString(cursor.getColumnIndex("ITEM_SOLED_QTY"));
                int soldQty = Integer.parseInt(quantity) + (itemSoldQtys[i] != null ? Integer.parseInt(itemSoldQtys[i]) :
                        0);
                database.updateItemSoldQty(itemId, String.valueOf(soldQty), rate);
                i++;
            }
            cursor.close();
        }
    }

    private Boolean applyBillPrefix(com.dorvavia.android.transz.salesorder.SalesOrder salesOrderData) {
        String billPrefixPrefText = database.helper.getBillPrefix();
        if(prefs.getBoolean("ENABLE_BILL_PREFIX", false)){
            salesOrderData.setBillNo(billPrefixPrefText + salesOrderData.getBillNo());
        }
        this.salesOrder = salesOrderData;
        return true;
    }

    /**
     * Maps the order items upload response: saveSalesOrderItems on success,
     * logSalesOrderItemsError (false) otherwise.
     */
    private Boolean parseSalesOrderItems(Response result) {
        return ResultHandler.handle(result,
                (saved) -> saveSalesOrderItems(saved),
                (result1) -> logSalesOrderItemsError(result1)
        );
    }

    /**
     * Writes a response body into the app's private files; bytes() reads the whole body into
     * memory first. If the write throws, the stream is closed, any close failure is attached as
     * suppressed, and the error is rethrown. An IOException then ends in false, and other
     * throwables leave the method.
     */
    private boolean writeBytesToFile(ResponseBody bytes, String fileName) throws Exception {
        try {
            FileOutputStream outputStream = this.openFileOutput(fileName, MODE_PRIVATE);
            try {
                outputStream.write(bytes.bytes());
            } catch(Throwable e){
                if(outputStream != null){
                    try {
                        outputStream.close();
                    } catch (Throwable e2) {
                        e.addSuppressed(e2);
                    }
                }
                throw e;
            }
            outputStream.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private List loadTaxedItems(Boolean saved) {
        return this.database.reportStore.getSalesOrderItemsWithTax(
                this.billNumber2,
                prefs.getString("TAX_TYPE", "EXCLUSIVE_TAX")
        );
    }

    /**
     * Runs after the order items upload. Central bills now swap their buttons and generate the
     * PDF, saveSalesOrders having already replaced billNumber2 with the central number. In the A4
     * Arabic format, the server PDF is printed when bankFlag is set and shared when cashFlag is
     * set.
     */
    private void onSyncSalesOrderItems(Button cancelPdfInvoice,
                                 Button invoiceBtn,
                                 Button cancelA4Invoice,
                                 Button arabicA4Invoice,
                                 CardView progress, Boolean status) {
        Timber.d("syncSalesOrderItems: status: %b", status);
        if(this.prefs.getInt("IS_CENTRAL_BILL",  0) == 1){
            cancelPdfInvoice.setVisibility(View.GONE);
            invoiceBtn.setVisibility(View.VISIBLE);
            generatePdf(billNumber2,
                    cancelA4Invoice, arabicA4Invoice, progress);
        }
        if(prefs.getBoolean("A4_ARABIC_FORMAT", false)){
            if(bankFlag){
                fetchBillDetails(billNumber2);
            }else if(cashFlag){
                searchCustomer(billNumber2);
            }
        }
    }

    /**
     * Keeps the taxed items and builds a PrintDetail from the current company, customer and sales
     * order. bankFlag sends it to exportPdf for printing; otherwise printPdf shares it.
     */
    private void handleOrderItems(List inputdata) {
        orderItems = inputdata;
        if(bankFlag){
            exportPdf(this.billNumber2, new PrintDetail(company, customer, salesOrder, inputdata));
        }else {
            printPdf(this.billNumber2, new PrintDetail(company, customer, salesOrder, inputdata));
        }
    }

    /**
     * Order items upload failure. In the A4 Arabic format the dialog closes and the user returns
     * to the main screen.
     */
    private void handleSalesOrderItemsError(AlertDialog printDialog, Throwable throwable) {
        Timber.e(throwable, "syncSalesOrderItems: error: ");
        if(prefs.getBoolean("A4_ARABIC_FORMAT", false)) {
            printDialog.dismiss();
            returnToMainScreen();
        }
    }

    //build a string of the given number of spaces
    private String spaces(int count) {
        // spaces(3) gives three spaces; a count of zero or less gives an empty string.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append(" ");
        }
        return builder.toString();
    }

    /**
     * Central billing posts to the central sales-order endpoint; saveSalesOrders takes the bill
     * number from that reply.
     */
    private Single<? extends Response> postSalesOrderList(List data) {
        if(prefs.getInt("IS_CENTRAL_BILL", 0) != 1)
            return this.apiService.createSalesOrders(authHeader, new Request<>(data));
        else
            return this.apiService.createCentralSalesOrders(authHeader, new Request<>(data));
    }

    //show the amount discount input and recalculate totals on change
    private void showAmountDiscount() {
        percentDiscountLayout.setVisibility(View.GONE);
        amountDiscountLayout.setVisibility(View.VISIBLE);
        discountAmountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {}

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
                Timber.d("beforeTextChanged: ");
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                Timber.d("onTextChanged: ");
                // An empty amount resets the grand, net and balance totals to the undiscounted
                // total in txtTotalValue.
                if (discountAmountInput.getText().toString().isEmpty()) {
                    etGrandTotal.setText(txtTotalValue.getText().toString());
                    txt_T_Amount.setText(txtTotalValue.getText().toString());
                    txtBalanceAmount.setText(txtTotalValue.getText().toString());
                } else {
                    Float discount = Float.valueOf(discountAmountInput.getText().toString());
                    Float total = Float.valueOf(txtTotalValue.getText().toString());
                    // A discount above the total only sets an error and leaves the totals as they
                    // were; with neither English nor Arabic chosen, nothing is shown.
                    if (discount > total) {
                        EditText text;
                        Activity activity;
                        int messageId;
                        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                            text = discountAmountInput;
                            activity = PrintBillActivity.this;
                            messageId = R.string.EnterCorrectDiscountValue_E;
                        } else {
                            if (!prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                                return;
                            }
                            text = discountAmountInput;
                            activity = PrintBillActivity.this;
                            messageId = R.string.EnterCorrectDiscountValue_A;
                        }
                        text.setError(activity.getString(messageId));
                    } else {
                        // Example: a total of 115 and a discount of 15 set all three totals to
                        // "100.0", the float's text form.
                        String newTotal = String.valueOf(Float.valueOf(total.floatValue() - discount.floatValue()));
                        etGrandTotal.setText(newTotal);
                        txt_T_Amount.setText(newTotal);
                        txtBalanceAmount.setText(newTotal);
                    }
                }
            }
        });
    }

    /**
     * With the Cash method any looked-up bank id is dropped, so cash payments never carry a bank.
     */
    private void updateSelectedBank(String bank) {
        selectedBank = paymentMethod.equals("Cash") ? null : bank;
    }

    /**
     * Records server ids for the uploaded orders. For a central bill, the last returned order
     * carries the central number. Once the local bill is renumbered, the prefix is cut off by its
     * length ("S-57" with prefix "S-" gives "57"), and billNumber2, billId and
     * DatabaseManager.lastBillNo switch to that number before the bill is marked finished. The
     * status is that of the last updateBillServerId.
     */
    private Boolean saveSalesOrders(Response result) {
        List serverOrders = (List) ((ApiResponse) result.body()).getData();
        boolean ok = false;
        if(this.prefs.getInt("IS_CENTRAL_BILL", 0) == 1 && serverOrders.size() > 0){
            SalesOrder serverSalesOrder = (SalesOrder) serverOrders.get(serverOrders.size() - 1);
            serverSalesOrder.setCustomerUUID(database.getCustomerUuid(serverSalesOrder.getCustomerServerId(), serverSalesOrder.getCustomerName()));
            if(database.updateSalesOrderBillNo(serverSalesOrder, billNumber2)) {
                //use the central bill number without its prefix
                int billPrefixLen = database.getBillPrefix().length();
                String centralBillNo = serverSalesOrder.getBillNo().substring(billPrefixLen);
                this.billNumber2 = centralBillNo;
                this.billId = centralBillNo;
                DatabaseManager.lastBillNo = centralBillNo;
                database.markBillFinished(centralBillNo);
            }
        }
        for (SalesOrder result3 : (List<SalesOrder>) serverOrders) {
            result3.setCustomerUUID(database.getCustomerUuid(result3.getCustomerServerId(), result3.getCustomerName()));
            ok = this.database.updateBillServerId(result3);
        }
        return ok;
    }

    //show the percent discount input and recalculate totals on change
    private void showPercentDiscount(String billNo) {
        percentDiscountLayout.setVisibility(View.VISIBLE);
        amountDiscountLayout.setVisibility(View.GONE);
        discountPercentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {}

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
                Timber.d("beforeTextChanged: ");
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                Timber.d("onTextChanged: ");
                EditText text;
                Activity activity;
                int messageId;
                // An empty percent shows an "enter discount" error and leaves the totals
                // unchanged.
                if (discountPercentInput.getText().toString().isEmpty()) {
                    if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        text = discountPercentInput;
                        activity = PrintBillActivity.this;
                        messageId = R.string.EnterDiscount_E;
                    } else {
                        if (!prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                            return;
                        }
                        text = discountPercentInput;
                        activity = PrintBillActivity.this;
                        messageId = R.string.EnterDiscount_A;
                    }
                } else {
                    Float percent = Float.valueOf(discountPercentInput.getText().toString());
                    Float total = Float.valueOf(txtTotalValue.getText().toString());
                    // The entered percent is compared with 100. Above it, an error is shown
                    // instead of new totals.
                    if (!(percent > 100)) {
                        // Example: 10% of 115 gives (100 - 10) * 115 / 100 = 103.5, shown as
                        // "103.5" in all three totals.
                        String newTotal = String.valueOf((double) (100.0F - percent.floatValue()) * total.floatValue() / 100.0);
                        etGrandTotal.setText(newTotal);
                        txt_T_Amount.setText(newTotal);
                        txtBalanceAmount.setText(newTotal);
                        return;
                    }
                    if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        text = discountPercentInput;
                        activity = PrintBillActivity.this;
                        messageId = R.string.EnterCorrectDiscountValue_E;
                    } else {
                        if (!prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                            return;
                        }
                        text = discountPercentInput;
                        activity = PrintBillActivity.this;
                        messageId = R.string.EnterCorrectDiscountValue_A;
                    }
                }
                text.setError(activity.getString(messageId));
            }
        });
    }


    /**
     * Labels that onSyncStatusChanged writes after the sales-order upload.
     */
    private TextView billNoTV;
    private TextView billNoPrefixTv;
    private String currentItemName;
    /**
     * Local store opened in onCreate; its helper, session and reportStore parts back most queries
     * in this class.
     */
    private DatabaseManager database;
    private String billID;
    private RadioButton rbPartial;
    private RadioButton rbFull;
    /**
     * Paid-amount input layout of the pay dialog. This and the dialog views below are bound again
     * each time showAddSalesPayDialog inflates the dialog.
     */
    private TextInputLayout textInputPaidAmountLayout;
    private RadioGroup rbGru;
    private RadioGroup rgDiscount;
    private RadioButton radioDiscount;
    private RadioButton radioAmount;
    private TextView txtDiscountPer;
    private TextView etnettotal_new;
    private TextView txtPaymentMode;
    private EditText discountPercentInput;
    /**
     * Balance label of the pay dialog. The amount watchers keep it current, and credit payments
     * store its value.
     */
    private TextView txtBalanceAmount;
    private LinearLayout percentDiscountLayout;
    private TextView tv_tAmount;
    private LinearLayout amountDiscountLayout;
    private TextView tv_GTotal;
    private TextView txtDiscount;
    private TextView txt_T_Total;
    private TextView txtTotal;
    /**
     * Net amount label of the pay dialog: the total after discount, against which paid amounts are
     * checked and balances computed.
     */
    private TextView txt_T_Amount;
    /**
     * Undiscounted bill total in the pay dialog, the base for both discount watchers.
     */
    private TextView txtTotalValue;
    private TextView text_Balance;
    private TextView txtGrandTotal;
    /**
     * Discounted grand total in the pay dialog. The save methods read it for the no-discount case
     * and copy it to grandTotalView.
     */
    private TextView etGrandTotal;
    private String customerCode;
    private EditText discountAmountInput;
    private Button byPay;
    private String amountTotal;
    private Button btCancel;
    private String billNo2;
    private Button btSave;
    private Button btGoBack;
    private Button edit_btn;
    private TextView tvCustCode;

    private static void logSelectedBankIdError(Throwable thr) {
        Timber.e(thr, "getSelectedBankId: error: ");
    }

    private static Boolean logSyncSalesError(Response err) {
        Timber.e("syncSalesOrders: error: %s", ApiErrors.parse(err).getMessage());
        return Boolean.FALSE;
    }

    /**
     * Builds and shows the pay dialog. It binds the dialog's views to fields, offers credit only
     * when getCustomerBillCursor returns null, starts in cash mode with the first method, fills
     * all totals from billTotalView and wires the discount, amount and spinner listeners. It then
     * shows the dialog non-cancelable with back blocked.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void showAddSalesPayDialog(final String type, final String billNo) {
        backBlocked = true;
        View dialogView = LayoutInflater.from(this).inflate(R.layout.add_sales_pay_dialog, null);
        CardView progressBarCardView = dialogView.findViewById(R.id.progress_card);
        etnettotal_new = dialogView.findViewById(R.id.etnettotal_new);
        percentDiscountLayout = dialogView.findViewById(R.id.llPer);
        amountDiscountLayout = dialogView.findViewById(R.id.llAmount);
        rgDiscount = dialogView.findViewById(R.id.rgDiscount);
        radioDiscount = dialogView.findViewById(R.id.radioDiscount);
        radioAmount = dialogView.findViewById(R.id.radioAmount);
        txtDiscountPer = dialogView.findViewById(R.id.txtDiscountPer);
        discountPercentInput = dialogView.findViewById(R.id.etDiscountValuePer);
        txtDiscount = dialogView.findViewById(R.id.txtDiscount);
        txtTotal = dialogView.findViewById(R.id.txtTotal);
        txtTotalValue = dialogView.findViewById(R.id.txtTotalValue);
        txtGrandTotal = dialogView.findViewById(R.id.txtGrandTotal);
        discountAmountInput = dialogView.findViewById(R.id.etDiscountValue);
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

        // POS bills get separate save and print buttons, with Next disabled. Print stays disabled
        // until onPdfCreated enables it after a save.
        if (billSource.equals("pos")) {
            btSave.setEnabled(false);
            btn_save.setVisibility(View.VISIBLE);
            btn_share.setVisibility(View.VISIBLE);
        } else {
            btn_save.setVisibility(View.GONE);
            btn_share.setVisibility(View.GONE);
        }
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
        Cursor customerBillCursor = database.getCustomerBillCursor(type, billNo);
        if (customerBillCursor != null) {
            rbPartial.setVisibility(View.GONE);
            customerBillCursor.close();
        } else {
            rbPartial.setVisibility(View.VISIBLE);
        }
        rbFull.setChecked(true);
        paymentMode = "cash";
        // The last lambda argument is the newly chosen label, which applyPaymentMode switches on.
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


        // The new bank name, the last lambda argument, becomes the bank to look up.
        bankNameSpinner.setOnSpinnerItemSelectedListener((OnSpinnerItemSelectedListener<String>) (i, oldItem, i1, newItem) -> {
            hideViewAndSend(errorMsg, i, oldItem, i1, newItem);
        });

        bankAmtEditText.setOnTouchListener((view, event) -> handleHintTouch(bankAmountLayout, bankAmtEditText, view, event));

        amountInput.setOnTouchListener((view, event) -> handleAmountTouch(bankAmtEditText, view, event));

        // All dialog totals start at the undiscounted bill total, so with no discount the net,
        // grand and balance values agree.
        etnettotal_new.setText(billTotalView.getText().toString());

        txtTotalValue.setText(billTotalView.getText().toString());
        etGrandTotal.setText(billTotalView.getText().toString());

        txt_T_Amount.setText(billTotalView.getText().toString());
        cashAmountView.setText(billTotalView.getText().toString());
        txtBalanceAmount.setText(txt_T_Amount.getText().toString());

        amountInput.setOnKeyListener((view, keyCode, event) -> onKeyClear(view, keyCode, event));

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
            // In English, POS bills lose the credit option and the Next button reads "Print";
            // other bills read "Next".
            if (billSource != null) {
                if (billSource.equals("pos")) {
                    rbPartial.setVisibility(View.GONE);
                    btSave.setText("Print");
                } else {
                    btSave.setText("Next");
                }
            } else btSave.setText("Next");
            rbFull.setChecked(true);
            paymentMode = "cash";
            paymentModeSpinner.selectItemByIndex(0);
            mattAlertDialogBuilder.setTitle("Pay");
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

            mattAlertDialogBuilder.setTitle(R.string.AddDiscountArabic);
            txtDiscountPer.setText(R.string.Discount_inArabic);
            txtDiscount.setText(R.string.Discount_in_AmountArabic);
        }
        rgDiscount.setOnCheckedChangeListener((radioGroup, selectedRBId) -> onDiscountTypeChanged(radioGroup, selectedRBId));

        byPay.setOnClickListener(view -> applyDiscount(view));

        // Paid-amount watcher. A positive entry above the net total shows an error and a zero
        // balance; otherwise the balance is net minus paid minus the bank amount, so net 115, paid
        // 60 and bank 40 give 15.00. Clearing the field resets the cash label and the balance to
        // the undiscounted total.
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String etCashStr = Objects.requireNonNull(amountInput.getText()).toString().trim();
                float etCashrcd = etCashStr.isEmpty() ? 0 : Float.parseFloat(etCashStr);
                float grandTotal;
                float balanceAmt;
                if (etCashrcd > 0) {
                    grandTotal = Float.parseFloat(PrintBillActivity.this.txt_T_Amount.getText().toString().trim());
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
                        balanceAmt = grandTotal - etCashrcd - bankAmt;
                        // CEILING rounding: a balance of 15.001 shows as "15.01".
                        DecimalFormat df = new DecimalFormat("#.00");
                        df.setRoundingMode(RoundingMode.CEILING);
                        txtBalanceAmount.setText(df.format(balanceAmt));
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

        // The bank watcher mirrors the paid watcher. In cash mode it also shows what is left for
        // cash, so net 115 and bank 40 set the cash label to 75.00.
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

        // The cash/credit radio group is handled by BillRadioListener, which receives these dialog
        // views.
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

        mattAlertDialogBuilder.setView(dialogView).setCancelable(false);

        AlertDialog alertDialog = mattAlertDialogBuilder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
        loadPowerSpinner(bankNameSpinner);
        alertDialog.setOnKeyListener((dialogInterface, i, keyEvent) -> onBackKeyPressed(dialogInterface, i, keyEvent));
        View.OnClickListener onClickListener = view -> onCancelPayment(alertDialog, view);
        btClose.setOnClickListener(onClickListener);
        btSave.setOnClickListener(view -> validatePayment(cashAmountView, bankAmtEditText, errorMsg, bankAmountLayout, alertDialog, view));

        btn_save.setOnClickListener(view -> handlePaymentSelection(progressBarCardView, cashAmountView, bankAmtEditText, errorMsg, bankAmountLayout, alertDialog, btClose, btn_share, view));
        btn_share.setOnClickListener(view -> processPosPayment(cashAmountView, bankAmtEditText, errorMsg, bankAmountLayout, progressBarCardView, view));

        edit_btn.setOnClickListener(view -> onCancelClicked(view));

        btGoBack.setOnClickListener(view -> dismissDialog(alertDialog, view));
        btCancel.setOnClickListener(view -> handleDialogApply(alertDialog, view));
    }

    private String configureApiForUser(User user) {
        if (user.getUrl() != null && !user.getUrl().isEmpty()) {
            apiService = ApiClient.createMobileUserApi(user.getUrl() + "/api/");
        }
        return user.getId().toString();
    }

    private Boolean syncSalesOrders(Response result) {
        return ResultHandler.handle(result, this::saveSalesOrders, PrintBillActivity::logSyncSalesError);
    }

    public static void forwardDiscountUpdate(PrintBillActivity activity, CardView progressCard, Button closeButton, Button cancelButton, String netTotal,
                                             float cashAmount, float bankAmount, String bankId, String payMode, AlertDialog printDialog,
                                             TextView amountText, String paidAmount, Button printButton, Button shareButton, AlertDialog dialog, View view) {
        activity.savePayment(progressCard, closeButton, cancelButton, netTotal, cashAmount, bankAmount, bankId, payMode, printDialog, amountText, paidAmount, printButton, shareButton, dialog, view);
    }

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
        if (discountAmt == 0) {
            itemDiscountAmount = "0";
            totalDiscount = "0";
        } else if (discountAmtTemp > discountAmt) {
            totalDiscount = String.valueOf((discountAmtTemp - discountAmt) * billTotalQ2);
        } else {
            totalDiscount = String.valueOf(0.0F);
        }
        database.updateBillItemSales(billId, itemNo, itemDiscountAmount, itemDiscountAmountTemp, billTotalQ, totalDiscount);
    }

    private void setUserId(String userId) {
        this.userId = userId;
    }

    private void onSyncStatusChanged(String userId, AlertDialog alertDialog, Button edit_btn, Button btBank, Button btClose, Button btn_share, CardView progress_card, Boolean status) {
        Timber.d("syncSalesOrders: status: %b", status);
        billNoTV.setText(billNo2);
        billNoPrefixTv.setText(billNo2);
        if (status) {
            syncSalesOrderItems(userId, alertDialog, edit_btn, btBank, btClose, btn_share, progress_card);
        }
    }

    private void loadBillItems(final String billNo) {
        Cursor billCursor = database.getBillItemsByBillNo2(billNo);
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
                rates[i] = billCursor.getString(5);
                quantities2[i] = billCursor.getString(billCursor.getColumnIndex("QUANTITY"));
                totals[i] = billCursor.getString(billCursor.getColumnIndex("TOTAL"));
                billTotalQuantities[i] = billCursor.getString(billCursor.getColumnIndex("BILL_TOTQ"));
                autoItemIds[i] = billCursor.getString(billCursor.getColumnIndex("BILL_AUTO_ITEM_ID"));
                itemIds[i] = billCursor.getString(billCursor.getColumnIndex("ITEM_ID"));
                if (!itemIds[i].isEmpty() && itemIds[i] != null && !itemIds[i].equals("")) {
                    Cursor itemDbCursor = database.getItemCursorById(itemIds[i]);
                    if (itemDbCursor != null) {
                        itemDbCursor.moveToNext();
                        currentItemName = itemDbCursor.getString(itemDbCursor.getColumnIndex("NAME"));
                    }
                } else {
                    currentItemName = billCursor.getString(billCursor.getColumnIndex("BILL_ITEM_OTHER_NAME"));
                }
                database.deleteBillItem(autoItemIds[i]);
                database.deleteBillDetails(billID);
            }
        }
    }

    private static void logUserDetailsError(Throwable thr) {
        Timber.e(thr, "getUserDetails: error: ");
    }

    private TextView billTotalView2;
    private TextView dateView2;
    private TextView grandTotalView2;
    private String[] amountValues;
    private int rowIndex = 0;

    @Override
    public void onBackPressed() {

        if (!backBlocked) {

            super.onBackPressed (); // Code here executes on main thread after user presses button
        }
    }

    private static Boolean logTaxSyncError(Response apiResult) {
        Timber.e("syncTaxes: error: %s", ApiErrors.parse(apiResult).getMessage());

        return false;
    }

    private static Boolean logUnitSyncError(Response response) {
        Timber.e("syncUnits: error: %s", ApiErrors.parse(response).getMessage());

        return false;
    }

    private static void logTaxSyncStatus(Boolean status) {
        Timber.d("syncTaxes: status: %b", status);
    }

    private void onSyncTaxesError(AlertDialog dialog, Throwable error) {
        Timber.e(error, "syncTaxes: error: ");

        if (prefs.getBoolean("A4_ARABIC_FORMAT", false)) {
            dialog.dismiss();
            returnToMainScreen();
        }
    }

    private void onSyncSalesOrdersError(AlertDialog dialog, Throwable error) {
        Timber.e(error, "syncSalesOrders: error: ");

        if (prefs.getBoolean("A4_ARABIC_FORMAT", false)) {
            dialog.dismiss();
            returnToMainScreen();
        }
    }

    private Boolean parseTaxResult(Response result) {
        return ResultHandler.handle(result,
                response -> saveTaxes(result, response),
                PrintBillActivity::logTaxSyncError
        );
    }

    private Boolean saveTaxes(Response result, Response response) {
        boolean saved = false;

        for (Tax tax : (List<Tax>) ((ApiResponse) result.body()).getData()) {
            saved = database.updateTax(tax);
        }

        return saved;
    }

    private Boolean saveUnits(Response result, Response response) {
        boolean saved = false;

        for (MeasuringUnit unit : (List<MeasuringUnit>) ((ApiResponse) result.body()).getData()) {
            saved = database.markUnitSynced(unit);
        }

        return saved;
    }

    private void loadUserDetails() {
        Timber.d("getUserDetails: enter");
        disposables.add(Observable.just(Optional.ofNullable(database.session.getFirstUser()))
                .subscribeOn(Schedulers.computation())
                .filter(Optional::isPresent)
                .map(Optional::get)
                .observeOn(Schedulers.computation())
                .map(this::configureApiForUser)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setUserId, PrintBillActivity::logUserDetailsError)
        );
    }

    private void loadSalesDetails() {
        Timber.d("getSalesDetails: enter");
        disposables.add(Observable.just(database.reportStore.getSalesOrder(billNumber2))
                .subscribeOn(Schedulers.computation())
                .map(this::applyBillPrefix)
                .map(this::loadTaxedItems)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleOrderItems, PrintBillActivity::logShowError)
        );
    }

    private void fetchBillDetails(String documentId) {
        disposables.add(Observable.just(database.reportStore.getServerBillId(documentId))
                .subscribeOn(ioScheduler)
                .firstOrError()
                .flatMap(this::requestCustomer)
                .observeOn(Schedulers.computation())
                .map(this::verifyPdf)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handlePdfReady, PrintBillActivity::logDownloadPdfError)
        );
    }

    private void loadCreditReference(String id) {
        disposables.add(Observable.just(database.helper.getBankIdByName(id))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateSelectedBank, PrintBillActivity::logSelectedBankIdError)
        );
    }

    private static Boolean writePdf(final TemplatePrinter template, final String filePath, final PrintDetail detail, final ImageByte image) throws IOException {
        try {
            template.printDetail(filePath, detail, image);
            return true;
        } catch (final FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static Boolean writePdfToOpen(final TemplatePrinter template, final String filePath, final PrintDetail detail, final ImageByte image) throws IOException {
        try {
            template.printDetail(filePath, detail, image);
            return true;
        } catch (final FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void onPdfWritten(String documentKey, String filePath, Boolean success) {
        Timber.d("onClick: pdf created: %b", success);
        printFile(documentKey, filePath, new File(filePath));
    }

    private static void logPdfWriteError(Throwable throwable) {
        Timber.e(throwable, "onClick: error: ");
    }

    private void onPdfFileCreated(File filePath, Boolean success) {

        Timber.d("onClick: pdf created: %b", success);
        openShareIntent(filePath);
    }

    private static void logPdfOpenError(Throwable throwable) {
        Timber.e(throwable, "onClick: error: ");
    }

    private Single<ResponseBody> requestByKey(String documentKey) {
        return apiService.getPdf(authHeader, documentKey);
    }

    private Single<? extends Response> postSalesOrders(List orders) {

        return apiService.createSalesOrders(authHeader, new Request<>(orders));
    }

    private Single<? extends Response> postSales(List sales) {
        return apiService.createSalesOrders(authHeader, new Request<>(sales));
    }

    private List<String> getPaymentModes() {
        List<String> modes = new ArrayList<>();
        modes.add("Cash");
        modes.add("Bank Transfer");
        modes.add("Cash + Bank Transfer");
        return modes;
    }

    private void setBankSpinner(PowerSpinnerView bankSpinner, List options) {
        loadDefaultBank(options, bankSpinner);
    }

    private void loadDefaultBank(List<String> options, PowerSpinnerView bankSpinner) {
        disposables.add(Observable.just(database.getDefaultBankName())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bankName -> selectCustomerInSpinner(options, bankSpinner, bankName), PrintBillActivity::logDefaultBankError)
        );
    }

    private static void logBankSpinnerError(Throwable error) {
        Timber.e(error, "setBankSpinner: error: ");
    }

    private void loadCompanyDetails() {
        try {
            Cursor cursor = database.getCompanyDetails();
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    invoiceNumber = cursor.getString(cursor.getColumnIndex("COMPANY_NAME"));
                    companyNameTwo = cursor.getString(cursor.getColumnIndex("COMPANY_NAME_TWO"));
                    addressLine1 = cursor.getString(cursor.getColumnIndex("ADDRESS_ONE"));
                    addressLine2 = cursor.getString(cursor.getColumnIndex("ADDRESS_TWO"));
                    addressLine3 = cursor.getString(cursor.getColumnIndex("CR_NO"));
                }
                cursor.close();
            }
        } catch (Exception e) {
            Timber.e(e, "error: ");
        }
    }

    private void loadStockQuantity(String itemId, String quantity, String itemCode) {

        Timber.d("gettingStockQty: barcode: %s", itemCode);

        if (prefs.getBoolean("ENABLE_BARCODE_SYSTEM", false)) {

            Timber.d("gettingStockQty: inbarcode: ");
            database.adjustSoldStockByBarcode(itemId, quantity, itemCode);
        }

        database.recordItemSale(itemId, quantity);
    }

    private void generatePdf(String button, Button shareaBtn, Button previewBtn, CardView card) {

        final TemplatePrinter tprinter = TemplateFactory.createTemplate(prefs.getString("A4_TEMPLATE", "A4_TEMPLATE_ONE"));

        String fileName =  button + ".pdf";

        String tfileName = button + "-TEMP.pdf";

        String fpath = this.getFilesDir().getAbsolutePath() + "/" + fileName;
        String temfpath =  this.getFilesDir().getAbsolutePath() + "/" + tfileName;

        disposables.add(
                Observable.just(database.reportStore.getSalesOrder(billNumber2))
                        .subscribeOn(Schedulers.io())
                        .map(this::prepareSalesOrder)

                        .map(this::getTaxedItems)
                        .observeOn(Schedulers.computation())
                        .map(d -> buildPdfDocument(fpath,d))

                        .map(a -> generatePdfFile(tprinter,temfpath,fpath,a))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(a -> onPdfCreated(card,shareaBtn,previewBtn,a),PrintBillActivity::logOnClickError)
        );
    }

    public void populateBillItems() {

        if (activityType.equals("SR")) {

            if (itemsCursor.getCount() > 0) {

                String[] totalAmounts = new String[itemsCursor.getCount()];
                String[] paidAmounts = new String[itemsCursor.getCount()];
                String[] balanceAmounts = new String[itemsCursor.getCount()];

                itemsCursor.moveToFirst();

                totalAmounts[rowIndex] = itemsCursor.getString(itemsCursor.getColumnIndex("GRAND_TOTAL"));
                paidAmounts[rowIndex] = itemsCursor.getString(itemsCursor.getColumnIndex("PAID_AMOUNT"));
                balanceAmounts[rowIndex] = itemsCursor.getString(itemsCursor.getColumnIndex("BALANCE_AMOUNT"));

                balanceLayout.setVisibility(View.VISIBLE);

                balanceView.setText(balanceAmounts[rowIndex]);
                amountView.setText(totalAmounts[rowIndex]);
                grandTotalView2.setText(totalAmounts[rowIndex]);
                paidAmountView.setText(paidAmounts[rowIndex]);
                grandTotalView.setText(totalAmounts[rowIndex]);

                rowIndex++;

            }

        } else if (activityType.equals("add")) {

            amountValues = new String[5];
            amountValues = database.reportStore.getBillTotals(billId);

            vatView.setText(amountValues[1]);
            grandTotalView.setText(amountValues[0]);

            double paidAmount;
            double totalAmount;
            paidAmount = amountValues[1] != null ? Double.parseDouble(amountValues[1]) : 0.0;

            totalAmount = amountValues[0] != null ? Double.parseDouble(amountValues[0]) : 0.0;

            double balance = totalAmount - paidAmount;

            DecimalFormat df = new DecimalFormat("#.00");
            df.setRoundingMode(RoundingMode.CEILING);

            String balanceAmount = df.format(balance);

            grandTotalView.setText(balanceAmount);
            billTotalView.setText(String.valueOf(totalAmount));
            grandTotalView2.setText(balanceAmount);

            balanceLayout.setVisibility(View.GONE);

        }
        billItems.clear();
        int billLen;

        if (itemCursor != null && itemCursor.getCount () > 0) {

            billLen = 0;
            taxAmounts = new String[itemCursor.getCount()];
            itemNames = new String[itemCursor.getCount()];
            rates = new String[itemCursor.getCount()];
            quantities2 = new String[itemCursor.getCount()];
            totals = new String[itemCursor.getCount()];
            billTotalQuantities = new String[itemCursor.getCount()];
            autoItemIds = new String[itemCursor.getCount()];
            itemIds = new String[itemCursor.getCount()];
            itemPrices = new String[itemCursor.getCount()];
            itemDescriptions = new String[itemCursor.getCount()];
            itemRates = new String[itemCursor.getCount()];
            quantities = new String[itemCursor.getCount()];
            itemTotals = new String[itemCursor.getCount()];
            cashierList = new String[itemCursor.getCount()];
            discountTypes = new String[itemCursor.getCount()];
            itemUnits = new String[itemCursor.getCount()];

            while (itemCursor.moveToNext()) {

                 taxAmounts [billLen] = itemCursor.getString (itemCursor.getColumnIndex ("TAX_AMOUNT"));
                 itemNames [billLen] = itemCursor.getString (itemCursor.getColumnIndex ("BILL_ITEM_OTHER_NAME"));
                 rates [billLen] = itemCursor.getString (itemCursor.getColumnIndex ("RATE"));
                 itemRates [billLen] = itemCursor.getString (itemCursor.getColumnIndex ("RATE"));
                 quantities2 [billLen] = itemCursor.getString (itemCursor.getColumnIndex ("QUANTITY"));
                 quantities [billLen] = itemCursor.getString (itemCursor.getColumnIndex ("QUANTITY"));
                 totals [billLen] = itemCursor.getString (itemCursor.getColumnIndex ("TOTAL"));
                 itemTotals [billLen] = itemCursor.getString (itemCursor.getColumnIndex ("TOTAL"));
                 itemIds [billLen] = itemCursor.getString (itemCursor.getColumnIndex ("ITEM_ID"));
                 billTotalQuantities [billLen] = itemCursor.getString (itemCursor.getColumnIndex ("BILL_TOTQ"));
                 autoItemIds [billLen] = itemCursor.getString (itemCursor.getColumnIndex ("BILL_AUTO_ITEM_ID"));

                  if (itemIds [billLen] != null && ! itemIds [billLen].isEmpty () && ! itemIds [billLen].equals ("")) {

                    Cursor originalItemCursor = database.getItemCursorById (itemIds [billLen]);

                    if (originalItemCursor != null) {

                        originalItemCursor.moveToNext ();

                          itemNames [billLen] = originalItemCursor.getString (originalItemCursor.getColumnIndex("NAME"));
                          itemDescriptions [billLen] = originalItemCursor.getString (originalItemCursor.getColumnIndex ("NAME"));

                        String alternativeName = originalItemCursor.getString (originalItemCursor.getColumnIndex("ALTERNATIVE_NAME"));

                        if (alternativeName != null && ! alternativeName.equals (" ")) {
                            itemDescriptions [billLen] = itemDescriptions [billLen] + ";" + alternativeName;

                        }

                        String itemType = originalItemCursor.getString (originalItemCursor.getColumnIndex("ITEM_TAX_ID"));
                        cashierList [billLen] = database.getTaxValue(itemType);

                        String hsnCode = originalItemCursor.getString (originalItemCursor.getColumnIndex ("HSN_CODE"));
                        discountTypes [billLen] = hsnCode;

                        String itemUnit = originalItemCursor.getString (originalItemCursor.getColumnIndex ("ITEM_UNIT"));
                        itemUnits [billLen] = itemUnit;



                        Timber.d ("show: itemName[%d]: %s", billLen, itemDescriptions [billLen]);

                        Timber.d ("show: taxSlab[%d]: %s", billLen, cashierList [billLen]);
                        Timber.d ("show: hsnCode[%d]: %s", billLen, discountTypes [billLen]);
                        Timber.d ("show: units[%d]: %s", billLen, itemUnits [billLen]);
                        originalItemCursor.close();

                    }
                }  else {

                     itemNames [billLen] = itemCursor.getString (itemCursor.getColumnIndex ("BILL_ITEM_OTHER_NAME"));
                     itemDescriptions [billLen] = itemCursor.getString (itemCursor.getColumnIndex ("BILL_ITEM_OTHER_NAME"));

                    cashierList [billLen] = itemCursor.getString (itemCursor.getColumnIndex ("TAX_SLAB"));
                    discountTypes [billLen] = " ";
                    itemUnits [billLen] = "pc";
                    Timber.d ("show: itemName[%d]: %s", billLen, itemDescriptions [billLen]);

                    Timber.d ("show: taxSlab[%d]: %s", billLen, cashierList [billLen]);
                    Timber.d ("show: hsnCode[%d]: %s", billLen, discountTypes [billLen]);
                    Timber.d ("show: units[%d]: %s", billLen, itemUnits [billLen]);

                }

                  customerId = itemCursor.getString (itemCursor.getColumnIndex ("CUSTOMER_ID"));
                  gstType = database.getCustomerGSTType(customerId);

                  Timber.d ("show: customerId: %s", customerId);
                  Timber.d ("show: gstType: %s", gstType);

                HashMap<String, String> itemMap = new HashMap<>();

                itemMap.put("bill_id", autoItemIds [billLen]);
                itemMap.put("item", itemNames [billLen]);
                itemMap.put("qty", rates [billLen]);
                itemMap.put("rate", quantities2 [billLen]);
                itemMap.put("total", totals [billLen]);
                itemMap.put("tax", taxAmounts [billLen]);

                itemMap.put("sl_no", String.valueOf(billLen + 1));

                billItems.add(itemMap);

                billLen++;

            }

            String language = prefs.getString("LANGUAGE", "");

            if (language.equals("ENGLISH")) {

                SimpleAdapter adapter = new SimpleAdapter(PrintBillActivity.this, billItems,
                        R.layout.view_bill_adapter_e, new String[]{"bill_id", "item", "qty", "rate", "total", "sl_no"}, new int[]{R.id.bill_item_ID,
                        R.id.item_name, R.id.item_rate, R.id.item_qty, R.id.total, R.id.sl_no});

                billListView.setAdapter(adapter);

                String billSummary = database.getBillSummary(billId);

                String[] billSummaryParts = billSummary.split(",");

                Timber.d("show: arr: %s", Arrays.toString(billSummaryParts));

                customerName = billSummaryParts[0];
                vatNumber = billSummaryParts[1];
                billDate2 = billSummaryParts[2];
                billNumber2 = billSummaryParts[3];
                billNumber3 = billSummaryParts[4];
                billKey = billSummaryParts[5];
                billTime = billSummaryParts[6];
                customerAddress = billSummaryParts[8];

                if (billSummaryParts[7] == null) {
                    notes = "";
                } else {
                    notes = billSummaryParts[7];
                }

                billTotalView2.setText(customerName);
                billNumberView.setText(vatNumber);
                Date formattedDate = null;
                try {
                    formattedDate = inputDateFormat.parse(billDate2);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                dateView2.setText(displayDateFormat.format(formattedDate));

                billNoView.setText(billNumber2);
                remarksView.setText(billTime);
                billNoPrefixView.setText(billNumber3);

            }
            else if (language.equals ("ARABIC")) {

                SimpleAdapter adapter = new SimpleAdapter(PrintBillActivity.this, billItems,
                        R.layout.view_bill_adapter_a, new String[]{"bill_id", "item", "qty", "rate", "total", "sl_no"}, new int[]{R.id.bill_item_ID,
                        R.id.item_name, R.id.item_rate, R.id.item_qty, R.id.total, R.id.sl_no});

                arabicBillListView.setAdapter(adapter);

                String billSummary = database.getBillSummary(billId);

                String[] billSummaryParts = billSummary.split(",");

                customerName = billSummaryParts[0];
                vatNumber = billSummaryParts[1];
                billDate2 = billSummaryParts[2];
                billNumber2 = billSummaryParts[3];
                billNumber3 = billSummaryParts[4];

                billTotalView2.setText(customerName);
                billNumberView.setText(vatNumber);
                Date formattedDate = null;
                try {
                    formattedDate = inputDateFormat.parse(billDate2);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                dateView2.setText(displayDateFormat.format(formattedDate));

                billNoView.setText(billNumber2);
                prefixBillNoView.setText(billNumber3);

            }
        }

        disposables.add(Observable.just(database.helper.getCustomerByUuid(customerId))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setCustomer, PrintBillActivity::logPdfWriteError));

        disposables.add(Observable.just(Optional.ofNullable(database.helper.getCompany()))
                .subscribeOn(Schedulers.computation())
                .filter(Optional::isPresent)
                .map(Optional::get)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setCompany, PrintBillActivity::logPdfOpenError));
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.finish) {
            returnToMainScreen();

        } else if (v.getId() == R.id.pay) {

            if (paymentNote.equals("yes")) {

                if (BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this))
                    errorCounter[0] += 1;

                Toast.makeText(PrintBillActivity.this, "POS", Toast.LENGTH_SHORT).show();
                updateStockTable();

                String lastInsertId = String.valueOf(database.updateBillAmounts(billTotalView.getText().toString(), "cash", billTotalView.getText().toString(), billTotalView.getText().toString(), "0", billNoView.getText().toString()));

                database.updateBillGrandTotal(billNumber2, billTotalView.getText().toString(), "0");
                database.insertCredit(lastInsertId, "S", "0", "OP");

                returnToMainScreen();

                if (errorCounter[0] == 2) {
                    Toasty.success(PrintBillActivity.this, "Success", Toast.LENGTH_SHORT).show();

                    PrintBillActivity.this.finish();
                    Intent intent = new Intent(PrintBillActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    PrintBillActivity.this.startActivity(intent);
                }
            } else {

                showAddSalesPayDialog(billKey, billNumber2);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 4 && resultCode == RESULT_OK) {
            BluetoothPrinterApp.openDeviceList(getApplicationContext(), this);
        }
        else if (requestCode == 6 && resultCode == RESULT_OK) {

            String address = data.getExtras().
                    getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);

            BluetoothPrinterApp.pairPrinter(getApplicationContext(), this, address);
        }
    }

	private String spotBill;

	/* UI references */
	private RadioGroup radioGroup;
	private TextView txt_To, txt_BillNo, txt_GTotal, txt_BNo,
			txt_prefix_BillNo, txt_Date,
			txt_Id, txt_Id1, txt_item_name, txt_item_name1, txt_item_rate, txt_item_rate1,
			txt_item_qty, txt_item_qty1, txt_item_amt, txt_item_amt1;
	private TextView txtvat_amount, txtDis, txttotal_amount;
	private TextView txtnettotal;
	private Button print, discountField;
	private LinearLayout eHead, aHead;

	/* DB + Prefs */

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Timber.d("onCreate: enter");
		setContentView(R.layout.activity_print_barcode_bill);
		prefs = EncryptedPreferencesKt.createEncryptedPreferences(this);
		database = new DatabaseManager(this);
		database.open();
		loadUserDetails();

		final AppExecutors executors = new AppExecutors();
		connectivityChecker = new ConnectivityChecker(executors, this);
		authHeader = authHeader + prefs.getString("AUTH_TOKEN", "");
		inputDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		displayDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

		activityType = getIntent().getStringExtra(getString(R.string.BILL_NUM));
		spotBill = getIntent().getStringExtra(getString(R.string.SPOT_BILL));
		paymentNote = getIntent().getStringExtra("pos");
		if (getIntent().hasExtra("bill_type")) {
			billSource = getIntent().getExtras().getString("bill_type");
		}
		if (getIntent().hasExtra("customer_uuid")) {
			customerUuid = getIntent().getExtras().getString("customer_uuid");
		}
		prefsEditor = prefs.edit();
		prefsEditor.apply();

		discountField = (Button) findViewById(R.id.discount);
		payButton = (Button) findViewById(R.id.pay);
		payButton.setVisibility(View.VISIBLE);
		billTotalView = (TextView) findViewById(R.id.total_amount);
		grandTotalView = (TextView) findViewById(R.id.nettotal);
		txtnettotal = (TextView) findViewById(R.id.txtnettotal);
		grandTotalView2 = (TextView) findViewById(R.id.txt_GrandTotal);
		vatView = (TextView) findViewById(R.id.vat_amount);
		discountValueView = (TextView) findViewById(R.id.txtDiscountValue);
		txt_To = (TextView) findViewById(R.id.txt_To);
		txt_BillNo = (TextView) findViewById(R.id.txt_BillNo);
		txt_GTotal = (TextView) findViewById(R.id.txt_GTotal);
		txt_BNo = (TextView) findViewById(R.id.txt_BNo);
		txt_prefix_BillNo = (TextView) findViewById(R.id.txt_prefix_BillNo);
		txt_Date = (TextView) findViewById(R.id.txt_Date);
		txt_Id1 = (TextView) findViewById(R.id.item_ID1);
		txt_Id = (TextView) findViewById(R.id.item_ID);
		txt_item_name1 = (TextView) findViewById(R.id.item_name1);
		txt_item_name = (TextView) findViewById(R.id.item_name);
		txt_item_rate1 = (TextView) findViewById(R.id.item_rate1);
		txt_item_rate = (TextView) findViewById(R.id.item_rate);
		txt_item_qty1 = (TextView) findViewById(R.id.item_qty1);
		txt_item_qty = (TextView) findViewById(R.id.item_qty);
		txt_item_amt1 = (TextView) findViewById(R.id.total1);
		txt_item_amt = (TextView) findViewById(R.id.total);
		txtvat_amount = (TextView) findViewById(R.id.vat_text);
		txtDis = (TextView) findViewById(R.id.txtDis);
		txttotal_amount = (TextView) findViewById(R.id.txttotal_amount);

		finishButton = (Button) findViewById(R.id.finish);
		eHead = (LinearLayout) findViewById(R.id.header);
		aHead = (LinearLayout) findViewById(R.id.header1);
		billListView = (ListView) findViewById(R.id.list);
		arabicBillListView = (ListView) findViewById(R.id.list1);

		if (activityType.equals("SR")) {
			Timber.d("onCreate: activityType: %s", activityType);
			Timber.d("onCreate: SR");
			discountField.setVisibility(View.GONE);
			billId = DatabaseManager.lastBillNo;
			payButton.setVisibility(View.GONE);
			finishButton.setVisibility(View.GONE);

		}
		if (activityType.equals("add")) {
			Timber.d("onCreate: activityType: %s", activityType);
			Timber.d("onCreate: add");
			discountField.setVisibility(View.VISIBLE);
			billId = DatabaseManager.lastBillNo;
			finishButton.setVisibility(View.GONE);
			if (getIntent().hasExtra("customer_type")) {
				customerType = getIntent().getExtras().getString("customer_type");
				Timber.d("onCreate: customerType: %s", customerType);
			}
		}
		if (activityType.equals("PR")) {
			Timber.d("onCreate: activityType: %s", activityType);
			Timber.d("onCreate: PR");
			discountField.setVisibility(View.GONE);
			billId = DatabaseManager.lastReference;
		}
		billTotalView2 = (TextView) findViewById(R.id.customer_name);
		billNumberView = (TextView) findViewById(R.id.gst_no);
		dateView2 = (TextView) findViewById(R.id.date);
		remarksView = (TextView) findViewById(R.id.time);
		billNoView = (TextView) findViewById(R.id.bill_no);
		billNoPrefixView = (TextView) findViewById(R.id.bill_no_prefix);
		prefixBillNoView = (TextView) findViewById(R.id.prefix_BillNo);
		print = (Button) findViewById(R.id.print);
		balanceView = (TextView) findViewById(R.id.tv_Balance);
		amountView = (TextView) findViewById(R.id.txtTotalAmount);
		paidAmountView = (TextView) findViewById(R.id.tv_paidAmount);
		balanceLayout = (RelativeLayout) findViewById(R.id.rr);
		balanceLayout.setVisibility(View.GONE);

		if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
			eHead.setVisibility(View.VISIBLE);
			billListView.setVisibility(View.VISIBLE);
			aHead.setVisibility(View.GONE);
			arabicBillListView.setVisibility(View.GONE);
			txt_To.setText(R.string.ToEnglish);
			txt_BillNo.setText(R.string.BillNoEnglish);
			txt_GTotal.setText(R.string.GrandTotal_English);
			txt_BNo.setText(R.string.Bill_NoEnglish_col);
			txt_prefix_BillNo.setText(R.string.PrefixNoEnglish);
			txt_Date.setText(R.string.DateEnglish);
			txt_Id.setText(R.string.Id_English);
			txt_item_name.setText(R.string.ItemName_English);
			txt_item_rate.setText(R.string.RateEnglish);
			txt_item_qty.setText(R.string.QtyEnglish);
			txt_item_amt.setText(R.string.total);
			txtvat_amount.setText(R.string.vat_col_E);
			txtDis.setText(R.string.Discount);
			txttotal_amount.setText("Taxable:");
			txtnettotal.setText("Grand Total:");
			if (paymentNote.equals("yes")) {
				payButton.setText("SAVE and Print");
			} else {
				payButton.setText(R.string.payE);
			}
			print.setText(R.string.printE);
			finishButton.setText(R.string.finishE);
			discountField.setText(R.string.discountE);
		} else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
			aHead.setVisibility(View.VISIBLE);
			arabicBillListView.setVisibility(View.VISIBLE);
			eHead.setVisibility(View.GONE);
			billListView.setVisibility(View.GONE);
			txt_To.setText(R.string.ToArabic);
			txt_BillNo.setText(R.string.BillNoArabic);
			txt_GTotal.setText(R.string.GrandTotal_Arabic);
			txt_BNo.setText(R.string.Bill_NoArabic);
			txt_prefix_BillNo.setText(R.string.PrefixNoArabic);
			txt_Date.setText(R.string.DateArabic);
			txt_Id1.setText(R.string.Id_Arabic);
			txt_item_name1.setText(R.string.ItemName_Arabic);
			txt_item_rate1.setText(R.string.RateArabic);
			txt_item_qty1.setText(R.string.QtyArabic);
			txt_item_amt1.setText(R.string.totalArabic);
			txtvat_amount.setText(R.string.vat_col_A);
			txtDis.setText(R.string.DiscountArabic);
			txttotal_amount.setText(R.string.TotalAmountArabi);
			txtnettotal.setText(R.string.NetAmountArabic);
			payButton.setText(R.string.payA);
			print.setText(R.string.printA);
			finishButton.setText(R.string.finishA);
			discountField.setText(R.string.discountA);
		}

		billItems = new ArrayList<HashMap<String, String>>();
		if (billId != null) {
			itemCursor = database.getBillItemsOrdered(billId);
		}

		itemsCursor = database.getFinishedBillAmounts(billId);
		populateBillItems();

		print.setOnClickListener(this);
		print.setVisibility(View.GONE);
		finishButton.setOnClickListener(this);
		discountField.setOnClickListener(this);
		discountField.setVisibility(View.GONE);
		payButton.setOnClickListener(this);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		disposables.dispose();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:

			onBackPressed();

			break;
		default:
			break;
		}
		return true;

	}
}
