/*
 * Shows one stored sales bill in a screen and lets the user print it on a Bluetooth receipt
 * printer, print or share it as an A4 PDF, open it for editing, or delete it. onCreate reads the
 * LANGUAGE preference to pick English or Arabic views, opens the DatabaseManager with two cursors
 * for the bill, and calls populateBillDetails. That method fills the item list and totals and also
 * stores header fields (shopName, billDate, billId, billNo, billTime, customerAddress) that the
 * print and PDF paths reuse later. Customer, company, order and item objects arrive through RxJava
 * chains held in one CompositeDisposable, which onDestroy disposes. printReceipt chooses a receipt
 * layout from boolean preferences, and each layout method writes to the printer through
 * PrinterWriter and PrintUtils.
 */
package com.dorvavia.android.transz.reports;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import api.ApiClient;
import api.MobileUserApi;


import com.google.android.material.snackbar.Snackbar;
import com.dorvavia.android.transz.BluetoothPrinterApp;
import com.dorvavia.android.transz.DeviceListActivity;
import com.dorvavia.android.transz.R;
import com.dorvavia.android.transz.model.Company;
import com.dorvavia.android.transz.model.Customer;
import com.dorvavia.android.transz.sales.EditBarcodeSalesOrderActivity;
import com.dorvavia.android.transz.sales.EditSalesOrderActivity;
import com.dorvavia.android.transz.salesorder.SalesOrder;
import com.dorvavia.android.transz.salesorder.SalesOrderItem;
import com.dorvavia.android.transz.userauth.User;

import app.db.DatabaseManager;


import app.util.InvoiceAssets;
import app.util.TemplateFactory;

import app.invoice.ImageByte;
import invoice.PdfPrintAdapter;
import app.invoice.PrintDetail;
import app.invoice.TemplatePrinter;

import printer.PrinterWriter;

import me.drakeet.support.toast.ToastCompat;

import app.sync.AppConstants;
import app.sync.BitmapPrinter;
import app.sync.DecimalWords;
import app.sync.DeleteBillFragment;
import app.sync.NumberToWords;
import app.sync.PrintUtils;
import app.sync.ReceiptTable;


import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import okhttp3.ResponseBody;
import io.reactivex.rxjava3.core.SingleSource;
import app.util.EncryptedPreferencesKt;

/**
 * Each button on the screen reports to onClick, and DeleteBillFragment reports the delete answer
 * through onYesClicked and onNoClicked. The Range lint suppression covers the many getColumnIndex
 * results passed straight into Cursor.getString.
 */
@SuppressLint("Range")
public class SalesReportDetails extends AppCompatActivity implements View.OnClickListener, DeleteBillFragment.DeleteBillDialogListener {

    /**
     * The view fields are bound in onCreate; those with an Arabic suffix pair with an English
     * view, and the LANGUAGE preference decides which of each pair is visible.
     */
    private TextView netTotalView;
    private TextView totalAmountArabicView;
    private TextView discountValueView;
    private TextView discountValueArabicView;
    private TextView balanceView;
    private TextView balanceArabicView;
    private TextView totalAmountSummaryView;
    private TextView totalAmountSummaryArabicView;
    private TextView paidAmountView;
    private TextView paidAmountArabicView;
    private TextView grandTotalView;
    private TextView customerNameView;
    private TextView gstNoView;
    private TextView dateView;
    private TextView timeView;
    private TextView billNoView;
    private TextView billNoPrefixView;
    private TextView vatAmountView;
    private TextView vatAmountArabicView;
    private TextView totalAmountView;
    private TextView toLabelView;
    private TextView billNoLabelView;
    private TextView grandTotalLabelView;
    private TextView billNumberLabelView;
    private TextView dateLabelView;
    private TextView itemIdView;
    private TextView itemNameView;
    private TextView itemRateView;
    private TextView itemQtyView;
    private TextView itemTotalView;
    private TextView vatLabelView;
    private TextView discountLabelView;
    private TextView discountLabelArabicView;
    private TextView taxableLabelView;
    private TextView totalAmountLabelArabicView;
    private TextView vatLabelArabicView;

    /**
     * onCreate and populateBillDetails show these two pairs of layouts, one English and one
     * Arabic, according to the LANGUAGE preference.
     */
    private RelativeLayout englishTotalsLayout;
    private RelativeLayout arabicTotalsLayout;
    private RelativeLayout englishFooterLayout;
    private RelativeLayout arabicFooterLayout;

    private Button finishButton;
    private Button printButton;
    private Button discountButton;
    private Button payButton;
    /**
     * populateBillDetails hides this button when hasSalesReceipt reports true, and onCreate hides
     * it when the screen is opened from a search or customer ledger report.
     */
    public Button editButton;
    private Button shareButton;
    private Button generatePdfButton;
    private Button deleteBillButton;

    private LinearLayout englishHeader;
    private LinearLayout arabicHeader;

    private ListView englishItemList;
    private ListView arabicItemList;

    /**
     * Created and opened in onCreate before any query; every lookup here goes through it, and
     * DeleteBillTask reaches it through its weak reference to the activity.
     */
    private DatabaseManager dataManager;
    /**
     * Filled from reportStore.getBillTotals; populateBillDetails shows index 0 as the net total
     * and index 1 as the VAT amount.
     */
    private String[] billTotals;
    /**
     * Each print method reloads this from getBillAmounts before use. Index 0 is the net total, 1
     * the tax, 2 the discount (null is read as zero), 3 paid and 4 balance (printed only on the
     * four-inch layout), 5 the gross total and 6 a further amount used for the words line.
     */
    private String[] billAmounts;
    /**
     * One map per bill line with the keys bill_id, item, qty, rate, total and unit; it backs the
     * on-screen list adapter and the item rows of the two-inch and three-inch receipts.
     * populateBillDetails clears it before refilling.
     */
    private ArrayList<HashMap<String, String>> itemRows;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    /**
     * These parallel arrays are all sized to the item cursor's row count and share the cursor
     * position as index. For example, entry 2 of itemNames, itemRates and itemTotals describe the
     * same line.
     */
    private String[] itemNames;
    private String[] itemQuantities;
    private String[] itemRates;
    /**
     * Holds the BARCODE_ENABLED column per line; onClick reads only the first entry to choose
     * which edit screen opens.
     */
    private String[] barcodeEnabledFlags;
    private String[] itemTotals;
    private String[] itemUnitIds;
    private String[] itemTaxAmounts;
    private String[] itemExtraValues;
    private String[] billItemIds;
    private String[] itemIds;
    private String[] itemCategories;
    private String[] itemUnitNames;
    private String[] itemUnitValues;
    /**
     * Holds the item name, or the name and alternative name joined by a semicolon; the Arabic
     * three-inch receipt splits it again.
     */
    private String[] itemDisplayNames;
    /**
     * Hold the raw RATE, QUANTITY and TOTAL strings; the Arabic receipt pads its columns based on
     * their lengths.
     */
    private String[] displayRates;
    private String[] displayQuantities;
    private String[] displayTotals;

    /**
     * Holds the selected bill key from AppConstants, used for database lookups, PDF file names and
     * deletion. It is separate from billId and billNo, which come from the bill summary string.
     */
    private String billNumber;
    /**
     * Intent extra stored under the R.string.BILL key; when it equals billTypeBill,
     * populateBillDetails fills the totals from getBillTotals first.
     */
    private String billTypeExtra;
    /**
     * populateBillDetails fills this and the header strings below by splitting the bill summary on
     * commas; shopName is the customer name shown on screen and printed on receipts.
     */
    private String shopName;
    private String billReference;
    private String billDate;
    private String billId;
    private String billNo;
    private String billTime;
    private String billKey;
    /**
     * Looked up from the customer of each bill line, so the last line sets the final value. An
     * empty string selects the split tax columns in the four-inch tax table.
     */
    private String gstType;
    private String customerAddress;
    private String posType;
    private String taxMode;
    /**
     * Set from the CUSTOMER_ID of each bill line, so the last line's value is used to load the
     * Customer object.
     */
    String customerId;

    /**
     * Bill dates are parsed with the yyyy-MM-dd pattern and shown or printed with dd-MM-yyyy, both
     * in Locale.US so the digits do not depend on the device locale.
     */
    private SimpleDateFormat isoDateFormat;
    private SimpleDateFormat displayDateFormat;
    /**
     * Both cursors are opened in onCreate for billNumber before populateBillDetails reads them.
     */
    private Cursor billItemsCursor;
    private Cursor billSummaryCursor;

    /**
     * Only assigned when the URL preference is non-empty; requestPdf uses it to fetch server PDFs.
     */
    private MobileUserApi apiClient;
    /**
     * These objects are filled by asynchronous loads started in populateBillDetails. billDocument
     * combines them for the QR code on the two-inch and three-inch Arabic and tax receipts, and
     * stays null until loadSalesDetails has delivered its items.
     */
    private Customer customer;
    private Company company;
    private SalesOrder salesOrder;
    private List<SalesOrderItem> orderItems;
    private PrintDetail billDocument;

    private int copyCount = 1;
    /**
     * Request codes compared in onActivityResult to tell the two Bluetooth results apart.
     */
    private int enableBluetoothRequest = 4;
    private int selectDeviceRequest = 6;
    /**
     * Characters per line passed to each three-inch layout.
     */
    private int printWidth = 74;
    /**
     * loadCompanyInfo fills these five strings from the Company record, keeping the getters'
     * mapping as it stands (for example, companyEmail holds getNameTwo and companyContact holds
     * getCrNo); the three-inch and four-inch headers print them.
     */
    private String companyName = "";
    private String companyAddress = "";
    private String companyTaxAddress = "";
    private String companyContact = "";
    private String companyEmail = "";
    /**
     * Set by loadUser when the user lookup emits on the main thread; printed on the "Billed By"
     * line.
     */
    private String userName = "";
    /**
     * Compared with the intent's bill type extra in populateBillDetails.
     */
    private String billTypeBill = "bill";
    private String partialStatus = "PARTIAL";
    private String fullStatus = "FULL";
    private String perLabel = "PER";
    private String defaultCustomerName = "";
    private String defaultCurrency = "";
    private String defaultNote = "";
    private String customerMobile = "";
    private String logTag = "SalesReportDetails";
    /**
     * Holds every RxJava subscription started here so that onDestroy can cancel pending work.
     */
    private final CompositeDisposable subscriptions = new CompositeDisposable();
    /**
     * Starts as the scheme prefix; onCreate appends AUTH_TOKEN, and requestPdf sends the result
     * with every PDF request.
     */
    private String bearerToken = "Bearer ";
    /**
     * The finish and share clicks set these flags, and onPdfDownloaded reads them to print, share,
     * or just report the download. The generate button leaves them unchanged, so its download
     * follows whichever of finish or share was pressed last.
     */
    private boolean printRequested = false;
    private boolean shareRequested = false;

    /**
     * Any exception from the company lookup is swallowed, so the fields keep their earlier values,
     * which start as empty strings.
     */
    private void loadCompanyInfo() {
        try {
            Company company = dataManager.helper.getCompany();
            this.companyName = company.getName();
            this.companyEmail = company.getNameTwo();
            this.companyAddress = company.getAddress();
            this.companyTaxAddress = company.getAddressTwo();
            this.companyContact = company.getCrNo();
        } catch (Exception ignored) {
        }
    }

    /**
     * Sends the bearer token and the server-side bill id; the returned Single is flattened into
     * the downloadPdf chain.
     */
    private SingleSource<ResponseBody> requestPdf(String uuid) {
        return apiClient.getPdf(bearerToken, uuid);
    }

    /**
     * Names the file billId plus ".pdf", the same name onPdfDownloaded rebuilds to find it.
     */
    private Boolean saveDownloadedPdf(ResponseBody body) throws Exception {
        return createFile(body, billId + ".pdf");
    }

