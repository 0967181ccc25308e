/*
 * Shows a stored sales bill, takes its payment and discount, prints it on a receipt printer or as
 * an A4 PDF, and syncs the sale to a server. onCreate reads the intent extras, picks the bill id
 * and calls populateSalesView, which fills the on-screen bill and the string arrays that the
 * receipt print methods read; onClick sends the finish and pay buttons to applyPrintFormat or
 * showPaymentDialog. The payment dialog's buttons lead to processPayment or
 * processPaymentWithRemarks, which write totals and a credit row through DatabaseManager, build
 * the invoice PDF and call saveAndPrint to push unsynced data to the server. The fields bankFlow
 * and hasRateChanged, set by the dialog buttons, decide later whether a PDF goes to the print
 * service or to a share chooser. Every Rx chain is added to one CompositeDisposable, which
 * onDestroy disposes.
 */
package com.dorvavia.android.transz.sales;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.view.KeyEvent;
import android.view.View;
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
import androidx.cardview.widget.CardView;
import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.dorvavia.android.transz.BluetoothPrinterApp;
import com.dorvavia.android.transz.MainActivity;
import com.dorvavia.android.transz.R;
import com.dorvavia.android.transz.model.Company;
import com.dorvavia.android.transz.model.Customer;
import com.dorvavia.android.transz.salesorder.SalesOrder;
import com.dorvavia.android.transz.salesorder.SalesOrderItem;
import com.skydoves.powerspinner.PowerSpinnerView;
import invoice.PdfPrintAdapter;
import app.invoice.PrintDetail;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import app.db.DatabaseManager;
import api.MobileUserApi;
import app.sync.BitmapPrinter;
import app.sync.DecimalWords;
import app.sync.NumberToWords;
import app.sync.ReceiptTable;
import app.util.AmountWordsKt;
import api.ApiClient;
import app.util.InvoiceAssets;
import salebill.BillItem;
import salebill.ItemEntry;
import java.math.BigDecimal;
import printer.PrinterWriter;
import app.sync.PrintUtils;
import android.text.Editable;
import com.google.android.material.textview.MaterialTextView;
import java.util.Objects;
import me.drakeet.support.toast.ToastCompat;
import android.os.Handler;
import app.invoice.TemplatePrinter;
import app.util.TemplateFactory;
import java.util.Arrays;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import app.invoice.ImageByte;
import api.ApiErrors;
import api.ResultHandler;
import com.google.android.material.button.MaterialButton;
import com.dorvavia.android.transz.model.Item;
import com.dorvavia.android.transz.transzapi.ApiResponse;
import com.dorvavia.android.transz.transzapi.Request;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.stream.Collectors;
import salebill.SaveAndPrintListener;
import android.content.Context;
import android.text.TextWatcher;
import com.dorvavia.android.transz.userauth.User;
import java.io.FileOutputStream;
import com.skydoves.powerspinner.OnSpinnerItemSelectedListener;
import app.billlist.EditSalesBillCheckedListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.SimpleAdapter;
import com.dorvavia.android.transz.model.MeasuringUnit;
import com.dorvavia.android.transz.model.Tax;
import java.util.Optional;
import android.os.Bundle;
import android.view.MenuItem;
import com.dorvavia.android.transz.DeviceListActivity;
import app.util.EncryptedPreferencesKt;
import java.util.Locale;
import timber.log.Timber;
import es.dmoral.toasty.Toasty;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.SingleSource;
import retrofit2.Response;
import okhttp3.ResponseBody;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