    /**
     * Runs on the main thread. When createFile returned false nothing is shown. Otherwise the file
     * under getFilesDir is printed, shared, or reported with a snackbar, depending on the flags
     * set by the last button press.
     */
    private void onPdfDownloaded(Boolean downloaded) {
        if (downloaded) {
            String fileName = billId + ".pdf";
            String filePathstr = getFilesDir().getAbsolutePath() + "/" + fileName;
            File pdfFile = new File(filePathstr);
            if (printRequested) {
                printPdf(fileName, filePathstr, pdfFile);
            } else if (shareRequested) {
                sharePdf(pdfFile);
            } else {
                Snackbar.make(findViewById(R.id.root_layout), "PDF generated", Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    private void onDownloadPdfError(Throwable error) {
        Log.e(logTag, "downloadPdf: error: ", error);
    }

    /**
     * When ENABLE_BILL_PREFIX is on, the configured prefix is put in front of the order's bill
     * number before the order is stored; for example, prefix "INV" and bill "42" give "INV42". It
     * returns true because an RxJava map step must emit a non-null value.
     */
    private Boolean applyBillPrefix(SalesOrder salesOrder) {
        String billPrefix = dataManager.helper.getBillPrefix();
        if (prefs.getBoolean("ENABLE_BILL_PREFIX", false))
            salesOrder.setBillNo(billPrefix + salesOrder.getBillNo());
        this.salesOrder = salesOrder;
        return true;
    }

    /**
     * The Boolean argument is ignored; it only makes this lookup run after the prefix step in the
     * chain.
     */
    private List loadItemsForPdf(Boolean result) {
        return dataManager.reportStore.getSalesOrderItemsWithTax(billId, prefs.getString("", "EXCLUSIVE_TAX"));
    }

    /**
     * Stores the items so that renderPdfFile sees the same list, then builds the invoice image
     * from a fresh PrintDetail; the path argument is only logged.
     */
    private ImageByte buildPrintDocument(String filePathstr, List orderItems) {
        this.orderItems = orderItems;
        Log.d(logTag, "printPdf: path: " + filePathstr);
        return InvoiceAssets.createInvoice(getResources(), new PrintDetail(company, customer, salesOrder, this.orderItems));
    }

    /**
     * The template renders into the temporary path, the result is copied to the final path, and
     * the temporary file is deleted. A FileNotFoundException gives false, while other IOExceptions
     * go to the chain's error handler.
     */
    private Boolean renderPdfFile(TemplatePrinter templatePrinter, String tempPathstr, String filePathstr, ImageByte pdfByte) throws IOException {
        try {
            templatePrinter.printDetail(tempPathstr, new PrintDetail(company, customer, salesOrder, orderItems), pdfByte);
            templatePrinter.copy(tempPathstr, filePathstr);
            File tempFile = new File(tempPathstr);
            if (tempFile.exists())
                tempFile.delete();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private void onPdfGenerated(Boolean result) {
        Log.d(logTag, "onClick: pdf created: " + result);
        if (result)
            Snackbar.make(findViewById(R.id.root_layout), "PDF Generated", Snackbar.LENGTH_SHORT).show();
    }

    private void onPdfGenerateError(Throwable error) {
        Log.e(logTag, "onClick: error: ", error);
    }

    /**
     * Unlike applyBillPrefix, this stores the order with its bill number unchanged; the true
     * result only carries the chain forward.
     */
    private Boolean storeSalesOrder(SalesOrder salesOrder) {
        this.salesOrder = salesOrder;
        return true;
    }

    private List loadItemsForPrint(Boolean result) {
        return dataManager.reportStore.getSalesOrderItemsWithTax(billId, prefs.getString("", "EXCLUSIVE_TAX"));
    }

    /**
     * Builds billDocument from the company and customer fields as they stand when this runs. Those
     * come from separate chains started just before loadSalesDetails, so this captures whatever
     * they have delivered by then.
     */
    private void storeOrderItems(List orderItems) {
        this.orderItems = orderItems;
        this.billDocument = new PrintDetail(company, customer, salesOrder, orderItems);
    }

    private void onSalesDetailsError(Throwable error) {
        Log.e(logTag, "show: error: ", error);
    }

    private void setUserName(User user) {
        userName = user.getName();
    }

    private void onUserError(Throwable error) {
        Log.e(logTag, "getting_user: error: ", error);
    }

    /**
     * A true result from hasSalesReceipt hides the edit button; false shows it.
     */
    private void updateEditButtonVisibility(Boolean isDisabled) {
        int visibility = View.VISIBLE;
        if (isDisabled)
            visibility = View.GONE;
        editButton.setVisibility(visibility);
    }

    private void onEditAvailabilityError(Throwable error) {
        Log.e(logTag, "show: error: ", error);
    }

    private void setCustomer(Customer customer) {
        this.customer = customer;
    }

    private void onCustomerError(Throwable error) {
        Log.e(logTag, "show: error: ", error);
    }

    private void setCompany(Company company) {
        this.company = company;
    }

    private void onCompanyError(Throwable error) {
        Log.e(logTag, "show: error: ", error);
    }

    /**
     * Prints the PDF on A4 portrait in colour, in a job named after the app; PdfPrintAdapter reads
     * the file by name and path.
     */
    private void printPdf(String fileName, String filePathstr, File pdfFile) {
        PrintManager printManager = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);
        PrintAttributes printAttributes = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4.asPortrait())
                .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                .build();
        String jobName = getString(R.string.app_name) + " Document";
        printManager.print(jobName, new PdfPrintAdapter(SalesReportDetails.this, fileName, filePathstr), printAttributes);
    }

    /**
     * Wraps the file in a FileProvider content URI and opens a share chooser; the read grant flag
     * lets the chosen app open the URI.
     */
    private void sharePdf(File pdfFile) {
        Uri pdfUri = FileProvider.getUriForFile(SalesReportDetails.this, "com.dorvavia.android.transz.fileprovider", pdfFile);
        startActivity(new ShareCompat.IntentBuilder(SalesReportDetails.this).setType("application/pdf").setStream(pdfUri).setChooserTitle("Share PDF").createChooserIntent().addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    /**
     * Preference flags are checked in a fixed order: A4, two-inch, three-inch, then four-inch, and
     * the first one set wins. A4 acts only when A4_ENGLISH_FORMAT is also set, and three-inch acts
     * only when one of its three sub-formats is set; otherwise nothing is printed.
     */
    private void printReceipt() {
        if (prefs.getBoolean("A4_FORMAT", false)) {
            if (prefs.getBoolean("A4_ENGLISH_FORMAT", false)) {
                String fileName = billNumber + ".pdf";
                File pdfFile = new File(getFilesDir(), fileName);
                String filePathstr = getFilesDir().getAbsolutePath() + "/" + fileName;
                // The finish button sets printRequested, so this branch requires a PDF made
                // earlier by the generate button and stops with a snackbar when the file is
                // missing.
                if (printRequested) {
                    if (!pdfFile.exists()) {
                        Snackbar.make(findViewById(R.id.root_layout), "File Doesn't exist. Generate New", Snackbar.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    // Without the print flag, a missing file is downloaded from the server if the
                    // bill is synced, and onPdfDownloaded then decides what to do with it.
                    if (!pdfFile.exists()) {
                        if (!dataManager.reportStore.isBillSynced(billNumber)) {
                            ToastCompat.makeText(SalesReportDetails.this, "SalesOrder is not synced", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        downloadPdf(billNumber);
                        return;
                    }
                }
                printPdf(fileName, filePathstr, pdfFile);
            }
        } else if (prefs.getBoolean("TWO_INCH_FORMAT", false)) {
            printTwoInchBill(50);
        } else if (prefs.getBoolean("THREE_INCH_FORMAT", false)) {
            if (prefs.getBoolean("THREE_INCH_WITH_TAX_FORMAT", false)) {
                printThreeInchTaxBill(printWidth);
            } else if (prefs.getBoolean("THREE_INCH_WITHOUT_TAX_FORMAT", false)) {
                printThreeInchBill(printWidth);
            } else if (prefs.getBoolean("THREE_INCH_ARABIC_WITH_TAX_FORMAT", false)) {
                printThreeInchArabicBill(printWidth);
            }
        } else if (prefs.getBoolean("FOUR_INCH_FORMAT", false)) {
            printFourInchBill(100);
        }
    }

    /**
     * Prints the bilingual two-inch layout with 50-character item rows. When no printer is
     * connected, BluetoothPrinterApp is asked to connect and this call prints nothing.
     */
    private void printTwoInchBill(int charsPerLine) {
        dataManager.getCustomerDueAmount(billKey);
        billAmounts = dataManager.getBillAmounts(billNumber);
        loadUser();
        ReceiptTable itemTable = new ReceiptTable(getApplicationContext(), charsPerLine, 6);
        itemTable.configure(4, 0, 3, true);
        new ReceiptTable(getApplicationContext(), 41, 6).configure(5, -1, -1, false);

        ArrayList<String> row = new ArrayList<>();
        if (BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this)) {
            PrinterWriter printerWriter = BluetoothPrinterApp.getPrinterConnection();
            // PrintUtils draws the Arabic and bitmap text lines that are interleaved with the
            // direct writes below, so it is given this writer first.
            PrintUtils.setPrinter(printerWriter);

            // Only the third byte of these mode arrays changes: OR with 0x80 turns 0 into 0x80 for
            // underlineMode. The empty style arrays carry no bytes.
            byte[] printMode = {27, 33, 0};
            byte[] underlineMode = {27, 33, 0};
            byte boldFlag = (byte) (printMode[2] | 8);
            (new byte[]{27, 33, 0})[2] = boldFlag;
            underlineMode[2] |= 0x80;
            byte emphasisFlag = (byte) (printMode[2] | 0x18);
            (new byte[]{27, 33, 0})[2] = emphasisFlag;
            byte[] nameTwoStyle = {};
            byte[] nameStyle = {};
            byte[] textStyle = {};
            byte[] billedByStyle = {};
            byte[] headerEndStyle = {};
            byte[] headerStyle = {};
            byte[] feed = {10};
            byte[] resetPrinter = {27, 12};

            printerWriter.writeBytes(textStyle);
            // Each optional company field is printed only when it is not null, not empty and not
            // the literal text "null". English fields go through writeText, and Arabic fields are
            // drawn through PrintUtils.
            if (!company.getName().isEmpty()) {
                printerWriter.writeBytes(headerStyle);
                printerWriter.writeBytes(nameStyle);
                printerWriter.writeText(company.getName().toUpperCase(), "");
            }
            if (company.getNameTwo() != null && !company.getNameTwo().isEmpty() && !company.getNameTwo().equals("null")) {
                printerWriter.writeBytes(nameTwoStyle);
                printerWriter.writeText(company.getNameTwo().toUpperCase(), "");
            }
            if (company.getArabicName() != null && !company.getArabicName().isEmpty()) {
                // Arabic names are drawn centred at size 33 with the bold flag; the Arabic address
                // lines further down use size 30 without it.
                PrintUtils.drawCenteredText(company.getArabicName(), 33.0F, 575, 35, true);
            }
            if (company.getArabicNameTwo() != null && !company.getArabicNameTwo().isEmpty()) {
                Log.d(logTag, "printIn3InchFormatInArabic: arabNameLen: " + company.getArabicNameTwo().length());
                PrintUtils.drawCenteredText(company.getArabicNameTwo(), 33.0F, 575, 35, true);
            }
            printerWriter.writeBytes(headerEndStyle);

            if (company.getAddress() != null && !company.getAddress().isEmpty() && !company.getAddress().equals("null")) {
                printerWriter.writeBytes(textStyle);
                printerWriter.writeText(company.getAddress(), "");
            }
            if (company.getAddressTwo() != null && !company.getAddressTwo().isEmpty() && !company.getAddressTwo().equals("null")) {
                printerWriter.writeBytes(textStyle);
                printerWriter.writeText(company.getAddressTwo(), "");
            }
            if (company.getArabicAddress() != null && !company.getArabicAddress().isEmpty()) {
                PrintUtils.drawCenteredText(company.getArabicAddress(), 30.0F, 575, 35, false);
            }
            if (company.getArabicAddressTwo() != null && !company.getArabicAddressTwo().isEmpty()) {
                PrintUtils.drawCenteredText(company.getArabicAddressTwo(), 30.0F, 575, 35, false);
            }
            // GST and CR numbers share one line joined with no separator; when the GST number is
            // absent, the CR number prints alone.
            if (company.getGstNo() != null && !company.getGstNo().isEmpty() && !company.getGstNo().equals("null")) {
                printerWriter.writeBytes(textStyle);
                if (company.getCrNo() == null || company.getCrNo().isEmpty() || company.getCrNo().equals("null")) {
                    printerWriter.writeText("" + company.getGstNo(), "");
                } else {
                    printerWriter.writeText("" + company.getGstNo() + "" + company.getCrNo(), "");
                }
            } else if (company.getCrNo() != null && !company.getCrNo().isEmpty() && !company.getCrNo().equals("null")) {
                printerWriter.writeBytes(textStyle);
                printerWriter.writeText("" + company.getCrNo(), "");
            }
            if (company.getArabicGstNo() != null && !company.getArabicGstNo().isEmpty() && !company.getArabicGstNo().equals("null")) {
                printerWriter.writeBytes(textStyle);
                if (company.getArabicCrNo() == null || company.getArabicCrNo().isEmpty() || company.getArabicCrNo().equals("null")) {
                    PrintUtils.drawCenteredText("\u0631\u0642\u0645 \u0627\u0644\u0636\u0631\u064a\u0628\u064a: " + company.getArabicGstNo(), 30.0F, 575, 35, false);
                } else {
                    PrintUtils.drawCenteredText("\u0631\u0642\u0645 \u0627\u0644\u0636\u0631\u064a\u0628\u064a: " + company.getArabicGstNo() + "" + company.getArabicCrNo(), 30.0F, 575, 35, false);
                }
            } else if (company.getArabicCrNo() != null && !company.getArabicCrNo().isEmpty() && !company.getArabicCrNo().equals("null")) {
                printerWriter.writeBytes(textStyle);
                PrintUtils.drawCenteredText("" + company.getArabicCrNo(), 30.0F, 575, 35, false);
            }
            // Telephone and mobile follow the same rule as the GST and CR numbers: joined on one
            // line when both are present, alone otherwise.
            if (company.getTelephone() != null && !company.getTelephone().isEmpty() && !company.getTelephone().equals("null")) {
                printerWriter.writeBytes(textStyle);
                if (company.getMobile() == null || company.getMobile().isEmpty() || company.getMobile().equals("null")) {
                    printerWriter.writeText("" + company.getTelephone(), "");
                } else {
                    printerWriter.writeText("" + company.getTelephone() + "" + company.getMobile(), "");
                }
            } else if (company.getMobile() != null && !company.getMobile().isEmpty() && !company.getMobile().equals("null")) {
                printerWriter.writeBytes(textStyle);
                printerWriter.writeText("" + company.getMobile(), "");
            }
            if (company.getArabicTelephone() != null && !company.getArabicTelephone().isEmpty() && !company.getArabicTelephone().equals("null")) {
                printerWriter.writeBytes(textStyle);
                if (company.getArabicMobile() == null || company.getArabicMobile().isEmpty() || company.getArabicMobile().equals("null")) {
                    PrintUtils.drawCenteredText("" + company.getArabicTelephone(), 30.0F, 575, 35, false);
                } else {
                    PrintUtils.drawCenteredText("" + company.getArabicTelephone() + "" + company.getArabicMobile(), 30.0F, 575, 35, false);
                }
            } else if (company.getArabicMobile() != null && !company.getArabicMobile().isEmpty() && !company.getArabicMobile().equals("null")) {
                printerWriter.writeBytes(textStyle);
                PrintUtils.drawCenteredText("" + company.getArabicMobile(), 30.0F, 575, 35, false);
            }
            printerWriter.writeBytes(feed);
            printerWriter.writeBytes(feed);

            PrintUtils.drawTextWithStyle("\u0641\u0627\u062a\u0648\u0631\u0629 \u0636\u0631\u064a\u0628\u064a\u0629/TAX INVOICE", 150, 20, 25.0F, 575, 35, true);

            printerWriter.writeText(" ", "");

            Date date = null;
            try {
                date = isoDateFormat.parse(billDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            String coustomer_name = "" + shopName;
            // The customer address is left out when it is null, empty, or contains a hyphen.
            String coustomer_add = customerAddress != null && !customerAddress.isEmpty() && !customerAddress.contains("-")
                    ? "" + customerAddress
                    : "";
            String coustomer_gst = "" + billReference;
            // The printed bill number is billId from the bill summary, not the billNumber key.
            String invoiceNo = "Bill No: " + billId + " :\u0631\u0642\u0645 \u0627\u0644\u0641\u0627\u062a\u0648\u0631\u0647";
            String invoiceDate = "Date: " + displayDateFormat.format(date) + "";

            PrintUtils.drawText(coustomer_name, 0, 20, 22.0F, 575, 30);
            PrintUtils.drawText(coustomer_add, 0, 20, 22.0F, 575, 30);
            PrintUtils.drawText(coustomer_gst, 0, 20, 22.0F, 575, 30);
            PrintUtils.drawText(invoiceNo, 0, 20, 22.0F, 575, 30);
            PrintUtils.drawText(invoiceDate, 0, 20, 22.0F, 575, 30);
            printerWriter.writeText(itemTable.getSeparator(), "");
            row.add("Item");
            row.add(" Qty");
            row.add(" Rate");
            row.add("Total");
            Log.v("mainact", "");

            itemTable.clearRow();
            itemTable.addRow(row);
            Log.v("mainact", itemTable.getRowText());
            printerWriter.writeText(itemTable.getRowText(), "");
            printerWriter.writeText(itemTable.getSeparator(), "");
            row.clear();
            // Each row takes item, qty, rate and total from itemRows, matching the header order
            // Item, Qty, Rate, Total.
            for (int i = 0; i < itemRows.size(); i++) {
                HashMap<String, String> hmap = itemRows.get(i);
                String billItemId = hmap.get("bill_id");
                row.clear();

                row.add(hmap.get("item"));
                row.add(hmap.get("qty"));
                row.add(hmap.get("rate"));
                row.add(hmap.get("total"));

                itemTable.clearRow();
                itemTable.addRow(row);
                printerWriter.writeBytes(printMode);
                printerWriter.writeText(itemTable.getRowText(), "");
            }

            printerWriter.writeText(itemTable.getSeparator(), "");

            Float.parseFloat(billTotals[0]);
            // The taxable amount is the net total minus the tax. For example, net 115 and tax 15
            // give 100, printed as "100.00" because the "#.00" pattern keeps two decimals; a value
            // below one loses its leading zero, so 0.5 prints as ".50".
            float nettotal = Float.parseFloat(billAmounts[0]);
            float taxAmount = Float.parseFloat(billAmounts[1]);
            float totalAmount = nettotal - taxAmount;
            float discount;
            if (billAmounts[2] != null) {
                discount = Float.parseFloat(billAmounts[2]);
            } else {
                discount = 0.0f;
            }
            DecimalFormat df = new DecimalFormat("#.00");
            if (discount != 0.0f) {
                df.format(discount);
            }

            try {
                PrintUtils.drawCenteredText("Taxable: " + df.format(totalAmount) + " :\u062e\u0627\u0636\u0639 \u0644\u0644\u0636\u0631\u064a\u0628\u0629", 30.0F, 575, 35, false);
                PrintUtils.drawCenteredText("" + df.format(taxAmount) + "", 30.0F, 575, 35, false);
                PrintUtils.drawCenteredText("Net Total: " + billAmounts[0] + " :\u0627\u0644\u0645\u0628\u0644\u063a \u0627\u0644\u0625\u062c\u0645\u0627\u0644\u064a", 30.0F, 575, 35, false);

                String paid = billAmounts[3];
                String bal = billAmounts[4];
                System.out.println("UTF-8 arabic: " + new String("\u0628\u0634\u0643\u0644 \u0639\u0627\u0645 \u0628\u0633\u0628\u0628".getBytes("UTF-8"), "UTF-8"));
                System.out.println("WINDOWS-1256 arabic: " + new String("\u0628\u0634\u0643\u0644 \u0639\u0627\u0645 \u0628\u0633\u0628\u0628".getBytes("WINDOWS-1256"), "WINDOWS-1256"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            printerWriter.writeBytes(textStyle);

            String words_rupee;
            // A total with a fractional part is formatted with two decimals before conversion to
            // words, so 115.5 becomes "115.50". A whole total is converted from billAmounts[0]
            // parsed as an int, so that text must hold a plain integer.
            if (nettotal - (int) nettotal != 0.0f) {
                System.out.println(nettotal);
                words_rupee = df.format(nettotal);
            } else {
                int currency_int_value = Integer.parseInt(billAmounts[0]);
                System.out.println(nettotal);
                words_rupee = String.valueOf(currency_int_value);
            }
            printerWriter.writeText(DecimalWords.convert(words_rupee), "");
            printerWriter.writeBytes(billedByStyle);
            printerWriter.writeText("Billed By: " + userName, "");
            printerWriter.writeText(itemTable.getFooterText(), "");
            printerWriter.writeBytes(textStyle);
            printerWriter.writeBytes(feed);

            try {
                // Encodes billDocument as a 250 by 250 QR code and prints it as a bitmap; a
                // WriterException is only logged, and the rest of the receipt still prints.
                Bitmap bmp = new BarcodeEncoder().encodeBitmap(InvoiceAssets.encodePrintDetail(billDocument), BarcodeFormat.QR_CODE, 250, 250);
                BitmapPrinter.printBitmap(getResources(), bmp, printerWriter);
            } catch (WriterException e) {
                e.printStackTrace();
            }

            printerWriter.writeBytes(resetPrinter);
            printerWriter.writeText(" ", "");
            printerWriter.writeText(" ", "");
            printerWriter.writeText(" ", "");
            printerWriter.writeText(" ", "");
        } else {
            BluetoothPrinterApp.connectPrinter(getApplicationContext(), this);
        }
    }

    /**
     * Prints the three-inch layout without tax lines. Its header comes from the strings filled by
     * loadCompanyInfo rather than from the Company object, and nothing is printed unless a printer
     * is connected.
     */
    private void printThreeInchBill(int charsPerLine) {
        billAmounts = dataManager.getBillAmounts(billNumber);
        loadCompanyInfo();
        loadUser();
        ReceiptTable itemTable = new ReceiptTable(getApplicationContext(), charsPerLine, 7);
        itemTable.configure(4, 0, 3, true);

        ArrayList<String> row = new ArrayList<>();
        if (BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this)) {
            PrinterWriter printerWriter = BluetoothPrinterApp.getPrinterConnection();

            byte[] printMode = {27, 33, 0};
            byte[] underlineMode = {27, 33, 0};
            byte[] boldMode = {27, 33, 0};
            // boldMode's third byte becomes 0 OR 8, which is 8, and underlineMode's becomes 0x80;
            // printMode keeps 0 and is sent to return to the plain mode.
            boldMode[2] = (byte) (printMode[2] | 8);
            underlineMode[2] |= 0x80;
            byte emphasisFlag = (byte) (printMode[2] | 0x18);
            (new byte[]{27, 33, 0})[2] = emphasisFlag;
            byte[] sectionStyle = {};
            byte[] customerStyle = {};
            byte[] detailStyle = {};
            byte[] lineStyle = {};
            byte[] tab = {9};
            byte[] feed = {10};
            byte[] resetPrinter = {27, 12};

            printerWriter.writeBytes(resetPrinter);
            printerWriter.writeBytes(sectionStyle);
            printerWriter.writeBytes(new byte[]{});
            printerWriter.writeBytes(new byte[]{});
            // A company name with exactly one slash prints on two lines, so "North/South" gives
            // "North" and "South"; with no slash or more than one, the whole name prints on one
            // line.
            String[] nameParts = companyName.split("/");
            if (nameParts.length == 2) {
                printerWriter.writeText(nameParts[0], "");
                printerWriter.writeText(nameParts[1], "");
            } else {
                printerWriter.writeText(companyName, "");
            }
            printerWriter.writeBytes(sectionStyle);
            printerWriter.writeBytes(printMode);
            printerWriter.writeText(companyAddress, "");
            printerWriter.writeText(companyTaxAddress, "");
            printerWriter.writeText(companyContact, "");
            printerWriter.writeBytes(boldMode);
            printerWriter.writeBytes(underlineMode);
            printerWriter.writeText("SALES BILL", "");
            printerWriter.writeBytes(printMode);
            printerWriter.writeText(" ", "");

            Date date = null;
            try {
                date = isoDateFormat.parse(billDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            printerWriter.writeBytes(customerStyle);
            printerWriter.writeText("" + shopName, "");
            printerWriter.writeBytes(detailStyle);

            String coustomer_add = "Bill No:" + billNo;
            String coustomer_gst = "Date:" + displayDateFormat.format(date);
            String coustomer_cell = "Time:" + billTime;

            // Walk-in customers, named WALK_IN or Walkin, get only the label. The mobile text is
            // written without a line feed, so the tab and "Bill No" land on the same line,
            // followed by a line holding the date, a tab and the time.
            if (!shopName.equals("WALK_IN") && !shopName.equals("Walkin")) {
                printerWriter.writeBytes(("Mobile No:" + customerMobile).getBytes());
            } else {
                printerWriter.writeBytes("Mobile No: ".getBytes());
            }

            printerWriter.writeBytes(lineStyle);
            printerWriter.writeBytes(tab);
            printerWriter.writeBytes(coustomer_add.getBytes());
            printerWriter.writeBytes(feed);
            printerWriter.writeBytes(coustomer_gst.getBytes());
            printerWriter.writeBytes(lineStyle);
            printerWriter.writeBytes(tab);
            printerWriter.writeBytes(coustomer_cell.getBytes());
            printerWriter.writeBytes(feed);
            printerWriter.writeBytes(detailStyle);

            printerWriter.writeText(itemTable.getSeparator(), "");
            row.add("Item");
            row.add("Rate");
            row.add("Qty");
            row.add("Total");
            Log.v("mainact", "");
            itemTable.clearRow();
            itemTable.addRow(row);
            Log.v("mainact", itemTable.getRowText());

            printerWriter.writeBytes(boldMode);
            printerWriter.writeText(itemTable.getRowText(), "");
            printerWriter.writeText(itemTable.getSeparator(), "");
            Log.d("dddd", String.valueOf(itemNames.length));
            System.out.println("detail" + itemRows.size());
            row.clear();
            for (int i = 0; i < itemRows.size(); i++) {
                HashMap<String, String> hmap = itemRows.get(i);
                String billItemId = hmap.get("bill_id");
                Log.d("ddddddddd", hmap.get("total") + " " + hmap.get("") + " " + hmap.get("rate") + " " + hmap.get("") + " " + hmap.get("qty"));
                row.clear();

                row.add(hmap.get("item"));
                row.add(hmap.get("qty"));
                row.add(hmap.get("rate"));
                row.add(hmap.get("total"));

                itemTable.clearRow();
                itemTable.addRow(row);
                printerWriter.writeBytes(printMode);
                printerWriter.writeText(itemTable.getRowText(), "");
            }
            printerWriter.writeText(itemTable.getSeparator(), "");
            printerWriter.writeBytes(sectionStyle);
            printerWriter.writeBytes(boldMode);

            Float.parseFloat(billTotals[0]);
            float gross = Float.parseFloat(billAmounts[0]);
            Float.parseFloat(billAmounts[1]);
            float discount;
            if (billAmounts[2] != null) {
                discount = Float.parseFloat(billAmounts[2]);
            } else {
                discount = 0.0f;
            }
            // Net total here is billAmounts[5] minus the discount; for example, 120 and 20 print
            // "Net Total: 100.00". The discount line appears only when its formatted text is not
            // "0.00", and a zero discount is set to that text directly.
            float grossTotal = Float.parseFloat(billAmounts[5]);

            DecimalFormat df = new DecimalFormat("#.00");
            double discountValue = discount;
            String discountText;
            if (discountValue == 0.0) {
                discountText = "0.00";
            } else {
                discountText = df.format(discountValue);
            }
            printerWriter.writeText(" ", "");

            try {
                printerWriter.writeText("Gross Total: " + df.format(grossTotal), "");

                if (!discountText.equals("0.00")) {
                    printerWriter.writeText("Discount: " + discountText, "");
                }
                float netTotal = grossTotal - discount;
                Log.d("PrintActivity", "Print4inchPrint: a: " + gross);
                Log.d("PrintActivity", "Print4inchPrint: d: " + discount);
                Log.d("PrintActivity", "Print4inchPrint: netTotal: " + netTotal);

                printerWriter.writeText("Net Total: " + df.format(netTotal), "");

                System.out.println("UTF-8 arabic: " + new String("\u0628\u0634\u0643\u0644 \u0639\u0627\u0645 \u0628\u0633\u0628\u0628".getBytes("UTF-8"), "UTF-8"));
                System.out.println("WINDOWS-1256 arabic: " + new String("\u0628\u0634\u0643\u0644 \u0639\u0627\u0645 \u0628\u0633\u0628\u0628".getBytes("WINDOWS-1256"), "WINDOWS-1256"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            printerWriter.writeText(" ", "");

            // BigDecimal adds billAmounts[6] and billAmounts[1] without float rounding and keeps
            // their scale, so "100.00" plus "15.00" gives "115.00" for the words line.
            BigDecimal paidTotal = new BigDecimal(billAmounts[6]).add(new BigDecimal(billAmounts[1]));
            Log.d("PrintActivity", "Print4inchPrint: paid: " + paidTotal.toString());
            printerWriter.writeText(DecimalWords.convert(paidTotal.toString()), "");

            printerWriter.writeText("THANK YOU VISIT AGAIN", "");
            printerWriter.writeBytes(sectionStyle);
            printerWriter.writeBytes(feed);
            printerWriter.writeBytes(sectionStyle);
            printerWriter.writeText(itemTable.getFooterText(), "");
            printerWriter.writeText(" ", "");
            printerWriter.writeBytes(sectionStyle);
            printerWriter.writeBytes(resetPrinter);

            printerWriter.writeText(" ", "");
            printerWriter.writeText(" ", "");
            printerWriter.writeText(" ", "");
            printerWriter.writeText(" ", "");
        } else {
            BluetoothPrinterApp.connectPrinter(getApplicationContext(), this);
        }
    }

    /**
     * Prints the bilingual three-inch layout. Most lines, including each item row, are drawn as
     * text through PrintUtils, and columns are aligned by counting spaces instead of using
     * ReceiptTable.
     */
    private void printThreeInchArabicBill(int charsPerLine) {
        dataManager.getCustomerDueAmount(billKey);
        billAmounts = dataManager.getBillAmounts(billNumber);
        loadUser();
        ReceiptTable itemTable = new ReceiptTable(getApplicationContext(), charsPerLine, 15);
        itemTable.configure(4, 0, 3, true);
        new ReceiptTable(getApplicationContext(), 65, 7).configure(5, -1, -1, false);

        ArrayList<String> row = new ArrayList<>();
        if (BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this)) {
            PrinterWriter printerWriter = BluetoothPrinterApp.getPrinterConnection();
            PrintUtils.setPrinter(printerWriter);

            byte[] printMode = {27, 33, 0};
            byte[] underlineMode = {27, 33, 0};
            byte[] boldMode = {27, 33, 0};
            boldMode[2] = (byte) (printMode[2] | 8);
            underlineMode[2] |= 0x80;
            byte emphasisFlag = (byte) (printMode[2] | 0x18);
            (new byte[]{27, 33, 0})[2] = emphasisFlag;
            byte[] nameTwoStyle = {};
            byte[] nameStyle = {};
            byte[] textStyle = {};
            byte[] billedByStyle = {};
            byte[] headerEndStyle = {};
            byte[] headerStyle = {};
            byte[] feed = {10};
            byte[] resetPrinter = {27, 12};

            printerWriter.writeBytes(textStyle);
            if (!company.getName().isEmpty()) {
                printerWriter.writeBytes(headerStyle);
                printerWriter.writeBytes(nameStyle);
                printerWriter.writeText(company.getName().toUpperCase(), "");
            }
            if (company.getNameTwo() != null && !company.getNameTwo().isEmpty() && !company.getNameTwo().equals("null")) {
                printerWriter.writeBytes(nameTwoStyle);
                printerWriter.writeText(company.getNameTwo().toUpperCase(), "");
            }
            if (company.getArabicName() != null && !company.getArabicName().isEmpty()) {
                PrintUtils.drawCenteredText(company.getArabicName(), 33.0F, 575, 35, true);
            }
            if (company.getArabicNameTwo() != null && !company.getArabicNameTwo().isEmpty()) {
                Log.d(logTag, "printIn3InchFormatInArabic: arabNameLen: " + company.getArabicNameTwo().length());
                PrintUtils.drawCenteredText(company.getArabicNameTwo(), 33.0F, 575, 35, true);
            }
            printerWriter.writeBytes(headerEndStyle);
            if (company.getAddress() != null && !company.getAddress().isEmpty() && !company.getAddress().equals("null")) {
                printerWriter.writeBytes(textStyle);
                printerWriter.writeText(company.getAddress(), "");
            }
            if (company.getAddressTwo() != null && !company.getAddressTwo().isEmpty() && !company.getAddressTwo().equals("null")) {
                printerWriter.writeBytes(textStyle);
                printerWriter.writeText(company.getAddressTwo(), "");
            }
            if (company.getArabicAddress() != null && !company.getArabicAddress().isEmpty()) {
                PrintUtils.drawCenteredText(company.getArabicAddress(), 30.0F, 575, 35, false);
            }
            if (company.getArabicAddressTwo() != null && !company.getArabicAddressTwo().isEmpty()) {
                PrintUtils.drawCenteredText(company.getArabicAddressTwo(), 30.0F, 575, 35, false);
            }
            if (company.getGstNo() != null && !company.getGstNo().isEmpty() && !company.getGstNo().equals("null")) {
                printerWriter.writeBytes(textStyle);
                if (company.getCrNo() == null || company.getCrNo().isEmpty() || company.getCrNo().equals("null")) {
                    printerWriter.writeText("" + company.getGstNo(), "");
                } else {
                    printerWriter.writeText("" + company.getGstNo() + "" + company.getCrNo(), "");
                }
            } else if (company.getCrNo() != null && !company.getCrNo().isEmpty() && !company.getCrNo().equals("null")) {
                printerWriter.writeBytes(textStyle);
                printerWriter.writeText("" + company.getCrNo(), "");
            }
            if (company.getArabicGstNo() != null && !company.getArabicGstNo().isEmpty() && !company.getArabicGstNo().equals("null")) {
                printerWriter.writeBytes(textStyle);
                if (company.getArabicCrNo() == null || company.getArabicCrNo().isEmpty() || company.getArabicCrNo().equals("null")) {
                    PrintUtils.drawCenteredText("\u0631\u0642\u0645 \u0627\u0644\u0636\u0631\u064a\u0628\u064a: " + company.getArabicGstNo(), 30.0F, 575, 35, false);
                } else {
                    PrintUtils.drawCenteredText("\u0631\u0642\u0645 \u0627\u0644\u0636\u0631\u064a\u0628\u064a: " + company.getArabicGstNo() + "" + company.getArabicCrNo(), 30.0F, 575, 35, false);
                }
            } else if (company.getArabicCrNo() != null && !company.getArabicCrNo().isEmpty() && !company.getArabicCrNo().equals("null")) {
                printerWriter.writeBytes(textStyle);
                PrintUtils.drawCenteredText("" + company.getArabicCrNo(), 30.0F, 575, 35, false);
            }
            if (company.getTelephone() != null && !company.getTelephone().isEmpty() && !company.getTelephone().equals("null")) {
                printerWriter.writeBytes(textStyle);
                if (company.getMobile() == null || company.getMobile().isEmpty() || company.getMobile().equals("null")) {
                    printerWriter.writeText("" + company.getTelephone(), "");
                } else {
                    printerWriter.writeText("" + company.getTelephone() + "" + company.getMobile(), "");
                }
            } else if (company.getMobile() != null && !company.getMobile().isEmpty() && !company.getMobile().equals("null")) {
                printerWriter.writeBytes(textStyle);
                printerWriter.writeText("" + company.getMobile(), "");
            }
            if (company.getArabicTelephone() != null && !company.getArabicTelephone().isEmpty() && !company.getArabicTelephone().equals("null")) {
                printerWriter.writeBytes(textStyle);
                if (company.getArabicMobile() == null || company.getArabicMobile().isEmpty() || company.getArabicMobile().equals("null")) {
                    PrintUtils.drawCenteredText("" + company.getArabicTelephone(), 30.0F, 575, 35, false);
                } else {
                    PrintUtils.drawCenteredText("" + company.getArabicTelephone() + "" + company.getArabicMobile(), 30.0F, 575, 35, false);
                }
            } else if (company.getArabicMobile() != null && !company.getArabicMobile().isEmpty() && !company.getArabicMobile().equals("null")) {
                printerWriter.writeBytes(textStyle);
                PrintUtils.drawCenteredText("" + company.getArabicMobile(), 30.0F, 575, 35, false);
            }
            printerWriter.writeBytes(feed);
            printerWriter.writeBytes(feed);

            PrintUtils.drawTextWithStyle("\u0641\u0627\u062a\u0648\u0631\u0629 \u0636\u0631\u064a\u0628\u064a\u0629/TAX INVOICE", 150, 20, 25.0F, 575, 35, true);
            printerWriter.writeText(" ", "");

            Date date = null;
            try {
                date = isoDateFormat.parse(billDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            String coustomer_name = "" + shopName;
            String coustomer_add;
            if (customerAddress != null && !customerAddress.isEmpty() && !customerAddress.contains("-")) {
                coustomer_add = "" + customerAddress;
            } else {
                coustomer_add = "";
            }
            String coustomer_gst = "" + billReference;
            String invoiceNo = "|\u0631\u0642\u0645 \u0627\u0644\u0641\u0627\u062a\u0648\u0631\u0647/ Bill No: " + billId;
            String invoiceDate = "" + displayDateFormat.format(date);

            // Pads the address column so the bill number lines up on the right
            if (customerAddress != null && !customerAddress.isEmpty() && !customerAddress.contains("-") && !customerAddress.contains("null")) {
                // An address that passes this check is followed by 4 spaces; any other case,
                // including an empty one, gets 31 spaces, so the bill number starts near the same
                // column.
                coustomer_add = coustomer_add + "    ";
            } else {
                coustomer_add = coustomer_add + "                               ";
            }
            coustomer_add = coustomer_add + invoiceNo;

            // A real reference gets 13 spaces before the date. A null reference has already become
            // the text "null" through string concatenation and gets 42, and an empty one gets 50.
            if (billReference != null && !billReference.isEmpty() && !billReference.equals("null")) {
                coustomer_gst = coustomer_gst + "             ";
            } else if (coustomer_gst.contains("null")) {
                coustomer_gst = coustomer_gst + "                                          ";
            } else {
                coustomer_gst = coustomer_gst + "                                                  ";
            }
            coustomer_gst = coustomer_gst + invoiceDate;

            PrintUtils.drawText("" + shopName, 0, 20, 22.0F, 575, 30);
            PrintUtils.drawText(coustomer_add, 0, 20, 22.0F, 575, 30);
            PrintUtils.drawText(coustomer_gst, 0, 20, 22.0F, 575, 30);

            printerWriter.writeText(itemTable.getSeparator(), "");
            row.add("Item/\u0627\u0644\u0639\u0646\u0635\u0631");
            row.add("");
            row.add("");
            row.add("");
            Log.v("mainact", "");
            itemTable.clearRow();
            itemTable.addRow(row);
            Log.v("mainact", itemTable.getRowText());

            printerWriter.writeBytes(boldMode);
            // The column header is drawn as one fixed string; the row built into itemTable above
            // is only logged.
            PrintUtils.drawText("Item/\u0627\u0644\u0639\u0646\u0635\u0631                         Qty/\u0643\u0645\u064a\u0629    Rate/\u0645\u0639\u062f\u0644    Total/\u0645\u062c\u0645\u0648\u0639", 0, 20, 22.0F, 575, 30);
            printerWriter.writeText(itemTable.getSeparator(), "");
            row.clear();

            for (int i = 0; i < itemDisplayNames.length; i++) {
                row.clear();
                printerWriter.writeBytes(printMode);
                // A display name of "name;alternative" splits into two parts: the first fills the
                // item column, and the second is drawn on its own line after the row.
                String[] nameValues = itemDisplayNames[i].split(";");

                StringBuilder itemName = new StringBuilder();
                // Padding after the name depends on its trimmed length. Lengths 18 and 19 get 6
                // and 7 spaces. Shorter names get twice the gap to 20 plus 5 to 8; for example, a
                // 7-character name gets 2×13+5 = 31 spaces. Longer names are cut at 20 characters
                // and followed by 7 spaces.
                int blank_space;

                // Column widths depend on the printed length of each value
                if (nameValues[0].trim().length() == 18) {
                    itemName.append(nameValues[0].trim());
                    blank_space = 6;
                    itemName.append(createSpaces(blank_space));
                } else if (nameValues[0].trim().length() == 19) {
                    itemName.append(nameValues[0].trim());
                    blank_space = 7;
                    itemName.append(createSpaces(blank_space));
                } else if (nameValues[0].trim().length() <= 19) {
                    if (nameValues[0].trim().length() == 4) {
                        Log.d(logTag, "printIn3InchFormatInArabic: " + nameValues[0].trim() + " " + nameValues[0].trim().length());
                        itemName.append(nameValues[0].trim());
                        blank_space = 2 * (20 - itemName.length()) + 6;
                        itemName.append(createSpaces(blank_space));
                    } else if (nameValues[0].trim().length() == 5 || (nameValues[0].trim().length() == 3 || nameValues[0].trim().length() == 10 || nameValues[0].trim().length() == 11)) {
                        Log.d(logTag, "printIn3InchFormatInArabic: " + nameValues[0].trim() + " " + nameValues[0].trim().length());
                        itemName.append(nameValues[0].trim());
                        blank_space = 2 * (20 - itemName.length()) + 8;
                        itemName.append(createSpaces(blank_space));
                    } else if (nameValues[0].trim().length() == 16) {
                        Log.d(logTag, "printIn3InchFormatInArabic: " + nameValues[0].trim() + " " + nameValues[0].trim().length());
                        itemName.append(nameValues[0].trim());
                        blank_space = 2 * (20 - itemName.length()) + 7;
                        itemName.append(createSpaces(blank_space));
                    } else {
                        Log.d(logTag, "printIn3InchFormatInArabic: else");
                        itemName.append(nameValues[0].trim());
                        blank_space = 2 * (20 - itemName.length()) + 5;
                        itemName.append(createSpaces(blank_space));
                    }
                } else {
                    itemName.append(nameValues[0].trim().substring(0, 20));
                    blank_space = 7;
                    itemName.append(createSpaces(blank_space));
                }
                // Gaps after the quantity and rate depend on their lengths. For example, qty "2",
                // rate "15" and total "30" build two spaces and "2", 21 spaces and "15", then 20
                // spaces and "30".
                String totalPadding;
                if (displayQuantities[i].length() == 1) {
                    Log.d(logTag, "");
                    itemName.append("  ");
                    itemName.append(displayQuantities[i]);

                    if (displayRates[i].length() < 3) {
                        itemName.append(createSpaces(21));
                        itemName.append(displayRates[i]);
                        if (displayTotals[i].length() >= 3) {
                            totalPadding = createSpaces(18);
                        } else {
                            totalPadding = createSpaces(20);
                        }
                    } else {
                        itemName.append(createSpaces(19));
                        itemName.append(displayRates[i]);
                        if (displayTotals[i].length() < 3) {
                            totalPadding = createSpaces(20);
                        } else {
                            totalPadding = createSpaces(17);
                        }
                    }
                } else {
                    Log.d(logTag, "printIn3InchFormatInArabic: qtyselse");
                    itemName.append(displayQuantities[i]);
                    if (displayRates[i].length() >= 3) {
                        itemName.append(createSpaces(19));
                        itemName.append(displayRates[i]);
                        if (displayTotals[i].length() < 3) {
                            totalPadding = createSpaces(20);
                        } else {
                            totalPadding = createSpaces(17);
                        }
                    } else {
                        itemName.append(createSpaces(21));
                        itemName.append(displayRates[i]);
                        if (displayTotals[i].length() < 3) {
                            totalPadding = createSpaces(20);
                        } else {
                            totalPadding = createSpaces(17);
                        }
                    }
                }
                itemName.append(totalPadding);
                itemName.append(displayTotals[i]);
                PrintUtils.drawText(itemName.toString(), 0, 20, 20.0F, 575, 30);
                // The part of a long name beyond its first 20 characters is drawn on the next
                // line; a name of exactly 20 characters draws an empty line here.
                if (nameValues[0].trim().length() > 19)
                    PrintUtils.drawText(nameValues[0].trim().substring(20), 0, 20, 20.0F, 575, 30);
                if (nameValues.length == 2)
                    PrintUtils.drawText(nameValues[1], 0, 20, 20.0F, 575, 30);
            }
            printerWriter.writeText(itemTable.getSeparator(), "");

            Float.parseFloat(billTotals[0]);
            float nettotal = Float.parseFloat(billAmounts[0]);
            float taxAmount = Float.parseFloat(billAmounts[1]);
            float totalAmount = nettotal - taxAmount;
            float discount;
            if (billAmounts[2] != null) {
                discount = Float.parseFloat(billAmounts[2]);
            } else {
                discount = 0.0f;
            }
            DecimalFormat df = new DecimalFormat("#.00");
            if (discount != 0.0f) {
                df.format(discount);
            }

            try {
                // The three totals lines repeat the two-inch calculation, with the net total drawn
                // larger (size 35 and a 45 argument instead of 25 and 30).
                PrintUtils.drawText("Taxable: " + df.format(totalAmount) + " :\u062e\u0627\u0636\u0639 \u0644\u0644\u0636\u0631\u064a\u0628\u0629", 155, 20, 25.0F, 575, 30);
                PrintUtils.drawText("" + df.format(taxAmount) + "", 155, 20, 25.0F, 575, 30);
                PrintUtils.drawText("Net Total: " + billAmounts[0] + " :\u0627\u0644\u0645\u0628\u0644\u063a \u0627\u0644\u0625\u062c\u0645\u0627\u0644\u064a", 100, 28, 35.0F, 575, 45);

                String paid = billAmounts[3];
                String bal = billAmounts[4];
                System.out.println("UTF-8 arabic: " + new String("\u0628\u0634\u0643\u0644 \u0639\u0627\u0645 \u0628\u0633\u0628\u0628".getBytes("UTF-8"), "UTF-8"));
                System.out.println("WINDOWS-1256 arabic: " + new String("\u0628\u0634\u0643\u0644 \u0639\u0627\u0645 \u0628\u0633\u0628\u0628".getBytes("WINDOWS-1256"), "WINDOWS-1256"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            printerWriter.writeBytes(textStyle);

            String wordValue;
            // A fractional total goes through DecimalWords as formatted text. A whole total goes
            // through NumberToWords with " Only/-" appended, after billAmounts[0] is parsed as an
            // int.
            if (nettotal - (int) nettotal != 0.0f) {
                System.out.println(nettotal);
                wordValue = DecimalWords.convert(df.format(nettotal));
            } else {
                int currency_int_value = Integer.parseInt(billAmounts[0]);
                System.out.println(nettotal);
                wordValue = NumberToWords.toWords(currency_int_value) + " Only/-";
            }
            printerWriter.writeText(wordValue, "");

            printerWriter.writeBytes(billedByStyle);
            printerWriter.writeText("Billed By: " + userName, "");
            printerWriter.writeText(itemTable.getFooterText(), "");
            printerWriter.writeBytes(textStyle);
            printerWriter.writeBytes(feed);
            try {
                // Same QR encoding as the two-inch receipt, at 240 by 240; after it, the footer
                // text is printed again between blank lines.
                Bitmap bmp = new BarcodeEncoder().encodeBitmap(InvoiceAssets.encodePrintDetail(billDocument), BarcodeFormat.QR_CODE, 240, 240);
                BitmapPrinter.printBitmap(getResources(), bmp, printerWriter);
            } catch (WriterException e) {
                e.printStackTrace();
            }

            printerWriter.writeBytes(resetPrinter);
            printerWriter.writeText(" ", "");
            printerWriter.writeText(" ", "");
            printerWriter.writeText(itemTable.getFooterText(), "");
            printerWriter.writeText(" ", "");
            printerWriter.writeText(" ", "");
            printerWriter.writeText(" ", "");
            printerWriter.writeText(" ", "");
        } else {
            BluetoothPrinterApp.connectPrinter(getApplicationContext(), this);
        }
    }

    /**
     * Prints the three-inch layout with taxable and tax lines and a QR code. The header, customer
     * block and item rows match printThreeInchBill.
     */
    private void printThreeInchTaxBill(int charsPerLine) {
        billAmounts = dataManager.getBillAmounts(billNumber);
        loadCompanyInfo();
        loadUser();

        ReceiptTable itemTable = new ReceiptTable(getApplicationContext(), charsPerLine, 7);
        itemTable.configure(4, 0, 3, true);

        ArrayList<String> row = new ArrayList<>();
        if (BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this)) {
            PrinterWriter printerWriter = BluetoothPrinterApp.getPrinterConnection();

            byte[] printMode = {27, 33, 0};
            byte[] underlineMode = {27, 33, 0};
            byte[] boldMode = {27, 33, 0};
            boldMode[2] = (byte) (printMode[2] | 8);
            underlineMode[2] |= 0x80;
            byte emphasisFlag = (byte) (printMode[2] | 0x18);
            (new byte[]{27, 33, 0})[2] = emphasisFlag;
            byte[] sectionStyle = {};
            byte[] customerStyle = {};
            byte[] detailStyle = {};
            byte[] lineStyle = {};
            byte[] tab = {9};
            byte[] feed = {10};
            byte[] resetPrinter = {27, 12};

            printerWriter.writeBytes(resetPrinter);
            printerWriter.writeBytes(sectionStyle);
            printerWriter.writeBytes(new byte[]{});
            printerWriter.writeBytes(new byte[]{});
            String[] nameParts = companyName.split("/");
            if (nameParts.length == 2) {
                printerWriter.writeText(nameParts[0], "");
                printerWriter.writeText(nameParts[1], "");
            } else {
                printerWriter.writeText(companyName, "");
            }
            printerWriter.writeBytes(sectionStyle);
            printerWriter.writeBytes(printMode);
            printerWriter.writeText(companyAddress, "");
            printerWriter.writeText(companyTaxAddress, "");
            printerWriter.writeText(companyContact, "");
            printerWriter.writeBytes(boldMode);
            printerWriter.writeBytes(underlineMode);
            printerWriter.writeText("SALES BILL", "");
            printerWriter.writeBytes(printMode);
            printerWriter.writeText(" ", "");

            Date date = null;
            try {
                date = isoDateFormat.parse(billDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            printerWriter.writeBytes(customerStyle);
            printerWriter.writeText("" + shopName, "");
            printerWriter.writeBytes(detailStyle);

            String coustomer_add = "Bill No:" + billNo;
            String coustomer_gst = "Date:" + displayDateFormat.format(date);
            String coustomer_cell = "Time:" + billTime;

            if (!shopName.equals("WALK_IN") && !shopName.equals("Walkin")) {
                printerWriter.writeBytes(("Mobile No:" + customerMobile).getBytes());
            } else {
                printerWriter.writeBytes("Mobile No: ".getBytes());
            }
            printerWriter.writeBytes(lineStyle);
            printerWriter.writeBytes(tab);
            printerWriter.writeBytes(coustomer_add.getBytes());
            printerWriter.writeBytes(feed);
            printerWriter.writeBytes(coustomer_gst.getBytes());
            printerWriter.writeBytes(lineStyle);
            printerWriter.writeBytes(tab);
            printerWriter.writeBytes(coustomer_cell.getBytes());
            printerWriter.writeBytes(feed);
            printerWriter.writeBytes(detailStyle);

            printerWriter.writeText(itemTable.getSeparator(), "");
            row.add("Item");
            row.add("Rate");
            row.add("Qty");
            row.add("Total");
            Log.v("mainact", "");
            itemTable.clearRow();
            itemTable.addRow(row);
            Log.v("mainact", itemTable.getRowText());

            printerWriter.writeBytes(boldMode);
            printerWriter.writeText(itemTable.getRowText(), "");
            printerWriter.writeText(itemTable.getSeparator(), "");
            Log.d("dddd", String.valueOf(itemNames.length));
            System.out.println("detail" + itemRows.size());
            row.clear();
            for (int i = 0; i < itemRows.size(); i++) {
                HashMap<String, String> hmap = itemRows.get(i);
                String billItemId = hmap.get("bill_id");
                Log.d("ddddddddd", hmap.get("total") + " " + hmap.get("") + " " + hmap.get("rate") + " " + hmap.get("") + " " + hmap.get("qty"));
                row.clear();

                row.add(hmap.get("item"));
                row.add(hmap.get("qty"));
                row.add(hmap.get("rate"));
                row.add(hmap.get("total"));

                itemTable.clearRow();
                itemTable.addRow(row);
                printerWriter.writeBytes(printMode);
                printerWriter.writeText(itemTable.getRowText(), "");
            }
            printerWriter.writeText(itemTable.getSeparator(), "");
            printerWriter.writeBytes(sectionStyle);
            printerWriter.writeBytes(boldMode);

            Float.parseFloat(billTotals[0]);
            float gross = Float.parseFloat(billAmounts[0]);
            float taxAmount = Float.parseFloat(billAmounts[1]);
            // The printed "Taxable" value is the gross minus the tax minus the discount; for
            // example, gross 115, tax 15 and discount 5 give "95.00". "Net Total" is
            // billAmounts[5] minus the discount.
            float taxablevalue = gross - taxAmount;
            float discount;
            if (billAmounts[2] != null) {
                discount = Float.parseFloat(billAmounts[2]);
            } else {
                discount = 0.0f;
            }
            float totalamt = Float.parseFloat(billAmounts[5]);
            float net = taxablevalue - discount;
            DecimalFormat df = new DecimalFormat("#.00");
            double discountValue = discount;
            String discountText;
            if (discountValue == 0.0) {
                discountText = "0.00";
            } else {
                discountText = df.format(discountValue);
            }
            printerWriter.writeText(" ", "");

            try {
                printerWriter.writeText("Taxable: " + df.format(net), "");
                printerWriter.writeText("" + df.format(taxAmount), "");

                if (!discountText.equals("0.00")) {
                    printerWriter.writeText("Discount: " + discountText, "");
                }
                float netTotal = totalamt - discount;
                Log.d("PrintActivity", "Print4inchPrint: a: " + gross);
                Log.d("PrintActivity", "Print4inchPrint: d: " + discount);
                Log.d("PrintActivity", "Print4inchPrint: netTotal: " + netTotal);
                printerWriter.writeText("Net Total: " + df.format(netTotal), "");

                System.out.println("UTF-8 arabic: " + new String("\u0628\u0634\u0643\u0644 \u0639\u0627\u0645 \u0628\u0633\u0628\u0628".getBytes("UTF-8"), "UTF-8"));
                System.out.println("WINDOWS-1256 arabic: " + new String("\u0628\u0634\u0643\u0644 \u0639\u0627\u0645 \u0628\u0633\u0628\u0628".getBytes("WINDOWS-1256"), "WINDOWS-1256"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            printerWriter.writeText(" ", "");

            String paidInWords;
            // With a fractional gross, the words line uses billAmounts[6] minus billAmounts[1]
            // with two decimals and " Only/-". With a whole gross, it uses their sum cast to long,
            // so 100 plus 15.5 gives 115 with no suffix.
            if (gross - (int) gross != 0.0f) {
                System.out.println(gross);
                float paid = Float.parseFloat(billAmounts[6]) - Float.parseFloat(billAmounts[1]);
                Log.d("PrintActivity", "Print4inchPrint: paid: " + paid);
                paidInWords = DecimalWords.convert(df.format(paid)) + " Only/-";
            } else {
                long pamt = (long) (Float.parseFloat(billAmounts[6]) + Float.parseFloat(billAmounts[1]));
                Log.d("PrintActivity", "Print4inchPrint: paid: " + pamt);
                System.out.println(gross);
                paidInWords = DecimalWords.convert(String.valueOf(pamt));
            }
            printerWriter.writeText(paidInWords, "");
            printerWriter.writeText("THANK YOU VISIT AGAIN", "");
            printerWriter.writeBytes(sectionStyle);
            printerWriter.writeBytes(feed);
            printerWriter.writeBytes(sectionStyle);
            printerWriter.writeText(itemTable.getFooterText(), "");
            printerWriter.writeText(" ", "");
            printerWriter.writeBytes(sectionStyle);
            try {
                Bitmap bmp = new BarcodeEncoder().encodeBitmap(InvoiceAssets.encodePrintDetail(billDocument), BarcodeFormat.QR_CODE, 240, 240);
                BitmapPrinter.printBitmap(getResources(), bmp, printerWriter);
            } catch (WriterException e) {
                e.printStackTrace();
            }
            printerWriter.writeBytes(resetPrinter);
            printerWriter.writeBytes(sectionStyle);
            printerWriter.writeBytes(feed);
            printerWriter.writeBytes(feed);
            printerWriter.writeBytes(feed);
            printerWriter.writeText(itemTable.getFooterText(), "");
            printerWriter.writeBytes(feed);
            printerWriter.writeBytes(feed);
            printerWriter.writeBytes(feed);
        } else {
            BluetoothPrinterApp.connectPrinter(getApplicationContext(), this);
        }
    }

    /**
     * Prints the four-inch layout: a seven-column item table at 100 characters, then a
     * per-category tax table on a separate 65-character ReceiptTable, then totals with paid and
     * balance.
     */
    private void printFourInchBill(int charsPerLine) {
        dataManager.getCustomerDueAmount(billKey);
        billAmounts = dataManager.getBillAmounts(billNumber);
        loadCompanyInfo();
        loadUser();
        ReceiptTable itemTable = new ReceiptTable(getApplicationContext(), charsPerLine, 8);
        itemTable.configure(7, 0, -1, true);

        ReceiptTable taxTable = new ReceiptTable(getApplicationContext(), 65, 7);
        taxTable.configure(5, -1, -1, false);

        ArrayList<String> row = new ArrayList<>();
        if (BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this)) {
            PrinterWriter printerWriter = BluetoothPrinterApp.getPrinterConnection();

            byte[] printMode = {27, 33, 0};
            byte[] underlineMode = {27, 33, 0};
            byte[] boldMode = {27, 33, 0};
            byte[] billedByStyle = {};
            boldMode[2] = (byte) (printMode[2] | 8);
            underlineMode[2] |= 0x80;
            byte emphasisFlag = (byte) (printMode[2] | 0x18);
            (new byte[]{27, 33, 0})[2] = emphasisFlag;
            byte[] netTotalStyle = {};
            byte[] sectionStyle = {};
            byte[] customerStyle = {};
            byte[] detailStyle = {};
            byte[] titleStyle = {};
            byte[] lineStyle = {};
            byte[] tab = {9};
            byte[] feed = {10};
            byte[] taxableStyle = {};
            byte[] taxHeaderStyle = {};

            printerWriter.writeBytes(sectionStyle);
            printerWriter.writeBytes(new byte[]{});
            // The header prints only the company strings that are not null, empty or the text
            // "null", so missing fields leave no blank line.
            if (companyName != null && !companyName.isEmpty() && !companyName.equals("null"))
                printerWriter.writeText(companyName.toUpperCase(), "");
            printerWriter.writeBytes(sectionStyle);
            printerWriter.writeBytes(printMode);
            if (companyAddress != null && !companyAddress.isEmpty() && !companyAddress.equals("null"))
                printerWriter.writeText(companyAddress, "");
            if (companyTaxAddress != null && !companyTaxAddress.isEmpty() && !companyTaxAddress.equals("null"))
                printerWriter.writeText(companyTaxAddress, "");
            if (companyContact != null && !companyContact.isEmpty() && !companyContact.equals("null"))
                printerWriter.writeText(companyContact, "");

            printerWriter.writeBytes(titleStyle);
            printerWriter.writeBytes(underlineMode);
            printerWriter.writeText("TAX INVOICE", "");
            printerWriter.writeBytes(printMode);
            printerWriter.writeText(" ", "");

            Date date;
            try {
                date = isoDateFormat.parse(billDate);
            } catch (ParseException e) {
                e.printStackTrace();
                date = null;
            }

            printerWriter.writeBytes(customerStyle);
            printerWriter.writeText("" + shopName, "");
            printerWriter.writeBytes(detailStyle);

            // Address and bill number share one line, separated by a tab; reference and date share
            // the next.
            String coustomer_add = "Address: " + customerAddress;
            String coustomer_gst = "" + billReference;
            String coustomer_number = " Bill No:" + billNo;
            String coustomer_date = " Date:" + displayDateFormat.format(date);

            printerWriter.writeBytes(coustomer_add.getBytes());
            printerWriter.writeBytes(lineStyle);
            printerWriter.writeBytes(tab);
            printerWriter.writeBytes(coustomer_number.getBytes());
            printerWriter.writeBytes(feed);
            printerWriter.writeBytes(coustomer_gst.getBytes());
            printerWriter.writeBytes(lineStyle);
            printerWriter.writeBytes(tab);
            printerWriter.writeBytes(coustomer_date.getBytes());
            printerWriter.writeBytes(feed);
            printerWriter.writeBytes(detailStyle);

            printerWriter.writeText(itemTable.getSeparator(), "");
            row.add("Item");
            row.add("");
            row.add("Unit");
            row.add("Qty");
            row.add("Rate");
            row.add("");
            row.add("Total");
            Log.v("mainact", "");
            itemTable.clearRow();
            itemTable.addRow(row);
            Log.v("mainact", itemTable.getRowText());

            printerWriter.writeBytes(boldMode);
            printerWriter.writeText(itemTable.getRowText(), "");
            printerWriter.writeText(itemTable.getSeparator(), "");
            row.clear();
            // Reads the parallel arrays at the same index: name, unit name, unit value with a
            // leading space, quantity, rate, tax category and total.
            for (int i = 0; i < itemNames.length; i++) {
                row.clear();
                row.add(itemNames[i]);
                row.add(itemUnitNames[i]);
                row.add(" " + itemUnitValues[i]);
                row.add(itemQuantities[i]);
                row.add(itemRates[i]);
                row.add(itemCategories[i]);
                row.add(itemTotals[i]);
                itemTable.clearRow();
                itemTable.addRow(row);
                printerWriter.writeBytes(printMode);
                printerWriter.writeText(itemTable.getRowText(), "");
            }
            printerWriter.writeText(itemTable.getSeparator(), "");
            printerWriter.writeText(" ", "");

            printerWriter.writeBytes(sectionStyle);
            printerWriter.writeBytes(taxHeaderStyle);
            printerWriter.writeBytes(titleStyle);
            row.clear();
            row.add("");
            row.add("TAXABL");
            row.add("");
            row.add("");
            row.add("IGST");
            taxTable.clearRow();
            taxTable.addRow(row);
            printerWriter.writeText(taxTable.getRowText(), "");
            printerWriter.writeText(taxTable.getBottomLine(), "");
            printerWriter.writeBytes(detailStyle);

            // One tax summary line per distinct tax category
            List<String> cat = new ArrayList<>();
            for (String c : itemCategories) {
                if (!cat.contains(c)) {
                    cat.add(c);
                    // The cat list keeps categories in first-seen order, so [A, B, A] gives two
                    // rows, A then B. Each row queries slab totals for its category. With an empty
                    // gstType, taxable is slab 0 minus slabs 2 and 3, and those two fill the
                    // middle columns; for example, [118, 18, 9, 9] gives "100.0", "9", "9".
                    // Otherwise, slab 1 is subtracted and printed in the last column.
                    String[] taxslabs = dataManager.getTaxSlabTotals(c, billNumber);

                    row.clear();
                    row.add(c);

                    if (gstType.equals("")) {
                        float totaltax = Float.parseFloat(taxslabs[2]) + Float.parseFloat(taxslabs[3]);
                        row.add(String.valueOf(Float.parseFloat(taxslabs[0]) - totaltax));
                        row.add(taxslabs[2]);
                        row.add(taxslabs[3]);
                        row.add(" ");
                    } else {
                        row.add(String.valueOf(Float.parseFloat(taxslabs[0]) - Float.parseFloat(taxslabs[1])));
                        row.add(" ");
                        row.add(" ");
                        row.add(taxslabs[1]);
                    }

                    taxTable.clearRow();
                    taxTable.addRow(row);
                    printerWriter.writeText(taxTable.getRowText(), "");
                    printerWriter.writeText(taxTable.getBottomLine(), "");
                }
            }

            printerWriter.writeText(" ", "");
            printerWriter.writeBytes(sectionStyle);
            printerWriter.writeBytes(titleStyle);

            Float.parseFloat(billTotals[0]);
            float gross = Float.parseFloat(billAmounts[0]);
            float taxAmount = Float.parseFloat(billAmounts[1]);
            float taxable = gross - taxAmount;
            float discount;
            if (billAmounts[2] != null) {
                discount = Float.parseFloat(billAmounts[2]);
            } else {
                discount = 0.0f;
            }
            DecimalFormat df = new DecimalFormat("#.00");
            if (discount != 0.0f) {
                df.format(discount);
            }
            // Only this layout prints the paid and balance lines, read as stored text from
            // billAmounts[3] and billAmounts[4].
            try {
                printerWriter.writeBytes(taxableStyle);
                printerWriter.writeText("Taxable: " + df.format(taxable), "");
                printerWriter.writeText("" + df.format(taxAmount), "");
                printerWriter.writeBytes(netTotalStyle);
                printerWriter.writeText("Net Total: " + billAmounts[0], "");
                printerWriter.writeBytes(detailStyle);
                printerWriter.writeText("Paid: " + billAmounts[3], "");
                printerWriter.writeText("Balance: " + billAmounts[4], "");

                System.out.println("UTF-8 arabic: " + new String("\u0628\u0634\u0643\u0644 \u0639\u0627\u0645 \u0628\u0633\u0628\u0628".getBytes("UTF-8"), "UTF-8"));
                System.out.println("WINDOWS-1256 arabic: " + new String("\u0628\u0634\u0643\u0644 \u0639\u0627\u0645 \u0628\u0633\u0628\u0628".getBytes("WINDOWS-1256"), "WINDOWS-1256"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            String words_rupee;
            // The words line converts the gross through DecimalWords when it has a fraction, or
            // through NumberToWords after parsing billAmounts[0] as an int; both get " Only/-".
            if (gross - (int) gross != 0.0f) {
                System.out.println(gross);
                words_rupee = DecimalWords.toWords(String.valueOf(df.format(gross)));
            } else {
                int currency_int_value = Integer.parseInt(billAmounts[0]);
                System.out.println(gross);
                words_rupee = NumberToWords.toWords(currency_int_value);
            }
            printerWriter.writeText(words_rupee + " Only/-", "");
            printerWriter.writeBytes(billedByStyle);
            printerWriter.writeText("Billed By: " + userName, "");
            printerWriter.writeText(itemTable.getFooterText(), "");
            printerWriter.writeText(" ", "");
            printerWriter.writeText(" ", "");
            printerWriter.writeText(" ", "");
            printerWriter.writeText(" ", "");
            printerWriter.writeText(" ", "");
        } else {
            BluetoothPrinterApp.connectPrinter(getApplicationContext(), this);
        }
    }

    /**
     * The dialog's answer arrives in onYesClicked or onNoClicked.
     */
    private void confirmDeleteBill() {
        // Display dialog to confirm delete bill
        new DeleteBillFragment().show(getSupportFragmentManager(), "deleteBill");
    }

    /**
     * openFileOutput with MODE_PRIVATE writes into getFilesDir, where onPdfDownloaded looks, and
     * replaces any earlier file of the same name. body.bytes() reads the whole response into
     * memory first. An IOException gives false, and try-with-resources closes the stream either
     * way.
     */
    private boolean createFile(ResponseBody body, String fileName) throws Exception {
        try (FileOutputStream fileOutPutStream = openFileOutput(fileName, MODE_PRIVATE)) {
            fileOutPutStream.write(body.bytes());
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns n spaces; zero or a negative n gives an empty string.
     */
    private String createSpaces(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.append(" ");
        }
        return s.toString();
    }

    /**
     * Observable.just evaluates its argument at the call, so the server id lookup runs on the
     * calling thread. The request and file write then run on the io scheduler, and the Boolean
     * result returns to the main thread.
     */
    private void downloadPdf(String billNumber) {
        subscriptions.add(Observable.just(dataManager.reportStore.getServerBillId(billNumber)).subscribeOn(Schedulers.io()).singleOrError().flatMap(uuid -> requestPdf(uuid)).observeOn(Schedulers.io()).map(body -> saveDownloadedPdf(body)).observeOn(AndroidSchedulers.mainThread()).subscribe(downloaded -> onPdfDownloaded(downloaded), error -> onDownloadPdfError(error)));
    }

    /**
     * The template comes from the A4_TEMPLATE preference, defaulting to A4_TEMPLATE_ONE. For bill
     * "17" the output is "17.pdf" via "17-TEMP.pdf" in getFilesDir. Any earlier file is deleted
     * first, so a failed run leaves no old PDF behind. The order lookup runs at the call, the
     * prefix and items steps on computation, rendering on io, and the result on the main thread.
     */
    private void generatePdf(String billNumber) {
        TemplatePrinter templatePrinter = TemplateFactory.createTemplate(prefs.getString("A4_TEMPLATE", "A4_TEMPLATE_ONE"));
        String fileName = billNumber + ".pdf";
        String tempName = billNumber + "-TEMP.pdf";
        String filePathstr = getFilesDir().getAbsolutePath() + "/" + fileName;
        String tempPathstr = getFilesDir().getAbsolutePath() + "/" + tempName;
        File pdfFile = new File(filePathstr);
        if (pdfFile.exists()) {
            pdfFile.delete();
        }
        subscriptions.add(Observable.just(dataManager.reportStore.getSalesOrder(billId)).subscribeOn(Schedulers.computation()).map(order -> applyBillPrefix(order)).map(result -> loadItemsForPdf(result)).observeOn(Schedulers.io())
                .map(items -> buildPrintDocument(filePathstr, items)).map(pdfByte -> renderPdfFile(templatePrinter, tempPathstr, filePathstr, pdfByte)).observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onPdfGenerated(result), error -> onPdfGenerateError(error)));
    }

    /**
     * Stores the order without the bill prefix, loads its items, and hands them to storeOrderItems
     * on the main thread, which builds billDocument.
     */
    private void loadSalesDetails(String billId) {
        Log.d(logTag, "getSalesDetails: enter");
        subscriptions.add(Observable.just(dataManager.reportStore.getSalesOrder(billId)).subscribeOn(Schedulers.computation()).map(order -> storeSalesOrder(order)).map(result -> loadItemsForPrint(result)).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(items -> storeOrderItems(items), error -> onSalesDetailsError(error)));
    }

    /**
     * Wrapping the first user in an Optional and filtering lets a null user end the stream empty
     * instead of reaching Observable.just as null; in that case userName keeps its previous value.
     */
    private void loadUser() {
        subscriptions.add(Observable.just(Optional.ofNullable(dataManager.session.getFirstUser())).subscribeOn(Schedulers.io()).filter(Optional::isPresent).map(Optional::get).observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> setUserName(user), e -> onUserError(e)));
    }

    /**
     * Reads both cursors into views and fields, then starts the customer, company and order loads.
     * It expects onCreate to have bound every view and opened both cursors.
     */
    public void populateBillDetails() {
        subscriptions.add(Observable.just(dataManager.hasSalesReceipt(billNumber)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(b -> updateEditButtonVisibility(b), e -> onEditAvailabilityError(e)));
        double grandTotal = 0.0;
        // For a plain bill, the taxable amount is net minus VAT rounded up with CEILING, and a
        // null total counts as zero; for example, 115.004 minus 15 gives 100.004, shown as
        // "100.01".
        if (billTypeExtra.equals(billTypeBill)) {
            billTotals = new String[5];
            billTotals = dataManager.reportStore.getBillTotals(billNumber);
            vatAmountView.setText(billTotals[1]);
            netTotalView.setText(billTotals[0]);
            double vat = billTotals[1] != null ? Double.parseDouble(billTotals[1]) : 0.0d;
            double total = (billTotals[0] != null ? Double.parseDouble(billTotals[0]) : 0.0d) - vat;
            DecimalFormat decimalFormat = new DecimalFormat("#.00");
            decimalFormat.setRoundingMode(RoundingMode.CEILING);
            String format = String.valueOf(decimalFormat.format(total));
            Log.d("total_after_round", format);
            totalAmountView.setText(format);
        }
        // When the summary cursor has rows, the same total views are set again. totalAmountView
        // ends as grand total minus VAT, and netTotalView shows String.valueOf of a double, such
        // as "115.0". Only the first summary row is read, although the arrays are sized to the
        // full count.
        if (billSummaryCursor.getCount() > 0) {
            billTotals = new String[5];
            billTotals = dataManager.reportStore.getBillTotals(billNumber);
            vatAmountView.setText(billTotals[1]);
            totalAmountView.setText(billTotals[0]);
            double vat = billTotals[1] != null ? Double.parseDouble(billTotals[1]) : 0.0d;
            if (billTotals[0] != null) {
                grandTotal = Double.parseDouble(billTotals[0]);
            }
            if (taxMode.equals("EXCLUSIVE_TAX")) {
                Log.d(logTag, "show: excl_tax");
            }
            DecimalFormat decimalFormat2 = new DecimalFormat("#.00");
            decimalFormat2.setRoundingMode(RoundingMode.CEILING);
            Log.d("total_after_round", decimalFormat2.format(grandTotal));
            taxMode.equals("EXCLUSIVE_TAX");
            totalAmountView.setText(decimalFormat2.format(grandTotal - vat));
            netTotalView.setText(String.valueOf(grandTotal));
            String[] grandTotals = new String[billSummaryCursor.getCount()];
            String[] paidAmounts = new String[billSummaryCursor.getCount()];
            String[] balanceAmounts = new String[billSummaryCursor.getCount()];
            billSummaryCursor.moveToFirst();
            grandTotals[0] = billSummaryCursor.getString(billSummaryCursor.getColumnIndex("GRAND_TOTAL"));
            paidAmounts[0] = billSummaryCursor.getString(billSummaryCursor.getColumnIndex("PAID_AMOUNT"));
            balanceAmounts[0] = billSummaryCursor.getString(billSummaryCursor.getColumnIndex("BALANCE_AMOUNT"));

            // With either language value, the balance goes to that language's view and the pay
            // button is hidden.
            if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                balanceView.setText(balanceAmounts[0]);
                if (!balanceView.getText().toString().isEmpty()) {
                    balanceView.getText().toString().contains("0");
                }
                payButton.setVisibility(View.GONE);
            } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                balanceArabicView.setText(balanceAmounts[0]);
                if (!balanceArabicView.getText().toString().isEmpty()) {
                    balanceArabicView.getText().toString().contains("0");
                }
                payButton.setVisibility(View.GONE);
            }
            totalAmountSummaryView.setText(grandTotals[0]);
            totalAmountSummaryArabicView.setText(grandTotals[0]);
            totalAmountArabicView.setText(grandTotals[0]);
            grandTotalView.setText(grandTotals[0]);
            paidAmountView.setText(paidAmounts[0]);
            paidAmountArabicView.setText(paidAmounts[0]);
            if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                englishTotalsLayout.setVisibility(View.VISIBLE);
                arabicTotalsLayout.setVisibility(View.GONE);
            } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                englishTotalsLayout.setVisibility(View.GONE);
                arabicTotalsLayout.setVisibility(View.VISIBLE);
            }
        }
        Cursor cursor = billItemsCursor;
        // A freshly opened cursor sits before its first row, so moveToNext visits each line once.
        // A second call on the same cursor would reallocate the arrays and clear itemRows but read
        // no rows.
        if (cursor != null && cursor.getCount() > 0) {
            itemRows.clear();
            itemTaxAmounts = new String[billItemsCursor.getCount()];
            itemNames = new String[billItemsCursor.getCount()];
            itemRates = new String[billItemsCursor.getCount()];
            itemQuantities = new String[billItemsCursor.getCount()];
            itemTotals = new String[billItemsCursor.getCount()];
            itemExtraValues = new String[billItemsCursor.getCount()];
            billItemIds = new String[billItemsCursor.getCount()];
            itemIds = new String[billItemsCursor.getCount()];
            itemCategories = new String[billItemsCursor.getCount()];
            itemUnitNames = new String[billItemsCursor.getCount()];
            itemUnitValues = new String[billItemsCursor.getCount()];
            itemDisplayNames = new String[billItemsCursor.getCount()];
            displayQuantities = new String[billItemsCursor.getCount()];
            displayRates = new String[billItemsCursor.getCount()];
            displayTotals = new String[billItemsCursor.getCount()];
            itemUnitIds = new String[billItemsCursor.getCount()];
            barcodeEnabledFlags = new String[billItemsCursor.getCount()];
            int i = 0;
            while (billItemsCursor.moveToNext()) {
                itemTaxAmounts[i] = billItemsCursor.getString(billItemsCursor.getColumnIndex("TAX_AMOUNT"));
                barcodeEnabledFlags[i] = billItemsCursor.getString(billItemsCursor.getColumnIndex("BARCODE_ENABLED"));
                itemRates[i] = billItemsCursor.getString(billItemsCursor.getColumnIndex("RATE"));
                displayRates[i] = billItemsCursor.getString(billItemsCursor.getColumnIndex("RATE"));
                itemQuantities[i] = billItemsCursor.getString(billItemsCursor.getColumnIndex("QUANTITY"));
                displayQuantities[i] = billItemsCursor.getString(billItemsCursor.getColumnIndex("QUANTITY"));
                itemTotals[i] = billItemsCursor.getString(billItemsCursor.getColumnIndex("TOTAL"));
                displayTotals[i] = billItemsCursor.getString(billItemsCursor.getColumnIndex("TOTAL"));
                itemExtraValues[i] = billItemsCursor.getString(billItemsCursor.getColumnIndex(""));
                billItemIds[i] = billItemsCursor.getString(billItemsCursor.getColumnIndex("BILL_AUTO_ITEM_ID"));
                itemUnitIds[i] = billItemsCursor.getString(billItemsCursor.getColumnIndex("BILL_UNIT_ID"));
                itemIds[i] = billItemsCursor.getString(billItemsCursor.getColumnIndex("ITEM_ID"));
                Log.d("itemid", itemIds[i]);
                System.out.println("itemid" + itemIds[i]);
                // A line with an item id takes its name, alternative name, tax category and unit
                // name from the item table; for example, "Tea" with alternative "Chai" becomes
                // "Tea;Chai". The alternative is skipped when null or a single space. Lines
                // without an id use the bill's other-name column and a blank unit name.
                if (itemIds[i] != null && !itemIds[i].isEmpty() && !itemIds[i].equals("")) {
                    Cursor itemCursorById = dataManager.getItemCursorById(itemIds[i]);
                    if (itemCursorById != null) {
                        itemCursorById.moveToNext();
                        itemNames[i] = itemCursorById.getString(itemCursorById.getColumnIndex("NAME"));
                        itemDisplayNames[i] = itemCursorById.getString(itemCursorById.getColumnIndex("NAME"));
                        String string = itemCursorById.getString(itemCursorById.getColumnIndex("ALTERNATIVE_NAME"));
                        if (string != null && !string.equals(" ")) {
                            itemDisplayNames[i] = itemDisplayNames[i] + ";" + string;
                        }
                        String taxKey = itemCursorById.getString(itemCursorById.getColumnIndex(""));
                        itemCategories[i] = dataManager.getTaxValue(taxKey);
                        itemUnitNames[i] = itemCursorById.getString(itemCursorById.getColumnIndex(""));
                    }
                } else {
                    itemNames[i] = billItemsCursor.getString(billItemsCursor.getColumnIndex("BILL_ITEM_OTHER_NAME"));
                    itemDisplayNames[i] = billItemsCursor.getString(billItemsCursor.getColumnIndex("BILL_ITEM_OTHER_NAME"));
                    itemCategories[i] = billItemsCursor.getString(billItemsCursor.getColumnIndex(""));
                    itemUnitNames[i] = " ";
                    itemUnitValues[i] = "";
                }
                // Runs for every line and replaces any earlier value, including the empty string
                // set for lines without an item id.
                itemUnitValues[i] = dataManager.helper.getUnitNameById(itemUnitIds[i]);
                // These are reassigned on every line, so the last line's customer decides
                // customerId and gstType.
                customerId = billItemsCursor.getString(billItemsCursor.getColumnIndex("CUSTOMER_ID"));
                gstType = dataManager.helper.getCustomerGstType(customerId);
                Log.d(logTag, "show: customerId: " + customerId);
                Log.d(logTag, "show: gstType: " + gstType);
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("bill_id", billItemIds[i]);
                hashMap.put("item", itemNames[i]);
                hashMap.put("qty", itemQuantities[i]);
                hashMap.put("rate", itemRates[i]);
                hashMap.put("total", itemTotals[i]);
                int next = i + 1;
                hashMap.put("", String.valueOf(next));
                hashMap.put("", itemTaxAmounts[i]);
                hashMap.put("unit", itemUnitValues[i]);
                itemRows.add(hashMap);
                i = next;
            }
            // Each language gets its own ListView over the same row maps and row layout; the list
            // of the other language is hidden.
            if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                SimpleAdapter simpleAdapter = new SimpleAdapter(this, itemRows, R.layout.view_bill_adapter, new String[]{"bill_id", "item", "rate", "qty", "total", "", "unit"}, new int[]{R.id.bill_item_ID, R.id.item_name, R.id.item_rate, R.id.item_qty, R.id.total, R.id.sl_no, R.id.item_unit});
                englishItemList.setVisibility(View.VISIBLE);
                arabicItemList.setVisibility(View.GONE);
                englishItemList.setAdapter(simpleAdapter);
            } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                SimpleAdapter simpleAdapter2 = new SimpleAdapter(this, itemRows, R.layout.view_bill_adapter, new String[]{"bill_id", "item", "qty", "rate", "total", ""}, new int[]{R.id.bill_item_ID, R.id.item_name, R.id.item_rate, R.id.item_qty, R.id.total, R.id.sl_no});
                englishItemList.setVisibility(View.GONE);
                arabicItemList.setVisibility(View.VISIBLE);
                arabicItemList.setAdapter(simpleAdapter2);
            }
            // The summary is one comma-joined string. Positions 0 to 9 hold customer name,
            // reference, date, bill id, bill number, key, time, mobile, address and POS type, so a
            // comma inside any value shifts every later field.
            String[] split = dataManager.getBillSummary(billNumber).split(",");
            shopName = split[0];
            billReference = split[1];
            billDate = split[2];
            billId = split[3];
            billNo = split[4];
            billKey = split[5];
            billTime = split[6];
            customerAddress = split[8];
            posType = split[9];
            customerNameView.setText(shopName);
            gstNoView.setText(billReference);

            if (split[7] == null) {
                customerMobile = "";
            } else {
                customerMobile = split[7];
            }
            Log.d("SalesReportDet", "show: mobile: " + customerMobile);

            Date date = null;
            try {
                date = isoDateFormat.parse(billDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            dateView.setText(displayDateFormat.format(date));
            timeView.setText(billTime);
            billNoView.setText(billId);
            billNoPrefixView.setText(billNo);
        }
        // These loads use customerId and billId from the item loop and summary above; when the
        // item cursor has no rows, both are still null here.
        subscriptions.add(Observable.just(dataManager.helper.getCustomerByUuid(customerId)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(customer -> setCustomer(customer), e -> onCustomerError(e)));
        subscriptions.add(Observable.just(Optional.ofNullable(dataManager.helper.getCompany())).subscribeOn(Schedulers.io()).filter(Optional::isPresent).map(Optional::get).observeOn(AndroidSchedulers.mainThread())
                .subscribe(company -> setCompany(company), e -> onCompanyError(e)));
        loadSalesDetails(billId);
    }

    @Override
    public void onNoClicked(DialogFragment dialogFragment) {
        dialogFragment.dismiss();
    }

    /**
     * Deletion runs on DeleteBillTask's background thread; on success the task finishes this
     * activity.
     */
    @Override
    public void onYesClicked(DialogFragment dialogFragment) {
        new DeleteBillTask(this).execute(billNumber);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the Bluetooth request succeeds, the device list opens; after a device is picked,
        // its address from DeviceListActivity's extra is passed to pairPrinter. Any other result
        // is ignored.
        if (requestCode == enableBluetoothRequest && resultCode == RESULT_OK) {
            BluetoothPrinterApp.openDeviceList(getApplicationContext(), this);
        } else if (requestCode == selectDeviceRequest && resultCode == RESULT_OK) {
            String address = data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
            BluetoothPrinterApp.pairPrinter(getApplicationContext(), this, address);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == generatePdfButton) {
            // Without A4_ARABIC_FORMAT the PDF is rendered locally from the template; with it, the
            // PDF is downloaded from the server, which needs a synced bill.
            if (!prefs.getBoolean("A4_ARABIC_FORMAT", false)) {
                generatePdf(billNumber);
                return;
            }
            // Check sync status first, if it is synced, only then download pdf
            if (!dataManager.reportStore.isBillSynced(billNumber)) {
                ToastCompat.makeText(this, "SalesOrder is not synced", Toast.LENGTH_SHORT).show();
                return;
            }
            downloadPdf(billNumber);
        } else if (v == finishButton) {
            // Setting the print flag first means that a download finishing from this press is sent
            // to the print manager rather than shared.
            printRequested = true;
            shareRequested = false;
            printReceipt();
        } else if (v == shareButton) {
            printRequested = false;
            shareRequested = true;
            String fileName = billNumber + ".pdf";
            File pdfFile = new File(getFilesDir(), fileName);
            getFilesDir().getAbsolutePath();

            // Without the Arabic A4 format, sharing needs a file made by the generate button. With
            // it, a local file is shared when present, otherwise a synced bill's PDF is downloaded
            // and shared when it arrives.
            if (!prefs.getBoolean("A4_ARABIC_FORMAT", false) && shareRequested) {
                // Check if file is generated first, if not tell user to generate file first
                if (!pdfFile.exists()) {
                    Snackbar.make(findViewById(R.id.root_layout), "File Doesn't exist. Generate New", Snackbar.LENGTH_SHORT).show();
                    return;
                }
                sharePdf(pdfFile);
                return;
            }
            if (pdfFile.exists()) {
                sharePdf(pdfFile);
                return;
            }
            // Check sync status first, if it is synced, only then download pdf from server
            if (!dataManager.reportStore.isBillSynced(billNumber)) {
                ToastCompat.makeText(this, "SalesOrder is not synced", Toast.LENGTH_SHORT).show();
                return;
            }
            downloadPdf(billNumber);
        } else if (v.getId() == R.id.pay) {
            return;
        } else if (v == editButton) {
            Intent intent;
            // A first line flagged "1" opens the salesperson edit screen for USER_TYPE salesperson
            // and the barcode edit screen otherwise; unflagged bills open the standard edit
            // screen. An empty posType marks the bill type as "bill", anything else as "pos".
            if (barcodeEnabledFlags[0].equals("1")) {
                intent = new Intent(this, prefs.getString("USER_TYPE", "admin").equals("salesperson") ? com.dorvavia.android.transz.salesperson.EditSalesOrderActivity.class : EditBarcodeSalesOrderActivity.class);
            } else {
                intent = new Intent(this, EditSalesOrderActivity.class);
            }
            intent.putExtra("bill_num", billNumber);
            intent.putExtra("shop_name", shopName);
            intent.putExtra("SHOP_NAME", shopName);
            if (shopName != null && !shopName.equals("WALK_IN")) {
                shopName.equals("Walkin");
            }
            intent.putExtra("pos", "");

            if (posType.equals("")) {
                intent.putExtra("bill_type", "bill");
            } else {
                intent.putExtra("bill_type", "pos");
            }
            // The edit screen receives the bill number both as an intent extra and through this
            // shared field.
            AppConstants.editBillNumber = billNumber;
            startActivity(intent);
        } else if (v == deleteBillButton) {
            confirmDeleteBill();
        }
    }

    /**
     * Preferences load before the views because the language decides which layouts show.
     * dataManager must be open before the cursors, and populateBillDetails must run after every
     * view it writes to is bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_report_details);
        isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        displayDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        billTypeExtra = getIntent().getStringExtra(getString(R.string.BILL));
        // The token from the encrypted preferences completes the bearer header; the API client is
        // created only when a server URL is stored.
        prefs = EncryptedPreferencesKt.createEncryptedPreferences(this);
        bearerToken = bearerToken + prefs.getString("AUTH_TOKEN", "");
        String url = prefs.getString("URL", "");
        if (url != null && !url.isEmpty()) {
            apiClient = ApiClient.createMobileUserApi(url);
        }
        prefsEditor = prefs.edit();
        prefsEditor.apply();
        taxMode = prefs.getString("", "EXCLUSIVE_TAX");
        englishHeader = (LinearLayout) findViewById(R.id.header);
        arabicHeader = (LinearLayout) findViewById(R.id.header1);
        englishHeader.setVisibility(View.GONE);
        arabicHeader.setVisibility(View.GONE);
        englishItemList = (ListView) findViewById(R.id.list_E);
        arabicItemList = (ListView) findViewById(R.id.list_A);
        englishItemList.setVisibility(View.GONE);
        arabicItemList.setVisibility(View.GONE);
        editButton = (Button) findViewById(R.id.btn_edit);
        editButton.setOnClickListener(this);
        deleteBillButton = (Button) findViewById(R.id.btn_delete_bill);
        deleteBillButton.setOnClickListener(this);
        shareButton = (Button) findViewById(R.id.btn_share);
        shareButton.setOnClickListener(this);
        generatePdfButton = (Button) findViewById(R.id.btn_generate_pdf);
        generatePdfButton.setOnClickListener(this);
        if (prefs.getBoolean("ENABLE_DELETE_BUTTON", false)) {
            deleteBillButton.setVisibility(View.VISIBLE);
        } else {
            deleteBillButton.setVisibility(View.GONE);
        }
        discountButton = (Button) findViewById(R.id.discount);
        payButton = (Button) findViewById(R.id.pay);
        payButton.setVisibility(View.VISIBLE);
        netTotalView = (TextView) findViewById(R.id.nettotal);
        totalAmountView = (TextView) findViewById(R.id.total_amount);
        totalAmountArabicView = (TextView) findViewById(R.id.total_amount_A);
        grandTotalView = (TextView) findViewById(R.id.txt_GrandTotal);
        vatAmountView = (TextView) findViewById(R.id.vat_amount);
        vatAmountArabicView = (TextView) findViewById(R.id.vat_amount_A);
        discountValueView = (TextView) findViewById(R.id.txtDiscountValue);
        discountValueArabicView = (TextView) findViewById(R.id.txtDiscountValue_A);
        toLabelView = (TextView) findViewById(R.id.txt_To);
        billNoLabelView = (TextView) findViewById(R.id.txt_BillNo);
        grandTotalLabelView = (TextView) findViewById(R.id.txt_GTotal);
        billNumberLabelView = (TextView) findViewById(R.id.txt_BNo);
        dateLabelView = (TextView) findViewById(R.id.txt_Date);
        itemIdView = (TextView) findViewById(R.id.item_ID);
        itemNameView = (TextView) findViewById(R.id.item_name);
        itemRateView = (TextView) findViewById(R.id.item_rate);
        itemQtyView = (TextView) findViewById(R.id.item_qty);
        itemTotalView = (TextView) findViewById(R.id.total);
        vatLabelView = (TextView) findViewById(R.id.vat_text);
        vatLabelArabicView = (TextView) findViewById(R.id.vat_text_A);
        discountLabelView = (TextView) findViewById(R.id.txtDis);
        discountLabelArabicView = (TextView) findViewById(R.id.txtDis_A);
        taxableLabelView = (TextView) findViewById(R.id.txttotal_amount);
        totalAmountLabelArabicView = (TextView) findViewById(R.id.txttotal_amount_A);
        // The bill to show comes from the shared AppConstants field rather than from the intent.
        billNumber = AppConstants.selectedBillNo;
        Log.d(logTag, "onCreate: billNum: " + billNumber);
        customerNameView = (TextView) findViewById(R.id.customer_name);
        gstNoView = (TextView) findViewById(R.id.gst_no);
        dateView = (TextView) findViewById(R.id.date);
        timeView = (TextView) findViewById(R.id.time);
        billNoView = (TextView) findViewById(R.id.bill_no);
        billNoPrefixView = (TextView) findViewById(R.id.bill_no_prefix);
        finishButton = (Button) findViewById(R.id.finish);
        finishButton.setVisibility(View.VISIBLE);
        printButton = (Button) findViewById(R.id.print);
        printButton.setVisibility(View.GONE);
        balanceView = (TextView) findViewById(R.id.tv_Balance);
        balanceArabicView = (TextView) findViewById(R.id.tv_Balance_A);
        totalAmountSummaryView = (TextView) findViewById(R.id.txtTotalAmount);
        totalAmountSummaryArabicView = (TextView) findViewById(R.id.txtTotalAmount_A);
        paidAmountView = (TextView) findViewById(R.id.tv_paidAmount);
        paidAmountArabicView = (TextView) findViewById(R.id.tv_paidAmount_A);
        englishTotalsLayout = (RelativeLayout) findViewById(R.id.rr_E);
        arabicTotalsLayout = (RelativeLayout) findViewById(R.id.rr_A);
        englishTotalsLayout.setVisibility(View.GONE);
        arabicTotalsLayout.setVisibility(View.GONE);
        arabicFooterLayout = (RelativeLayout) findViewById(R.id.rra);
        englishFooterLayout = (RelativeLayout) findViewById(R.id.rre);
        englishFooterLayout.setVisibility(View.GONE);
        arabicFooterLayout.setVisibility(View.GONE);
        // Only ENGLISH or ARABIC change the layout; any other value leaves the headers, lists,
        // footers and totals hidden as set above.
        if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
            englishHeader.setVisibility(View.VISIBLE);
            arabicHeader.setVisibility(View.GONE);
            englishItemList.setVisibility(View.VISIBLE);
            arabicItemList.setVisibility(View.GONE);
            englishFooterLayout.setVisibility(View.VISIBLE);
            arabicFooterLayout.setVisibility(View.GONE);
            englishTotalsLayout.setVisibility(View.VISIBLE);
            arabicTotalsLayout.setVisibility(View.GONE);
            toLabelView.setText(R.string.ToEnglish);
            billNoLabelView.setText(R.string.VatNo_E);
            grandTotalLabelView.setText(R.string.Grand_Total_English);
            billNumberLabelView.setText(R.string.BillNo_english);
            dateLabelView.setText(R.string.DateE);
            vatLabelView.setText(R.string.VatE);
            discountLabelView.setText(R.string.DiscountE);
            taxableLabelView.setText(R.string.taxableenglish);
            payButton.setText("Pay");
        } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
            englishHeader.setVisibility(View.GONE);
            arabicHeader.setVisibility(View.VISIBLE);
            englishItemList.setVisibility(View.GONE);
            arabicItemList.setVisibility(View.VISIBLE);
            englishFooterLayout.setVisibility(View.GONE);
            arabicFooterLayout.setVisibility(View.VISIBLE);
            englishTotalsLayout.setVisibility(View.GONE);
            arabicTotalsLayout.setVisibility(View.VISIBLE);
            finishButton.setText("");
            payButton.setText("");
            toLabelView.setText(R.string.ToArabic);
            billNoLabelView.setText(R.string.VatNo_A);
            grandTotalLabelView.setText(R.string.Grand_Total_Arabic);
            billNumberLabelView.setText(R.string.BillNo_arabic);
            dateLabelView.setText(R.string.DateA);
            vatLabelArabicView.setText(R.string.VATArabic);
            discountLabelArabicView.setText(R.string.DiscountA);
            totalAmountLabelArabicView.setText(R.string.TotalAmountA);
        }
        dataManager = new DatabaseManager(this);
        dataManager.open();
        itemRows = new ArrayList<>();
        englishItemList = (ListView) findViewById(R.id.list_E);
        arabicItemList = (ListView) findViewById(R.id.list_A);
        englishItemList.setVisibility(View.GONE);
        arabicItemList.setVisibility(View.GONE);
        billItemsCursor = dataManager.reportStore.getBillItemsCursor(billNumber);
        billSummaryCursor = dataManager.getBillDetailsCursor(billNumber);
        populateBillDetails();
        printButton.setOnClickListener(this);
        printButton.setVisibility(View.GONE);
        finishButton.setOnClickListener(this);
        discountButton.setOnClickListener(this);
        discountButton.setVisibility(View.GONE);
        payButton.setOnClickListener(this);
        // Reports opened from search or the customer ledger hide the edit button after
        // populateBillDetails has started its own visibility check.
        if (getIntent().hasExtra("report")) {
            String report = getIntent().getStringExtra("report");
            if (report.equals("search") || report.equals("customer_ledger")) {
                editButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing cancels pending loads and downloads so their callbacks do not touch this
        // activity after it is destroyed.
        subscriptions.dispose();
    }

    /**
     * Deletes a bill off the main thread. Being static, it holds the activity only through the
     * weak reference below, which lets the activity be collected while the task runs.
     */
    private static class DeleteBillTask extends AsyncTask<String, Void, Boolean> {
        // only retain a weak reference to the activity
        private WeakReference<SalesReportDetails> activityReference;

        public DeleteBillTask(SalesReportDetails context) {
            activityReference = new WeakReference<>(context);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Deletes through the activity's dataManager using the bill number passed to execute;
            // the Boolean result reaches onPostExecute.
            return activityReference.get().dataManager.deleteBill(params[0]);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // On success, the shared billDeleted flag is set for other screens to read, and this
            // screen closes; on failure, the screen stays open with no message.
            if (aBoolean) {
                AppConstants.billDeleted = true;
                activityReference.get().finish();
            }
        }
    }
}