@SuppressLint("Range")
public class PrintEditBarcodeSaleslActivity
        extends AppCompatActivity
        implements View.OnClickListener {


    /**
     * Item ids of the bill's lines, refilled by loadSalesOrderItems and loadBillItems. A null or
     * empty entry marks a line typed by name, which has no item row and so no stock to change.
     */
    private String[] itemIds;
    private TextView customerInfoView;
    private TextView arabicTotalView;
    private String[] itemRates;
    private TextView addressView;
    private TextView summarySubtotalView;
    private String[] itemSubtotals;
    private TextView phoneView;
    private TextView summaryTotalView;
    private String[] itemQuantities;
    private TextView billNoView;
    private TextView summaryAmountView;
    private String[] itemDiscounts;
    private TextView cashLabel;
    private String[] discountNames;
    private TextView billTimeView;
    private TextView creditLabel;
    private String taxType;
    private TextView accountNoView;
    private TextView footerLabel;
    private TextView paymentMethodView;
    private TextView grossLabel;
    private String[] itemNames;
    private TextView grossAmountView;
    private TextView netLabel;
    private String[] hsnCodes;
    private TextView discountAmountView;
    private TextView billNoPrefixText;
    private String[] itemAmounts;
    private TextView netAmountView;
    private TextView bankTextView;
    private String[] itemVatAmounts;
    private TextView cashAmountView;
    private TextView closingBalanceView;
    private String[] extraValues;
    private TextView creditAmountView;
    private int printWidth;
    private String[] stockItemNames;
    private TextView balanceTextView;
    private String[] billDiscounts;
    /**
     * Mode the screen was opened in, read from the intent extra named by R.string.BILL_NUM. "SR",
     * "add" and "PR" decide where billId comes from and what populateSalesView shows, and "pos"
     * changes the buttons of the payment dialog.
     */
    private String activityType;
    private String[] customerDetails;
    /**
     * From the "bill_mode" extra. Only the value "edit" matters here: it makes onCancelClicked
     * apply the edit's stock changes once a sale has been confirmed.
     */
    private String actionMode;
    private String[] billItemIds;
    private RadioButton cashRadio;
    private String customerId;
    private String[] itemBarcodes;
    private RadioButton creditRadio;
    /**
     * Copied from the customer's GST type in populateSalesView. The value "SGST" makes the
     * four-inch tax summary fill the SGST and CGST columns, and any other value fills only the
     * IGST column.
     */
    private String gstType;
    /**
     * The same array object as summaryValues and summary, assigned in populateSalesView when the
     * bill is opened in "add" mode.
     */
    private String[] billSummary;
    private TextInputLayout amountLayout;
    /**
     * Amount strings from getBillAmounts, read by the two-inch and four-inch prints. The prints
     * use index 0 as the bill amount, 1 as the tax, 2 as the discount (null counts as 0), 3 and 4
     * as paid and balance, 5 as the gross total, and add 6 to 1 for the amount in words.
     */
    private String[] billAmounts;
    private TextInputEditText amountInput;
    private RadioGroup discountTypeGroup;
    private RadioGroup paymentTypeGroup;
    private Button editButton;
    private Button payButton;
    private MobileUserApi mobileUserApi;
    private Button clearButton;
    private String userEmail;
    private Button printButton;
    private RadioButton percentRadio;
    private LinearLayout headerLayout;
    private RadioButton amountRadio;
    private RadioButton amountRadio2;
    private LinearLayout footerLayout;
    private TextView dueLabel;
    private TextView paidLabel;
    /**
     * Lines of the bill after the edit, from the "new_stocks" extra. updateChangedStock pairs each
     * of them with the matching oldStocks line to find quantity changes.
     */
    private List<BillItem> newStocks;
    private EditText discountPercentField;
    private LinearLayout discountInputRow;
    private SharedPreferences.Editor prefsEditor;
    private LinearLayout amountFieldLayout;
    private TextView itemNameText;
    private TextView subtotalLabel;
    private TextView itemQtyText;
    private TextView subtotalView;
    private TextView vatLabel;
    private TextView taxableTotalView;
    private TextView totalLabel;
    private TextView discountedTotalView;
    private TextView roundOffView;
    private EditText discountAmountInput;
    private TextView balanceView;
    private String billStatus;
    private Button applyButton;
    private TextView changeView;
    private String customerAddress;
    private Button saveButton;
    private Customer customer;
    private Button cancelButton;
    private Company company;
    private String billType;
    private Button previewButton;
    private SalesOrder salesOrder;
    private String billDate;
    private Button goBackButton;
    private List<SalesOrderItem> orderItems;
    private String billedBy;
    private PrintDetail printDetail;
    private String billNumber;
    private String billId;
    private TextView amountPaidView;
    private String billTime;
    private TextView customerNameText;
    private String productCode;
    private Cursor itemCursor;
    private TextView addressText;
    private String productName;
    private Cursor billCursor;
    private TextView customerInfoText;
    private String[] backupItemNames;
    private TextView phoneText;
    private final int[] discountCounter = {0};
    private final int[] pageCounter = {0};
    private final int[] itemCounter = {0};
    /**
     * Holds every Rx subscription started on this screen. onDestroy disposes it, so a result that
     * arrives after that is dropped and never touches the views of a destroyed activity.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Company name set by loadCompanyDetails. The narrow print formats print a value of the form
     * "first/second" on two lines.
     */
    private String billHeader = "";
    private String addressLine1 = "";
    private String addressLine2 = "";
    /**
     * loadCompanyDetails fills this third print line from the CR_NO column, so the CR number
     * prints as the last address line.
     */
    private String addressLine3 = "";
    private String companyState = "";
    private String companyEmail = "";
    /**
     * IO scheduler used by the server sync chains and by downloadBillPdf.
     */
    private final Scheduler apiService = Schedulers.io();
    /**
     * "cash" or "credit" from the payment-type radio group, or "" when nothing is chosen. Every
     * payment handler stops with a toast while it is empty.
     */
    private String paymentMode = "";
    /**
     * "none" until a discount radio is picked, then "PER" for a percent discount or "" for an
     * amount discount. The payment methods switch on it to rewrite the bill's grand total and VAT.
     */
    private String discountMode = "none";
    private String mobileNumber = "";
    private String customerType = "";
    /**
     * Set after the first POS pay press has written the bill amounts and the credit row, so each
     * later press only prints again.
     */
    private boolean saleSaved = false;
    private boolean bankSelected = false;
    private boolean printed = false;
    private boolean customerEdited = false;
    /**
     * Set at the end of each payment. While it is false the payment methods first run
     * loadSalesOrderItems, whose stock update adds the sale to the sold quantity and must
     * therefore run only once per bill.
     */
    private boolean discountApplied = false;
    private String selectedBank = null;
    /**
     * One of the three spinner labels from getPaymentMethods: "Cash", "Bank Transfer" or "Cash +
     * Bank Transfer". The payment handlers compare against these exact strings.
     */
    private String paymentMethod = "Cash";
    private String paymentReference = "";
    private boolean returnFlow = false;
    /**
     * onCreate appends the stored AUTH_TOKEN to this prefix, and every server request below sends
     * the result as its authorization header.
     */
    private String authHeader = "Bearer ";

    /**
     * Adds sold stock for one line. Callers pass the item id, then the barcode, then the amount as
     * text, so the parameter named quantity carries the barcode and stock carries the amount.
     */
    private void saveSalesField(String itemCode, String quantity, String stock) {
        // A plain line has no barcode: the item's own stock row takes the sale, as a plain bill's does.
        if (quantity == null) {
            billRepository.recordItemSale(itemCode, stock);
            return;
        }
        // A line with a barcode changes the stock row of that barcode by the given amount.
        billRepository.adjustStock(itemCode, stock, quantity);
    }

    /**
     * Receives the customer looked up at the end of populateSalesView. buildPrintImages and
     * saveOrderItems put it into the PrintDetail used for the PDF.
     */
    private void setCustomer(Customer customer) {
        this.customer = customer;
    }

    /**
     * Error path of saveBillCustomer: logs the error, closes the dialog handed to saveAndPrint and
     * leaves the screen through back().
     */
    private void onCustomerUpdateFailed(AlertDialog alertDialog, Throwable error) {
        Timber.e(error, "updateCustomerEditMode: error: ");
        alertDialog.dismiss();
        back();
    }

    /**
     * Key listener on the paid-amount field. Key code 67 empties the field, and returning false
     * lets the key event still reach the field itself.
     */
    private boolean onDeleteKey(View view, int i, KeyEvent keyEvent) {
        if (i == 67) {
            this.amountInput.setText("");
        }
        return false;
    }

    /**
     * Error handler of the company lookup in populateSalesView; company keeps its earlier value.
     */
    private static void reportShowFailure(Throwable e) {
        Timber.e(e, "show: error: ");
    }

    /**
     * Sends the PDF at the given path to Android's print service as an A4 portrait job titled with
     * the app name plus " Document". PdfPrintAdapter receives the file name and the path; the File
     * argument is not passed on.
     */
    private void printDocument(String string, String str, File file) {
        ((PrintManager) getSystemService("print")).print(getString(R.string.app_name) + " Document", new PdfPrintAdapter(this, string, str), new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4.asPortrait()).setColorMode(2).build());
    }

    /**
     * Listener on the discount-type radio group. The percent radio sets discountMode to "PER" and
     * shows the percent field; the amount radio sets "" and shows the amount field. Each choice
     * attaches its own watcher that keeps the discounted total up to date.
     */
    private void onDiscountTypeChanged(RadioGroup radioGroup, int i) {
        if (i == R.id.radioDiscount) {
            this.discountMode = "PER";
            showPercentDiscountInput(this.subtotalView.getText().toString());
        } else if (i == R.id.radioAmount) {
            this.discountMode = "";
            showAmountDiscountInput();
        }
    }

    /**
     * Receives the company row loaded in populateSalesView. The bilingual three-inch print reads
     * its names, addresses, VAT, CR and phone fields, and the PDF's PrintDetail includes it.
     */
    private void setCompany(Company company) {
        this.company = company;
    }

    /**
     * Wraps the file in a content URI from FileProvider under the app's own authority and opens
     * the system chooser to share it as application/pdf.
     */
    private void sharePdf(File file) {
        Uri uri = FileProvider.getUriForFile(this, "com.dorvavia.android.transz.fileprovider", file);
        startActivity(new ShareCompat.IntentBuilder(this).setType("application/pdf").setStream(uri).setChooserTitle("Share PDF").createChooserIntent().addFlags(1));
    }

    // Shows the discounted total as the balance; the bill's VAT is left as it is, since the
    // payment takes the discount's share off it.
    private void applyDiscount(View view) {
        // Each branch parses the entered value without keeping it, so an empty or non-numeric
        // entry throws and the catch below shows the toast.
        try {
            if (this.discountMode.equals("PER")) {
                Timber.d("onClick: discount mode: %s", this.discountMode);
                // In percent mode the balance is copied before the parse, so it takes the
                // discounted total even when the parse then fails.
                this.balanceView.setText(this.discountedTotalView.getText().toString());
                Float.parseFloat(this.discountPercentField.getText().toString());
                this.balanceView.setText(this.discountedTotalView.getText().toString());
                Toasty.success(this, "applied", 0).show();
            } else if (this.discountMode.equals("")) {
                // In amount mode the parse comes first, so a bad entry leaves the balance
                // unchanged.
                Float.parseFloat(this.discountAmountInput.getText().toString());
                this.balanceView.setText(this.discountedTotalView.getText().toString());
                Toasty.success(this, "applied", 0).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // With discountMode still "none" neither branch runs and nothing is shown; this toast
            // appears only when one of the parses throws.
            Toast.makeText(this, "Select Any Of Discount Option", 0).show();
        }
    }

    private static void reportShowError(Throwable e) {
        Timber.e(e, "show: error: ");
    }

    /**
     * Picks one print path from the preference flags, testing A4 first, then two-inch, three-inch
     * and four-inch. Only the first size flag that is true counts, so the bill is never printed in
     * two sizes by one call.
     */
    private void applyPrintFormat() {
        // With A4 on, only the English A4 flag leads anywhere: getSalesDetails builds the PDF and
        // then prints or shares it according to bankFlow. An A4 setting without the English flag
        // does nothing here.
        if (prefs.getBoolean("A4_FORMAT", false)) {
            if (prefs.getBoolean("A4_ENGLISH_FORMAT", false)) {
                getSalesDetails();
            }
        } else if (prefs.getBoolean("TWO_INCH_FORMAT", false)) {
            // Two-inch paper prints the plain bill with 50 passed as the table width.
            printReceiptWithWidth(50);
        } else if (prefs.getBoolean("THREE_INCH_FORMAT", false)) {
            // The three three-inch variants are checked in this order; when none of them is set,
            // nothing prints.
            if (prefs.getBoolean("THREE_INCH_WITH_TAX_FORMAT", false)) {
                printBill(74);
            } else if (prefs.getBoolean("THREE_INCH_WITHOUT_TAX_FORMAT", false)) {
                printSalesBill(74);
            } else if (prefs.getBoolean("THREE_INCH_ARABIC_WITH_TAX_FORMAT", false)) {
                printReceipt(74);
            }
        } else if (prefs.getBoolean("FOUR_INCH_FORMAT", false)) {
            // Four-inch paper prints the tax invoice with 100 passed as the table width.
            print4InchReceipt(100);
        }
    }

    // Forwards a click to onConfirmPaymentClick.
    public static void invokeConfirmPaymentClick(PrintEditBarcodeSaleslActivity activity, CardView cardView,
            Button firstButton, Button secondButton, String firstText, float firstAmount, float secondAmount,
            String secondText, String thirdText, AlertDialog dialog, TextView textView, String fourthText,
            Button thirdButton, Button fourthButton, AlertDialog parentDialog, View view) {
        // Passes every argument, in the same order, to processPayment. Being public and static, it
        // lets a listener object outside this class call the private method.
        activity.processPayment(cardView, firstButton, secondButton, firstText, firstAmount, secondAmount,
                secondText, thirdText, dialog, textView, fourthText, thirdButton, fourthButton, parentDialog, view);
    }

    /**
     * Handles the cash/credit radio group (rbFull, rbPartial). Both choices hide the amount,
     * reference and bank controls, empty the fields, reload the bank list and reset the method to
     * "Cash"; they differ only in the paymentMode they set.
     */
    private void onPaymentOptionSelected(LinearLayout firstLayout, LinearLayout secondLayout, TextInputEditText referenceInput, TextInputLayout referenceLayout, LinearLayout thirdLayout, PowerSpinnerView optionSpinner, MaterialCardView optionCard, PowerSpinnerView paymentModeSpinner, RadioGroup radioGroup, int i) {
        Timber.d("calculatingDiscountAmountWithPay: rgguru");
        // rbPartial selects the credit mode.
        if (i == R.id.rbPartial) {
            this.paymentMode = "credit";
            firstLayout.setVisibility(View.GONE);
            secondLayout.setVisibility(View.GONE);
            this.amountLayout.setVisibility(View.GONE);
            this.amountInput.setText("");
            this.amountInput.setHint("");
            referenceInput.setText("");
            referenceInput.setHint("");
            referenceLayout.setVisibility(View.GONE);
            thirdLayout.setVisibility(View.GONE);
            optionSpinner.clearSelectedItem();
            optionCard.setVisibility(View.GONE);
            // Reloading the banks runs the default-bank lookup again; the bank id it resolves
            // later is dropped by setBankId as long as the method stays "Cash".
            loadBanks(optionSpinner);
            this.paymentMethod = "Cash";
            paymentModeSpinner.selectItemByIndex(0);
        } else if (i == R.id.rbFull) {
            this.paymentMode = "cash";
            firstLayout.setVisibility(View.GONE);
            secondLayout.setVisibility(View.GONE);
            this.amountLayout.setVisibility(View.GONE);
            this.amountInput.setText("");
            this.amountInput.setHint("");
            referenceInput.setText("");
            referenceInput.setHint("");
            referenceLayout.setVisibility(View.GONE);
            thirdLayout.setVisibility(View.GONE);
            optionSpinner.clearSelectedItem();
            optionCard.setVisibility(View.GONE);
            loadBanks(optionSpinner);
            this.paymentMethod = "Cash";
            paymentModeSpinner.selectItemByIndex(0);
        } else {
            paymentModeSpinner.selectItemByIndex(0);
        }
    }

    /**
     * Yes button of the cancel-bill dialog. It deletes the bill's lines and details through
     * loadBillItems, also deletes the customer record when the customer type is not "old", closes
     * both dialogs and restarts MainActivity.
     */
    private void onDeleteConfirmed(AlertDialog alertDialog, AlertDialog parentDialog, View view) {
        Timber.d("onClick: customerType: %s", this.customerType);
        // customerType comes from the "customer_type" extra; any other value, including the
        // default "", is handled as a customer created for this bill and is deleted with it.
        if (this.customerType.equals("old")) {
            loadBillItems(this.billId);
        } else {
            loadBillItems(this.billId);
            if (this.billRepository.deleteCustomer(this.customerId)) {
                Timber.d("onClick: deletion success");
            }
        }
        alertDialog.dismiss();
        parentDialog.dismiss();
        finish();
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(32768);
        startActivity(intent);
    }

    /**
     * Prints the plain bill (header, customer, item table, totals, amount in words, QR code) on
     * the connected receipt printer, using the given table width. With no printer connected it
     * only starts a connection and prints nothing.
     */
    private void printReceiptWithWidth(int i) {
        // The print reads billAmounts, the header and address lines and billedBy, so these are
        // reloaded from the database first.
        this.billRepository.getCustomerDueAmount(billId);
        this.billAmounts = this.billRepository.getBillAmounts(this.billId);
        loadCompanyDetails();
        loadBilledBy();
        // One table object is reset and refilled for the heading and then for each item row, so
        // the cell count and order must stay the same in every row.
        ReceiptTable receiptTable = new ReceiptTable(getApplicationContext(), i, 7);
        receiptTable.configure(4, 0, 3, true);
        ArrayList<String> columns = new ArrayList<>();
        // When no printer is connected, connectPrinter at the end starts the connection; the user
        // has to press again once it is connected.
        if (BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this)) {
            PrinterWriter printConnection = BluetoothPrinterApp.getPrinterConnection();
            byte[] printMode = {27, 33, 0};
            byte[] underlineMode = {27, 33, 0};
            byte[] emphasizedMode = {27, 33, 0};
            emphasizedMode[2] = (byte) (printMode[2] | 8);
            underlineMode[2] |= 0x80;
            byte largeMode = (byte) (printMode[2] | 0x18);
            (new byte[]{27, 33, 0})[2] = largeMode;
            byte[] headerCommand = {};
            byte[] customerCommand = {};
            byte[] detailCommand = {};
            byte[] rowCommand = {};
            byte[] tab = {9};
            byte[] newLine = {10};
            byte[] formFeed = {27, 12};
            printConnection.write(formFeed);
            printConnection.write(headerCommand);
            printConnection.write(new byte[]{});
            printConnection.write(new byte[]{});
            // A header with exactly one slash prints on two lines, for example "Shop/Branch" as
            // "Shop" then "Branch". A header with no slash, or with two or more, prints whole on
            // one line.
            String[] headerParts = billHeader.split("/");
            String headerLine;
            if (headerParts.length == 2) {
                printConnection.printText(headerParts[0], "");
                headerLine = headerParts[1];
            } else {
                headerLine = this.billHeader;
            }
            printConnection.printText(headerLine, "");
            printConnection.write(headerCommand);
            printConnection.write(printMode);
            printConnection.printText(this.addressLine1, "");
            printConnection.printText(this.addressLine2, "");
            printConnection.printText(this.addressLine3, "");
            printConnection.write(emphasizedMode);
            printConnection.write(underlineMode);
            printConnection.printText("SALES BILL", "");
            printConnection.write(printMode);
            printConnection.printText(" ", "");
            Date date = null;
            try {
                // billDate must be in yyyy-MM-dd form. On a ParseException date stays null, and
                // the format call further down then throws.
                date = this.inputDateFormat.parse(this.billDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            printConnection.write(customerCommand);
            // customerName holds the second field of the bill summary, set in populateSalesView.
            printConnection.printText("" + this.customerName, "");
            printConnection.write(detailCommand);
            String billNoText = "Bill No:" + this.billNumber;
            String dateText = "Date:" + this.displayDateFormat.format(date);
            String timeText = "Time:" + this.billTime;
            // A walk-in customer, spelled "WALK_IN" or "Walkin", prints the label with an empty
            // mobile number.
            if (this.customerName.equals("WALK_IN") || this.customerName.equals("Walkin")) {
                printConnection.write(("Mobile No: ").getBytes());
            } else {
                printConnection.write(("Mobile No:" + this.mobileNumber).getBytes());
            }
            printConnection.write(rowCommand);
            // Mobile number and bill number share one printed line, separated by a tab byte; date
            // and time share the next one, and each pair ends with a line feed.
            printConnection.write(tab);
            printConnection.write(billNoText.getBytes());
            printConnection.write(newLine);
            printConnection.write(dateText.getBytes());
            printConnection.write(rowCommand);
            printConnection.write(tab);
            printConnection.write(timeText.getBytes());
            printConnection.write(newLine);
            printConnection.write(detailCommand);
            printConnection.printText(receiptTable.getSeparator(), "");
            // The heading reads Item, Rate, Qty, Total. The rows below add the map's "qty" entry
            // before "rate", and populateSalesView stores the rate under "qty" and the quantity
            // under "rate", so each row lines up with this heading.
            columns.add("Item");
            columns.add("Rate");
            columns.add("Qty");
            columns.add("Total");
            receiptTable.reset();
            receiptTable.setColumns(columns);
            Timber.i("mainact: %s", receiptTable.getText());
            printConnection.write(emphasizedMode);
            printConnection.printText(receiptTable.getText(), "");
            printConnection.printText(receiptTable.getSeparator(), "");

            System.out.println("detail" + billItems.size());
            columns.clear();
            for (int index = 0; index < this.billItems.size(); index++) {
                HashMap<String, String> item = billItems.get(index);
                String itemBillId = item.get("bill_id");
                columns.clear();
                columns.add(item.get("item"));
                columns.add(item.get("qty"));
                columns.add(item.get("rate"));
                columns.add(item.get("total"));
                receiptTable.reset();
                receiptTable.setColumns(columns);
                printConnection.write(printMode);
                printConnection.printText(receiptTable.getText(), "");
            }
            printConnection.printText(receiptTable.getSeparator(), "");

            printConnection.write(headerCommand);
            printConnection.write(emphasizedMode);
            // Index 0 of billSummary is parsed without being kept, so it must hold numeric text
            // whenever this print runs.
            Float.parseFloat(this.billSummary[0]);
            float amount = Float.parseFloat(this.billAmounts[0]);
            Float.parseFloat(this.billAmounts[1]);
            String[] amounts = this.billAmounts;
            // A null discount counts as 0.
            float discount = amounts[2] != null ? Float.parseFloat(amounts[2]) : 0.0F;
            float grossTotal = Float.parseFloat(this.billAmounts[5]);
            DecimalFormat decimalFormat = new DecimalFormat("#.00");
            // The "#.00" pattern prints two decimals and no leading zero below one, for example 5
            // as "5.00" and 0.5 as ".50". A zero discount is forced to "0.00" so the test below
            // can leave out the Discount line.
            String discountText = discount == 0.0d ? "0.00" : decimalFormat.format((double) discount);

            printConnection.printText(" ", "");
            try {
                printConnection.printText("Gross Total: " + decimalFormat.format(grossTotal), "");
                if (!discountText.equals("0.00")) {
                    printConnection.printText("Discount: " + discountText, "");
                }
                // Net total is the gross total (index 5) less the discount: a gross of 120 with a
                // discount of 5 prints "Net Total: 115.00".
                float netTotal = grossTotal - discount;

                Timber.d("Print4inchPrint: a: %f", amount);
                Timber.d("Print4inchPrint: d: %f", discount);
                Timber.d("Print4inchPrint: netTotal: %f", netTotal);

                printConnection.printText("Net Total: " + decimalFormat.format(netTotal), "");
                // These two lines only write a sample string in two encodings to standard output,
                // nothing goes to the printer; the catch below exists for the named-charset
                // getBytes call.
                System.out.println("UTF-8 arabic: " + new String("بشكل عام بسبب".getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8));
                System.out.println("WINDOWS-1256 arabic: " + new String("بشكل عام بسبب".getBytes("WINDOWS-1256"), "WINDOWS-1256"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            printConnection.printText(" ", "");
            // Whether the words keep decimals depends on index 0 having a fraction, but the amount
            // put into words is index 6 plus index 1. Example: index 0 "115", index 6 "100" and
            // index 1 "15" print NumberToWords of 115 followed by " Only/-".
            int wholeAmount = (int) amount;
            if ((amount - wholeAmount) != 0.0d) {
                System.out.println(amount);
                // The sum is first formatted with "#.00", so DecimalWords receives text such as
                // "115.50".
                float paid = Float.parseFloat(this.billAmounts[6]) + Float.parseFloat(this.billAmounts[1]);
                Timber.d("Print4inchPrint: paid: %f", paid);
                printConnection.printText(DecimalWords.convert(decimalFormat.format(paid)) + " Only/-", "");
            } else {
                // Casting to long drops any fraction of the sum before it is put into words.
                long paid = (long) (Float.parseFloat(this.billAmounts[6]) + Float.parseFloat(this.billAmounts[1]));
                Timber.d("Print4inchPrint: paid: %d", paid);
                System.out.println(amount);
                printConnection.printText(NumberToWords.convert(paid) + " Only/-", "");
            }
            printConnection.printText("THANK YOU VISIT AGAIN", "");
            printConnection.write(headerCommand);
            printConnection.printText(receiptTable.getEndLine(), "");
            printConnection.printText(" ", "");
            printConnection.write(headerCommand);
            printConnection.write(newLine);

            try {
                // The QR text is built from printDetail, which only buildPrintImages assigns, so
                // it reflects the last invoice PDF built on this screen.
                Bitmap qrBitmap = new BarcodeEncoder().encodeBitmap(InvoiceAssets.encodePrintDetail(printDetail), BarcodeFormat.QR_CODE, 250, 250);

                BitmapPrinter.printBitmap(getResources(), qrBitmap, printConnection);
            } catch (WriterException e) {
                e.printStackTrace();
            }
            printConnection.write(formFeed);
            printConnection.printText(" ", "");
            printConnection.printText(" ", "");
            printConnection.printText(" ", "");
            printConnection.printText(" ", "");
            return;
        }
        // Reached only when no printer was connected at the start.
        BluetoothPrinterApp.connectPrinter(getApplicationContext(), this);
    }

    /**
     * Key listener of the payment dialog. Key code 4 calls onBackPressed, which does nothing while
     * busy is set; returning false leaves the key to the dialog's own handling.
     */
    private boolean onDialogKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        if (i == 4) {
            onBackPressed();
        }
        return false;
    }

    /**
     * No button of the cancel-bill dialog: closes only that dialog and leaves the payment dialog
     * open.
     */
    private static void dismissDialog(AlertDialog alertDialog, View view) {
        alertDialog.dismiss();
    }


    /**
     * The same array as billSummary. The three-inch and four-inch prints parse its index 0 without
     * keeping it, so it must hold numeric text when they run.
     */
    private String[] summaryValues;
    /**
     * Amount strings from getBillAmounts for the three-inch prints, reloaded at the start of each
     * of them; the indexes are read as in billAmounts.
     */
    private String[] amounts2;
    private PrintDetail dataSource;
    /**
     * Set by the POS save path. The two flags below decide what happens to the PDF after the sync.
     */
    private boolean hasItemChanged = false;
    /**
     * True when the user asked to print: saveOrderItems and onPdfSaved send the PDF to the print
     * service only while it is set.
     */
    private boolean bankFlow = false;
    /**
     * True when the user asked to share: saveOrderItems then shares the PDF, and
     * onSalesOrderItemsSynced downloads it without printing.
     */
    private boolean hasRateChanged = false;


    /**
     * Prints the three-inch bill without a tax breakdown. The layout matches
     * printReceiptWithWidth, except that empty address lines are skipped, the customer line shows
     * customerType, and the amount in words comes from AmountWordsKt using an exact decimal sum.
     */
    private void printSalesBill(int format) {

        // The amounts go to amounts2 here, not billAmounts, and the rest of the method reads only
        // amounts2.
        billRepository.getCustomerDueAmount(billId);
        amounts2 = billRepository.getBillAmounts(billId);
        loadCompanyDetails();
        loadBilledBy();

        ReceiptTable table = new ReceiptTable(getApplicationContext(), format, 7);
        table.setColumnLayout(4, 0, 3, true);
        ArrayList<String> tableData = new ArrayList<>();

        // With no printer connected it only starts the connection, and nothing prints on this
        // press.
        if (!BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this)) {
            BluetoothPrinterApp.connectPrinter(getApplicationContext(), this);

        } else {
            PrinterWriter printer = BluetoothPrinterApp.getPrinterConnection();
            // printer command buffers
            byte[] lineBreak = {27, 33, 0};
            byte[] boldOn = {27, 33, 0};
            byte[] alignCenter = {27, 33, 0};
            alignCenter[2] = (byte) (lineBreak[2] | 8);
            boldOn[2] |= 0x80;
            byte doubleHeight = (byte) (lineBreak[2] | 0x18);
            (new byte[]{27, 33, 0})[2] = doubleHeight;
            byte[] init = {};
            byte[] alignLeft = {};
            byte[] sectionBreak = {};
            byte[] space = {};
            byte[] tab = {9};
            byte[] LF = {10};
            byte[] formFeed = {27, 12};
            printer.writeBytes(formFeed);
            printer.writeBytes(init);
            printer.writeBytes(new byte[]{});
            printer.writeBytes(new byte[]{});

            // a header of the form "first/second" is printed on two lines
            String[] headerParts = billHeader.split("/");
            String headerLine;
            if (headerParts.length == 2) {
                printer.printText(headerParts[0], "");
                headerLine = headerParts[1];
            } else {
                headerLine = billHeader;
            }
            printer.printText(headerLine, "");
            printer.writeBytes(init);
            printer.writeBytes(lineBreak);

            // An address line is skipped when it is null, empty or the literal text "null".
            if (addressLine1 != null && !addressLine1.equals("null") && !addressLine1.isEmpty()) {
                printer.printText(addressLine1, "");
            }
            if (addressLine2 != null && !addressLine2.equals("null") && !addressLine2.isEmpty()) {
                printer.printText(addressLine2, "");
            }
            if (addressLine3 != null && !addressLine3.equals("null") && !addressLine3.isEmpty()) {
                printer.printText(addressLine3, "");
            }

            printer.writeBytes(alignCenter);

            printer.writeBytes(boldOn);
            printer.printText("SALES BILL", "");
            printer.writeBytes(lineBreak);
            printer.printText(" ", "");
            Date d = null;
            try {
                // billDate must parse as yyyy-MM-dd, or d stays null and the format call below
                // throws.
                d = inputDateFormat.parse(billDate);

            } catch (ParseException e) {
                e.printStackTrace();
            }
            printer.writeBytes(alignLeft);
            // This line prints customerType, the "customer_type" extra ("" by default), and the
            // walk-in test below checks the same field.
            printer.printText(customerType + "", "");
            printer.writeBytes(sectionBreak);
            String _Slno = "Bill No:" + billNumber;
            String _date = "Date:" + displayDateFormat.format(d);
            String _time = "Time:" + billTime;

            if (customerType.equals("WALK_IN") || customerType.equals("Walkin")) {
                printer.writeBytes(("Mobile No: ").getBytes());
            } else
                printer.writeBytes(("Mobile No:" + mobileNumber).getBytes());
            printer.writeBytes(space);
            printer.writeBytes(tab);
            printer.writeBytes(_Slno.getBytes());
            printer.writeBytes(LF);
            printer.writeBytes(_date.getBytes());
            printer.writeBytes(space);
            printer.writeBytes(tab);
            printer.writeBytes(_time.getBytes());
            printer.writeBytes(LF);
            printer.writeBytes(sectionBreak);

            printer.printText(table.getDividerLine(), "");
            // Same heading as the two-inch print; because the map's "qty" key holds the rate and
            // "rate" the quantity, the rows below match it.
            tableData.add("Item");
            tableData.add("Rate");
            tableData.add("Qty");
            tableData.add("Total");

            table.resetRow();
            table.setRow(tableData);
            Timber.i("mainact: %s", table.getRowText());
            printer.writeBytes(alignCenter);
            printer.printText(table.getRowText(), "");
            printer.printText(table.getDividerLine(), "");

            System.out.println("detail" + billItems.size());

            tableData.clear();


            for (int q = 0; q < billItems.size(); ++q) {

                HashMap<String, String> billItemDummy = billItems.get(q);
                String billIdPrint = billItemDummy.get("bill_id");

                tableData.clear();

                tableData.add(billItemDummy.get("item"));
                tableData.add(billItemDummy.get("qty"));
                tableData.add(billItemDummy.get("rate"));
                tableData.add(billItemDummy.get("total"));

                table.resetRow();
                table.setRow(tableData);
                printer.writeBytes(lineBreak);

                printer.printText(table.getRowText(), "");
            }
            printer.printText(table.getDividerLine(), "");

            printer.writeBytes(init);

            printer.writeBytes(alignCenter);
            // Index 0 of summaryValues and index 1 of amounts2 are parsed without being kept, so
            // non-numeric text in either throws here.
            Float.parseFloat(summaryValues[0]);
            float b = Float.parseFloat(amounts2[0]);
            Float.parseFloat(amounts2[1]);
            float discountAmount;
            // A null discount counts as 0.
            if (amounts2[2] != null) {
                discountAmount = Float.parseFloat(amounts2[2]);
            } else {
                discountAmount = 0.0F;
            }

            float grossTotal = Float.parseFloat(amounts2[5]);
            DecimalFormat df = new DecimalFormat("#.00");
            double discount = discountAmount;
            String discountText;
            // A zero discount becomes "0.00" so the Discount line can be left out below.
            if (discount == 0.0) {
                discountText = "0.00";
            } else {
                discountText = df.format(discount);
            }


            printer.printText(" ", "");
            try {
                printer.printText("Gross Total: " + df.format(grossTotal), "");
                if (!discountText.equals("0.00"))
                    printer.printText("Discount: " + discountText, "");

                // Net total is index 5 less the discount, formatted with "#.00".
                float netTotal = grossTotal - discountAmount;

                Timber.d("Print4inchPrint: a: %f", b);
                Timber.d("Print4inchPrint: d: %f", discountAmount);
                Timber.d("Print4inchPrint: netTotal: %f", netTotal);
                printer.printText("Net Total: " + df.format(netTotal), "");


                // The sample string only goes to standard output in two encodings; nothing of it
                // is printed.
                String arabicSample = "بشكل عام بسبب";
                String arabicUtf8 = new String(arabicSample.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
                System.out.println("UTF-8 arabic: " + arabicUtf8);

                String arabicWindows1256 = new String(arabicSample.getBytes("WINDOWS-1256"), "WINDOWS-1256");
                System.out.println("WINDOWS-1256 arabic: " + arabicWindows1256);


            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            printer.printText(" ", "");

            // The amount in words is index 6 plus index 1, added as BigDecimal so the stored
            // decimals stay exact: "100.10" and "15.05" give "115.15". Both entries must be
            // non-null numeric text, because the BigDecimal constructor throws otherwise.
            BigDecimal paid = new BigDecimal(amounts2[6]).add(new BigDecimal(amounts2[1]));
            Timber.d("Print4inchPrint: paid: %s", paid.toString());

            // AmountWordsKt.formatAmount produces the whole words line from the sum; unlike the
            // other narrow prints there is no separate whole-number branch.
            printer.printText(AmountWordsKt.formatAmount(paid.toString()), "");

            printer.printText("THANK YOU VISIT AGAIN", "");
            printer.writeBytes(init);
            printer.printText(table.getFooterLine(), "");
            printer.printText(" ", "");
            printer.writeBytes(init);

            printer.writeBytes(LF);
            printer.writeBytes(formFeed);
            printer.printText(" ", "");
            printer.printText(" ", "");
            printer.printText(" ", "");
            printer.printText(" ", "");


        }
    }


    /**
     * Close button of the payment dialog: clears the three result flags, marks the bill finished
     * in the database, hides the keyboard for the paid-amount field and leaves the screen through
     * back().
     */
    private void clearAndDismiss(AlertDialog alertDialog1, View view) {

        hasItemChanged = false;
        bankFlow = false;
        PrintEditBarcodeSaleslActivity.this.hasRateChanged = false;
        this.billRepository.markBillFinished(billId);
        hideKeyboard(amountInput);
        alertDialog1.dismiss();
        back();

    }

    /**
     * Key listener of the save-and-print dialog: like onDialogKey it passes a back key to
     * onBackPressed and still returns false.
     */
    private boolean onDialogKey2(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        if (i == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        return false;
    }

    private TextView address, date;
    /**
     * Printed after the VAT or GST label on the bilingual three-inch and four-inch bills; a null
     * value prints as "null".
     */
    private String customerName2;
    /**
     * Aliases of the arrays filled by populateSalesView, read by printReceipt at the same index as
     * itemNames.
     */
    private String[] quantities, rates, totals;

    /**
     * Prints the three-inch bilingual tax invoice. English company lines go to the printer as GBK
     * text, while Arabic lines, the customer block, the item heading and the item rows go through
     * PrintUtils; then come taxable, VAT and net totals, the amount in words, the user who billed
     * and a QR code.
     */
    private void printReceipt(int paperWidth) {
        String[] items;
        // Unlike the other prints it does not call loadCompanyDetails; its header comes from the
        // company object that populateSalesView loads in the background.
        billRepository.getCustomerDueAmount(billId);
        amounts2 = billRepository.getBillAmounts(billId);

        int secondsDuration = 15;
        loadBilledBy();
        ReceiptTable table = new ReceiptTable(getApplicationContext(), paperWidth, secondsDuration);
        table.configure(4, 0, 3, true);
        ReceiptTable headerTable = new ReceiptTable(getApplicationContext(), 65, 7);
        headerTable.configure(5, -1, -1, false);

        ArrayList<String> row = new ArrayList<String>();
        // Shared arguments for every PrintUtils call; the sizes such as textSize - 8 below are
        // derived from textSize, so changing it rescales all drawn text.
        int textSize = 30, textAlignRight = 35, width = 575;
        if (BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), PrintEditBarcodeSaleslActivity.this)) {
            PrinterWriter printer = BluetoothPrinterApp.getPrinterConnection();
            // PrintUtils has to be given the printer before any draw call, because the draw calls
            // below take no printer argument.
            PrintUtils.setPrinter(printer);
            // ESC/POS command bytes
            byte[] format = {27, 33, 0};
            byte[] format2 = {27, 33, 0};
            byte[] creadit_paif = {27, 33, 0};
            format2[2] = ((byte) (0x80 | format2[2]));
            creadit_paif[2] = ((byte) (0x18 | format[2]));
            byte[] format3 = {27, 33, 0};
            format3[2] = ((byte) (0x08 | format[2]));
            byte[] format1 = {0x1B, 0x21, 0x20};
            byte[] text_bottom = new byte[]{0x1B, 0x21, 0x20};
            byte[] center_align = {0x1B, 0x61, 0x01};
            byte[] right_align = {0x1B, 0x61, 0x02};
            byte[] heading = {0x1B, 0x21, 0x00};
            byte[] heading1 = {0x1B, 0x21, 0x00};
            heading1[2] = ((byte) (0x08 | heading1[2]));
            byte[] endLine = {0x0A};
            byte[] pageAfterLine = {0x1B, 0x0C};
            printer.write(center_align);

            //Header
            if (!company.getName().isEmpty()) {
                printer.write(heading1);
                format1 = new byte[]{0x1B, 0x21, 0x20};
                printer.write(format1);
                printer.print(company.getName().toUpperCase(), "GBK");
            }
            // English fields are skipped when null, empty or the literal text "null"; the Arabic
            // name and address lines are checked only for null and empty.
            if (company.getNameTwo() != null && !company.getNameTwo().isEmpty() && !company.getNameTwo().equals("null")) {
                text_bottom = new byte[]{0x1B, 0x21, 0x20};
                printer.write(text_bottom);
                printer.print(company.getNameTwo().toUpperCase(), "GBK");
            }

            if (company.getArabicName() != null && !company.getArabicName().isEmpty()) {
                PrintUtils.drawCenteredText(company.getArabicName(), 33, width, textAlignRight, true);
            }
            if (company.getArabicNameTwo() != null && !company.getArabicNameTwo().isEmpty()) {
                Timber.d("printIn3InchFormatInArabic: arabNameLen: %s", company.getArabicNameTwo().length());
                PrintUtils.drawCenteredText(company.getArabicNameTwo(), 33, width, textAlignRight, true);
            }
            printer.write(heading);

            //Address
            if (company.getAddress() != null && !company.getAddress().isEmpty() && !company.getAddress().equals("null")) {
                printer.write(center_align);
                printer.print(company.getAddress(), "GBK");
            }
            if (company.getAddressTwo() != null && !company.getAddressTwo().isEmpty() && !company.getAddressTwo().equals("null")) {
                printer.write(center_align);
                printer.print(company.getAddressTwo(), "GBK");
            }
            if (company.getArabicAddress() != null && !company.getArabicAddress().isEmpty()) {
                PrintUtils.drawCenteredText(company.getArabicAddress(), textSize, width, textAlignRight, false);
            }
            if (company.getArabicAddressTwo() != null && !company.getArabicAddressTwo().isEmpty()) {
                PrintUtils.drawCenteredText(company.getArabicAddressTwo(), textSize, width, textAlignRight, false);
            }

            //Vat Cr
            if (company.getGstNo() != null && !company.getGstNo().isEmpty() && !company.getGstNo().equals("null")) {
                printer.write(center_align);
                if (company.getCrNo() != null && !company.getCrNo().isEmpty() && !company.getCrNo().equals("null")) {
                    printer.print("VAT NO: " + company.getGstNo() + " CR NO: " + company.getCrNo(), "GBK");
                } else {
                    printer.print("VAT NO: " + company.getGstNo(), "GBK");
                }
            } else if (company.getCrNo() != null && !company.getCrNo().isEmpty() && !company.getCrNo().equals("null")) {
                printer.write(center_align);
                printer.print("CR NO: " + company.getCrNo(), "GBK");
            }

            if (company.getArabicGstNo() != null && !company.getArabicGstNo().isEmpty() && !company.getArabicGstNo().equals("null")) {
                printer.write(center_align);
                if (company.getArabicCrNo() != null && !company.getArabicCrNo().isEmpty() && !company.getArabicCrNo().equals("null")) {
                    PrintUtils.drawCenteredText("رقم الضريبي: " + company.getArabicGstNo() + " س.ت: " + company.getArabicCrNo(), textSize, width, textAlignRight, false);
                } else {
                    PrintUtils.drawCenteredText("رقم الضريبي: " + company.getArabicGstNo(), textSize, width, textAlignRight, false);
                }
            } else if (company.getArabicCrNo() != null && !company.getArabicCrNo().isEmpty() && !company.getArabicCrNo().equals("null")) {
                printer.write(center_align);
                PrintUtils.drawCenteredText("س.ت: " + company.getArabicCrNo(), textSize, width, textAlignRight, false);
            }

            //Tel
            if (company.getTelephone() != null && !company.getTelephone().isEmpty() && !company.getTelephone().equals("null")) {
                printer.write(center_align);
                if (company.getMobile() != null && !company.getMobile().isEmpty() && !company.getMobile().equals("null")) {
                    printer.print("Tel: " + company.getTelephone() + " Mob: " + company.getMobile(), "GBK");
                } else {
                    printer.print("Tel: " + company.getTelephone(), "GBK");
                }
            } else if (company.getMobile() != null && !company.getMobile().isEmpty() && !company.getMobile().equals("null")) {
                printer.write(center_align);
                printer.print("Mob: " + company.getMobile(), "GBK");
            }

            if (company.getArabicTelephone() != null && !company.getArabicTelephone().isEmpty() && !company.getArabicTelephone().equals("null")) {
                printer.write(center_align);
                if (company.getArabicMobile() != null && !company.getArabicMobile().isEmpty() && !company.getArabicMobile().equals("null")) {
                    PrintUtils.drawCenteredText("هاتف: " + company.getArabicTelephone() + " جوال: " + company.getArabicMobile(), textSize, width, textAlignRight, false);
                } else {
                    PrintUtils.drawCenteredText("هاتف: " + company.getArabicTelephone(), textSize, width, textAlignRight, false);
                }
            } else if (company.getArabicMobile() != null && !company.getArabicMobile().isEmpty() && !company.getArabicMobile().equals("null")) {
                printer.write(center_align);
                PrintUtils.drawCenteredText("جوال: " + company.getArabicMobile(), textSize, width, textAlignRight, false);
            }

            printer.write(endLine);
            printer.write(endLine);
            PrintUtils.drawTextWithStyle("فاتورة ضريبية/TAX INVOICE", 150, 20, textSize - 5, width, textAlignRight, true);
            printer.print(" ", "GBK");
            Date d = null;
            try {
                // The bill date must parse as yyyy-MM-dd, or the format call in the customer block
                // throws on the null date.
                d = inputDateFormat.parse(billDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            //Details
            String to = "To/ل: " + customerType;
            // A customer address is printed only when it is non-empty and contains no "-";
            // otherwise the label is followed by the literal "null".
            String address = "Address/عنوان: null";
            if (customerAddress != null && !customerAddress.isEmpty() && !customerAddress.contains("-")) {
                address = "Address/عنوان: " + customerAddress;
            }
            String vatNo = "VAT No: " + customerName2;
            // The bill number printed here is billId, not billNumber.
            String billNo = "|رقم الفاتوره/ Bill No: " + billId;
            String billDate = " تاريخ/Date: " + displayDateFormat.format(d);

            // A usable address (no "-" and no "null") gets four spaces before the bill number, any
            // other one a much longer run, so the bill number ends up on the same line in both
            // cases.
            if (customerAddress != null && !customerAddress.isEmpty() && !customerAddress.contains("-") && !customerAddress.contains("null")) {
                address = address + "    " + billNo;
            } else {
                address = address + "                               " + billNo;
            }

            // When customerName2 holds a value the VAT line gets a short run of spaces before the
            // date. When it is null, concatenation has already written "null" into vatNo, which
            // selects the middle run; an empty value gets the longest run.
            if (customerName2 != null && !customerName2.isEmpty() && !customerName2.equals("null")) {
                vatNo = vatNo + "             " + billDate;
            } else {
                if (vatNo.contains("null")) {
                    vatNo = vatNo + "                                          " + billDate;
                } else {
                    vatNo = vatNo + "                                                  " + billDate;
                }
            }

            // The three customer lines are drawn from the left edge at size textSize - 8.
            PrintUtils.drawText(to, 0, 20, textSize - 8, width, textSize);
            PrintUtils.drawText(address, 0, 20, textSize - 8, width, textSize);
            PrintUtils.drawText(vatNo, 0, 20, textSize - 8, width, textSize);

            //top Table
            printer.print(table.getLine(), "GBK");

            // These cells go through the table only for the log line below; the heading actually
            // printed is the fixed text drawn two lines further down.
            row.add("Item/العنصر");
            row.add(" Qty/كمية");
            row.add(" Rate/معدل");
            row.add("Total/مجموع");

            table.reset();
            table.addRow(row);
            Timber.d("mainact: %s", table.getText());
            printer.write(format3);
            // The spacing inside this fixed heading and the padding counts in the item loop
            // together place the columns; changing one shifts the other out of line.
            PrintUtils.drawText("Item/\u0627\u0644\u0639\u0646\u0635\u0631                         Qty/\u0643\u0645\u064a\u0629    Rate/\u0645\u0639\u062f\u0644    Total/\u0645\u062c\u0645\u0648\u0639", 0, 20, textSize - 8, width, textSize);

            printer.print(table.getLine(), "GBK");

            row.clear();
            //Items
            for (int i = 0; i < itemNames.length; i++) {
                row.clear();
                printer.write(format);
                String name = "";

                // A name stored as "English;Alt" splits into two parts; populateSalesView appends
                // the part after ";" when the item has an alternative name.
                items = itemNames[i].split(";");

                // The name is padded so the quantity column lines up, and the number of spaces
                // depends on the trimmed length: 18 characters get 6 spaces, 19 get 7, and longer
                // names are cut to 20 characters plus 7 spaces.
                if (items[0].trim().length() == 18) {
                    name = name + items[0].trim() + padding(6);
                } else if (items[0].trim().length() == 19) {
                    name = name + items[0].trim() + padding(7);
                } else if (items[0].trim().length() > 19) {
                    name = name + items[0].trim().substring(0, 20) + padding(7);
                } else if (items[0].trim().length() == 4) {
                    Timber.d("printIn3InchFormatInArabic: " + items[0].trim() + " " + items[0].trim().length());
                    name = name + items[0].trim();
                    // Four-character names get (20 - length) * 2 + 6 spaces: "Milk" gets 38.
                    name = name + padding((20 - name.length()) * 2 + 6);
                } else if (items[0].trim().length() == 5 || items[0].trim().length() == 3 || items[0].trim().length() == 10 || items[0].trim().length() == 11) {
                    Timber.d("printIn3InchFormatInArabic: " + items[0].trim() + " " + items[0].trim().length());
                    name = name + items[0].trim();
                    // Lengths 3, 5, 10 and 11 add 8: a five-letter name gets 15 * 2 + 8 = 38
                    // spaces, a ten-letter one 28.
                    name = name + padding((20 - name.length()) * 2 + 8);
                } else if (items[0].trim().length() == 16) {
                    Timber.d("printIn3InchFormatInArabic: " + items[0].trim() + " " + items[0].trim().length());
                    name = name + items[0].trim();
                    // Sixteen characters get (20 - 16) * 2 + 7 = 15 spaces.
                    name = name + padding((20 - name.length()) * 2 + 7);
                } else {
                    Timber.d("printIn3InchFormatInArabic: else");
                    name = name + items[0].trim();
                    // Every other length under 18 adds 5: an eight-letter name gets 12 * 2 + 5 =
                    // 29 spaces.
                    name = name + padding((20 - name.length()) * 2 + 5);
                }

                // A one-character quantity gets two leading spaces, a longer one none. The rate
                // then follows 21 spaces when shorter than three characters and 19 otherwise, and
                // the total 20 spaces when short and 17 or 18 otherwise. Example: qty "2", rate
                // "15", total "30" give "  2", 21 spaces, "15", 20 spaces, "30".
                if (quantities[i].length() == 1) {
                    Timber.d("printIn3InchFormatInArabic: qtysif");
                    name = name + "  " + quantities[i];
                    if (rates[i].length() < 3) {
                        name = name + padding(21) + rates[i];
                        // In this branch a total of three or more characters gets 18 spaces; the
                        // other branches give it 17.
                        if (totals[i].length() >= 3) {
                            name = name + padding(18) + totals[i];
                        } else {
                            name = name + padding(20) + totals[i];
                        }
                    } else {
                        name = name + padding(19) + rates[i];
                        if (totals[i].length() < 3) {
                            name = name + padding(20) + totals[i];
                        } else {
                            name = name + padding(17) + totals[i];
                        }
                    }
                } else {
                    Timber.d("printIn3InchFormatInArabic: qtyselse");
                    name = name + quantities[i];
                    if (rates[i].length() >= 3) {
                        name = name + padding(19) + rates[i];
                        if (totals[i].length() < 3) {
                            name = name + padding(20) + totals[i];
                        } else {
                            name = name + padding(17) + totals[i];
                        }
                    } else {
                        name = name + padding(21) + rates[i];
                        if (totals[i].length() < 3) {
                            name = name + padding(20) + totals[i];
                        } else {
                            name = name + padding(17) + totals[i];
                        }
                    }
                }
                // The padded row is drawn at size textSize - 10.
                PrintUtils.drawText(name, 0, 20, textSize - 10, width, 30);
                // Names over 19 characters continue on a second drawn line from character 20 on,
                // so a name of exactly 20 characters draws an empty second line.
                if (items[0].trim().length() > 19) {
                    name = items[0].trim().substring(20);
                    PrintUtils.drawText(name, 0, 20, textSize - 10, width, 30);
                }
                // The alternative name gets its own line; a name with more than one ";" splits
                // into more than two parts and prints no alternative line.
                if (items.length == 2) {
                    name = items[1];
                    PrintUtils.drawText(name, 0, 20, textSize - 10, width, 30);
                }
            }
            printer.print(table.getLine(), "GBK"); //To print bottom line of items

            // summaryValues[0] must still parse here, though amounts2[0] replaces the value on the
            // next line.
            Float bal = Float.parseFloat(summaryValues[0]);
            bal = Float.parseFloat(amounts2[0]);
            Float vat_amount = Float.parseFloat(amounts2[1]);
            // Taxable is the bill amount less the VAT: 115 and 15 print "Taxable: 100.00" and
            // "Vat@15%: 15.00". The 15% is part of the label only; the figure is amounts2[1] as
            // stored.
            Float taxable = bal - vat_amount;
            Float paid_amount = 0.00f;

            if (amounts2[2] != null) {
                paid_amount = Float.parseFloat(amounts2[2]);
            } else {
                paid_amount = 0.00f;
            }


            DecimalFormat twoDForm = new DecimalFormat(("#.00"));
            if (paid_amount != 0) {
                twoDForm.format(paid_amount);
            }


            try {
                PrintUtils.drawText("Taxable: " + twoDForm.format(taxable) + " :خاضع للضريبة", 155, 20, textSize - 5, width, textSize);
                PrintUtils.drawText("Vat@15%: " + twoDForm.format(vat_amount) + " :ضريبة", 155, 20, textSize - 5, width, textSize);

                // Net Total prints amounts2[0] as stored, without the "#.00" formatting of the two
                // lines above.
                PrintUtils.drawText("Net Total: " + amounts2[0] + " :المبلغ الإجمالي", 100, 28, textSize + 5, width, 45);
                String billee = amounts2[3];
                String biller = amounts2[4];


                System.out.println("UTF-8 arabic: " + new String("بشكل عام بسبب".getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8));
                System.out.println("WINDOWS-1256 arabic: " + new String("بشكل عام بسبب".getBytes("WINDOWS-1256"), "WINDOWS-1256"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            printer.write(center_align);
            // A fractional bill amount is put into words from its "#.00" text by DecimalWords. A
            // whole one goes through Integer.parseInt on the stored text, which needs integer
            // text: "115" works, "115.0" throws NumberFormatException.
            if ((bal - (int) (float) bal) != 0) {
                System.out.println(bal);
                printer.print(DecimalWords.toWords(twoDForm.format(bal)) + " Only/-", "GBK");
            } else {
                int amount = Integer.parseInt(amounts2[0]);
                System.out.println(bal);
                printer.print(NumberToWords.toWords(amount) + " Only/-", "GBK");
            }
            printer.write(right_align);
            // billedBy is the first session user's name, loaded by loadBilledBy at the start.
            printer.print("Billed By: " + billedBy, "GBK");
            printer.print(table.getEndLine(), "GBK");
            printer.write(center_align);
            printer.write(endLine);
            try {
                BarcodeEncoder writer = new BarcodeEncoder();
                PrintDetail dataInfo = printDetail;

                // The QR content is built from printDetail. If WriterException is thrown, the code is skipped
                // and the rest of the receipt still prints.
                String returnData = InvoiceAssets.encodePrintDetail(dataInfo);
                Bitmap bitmap = writer.encodeBitmap(
                        returnData, BarcodeFormat.QR_CODE,
                        240,
                        240);
                BitmapPrinter.printBitmap(getResources(), bitmap, printer);

            } catch (WriterException e) {
                e.printStackTrace();
            }
            printer.write(pageAfterLine);
            printer.print(" ", "GBK");
            printer.print(" ", "GBK");
            printer.print(table.getEndLine(), "GBK");
            printer.print(" ", "GBK");
            printer.print(" ", "GBK");
            printer.print(" ", "GBK");
            printer.print(" ", "GBK");

        } else {
            // No printer connected: start a connection and print nothing on this press.
            BluetoothPrinterApp.connectPrinter(getApplicationContext(), PrintEditBarcodeSaleslActivity.this);
        }

    }


	private TextView headerView;
	private Button cancelButton2;

	private String billSeries;

	/**
	 * Set once a payment is confirmed; onCancelClicked applies the edit's stock changes only while
	 * it is set.
	 */
	private boolean isSaleConfirmed = false;
	/**
	 * From the "bill_type" extra; "pos" sends the payment dialog's buttons down the POS branches,
	 * and null counts as a non-POS bill.
	 */
	private String billType2;
	/**
	 * Bank id resolved from the chosen bank name by loadLinkedValue. setBankId keeps it null while
	 * the method is "Cash", and the bank methods refuse to save without it.
	 */
	private String bankId = null;
    // default payment method
	private String customerPhoneText = "";

	/**
	 * Validates the entered cash/bank amounts and either saves the payment or, for POS bills, prints it.
	 */
	private void handleSavePayment(MaterialTextView amountPaid, TextInputEditText amountCash,
								   MaterialTextView errorTextview, TextInputLayout textInputLayout,
								   AlertDialog alertDialog, View v) {
		// Collects the cash and bank entries as text. In cash mode they come from the cash view
		// and the bank field according to the method; in credit mode from the paid-amount field
		// and the bank field. For "Bank Transfer" in cash mode cash stays "0.0" and the cash
		// view's text becomes the bank amount.
		try {
			String cash = "0.0";
			String bank;
			if (paymentMode.equals("cash")) {
				if (paymentMethod.equals("Cash + Bank Transfer")) {
					cash = amountPaid.getText().toString().trim();
					Editable text = amountCash.getText();
					Objects.requireNonNull(text);
					bank = text.toString().trim();
				} else if (!paymentMethod.equals("Bank Transfer")) {
					cash = amountPaid.getText().toString().trim();
					bank = "0.0";
				} else {
					bank = amountPaid.getText().toString().trim();
				}
			} else {
				Editable text = amountInput.getText();
				Objects.requireNonNull(text);
				cash = text.toString().trim();
				Editable text1 = amountCash.getText();
				Objects.requireNonNull(text1);
				bank = text1.toString().trim();
			}

			float cashFloat;
			float bankFloat = 0.0F;
			float totalPaid;
			// Empty texts count as 0. Example: "Cash + Bank Transfer" with "60" in the cash view
			// and "55" in the bank field gives cashFloat 60, bankFloat 55 and totalPaid 115.
			if (!cash.isEmpty()) {
				cashFloat = Float.parseFloat(cash);
				totalPaid = cashFloat + 0.0F;
			} else {
				totalPaid = 0.0F;
				cashFloat = 0.0F;
			}
			if (!bank.isEmpty()) {
				bankFloat = Float.parseFloat(bank);
				totalPaid += bankFloat;
			}
			// netFloat is the balance view, the bill total after any discount; non-numeric text
			// there throws into the catch at the end.
			float netFloat = Float.parseFloat(balanceView.getText().toString());

			// The checks run in this order: no payment mode, then non-POS bills (cash, then
			// credit), then POS bills.
			if (paymentMode.isEmpty()) {
				ToastCompat.makeText(PrintEditBarcodeSaleslActivity.this, "please select payment mode", Toast.LENGTH_SHORT).show();
			} else if (billType2 == null || !billType2.equals("pos")) {
				if (paymentMode.equals("cash")) {
					Timber.d("onClick: next: save: ");
					if (paymentMethod.equals("")) {
						errorTextview.setText(R.string.select_pay_mode);
						errorTextview.setVisibility(View.VISIBLE);
					} else if (paymentMethod.equals("Cash + Bank Transfer") && bank.isEmpty()) {
						textInputLayout.setError("Enter Amount");
						errorTextview.setVisibility(View.GONE);
					} else if ((paymentMethod.equals("Bank Transfer") || paymentMethod.equals("Cash + Bank Transfer"))
							&& (bankId == null || bankId.isEmpty())) {
						errorTextview.setText("Select Bank");
						errorTextview.setVisibility(View.VISIBLE);
					} else {
						errorTextview.setVisibility(View.GONE);
						// Full cash payment: the total view's text goes in first, the balance text
						// as both net and paid amounts, "0" as the balance, then the method code
						// ("C", "B" or "CB"), the cash and bank figures and bankId.
						showSaveAndPrintDialog(alertDialog, totalAmountView.getText().toString(),
								balanceView.getText().toString(), balanceView.getText().toString(),
								"0", customerPhoneText, cashFloat, bankFloat, bankId);
					}
				} else if (paymentMode.equals("credit")) {
					if (paymentMethod.equals("")) {
						errorTextview.setText(getString(R.string.select_pay_mode));
						errorTextview.setVisibility(View.VISIBLE);
					} else if ((paymentMethod.equals("Bank Transfer") || paymentMethod.equals("Cash + Bank Transfer"))
							&& (bankId == null || bankId.isEmpty())) {
						errorTextview.setText("Select Bank");
						errorTextview.setVisibility(View.VISIBLE);
					} else if (totalPaid > netFloat) {
						// on credit the paid amount may not exceed the net amount
						if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
							if (paymentMethod.equals("Cash")) {
								amountLayout.setError("Paid amount should less than Net amount");
							} else if (paymentMethod.equals("Bank Transfer")) {
								textInputLayout.setError("Paid amount should less than Net amount");
							} else {
								errorTextview.setText("Paid amount should less than Net amount");
								errorTextview.setVisibility(View.VISIBLE);
							}
							amountPaidView.setText("0");
						} else if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
							amountInput.setError(" \u0645\u0646 \u0627\u0644\u0645\u0628\u0644\u063a \u0627\u0644\u0635\u0627\u0641\u064a \u0627\u0644\u0645\u0628\u0644\u063a \u0627\u0644\u0645\u062f\u0641\u0648\u0639 \u064a\u062c\u0628 \u0623\u0646 \u064a\u0643\u0648\u0646 \u0623\u0642\u0644 ");
							amountPaidView.setText("0");
						}
					} else {
						// Credit save passes the summed paid amount and the remaining balance
						// shown in amountPaidView.
						showSaveAndPrintDialog(alertDialog, totalAmountView.getText().toString(),
								balanceView.getText().toString(), String.valueOf(totalPaid),
								amountPaidView.getText().toString(), customerPhoneText, cashFloat, bankFloat, bankId);
					}
				}
			} else if (paymentMethod.equals("")) {
				errorTextview.setText(R.string.select_pay_mode);
				errorTextview.setVisibility(View.VISIBLE);
			} else if (paymentMethod.equals("Cash + Bank Transfer") && bank.isEmpty()) {
				textInputLayout.setError("Enter Amount");
				errorTextview.setVisibility(View.GONE);
			} else {
				errorTextview.setVisibility(View.GONE);
				isSaleConfirmed = true;
				bankFlow = true;
				hasItemChanged = false;
				hasRateChanged = false;
				if (!prefs.getBoolean("A4_ARABIC_FORMAT", false) && bankFlow) {
					getSalesDetails();
				}
			}
		} catch (Exception e) {
			// Any exception, such as a non-numeric amount, is only logged and the dialog stays
			// open.
			e.printStackTrace();
		}
	}

	/**
	 * Cancel button of the save-and-print dialog: asks whether to cancel the bill, passing this
	 * dialog so it closes together with the confirmation.
	 */
	private void onPrintClick(AlertDialog alertDialog, View v) {
		showCancelBillDialog(alertDialog);
	}

	/**
	 * Prints the sales bill on the connected bluetooth printer, or starts connecting if none is connected.
	 */
	private void printBill(int printer) {
		// Reloads amounts2, the company header lines and billedBy before anything is printed.
		billRepository.getCustomerDueAmount(billId);
		amounts2 = billRepository.getBillAmounts(billId);
		loadCompanyDetails();
		loadBilledBy();

		ReceiptTable receiptTable = new ReceiptTable(getApplicationContext(), printer, 7);
		receiptTable.configure(4, 0, 3, true);
		ArrayList<String> data = new ArrayList<String>();
		if (BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), PrintEditBarcodeSaleslActivity.this)) {
			PrinterWriter printer4inchNew = BluetoothPrinterApp.getPrinterConnection();
			byte[] baseFont = {27, 33, 0};
			byte[] emphasisFont = {27, 33, 0};
			byte[] headingFont = {27, 33, 0};
			headingFont[2] = (byte) (baseFont[2] | 8);
			emphasisFont[2] |= 128;
			byte[] titleFont = {27, 33, 0};
			titleFont[2] = (byte) (baseFont[2] | 24);
			byte[] font = {};
			byte[] spaceBefore = {};
			byte[] spaceAfter = {};
			byte[] space = {};
			byte[] tab = {9};
			byte[] nextLine = {10};
			byte[] pageCut = {27, 12};
			printer4inchNew.write(pageCut);
			printer4inchNew.write(font);
			printer4inchNew.write(new byte[]{});
			printer4inchNew.write(new byte[]{});

			// a header of the form "first/second" is printed on two lines
			String[] str = billHeader.split("/");
			String headerLine;
			if (str.length == 2) {
				printer4inchNew.printText(str[0], "");
				headerLine = str[1];
			} else {
				headerLine = billHeader;
			}
			printer4inchNew.printText(headerLine, "");

			printer4inchNew.write(font);
			printer4inchNew.write(baseFont);
			if (addressLine1 != null && !addressLine1.equals("null") && !addressLine1.isEmpty()) {
				printer4inchNew.printText(addressLine1, "");
			}

			if (addressLine2 != null && !addressLine2.equals("null") && !addressLine2.isEmpty()) {
				printer4inchNew.printText(addressLine2, "");
			}

			if (addressLine3 != null && !addressLine3.equals("null") && !addressLine3.isEmpty()) {
				printer4inchNew.printText(addressLine3, "");
			}

			printer4inchNew.write(headingFont);
			printer4inchNew.write(emphasisFont);

			printer4inchNew.printText("SALES BILL", "");
			printer4inchNew.write(baseFont);
			printer4inchNew.printText(" ", "");
			Date date = null;
			try {
				date = inputDateFormat.parse(billDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			printer4inchNew.write(spaceBefore);
			// This line prints customerType, the "customer_type" extra.
			printer4inchNew.printText("" + customerType, "");
			printer4inchNew.write(spaceAfter);
			String s1Bill = "Bill No:" + billNumber;
			String s2Dt = "Date:" + displayDateFormat.format(date);
			String s3Time = "Time:" + billTime;

			// Non-walk-in customers print their mobile number; "WALK_IN" and "Walkin" print the
			// label only.
			if (!customerType.equals("WALK_IN") && !customerType.equals("Walkin")) {
				printer4inchNew.write(("Mobile No:" + mobileNumber).getBytes());
			} else {
				printer4inchNew.write("Mobile No: ".getBytes());
			}

			printer4inchNew.write(space);
			printer4inchNew.write(tab);
			printer4inchNew.write(s1Bill.getBytes());
			printer4inchNew.write(nextLine);
			printer4inchNew.write(s2Dt.getBytes());
			printer4inchNew.write(space);
			printer4inchNew.write(tab);
			printer4inchNew.write(s3Time.getBytes());
			printer4inchNew.write(nextLine);
			printer4inchNew.write(spaceAfter);
			printer4inchNew.printText(receiptTable.getDivider(), "");
			// Same heading as the other narrow prints; the swapped "qty" and "rate" map keys keep
			// the rows in line with it.
			data.add("Item");
			data.add("Rate");
			data.add("Qty");
			data.add("Total");
			receiptTable.resetRow();
			receiptTable.setColumns(data);
			Timber.d("mainact: %s", receiptTable.getRowText());
			printer4inchNew.write(headingFont);

			printer4inchNew.printText(receiptTable.getRowText(), "");

			printer4inchNew.printText(receiptTable.getDivider(), "");
			System.out.println("detail" + billItems.size());
			data.clear();
			for (int i = 0; i < billItems.size(); i++) {
				HashMap<String, String> map = billItems.get(i);
				String billCodeValue = map.get("bill_id");
				data.clear();
				data.add(map.get("item"));
				data.add(map.get("qty"));
				data.add(map.get("rate"));
				data.add(map.get("total"));
				receiptTable.resetRow();
				receiptTable.setColumns(data);
				printer4inchNew.write(baseFont);
				printer4inchNew.printText(receiptTable.getRowText(), "");
			}

			printer4inchNew.printText(receiptTable.getDivider(), "");

			printer4inchNew.write(font);

			printer4inchNew.write(headingFont);

			// summaryValues[0] is parsed without being kept, so it must hold numeric text here.
			Float.parseFloat(summaryValues[0]);
			// Taxable is index 0 less index 1 less the discount, the line without a label is index
			// 1 itself, and net total is index 5 less the discount. Example: 115, 15, no discount
			// and 115 print "Taxable: 100.00", "15.00" and "Net Total: 115.00".
			float a = Float.parseFloat(amounts2[0]);
			float paidAmount = Float.parseFloat(amounts2[1]);
			float balance = a - paidAmount;

			String rawDiscount = amounts2[2];
			float dis = 0;
			if (rawDiscount != null) {
				dis = Float.parseFloat(amounts2[2]);
			}
			float b = Float.parseFloat(amounts2[5]);
			float taxable = balance - dis;
			DecimalFormat precision = new DecimalFormat("#.00");
			String discString;
			// A zero discount becomes "0.00", which leaves out the Discount line below.
			if (dis == 0.0) {
				discString = "0.00";
			} else
				discString = precision.format(dis);

			printer4inchNew.printText(" ", "");
			printer4inchNew.printText("Taxable: " + precision.format(taxable), "");
			printer4inchNew.printText("" + precision.format(paidAmount), "");
			if (!discString.equals("0.00")) {
				printer4inchNew.printText("Discount: " + discString, "");
			}
			float netTotal = b - dis;
			Timber.d("Print4inchPrint: a: %f", a);
			Timber.d("Print4inchPrint: d: %f", dis);
			Timber.d("Print4inchPrint: netTotal: %f", netTotal);
			printer4inchNew.printText("Net Total: " + precision.format(netTotal), "");

			// The escaped sample string is only converted through two encodings and written to
			// standard output; nothing of it is printed.
			String amString = "\u0628\u0634\u0643\u0644 \u0639\u0627\u0645 \u0628\u0633\u0628\u0628";
			String newAmString = null;

			try {
				byte bytes[] = amString.getBytes("UTF-8");
				newAmString = new String(bytes, "UTF-8");
				System.out.println("UTF-8 arabic: " + newAmString);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			try {
				byte bytes[] = amString.getBytes("WINDOWS-1256");
				newAmString = new String(bytes, "WINDOWS-1256");
				System.out.println("WINDOWS-1256 arabic: " + newAmString);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			printer4inchNew.printText(" ", "");

			// amount in words: with decimals when the bill amount has a fraction
			String amountWords;
			if (a - (int) a != 0.0F) {
				System.out.println(a);
				// As in the two-inch print, the amount in words is index 6 plus index 1; index 0
				// only decides whether decimals are kept.
				float paid = Float.parseFloat(amounts2[6]) + Float.parseFloat(amounts2[1]);
				Timber.d("Print4inchPrint: paid: %f", paid);
				amountWords = DecimalWords.toWords(precision.format(paid));
			} else {
				long paid = (long) (Float.parseFloat(amounts2[6]) + Float.parseFloat(amounts2[1]));
				Timber.d("Print4inchPrint: paid: %d", paid);
				System.out.println(a);
				amountWords = NumberToWords.toWords(paid);
			}
			printer4inchNew.printText(amountWords + " Only" + "/-", "");

			printer4inchNew.printText("THANK YOU VISIT AGAIN", "");

			printer4inchNew.write(font);

			printer4inchNew.printText(receiptTable.getFooter(), "");
			printer4inchNew.printText(" ", "");
			printer4inchNew.write(font);
			printer4inchNew.write(nextLine);

			try {
				// The QR code is encoded from printDetail, the detail last built by
				// buildPrintImages, at 240 by 240.
				Bitmap bitmap = new BarcodeEncoder().encodeBitmap(InvoiceAssets.encodePrintDetail(printDetail), BarcodeFormat.QR_CODE, 240, 240);
				BitmapPrinter.printBitmap(getResources(), bitmap, printer4inchNew);
			} catch (WriterException e) {
				e.printStackTrace();
			}

			printer4inchNew.write(pageCut);
			printer4inchNew.write(font);
			printer4inchNew.write(nextLine);
			printer4inchNew.printText(" ", "");
			printer4inchNew.printText(" ", "");
			printer4inchNew.printText(" ", "");
			printer4inchNew.printText(" ", "");
			printer4inchNew.printText(" ", "");

		} else {
			// No printer connected: start a connection and print nothing on this press.
			BluetoothPrinterApp.connectPrinter(getApplicationContext(), PrintEditBarcodeSaleslActivity.this);
		}
	}

	/**
	 * Save button of the POS payment dialog: shows the progress card, reads the entries as
	 * handleSavePayment does and, after the POS checks, saves through processPaymentWithRemarks.
	 */
	private void handlePosPayment(CardView cardView, MaterialTextView amountPaid,
								  TextInputEditText amountCash,
								  MaterialTextView errorTextview, TextInputLayout textInputLayout,
								  AlertDialog alertDialog, Button confirmButton, Button printBill, View v) {
		String cash = "0.0";
		String bank;

		cardView.setVisibility(View.VISIBLE);

		hasItemChanged = true;
		bankFlow = false;
		hasRateChanged = false;
		if (paymentMode.equals("cash")) {
			if (paymentMethod.equals("Cash + Bank Transfer")) {
				cash = amountPaid.getText().toString().trim();
				Editable text = amountCash.getText();
				Objects.requireNonNull(text);
				bank = text.toString().trim();
			} else if (paymentMethod.equals("Bank Transfer")) {
				bank = amountPaid.getText().toString().trim();
			} else {
				cash = amountPaid.getText().toString().trim();
				bank = "0.0";
			}
		} else {
			Editable text = amountInput.getText();
			Objects.requireNonNull(text);
			cash = text.toString().trim();
			Editable text1_2 = amountCash.getText();
			Objects.requireNonNull(text1_2);
			bank = text1_2.toString().trim();
		}

		// Entries are parsed through BigDecimal; this method has no catch, so a non-numeric
		// entry's NumberFormatException leaves the click handler.
		float cashFloat = !cash.isEmpty() ? new BigDecimal(cash).floatValue() : 0.0F;

		float bankFloat = !bank.isEmpty() ? new BigDecimal(bank).floatValue() : 0.0F;

		// The balance view is parsed without being kept, so it must hold a number.
		Float.parseFloat(balanceView.getText().toString());
		if (paymentMode.isEmpty()) {
			ToastCompat.makeText(PrintEditBarcodeSaleslActivity.this, "please select payment mode", Toast.LENGTH_SHORT).show();
		} else if (billType2 != null && billType2.equals("pos")) {
			if (paymentMethod.equals("")) {
				errorTextview.setText(R.string.select_pay_mode);
				errorTextview.setVisibility(View.VISIBLE);

			} else {
				if (paymentMethod.equals("Cash + Bank Transfer") && bank.isEmpty()) {
					textInputLayout.setError("Enter Amount");
					errorTextview.setVisibility(View.GONE);
					return;
				}
				if (paymentMethod.equals("Bank Transfer") || paymentMethod.equals("Cash + Bank Transfer")) {
					if (bankId == null || bankId.isEmpty()) {
						errorTextview.setText("Select Bank");
						errorTextview.setVisibility(View.VISIBLE);
						return;
					}
				}

				cardView.setVisibility(View.VISIBLE);
				errorTextview.setVisibility(View.GONE);
				isSaleConfirmed = true;
				// The total view's text becomes invoiceNumber, the balance text both customerName
				// and remarks, "0" paidAmount; the cash and bank figures follow, then bankId in
				// the parameter named odd.
				processPaymentWithRemarks(alertDialog, totalAmountView.getText().toString(),
						balanceView.getText().toString(), balanceView.getText().toString(),
						"0", cancelButton2, confirmButton, customerPhoneText, cashFloat, bankFloat, bankId, printBill, cardView);
			}

		}
	}

	private static void hideCard(CardView cardView) {
		cardView.setVisibility(View.GONE);
	}


    private String[] hsnValues;
    private String[] unitValues;
    /**
     * Alias of the item names filled by populateSalesView; the four-inch print loops over its
     * length.
     */
    private String[] itemName_flat;
    private String[] rateValues;
    private String[] quantityValues;
    private String[] saleAmountValues;
    private String[] barcodeValues;
    private String[] billItemNames;
    private TextView cashView;
    private String[] itemIdValues;
    private String[] mrpValues;
    private String[] discountValues;
    private String address2;
    /**
     * Alias of prod_tax, the tax value of each line; the four-inch print shows it in the Tax%
     * column and groups its summary by it.
     */
    private String[] itemCodes;
    /**
     * True from showPaymentDialog until onCancelClicked; while it is set onBackPressed ignores
     * every back press, including the dialogs' and the toolbar's.
     */
    private boolean busy = false;

    /**
     * Prints the four-inch tax invoice: header, customer block, a seven-column item table, one tax
     * summary row per distinct rate split by the customer's GST type, totals with paid and
     * balance, the amount in words and the user who billed.
     */
    private void print4InchReceipt(int i) {
        String str;
        billRepository.getCustomerDueAmount(billId);
        billAmounts = billRepository.getBillAmounts(billId);
        loadCompanyDetails();
        loadBilledBy();
        String itemName, hsn, unit, qty, rate, cgst, total;

        // The main table has seven columns for the items; the 65-wide second table holds the
        // five-column tax summary.
        ReceiptTable receiptTable = new ReceiptTable(this.getApplicationContext(), i, 8);
        receiptTable.setColumnOptions(7, 0, -1, true);
        ReceiptTable receiptTable2 = new ReceiptTable(this.getApplicationContext(), 65, 7);
        receiptTable2.setColumnOptions(5, -1, -1, false);
        List<String> columns = new ArrayList();
        if (BluetoothPrinterApp.checkPrinterConnected(this.getApplicationContext(), this)) {
            PrinterWriter PT2 = BluetoothPrinterApp.getPrinterConnection();
            // ESC ! n selects the print mode, ESC a n the alignment
            byte[] PRINT_SIZE1_BYTES = {27, 33, 0};
            byte[] PRINT_SIZE2_BYTES = {27, 33, 0};
            byte[] PRINT_SIZE3_BYTES = {27, 33, 0};
            byte[] PRINT_RIGHT = {27, 97, 2};
            PRINT_SIZE3_BYTES[2] = (byte) (8 | PRINT_SIZE1_BYTES[2]);
            PRINT_SIZE2_BYTES[2] = (byte) (PRINT_SIZE2_BYTES[2] | -128);
            byte[] PRINT_SIZE4_BYTES = {27, 33, 0};
            PRINT_SIZE4_BYTES[2] = (byte) (PRINT_SIZE1_BYTES[2] | 0x18);
            byte[] PRINT_SIZE7_BYTES = {27, 33, 32};
            byte[] PRINT_CENTER = {27, 97, 1};
            byte[] PRINT_L = {27, 97, 0};
            byte[] PRINT_NORMAL = {27, 33, 0};
            byte[] PRINT_SIZE5_BYTES = {27, 33, 8};
            byte[] lineSpace = {27, 68, 48, 0};
            byte[] tabSpace = {9};
            byte[] newLine = {10};
            byte[] _fntA = {27, 77, 0};       // Font A
            byte[] PRINT_CENTER2 = {27, 97, 1};
            PT2.write(PRINT_CENTER);  // center alignment
            PT2.write(new byte[]{29, 33, 17});   // double width and height
            // The header is skipped when null, empty or the literal "null", and printed
            // upper-cased.
            if (billHeader != null && !billHeader.isEmpty() && !billHeader.equals("null")) {
                PT2.printText(this.billHeader.toUpperCase(), "GBK");
            }
            PT2.write(PRINT_CENTER); // center alignment
            PT2.write(PRINT_SIZE1_BYTES);  // normal size
            if (addressLine1 != null && !addressLine1.isEmpty() && !addressLine1.equals("null")) {
                PT2.printText(addressLine1, "GBK");
            }
            if (addressLine2 != null && !addressLine2.isEmpty() && !addressLine2.equals("null")) {
                PT2.printText(addressLine2, "GBK");
            }
            if (addressLine3 != null && !addressLine3.isEmpty() && !addressLine3.equals("null")) {
                PT2.printText(addressLine3, "GBK");
            }
            PT2.write(PRINT_SIZE5_BYTES); // bold
            PT2.write(PRINT_SIZE2_BYTES);  // underline
            PT2.printText("TAX INVOICE", "GBK");
            PT2.write(PRINT_SIZE1_BYTES);  // normal size
            PT2.printText(" ", "GBK");
            Date t5 = null;
            try {
                t5 = inputDateFormat.parse(billDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            PT2.write(PRINT_L); // left alignment
            // customerType, the "customer_type" extra, follows the "To:" label.
            PT2.printText("To: " + customerType, "GBK");
            PT2.write(PRINT_NORMAL); // normal size
            // address2 and customerName2 are concatenated as they are, so a null value prints as
            // "null".
            str = "Address: " + address2;
            String GSTNo = "GST No:" + customerName2;
            String billNo = " Bill No:" + billNumber;
            String billDate = " Date:" + displayDateFormat.format(t5);
            PT2.write(str.getBytes());
            PT2.write(lineSpace);  // tab stop at column 48
            PT2.write(tabSpace);
            PT2.write(billNo.getBytes());
            PT2.write(newLine);
            PT2.write(GSTNo.getBytes());
            PT2.write(lineSpace);  // tab stop at column 48
            PT2.write(tabSpace);
            PT2.write(billDate.getBytes());
            PT2.write(newLine);
            PT2.write(PRINT_NORMAL); // normal size
            PT2.printText(receiptTable.separatorLine(), "GBK");
            columns.add("Item");
            columns.add("HSN");
            columns.add("Unit");
            columns.add("Qty");
            columns.add("Rate");
            columns.add("Tax%");
            columns.add("Total");
            receiptTable.clearRow();
            receiptTable.addRow(columns);
            Timber.i("mainact: %s", receiptTable.formattedRow());
            PT2.write(PRINT_SIZE3_BYTES); // bold
            PT2.printText(receiptTable.formattedRow(), "GBK");
            PT2.printText(receiptTable.separatorLine(), "GBK");
            columns.clear();
            Timber.d("printIn4InchFormat: itemNames length: %d", billItemNames.length);
            Timber.d("printIn4InchFormat: itemNames: %s", Arrays.toString(billItemNames));
            // Each row reads the same index from seven aliases of populateSalesView's arrays; the
            // Tax% column shows the line's tax value.
            for (int J = 0; J < itemName_flat.length; ++J) {
                columns.clear();
                itemName = itemName_flat[J];
                hsn = hsnValues[J];
                unit = " " + unitValues[J];
                qty = quantityValues[J];
                rate = rateValues[J];
                cgst = itemCodes[J];
                total = saleAmountValues[J];
                columns.add(itemName);
                columns.add(hsn);
                columns.add(unit);
                columns.add(qty);
                columns.add(rate);
                columns.add(cgst);
                columns.add(total);
                receiptTable.clearRow();
                receiptTable.addRow(columns);
                PT2.write(PRINT_SIZE1_BYTES);
                PT2.printText(receiptTable.formattedRow(), "GBK");
            }
            PT2.printText(receiptTable.separatorLine(), "GBK");
            PT2.printText(" ", "GBK");
            PT2.write(PRINT_CENTER);
            PT2.write(PRINT_CENTER2); // center alignment
            PT2.write(PRINT_SIZE5_BYTES); // bold
            columns.clear();
            columns.add("TAX %");
            columns.add("TAXABL");
            columns.add("SGST");
            columns.add("CGST");
            columns.add("IGST");
            receiptTable2.clearRow();
            receiptTable2.addRow(columns);
            PT2.printText(receiptTable2.formattedRow(), "GBK");
            PT2.printText(receiptTable2.rowSeparator(), "GBK");
            PT2.write(PRINT_NORMAL);
            {
                // one summary row per distinct tax rate
                List<String> codes = new ArrayList();
                String[] codeArray = itemCodes;
                int count = codeArray.length;
                for (int i1 = 0; i1 < count; ++i1) {
                    str = codeArray[i1];
                    // Each tax value is summarized once, at its first occurrence. contains
                    // compares text, so "5" and "5.0" count as two rates.
                    if (!codes.contains(str)) {
                        codes.add(str);
                        String rdata[] = billRepository.getTaxSlabTotals(str, billId);
                        columns.clear();
                        columns.add(str);
                        // gstType must be set, which populateSalesView does only when the bill has
                        // lines. For "SGST" the taxable amount is index 0 less indexes 2 and 3,
                        // which fill the SGST and CGST columns; otherwise it is index 0 less index
                        // 1, which fills IGST. Example: {"105", "5", "2.5", "2.5"} with SGST
                        // prints 100.0, 2.5 and 2.5.
                        if (gstType.equals("SGST")) {
                            float C = Float.parseFloat(rdata[2]) + Float.parseFloat(rdata[3]);
                            float B = Float.parseFloat(rdata[0]) - C;
                            columns.add(String.valueOf(B));
                            columns.add(rdata[2]);
                            columns.add(rdata[3]);
                            columns.add(" ");
                        } else {
                            float B = Float.parseFloat(rdata[0]) - Float.parseFloat(rdata[1]);
                            columns.add(String.valueOf(B));
                            columns.add(" ");
                            columns.add(" ");
                            columns.add(rdata[1]);
                        }
                        receiptTable2.clearRow();
                        receiptTable2.addRow(columns);
                        PT2.printText(receiptTable2.formattedRow(), "GBK");
                        PT2.printText(receiptTable2.rowSeparator(), "GBK");
                    }

                }
            }
            PT2.printText(" ", "GBK");
            PT2.write(PRINT_CENTER);
            PT2.write(PRINT_SIZE5_BYTES);
            Float.parseFloat(summaryValues[0]);
            // Taxable is index 0 less index 1: 115 and 15 print "Taxable: 100.00" and "Tax:
            // 15.00". Net Total, Paid and Balance print indexes 0, 3 and 4 as stored.
            float netTotal = Float.parseFloat(billAmounts[0]);  /*total amount*/
            float C = Float.parseFloat(billAmounts[1]);
            float B = netTotal - C;
            float E;
            if (billAmounts[2] == null) {
                E = 0.0F;
            } else {
                E = Float.parseFloat(billAmounts[2]);
            }
            DecimalFormat f = new DecimalFormat("#.00");
            if (E != 0.0F) {
                f.format(E);
            }
            try {
                PT2.write(_fntA);
                PT2.printText("Taxable: " + f.format(B), "GBK");
                PT2.printText("Tax: " + f.format(C), "GBK");
                PT2.write(PRINT_SIZE7_BYTES);
                PT2.printText("Net Total: " + billAmounts[0], "GBK");
                PT2.write(PRINT_NORMAL);
                PT2.printText("Paid: " + billAmounts[3], "GBK");
                PT2.printText("Balance: " + billAmounts[4], "GBK");
                String utf_test = "\u0628\u0634\u0643\u0644 \u0639\u0627\u0645 \u0628\u0633\u0628\u0628";
                System.out.println("UTF-8 arabic: " + new String(utf_test.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8));
                System.out.println("WINDOWS-1256 arabic: " + new String(utf_test.getBytes("WINDOWS-1256"), "WINDOWS-1256"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String w = "";
            // A fractional total is put into words from its "#.00" text; a whole one goes through
            // Integer.parseInt on the stored text, which throws on "115.0".
            if (netTotal - (float) ((int) netTotal) != 0.0F) {
                System.out.println(netTotal);
                w = DecimalWords.convert(f.format(netTotal));
                PT2.printText(w + " Only/-", "GBK");
            } else {
                int wholeAmount = Integer.parseInt(billAmounts[0]);
                System.out.println(netTotal);
                w = NumberToWords.convert(wholeAmount);
                PT2.printText(w + " Only/-", "GBK");
            }
            PT2.write(PRINT_RIGHT); // right alignment
            PT2.printText("Billed By: " + billedBy, "GBK");
            PT2.printText(receiptTable.closingLine(), "GBK");
            PT2.printText(" ", "GBK");
            PT2.printText(" ", "GBK");
            PT2.printText(" ", "GBK");
            PT2.printText(" ", "GBK");
            PT2.printText(" ", "GBK");
        } else {
            BluetoothPrinterApp.connectPrinter(this.getApplicationContext(), this);
        }
    }

    /**
     * Share button of the POS payment dialog: reads and parses the entries without keeping them
     * and, after the POS checks, sets hasRateChanged so getSalesDetails ends in a shared PDF
     * instead of a print.
     */
    private void validatePayment(MaterialTextView cashAmountView, TextInputEditText bankAmountEditText,
                                 MaterialTextView paymentModeErrorText, TextInputLayout bankAmountLayout,
                                 View rootView) {
        String amountGiven, bankAmount;
        amountGiven = "0.0";
        if (paymentMode.equals("cash")) {
            if (paymentMethod.equals("Cash + Bank Transfer")) {
                amountGiven = cashAmountView.getText().toString().trim();
                Editable amountEdit = bankAmountEditText.getText();
                Objects.requireNonNull(amountEdit);
                bankAmount = amountEdit.toString().trim();
            } else if (paymentMethod.equals("Bank Transfer")) {
                bankAmount = cashAmountView.getText().toString().trim();
            } else {
                amountGiven = cashAmountView.getText().toString().trim();
                bankAmount = "0.0";
            }
        } else {
            Editable amountEdit = amountInput.getText();
            Objects.requireNonNull(amountEdit);
            amountGiven = ((Editable) amountEdit).toString().trim();
            Editable amountEdit1 = bankAmountEditText.getText();
            Objects.requireNonNull(amountEdit1);
            bankAmount = amountEdit1.toString().trim();
        }
        // A non-numeric entry throws here; this method has no catch.
        if (!amountGiven.isEmpty()) Float.parseFloat(amountGiven);
        if (!bankAmount.isEmpty()) Float.parseFloat(bankAmount);
        Float.parseFloat(balanceView.getText().toString());
        if (paymentMode.isEmpty()) {
            ToastCompat.makeText(this, "please select payment mode", 0).show();
        } else if (billType2 != null && billType2.equals("pos")) {
            if (paymentMethod.equals("")) {
                paymentModeErrorText.setText(R.string.select_pay_mode);
                paymentModeErrorText.setVisibility(View.VISIBLE);
            } else if (paymentMethod.equals("Cash + Bank Transfer") && bankAmount.isEmpty()) {
                bankAmountLayout.setError("Enter Amount");
                paymentModeErrorText.setVisibility(View.GONE);
            } else {
                paymentModeErrorText.setVisibility(View.GONE);
                isSaleConfirmed = true;
                // hasRateChanged set with bankFlow cleared makes saveOrderItems share the PDF.
                hasRateChanged = true;
                hasItemChanged = false;
                bankFlow = false;
                if (!prefs.getBoolean("A4_ARABIC_FORMAT", false) && hasRateChanged) {
                    getSalesDetails();
                }
            }
        }

    }

    /**
     * Save-and-print button of the save dialog: shows the progress card for three seconds,
     * confirms the sale and sets bankFlow, so the PDF built by getSalesDetails goes to the print
     * service.
     */
    private void showBankTransferCard(CardView cardView, View rootView) {
        cardView.setVisibility(View.VISIBLE);
        Handler handler = new Handler();
        // The card is hidden after 3000 ms no matter how far the PDF has got.
        handler.postDelayed(() -> hideCard(cardView), 3000L);
        isSaleConfirmed = true;
        bankFlow = true;
        hasRateChanged = false;
        hasItemChanged = false;
        // With the Arabic A4 format the PDF comes from the server instead, after the order sync in
        // onSalesOrderItemsSynced.
        if (!prefs.getBoolean("A4_ARABIC_FORMAT", false) && bankFlow) {
            getSalesDetails();
        }

    }

    /**
     * Prints the bill's PDF, named after invoiceNumber in the app's files directory, reusing a
     * file already there and otherwise rendering it first with the template named by the
     * A4_TEMPLATE preference.
     */
    private void printPdf(String invoiceNumber, PrintDetail mPrintDetail) {

        String listItem1 = prefs.getString("A4_TEMPLATE", "A4_TEMPLATE_ONE");
        TemplatePrinter templatePrinter = TemplateFactory.createTemplate(listItem1);

        String fileName = invoiceNumber + ".pdf";

        String pathPdf = getFilesDir().getAbsolutePath() + "/" + fileName;

        Timber.d("printPdf: path: %s", pathPdf);

        File file = new File(pathPdf);
        // A file already on disk is printed as it is and not rendered again.
        if (file.exists()) {
            printDocument(fileName, pathPdf, file);
            return;
        }

        // Observable.just takes an already computed value, so createInvoice runs on the calling
        // thread; writeFile runs on the computation scheduler and printing happens back on the
        // main thread.
        disposables.add(Observable.just(InvoiceAssets.createInvoice(getResources(), mPrintDetail))
                .subscribeOn(Schedulers.computation())
                .map(h -> writeFile(templatePrinter, pathPdf, mPrintDetail, h))
                .observeOn(AndroidSchedulers.mainThread()).subscribe((ok) -> onPdfCreatedForPrint(fileName, pathPdf, ok), e -> onPrintPdfError(e)));

    }

    /**
     * Share counterpart of printPdf: shares billNo.pdf if it exists, otherwise renders it with the
     * chosen template and shares it once it is written.
     */
    private void displayPdf(String billNo, PrintDetail detail) {
        String fileName = billNo + ".pdf";
        String path = getFilesDir().getAbsolutePath() + "/" + fileName;
        File file = new File(path);
        if (file.exists()) {
            sharePdf(file);
        } else {
            TemplatePrinter printer = TemplateFactory.createTemplate(prefs.getString("A4_TEMPLATE", "A4_TEMPLATE_ONE"));
            Timber.d("printPdf: path: %s", path);
            disposables.add(Observable.just(InvoiceAssets.createInvoice(getResources(), detail)).subscribeOn(Schedulers.computation())
                    .map(images -> writeFile(printer, path, detail, images)).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(success -> onPdfCreatedForOpen(file, success), error -> logClickError(error)));
        }
    }

    /**
     * Edit button of the payment dialog: lifts the back-press block and, for a confirmed sale in
     * edit mode, applies the edit's stock changes before going back.
     */
    private void onCancelClicked(View rootView) {
        busy = false;
        // The && means actionMode is read only for a confirmed sale.
        if (isSaleConfirmed && actionMode.equals("edit")) {
            // Quantity changes of existing lines are applied first, then the stock taken by lines
            // added in the edit.
            updateChangedStock();
            restoreDeletedStock();
        }

        isSaleConfirmed = false;

        // busy is already false, so this back press is not ignored.
        onBackPressed();
    }

    private static void hideCard2(CardView cardView) {
        cardView.setVisibility(View.GONE);
    }

    private void adjustStock(String I, String J, String K) {
        // A plain line has no barcode: the sale is reversed on the item's own stock row.
        if (J == null) {
            billRepository.adjustSoldStockByItem(I, K);
            return;
        }
        // A line with a barcode gets the amount back on that barcode's stock row.
        billRepository.adjustSoldStockByBarcode(I, K, J);
    }

    private static void dismissDialog2(AlertDialog dialog, View view) {
        dialog.dismiss();
    }


    /**
     * Share button of the save dialog: like showBankTransferCard, but it sets hasRateChanged, so
     * getSalesDetails ends in displayPdf and a share chooser.
     */
    private void showCashCard(CardView cardView, View rootView) {
        cardView.setVisibility(View.VISIBLE);
        Handler handler = new Handler();
        handler.postDelayed(() -> hideCard2(cardView), 3000L);
        isSaleConfirmed = true;
        hasRateChanged = true;
        bankFlow = false;
        hasItemChanged = false;
        if (!prefs.getBoolean("A4_ARABIC_FORMAT", false) && hasRateChanged) {
            getSalesDetails();
        }
    }

    /**
     * Cancel button of the payment dialog: hides the keyboard and closes the dialog without saving
     * anything.
     */
    private void resetAmountAndDismiss(AlertDialog dialog, View view) {
        hideKeyboard(amountInput);
        dismissDialog2(dialog, view);
    }

    /**
     * Close button of the save dialog: clears the result flags, marks the bill finished, closes
     * both dialogs and returns to MainActivity.
     */
    private void onConfirmDelete(AlertDialog dialog, AlertDialog parentDialog, View view) {
        hasItemChanged = false;
        bankFlow = false;
        hasRateChanged = false;
        billRepository.markBillFinished(billId);
        dialog.dismiss();
        parentDialog.dismiss();
        back();
    }

    /**
     * Listener on the payment-method spinner: resets both amount fields, fills the
     * remaining-balance and cash views, then shows the controls for the chosen method and records
     * it in paymentMethod and customerPhoneText ("B", "C" or "CB").
     */
    private void applyPaymentMethod(MaterialTextView bankSelectorTextView, TextInputEditText bankOfferTilEditText,
                                    MaterialTextView cashBankTextView, LinearLayout paymentOptionsLayout,
                                    PowerSpinnerView bankListPowerSpinner, LinearLayout cashAmountLayout,
                                    MaterialTextView cashHintTextView, LinearLayout cashToggleLinearLayout,
                                    MaterialCardView bankTransferCard, TextInputLayout bankTransferTil,
                                    int position, String text, int totalAmount, String selectedPaymentMethod) {
        bankSelectorTextView.setVisibility(View.GONE);
        amountInput.setText("");
        amountInput.setHint("");
        bankOfferTilEditText.setText("");
        bankOfferTilEditText.setHint("");
        // The remaining balance starts at the full balance and the cash view at the bill total
        // until amounts are typed.
        amountPaidView.setText(balanceView.getText().toString());
        cashBankTextView.setText(totalAmountView.getText().toString());
        paymentOptionsLayout.setVisibility(View.VISIBLE);
        // The bank spinner's current text, lower-cased, is the key for looking up the bank id.
        String bankName = bankListPowerSpinner.getText().toString().trim().toLowerCase();

        // selectedPaymentMethod is the newly selected item; text that matches no case leaves
        // everything as reset above.
        switch (selectedPaymentMethod) {
            case "Bank Transfer":
                if (!bankName.isEmpty()) {
                    // The bank id arrives later through setBankId on the main thread, after
                    // paymentMethod is set below, so a bank method keeps it.
                    loadLinkedValue(bankName);
                }
                // In cash mode a bank transfer shows the single amount line relabeled as the bank
                // amount; in credit mode it shows the bank card and the bank amount field.
                if (paymentMode.equals("cash")) {
                    cashAmountLayout.setVisibility(LinearLayout.VISIBLE);
                    cashHintTextView.setText(getString(R.string.bank_amount_hint));
                    amountLayout.setVisibility(View.GONE);
                    bankTransferCard.setVisibility(View.GONE);
                    bankTransferTil.setVisibility(View.GONE);
                    cashToggleLinearLayout.setVisibility(View.GONE);
                } else {
                    amountLayout.setVisibility(View.GONE);
                    bankTransferCard.setVisibility(View.VISIBLE);
                    bankTransferTil.setVisibility(View.VISIBLE);
                    cashToggleLinearLayout.setVisibility(View.VISIBLE);
                }
                bankTransferCard.setVisibility(View.VISIBLE);
                paymentMethod = "Bank Transfer";
                customerPhoneText = "B";
                break;
            case "Cash":
                // Cash clears bankId at once, and setBankId also drops any id that arrives while
                // the method is "Cash".
                bankId = null;
                if (paymentMode.equals("cash")) {
                    cashAmountLayout.setVisibility(LinearLayout.VISIBLE);
                    cashHintTextView.setText(getString(R.string.cash_amount_hint));
                    amountLayout.setVisibility(View.GONE);
                    cashToggleLinearLayout.setVisibility(View.GONE);
                } else {
                    cashAmountLayout.setVisibility(LinearLayout.GONE);
                    amountLayout.setVisibility(View.VISIBLE);
                    cashToggleLinearLayout.setVisibility(View.VISIBLE);
                }
                bankTransferCard.setVisibility(View.GONE);
                bankTransferTil.setVisibility(View.GONE);
                paymentMethod = "Cash";
                customerPhoneText = "C";
                break;
            case "Cash + Bank Transfer":
                if (!bankName.isEmpty()) {
                    loadLinkedValue(bankName);
                }
                if (paymentMode.equals("cash")) {
                    cashAmountLayout.setVisibility(LinearLayout.VISIBLE);
                    cashHintTextView.setText(getString(R.string.cash_amount_hint));
                    amountLayout.setVisibility(View.GONE);
                    cashToggleLinearLayout.setVisibility(View.GONE);
                } else {
                    cashAmountLayout.setVisibility(LinearLayout.GONE);
                    amountLayout.setVisibility(View.VISIBLE);
                    cashToggleLinearLayout.setVisibility(View.VISIBLE);
                }
                bankTransferCard.setVisibility(View.VISIBLE);
                bankTransferTil.setVisibility(View.VISIBLE);
                paymentMethod = "Cash + Bank Transfer";
                customerPhoneText = "CB";
                break;
        }
    }

    private TextView billNoText, detailView, noteView;

    /**
     * Set by getUserDetails to the first user's id and passed on to saveAndPrint.
     */
    private String barcodeSaleId;
    private String[] taxAmounts;
    private RadioGroup discountGroup;
    /**
     * Holds "AMT" or "" (the amount radio's), "PER" or "none". Any other value writes no totals, yet the credit row is still
     * inserted and the bill marked finished.
     */
    private String customerUuid;
    /**
     * The payment dialog's save button; in the POS path generateInvoicePdf enables it again once
     * the PDF has been created.
     */
    private Button cashPayButton;

    /**
     * Saves a payment in cash or credit mode: writes the payment row, recomputes the grand total
     * and VAT for the chosen discount mode, inserts the credit row, marks the bill finished, then
     * builds the invoice PDF and starts the server sync.
     */
    private void processPayment(CardView resultCard, Button payButton,
                                Button doneButton, String balanceText, float vatAmount, float grandTotal,
                                String customerName, String customerRef,
                                AlertDialog alertDialog, TextView customerOrBank, String bankRef,
                                Button printButton, Button cashPayButton, AlertDialog doneDialog,
                                View dialogView) {

        // With bankFlow and hasRateChanged both cleared, the sync callbacks neither print nor
        // download the PDF afterwards.
        resultCard.setVisibility(View.VISIBLE);
        hasItemChanged = true;
        bankFlow = false;
        hasRateChanged = false;
        isSaleConfirmed = true;

        // Without a payment mode only a toast in the chosen language appears and nothing is saved.
        if (paymentMode.isEmpty()) {
            if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                ToastCompat.makeText(PrintEditBarcodeSaleslActivity.this, "Select Any Payment Mode", Toast.LENGTH_SHORT).show();
            } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                Toast.makeText(PrintEditBarcodeSaleslActivity.this, R.string.selectType_A, Toast.LENGTH_SHORT).show();
            }
            return;
        }

        if (paymentMode.equals("cash")) {
            payButton.setVisibility(View.GONE);
            doneButton.setVisibility(View.VISIBLE);

            // Stock and margin figures are written only on the first payment of this screen;
            // discountApplied is set at the end, so a second run cannot add the sale again.
            if (!discountApplied) {
                loadSalesOrderItems();
            }

            String balanceDisplay = balanceView.getText().toString();
            totalAmountText.setText(balanceDisplay);
            // The returned row id, as text, links the credit row inserted after the switch. In
            // cash mode the two amount arguments are both the balance text.
            String updateResult = String.valueOf(
                    billRepository.updateBillPaymentDetails(
                            balanceText,
                            "cash",
                            totalAmountText.getText().toString(),
                            totalAmountText.getText().toString(),
                            "0",
                            billNoText.getText().toString(),
                            vatAmount,
                            grandTotal,
                            customerName,
                            customerRef
                    )
            );
            // The current grand total is read before netTotalView is overwritten on the next line.
            float currentGrandTotal = Float.parseFloat(netTotalView.getText().toString());

            String newAmount;
            int discountAmt;
            int discountAmtt;
            String discountAmount;

            netTotalView.setText(discountedTotalView.getText().toString());
            discountValueLabel.setText(discountAmountInput.getText().toString());
            String txtDiscountValue = discountValueLabel.getText().toString();
            Timber.d("txtDiscountValue: %s", txtDiscountValue);
            String[] amounts1 = billRepository.getBillGrandTotalAndVat(billId);
            DecimalFormat df = new DecimalFormat("#.00");
            // CEILING makes "#.00" round up at the third decimal, so 11.501 formats as "11.51".
            df.setRoundingMode(RoundingMode.CEILING);

            // Recalculate grand total and VAT for the selected discount mode
            switch (discountMode) {
                // "" (the amount radio) and "AMT" are both handled as amount discounts.
                case "":
                case "AMT":
                    newAmount = discountAmountInput.getText().toString();
                    discountAmount = newAmount.isEmpty() ? "0" : discountAmountInput.getText().toString();

                    // The amount discount is turned into a percentage of balanceText, which is
                    // then taken off the grand total and the VAT. Example: balance "200", discount
                    // "20", grand total 174 and VAT 26 give 10%, a total of 174 - 17 = 157, and
                    // VAT 26 - 3 = 23.00 written as halves of 11.5.
                    float totalAmt = Float.parseFloat(balanceText);
                    // The discount is rounded to a whole number before use, so "19.6" counts as
                    // 20.
                    discountAmt = Math.round(Float.parseFloat(df.format(Float.parseFloat(discountAmount))));
                    float discountPercent = (discountAmt * 100) / totalAmt;

                    discountAmtt = Math.round(discountPercent * currentGrandTotal / 100);
                    float newGrandTotal = currentGrandTotal - discountAmtt;

                    Timber.d("onClick: totalAmt: %f\n newAmount: %s\n discountAmt: %d\n discountAmtt: %d\n discountPercent: %f\n currentGrandTotal: %f\n newGrandTotal: %f",
                            totalAmt, balanceText, discountAmt, discountAmtt, discountPercent, currentGrandTotal, newGrandTotal);

                    float vat = Float.parseFloat(df.format(Float.parseFloat(amounts1[1])));


                    // A zero discount leaves the stored VAT as it is.
                    if (discountAmt != 0) {
                        Timber.d("onClick: applyBtn: totalWithVat: %f vatPercent: %f", totalAmt, discountPercent);
                        vat = vat - Math.round((discountPercent * vat) / 100);
                        Timber.d("onClick: applyBtn: vat: %f", vat);
                    }

                    String formattedVat = df.format(vat);

                    // The new total, the VAT twice and its two halves are written; the halves are
                    // plain float text, not formatted with "#.00".
                    billRepository.updateBillTaxTotals(
                            billId,
                            df.format(newGrandTotal),
                            formattedVat,
                            totalAmountText.getText().toString(),
                            discountAmount,
                            formattedVat,
                            String.valueOf(vat / 2),
                            String.valueOf(vat / 2)
                    );

                    discountValueLabel.setText(discountAmount);
                    break;

                // Percent discounts must be whole numbers, because Integer.parseInt throws on
                // "12.5".
                case "PER":
                    String percentText = discountPercentField.getText().toString();
                    percentText = percentText.isEmpty() ? "0" : discountPercentField.getText().toString();
                    int discountPercentValue = Integer.parseInt(percentText);
                    float percent = discountPercentValue;
                    // The percent comes off the grand total and, rounded, off the VAT, while the
                    // stored discount is the percent of balanceText. Example: 10% with grand total
                    // 174, balance 200 and VAT 26 writes 157, 23.00 and a discount of "20".
                    discountAmt = Math.round(percent * currentGrandTotal / 100);
                    int newDiscountAmt = Math.round(Float.parseFloat(balanceText) * percent / 100);
                    float updatedTotal = currentGrandTotal - discountAmt;

                    Timber.d("onClick: \n newAmount: %s\n discountPercent: %d\n discountAmount: %d\n currentGrandTotal: %f\n newGrandTotal: %f",
                            balanceText, discountPercentValue, discountAmt, currentGrandTotal, updatedTotal);

                    float vatValue = Float.parseFloat(amounts1[1]);
                    if (discountPercentValue != 0) {
                        vatValue = vatValue - Math.round((percent * vatValue) / 100);
                    }

                    String vatFormatted = df.format(vatValue);

                    billRepository.updateBillTaxTotals(
                            billId,
                            df.format(updatedTotal),
                            vatFormatted,
                            totalAmountText.getText().toString(),
                            String.valueOf(newDiscountAmt),
                            vatFormatted,
                            String.valueOf(vatValue / 2),
                            String.valueOf(vatValue / 2)
                    );
                    discountValueLabel.setText(percentText);
                    break;

                // No discount: the total written is the discounted-total view less the VAT view,
                // both as exact decimals, with the VAT split in halves. Example: "115.00" and
                // "15.00" write "100.00", 15.00 and 7.5 twice.
                case "none":
                    String discountAmtttText = vatAmountView.getText().toString();
                    String grandTotalViewText = discountedTotalView.getText().toString();
                    Timber.d("onClick: vat: %s", discountAmtttText);

                    float finalTotalAmt = Float.parseFloat(discountAmtttText);

                    float halfVatValue = finalTotalAmt / 2;
                    float totalWithVat = new BigDecimal(grandTotalViewText).subtract(new BigDecimal(discountAmtttText)).floatValue();

                    billRepository.updateBillTaxTotals(
                            billId,
                            df.format(totalWithVat),
                            discountAmtttText,
                            totalAmountView.getText().toString(),
                            String.valueOf(0.0),
                            discountAmtttText,
                            String.valueOf(halfVatValue),
                            String.valueOf(halfVatValue)
                    );
                    discountValueLabel.setText("0.0");
                    break;
            }

            // The credit row gets the payment row id, "S", "0" as the paid figure and "OP".
            billRepository.insertCredit(updateResult, "S", "0", "OP");
            billRepository.markBillFinished(billId);
            netTotalView.setText(balanceView.getText().toString());
            applyButton.setVisibility(View.VISIBLE);
            alertDialog.dismiss();

        } else if (paymentMode.equals("credit")) {
            payButton.setVisibility(View.GONE);
            doneButton.setVisibility(View.VISIBLE);

            if (!discountApplied) {
                loadSalesOrderItems();
            }
            long creditId = billRepository.updateBillPaymentDetails(
                    balanceText,
                    "credit",
                    customerOrBank.getText().toString(),
                    bankRef,
                    amountPaidView.getText().toString(),
                    billNoText.getText().toString(),
                    vatAmount,
                    grandTotal,
                    customerName,
                    customerRef
            );

            String balanceDisplay = balanceView.getText().toString();
            totalAmountText.setText(balanceDisplay);
            String creditIdStr = String.valueOf(creditId);
            float currentTotalAmount = Float.parseFloat(netTotalView.getText().toString());

            netTotalView.setText(discountedTotalView.getText().toString());
            discountValueLabel.setText(discountAmountInput.getText().toString());
            String discountValue = discountAmountInput.getText().toString();
            discountValueLabel.setText(discountValue);
            String[] billTotals = billRepository.getBillGrandTotalAndVat(billId);
            DecimalFormat df = new DecimalFormat("#.00");
            df.setRoundingMode(RoundingMode.CEILING);

            // The same three discount calculations as in cash mode, written with
            // updateBillTotalsWithVat, which takes bankRef instead of the VAT halves.
            switch (discountMode) {
                case "":
                case "AMT":
                    String newAmount = discountAmountInput.getText().toString();
                    String discountAmount = newAmount.isEmpty() ? "0" : discountAmountInput.getText().toString();

                    float totalAmount = Float.parseFloat(balanceText);
                    int discountAmtt = Math.round(Float.parseFloat(df.format(Float.parseFloat(discountAmount))));
                    float discountPercent = (discountAmtt * 100) / totalAmount;

                    int discountAmt = Math.round(discountPercent * currentTotalAmount / 100);
                    float newGrandTotalAmount = currentTotalAmount - discountAmt;

                    Timber.d("onClick: totalAmt: %f\n newAmount: %s\n discountAmt: %d\n discountAmtt: %d\n discountPercent: %f\n currentGrandTotal: %f\n newGrandTotal: %f",
                            totalAmount, balanceText, discountAmtt, discountAmt, discountPercent, currentTotalAmount, newGrandTotalAmount);

                    float vatAmountValue = Float.parseFloat(df.format(Float.parseFloat(billTotals[1])));

                    if (discountAmtt != 0) {
                        Timber.d("onClick: applyBtn: totalWithVat: %f vatPercent: %f", totalAmount, discountPercent);
                        vatAmountValue = vatAmountValue - Math.round((discountPercent * vatAmountValue) / 100);
                        Timber.d("onClick: applyBtn: vat: %f", vatAmountValue);
                    }

                    String discountAmountFormatted = df.format(vatAmountValue);

                    billRepository.updateBillTotalsWithVat(
                            billId,
                            df.format(newGrandTotalAmount),
                            discountAmountFormatted,
                            totalAmountText.getText().toString(),
                            discountAmount,
                            bankRef
                    );
                    discountValueLabel.setText(discountAmount);
                    break;

                case "PER":
                    String percentInput = discountPercentField.getText().toString();
                    percentInput = percentInput.isEmpty() ? "0" : discountPercentField.getText().toString();

                    int discountPercentInt = Integer.parseInt(percentInput);
                    float discountPercentFloat = discountPercentInt;
                    int discountAmount2 = Math.round(discountPercentFloat * currentTotalAmount / 100);
                    int newDiscountAmount = Math.round(Float.parseFloat(balanceText) * discountPercentFloat / 100);
                    float newGrandTotal = currentTotalAmount - discountAmount2;

                    Timber.d("onClick: \n newAmount: %s\n discountPercent: %d\n discountAmount: %d\n currentGrandTotal: %f\n newGrandTotal: %f",
                            balanceText, discountPercentInt, discountAmount2, currentTotalAmount, newGrandTotal);

                    float vatAmountValue2 = Float.parseFloat(billTotals[1]);
                    if (discountPercentInt != 0) {
                        vatAmountValue2 = vatAmountValue2 - Math.round((discountPercentFloat * vatAmountValue2) / 100);
                    }

                    String vatAmountFormatted = df.format(vatAmountValue2);

                    billRepository.updateBillTotalsWithVat(
                            billId,
                            df.format(newGrandTotal),
                            vatAmountFormatted,
                            totalAmountText.getText().toString(),
                            String.valueOf(newDiscountAmount),
                            bankRef
                    );
                    discountValueLabel.setText(percentInput);
                    break;

                case "none":
                    String vat = vatAmountView.getText().toString();
                    String grandTotalText = discountedTotalView.getText().toString();
                    Timber.d("onClick: vat: %s", vat);

                    float discountedTotal = new BigDecimal(grandTotalText).subtract(new BigDecimal(vat)).floatValue();
                    billRepository.updateBillTotalsWithVat(billId,
                            df.format(discountedTotal),
                            vat,
                            totalAmountView.getText().toString(),
                            String.valueOf(0.0),
                            bankRef);
                    discountValueLabel.setText("0.0");
                    break;
            }
            // The credit row records amountPaidView's text, the balance left after the amounts
            // entered.
            billRepository.insertCredit(creditIdStr, "S", amountPaidView.getText().toString(), "OP");
            billRepository.markBillFinished(billId);
            netTotalView.setText(amountPaidView.getText().toString());
            applyButton.setVisibility(View.VISIBLE);
            alertDialog.dismiss();
        } else {
            // Any other non-empty mode saves nothing, but the PDF and the sync below still run.
            Timber.d("PrintBarcodeBillAct");
        }

        discountApplied = true;
        // The PDF chain and the sync run at the same time and neither waits for the other;
        // onPdfCreated enables printButton and cashPayButton once the file exists.
        generateInvoicePdf(billId, printButton, cashPayButton, resultCard);
        saveAndPrint(customerUuid, barcodeSaleId, doneDialog);
    }

    /**
     * POS variant of processPayment: the same writes in cash and credit mode, but invoiceNumber
     * (the total view's text) is the base of the amount discount's percentage, and the payment
     * dialog is neither dismissed nor has its apply button shown here.
     */
    private void processPaymentWithRemarks(
            AlertDialog alertDialog, String invoiceNumber, String customerName, String remarks,
            String paidAmount, Button cashPayButton, Button saleOrderDoneBtn, String customerRef,
            float discountValue, float paidTotal, String odd, Button printButton, CardView resultCardView) {

        if (paymentMode.equals("cash")) {
            cashPayButton.setVisibility(View.GONE);
            saleOrderDoneBtn.setVisibility(View.VISIBLE);
            if (!discountApplied) {
                loadSalesOrderItems();
            }
            String balanceAmount = balanceView.getText().toString();
            totalAmountText.setText(balanceAmount);
            String creditResponse = String.valueOf(
                    billRepository.updateBillPaymentDetails(
                            invoiceNumber,
                            "cash",
                            totalAmountText.getText().toString(),
                            totalAmountText.getText().toString(),
                            "0",
                            billNoText.getText().toString(),
                            discountValue,
                            paidTotal,
                            odd,
                            customerRef
                    )
            );
            float finalAmount = Float.parseFloat(netTotalView.getText().toString());
            netTotalView.setText(discountedTotalView.getText().toString());
            discountValueLabel.setText(discountAmountInput.getText().toString());
            Timber.d("txtDiscountValue: %s", discountValueLabel.getText().toString());
            String[] totals = billRepository.getBillGrandTotalAndVat(billId);
            DecimalFormat df = new DecimalFormat("#.00");
            df.setRoundingMode(RoundingMode.CEILING);

            // Recalculate grand total and VAT for the selected discount mode
            switch (discountMode) {
                case "":
                case "AMT":
                    String discountAmountInputValue = discountAmountInput.getText().toString();
                    discountAmountInputValue = discountAmountInputValue.isEmpty() ? "0" : discountAmountInput.getText().toString();
                    // Example: total "200" and discount "20" give 10%, applied to the net total
                    // view's value and to the VAT as in processPayment.
                    float parsedDiscount = Float.parseFloat(invoiceNumber);
                    int roundedDiscount = Math.round(Float.parseFloat(df.format(Float.parseFloat(discountAmountInputValue))));
                    float discountPercent = (roundedDiscount * 100) / parsedDiscount;
                    int discountAmount = Math.round(discountPercent * finalAmount / 100);
                    float updatedAmount = finalAmount - discountAmount;

                    Timber.d("onClick: totalAmt: %f\n newAmount: %s\n discountAmt: %d\n discountAmtt: %d\n discountPercent: %f\n currentGrandTotal: %f\n newGrandTotal: %f",
                            parsedDiscount, invoiceNumber, roundedDiscount, discountAmount, discountPercent, finalAmount, updatedAmount);

                    float vatAmount = Float.parseFloat(df.format(Float.parseFloat(totals[1])));
                    if (roundedDiscount != 0) {
                        Timber.d("onClick: applyBtn: totalWithVat: %f vatPercent: %f", parsedDiscount, discountPercent);
                        vatAmount = vatAmount - Math.round((discountPercent * vatAmount) / 100);
                        Timber.d("onClick: applyBtn: vat: %f", vatAmount);
                    }
                    String vatAmountFormatted = df.format(vatAmount);
                    billRepository.updateBillTaxTotals(
                            billId,
                            df.format(updatedAmount),
                            vatAmountFormatted,
                            totalAmountText.getText().toString(),
                            discountAmountInputValue,
                            vatAmountFormatted,
                            String.valueOf(vatAmount / 2),
                            String.valueOf(vatAmount / 2)
                    );
                    discountValueLabel.setText(discountAmountInputValue);
                    break;

                case "PER":
                    String discountPercentValue = discountPercentField.getText().toString();
                    discountPercentValue = discountPercentValue.isEmpty() ? "0" : discountPercentField.getText().toString();
                    int percentValue = Integer.parseInt(discountPercentValue);
                    float percent = percentValue;
                    int percentDiscountAmount = Math.round(percent * finalAmount / 100);
                    // The stored discount is the percent of invoiceNumber, rounded to a whole
                    // number.
                    int updatedDiscount = Math.round(Float.parseFloat(invoiceNumber) * percent / 100);
                    float updatedTotalAmount = finalAmount - percentDiscountAmount;

                    Timber.d("onClick: \n newAmount: %s\n discountPercent: %d\n discountAmount: %d\n currentGrandTotal: %f\n newGrandTotal: %f",
                            invoiceNumber, percentValue, percentDiscountAmount, finalAmount, updatedTotalAmount);

                    float percentVatAmount = Float.parseFloat(totals[1]);
                    if (percentValue != 0) {
                        percentVatAmount = percentVatAmount - Math.round((percent * percentVatAmount) / 100);
                    }
                    String percentVatFormatted = df.format(percentVatAmount);
                    billRepository.updateBillTaxTotals(
                            billId,
                            df.format(updatedTotalAmount),
                            percentVatFormatted,
                            totalAmountText.getText().toString(),
                            String.valueOf(updatedDiscount),
                            percentVatFormatted,
                            String.valueOf(percentVatAmount / 2),
                            String.valueOf(percentVatAmount / 2)
                    );
                    discountValueLabel.setText(discountPercentValue);
                    break;

                case "none":
                    String discountAmtttString = vatAmountView.getText().toString();
                    String grandTotalView2String = discountedTotalView.getText().toString();
                    Timber.d("onClick: vat: %s", discountAmtttString);
                    float fFixe_No_Discount = Float.parseFloat(discountAmtttString);
                    float totalVatValue = fFixe_No_Discount / 2;

                    BigDecimal bigTotalDisc = new BigDecimal(grandTotalView2String);
                    BigDecimal bigDiscAmt = new BigDecimal(discountAmtttString);
                    // This branch writes the BigDecimal difference's own text, for example
                    // "100.00", without "#.00" formatting.
                    String noDiscountTotal = bigTotalDisc.subtract(bigDiscAmt).toString();

                    billRepository.updateBillTaxTotals(
                            billId,
                            noDiscountTotal,
                            discountAmtttString,
                            totalAmountText.getText().toString(),
                            String.valueOf(0.0),
                            discountAmtttString,
                            String.valueOf(totalVatValue),
                            String.valueOf(totalVatValue)
                    );
                    discountValueLabel.setText("0.0");
                    break;
            }
            billRepository.insertCredit(creditResponse, "S", "0", "OP");
            netTotalView.setText(balanceView.getText().toString());
            billRepository.markBillFinished(billId);
        } else if (paymentMode.equals("credit")) {
            cashPayButton.setVisibility(View.GONE);
            saleOrderDoneBtn.setVisibility(View.VISIBLE);
            if (!discountApplied) {
                loadSalesOrderItems();
            }
            // Credit mode passes customerName and the paid-amount field's text where
            // processPayment passes the bank view and bankRef.
            long creditId = billRepository.updateBillPaymentDetails(
                    invoiceNumber,
                    "credit",
                    customerName,
                    amountInput.getText().toString(),
                    amountPaidView.getText().toString(),
                    billNoText.getText().toString(),
                    discountValue,
                    paidTotal,
                    odd,
                    customerRef
            );
            String currentGrandTotal = String.valueOf(balanceView.getText().toString());
            totalAmountText.setText(currentGrandTotal);
            String creditIdString = String.valueOf(creditId);
            float grandTotal = Float.parseFloat(netTotalView.getText().toString());
            netTotalView.setText(discountedTotalView.getText().toString());
            discountValueLabel.setText(discountAmountInput.getText().toString());
            String discountValueString = discountAmountInput.getText().toString();
            discountValueLabel.setText(discountValueString);
            // The paid-amount field's text is the last argument of updateBillTotalsWithVat in
            // every discount mode below.
            String customerDetails = amountInput.getText().toString();
            String[] totals = billRepository.getBillGrandTotalAndVat(billId);
            DecimalFormat df = new DecimalFormat("#.00");
            df.setRoundingMode(RoundingMode.CEILING);

            switch (discountMode) {
                case "":
                case "AMT":
                    String discountAmountString = discountAmountInput.getText().toString();
                    discountAmountString = discountAmountString.isEmpty() ? "0" : discountAmountInput.getText().toString();
                    float fixedDiscount = Float.parseFloat(invoiceNumber);
                    int discountAmountIntValue = Math.round(Float.parseFloat(df.format(Float.parseFloat(discountAmountString))));
                    float discountPercentValue = (discountAmountIntValue * 100) / fixedDiscount;
                    int intDiscountPercentValue = Math.round((discountPercentValue * grandTotal) / 100);
                    float newGrandTotal = grandTotal - intDiscountPercentValue;

                    Timber.d("onClick: totalAmt: %f\n newAmount: %s\n discountAmt: %d\n discountAmtt: %d\n discountPercent: %f\n currentGrandTotal: %f\n newGrandTotal: %f",
                            fixedDiscount, invoiceNumber, discountAmountIntValue, intDiscountPercentValue, discountPercentValue, grandTotal, newGrandTotal);

                    float vatAmount = Float.parseFloat(df.format(Float.parseFloat(totals[1])));
                    if (discountAmountIntValue != 0) {
                        Timber.d("onClick: applyBtn: totalWithVat: %f vatPercent: %f", fixedDiscount, discountPercentValue);
                        vatAmount = vatAmount - Math.round((discountPercentValue * vatAmount) / 100);
                        Timber.d("onClick: applyBtn: vat: %f", vatAmount);
                    }
                    String updatedVatAmount = df.format(vatAmount);
                    billRepository.updateBillTotalsWithVat(
                            billId, df.format(newGrandTotal), updatedVatAmount,
                            totalAmountText.getText().toString(), discountAmountString, customerDetails
                    );
                    discountValueLabel.setText(discountAmountString);
                    break;

                case "PER":
                    String discountPercentString = discountPercentField.getText().toString();
                    discountPercentString = discountPercentString.isEmpty() ? "0" : discountPercentField.getText().toString();
                    int discountPercentIntValue = Integer.parseInt(discountPercentString);
                    float discountPercentFloat = discountPercentIntValue;
                    int discountAmount = Math.round(discountPercentFloat * grandTotal / 100);
                    int calculatedDiscount = Math.round(Float.parseFloat(invoiceNumber) * discountPercentFloat / 100);
                    float newGrandTotalAmount = grandTotal - discountAmount;

                    Timber.d("onClick: \n newAmount: %s\n discountPercent: %d\n discountAmount: %d\n currentGrandTotal: %f\n newGrandTotal: %f",
                            invoiceNumber, discountPercentIntValue, discountAmount, grandTotal, newGrandTotalAmount);

                    float totalVatAmount = Float.parseFloat(totals[1]);
                    if (discountPercentIntValue != 0) {
                        totalVatAmount = totalVatAmount - Math.round((discountPercentFloat * totalVatAmount) / 100);
                    }
                    String updatedVatValue = df.format(totalVatAmount);
                    billRepository.updateBillTotalsWithVat(
                            billId, df.format(newGrandTotalAmount), updatedVatValue,
                            totalAmountText.getText().toString(), String.valueOf(calculatedDiscount), customerDetails
                    );
                    discountValueLabel.setText(discountPercentString);
                    break;

                case "none":
                    String noDiscountVat = vatAmountView.getText().toString();
                    String noDiscountGrandTotal = discountedTotalView.getText().toString();
                    Timber.d("onClick: vat: %s", noDiscountVat);
                    String noDiscountAmount = new BigDecimal(noDiscountGrandTotal).subtract(new BigDecimal(noDiscountVat)).toString();
                    billRepository.updateBillTotalsWithVat(
                            billId, noDiscountAmount, noDiscountVat,
                            totalAmountText.getText().toString(), String.valueOf(0.0), customerDetails
                    );
                    discountValueLabel.setText("0.0");
                    break;
            }
            billRepository.insertCredit(creditIdString, "S", amountPaidView.getText().toString(), "OP");
            netTotalView.setText(amountPaidView.getText().toString());
            billRepository.markBillFinished(billId);
        } else {
            Timber.d("PrintBarcodeBillAct");
        }

        discountApplied = true;
        // The payment dialog's save button and the share button passed in as printButton are
        // enabled once the PDF exists; the sync starts at once.
        generateInvoicePdf(billId, this.cashPayButton, printButton, resultCardView);
        saveAndPrint(customerUuid, barcodeSaleId, alertDialog);
    }


    /**
     * Listener on the bank spinner: looks up the chosen bank's id by its lower-cased name and
     * hides the error text.
     */
    private void hideAndUpdate(MaterialTextView v, int i, String manual, int manual2, String itemName) {
        loadLinkedValue(itemName.toLowerCase());
        v.setVisibility(View.GONE);
    }

    private String[] amounts;
    private String[] billAutoItemIds;
    private String[] billQuantities;
    /**
     * Server API built by initApiForUser from the first user's URL; every sync and download below
     * goes through it.
     */
    private MobileUserApi apiClient;
    private LinearLayout discountRow;
    private LinearLayout header1Layout;
    private TextView netValueView;
    private TextView discountView;
    private String[] extraRows;
    private TextView balanceValueLabel;
    private final int[] pageCounterB = {0};
    private final int[] pageCounterC = {0};
    private String customerPhone = "";
    private String discountKey = "";
    private String discountValue = "";

    /**
     * Sends all unsynced customers in one request with the bearer header.
     */
    private SingleSource<? extends Response> requestCustomerSync(List list) {
        return apiClient.createCustomers(authHeader, new Request<>(list));
    }

    /**
     * Fills the bank spinner in three steps on the main thread: the bank names, then the default
     * bank name via onSpinnerItemsLoaded, then fillSpinner selects it and resolves its id.
     */
    private void loadBanks(PowerSpinnerView view) {
        disposables.add(Observable.just(billRepository.getBankNames()).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> onSpinnerItemsLoaded(view, list), error -> onBankSpinnerError(error)));
    }

    /**
     * Puts the "0.0" hint on the bank field and clears it from the paid-amount field.
     */
    private void moveHintToField(TextInputEditText field) {
        field.setHint("0.0");
        amountInput.setHint("");
    }

    /**
     * Marks each customer returned by the server as synced; the result is that of the last
     * customer, and false for an empty list.
     */
    private Boolean saveCustomers(Response response) {
        boolean saved = false;
        for (Customer customer : (List<Customer>) ((ApiResponse) response.body()).getData()) {
            saved = billRepository.markCustomerSynced(customer);
        }
        return saved;
    }

    /**
     * Touch on the bank amount field: 150 ms later the "0.0" hint moves to it from the paid-amount
     * field, and performClick keeps the touch counting as a click.
     */
    private boolean handleAmountFocus(TextInputLayout layout, TextInputEditText field, View view, MotionEvent event) {
        layout.postOnAnimationDelayed(() -> moveHintToField(field), 150L);
        return view.performClick();
    }

    /**
     * Failure path of the customer sync: logs the server's error message and reports false.
     */
    private static Boolean onCustomerSyncFailed(Response response) {
        Timber.e("syncCustomers: error: %s", ApiErrors.parse(response).getMessage());
        return Boolean.FALSE;
    }

    /**
     * Downloads the server's PDF of a bill: maps the local bill number to the server id, fetches
     * the PDF, writes it as billNumber.pdf and prints it when bankFlow is set.
     */
    private void downloadBillPdf(String billNo) {
        // firstOrError turns the single value into a Single for flatMap; the id lookup itself runs
        // when Observable.just is called, on the calling thread.
        disposables.add(Observable.just(billRepository.reportStore.getServerBillId(billNo)).subscribeOn(apiService).firstOrError()
                .flatMap(serverBillId -> requestPdfDownload(serverBillId)).observeOn(Schedulers.computation()).map(body -> savePdf(body))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(success -> onPdfSaved(success), error -> onDownloadPdfError(error)));
    }

    private void moveHintToAmountInput(TextInputEditText field) {
        amountInput.setHint("0.0");
        field.setHint("");
    }

    /**
     * ResultHandler.handle routes the response to saveCustomers or to onCustomerSyncFailed.
     */
    private Boolean handleCustomersResponse(Response response) {
        return ResultHandler.handle(response, result -> saveCustomers(result), result -> onCustomerSyncFailed(result));
    }

    /**
     * Touch on the paid-amount field: 150 ms later the hint moves from the bank field to it.
     */
    private boolean handleDiscountTouch(TextInputEditText field, View view, MotionEvent event) {
        amountLayout.postOnAnimationDelayed(() -> moveHintToAmountInput(field), 150L);
        return view.performClick();
    }

    private static void logCustomerSyncStatus(Boolean success) {
        Timber.d("syncCustomers: status: %b", success);
    }

    /**
     * Asks whether to cancel the bill: yes deletes it through onDeleteConfirmed, no closes only
     * this dialog.
     */
    private void showCancelBillDialog(AlertDialog parentDialog) {
        View layout = LayoutInflater.from(this).inflate(R.layout.cancel_sales_bill, null);
        TextView heading = (MaterialTextView) layout.findViewById(R.id.txtHeading);
        Button yesButton = (MaterialButton) layout.findViewById(R.id.BtYes);
        Button noButton = (MaterialButton) layout.findViewById(R.id.btNo);
        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
            heading.setText(R.string.DoYouWantToCancelBill_E);
            yesButton.setText(R.string.YesE);
            noButton.setText(R.string.NoE);
        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
            heading.setText(R.string.DoYouWantToCancelBill_A);
            yesButton.setText(R.string.YesA);
            noButton.setText(R.string.NoA);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        AlertDialog dialog = builder.create();
        // onDeleteConfirmed receives the parent dialog first and this one second; both are
        // dismissed, so the order does not matter.
        yesButton.setOnClickListener(view -> onDeleteConfirmed(parentDialog, dialog, view));
        noButton.setOnClickListener(view -> dismissDialog(dialog, view));
        dialog.show();
    }

    private SingleSource<ResponseBody> requestPdfDownload(String billNo) {
        return apiClient.getPdf(authHeader, billNo);
    }

    /**
     * Customer sync error: outside the Arabic A4 format the error is only logged.
     */
    private void onCustomerSyncError(AlertDialog dialog, Throwable error) {
        Timber.e(error, "syncCustomers: error: ");
        if (prefs.getBoolean("A4_ARABIC_FORMAT", false)) {
            dialog.dismiss();
            back();
        }
    }

    /**
     * Shows the non-cancelable summary of net, paid and balance amounts after a non-POS payment
     * check, with buttons to save, print, share, cancel the bill or close.
     */
    private void showSaveAndPrintDialog(AlertDialog parentDialog, String billNo, String netAmountText,
            String paidAmountText, String balanceText, String creditFlag, float netAmount, float paidAmount,
            String supplierBillNo) {
        View layout = LayoutInflater.from(this).inflate(R.layout.bill_save_print, null);
        CardView progressCard = (CardView) layout.findViewById(R.id.progress_card);
        TextView header = (TextView) layout.findViewById(R.id.textHeader);
        Button saveAndPrintButton = (Button) layout.findViewById(R.id.btSaveAndPrint);
        // Save-and-print and share start disabled; SaveAndPrintListener receives both together
        // with the progress card.
        saveAndPrintButton.setEnabled(false);
        Button shareButton = (Button) layout.findViewById(R.id.btn_share);
        shareButton.setEnabled(false);
        Button cancelDialogButton = (Button) layout.findViewById(R.id.cancelBt);
        Button saveButton = (Button) layout.findViewById(R.id.bt_Save);
        Button closeButton = (Button) layout.findViewById(R.id.btn_close);
        TextView netAmountView = (TextView) layout.findViewById(R.id.txt_Net_Amount);
        TextView paidAmountView = (TextView) layout.findViewById(R.id.txt_paid_amount);
        TextView balanceView = (TextView) layout.findViewById(R.id.txt_balance_amount);
        netAmountView.setText(netAmountText);
        paidAmountView.setText(paidAmountText);
        balanceView.setText(balanceText);
        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
            header.setText(R.string.DoYouWanttoPrintBill_E);
        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
            header.setText(R.string.DoYouWanttoPrintBill_A);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setView(layout);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
        // A back key goes to onBackPressed, which is ignored while busy.
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> onDialogKey2(dialogInterface, keyCode, event));
        cancelDialogButton.setOnClickListener(view -> onPrintClick(dialog, view));
        saveAndPrintButton.setOnClickListener(view -> showBankTransferCard(progressCard, view));
        shareButton.setOnClickListener(view -> showCashCard(progressCard, view));
        closeButton.setOnClickListener(view -> onConfirmDelete(dialog, parentDialog, view));
        // The save button's work, with all the figures gathered in handleSavePayment, is done by
        // SaveAndPrintListener.
        saveButton.setOnClickListener(new SaveAndPrintListener(this, progressCard, cancelDialogButton, closeButton,
                billNo, netAmount, paidAmount, supplierBillNo, creditFlag, parentDialog, netAmountView, paidAmountText,
                saveAndPrintButton, shareButton, dialog));
    }

    /**
     * Stores the downloaded PDF under billNumber, the name onPdfSaved then prints from.
     */
    private Boolean savePdf(ResponseBody body) throws Exception {
        return writeBytesToFile(body, billNumber + ".pdf");
    }

    // Syncs the sales order only once the bill exists locally
    private void syncBillIfSaved(String customerUuid, String orderNo, AlertDialog dialog) {
        // customerUuid is the sales-order key for this check; orders and their lines are then
        // synced in parallel.
        if (billRepository.reportStore.getSalesOrder(customerUuid) != null) {
            syncSalesOrders(orderNo, dialog);
            syncSalesOrderItems(orderNo, dialog);
        }
    }

    /**
     * Pushes unsynced customers to the server and marks those returned as synced; a failure closes
     * the dialog only in the Arabic A4 format.
     */
    private void syncCustomers(AlertDialog dialog) {
        Timber.d("syncCustomers: enter");
        disposables.add(Observable.just(billRepository.helper.getUnSyncedCustomers()).subscribeOn(apiService).firstOrError().observeOn(apiService)
                .flatMap(list -> requestCustomerSync(list)).observeOn(apiService).map(response -> handleCustomersResponse(response))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(success -> logCustomerSyncStatus(success), error -> onCustomerSyncError(dialog, error)));
    }

    /**
     * Prints the downloaded PDF only when bankFlow is set; a failed write, or a share request,
     * leaves the file unprinted.
     */
    private void onPdfSaved(Boolean success) {
        if (success) {
            String fileName = billNumber + ".pdf";
            String path = getFilesDir().getAbsolutePath() + "/" + fileName;
            File file = new File(path);
            if (bankFlow) {
                printDocument(fileName, path, file);
            }
        }
    }

    /**
     * Sends all unsynced items in one request with the bearer header.
     */
    private SingleSource<? extends Response> requestItemSync(List list) {
        return apiClient.createItemsV2(authHeader, new Request<>(list));
    }

    /**
     * Finishes a payment: clears the customer's edit mode, then for an online account starts the
     * customer, tax, unit and item syncs and, 500 ms later, the sales order sync; an offline
     * account leaves the screen at once.
     */
    private void saveAndPrint(String customerUuid, String orderNo, AlertDialog dialog) {
        Timber.d("saveAndPrint: saving to server");
        saveBillCustomer(customerUuid, dialog);
        if (prefs.getString("USER_ACCOUNT_TYPE", "offline").equals("online")) {
            syncCustomers(dialog);
            syncTaxes(dialog);
            syncUnits(dialog);
            syncItems(dialog);
            // Nothing waits for the four syncs to finish; the 500 ms delay is the only spacing
            // before the order sync.
            new Handler().postDelayed(() -> syncBillIfSaved(customerUuid, orderNo, dialog), 500L);
        } else {
            back();
        }
    }

    private static void logPdfDownloadError(Throwable error) {
        Timber.e(error, "downloadPdf: error: ");
    }

    /**
     * Marks each returned item as synced; returns the last item's result, or false for an empty
     * list.
     */
    private Boolean saveItems(Response response, Response result) {
        boolean saved = false;
        for (Item item : (List<Item>) ((ApiResponse) response.body()).getData()) {
            saved = billRepository.markItemSynced(item);
        }
        return saved;
    }

    /**
     * Pushes unsynced items to the server; a failure closes the dialog only in the Arabic A4
     * format.
     */
    private void syncItems(AlertDialog dialog) {
        Timber.d("syncItems: enter");
        disposables.add(Observable.just(billRepository.helper.getUnSyncedItems()).subscribeOn(apiService).firstOrError().observeOn(apiService)
                .flatMap(list -> requestItemSync(list)).observeOn(apiService).map(response -> handleItemsResponse(response))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(success -> logItemSyncStatus(success), error -> onItemSyncError(dialog, error)));
    }

    private static void logClickError(Throwable error) {
        Timber.e(error, "onClick: error: ");
    }

    private static Boolean onItemSyncFailed(Response response) {
        Timber.e("syncItems: error: %s", ApiErrors.parse(response).getMessage());
        return Boolean.FALSE;
    }

    /**
     * Pushes unsynced bill lines; on success onSalesOrderItemsSynced may fetch the server's PDF.
     */
    private void syncSalesOrderItems(String orderNo, AlertDialog dialog) {
        disposables.add(Observable.just(billRepository.getUnsyncedSalesItems()).subscribeOn(apiService).firstOrError().observeOn(apiService)
                .flatMap(list -> requestSalesOrderItemSync(list)).observeOn(apiService)
                .map(response -> handleSalesOrderItemsResponse(response)).observeOn(AndroidSchedulers.mainThread())
                .subscribe(success -> onSalesOrderItemsSynced(success), error -> onSyncItemsError(dialog, error)));
    }

    /**
     * Puts the bill prefix before the order's bill number when ENABLE_BILL_PREFIX is set, for
     * example "INV-" and "42" giving "INV-42", and keeps the order for the PDF.
     */
    private Boolean prepareSalesOrder(com.dorvavia.android.transz.salesorder.SalesOrder salesOrder) {
        String prefix = billRepository.helper.getBillPrefix();
        if (prefs.getBoolean("ENABLE_BILL_PREFIX", false)) {
            salesOrder.setBillNo(prefix + salesOrder.getBillNo());
        }
        this.salesOrder = salesOrder;
        return Boolean.TRUE;
    }

    /**
     * Routes the item response to saveItems or onItemSyncFailed.
     */
    private Boolean handleItemsResponse(Response response) {
        return ResultHandler.handle(response, result -> saveItems(response, result), result -> onItemSyncFailed(result));
    }

    /**
     * Pushes unsynced bills and stores the server ids that come back.
     */
    private void syncSalesOrders(String orderNo, AlertDialog dialog) {
        Timber.d("syncSalesOrders: enter");
        disposables.add(Observable.just(billRepository.getUnsyncedSales()).subscribeOn(apiService).firstOrError().observeOn(apiService)
                .flatMap(list -> createSyncRequest(list)).observeOn(apiService).map(response -> handleSalesOrdersResponse(response))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(success -> logSyncStatus(success), error -> handleSyncError(dialog, error)));
    }

    /**
     * Looks the order lines up by billNumber, while getOrderItems uses billId.
     */
    private List loadOrderItems(Boolean success) {
        return billRepository.reportStore.getSalesOrderItems(billNumber);
    }

    private static void logItemSyncStatus(Boolean success) {
        Timber.d("syncItems: status: %s", success);
    }

    /**
     * Pushes unsynced taxes and updates them locally from the response.
     */
    private void syncTaxes(AlertDialog dialog) {
        Timber.d("syncTaxes: enter");
        disposables.add(Observable.just(billRepository.helper.getUnSyncedTaxes()).subscribeOn(apiService).firstOrError().observeOn(apiService)
                .flatMap(list -> requestSalesData(list)).observeOn(apiService).map(response -> handleTaxSyncResponse(response))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(success -> onTaxSyncResult(success), error -> onTaxSyncError(dialog, error)));
    }

    /**
     * Builds printDetail from the company, customer, prepared order and its lines; the receipt
     * prints' QR codes and createPdfFile later read this field. The path is only logged.
     */
    private ImageByte buildPrintImages(String path, List orderItems) {
        this.orderItems = orderItems;
        Timber.d("printPdf: path: %s", path);
        printDetail = new PrintDetail(company, customer, salesOrder, this.orderItems);
        return InvoiceAssets.createInvoice(getResources(), printDetail);
    }

    private void onItemSyncError(AlertDialog dialog, Throwable error) {
        Timber.e(error, "syncItems: error: ");
        if (prefs.getBoolean("A4_ARABIC_FORMAT", false)) {
            dialog.dismiss();
            back();
        }
    }

    /**
     * Pushes unsynced units and stores those returned.
     */
    private void syncUnits(AlertDialog dialog) {
        Timber.d("syncUnits: enter");
        disposables.add(Observable.just(billRepository.helper.getUnSyncedUnits()).subscribeOn(apiService).firstOrError().observeOn(apiService)
                .flatMap(list -> postUnits(list)).observeOn(apiService).map(response -> handleUnitSyncResponse(response))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(success -> onUnitSyncResult(success), error -> onUnitSyncError(dialog, error)));
    }

    // Renders into a temporary file, converts it to the final path and removes the temporary file
    private Boolean createPdfFile(TemplatePrinter printer, String tempPath, String path, ImageByte images)
            throws IOException {
        // A FileNotFoundException returns false; any other IOException reaches the Rx error
        // handler.
        try {
            printer.printDetail(tempPath, printDetail, images);
            printer.copy(tempPath, path);
            File file = new File(tempPath);
            if (file.exists()) {
                file.delete();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    private SingleSource<? extends Response> requestSalesOrderItemSync(List list) {
        return apiClient.createSalesOrderItems(authHeader, new Request<>(list));
    }

    /**
     * Clears the customer's edit mode in the database; the query runs when Observable.just is
     * called.
     */
    private void saveBillCustomer(String customerUuid, AlertDialog dialog) {
        disposables.add(Observable.just(billRepository.resetCustomerEditMode(customerUuid)).subscribeOn(apiService).observeOn(AndroidSchedulers.mainThread())
                .subscribe(success -> onCustomerEditModeUpdated(success), error -> onCustomerUpdateFailed(dialog, error)));
    }

    /**
     * On success hides the progress card and enables both buttons; on false they stay as they
     * were.
     */
    private static void onPdfCreated(CardView progressCard, Button saveAndPrintButton, Button shareButton,
            Boolean created) {
        Timber.d("onClick: pdf created: %b", created);
        if (created) {
            progressCard.setVisibility(View.GONE);
            saveAndPrintButton.setEnabled(true);
            shareButton.setEnabled(true);
        }
    }

    /**
     * Each returned line gets the local bill number found by its server sales id before it is
     * saved.
     */
    private Boolean saveSalesOrderItems(Response response) {
        boolean saved = false;
        for (SalesOrderItem item : (List<SalesOrderItem>) ((ApiResponse) response.body()).getData()) {
            item.setBillNo(billRepository.getBillNoByServerBillId(item.getServerSalesId().toString()));
            saved = billRepository.syncBillItem(item);
        }
        return saved;
    }

    // Takes the stock of the lines added in the edit (new_items), which took none when added
    private void restoreDeletedStock() {
        // Pack units count in single pieces: 2 packs of 6 take 12. newItems must have come with
        // the "new_items" extra.
        for (ItemEntry entry : newItems) {
            int quantity = entry.getQuantity();
            if (entry.getUnitType() == 1) {
                quantity *= entry.getPackQty();
            }
            saveSalesField(entry.getItemId(), entry.getBarcode(), String.valueOf(quantity));
        }
    }

    /**
     * Upper-cases the bank names and selects the default bank; a default that is not in the list
     * gives index -1.
     */
    private void fillSpinner(List<String> list, PowerSpinnerView view, String selected) {
        loadLinkedValue(selected);
        List<String> upperItems = list.stream().map(String::toUpperCase).collect(Collectors.toList());
        int indexOf = upperItems.indexOf(selected.toUpperCase());
        view.setItems(upperItems);
        view.selectItemByIndex(indexOf);
    }

    private static Boolean onSalesOrderItemSyncFailed(Response response) {
        Timber.e("syncSalesOrderItems: error: %s", ApiErrors.parse(response).getMessage());
        return Boolean.FALSE;
    }

    // Applies the quantity difference of every item whose quantity changed in the edit
    private void updateChangedStock() {
        for (BillItem newItem : newStocks) {
            for (BillItem oldItem : oldStocks) {
                // Lines pair on item id and barcode, and Objects.equals lets two null barcodes
                // match. An old line that matches twice is adjusted twice.
                if (newItem.getItemId().equals(oldItem.getItemId())
                        && Objects.equals(newItem.getBarcode(), oldItem.getBarcode())) {
                    int newQuantity = newItem.getQuantity();
                    int oldQuantity = oldItem.getQuantity();
                    // Example: 3 packs before and 1 after, with a pack size of 12, give 2 * 12 =
                    // 24 pieces back to stock. Equal quantities change nothing.
                    if (newQuantity < oldQuantity) {
                        int difference = oldQuantity - newQuantity;
                        if (newItem.getUnitType() == 1) {
                            difference *= newItem.getPackQty();
                        }
                        adjustStock(newItem.getItemId(), newItem.getBarcode(), String.valueOf(difference));
                        continue;
                    }
                    if (newQuantity > oldQuantity) {
                        int difference = newQuantity - oldQuantity;
                        if (newItem.getUnitType() == 1) {
                            difference *= newItem.getPackQty();
                        }
                        saveSalesField(newItem.getItemId(), newItem.getBarcode(), String.valueOf(difference));
                    }
                }
            }
        }
    }

    private static void logDefaultBankError(Throwable error) {
        Timber.e(error, "getDefaultBank: error: ");
    }

    private Boolean handleSalesOrderItemsResponse(Response response) {
        return ResultHandler.handle(response, result -> saveSalesOrderItems(result),
                result -> onSalesOrderItemSyncFailed(result));
    }

    /**
     * For each rate row of the item, passes the item id, the line's quantity, its sale rate and
     * the row's purchase rate to updateDiscountAmounts.
     */
    private void updateItemRates(String itemCode, String s1, String s2) {
        Cursor cursor = billRepository.getItemRates(itemCode);
        if (cursor != null) {
            String[] itemCodes = new String[cursor.getCount()];
            String[] purchaseRates = new String[cursor.getCount()];
            String[] rates = new String[cursor.getCount()];
            int i = 0;
            while (cursor.moveToNext()) {
                itemCodes[i] = itemCode;
                purchaseRates[i] = cursor.getString(cursor.getColumnIndex("ITEM_PURCHASE_RATE"));
                rates[i] = cursor.getString(cursor.getColumnIndex("RATE"));
                updateDiscountAmounts(itemCodes[i], s1, s2, purchaseRates[i]);
                i++;
            }
        }
    }

    private Boolean prepareSalesOrderForShare(com.dorvavia.android.transz.salesorder.SalesOrder salesOrder) {
        String prefix = billRepository.helper.getBillPrefix();
        if (prefs.getBoolean("ENABLE_BILL_PREFIX", false)) {
            salesOrder.setBillNo(prefix + salesOrder.getBillNo());
        }
        this.salesOrder = salesOrder;
        return Boolean.TRUE;
    }

    /**
     * Outside the Arabic A4 format nothing follows this sync. Inside it, bankFlow downloads and
     * prints the server's PDF, and hasRateChanged downloads it without printing.
     */
    private void onSalesOrderItemsSynced(Boolean success) {
        Timber.d("syncSalesOrderItems: status: %b", success);
        if (prefs.getBoolean("A4_ARABIC_FORMAT", false)) {
            if (bankFlow) {
                fetchRemoteDocument(billNumber);
            } else if (hasRateChanged) {
                downloadBillPdf(billNumber);
            }
        }
    }

    private LinearLayout amountDiscountLayout;
    private TextView customerNameView2;

    // The bill view's customer lines, cleared before the bill's items are read again.
    private void clearCustomerViews() {
        customerNameView.setText("");
        gstNoView.setText("");
    }

    // The bill view's balance and paid lines, cleared before the bill's items are read again.
    private void clearBalanceViews() {
        balanceAmountView.setText("");
        paidAmountView.setText("");
    }

    /**
     * Reads the bill's lines and, for each with an item id, updates the item's sold quantity and
     * its margin rows; lines typed by name have no stock and are skipped.
     */
    private void loadSalesOrderItems() {
        clearCustomerViews();
        clearBalanceViews();
        Cursor cursor = billRepository.getBillItemsOrdered(billId);
        if (cursor.getCount() > 0) {
            taxAmounts = new String[cursor.getCount()];
            billItemNames = new String[cursor.getCount()];
            discountValues = new String[cursor.getCount()];
            discountNames = new String[cursor.getCount()];
            amounts = new String[cursor.getCount()];
            billQuantities = new String[cursor.getCount()];
            billAutoItemIds = new String[cursor.getCount()];
            billDiscounts = new String[cursor.getCount()];
            itemIds = new String[cursor.getCount()];
            extraRows = new String[cursor.getCount()];
            int index = 0;
            while (cursor.moveToNext()) {
                taxAmounts[index] = cursor.getString(cursor.getColumnIndex("TAX_AMOUNT"));
                itemIds[index] = cursor.getString(cursor.getColumnIndex("ITEM_ID"));
                discountValues[index] = cursor.getString(cursor.getColumnIndex("RATE"));
                discountNames[index] = cursor.getString(cursor.getColumnIndex("QUANTITY"));
                amounts[index] = cursor.getString(cursor.getColumnIndex("TOTAL"));
                billQuantities[index] = cursor.getString(cursor.getColumnIndex("BILL_TOTQ"));
                billAutoItemIds[index] = cursor.getString(cursor.getColumnIndex("BILL_AUTO_ITEM_ID"));
                extraRows[index] = cursor.getString(cursor.getColumnIndex("BARCODE"));
                Timber.d("updatingStockTable: itemId: %s", itemIds[index]);

                // The index still advances on a skipped line, so the arrays stay aligned with the
                // cursor rows.
                if (itemIds[index] == null || itemIds[index].isEmpty() || itemIds[index].equals("")) {
                    index++;
                    continue;
                }
                Timber.d("updatingStockTable: itemId: %s", itemIds[index]);
                updateItemStock(itemIds[index], extraRows[index], discountNames[index], discountValues[index]);
                updateItemRates(itemIds[index], discountNames[index], discountValues[index]);
                index++;
            }
            cursor.close();
        }
    }

    /**
     * Looks the order lines up by billId for generateInvoicePdf.
     */
    private List getOrderItems(Boolean show) {
        return billRepository.reportStore.getSalesOrderItems(billId);
    }

    private void onSyncItemsError(AlertDialog dialog, Throwable error) {
        Timber.e(error, "syncSalesOrderItems: error: ");
        if (prefs.getBoolean("A4_ARABIC_FORMAT", false))
        {
            dialog.dismiss();
            back();
        }
    }

    private void updateItemStock(String itemId, String barcode, String quantity, String rate) {
        // The line's quantity before the edit (none for a line added in it), paired as
        // updateChangedStock pairs them.
        int oldQuantity = 0;
        for (BillItem old : oldStocks) {
            if (old.getItemId().equals(itemId) && Objects.equals(old.getBarcode(), barcode)) {
                oldQuantity += old.getQuantity();
            }
        }
        // Every sold-quantity row of the item gets the same change.
        Cursor cursor = billRepository.getItemSoldQty(itemId);
        if (cursor != null) {
            String[] soldQty = new String[cursor.getCount()];
            int index = 0;
            while (cursor.moveToNext()) {
                soldQty[index] = cursor.getString(cursor.getColumnIndex("ITEM_SOLED_QTY"));
                // The sold quantity changes by the edit's difference, with a null stored value
                // counted as 0. For example, quantity "1" on a line that held 3 and
                // ITEM_SOLED_QTY "5" write "3". Both must be integer text, because
                // Integer.parseInt throws NumberFormatException on "2.5" or "".
                int newQty = Integer.parseInt(quantity) - oldQuantity + (soldQty[index] != null ? Integer.parseInt(soldQty[index]) : 0);
                billRepository.updateItemSoldQty(itemId, String.valueOf(newQty), rate);
                index++;
            }
            cursor.close();
        }
    }

    /**
     * Keeps the lines for the PDF, then prints it when bankFlow is set and shares it otherwise;
     * the file is named after billId.
     */
    private void saveOrderItems(List orders) {
        orderItems = orders;
        if (bankFlow) {
            printPdf(billId, new PrintDetail(company, customer, salesOrder, orderItems));
        } else {
            displayPdf(billId, new PrintDetail(company, customer, salesOrder, orderItems));
        }
    }

    private SingleSource<? extends Response> createSyncRequest(List orders) {
        return apiClient.createSalesOrders(authHeader, new Request<>(orders));
    }

    /**
     * openFileOutput writes into the same files directory that printPdf and onPdfSaved build their
     * paths from, replacing any earlier file of that name.
     */
    private boolean writeBytesToFile(ResponseBody source, String fileName) throws Exception {
        try (FileOutputStream fos = openFileOutput(fileName, Context.MODE_PRIVATE)) {
            fos.write(source.bytes());
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    private static void logShowError(Throwable error) {
        Timber.e(error, "show: error: ");
    }

    private Boolean saveSalesOrders(Response result) {
        Boolean success = false;

        for (com.dorvavia.android.transz.sales.SalesOrder order : (List<com.dorvavia.android.transz.sales.SalesOrder>) ((ApiResponse) result.body()).getData()) {
            order.setCustomerUUID(billRepository.getCustomerUuid(order.getCustomerServerId(), order.getCustomerName()));
            success = billRepository.updateBillServerId(order);
        }

        return success;
    }

    /**
     * Returns count spaces; a zero or negative count gives an empty string.
     */
    private String padding(int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append(" ");
        }
        return builder.toString();
    }

    /**
     * Keeps the resolved bank id unless the method is "Cash", which always leaves bankId null.
     */
    private void setBankId(String bankId) {
        this.bankId = paymentMethod.equals("Cash") ? null : bankId;
    }

    private static Boolean onSalesOrdersError(Response result) {
        Timber.e("syncSalesOrders: error: %s", ApiErrors.parse(result).getMessage());
        return false;
    }

    /**
     * Shows the amount field and recomputes the discounted total on every edit; the subtotal view
     * must hold a number.
     */
    private void showAmountDiscountInput() {
        discountInputRow.setVisibility(View.GONE);
        amountDiscountLayout.setVisibility(View.VISIBLE);
        discountAmountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Timber.d("beforeTextChanged: ");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Timber.d("onTextChanged: ");
                if (discountAmountInput.getText().toString().isEmpty()) {
                    if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        discountAmountInput.setError(getString(R.string.EnterDiscount_E));
                        return;
                    } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                        discountAmountInput.setError(getString(R.string.EnterDiscount_A));
                        return;
                    }
                    return;
                }
                // Example: subtotal 200 and discount 20 show "180.0" in the discounted total,
                // balance and remaining-balance views. A discount equal to the subtotal is
                // accepted and gives 0.0.
                Float discountAmount = Float.valueOf(discountAmountInput.getText().toString());
                Float subtotal = Float.valueOf(subtotalView.getText().toString());
                if (discountAmount > subtotal) {
                    if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        discountAmountInput.setError(getString(R.string.EnterCorrectDiscountValue_E));
                        return;
                    } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                        discountAmountInput.setError(getString(R.string.EnterCorrectDiscountValue_A));
                        return;
                    }
                    return;
                }
                Float afterDiscount = subtotal - discountAmount;
                String result = String.valueOf(afterDiscount);
                discountedTotalView.setText(result);
                balanceView.setText(result);
                amountPaidView.setText(result);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private static void logBankIdError(Throwable error) {
        Timber.e(error, "getSelectedBankId: error: ");
    }

    private Boolean handleSalesOrdersResponse(Response result) {
        return ResultHandler.handle(
                result,
                response -> this.saveSalesOrders(response),
                response -> onSalesOrdersError(response));
    }

    /**
     * Shows the percent field; on every edit values over 100 are refused and otherwise (100 - p)
     * percent of the subtotal is shown, for example 10 on 200 gives 180.0.
     */
    private void showPercentDiscountInput(String discountPercent) {
        discountInputRow.setVisibility(View.VISIBLE);
        amountDiscountLayout.setVisibility(View.GONE);
        discountPercentField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Timber.d("beforeTextChanged: ");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Timber.d("onTextChanged: ");

                if (discountPercentField.getText().toString().isEmpty()) {
                    if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        discountPercentField.setError(getString(R.string.EnterDiscount_E));
                        return;
                    }
                    if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                        discountPercentField.setError(getString(R.string.EnterDiscount_A));
                        return;
                    }
                } else {
                    float discountPercent = Float.parseFloat(discountPercentField.getText().toString());
                    float subtotal = Float.parseFloat(subtotalView.getText().toString());
                    if (discountPercent > 100) {
                        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                            discountPercentField.setError(getString(R.string.EnterCorrectDiscountValue_E));
                            return;
                        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                            discountPercentField.setError(getString(R.string.EnterCorrectDiscountValue_A));
                            return;
                        }
                        return;
                    }

                    double afterDiscount = ((double) (100 - discountPercent)) * subtotal / 100;

                    String result = String.valueOf(afterDiscount);

                    discountedTotalView.setText(result);
                    balanceView.setText(result);
                    amountPaidView.setText(result);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Builds the API client from the user's URL plus "/api/" when one is set, and returns the
     * user's id, which becomes barcodeSaleId.
     */
    private String initApiForUser(User user) {
        if (user.getUrl() != null && !user.getUrl().isEmpty()) {
            apiClient = ApiClient.createMobileUserApi(user.getUrl() + "/api/");
        }
        return user.getId().toString();
    }

    private static void logSyncStatus(Boolean status) {
        Timber.d("syncSalesOrders: status: %b", status);
    }

    // Text views for various displays in the app.
    private TextView paymentModeView;
    private TextView closingBalanceLabel;
    private TextView balanceLabelView;
    // Input fields for discount amount and discount percentage.

    // Dialog butto ns and layou;
    // Data for printing and API client.

    // Radio buttons and unt and cash/;
    // Payment mode, flag set while the payment dialog is shown, and auth header prefix.

    @SuppressLint("ClickableViewAccessibility")
    private void showPaymentDialog(String customerId, String shopId) {
        // Builds and shows the payment dialog: finds its views, sets the cash mode and the
        // language texts, attaches the amount watchers and wires every button to its handler. busy
        // is set first, so back presses are ignored from here on.
        busy = true;
        @SuppressLint("InflateParams") View dialogView = LayoutInflater.from(this).inflate(R.layout.add_sales_pay_dialog, null);
        CardView progressCard = dialogView.findViewById(R.id.progress_card);
        customerNameView2 = dialogView.findViewById(R.id.etnettotal_new);
        discountInputRow = dialogView.findViewById(R.id.llPer);
        amountDiscountLayout = dialogView.findViewById(R.id.llAmount);
        discountGroup = dialogView.findViewById(R.id.rgDiscount);
        cashRadio = dialogView.findViewById(R.id.radioDiscount);
        amountRadio2 = dialogView.findViewById(R.id.radioAmount);
        balanceValueLabel = dialogView.findViewById(R.id.txtDiscountPer);
        discountPercentField = dialogView.findViewById(R.id.etDiscountValuePer);
        discountView = dialogView.findViewById(R.id.txtDiscount);
        grossLabel = dialogView.findViewById(R.id.txtTotal);
        subtotalView = dialogView.findViewById(R.id.txtTotalValue);
        grandTotalView2 = dialogView.findViewById(R.id.txtGrandTotal);
        discountAmountInput = dialogView.findViewById(R.id.etDiscountValue);
        discountedTotalView = dialogView.findViewById(R.id.etGrandTotal);
        applyButton = dialogView.findViewById(R.id.byPay);
        cancelButton2 = dialogView.findViewById(R.id.btCancel);
        goBackButton = dialogView.findViewById(R.id.btGoBack);
        cashPayButton = dialogView.findViewById(R.id.btSave);
        editButton = dialogView.findViewById(R.id.edit_btn);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        Button btClose = dialogView.findViewById(R.id.btClose);

        Button btnSave = dialogView.findViewById(R.id.btn_save);
        Button btnShare = dialogView.findViewById(R.id.btn_share);

        // فقط للـ POS
        if (activityType.equals("pos")) {
            cashPayButton.setEnabled(false);
            btnSave.setVisibility(View.VISIBLE);
            btnShare.setVisibility(View.VISIBLE);
        } else {
            btnSave.setVisibility(View.GONE);
            btnShare.setVisibility(View.GONE);
        }

        btnShare.setEnabled(false);

        cancelButton2.setVisibility(View.GONE);

        PowerSpinnerView powerSpinnerView = dialogView.findViewById(R.id.payment_mode_spinner);
        PowerSpinnerView bankSpinner = dialogView.findViewById(R.id.bank_spinner);
        MaterialCardView bankSpinnerLayout = dialogView.findViewById(R.id.bank_spinner_layout);
        LinearLayout cashAmountLayout = dialogView.findViewById(R.id.cash_amount_layout);
        MaterialTextView cashAmountLabel = dialogView.findViewById(R.id.cash_amount_label);
        MaterialTextView cashAmountValue = dialogView.findViewById(R.id.cash_amount_value);
        TextInputLayout bankAmountInputLayout = dialogView.findViewById(R.id.bank_amount_input_layout);
        TextInputEditText bankAmountInputField = dialogView.findViewById(R.id.bank_amount_input_field);
        LinearLayout totalAmountLayout = dialogView.findViewById(R.id.total_amount_layout);
        LinearLayout balanceAmountLayout = dialogView.findViewById(R.id.balance_amount_layout);
        MaterialTextView errorText = dialogView.findViewById(R.id.error_text);

        powerSpinnerView.setItems(getPaymentMethods());
        amountLayout = dialogView.findViewById(R.id.txtInputPaidAmount);
        amountInput = dialogView.findViewById(R.id.etPaidAmount);
        paymentModeView = dialogView.findViewById(R.id.txtPaymentMode);
        creditRadio = dialogView.findViewById(R.id.rbPartial);
        amountRadio = dialogView.findViewById(R.id.rbFull);
        balanceLabelView = dialogView.findViewById(R.id.text_Balance);
        balanceView = dialogView.findViewById(R.id.txt_T_Amount);
        discountTypeGroup = dialogView.findViewById(R.id.rbGru);
        amountPaidView = dialogView.findViewById(R.id.txtBalanceAmount);
        dueLabel = dialogView.findViewById(R.id.tv_tAmount);
        closingBalanceLabel = dialogView.findViewById(R.id.tv_GTotal);
        netAmountView = dialogView.findViewById(R.id.txt_T_Total);

        // The credit option is hidden whenever the lookup returns a cursor, even an empty one, and
        // shown when it returns null.
        Cursor cursor = billRepository.getCustomerBillCursor(customerId, shopId);
        if (cursor != null) {
            creditRadio.setVisibility(View.GONE);
            cursor.close();
        } else {
            creditRadio.setVisibility(View.VISIBLE);
        }
        // The dialog always opens in cash mode.
        amountRadio.setChecked(true);
        paymentMode = "cash";

        // The listener's old index, old item, new index and new item fill applyPaymentMethod's
        // last four parameters, so the method acts on the newly selected item.
        powerSpinnerView.setOnSpinnerItemSelectedListener((OnSpinnerItemSelectedListener<String>) (oldIndex, oldItem, newIndex, newItem) ->
                applyPaymentMethod(errorText, bankAmountInputField, cashAmountValue, totalAmountLayout,
                        bankSpinner, cashAmountLayout, cashAmountLabel, balanceAmountLayout,
                        bankSpinnerLayout, bankAmountInputLayout, oldIndex, oldItem, newIndex, newItem));

        bankSpinner.setOnSpinnerItemSelectedListener((OnSpinnerItemSelectedListener<String>) (i, i1, i2, s1) ->
                hideAndUpdate(errorText, i, i1, i2, s1));

        bankAmountInputField.setOnTouchListener((v, event) ->
                handleAmountFocus(bankAmountInputLayout, bankAmountInputField, v, event));
        amountInput.setOnTouchListener((v, event) ->
                handleDiscountTouch(bankAmountInputField, v, event));

        // All amount views start at the bill total shown on the main screen.
        customerNameView2.setText(totalAmountView.getText().toString());
        subtotalView.setText(totalAmountView.getText().toString());
        discountedTotalView.setText(totalAmountView.getText().toString());
        balanceView.setText(totalAmountView.getText().toString());
        cashAmountValue.setText(totalAmountView.getText().toString());
        amountPaidView.setText(balanceView.getText().toString());

        amountInput.setOnKeyListener((v, keyCode, event) -> onDeleteKey(v, keyCode, event));

        if (prefs.getString("LANGUAGE","").equals("ENGLISH")) {
            cashRadio.setText(R.string.perEnglish);
            amountRadio2.setText(R.string.AmountEnglish);
            dueLabel.setText(R.string.TotalEnglish);
            closingBalanceLabel.setText(R.string.Grand_Total_English);
            applyButton.setText(R.string.ApplyEnglish);
            paymentModeView.setText(R.string.PaymentModeEnglish);
            amountRadio.setText("Cash");
            creditRadio.setText("Credit");
            netAmountView.setText(R.string.NetAmountEnglish);
            amountInput.setHint(R.string.PaidAmountEnglish);
            balanceLabelView.setText(R.string.BalanceAmountEnglish);
            cancelButton2.setText(R.string.CancelEnglish);
            goBackButton.setText(R.string.GoBackEnglish);
            // A POS bill in English shows Print instead of Next and never offers credit.
            if (activityType!=null&&activityType.equals("pos")){
                cashPayButton.setText("Print");
                creditRadio.setVisibility(View.GONE);
            }
            else cashPayButton.setText("Next");
            amountRadio.setChecked(true);
            paymentMode = "cash";
            powerSpinnerView.selectItemByIndex(0);
            dialogBuilder.setTitle("Pay");
            balanceValueLabel.setText(R.string.Discount_inEnglish);
            discountView.setText(R.string.Discount_in_AmountEnglish);
        } else if (prefs.getString("LANGUAGE","").equals("ARABIC")) {
            cashRadio.setText(R.string.perArabic);
            amountRadio2.setText(R.string.AmountArabic);
            dueLabel.setText(R.string.TotalArabic);
            closingBalanceLabel.setText(R.string.Grand_Total_Arabic);
            applyButton.setText(R.string.ApplyArabic);
            paymentModeView.setText(R.string.PaymentModeArabic);
            amountRadio.setText(R.string.FullPaymentArabic);
            creditRadio.setText(R.string.PartialPaymentArabic);
            netAmountView.setText(R.string.NetAmountArabic);
            amountInput.setHint(R.string.PaidAmountArabic);
            balanceLabelView.setText(R.string.BalanceAmountArabic);
            cancelButton2.setText(R.string.CancelArabic);
            goBackButton.setText(R.string.GoBackArabic);
            cashPayButton.setText(R.string.NextArabic);
            dialogBuilder.setTitle(R.string.AddDiscountArabic);
            balanceValueLabel.setText(R.string.Discount_inArabic);
            discountView.setText(R.string.Discount_in_AmountArabic);
        }

        discountGroup.setOnCheckedChangeListener((group, checkedId) -> onDiscountTypeChanged(group, checkedId));
        applyButton.setOnClickListener(this::applyDiscount);

        // Paid-amount watcher: an amount above the net balance shows an error and resets the
        // remaining balance to "0"; otherwise it shows net less cash less bank, rounded up to two
        // decimals. Example: 115 with 60 cash and 20 bank shows "35.00".
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @SuppressLint("SetTextI18n")
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable etText = amountInput.getText();
                Objects.requireNonNull(etText);
                String paidStr = etText.toString().trim();
                float paid = paidStr.isEmpty() ? 0 : Float.parseFloat(paidStr);
                if (paid > 0) {
                    float netBalance = Float.parseFloat(balanceView.getText().toString().trim());
                    if (paid > netBalance) {
                        if (prefs.getString("LANGUAGE","").equals("ENGLISH")) {
                            amountLayout.setError("Paid amount should less than Net amount");
                        } else if (prefs.getString("LANGUAGE","").equals("ARABIC")) {
                            amountInput.setError(" من المبلغ الصافي المبلغ المدفوع يجب أن يكون أقل ");
                        } else {
                            // With a language other than English or Arabic an amount above the
                            // balance is ignored.
                            return;
                        }
                        amountPaidView.setText("0");
                    } else {
                        amountLayout.setErrorEnabled(false);
                        Editable bankEtText = bankAmountInputField.getText();
                        Objects.requireNonNull(bankEtText);
                        String bankPaidStr = bankEtText.toString().trim();
                        float bankPaid = bankPaidStr.isEmpty() ? 0 : Float.parseFloat(bankPaidStr);
                        float balance = netBalance - paid - bankPaid;
                        String.valueOf(balance);
                        DecimalFormat format = new DecimalFormat("#.00");
                        format.setRoundingMode(RoundingMode.CEILING);
                        amountPaidView.setText(format.format(balance));
                    }
                } else {
                    cashAmountValue.setText(totalAmountView.getText().toString());
                    amountPaidView.setText(totalAmountView.getText().toString());
                }
            }
            @Override public void afterTextChanged(Editable s) { }
        });

        // Bank-amount watcher: the same checks as the paid-amount one, and in cash mode it also
        // copies the remaining balance into the cash view.
        bankAmountInputField.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @SuppressLint("SetTextI18n")
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                TextInputEditText othEtText = bankAmountInputField;
                Editable bankEtText = othEtText.getText();
                Objects.requireNonNull(bankEtText);
                String bankPaidStr = bankEtText.toString().trim();
                float bankPaid = bankPaidStr.isEmpty() ? 0 : Float.parseFloat(bankPaidStr);
                if (bankPaid > 0) {
                    float netBalance = Float.parseFloat(balanceView.getText().toString().trim());
                    if (bankPaid > netBalance) {
                        if (prefs.getString("LANGUAGE","").equals("ENGLISH")) {
                            bankAmountInputLayout.setError("Paid amount should less than Net amount");
                        } else if (prefs.getString("LANGUAGE","").equals("ARABIC")) {
                            othEtText.setError(" من المبلغ الصافي المبلغ المدفوع يجب أن يكون أقل ");
                        } else {
                            return;
                        }
                        amountPaidView.setText("0");
                    } else {
                        bankAmountInputLayout.setErrorEnabled(false);
                        Editable etText = amountInput.getText();
                        Objects.requireNonNull(etText);
                        String paidStr = etText.toString().trim();
                        float paid = paidStr.isEmpty() ? 0 : Float.parseFloat(paidStr);
                        Float balance = netBalance - bankPaid - paid;
                        DecimalFormat format = new DecimalFormat("#.00");
                        format.setRoundingMode(RoundingMode.CEILING);
                        amountPaidView.setText(format.format(balance));
                        if (paymentMode.equals("cash")) {
                            cashAmountValue.setText(format.format(balance));
                        }
                    }
                } else {
                    cashAmountValue.setText(totalAmountView.getText().toString());
                    amountPaidView.setText(totalAmountView.getText().toString());
                }
            }
            @Override public void afterTextChanged(Editable s) { }
        });

        // Payment-type radio changes go to EditSalesBillCheckedListener, which receives the
        // controls to show and hide.
        discountTypeGroup.setOnCheckedChangeListener(new EditSalesBillCheckedListener(this, cashAmountLayout, totalAmountLayout,
                bankAmountInputField, bankAmountInputLayout, balanceAmountLayout,
                bankSpinner, bankSpinnerLayout, powerSpinnerView));

        dialogBuilder.setView(dialogView).setCancelable(false);
        AlertDialog dialog = dialogBuilder.create();
        dialog.setCancelable(false);
        dialog.show();

        // The banks load only after the dialog is on screen.
        loadBanks(bankSpinner);

        dialog.setOnKeyListener(this::onDialogKey);

        btClose.setOnClickListener(v -> clearAndDismiss(dialog, v));

        // Next or Print runs handleSavePayment; the POS save and share buttons run
        // handlePosPayment and validatePayment.
        cashPayButton.setOnClickListener(v ->
                handleSavePayment(cashAmountValue, bankAmountInputField, errorText, bankAmountInputLayout, dialog, v));

        btnSave.setOnClickListener(v ->
                handlePosPayment(progressCard, cashAmountValue, bankAmountInputField,
                        errorText, bankAmountInputLayout, dialog, btClose, btnShare, v));

        btnShare.setOnClickListener(v ->
                validatePayment(cashAmountValue, bankAmountInputField, errorText, bankAmountInputLayout, v));

        editButton.setOnClickListener(v -> onCancelClicked(v));

        goBackButton.setOnClickListener(v -> dismissDialog2(dialog, v));

        cancelButton2.setOnClickListener(v -> resetAmountAndDismiss(dialog, v));
    }

    private void setReferenceId(String referenceId) {
        barcodeSaleId = referenceId;
    }

    private void handleSyncError(AlertDialog dialog, Throwable throwable) {
        Timber.e(throwable, "syncSalesOrders: error: ");
        if (prefs.getBoolean("A4_ARABIC_FORMAT", false)) {
            dialog.dismiss();
            back();
        }

    }

    /**
     * Writes one line's margin row; the parameters carry the item id, quantity, sale rate and
     * purchase rate. A zero purchase rate writes "0" for it and for the total; otherwise the total
     * is (rate - purchase rate) * quantity when the rate is higher, else 0.0. Example: rate 15,
     * purchase 10 and quantity 3 write "15.0".
     */
    private void updateDiscountAmounts(String billNo, String totalQty, String discountAmount, String discountPercent) {
        float discountPercentValue;
        float discountAmountValue;
        // A null, empty or single-space value counts as 0; the quantity has no such guard and must
        // parse.
        discountPercentValue = (discountPercent == null || discountPercent.isEmpty() || discountPercent .equals(" ")) ? 0
                : Float.parseFloat(discountPercent);
        discountAmountValue = (discountAmount == null || discountAmount.isEmpty() || discountAmount.equals(" ")) ? 0
                : Float.parseFloat(discountAmount);
        float quantityValue = Float.parseFloat(totalQty);
        if (discountPercentValue == 0) {
            billRepository.updateBillItemSales(billId, billNo, "0", discountAmount, totalQty, "0");
        } else {
            String discountTotal;
            if (discountAmountValue>discountPercentValue)
            {
                discountTotal = String.valueOf((discountAmountValue - discountPercentValue) * quantityValue);
            }
            else  discountTotal = String.valueOf(0.0F);

            billRepository.updateBillItemSales(billId, billNo, discountPercent, discountAmount, totalQty, discountTotal);
        }
    }

    private static void logUserDetailsError(Throwable throwable) {
        Timber.e(throwable, "getUserDetails: error: ");
    }

    private Single<? extends Response> requestSalesData(List posDataList) {
        return apiClient.createTaxes(authHeader, new Request<>(posDataList));
    }

    private Single<? extends Response> postUnits(List data) {
        return apiClient.createUnits(authHeader, new Request<>(data));
    }

    /**
     * Used when the bill is cancelled: walks its lines and deletes each line row by its auto id
     * and, on every pass, the bill's details row; with no lines nothing is deleted.
     */
    private void loadBillItems(String billNo) {
        Cursor cursor = billRepository.getBillItemsByBillNo2(billNo);
        if (cursor.getCount() > 0) {
            billItems.clear();
            int index = 0;
            taxAmounts = new String[cursor.getCount()];
            billItemNames = new String[cursor.getCount()];
            discountValues = new String[cursor.getCount()];
            discountNames = new String[cursor.getCount()];
            amounts = new String[cursor.getCount()];
            billQuantities = new String[cursor.getCount()];
            billAutoItemIds = new String[cursor.getCount()];
            billDiscounts = new String[cursor.getCount()];
            itemIds = new String[cursor.getCount()];

            while (cursor.moveToNext()) {
                taxAmounts[index] = cursor.getString(cursor.getColumnIndex("TAX_AMOUNT"));
                discountValues[index] = cursor.getString(5);
                discountNames[index] = cursor.getString(cursor.getColumnIndex("QUANTITY"));
                amounts[index] = cursor.getString(cursor.getColumnIndex("TOTAL"));
                billQuantities[index] = cursor.getString(cursor.getColumnIndex("BILL_TOTQ"));
                billAutoItemIds[index] = cursor.getString(cursor.getColumnIndex("BILL_AUTO_ITEM_ID"));
                itemIds[index] = cursor.getString(cursor.getColumnIndex("ITEM_ID"));

                if (itemIds[index] != null && !itemIds[index].isEmpty() && !itemIds[index].equals("")) {
                    Cursor itemCursor = billRepository.getItemCursorById(itemIds[index]);
                    if (itemCursor != null) {
                        itemCursor.moveToNext();
                        // billType is overwritten with each line's item name or typed name, so the
                        // last line's name remains.
                        billType = itemCursor.getString(itemCursor.getColumnIndex("NAME"));
                    }
                } else {
                    billType = cursor.getString(cursor.getColumnIndex("BILL_ITEM_OTHER_NAME"));
                }
                billRepository.deleteBillItem(billAutoItemIds[index]);
                billRepository.deleteBillDetails(billId);
                index++;
            }
        }
    }

    // Helper method to write file.
    private static Boolean writeFile(TemplatePrinter tp, String filePath, PrintDetail printDetail, ImageByte stampBitmap) throws IOException {
        // A FileNotFoundException returns false; any other IOException propagates to the Rx error
        // handler.
        try {
            tp.printDetail(filePath, printDetail, stampBitmap);
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    private TextView grandTotalView2;


    private String[] prod_category;
    private String[] prod_units;
    private TextView billDateView;
    private String[] prod_name;
    private String[] qty2;
    private String[] Amount;
    /**
     * Database access opened in onCreate; all bill, stock, bank, company, user and sync data goes
     * through it.
     */
    private DatabaseManager billRepository;
    private String[] bill_prod_id;
    private String[] amount1;
    private String[] qty1;
    private TextView balanceAmountView;
    private TextView totalAmountView;
    private String[] amount2;
    private String[] totol;
    private int counter;
    private String[] taxArray;
    private String[] ref_bill_id;
    private RelativeLayout balanceLayout;
    private String[] overall_bill_id;
    /**
     * dd-MM-yyyy, the printed and displayed form of a bill date.
     */
    private SimpleDateFormat displayDateFormat;
    private String[] bill_id;
    private String customer_tax;
    private RadioButton radioButton;
    private String[] summary;
    /**
     * Rows of the bill list and the narrow prints, one map per line with the keys bill_id, item,
     * qty, rate, total, tax and sl_no.
     */
    private ArrayList<HashMap<String, String>> billItems;
    private ListView englishList;
    private ListView arabicList;
    /**
     * Encrypted preferences holding the language, print-format flags, template, auth token and
     * account type.
     */
    private SharedPreferences prefs;
    private TextView tv_item_tt;
    /**
     * yyyy-MM-dd, the form bill dates are stored in.
     */
    private SimpleDateFormat inputDateFormat;
    private String extraText;
    private String customer_type;
    private String customerName;
    private String customerGstType;
    private String[] prod_tax;
    private TextView customerNameView;
    private final int[] firstPosition = {0};
    private final int[] currentPage = {0};
    private final int[] lastPosition = {0};
    private String billLineFour = "";
    private final Scheduler backgroundScheduler = Schedulers.io();

    /**
     * Updates each returned tax locally; returns the last result, or false for an empty list.
     */
    private Boolean storeTaxes(Response response, Response result) {
        boolean saved = false;
        for (Tax tax : (List<Tax>) ((ApiResponse) response.body()).getData()) {
            saved = billRepository.updateTax(tax);
        }
        return saved;
    }

    /**
     * Same download as downloadBillPdf, but subscribed on backgroundScheduler; onPdfSaved prints
     * it only when bankFlow is set.
     */
    private void fetchRemoteDocument(String key) {
        disposables.add(Observable.just(billRepository.reportStore.getServerBillId(key)).subscribeOn(backgroundScheduler).firstOrError()
                .flatMap(remoteId -> requestPdfDownload(remoteId)).observeOn(Schedulers.computation()).map(responseBody -> savePdf(responseBody))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(saved -> onPdfSaved(saved), error -> onDownloadPdfError(error)));
    }

    /**
     * Prints the PDF whether or not writeFile reported success.
     */
    private void onPdfCreatedForPrint(String templateName, String pdfFilePath, Boolean created) {
        Timber.d("onClick: pdf created: %b", created);
        printDocument(templateName, pdfFilePath, new File(pdfFilePath));
    }

    private static Boolean onTaxSyncFailed(Response response) {
        Timber.e("syncTaxes: error: %s", ApiErrors.parse(response).getMessage());
        return Boolean.FALSE;
    }

    /**
     * Builds the bill's PDF into a temporary file and moves it to billId.pdf: the order is loaded
     * and prefixed, its lines loaded by billId, printDetail and images built, then the PDF
     * rendered and copied; the buttons and progress card are updated on the main thread.
     */
    private void generateInvoicePdf(String fileName, Button firstButton, Button secondButton, CardView cardView) {
        TemplatePrinter templatePrinter = TemplateFactory.createTemplate(prefs.getString("A4_TEMPLATE", "A4_TEMPLATE_ONE"));
        String pdfName = fileName + ".pdf";
        String tempName = fileName + "-TEMP.pdf";
        String pdfFilePath = getFilesDir().getAbsolutePath() + "/" + pdfName;
        String tempFilePath = getFilesDir().getAbsolutePath() + "/" + tempName;
        // The steps must stay in this order: buildPrintImages sets printDetail, which
        // createPdfFile reads in the next step on the same thread.
        disposables.add(Observable.just(billRepository.reportStore.getSalesOrder(billId)).subscribeOn(Schedulers.io()).map(order -> prepareSalesOrder(order))
                .map(ready -> getOrderItems(ready))
                .observeOn(Schedulers.computation()).map(items -> buildPrintImages(pdfFilePath, items))
                .map(detail -> createPdfFile(templatePrinter, tempFilePath, pdfFilePath, detail)).observeOn(AndroidSchedulers.mainThread())
                .subscribe(created -> onPdfCreated(cardView, firstButton, secondButton, created), error -> onPrintPdfError(error)));
    }

    private static void onPrintPdfError(Throwable error) {
        Timber.e(error, "onClick: error: ");
    }

    /**
     * Routes the tax response to storeTaxes or onTaxSyncFailed.
     */
    private Boolean handleTaxSyncResponse(Response response) {
        return ResultHandler.handle(response, result -> storeTaxes(response, result), failed -> onTaxSyncFailed(failed));
    }

    /**
     * Reads the default bank name, then fillSpinner selects it in the loaded list.
     */
    private void loadDefaultSelection(List<String> list, PowerSpinnerView spinner) {
        disposables.add(Observable.just(billRepository.getDefaultBankName()).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> fillSpinner(list, spinner, value), error -> logDefaultBankError(error)));
    }

    private void onSpinnerItemsLoaded(PowerSpinnerView spinner, List list) {
        loadDefaultSelection(list, spinner);
    }

    private static void onTaxSyncResult(Boolean status) {
        Timber.d("syncTaxes: status: %b", status);
    }

    /**
     * These labels are compared word for word by the payment handlers and applyPaymentMethod, so
     * renaming one breaks those checks.
     */
    private List<String> getPaymentMethods() {
        List<String> list = new ArrayList<>();
        list.add("Cash");
        list.add("Bank Transfer");
        list.add("Cash + Bank Transfer");
        return list;
    }

    private static void onBankSpinnerError(Throwable error) {
        Timber.e(error, "setBankSpinner: error: ");
    }

    private void onTaxSyncError(AlertDialog dialog, Throwable error) {
        Timber.e(error, "syncTaxes: error: ");
        // With the Arabic A4 format the screen is left on a failed sync
        if (prefs.getBoolean("A4_ARABIC_FORMAT", false)) {
            dialog.dismiss();
            back();
        }
    }

    // Forwards a payment mode selection to the instance handler.
    public static void dispatchPaymentModeChecked(PrintEditBarcodeSaleslActivity activity, LinearLayout amountSection,
            LinearLayout confirmationSection, TextInputEditText amountInput, TextInputLayout amountInputLayout,
            LinearLayout cashSection, PowerSpinnerView bankSpinner, MaterialCardView cardView,
            PowerSpinnerView paymentSpinner, RadioGroup group, int checkedId) {
        activity.onPaymentOptionSelected(amountSection, confirmationSection, amountInput, amountInputLayout, cashSection,
                bankSpinner, cardView, paymentSpinner, group, checkedId);
    }

    /**
     * Loads the order and its lines, then saveOrderItems prints or shares the PDF according to
     * bankFlow.
     */
    private void getSalesDetails() {
        Timber.d("getSalesDetails: enter");
        disposables.add(Observable.just(billRepository.reportStore.getSalesOrder(billId)).subscribeOn(Schedulers.computation()).map(order -> prepareSalesOrder(order))
                .map(ready -> loadOrderItems(ready)).observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> saveOrderItems(list), error -> logShowError(error)));
    }

    /**
     * Renders the detail to the path with the template; a FileNotFoundException gives false.
     */
    private static Boolean writeTemplate(TemplatePrinter templatePrinter, String path, ImageByte image, PrintDetail detail)
            throws IOException {
        try {
            templatePrinter.printDetail(path, detail, image);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    private SingleSource<? extends Response> postSyncRequest(List list) {
        return apiClient.createSalesOrders(authHeader, new Request<>(list));
    }

    /**
     * Resolves a bank name to its id; the result goes through setBankId, so it is dropped while
     * the method is "Cash".
     */
    private void loadLinkedValue(String key) {
        disposables.add(Observable.just(billRepository.helper.getBankIdByName(key)).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> setBankId(value), error -> logBankIdError(error)));
    }

    /**
     * Shares the file once rendering ends, whatever the result flag says.
     */
    private void onPdfCreatedForOpen(File file, Boolean created) {
        Timber.d("onClick: pdf created: %b", created);
        sharePdf(file);
    }

    /**
     * Inserts each returned unit; returns the last result, or false for an empty list.
     */
    private Boolean storeUnits(Response response, Response result) {
        boolean saved = false;
        for (MeasuringUnit unit : (List<MeasuringUnit>) ((ApiResponse) response.body()).getData()) {
            saved = billRepository.insertUnit(unit);
        }
        return saved;
    }

    /**
     * With no first user the Optional is empty, the filter drops it, and neither apiClient nor
     * barcodeSaleId is set.
     */
    private void getUserDetails() {
        Timber.d("getUserDetails: enter");
        disposables.add(Observable.just(Optional.ofNullable(billRepository.session.getFirstUser())).subscribeOn(Schedulers.computation()).filter(Optional::isPresent).map(Optional::get)
                .observeOn(Schedulers.computation())
                .map(user -> initApiForUser(user)).observeOn(AndroidSchedulers.mainThread())
                .subscribe(details -> setReferenceId(details), error -> logUserDetailsError(error)));
    }

    private static void onOpenPdfError(Throwable error) {
        Timber.e(error, "onClick: error: ");
    }

    private static Boolean onUnitSyncFailed(Response response) {
        Timber.e("syncUnits: error: %s", ApiErrors.parse(response).getMessage());
        return Boolean.FALSE;
    }

    /**
     * Copies the company name, second name, two address lines and CR number into the print fields.
     * With several rows the last one wins, and on any error the fields keep their previous values
     * ("" at first).
     */
    private void loadCompanyDetails() {
        try {
            Cursor cursor = billRepository.getCompanyDetails();
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    billHeader = cursor.getString(cursor.getColumnIndex("COMPANY_NAME"));
                    billLineFour = cursor.getString(cursor.getColumnIndex("COMPANY_NAME_TWO"));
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

    private Boolean handleUnitSyncResponse(Response response) {
        return ResultHandler.handle(response, result -> storeUnits(response, result), failed -> onUnitSyncFailed(failed));
    }

    /**
     * Takes the name of the session's first user for the "Billed By" line.
     */
    private void loadBilledBy() {
        billedBy = billRepository.session.getFirstUser().getName();
    }

    private static void onUnitSyncResult(Boolean status) {
        Timber.d("syncUnits: status: %b", status);
    }

    /**
     * Closes this screen and brings MainActivity to the front with the activities above it
     * cleared.
     */
    private void back() {
        finish();
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Shares billId.pdf from the files directory.
     */
    private void openDownloadedPdf(Boolean saved) {
        String pdfName = billId + ".pdf";
        String pdfFilePath = getFilesDir().getAbsolutePath() + "/" + pdfName;
        sharePdf(new File(pdfFilePath));
    }

    private void onUnitSyncError(AlertDialog dialog, Throwable error) {
        Timber.e(error, "syncUnits: error: ");
        // With the Arabic A4 format the screen is left on a failed sync
        if (prefs.getBoolean("A4_ARABIC_FORMAT", false)) {
            dialog.dismiss();
            back();
        }
    }

    private void hideKeyboard(View view) {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private static void onDownloadPdfError(Throwable error) {
        Timber.e(error, "downloadPdf: error: ");
    }

    private static void onCustomerEditModeUpdated(Boolean status) {
        Timber.d("updateCustomerEditMode: status: %b", status);
    }

    /**
     * Fills the screen from the cursors opened in onCreate: the totals block for the SR or add
     * mode, the list rows and the print arrays from billCursor, the header fields from the bill
     * summary, then the customer and company in the background.
     */
    public void populateSalesView() {

        // SR shows the first row of the finished-bill amounts: grand total, paid amount and
        // balance.
        if (activityType.equals("SR")) {
            if (itemCursor.getCount() > 0) {
                String[] single_item = new String[itemCursor.getCount()];
                String[] single_rupees = new String[itemCursor.getCount()];
                String[] single_pendingamt = new String[itemCursor.getCount()];

                itemCursor.moveToFirst();
                single_item[counter] = itemCursor.getString(itemCursor.getColumnIndex("GRAND_TOTAL"));
                single_rupees[counter] = itemCursor.getString(itemCursor.getColumnIndex("PAID_AMOUNT"));
                single_pendingamt[counter] = itemCursor.getString(itemCursor.getColumnIndex("BALANCE_AMOUNT"));
                balanceLayout.setVisibility(View.VISIBLE);
                balanceAmountView.setText(single_pendingamt[counter]);
                totalAmountText.setText(single_item[counter]);
                netTotalView.setText(single_item[counter]);
                grandTotalText.setText(single_item[counter]);
                paidAmountView.setText(single_rupees[counter]);
                counter++;
            }
        } else if (activityType.equals("add")) {
            // For an "add" bill, index 1 of the totals is shown as VAT and subtracted from index
            // 0, rounded up to two decimals. Example: "115.00" and "15.00" show 100.00 as net and
            // grand total, and 115.0 as the total amount.
            summary = new String[5];
            summary = billRepository.reportStore.getBillTotals(billId);
            billSummary = summaryValues = summary;
            vatAmountView.setText(summary[1]);

            netTotalView.setText(summary[0]);

            // A null total counts as 0.
            double double_total_after_tax = (summary[1] != null) ? Double.parseDouble(summary[1]) : 0;

            double double_total_no_tax = (summary[0] != null) ? Double.parseDouble(summary[0]) : 0;

            double total_after_tax = double_total_no_tax - double_total_after_tax;

            DecimalFormat df_String1 = new DecimalFormat("#.00");
            df_String1.setRoundingMode(RoundingMode.CEILING);
            String Total_str = df_String1.format(total_after_tax);
            Timber.d("total_after_round: %s", Total_str);

            netTotalView.setText(Total_str);
            totalAmountView.setText(String.valueOf(double_total_no_tax));
            grandTotalText.setText(Total_str);
            balanceLayout.setVisibility(View.GONE);
        }

        billItems.clear();
        if (billCursor != null && billCursor.getCount() > 0) {
            taxArray = new String[billCursor.getCount()];
            amount1 = new String[billCursor.getCount()];
            amount2 = new String[billCursor.getCount()];
            qty1 = new String[billCursor.getCount()];
            totol = new String[billCursor.getCount()];
            ref_bill_id = new String[billCursor.getCount()];
            overall_bill_id = new String[billCursor.getCount()];
            bill_prod_id = new String[billCursor.getCount()];
            bill_id = new String[billCursor.getCount()];
            prod_name = new String[billCursor.getCount()];
            rates = new String[billCursor.getCount()];
            qty2 = new String[billCursor.getCount()];
            Amount = new String[billCursor.getCount()];
            prod_tax = new String[billCursor.getCount()];
            prod_category = new String[billCursor.getCount()];
            prod_units = new String[billCursor.getCount()];
            // The three-inch Arabic and four-inch prints read the lines as these.
            itemNames = itemName_flat = prod_name;
            quantities = quantityValues = qty2;
            totals = saleAmountValues = Amount;
            rateValues = rates;
            hsnValues = prod_category;
            unitValues = prod_units;
            itemCodes = prod_tax;

            int i = 0;

            // Rate and quantity are each read into two arrays, one for the list and one for the
            // print aliases.
            while (billCursor.moveToNext()) {
                taxArray[i] = billCursor.getString(billCursor.getColumnIndex("TAX_AMOUNT"));
                amount1[i] = billCursor.getString(billCursor.getColumnIndex("BILL_ITEM_OTHER_NAME"));
                amount2[i] = billCursor.getString(billCursor.getColumnIndex("RATE"));
                rates[i] = billCursor.getString(billCursor.getColumnIndex("RATE"));
                qty1[i] = billCursor.getString(billCursor.getColumnIndex("QUANTITY"));
                qty2[i] = billCursor.getString(billCursor.getColumnIndex("QUANTITY"));
                totol[i] = billCursor.getString(billCursor.getColumnIndex("TOTAL"));
                Amount[i] = billCursor.getString(billCursor.getColumnIndex("TOTAL"));
                bill_prod_id[i] = billCursor.getString(billCursor.getColumnIndex("ITEM_ID"));
                ref_bill_id[i] = billCursor.getString(billCursor.getColumnIndex("BILL_TOTQ"));
                overall_bill_id[i] = billCursor.getString(billCursor.getColumnIndex("BILL_AUTO_ITEM_ID"));

                // Stored items take their details from the item table, others from the bill row
                if (bill_prod_id[i] != null && !bill_prod_id[i].isEmpty() && !bill_prod_id[i].equals("")) {
                    Cursor cursorForProducts = billRepository.getItemCursorById(bill_prod_id[i]);
                    if (cursorForProducts != null) {
                        cursorForProducts.moveToNext();
                        amount1[i] = cursorForProducts.getString(cursorForProducts.getColumnIndex("NAME"));
                        prod_name[i] = cursorForProducts.getString(cursorForProducts.getColumnIndex("NAME"));
                        String ArabicName = cursorForProducts.getString(cursorForProducts.getColumnIndex("ALTERNATIVE_NAME"));

                        // An alternative name other than a single space is appended after ";",
                        // which printReceipt splits off onto its own line.
                        if (ArabicName != null && !ArabicName.equals(" ")) {
                            prod_name[i] = prod_name[i] + ";" + ArabicName;
                        }

                        String tax_id = cursorForProducts.getString(cursorForProducts.getColumnIndex("ITEM_TAX_ID"));
                        // prod_tax holds the tax value looked up from the item's tax id, not the
                        // id itself.
                        prod_tax[i] = billRepository.getTaxValue(tax_id);
                        prod_category[i] = cursorForProducts.getString(cursorForProducts.getColumnIndex("HSN_CODE"));
                        prod_units[i] = cursorForProducts.getString(cursorForProducts.getColumnIndex("ITEM_UNIT"));
                        Timber.d("show: itemName[%d]: %s", i, prod_name[i]);
                        Timber.d("show: taxSlab[%d]: %s", i, prod_tax[i]);
                        Timber.d("show: hsnCode[%d]: %s", i, prod_category[i]);
                        Timber.d("show: units[%d]: %s", i, prod_units[i]);
                        cursorForProducts.close();
                    }
                } else {
                    amount1[i] = billCursor.getString(billCursor.getColumnIndex("BILL_ITEM_OTHER_NAME"));
                    prod_name[i] = billCursor.getString(billCursor.getColumnIndex("BILL_ITEM_OTHER_NAME"));
                    prod_tax[i] = billCursor.getString(billCursor.getColumnIndex("TAX_SLAB"));
                    // Lines without an item take the bill row's tax slab, a blank HSN and the unit
                    // "pc".
                    prod_category[i] = " ";
                    prod_units[i] = "pc";
                    Timber.d("show: itemName[%d]: %s", i, prod_name[i]);
                    Timber.d("show: taxSlab[%d]: %s", i, prod_tax[i]);
                    Timber.d("show: hsnCode[%d]: %s", i, prod_category[i]);
                    Timber.d("show: units[%d]: %s", i, prod_units[i]);
                }

                // CUSTOMER_ID and the GST type are read on every row, so the last row's values
                // remain; gstType drives the four-inch tax summary.
                customer_tax = billCursor.getString(billCursor.getColumnIndex("CUSTOMER_ID"));
                customerGstType = billRepository.getCustomerGSTType(customer_tax);
                gstType = customerGstType;
                Timber.d("show: customerId: %s", customer_tax);
                Timber.d("show: gstType: %s", customerGstType);

                HashMap<String, String> item = new HashMap<>();
                item.put("bill_id", overall_bill_id[i]);
                item.put("item", amount1[i]);
                // The "qty" key gets the rate and "rate" the quantity; the adapter below binds
                // "qty" to item_rate and "rate" to item_qty, so each shows in its own column.
                item.put("qty", amount2[i]);
                item.put("rate", qty1[i]);
                item.put("total", totol[i]);
                item.put("tax", taxArray[i]);
                i++;
                // sl_no is 1-based because i is increased before it is stored.
                item.put("sl_no", String.valueOf(i));
                billItems.add(item);
            }

            if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                SimpleAdapter adapter = new SimpleAdapter(this,
                        billItems, R.layout.view_bill_adapter_e,
                        new String[]{"bill_id", "item", "qty", "rate", "total", "sl_no"},
                        new int[]{R.id.bill_item_ID, R.id.item_name, R.id.item_rate, R.id.item_qty, R.id.total, R.id.sl_no});

                englishList.setAdapter(adapter);
                // The summary is one comma-separated string read by position, so a comma inside a
                // field shifts every later one. English mode reads nine fields, and billId is
                // replaced by the fourth.
                String[] arr = billRepository.getBillSummary(billId).split(",");
                Timber.d("show: arr: %s", Arrays.toString(arr));
                customer_type = arr[0];
                customerName = arr[1];
                billDate = arr[2];
                billId = arr[3];
                billNumber = arr[4];
                billReference = arr[5];
                billTime = arr[6];
                customerAddress = arr[8];
                if (arr[7] == null) {
                    mobileNumber = "";
                } else {
                    mobileNumber = arr[7];
                }
                customerNameView.setText(customer_type);
                gstNoView.setText(customerName);

                Date input_date = null;
                try {
                    input_date = inputDateFormat.parse(billDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The date must parse as yyyy-MM-dd, or formatting the null result throws.
                billDateView.setText(displayDateFormat.format(input_date));
                billNoText.setText(billId);
                timeLabel.setText(billTime);
                billNoPrefixView.setText(billNumber);
            } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                SimpleAdapter adapter = new SimpleAdapter(this,
                        billItems, R.layout.view_bill_adapter_a,
                        new String[]{"bill_id", "item", "qty", "rate", "total", "sl_no"},
                        new int[]{R.id.bill_item_ID, R.id.item_name, R.id.item_rate, R.id.item_qty, R.id.total, R.id.sl_no});

                arabicList.setAdapter(adapter);
                // Arabic mode reads only the first five summary fields, so billReference,
                // billTime, mobileNumber and customerAddress are not set here.
                String[] arr = billRepository.getBillSummary(billId).split(",");

                customer_type = arr[0];
                customerName = arr[1];
                billDate = arr[2];
                billId = arr[3];
                billNumber = arr[4];
                customerNameView.setText(customer_type);
                gstNoView.setText(customerName);

                Date input_date = null;
                try {
                    input_date = inputDateFormat.parse(billDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                billDateView.setText(displayDateFormat.format(input_date));
                billNoText.setText(billId);
                prefixBillNoView.setText(billNumber);
            }
        }

        // Both lookups run when Observable.just is called, on the calling thread; only delivery
        // moves to the main thread. A null company is filtered out and leaves company unchanged.
        disposables.add(Observable.just(billRepository.helper.getCustomerByUuid(customer_tax))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(customer -> setCustomer(customer), error -> reportShowError(error)));

        disposables.add(Observable.just(Optional.ofNullable(billRepository.helper.getCompany()))
                .subscribeOn(Schedulers.computation())
                .filter(Optional::isPresent)
                .map(Optional::get)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(company -> setCompany(company), error -> reportShowFailure(error)));
    }

    /**
     * From the "pos" extra; "yes" turns the pay button into a direct print.
     */
    private String posMode;
    private String spotBill;
    /**
     * Lines of the bill before the edit, from the "old_stocks" extra.
     */
    private List<BillItem> oldStocks;
    /**
     * Lines added during the edit, from the "new_items" extra.
     */
    private List<ItemEntry> newItems;
    private Button discountButton;
    /**
     * Sixth field of the bill summary, set only in English mode and passed to showPaymentDialog as
     * the customer id.
     */
    private String billReference;
    private TextView discountValueLabel;
    private TextView billNoColumnText;
    private TextView gstNoView;
    private TextView timeLabel;
    private TextView prefixBillNoView;
    private TextView billNoPrefixView;
    private TextView dateLabelText;
    private TextView itemIdText;
    private TextView itemId1Text;
    private TextView itemName1Text;
    private TextView itemRateText;
    private TextView itemRate1Text;
    private TextView itemQty1Text;
    private TextView totalText;
    private TextView total1Text;
    private TextView vatLabelText;
    private TextView vatAmountView;
    private TextView discountLabelText;
    private TextView taxableTotalText;
    private TextView netTotalView;
    private TextView netTotalLabel;
    private TextView grandTotalText;
    private TextView totalAmountText;
    private TextView paidAmountView;
    private TextView toLabel;
    private TextView billNoLabelText;
    private TextView grandTotalLabel;
    private Button finishButton;

    /**
     * Request 4 returning OK opens the printer device list; request 6 returning OK pairs the
     * printer at the address DeviceListActivity put in the extras.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 4) && (resultCode == RESULT_OK)) {
            BluetoothPrinterApp.openDeviceList(getApplicationContext(), this);
        } else if ((requestCode == 6) && (resultCode == RESULT_OK)) {
            String address = data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
            BluetoothPrinterApp.pairPrinter(getApplicationContext(), this, address);
        }
    }
    private Cursor amountsCursor;

    /**
     * Ignores back presses while the payment dialog is in use.
     */
    @Override
    public void onBackPressed() {
        if (!busy) super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.finish) {
            applyPrintFormat();
        } else if (v.getId() == R.id.pay) {

            // POS mode: the first press saves the bill amounts once, every press prints, and the
            // screen closes after the second press that found a printer connected.
            if(posMode.equals("yes")){

                if (BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), PrintEditBarcodeSaleslActivity.this)) {
                    // A press is counted only with a printer connected; applyPrintFormat still
                    // runs and starts a connection when there is none.
                    printCounter[0]++;
                }
                Toast.makeText(this, "POS", Toast.LENGTH_SHORT).show();
                if (!saleSaved) {
                loadSalesOrderItems();

                // The net total is passed three times with "cash" and "0", and the returned id
                // links the credit row.
                String saleId2=String.valueOf(billRepository.updateBillAmounts(netTotalView.getText().toString(), "cash", netTotalView.getText().toString(), netTotalView.getText().toString(), "0", billNoText.getText().toString()));

                billRepository.updateBillGrandTotal(billId,  netTotalView.getText().toString(),  "0");
                billRepository.insertCredit(saleId2, "S", "0","OP");
                saleSaved = true;
                }
                applyPrintFormat();
                // Example: with a printer connected, press one saves and prints, press two prints
                // again and returns to MainActivity.
                if (printCounter[0] == 2) {
                    ToastCompat.makeText(this, "Success", Toast.LENGTH_SHORT).show();
                    finish();
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }

            }else {
                // billReference is set only by the English branch of populateSalesView.
                showPaymentDialog(billReference, billId);
            }

        }
    }

    // Counts the prints that reached a connected printer
    private final int[] printCounter = {0};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.d("onCreate: enter");
        setContentView(R.layout.activity_print_barcode_bill);
        // Preferences must be opened before the auth header and the language checks below.
        prefs=EncryptedPreferencesKt.createEncryptedPreferences(this);
        billRepository = new DatabaseManager(this);
        billRepository.open();
        // getUserDetails works in the background, so apiClient is set only once it finishes.
        getUserDetails();
        authHeader += prefs.getString("AUTH_TOKEN", "");
        inputDateFormat = new SimpleDateFormat("yyyy-MM-dd",
                Locale.US);
        displayDateFormat = new SimpleDateFormat("dd-MM-yyyy",
                Locale.US);
        // activityType is dereferenced without a null check here, in populateSalesView and in
        // showPaymentDialog, so the caller must always pass this extra.
        activityType=getIntent().getStringExtra(getString(R.string.BILL_NUM));
        spotBill=getIntent().getStringExtra(getString(R.string.SPOT_BILL));
        // posMode is compared with equals in the English setup and in onClick, so the "pos" extra
        // must be present too.
        posMode=getIntent().getStringExtra("pos");

        if(getIntent().hasExtra("bill_type")) billType2 = getIntent().getExtras().getString("bill_type");
        if(getIntent().hasExtra("bill_mode")) actionMode = getIntent().getExtras().getString("bill_mode");
        if(getIntent().hasExtra("customer_uuid")) customerUuid = getIntent().getExtras().getString("customer_uuid");
        // The stock lists are read only by onCancelClicked's edit-mode stock correction.
        if(getIntent().hasExtra("old_stocks")){
            oldStocks=getIntent().getExtras().getParcelableArrayList("old_stocks");
            Timber.d("onCreate: oldStocks: %s",oldStocks.toString());
        }
        if(getIntent().hasExtra("new_stocks")){
            newStocks=getIntent().getExtras().getParcelableArrayList("new_stocks");
            Timber.d("onCreate: newStocks: %s",newStocks.toString());
        }
        if(getIntent().hasExtra("new_items")){
            newItems=getIntent().getExtras().getParcelableArrayList("new_items");
            Timber.d("onCreate: newItems: %s",newItems.toString());
        }
        prefsEditor = prefs.edit();
        prefsEditor.apply();
        discountButton = findViewById(R.id.discount);
        payButton = findViewById(R.id.pay);
        payButton.setVisibility(View.VISIBLE);
        totalAmountView = findViewById(R.id.total_amount);
        netTotalView = findViewById(R.id.nettotal);

        netTotalLabel = findViewById(R.id.txtnettotal);

        grandTotalText = findViewById(R.id.txt_GrandTotal);
        vatAmountView = findViewById(R.id.vat_amount);
        //Print Lang
        discountValueLabel = findViewById(R.id.txtDiscountValue);
        toLabel = findViewById(R.id.txt_To);
        billNoLabelText = findViewById(R.id.txt_BillNo);
        grandTotalLabel = findViewById(R.id.txt_GTotal);
        billNoColumnText = findViewById(R.id.txt_BNo);
        billNoPrefixText = findViewById(R.id.txt_prefix_BillNo);
        dateLabelText = findViewById(R.id.txt_Date);
        //table
        itemId1Text= findViewById(R.id.item_ID1);
        itemIdText= findViewById(R.id.item_ID);
        itemName1Text = findViewById(R.id.item_name1);
        itemNameText= findViewById(R.id.item_name);
        itemRate1Text = findViewById(R.id.item_rate1);
        itemRateText= findViewById(R.id.item_rate);
        itemQty1Text= findViewById(R.id.item_qty1);
        itemQtyText= findViewById(R.id.item_qty);
        total1Text= findViewById(R.id.total1);
        totalText= findViewById(R.id.total);
        vatLabelText = findViewById(R.id.vat_text);
        discountLabelText= findViewById(R.id.txtDis);
        //print end
        taxableTotalText= findViewById(R.id.txttotal_amount);
        finishButton = findViewById(R.id.finish);
        headerLayout=(LinearLayout)findViewById(R.id.header);
        header1Layout=(LinearLayout)findViewById(R.id.header1);
        englishList =(ListView) findViewById(R.id.list);
        arabicList =(ListView) findViewById(R.id.list1);

        // SR shows a stored bill read-only: discount, pay and finish are hidden.
        if(activityType.equals("SR")){
            Timber.d("onCreate: activityType: %s",activityType);
            Timber.d("onCreate: SR");
            discountButton.setVisibility(View.GONE);
            // The bill id comes from the static lastBillNo of DatabaseManager.
            billId =  DatabaseManager.lastBillNo;
            payButton.setVisibility(View.GONE);
            finishButton.setVisibility(View.GONE);
        }
        if(activityType.equals("add")){
            Timber.d("onCreate: activityType: %s",activityType);
            Timber.d("onCreate: add");
            discountButton.setVisibility(View.VISIBLE);
            billId =  DatabaseManager.lastBillNo;
            finishButton.setVisibility(View.GONE);
            if(getIntent().hasExtra("customer_type"))  {
                customerType = getIntent().getExtras().getString("customer_type");
                Timber.d("onCreate: customerType: %s",customerType);
            }
        }
        if(activityType.equals("PR")){
            Timber.d("onCreate: activityType: %s",activityType);
            Timber.d("onCreate: PR");
            discountButton.setVisibility(View.GONE);
            // PR bills take their id from DatabaseManager.lastReference instead.
            billId=DatabaseManager.lastReference;
        }

        customerNameView = findViewById(R.id.customer_name);
        gstNoView= findViewById(R.id.gst_no);
        billDateView = findViewById(R.id.date);
        timeLabel = findViewById(R.id.time);
        billNoText = findViewById(R.id.bill_no);
        billNoPrefixView = findViewById(R.id.bill_no_prefix);
        prefixBillNoView = findViewById(R.id.prefix_BillNo);
        printButton = findViewById(R.id.print);

        balanceAmountView= findViewById(R.id.tv_Balance);
        totalAmountText = findViewById(R.id.txtTotalAmount);
        paidAmountView = findViewById(R.id.tv_paidAmount);
        balanceLayout = findViewById(R.id.rr);

        balanceLayout.setVisibility(View.GONE);


        // The language decides which header and list are shown and which label texts are used.
        if(prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
            headerLayout.setVisibility(View.VISIBLE);
            englishList.setVisibility(View.VISIBLE);
            header1Layout.setVisibility(View.GONE);
            arabicList.setVisibility(View.GONE);

            toLabel.setText(R.string.ToEnglish);
            billNoLabelText.setText(R.string.BillNoEnglish);
            grandTotalLabel.setText(R.string.GrandTotal_English);
            billNoColumnText.setText(R.string.Bill_NoEnglish_col);
            billNoPrefixText.setText(R.string.PrefixNoEnglish);
            dateLabelText.setText(R.string.DateEnglish);
            itemIdText.setText(R.string.Id_English);
            itemNameText.setText(R.string.ItemName_English);
            itemRateText.setText(R.string.RateEnglish);
            itemQtyText.setText(R.string.QtyEnglish);
            totalText.setText(R.string.total);
            vatLabelText.setText(R.string.vat_col_E);
            discountLabelText.setText(R.string.Discount);
            taxableTotalText.setText("Taxable:");
            netTotalLabel.setText("Grand Total:");
            if(posMode.equals("yes")){
                payButton.setText("Print");
            }else{
                payButton.setText(R.string.payE);
            }

            printButton.setText(R.string.printE);
            finishButton.setText(R.string.finishE);
            discountButton.setText(R.string.discountE);

        }  else if(prefs.getString("LANGUAGE","").equals("ARABIC")) {

            header1Layout.setVisibility(View.VISIBLE);
            arabicList.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.GONE);
            englishList.setVisibility(View.GONE);

            toLabel.setText(R.string.ToArabic);
            billNoLabelText.setText(R.string.BillNoArabic);
            grandTotalLabel.setText(R.string.GrandTotal_Arabic);
            billNoColumnText.setText(R.string.Bill_NoArabic);
            billNoPrefixText.setText(R.string.PrefixNoArabic);
            dateLabelText.setText(R.string.DateArabic);
            itemId1Text.setText(R.string.Id_Arabic);
            itemName1Text.setText(R.string.ItemName_Arabic);
            itemRate1Text.setText(R.string.RateArabic);
            itemQty1Text.setText(R.string.QtyArabic);
            total1Text.setText(R.string.totalArabic);
            vatLabelText.setText(R.string.vat_col_A);
            discountLabelText.setText(R.string.DiscountArabic);
            taxableTotalText.setText(R.string.TotalAmountArabi);
            netTotalLabel.setText(R.string.NetAmountArabic);

            payButton.setText(R.string.payA);
            printButton.setText(R.string.printA);
            finishButton.setText(R.string.finishA);
            discountButton.setText(R.string.discountA);

        }


        billItems = new ArrayList<HashMap<String, String>>();
        // Both cursors are opened here and read by populateSalesView; itemCursor and amountsCursor
        // are the same cursor.
        billCursor = billRepository.getBillItemsOrdered(billId);
        amountsCursor = billRepository.getFinishedBillAmounts(billId);
        itemCursor = amountsCursor;




        populateSalesView();
        printButton.setOnClickListener(this);
        // The print button is wired but hidden; finish and pay are the buttons in use.
        printButton.setVisibility(View.GONE);
        finishButton.setOnClickListener(this);
        discountButton.setOnClickListener(this);
        discountButton.setVisibility(View.GONE);
        payButton.setOnClickListener(this);


    }

@Override
    protected void onDestroy() {
        super.onDestroy();

        // Disposing cancels every pending database, file and network chain started on this screen.
        disposables.dispose();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar home button acts as back, ignored while busy; every item is reported as
        // handled.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}
