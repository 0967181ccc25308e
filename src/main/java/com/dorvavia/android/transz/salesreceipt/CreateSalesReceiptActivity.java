/*
 * Lets a user pick a credit customer, spread a paid amount and a discount over that customer's due
 * bills, and save the result as a sales receipt in the local database, optionally printing it on a
 * Bluetooth receipt printer or as an A4 PDF. Picking a customer fills the bill list and total due;
 * edits to the paid or discount fields call calculateBalance, which rebuilds the allocation in
 * selectedBills through loadDueBills. The save paths write a receipt master and its detail rows
 * through insertReceipt, then push unsynced customers, receipt masters, receipt details and sales
 * orders through RxJava chains on the io scheduler. When IS_CENTRAL_BILL is 1, saving needs
 * connectivity, and printing and form reset wait until the detail sync reports success. Much of
 * the state passes through fields (selectedBills, customerUuid, receiptNo, pdfName, isSaving,
 * salesReceipt), and every subscription is held in disposables until onDestroy.
 */
package com.dorvavia.android.transz.salesreceipt;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;

import activity.ActivityHelper;
import provider.ActivityHelperProvider;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;
import com.dorvavia.android.transz.BluetoothPrinterApp;
import com.dorvavia.android.transz.DeviceListActivity;
import com.dorvavia.android.transz.R;
import com.dorvavia.android.transz.model.Company;
import com.dorvavia.android.transz.model.Customer;
import com.dorvavia.android.transz.reports.SalesReportDetails;
import com.dorvavia.android.transz.sales.SalesOrder;
import com.dorvavia.android.transz.transzapi.ApiResponse;
import com.dorvavia.android.transz.transzapi.Request;
import com.dorvavia.android.transz.userauth.User;

import api.ApiClient;
import api.ApiErrors;
import api.MobileUserApi;
import api.ResultHandler;

import retrofit2.Response;

import app.invoice.ImageByte;
import app.invoice.PrintReceipt;
import invoice.PdfPrintAdapter;
import app.invoice.TemplatePrinter;

import app.sync.AppConstants;
import app.sync.DecimalWords;
import app.sync.NumberToWords;
import app.sync.ReceiptTable;

import app.util.EncryptedPreferencesKt;
import app.util.InvoiceAssets;
import app.util.TemplateFactory;

import app.databinding.ReceiptPrintDialogBinding;

import app.db.DatabaseManager;

import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

import printer.PrinterWriter;

import es.dmoral.toasty.Toasty;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import network.AppExecutors;
import network.ConnectivityChecker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;

/**
 * Lint's Range check is suppressed because every cursor read in this class passes getColumnIndex
 * results straight to the getters, which lint flags since getColumnIndex can return -1.
 */
@SuppressLint("Range")
public class CreateSalesReceiptActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Opened in onCreate and queried both on the main thread and inside the Rx chains; every bill
     * lookup, receipt insert and sync query goes through it.
     */
    private DatabaseManager database;

    /**
     * Header texts for the thermal receipts, refreshed by loadCompanyDetails just before each
     * print; address lines that are null, empty or the literal text "null" are left off the
     * printout.
     */
    private String companyName = "";
    private String companyAddress = "";
    private String companyAddressTwo = "";
    private String companyAddressThree = "";
    private String companyNameTwo = "";

    private TextView dueLabel, receiptNoLabel, balanceLabel, billNoLabel, billDateLabel, amountLabel;

    /**
     * Parallel arrays, one slot per cursor row, rebuilt by the bill loaders each time they query a
     * customer's credit bills.
     */
    private String[] dueAmounts;
    private ListView billListView;
    private String[] billIds, billNumbers, billPrefixes;
    private String[] discounts;
    private String[] customerNames;
    private String selectedCustomerName = "";
    private String[] billDates;
    private String userName = "";

    /**
     * Scratch fields for a single bill, overwritten by readBillFields and by each pass of the
     * insertReceipt loop, so they hold the values of whichever bill was handled last.
     */
    private String
            salesId, billNo, billDate,
            billDateText, billAmount, paidAmount;
    private String filename;
    /**
     * Copies of the two receipt-number inputs, taken on every pass of the insertReceipt loop and
     * passed to each detail insert.
     */
    private String newreceiptno, reno;
    /**
     * Cached current receipt number, set by refreshReceiptNumber; in central mode
     * saveSalesReceipts replaces it with the server's number minus the bill prefix.
     */
    private String receiptNo = "";

    private MaterialAutoCompleteTextView customerInput;
    private Button payButton;
    private TextInputLayout customerInputLayout;
    private MaterialButton submitButton, savePrintButton;
    private EditText receiptNoInput, newReceiptNoInput, paidAmountInput, dueInput, billDateInput, discountInput;

    /**
     * parseFormat reads the yyyy-MM-dd text held in billDateInput, and displayFormat turns the
     * parsed value into dd-MM-yyyy for the printed receipt.
     */
    private SimpleDateFormat displayFormat, parseFormat;

    private String userId;
    /**
     * Key for the bill queries and receipt inserts; it stays null until a customer is picked from
     * the dropdown and keeps its value after clearForm.
     */
    private String customerUuid;
    private String customerCode;
    private LinearLayoutCompat progressCard;

    private TextView paidAmountLabel, paidLabel;
    private TextView balanceView;
    private SharedPreferences preferences;

    /**
     * displayBills holds the bills shown right after a customer is picked (each with paid 0);
     * selectedBills holds the allocation that insertReceipt saves and the thermal printers list.
     */
    private ArrayList<HashMap<String, String>> displayBills;
    private ArrayList<HashMap<String, String>> selectedBills;


    private ListAdapter billAdapter;
    private ArrayAdapter<String> customerAdapter;

    /**
     * Receives the day chosen in the date picker; updateBillDate formats it into billDateInput.
     */
    final private Calendar calendar = Calendar.getInstance();
    private SharedPreferences.Editor preferencesEditor;

    private Company company;
    private Customer customer;
    /**
     * Set by applyBillPrefix and createPdfDocument inside the A4 PDF chain, then read by
     * writePdfFile, so the chain's map steps must keep their order.
     */
    private SalesReceipt salesReceipt;
    private List<SalesReceiptDetail> salesReceiptDetails;

    /**
     * Holds every Rx subscription; onDestroy disposes it so results arriving late do not touch the
     * views of a finished activity.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private ConnectivityChecker syncManager;
    /**
     * Replaced in initApiClient when the stored user has a non-empty URL; all four sync chains
     * post through it.
     */
    private MobileUserApi apiClient;
    private ActivityHelper printerHelper;

    /**
     * Wraps the unsynced customers in a Request and posts them with the bearer header built in
     * onCreate.
     */
    private Single<? extends Response> postCustomers(List customers) {
        return apiClient.createCustomers(authHeader, new Request<>(customers));
    }

    /**
     * Marks each customer returned by the server as synced; the result is the status of the last
     * call only, and false when the server returns an empty list.
     */
    private Boolean saveCustomers(Response t) {
        boolean status = false;

        // The body is cast to ApiResponse; this method runs as the success function that
        // handleCustomerSync hands to ResultHandler.
        for (Customer c : (List<Customer>) ((ApiResponse) t.body()).getData()) {
            status = database.markCustomerSynced(c);
        }

        return status;
    }

    /**
     * Logs the parsed API error and returns false so the chain still emits a status instead of
     * failing.
     */
    private static Boolean logCustomerSyncError(Response t) {
        Timber.e("syncCustomers: error: %s", ApiErrors.parse(t).getMessage());
        return false;
    }

    /**
     * Sends the response to ResultHandler together with the success and error functions; the
     * Boolean that comes back is the status the subscriber logs.
     */
    private Boolean handleCustomerSync(Response t) {
        return ResultHandler.handle(t, this::saveCustomers, CreateSalesReceiptActivity::logCustomerSyncError);
    }

    private static void logCustomerSyncStatus(Boolean status) {
        Timber.d("syncCustomers: status: %b", status);
    }

    private static void logCustomerSyncFailure(Throwable t) {
        Timber.e(t, "syncCustomers: error: ");
    }

    private static void logCompanyFetchError(Throwable t) {
        Timber.e(t, "onCreate: error: ");
    }

    /**
     * Runs when a dropdown entry is tapped: looks up the retail customer by the shown name, stores
     * its UUID, loads the full Customer for the PDF path, then fills the bill list.
     */
    private void onCustomerSelected(AdapterView<?> adapterView, View view, int position, long id) {
        selectedCustomerName = customerInput.getText().toString();

        Cursor retailCustomerByShop = database.getRetailCustomerByShop(customerInput.getText().toString());
        if (retailCustomerByShop != null && retailCustomerByShop.moveToFirst()) {
            customerUuid = retailCustomerByShop.getString(
                    retailCustomerByShop.getColumnIndex("UUID"));

            customerCode = retailCustomerByShop.getString(retailCustomerByShop.getColumnIndex(""));

            // The cursor is closed before the async fetch starts, since only the copied strings
            // are needed afterwards.
            retailCustomerByShop.close();

            // Fetch full customer object
            disposables.add(Observable.just(database.helper.getCustomerByUuid(customerUuid))
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                            CreateSalesReceiptActivity.this::setCustomer,
                            CreateSalesReceiptActivity::logCustomerFetchError
                    ));
        }

        // Runs whether or not a matching row was found; with no match the bills are loaded for
        // whatever customerUuid held before.
        loadBillsForCustomer();
    }

    /**
     * Called on an io thread; writePdfFile reads this customer later when building the A4 receipt.
     */
    private void setCustomer(Customer customer) {
        this.customer = customer;
    }

    private static void logCustomerFetchError(Throwable t) {
        Timber.e(t, "onCreate: error: ");
    }

    private void setCompany(Company company) {
        this.company = company;
    }

    /**
     * Posts the unsynced sales orders in one Request with the bearer header.
     */
    private Single<? extends Response> postSalesOrders(List salesOrders) {
        return apiClient.createSalesOrders(authHeader, new Request<>(salesOrders));
    }

    /**
     * For each order the server returns, resolves the local customer UUID from the server customer
     * id and name, attaches it, and records the server id on the local bill; the result is the
     * status of the last update.
     */
    private Boolean saveSalesOrders(Response t) {
        boolean status = false;

        for (SalesOrder o : (List<SalesOrder>) ((ApiResponse) t.body()).getData()) {
            String cid = database.getCustomerUuid(o.getCustomerServerId(), o.getCustomerName());
            o.setCustomerUUID(cid);
            status = database.updateBillServerId(o);
        }

        return status;
    }

    /**
     * Logs the parsed API error and yields false instead of an error signal.
     */
    private static Boolean logSalesOrderSyncError(Response t) {
        Timber.e("syncSalesOrders: error: %s", ApiErrors.parse(t).getMessage());
        return false;
    }

    /**
     * Hands the response to ResultHandler, with saveSalesOrders as the success function and
     * logSalesOrderSyncError as the error function.
     */
    private Boolean handleSalesOrderSync(Response t) {
        return ResultHandler.handle(t, this::saveSalesOrders, CreateSalesReceiptActivity::logSalesOrderSyncError);
    }

    private static void logSalesOrderSyncStatus(Boolean status) {
        Timber.d("syncSalesOrders: status: %b", status);
    }

    private static void logSalesOrderSyncFailure(Throwable t) {
        Timber.e(t, "syncSalesOrders: error: ");
    }

    /**
     * Holds only the "Bearer " prefix until onCreate appends AUTH_TOKEN; field initializers run
     * before onCreate, so the prefix is in place when the token is added.
     */
    private String authHeader = "Bearer ";
    /**
     * Shared io scheduler on which the sync chains subscribe.
     */
    private final Scheduler scheduler = Schedulers.io();

    /**
     * Collects every unsynced sale into one list and posts it; toList emits even when nothing is
     * unsynced, so a request with an empty list is still sent.
     */
    private void syncSalesOrders() {
        Timber.d("syncSalesOrders: enter");

        disposables.add(Observable.fromIterable(database.getUnsyncedSales())
                .subscribeOn(scheduler)
                .toList()
                .flatMap(this::postSalesOrders)
                .map(this::handleSalesOrderSync)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        CreateSalesReceiptActivity::logSalesOrderSyncStatus,
                        CreateSalesReceiptActivity::logSalesOrderSyncFailure
                ));
    }

    /**
     * Posts the unsynced receipt details as one batch.
     */
    private Single<? extends Response> postSalesReceiptDetails(List details) {
        return apiClient.createSalesReceiptDetails(authHeader, new Request<>(details));
    }

    /**
     * For each detail the server returns, attaches the customer UUID found by receipt number and
     * the local bill number found by server bill id, then marks the detail synced; returns the
     * last status.
     */
    private Boolean saveSalesReceiptDetails(Response t) {
        boolean status = false;

        for (SalesReceiptDetail rmd : (List<SalesReceiptDetail>) ((ApiResponse) t.body()).getData()) {
            String cid = database.getReceiptCustomerId(rmd.getReceiptNo());
            String billno = database.getBillNoByServerBillId(rmd.getSalesServerId().toString());
            rmd.setCustomerUUID(cid);
            rmd.setSalesBillNo(billno);
            status = database.markReceiptDetailSynced(rmd);
        }

        return status;
    }

    /**
     * Logs the parsed error and returns false, so onSalesReceiptDetailsSynced gets false and skips
     * the central-mode finish.
     */
    private static Boolean logSalesReceiptDetailsError(Response t) {
        Timber.e("syncSalesReceiptDetails: error: %s", ApiErrors.parse(t).getMessage());
        return false;
    }

    private Boolean handleSalesReceiptDetailsSync(Response t) {
        return ResultHandler.handle(t, this::saveSalesReceiptDetails, CreateSalesReceiptActivity::logSalesReceiptDetailsError);
    }

    /**
     * Final step of a save made through the sync chain: hides the progress card and re-enables
     * both buttons. In central mode with a true status it prints (only for save and print), loads
     * the next number, clears the form and shows the toast; printing comes before clearForm
     * because the printers read the form fields and selectedBills.
     */
    private void onSalesReceiptDetailsSynced(Boolean status) {
        Timber.d("syncSalesReceiptDetails: status: %b", status);
        progressCard.setVisibility(View.GONE);
        savePrintButton.setEnabled(true);
        submitButton.setEnabled(true);
        if (status && preferences.getInt("IS_CENTRAL_BILL", 0) == 1) {
            if (isSaving) {
                printReceiptByFormat();
            }
            refreshReceiptNumber();
            clearForm();
            Toasty.success(CreateSalesReceiptActivity.this, "Successfully saved", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Restores the buttons and hides the progress card so the user can try the save again after a
     * network or parsing failure.
     */
    private void onSalesReceiptDetailsFailed(Throwable t) {
        progressCard.setVisibility(View.GONE);
        savePrintButton.setEnabled(true);
        submitButton.setEnabled(true);
        Timber.e(t, "syncSalesReceiptDetails: error: ");
    }

    /**
     * Started only from onSalesReceiptsSynced after the masters succeed, so details are never
     * posted before their receipt masters in this flow.
     */
    private void syncSalesReceiptDetails() {
        disposables.add(Observable.fromIterable(database.getUnsyncedSalesReceipts())
                .subscribeOn(scheduler)
                .toList()
                .flatMap(this::postSalesReceiptDetails)
                .map(this::handleSalesReceiptDetailsSync)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::onSalesReceiptDetailsSynced,
                        this::onSalesReceiptDetailsFailed
                ));
    }

    /**
     * Central mode (IS_CENTRAL_BILL equal to 1) posts to the central receipts endpoint; any other
     * value, including the default 0, uses the regular one.
     */
    private Single<? extends Response> postSalesReceipts(List receipts) {
        String centralKey = "IS_CENTRAL_BILL";
        if (preferences.getInt(centralKey, 0) != 1)
            return apiClient.createSalesReceipts(authHeader, new Request<>(receipts));
        else
            return apiClient.createCentralSalesReceipts(authHeader, new Request<>(receipts));
    }

    /**
     * Puts the next local receipt number into both receipt inputs and caches it in receiptNo;
     * called at startup and after each finished save.
     */
    private void refreshReceiptNumber() {
        String nextReceipt = database.nextReceiptNumber();
        newReceiptNoInput.setText(nextReceipt);
        receiptNoInput.setText(nextReceipt);
        receiptNo = receiptNoInput.getText().toString();
    }

    /**
     * Marks every returned receipt master synced and returns the last status. In central mode with
     * a non-empty response, the last receipt returned is treated as the new one: its server number
     * replaces the local number that matches the current receipt input.
     */
    private Boolean saveSalesReceipts(Response t) {
        List data = (List) ((ApiResponse) t.body()).getData();
        boolean status = false;

        String centralKey = "IS_CENTRAL_BILL";

        if (preferences.getInt(centralKey, 0) == 1 && !data.isEmpty()) {
            SalesReceipt lastReceipt = (SalesReceipt) data.get(data.size() - 1);
            String cid = database.getReceiptCustomerId(lastReceipt.getReceiptNo());
            lastReceipt.setCustomerUUID(cid);
            // Only when that update succeeds is receiptNo changed, to the server number with the
            // bill prefix cut off; for example, prefix "SR" (length 2) and server number "SR1045"
            // give "1045".
            if (database.updateReceiptNo(lastReceipt, receiptNoInput.getText().toString())) {
                int pl = database.getBillPrefix().length();
                String substring = lastReceipt.getReceiptNo().substring(pl);
                receiptNo = substring;
            }
        }

        for (SalesReceipt a : (List<SalesReceipt>) data) {
            String cid = database.getReceiptCustomerId(a.getReceiptNo());
            a.setCustomerUUID(cid);
            status = database.markSalesReceiptSynced(a);
        }

        return status;
    }

    private static Boolean logSalesReceiptSyncError(Response t) {
        Timber.e("syncSalesReceipts: error: %s", ApiErrors.parse(t).getMessage());
        return false;
    }

    private Boolean handleSalesReceiptSync(Response t) {
        return ResultHandler.handle(t, this::saveSalesReceipts, CreateSalesReceiptActivity::logSalesReceiptSyncError);
    }

    /**
     * In central mode writes receiptNo back into both inputs, so any printing that follows uses
     * the server-assigned number; a true status then chains the detail sync.
     */
    private void onSalesReceiptsSynced(Boolean status) {
        Timber.d("syncSalesReceipts: status: %b", status);
        if (preferences.getInt("IS_CENTRAL_BILL", 0) == 1) {
            receiptNoInput.setText(receiptNo);
            newReceiptNoInput.setText(receiptNo);
        }
        if (status) {
            syncSalesReceiptDetails();
        }
    }

    /**
     * Ends the save flow on a failed master sync: hides progress and re-enables saving.
     */
    private void onSalesReceiptsFailed(Throwable t) {
        progressCard.setVisibility(View.GONE);
        savePrintButton.setEnabled(true);
        submitButton.setEnabled(true);
        Timber.e(t, "syncSalesReceipts: error: ");
    }

    /**
     * Collects unsynced receipt masters and posts them; its success handler chains
     * syncSalesReceiptDetails.
     */
    private void syncSalesReceipts() {
        disposables.add(
                Observable.fromIterable(database.getUnsyncedReceiptMasters())
                        .subscribeOn(scheduler)
                        .toList()
                        .flatMap(this::postSalesReceipts)
                        .map(this::handleSalesReceiptSync)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                this::onSalesReceiptsSynced,
                                this::onSalesReceiptsFailed
                        ));
    }

    /**
     * When online, starts the customer, receipt and sales order syncs as separate chains with no
     * order among them; only the receipt chain goes on to the detail sync. When offline in central
     * mode, warns the user.
     */
    private void onOnlineStatus(boolean status) {
        if (status) {
            syncCustomers();
            syncSalesReceipts();
            syncSalesOrders();
        } else if (preferences.getInt("IS_CENTRAL_BILL", 0) == 1) {
            Toasty.error(CreateSalesReceiptActivity.this, "Connect to Internet", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing unless USER_ACCOUNT_TYPE is "online"; the default is "offline", so a missing
     * preference skips sync entirely.
     */
    private void syncIfOnline() {
        if (!preferences.getString("USER_ACCOUNT_TYPE", "offline").equals("online")) {
            return;
        }

        syncManager.checkConnectivity(this::onOnlineStatus);
    }

    /**
     * Same pattern as the other syncs, reading unsynced customers through database.helper.
     */
    private void syncCustomers() {
        Timber.d("syncCustomers: enter");

        disposables.add(Observable.fromIterable(database.helper.getUnSyncedCustomers())
                .subscribeOn(scheduler)
                .toList()
                .flatMap(this::postCustomers)
                .map(this::handleCustomerSync)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        CreateSalesReceiptActivity::logCustomerSyncStatus,
                        CreateSalesReceiptActivity::logCustomerSyncFailure
                ));
    }

    /**
     * Runs on the main thread with the id string produced by initApiClient.
     */
    private void setUserId(String id) {
        userId = id;
    }

    /**
     * Points the API client at the user's URL plus "/api/" when a URL is stored, leaving it
     * unchanged otherwise, and returns the user id as text for setUserId.
     */
    private String initApiClient(User user) {
        if (user.getUrl() != null && !user.getUrl().isEmpty()) {
            apiClient = ApiClient.createMobileUserApi(user.getUrl() + "/api/");
        }
        return user.getId().toString();
    }

    private static void logUserDetailsError(Throwable t) {
        Timber.e(t, "getUserDetails: error: ");
    }

    /**
     * Loads the first stored user; wrapping it in an Optional and filtering lets a missing user
     * end the chain with no emission, which leaves userId null and the API client unchanged.
     */
    private void loadUserDetails() {
        Timber.d("getUserDetails: enter");

        this.disposables.add(Observable.just(Optional.ofNullable(database.session.getFirstUser()))
                .subscribeOn(Schedulers.io())
                .filter(Optional::isPresent)
                .map(Optional::get)
                .observeOn(Schedulers.io())
                .map(this::initApiClient)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::setUserId,
                        CreateSalesReceiptActivity::logUserDetailsError
                ));
    }

    /**
     * True when a bill map's paidamount parses to a non-zero number; insertReceipt uses it to
     * count the bills that share the discount. A missing value throws.
     */
    private static boolean hasPaidAmount(HashMap bill) {
        String paid = (String) bill.get("paidamount");
        Objects.requireNonNull(paid);
        return Float.parseFloat(paid) != 0;
    }

    /**
     * Connectivity callback for save and print in central mode. When online, it saves locally and
     * starts sync with the buttons locked; printing, reset and the toast wait for
     * onSalesReceiptDetailsSynced. When offline, nothing is written.
     */
    private void saveReceiptFromCallback(String newReceiptNo, String receiptNo, String billDate, double dueAmount, String paidAmount, double discount, boolean online) {
        if (online) {
            progressCard.setVisibility(View.VISIBLE);
            savePrintButton.setEnabled(false);
            submitButton.setEnabled(false);
            insertReceipt(newReceiptNo, receiptNo, billDate, String.valueOf(dueAmount), paidAmount, discount);
            syncIfOnline();
        } else {
            Toasty.error(CreateSalesReceiptActivity.this, "Connect to Internet", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same steps as saveReceiptFromCallback, used by the plain save; the two paths differ only
     * through isSaving, which each caller sets before this runs.
     */
    private void handleReceiptSaveResultOnline(String newReceiptNo, String receiptNo, String billDate, double dueAmount, String paidAmount, double discount, boolean online) {
        if (online) {
            progressCard.setVisibility(View.VISIBLE);
            savePrintButton.setEnabled(false);
            submitButton.setEnabled(false);
            insertReceipt(newReceiptNo, receiptNo, billDate, String.valueOf(dueAmount), paidAmount, discount);
            syncIfOnline();
        } else {
            Toasty.error(CreateSalesReceiptActivity.this, "Connect to Internet", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the database is opened and preferences created before
        // loadUserDetails, the token and the receipt number lookups use them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_sales_receipt);

        database = new DatabaseManager(this);
        database.open();

        preferences = EncryptedPreferencesKt.createEncryptedPreferences(this);

        preferencesEditor = preferences.edit();
        preferencesEditor.apply();

        loadUserDetails();

        AppExecutors executors = new AppExecutors();
        syncManager = new ConnectivityChecker(executors, this);

        // Appends the stored token once per activity instance; an empty default leaves only the
        // prefix.
        authHeader += preferences.getString("AUTH_TOKEN", "");

        printerHelper = ActivityHelperProvider.create(this);

        parseFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        displayBills = new ArrayList<>();
        selectedBills = new ArrayList<>();
        customerInput = findViewById(R.id.shopname);
        displayFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        progressCard = findViewById(R.id.progress_card);

        submitButton = findViewById(R.id.submit);
        savePrintButton = findViewById(R.id.savePrint);
        payButton = findViewById(R.id.bt_pay);
        dueInput = findViewById(R.id.et_due);
        receiptNoInput = findViewById(R.id.et_receipt_no);
        newReceiptNoInput = findViewById(R.id.et_receipt_no_new);
        billListView = findViewById(R.id.list_e);
        customerInputLayout = findViewById(R.id.first);
        paidAmountInput = findViewById(R.id.et_paidamount);
        balanceView = findViewById(R.id.bal_amount);
        receiptNoLabel = findViewById(R.id.txt_receipt_no);
        dueLabel = findViewById(R.id.txt_due);

        billNoLabel = findViewById(R.id.billNo);
        billDateLabel = findViewById(R.id.billDate);
        amountLabel = findViewById(R.id.amount);
        paidAmountLabel = findViewById(R.id.paidamount);
        balanceLabel = findViewById(R.id.balace_text);
        paidLabel = findViewById(R.id.txt_paidamount);
        billDateInput = findViewById(R.id.bill_date);
        discountInput = findViewById(R.id.et_discount);

        // Defaults the bill date to today in yyyy-MM-dd, the pattern parseFormat expects when the
        // receipt is printed.
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        String format = dateFormat.format(date);

        billDateInput.setText(format);
        // Fills both receipt-number inputs before the user can save.
        refreshReceiptNumber();

        submitButton.setOnClickListener(this);
        savePrintButton.setOnClickListener(this);
        payButton.setOnClickListener(this);

        // Names of credit customers; they feed the dropdown and are the list that typed text is
        // checked against.
        customerNames = database.getCreditShopNames();

        customerAdapter = new ArrayAdapter<String>(CreateSalesReceiptActivity.this, R.layout.item, customerNames);

        customerInput.setAdapter(customerAdapter);
        customerInput.requestFocus();

        // Each edit first clears the error in onTextChanged, then afterTextChanged sets "Invalid
        // Customer" when non-empty text is not an exact list entry, so a partly typed name shows
        // the error until a full name is chosen.
        customerInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                customerInputLayout.setErrorEnabled(false);
                customerInputLayout.setError(null);
            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (!editable.toString().isEmpty()) {
                    if (!Arrays.asList(customerNames).contains(editable.toString())) {
                        customerInputLayout.setError("Invalid Customer");
                    }
                }
            }
        });
        // Only a tap on a dropdown item loads the customer's bills; typing a valid name by hand
        // does not.
        customerInput.setOnItemClickListener(
                this::onCustomerSelected
        );

        // Recomputes the balance and allocation after every edit of the paid amount.
        paidAmountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                calculateBalance();
            }
        });
        // A discount change also reruns the allocation, since each bill's net due depends on its
        // discount share.
        discountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }


            @Override
            public void afterTextChanged(Editable s) {
                calculateBalance();

            }
        });
        // Enter in either field also recomputes; the key handlers consume only that key.
        paidAmountInput.setOnKeyListener(this::onPaidAmountKey);
        discountInput.setOnKeyListener(this::onDiscountKey);

        // Labels switch only for ENGLISH or ARABIC; any other value keeps the layout's own texts.
        if (preferences.getString("LANGUAGE", "").equals("ENGLISH")) {
            submitButton.setText("Save");
            receiptNoLabel.setText(R.string.receiptno_english);
            dueLabel.setText(R.string.dueamt_english);
            paidLabel.setText(R.string.paidamt_english);
            billNoLabel.setText(R.string.billno_english);
            billDateLabel.setText(R.string.billdate_english);
            amountLabel.setText(R.string.amount_english);
            paidAmountLabel.setText("Paid");
            balanceLabel.setText(R.string.balance_english);
        } else if (preferences.getString("LANGUAGE", "").equals("ARABIC")) {
            submitButton.setText(R.string.sbmit_arabic);
            receiptNoLabel.setText(R.string.receiptno_arabic);
            dueLabel.setText(R.string.dueamt_arabic);
            paidLabel.setText(R.string.paidamt_arabic);
            billNoLabel.setText(R.string.billno_arabic);
            billDateLabel.setText(R.string.billdate_arabic);
            amountLabel.setText(R.string.amount_arabic);
            paidAmountLabel.setText(R.string.paidamount_arabic);
            balanceLabel.setText(R.string.balance_arabic);
        }

        // setOnClickListener replaces the listener set earlier with the same one, so this has no
        // further effect.
        submitButton.setOnClickListener(this);

        // Fetch company details from database
        disposables.add(Observable.just(Optional.ofNullable(database.helper.getCompany()))
                .subscribeOn(Schedulers.io())
                .filter(Optional::isPresent)
                .map(Optional::get)
                .subscribe(
                        CreateSalesReceiptActivity.this::setCompany,
                        CreateSalesReceiptActivity::logCompanyFetchError
                ));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing here stops pending sync and PDF callbacks from reaching views of a destroyed
        // activity.
        disposables.dispose();
    }

    /**
     * Consumes only the Enter key-down and recomputes; every other key returns false so the field
     * handles it as usual.
     */
    private boolean onPaidAmountKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
            calculateBalance();
            return true;
        }
        return false;
    }

    private boolean onDiscountKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
            calculateBalance();
            return true;
        }
        return false;
    }

    /**
     * DatePicker gives a zero-based month, the same scale Calendar.MONTH uses, so the values are
     * set as they come.
     */
    private void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        updateBillDate();
    }

    private final DatePickerDialog.OnDateSetListener dateSetListener = (view, year, month, dayOfMonth) -> {
        onDateSet(view, year, month, dayOfMonth);
    };

    /**
     * Writes the chosen date in yyyy-MM-dd so that parseFormat can read it back at print time.
     */
    private void updateBillDate() {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        billDateInput.setText(sdf.format(calendar.getTime()));
    }

    /**
     * Stores the tapped row's bill number in the static AppConstants.selectedBillNo, from which
     * the opened details screen can read it, and marks the intent with the "bill" extra.
     */
    private void onBillItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppConstants.selectedBillNo = ((TextView) view.findViewById(R.id.billNo)).getText().toString();
        Toast.makeText(this, "" + AppConstants.selectedBillNo, Toast.LENGTH_SHORT).show();

        Intent intent = new Intent(CreateSalesReceiptActivity.this, SalesReportDetails.class);
        intent.putExtra(getString(R.string.BILL), "bill");
        startActivity(intent);
    }

    /**
     * Checks the paid amount and, when valid, updates the balance and allocation. An empty or zero
     * amount shows an error, resets the allocation with zeros and shows the full due as balance. A
     * paid amount above due minus discount shows an error and balance 0 (English or Arabic only).
     * Otherwise the balance is due minus discount minus paid; for example, due 500, discount 20
     * and paid 300 give 180.0.
     */
    private void calculateBalance() {
        try {
            if (paidAmountInput.getText().toString().isEmpty()) {
                if (preferences.getString("LANGUAGE", "").equals("ENGLISH")) {
                    paidAmountInput.setError(getString(R.string.EnterAmountEnglish));
                } else if (preferences.getString("LANGUAGE", "").equals("ARABIC")) {
                    paidAmountInput.setError(getString(R.string.EnterAmountArabic));
                }
                loadDueBills(0, 0);
                balanceView.setText(dueInput.getText().toString());
            } else {
                // A zero amount gets the English message whatever the language setting.
                if (Float.parseFloat(paidAmountInput.getText().toString()) == 0) {
                    paidAmountInput.setError(getString(R.string.EnterAmountEnglish));
                    loadDueBills(0, 0);
                    balanceView.setText(dueInput.getText().toString());
                } else {
                    double dis = 0;
                    double paidAmount = 0;
                    if (!paidAmountInput.getText().toString().isEmpty()) {
                        paidAmount = Double.parseDouble(paidAmountInput.getText().toString());
                    }
                    if (!discountInput.getText().toString().isEmpty()) {
                        dis = Double.parseDouble(discountInput.getText().toString());
                    }
                    if (paidAmount > (Double.parseDouble(dueInput.getText().toString()) - dis)) {
                        if (preferences.getString("LANGUAGE", "").equals("ENGLISH")) {
                            paidAmountInput.setError("paid amount should less than net amount");
                            balanceView.setText("0");
                        } else if (preferences.getString("LANGUAGE", "").equals("ARABIC")) {
                            paidAmountInput.setError(" من المبلغ الصافي المبلغ المدفوع يجب أن يكون أقل ");
                            balanceView.setText("0");
                        } else {
                            // With no known language, an overpayment returns here, leaving the
                            // balance and allocation as they were.
                            return;
                        }

                    } else {
                        balanceView.setText(String.valueOf((Double.parseDouble(dueInput.getText().toString()) - dis) - paidAmount));
                        try {
                            // Only a valid payment reaches this call, so selectedBills reflects a
                            // real allocation whenever a save goes through.
                            loadDueBills(Double.parseDouble(paidAmountInput.getText().toString()), dis);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            Timber.e(e, "calculatebalance: error: ");
        }
    }

    /**
     * Fills the list right after a customer is picked: the total due goes into dueInput from the
     * first entry of getCustomerDueAmount, and each bill is shown with paid 0 and discount 0 until
     * an amount is entered.
     */
    private void loadBillsForCustomer() {
        try {

            Cursor bills = database.GetcreditbillsbyCustomer(customerUuid);

            displayBills.clear();
            Float duamt = null;
            if (bills != null && bills.getCount() > 0) {
                String[] customerDue = database.getCustomerDueAmount(customerUuid);

                String totdueamt = customerDue[0];

                dueInput.setText(totdueamt);

                int index = 0;

                while (bills.moveToNext()) {

                    billIds = new String[bills.getCount()];
                    billPrefixes = new String[bills.getCount()];
                    billNumbers = new String[bills.getCount()];
                    billDates = new String[bills.getCount()];
                    dueAmounts = new String[bills.getCount()];
                    discounts = new String[bills.getCount()];

                    billIds[index] = bills.getString(bills.getColumnIndex("BILL_NO"));
                    billPrefixes[index] = bills.getString(bills.getColumnIndex("BILL_DETAILS_INVOICE_NUM"));
                    billNumbers[index] = bills.getString(bills.getColumnIndex("BILL_NUM"));
                    billDates[index] = bills.getString(bills.getColumnIndex("DATE"));
                    dueAmounts[index] = bills.getString(bills.getColumnIndex("DUE_AMOUNT"));

                    HashMap<String, String> map = new HashMap<>();
                    map.put("salesid", billIds[index]);
                    map.put("bill_no", billNumbers[index]);
                    map.put("bill_date", billDates[index]);
                    map.put("prefixbill", billPrefixes[index]);
                    map.put("amount", dueAmounts[index]);
                    map.put("paidamount", "0");
                    map.put("discount", "0");


                    duamt = Float.parseFloat(dueAmounts[index]);

                    if (duamt <= 0) {
                        displayBills.clear();
                    } else {
                        displayBills.add(map);
                    }

                    index++;
                }
            }
            if (duamt <= 0) {
                displayBills.clear();
            } else {


                // The from keys and to ids pair up by position; the discount key is kept in the
                // map but not shown.
                billAdapter = new SimpleAdapter(CreateSalesReceiptActivity.this, displayBills, R.layout.view_salesreceipt,
                        new String[]{"salesid", "bill_no", "bill_date", "amount", "paidamount", "prefixbill"},
                        new int[]{R.id.salesid, R.id.billNo, R.id.billDate, R.id.amount, R.id.paidamount, R.id.prefix_BillNo});
                billListView.setAdapter(billAdapter);
                billListView.setOnItemClickListener(
                        this::onBillItemClick
                );
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Spreads the paid amount and discount over the customer's due bills, oldest first
    private void loadDueBills(double amountPaid, double discount) {
        // Each call re-queries the bills instead of reusing displayBills, so the allocation starts
        // from the dues currently stored.
        Cursor bills = database.GetcreditbillsbyCustomer(customerUuid);
        selectedBills.clear();
        if (bills != null) {
            try {
                if (bills.getCount() > 0) {
                    billIds = new String[bills.getCount()];
                    billNumbers = new String[bills.getCount()];
                    billDates = new String[bills.getCount()];
                    dueAmounts = new String[bills.getCount()];
                    discounts = new String[bills.getCount()];
                    int index = 0;
                    while (bills.moveToNext()) {
                        billIds[index] = bills.getString(bills.getColumnIndex("BILL_NO"));
                        billPrefixes[index] = bills.getString(bills.getColumnIndex("BILL_DETAILS_INVOICE_NUM"));
                        billNumbers[index] = bills.getString(bills.getColumnIndex("BILL_NUM"));
                        billDates[index] = bills.getString(bills.getColumnIndex("DATE"));
                        dueAmounts[index] = bills.getString(bills.getColumnIndex("DUE_AMOUNT"));

                        HashMap<String, String> map = new HashMap<>();
                        map.put("salesid", billIds[index]);
                        map.put("bill_no", billNumbers[index]);
                        map.put("prefixbill", billPrefixes[index]);
                        map.put("bill_date", billDates[index]);

                        // Each bill's net due is its stored due minus an equal share of the
                        // discount split over every bill in the cursor.
                        double remainingDue = Double.parseDouble(dueAmounts[index]) - discount / bills.getCount();
                        double netDue = Double.parseDouble(dueAmounts[index]) - discount / bills.getCount();
                        map.put("amount", String.valueOf(netDue));
                        map.put("discount", String.valueOf(discount / bills.getCount()));

                        // Payment goes to bills in cursor order: a bill whose net due fits in what
                        // remains is paid in full and the remainder carried on, otherwise it gets
                        // the rest. For example, bills due 100 and 200, discount 30 and paid 150
                        // give a share of 15, net dues 85 and 185, and payments 85 and 65.
                        if (netDue <= amountPaid) {
                            map.put("paidamount", String.valueOf(netDue));
                            amountPaid -= netDue;
                        } else if (netDue > amountPaid) {
                            // After the payment runs out, later bills get "0.0", which
                            // insertReceipt parses as zero and skips.
                            map.put("paidamount", String.valueOf(amountPaid));
                            amountPaid = 0;
                        } else if (amountPaid <= 0) {
                            map.put("paidamount", "0");
                        }

                        if (remainingDue <= 0) {
                            selectedBills.clear();
                        } else {
                            selectedBills.add(map);
                        }

                        index++;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Rebinds the list so it shows the allocated amounts rather than the plain dues.
        billAdapter = new SimpleAdapter(CreateSalesReceiptActivity.this, selectedBills, R.layout.view_salesreceipt,
                new String[]{"salesid", "bill_no", "bill_date", "amount", "paidamount", "prefixbill"},
                new int[]{R.id.salesid, R.id.billNo, R.id.billDate, R.id.amount, R.id.paidamount, R.id.prefix_BillNo});
        billListView.setAdapter(billAdapter);
        readBillFields(selectedBills);
    }

    /**
     * Leaves the scratch fields holding the last bill of the allocation; an empty list leaves them
     * unchanged.
     */
    private void readBillFields(ArrayList<HashMap<String, String>> bills) {
        for (HashMap<String, String> map : bills) {
            salesId = map.get("salesid");
            billNo = map.get("bill_no");
            billDate = map.get("bill_date");
            billAmount = map.get("amount");
            paidAmount = map.get("paidamount");
        }
    }

    /**
     * Builds the A4 receipt PDF named after the receipt number in the app's files directory. The
     * receipt is fetched and prefixed, its details loaded, default invoice assets created, and the
     * file written; the print and share dialog opens only when writing returns true. A receipt
     * that cannot be found ends the chain with no dialog.
     */
    private void generateA4Pdf(String fileName) {

        TemplatePrinter printer = TemplateFactory.createTemplate("A4_RC_TEMPLATE_ONE");
        String pdfFileName = "" + fileName + ".pdf";

        String pdfPath = getFilesDir().getAbsolutePath() + "/" + pdfFileName;

        // getSalesReceipt runs on the calling thread because just() receives its value directly;
        // later steps pass state through salesReceipt and salesReceiptDetails, not through the
        // stream values.
        disposables.add(Observable.just(Optional.ofNullable(database.reportStore.getSalesReceipt(fileName)))
                .subscribeOn(Schedulers.io())
                .filter(Optional::isPresent)
                .map(Optional::get)
                .map(this::applyBillPrefix)
                .map(ok -> loadBills(fileName, ok))
                .observeOn(Schedulers.io())
                .map(this::createPdfDocument)
                .map(style -> {
                    return writePdfFile(printer, pdfPath, style);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::onPdfCreated,
                        CreateSalesReceiptActivity::logPdfError
                ));

    }

    /**
     * When ENABLE_BILL_PREFIX is on, stores a copy of the receipt whose display number has the
     * bill prefix in front, for example prefix "RC" and number "15" give "RC15"; otherwise the
     * receipt is stored as is. Always returns true, which only passes control on to loadBills.
     */
    private Boolean applyBillPrefix(SalesReceipt r) {
        SalesReceipt prefixed;
        String pr = database.helper.getBillPrefix();
        String pk = "ENABLE_BILL_PREFIX";
        if (preferences.getBoolean(pk, false)) {
            String prefixedRNo = pr + r.getRNo();
            prefixed = r.copy(r.getId(), r.getUserServerId(), r.getCompanyServerId(), r.getCustomerServerId(), r.getDueAmt(), r.getPaidAmt(), r.getDate(), r.getReceiptNo(), prefixedRNo, r.getRemarks(), r.getCustomerUUID());
        } else {
            prefixed = r;
        }

        salesReceipt = prefixed;

        return true;
    }

    /**
     * Logs any error from the PDF chain, including an IOException thrown by writePdfFile.
     */
    private static void logPdfError(Throwable t) {
        Timber.e(t, "onClick: error: ");
    }

    /**
     * Set by the two save paths so that onSalesReceiptDetailsSynced knows whether to print once
     * the central-mode sync finishes.
     */
    private boolean isSaving = false;

    /**
     * Save and print. The current receipt number is captured in pdfName first, as the A4 file name
     * and the key used by the dialog's print and share buttons. Checks run in order: customer
     * text, a due amount (present only after picking a customer), a paid amount, non-zero, and not
     * above due minus discount.
     */
    private void saveAndPrintReceipt() {
        isSaving = true;
        pdfName = newReceiptNoInput.getText().toString();
        double dis = 0;
        if (!discountInput.getText().toString().isEmpty()) {
            dis = Double.parseDouble(discountInput.getText().toString());
        }
        double finalDis = dis;
        if (customerInput.getText().toString().isEmpty()) {
            customerInputLayout.setError("enter customer");
        } else if (dueInput.getText().toString().isEmpty()) {
            customerInputLayout.setError("Select customer from list");
        } else if (paidAmountInput.getText().toString().isEmpty()) {
            if (preferences.getString("LANGUAGE", "").equals("ENGLISH")) {
                paidAmountInput.setError(getString(R.string.EnterAmountEnglish));
            } else if (preferences.getString("LANGUAGE", "").equals("ARABIC")) {
                paidAmountInput.setError(getString(R.string.EnterAmountArabic));
            } else {
                return;
            }
        } else {
            if (Float.parseFloat(paidAmountInput.getText().toString()) == 0) {
                paidAmountInput.setError(getString(R.string.EnterAmountEnglish));
            } else {
                if (!paidAmountInput.getText().toString().isEmpty() && Double.parseDouble(paidAmountInput.getText().toString()) > (Double.parseDouble(dueInput.getText().toString()) - finalDis)) {
                    paidAmountInput.setError("paid amount should less than net amount");
                    balanceView.setText("0");
                } else {
                    String newReceiptNo = newReceiptNoInput.getText().toString();
                    String receiptNoText = receiptNoInput.getText().toString();
                    String billDateValue = billDateInput.getText().toString();
                    String dueAmount = dueInput.getText().toString();
                    String paidamt = paidAmountInput.getText().toString();
                    String centralKey = "IS_CENTRAL_BILL";
                    // The master stores the net amount, due minus discount; for example, due 500
                    // and discount 20 store "480.0".
                    double netAmt = Double.parseDouble(dueAmount) - finalDis;
                    // The two conditions exclude each other. Central mode saves inside the async
                    // connectivity callback; otherwise the receipt is saved and printed at once.
                    if (preferences.getInt(centralKey, 0) == 1) {
                        syncManager.checkConnectivity((status) -> saveReceiptFromCallback(newReceiptNo, receiptNoText, billDateValue, netAmt, paidamt, finalDis, status));
                    }
                    if (preferences.getInt(centralKey, 0) != 1) {
                        insertReceipt(newReceiptNo, receiptNoText, billDateValue, String.valueOf(netAmt), paidamt, finalDis);
                        // Printing comes before refreshReceiptNumber and clearForm because the
                        // printers read the customer, receipt number, paid amount, balance and
                        // selectedBills from the form.
                        printReceiptByFormat();
                        refreshReceiptNumber();
                        clearForm();
                        Toasty.success(CreateSalesReceiptActivity.this, "Successfully saved", Toast.LENGTH_SHORT).show();
                        // Sync starts after the local save, so the new receipt is already among
                        // the unsynced rows it collects.
                        syncIfOnline();
                    }

                }
            }
        }
    }

    /**
     * Plain save: the same checks and local insert as saveAndPrintReceipt but with isSaving false,
     * so no printing happens, either here or after a central-mode sync.
     */
    private void saveReceipt() {
        isSaving = false;
        final double finalDis;
        double dis = 0;
        if (!discountInput.getText().toString().isEmpty()) {
            dis = Double.parseDouble(discountInput.getText().toString());
        }
        finalDis = dis;
        try {
            if (customerInput.getText().toString().isEmpty()) {
                customerInputLayout.setErrorEnabled(true);
                customerInputLayout.setError("enter customer");
            } else if (paidAmountInput.getText().toString().isEmpty()) {
                if (preferences.getString("LANGUAGE", "").equals("ENGLISH")) {
                    paidAmountInput.setError(getString(R.string.EnterAmountEnglish));
                } else if (preferences.getString("LANGUAGE", "").equals("ARABIC")) {
                    paidAmountInput.setError(getString(R.string.EnterAmountArabic));
                } else {
                    return;
                }

            } else {
                if (Float.parseFloat(paidAmountInput.getText().toString()) == 0) {
                    paidAmountInput.setError(getString(R.string.EnterAmountEnglish));
                } else {

                    if (Double.parseDouble(paidAmountInput.getText().toString()) > (Double.parseDouble(dueInput.getText().toString()) - finalDis)) {
                        paidAmountInput.setError("paid amount should less than net amount");
                        balanceView.setText("0");
                    } else {
                        String newReceiptNo = newReceiptNoInput.getText().toString();
                        String receiptNoText = receiptNoInput.getText().toString();
                        String billDateValue = billDateInput.getText().toString();
                        String dueAmount = dueInput.getText().toString();
                        String paidamt = paidAmountInput.getText().toString();
                        String centralKey = "IS_CENTRAL_BILL";
                        double netAmt = Double.parseDouble(dueAmount) - finalDis;
                        if (preferences.getInt(centralKey, 0) == 1) {
                            // In central mode the save happens only if the connectivity check
                            // reports online; reset and toast then come from
                            // onSalesReceiptDetailsSynced.
                            syncManager.checkConnectivity((status) ->
                                    handleReceiptSaveResultOnline(newReceiptNo, receiptNoText, billDateValue, netAmt, paidamt, finalDis, status));
                        }

                        if (preferences.getInt(centralKey, 0) != 1) {
                            insertReceipt(newReceiptNo, receiptNoText, billDateValue, String.valueOf(netAmt), paidamt, finalDis);
                            refreshReceiptNumber();
                            clearForm();
                            Toasty.success(CreateSalesReceiptActivity.this, "Successfully saved", Toast.LENGTH_SHORT).show();
                            syncIfOnline();
                        }

                    }
                }
            }
        } catch (Exception e) {
            Timber.e(e, "saveReceipt: error: ");
        }
    }

    /**
     * Resets the entry fields after a save. Clearing the paid and discount fields fires their
     * watchers, which call calculateBalance and refill selectedBills through loadDueBills, so the
     * list clears and the error reset come last or they would be undone. The receipt numbers, bill
     * date and customerUuid are not touched here.
     */
    private void clearForm() {
        paidAmountInput.setText("");
        dueInput.setText("");
        discountInput.setText("");
        balanceView.setText("");
        customerInput.setText("");
        displayBills.clear();
        selectedBills.clear();
        paidAmountInput.setError(null);
    }

    /**
     * Fetches the details by receipt number; the Boolean only chains this step after
     * applyBillPrefix and is not read.
     */
    private List loadBills(String fileName, Boolean ok) {
        return database.reportStore.getSalesReceiptDetails(fileName);
    }

    /**
     * Stores the details for writePdfFile and returns the default invoice assets built from
     * resources for the template.
     */
    private ImageByte createPdfDocument(List details) {
        salesReceiptDetails = details;
        Timber.d("generatePDF: SR: %s", salesReceipt.toString());
        Timber.d("generatePDF: SRD: %s", salesReceiptDetails.toString());

        return InvoiceAssets.createDefaultInvoice(getResources());
    }

    /**
     * Opens the print and share dialog only when the file was written.
     */
    private void onPdfCreated(Boolean pdf) {
        Timber.d("onClick: pdf created: %b", pdf);
        if (pdf) {
            showPdfOptions();
        }
    }

    /**
     * Writes the PDF from company, customer, salesReceipt and salesReceiptDetails; a
     * FileNotFoundException returns false and skips the dialog, while any other IOException goes
     * to the chain's error handler.
     */
    private Boolean writePdfFile(TemplatePrinter printer, String path, ImageByte style) throws IOException {
        try {
            printer.printReceipt(path, new PrintReceipt(company, customer, salesReceipt, salesReceiptDetails), style);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Receipt number captured by saveAndPrintReceipt; it names the PDF file and is the key for the
     * A4 lookup, print and share.
     */
    private String pdfName;

    /**
     * Inserts the receipt master first, since its returned id links every detail row. Then, for
     * each allocated bill with a non-zero paid amount, inserts a detail and reduces the bill's due
     * by the paid amount and a discount share. With no allocated bills only the master is written.
     */
    private void insertReceipt(String newReceiptNo, String rcptNo, String reDate, String dueAmt, String paidAmt, double finalDis) {

        String recId = database.insertSalesReceiptMaster(newReceiptNo, rcptNo, customerUuid, reDate, String.valueOf(dueAmt), paidAmt);

        for (int k = 0; k < selectedBills.size(); k++) {
            HashMap<String, String> map = selectedBills.get(k);
            reno = receiptNoInput.getText().toString();
            newreceiptno = newReceiptNoInput.getText().toString();
            filename = customerInput.getText().toString();
            billDateText = billDateInput.getText().toString();

            salesId = map.get("salesid");
            billNo = map.get("bill_no");
            billDate = map.get("bill_date");
            billAmount = map.get("amount");

            String paid = map.get("paidamount");
            paidAmount = paid;
            // Bills that got nothing from the payment are skipped, with a short toast for each.
            if (paid != null && Float.parseFloat(paid) == 0) {
                Toast.makeText(this, "00", Toast.LENGTH_SHORT).show();
                continue;
            }
            database.insertReceiptWithMaster(recId, newreceiptno, billDateText, filename, customerUuid,
                    salesId, billNo, billDate, billAmount, paidAmount, reno);

            // The discount is split over the bills that received payment; for example, discount 30
            // with paid amounts 85, 65 and 0.0 gives a count of 2 and takes 15 off each paid bill.
            // The current bill is non-zero, so the count is at least one.
            long nonZeroCount = selectedBills.stream().filter(CreateSalesReceiptActivity::hasPaidAmount).count();
            database.updateBillDueAmount(salesId, paidAmount, finalDis / nonZeroCount);
        }
    }

    /**
     * Sends the file to the system print service as an A4 portrait, colour job named after the
     * app.
     */
    private void printPdf(String nm, String path, File pdf) {
        PrintManager printManager = (PrintManager) getSystemService(PRINT_SERVICE);

        PrintAttributes printAttrs = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4.asPortrait())
                .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                .build();

        printManager.print(getString(R.string.app_name) + " Document", new PdfPrintAdapter(this,
                nm, path), printAttrs);
    }

    /**
     * Prints only when "<fileName>.pdf" exists in the files directory; otherwise nothing happens.
     */
    private void printPdfFile(String fileName) {
        String nm = "" + fileName + ".pdf";

        String path = getFilesDir().getAbsolutePath() + "/" + nm;
        File pdf = new File(path);

        if (pdf.exists()) {
            printPdf(nm, path, pdf);
        }
    }

    /**
     * Shares the PDF through a FileProvider content URI; the read-grant flag lets the chosen app
     * open that URI.
     */
    private void sharePdf(File pdf) {
        Uri apkURI = FileProvider.getUriForFile(
                CreateSalesReceiptActivity.this,
                "com.dorvavia.android.transz.fileprovider", pdf);
        Intent shareIntent = new ShareCompat.IntentBuilder(this)
                .setType("application/pdf")
                .setStream(apkURI)
                .setChooserTitle("Share PDF")
                .createChooserIntent();
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(shareIntent);
    }

    /**
     * Shares only when the PDF file exists.
     */
    private void shareReceiptPdf(String fileName) {
        String pdfFileName = "" + fileName + ".pdf";
        String pdfPath = getFilesDir().getAbsolutePath() + "/" + pdfFileName;
        File sharePdf = new File(pdfPath);

        if (sharePdf.exists()) {
            sharePdf(sharePdf);

        }
    }

    private static void dismissDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    private void onPrintClick(View view) {
        printPdfFile(pdfName);
    }

    private void onShareClick(View view) {
        shareReceiptPdf(pdfName);
    }

    /**
     * Dialog offered after an A4 PDF is written. It cannot be cancelled by back or outside taps,
     * so Close is the only way out; Print and Share leave it open and both act on pdfName.
     */
    private void showPdfOptions() {
        ReceiptPrintDialogBinding binding = ReceiptPrintDialogBinding.inflate(getLayoutInflater(), null, false);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(binding.getRoot())
                .setCancelable(false)
                .setTitle("Receipt Pdf")
                .create();

        binding.printBtn.setOnClickListener(
                CreateSalesReceiptActivity.this::onPrintClick
        );

        binding.shareBtn.setOnClickListener(
                CreateSalesReceiptActivity.this::onShareClick
        );
        binding.closeBtn.setOnClickListener(
                (View v) -> dismissDialog(dialog, v)
        );
        dialog.show();
    }

    /**
     * Save runs saveReceipt. Pay recomputes the balance and then falls through to
     * saveAndPrintReceipt, the same as Save and Print; any other view is ignored.
     */
    @Override
    public void onClick(View v) {
        if (v == submitButton) {
            saveReceipt();
        } else {
            if (v == payButton) {
                calculateBalance();
            } else if (v != savePrintButton) {
                return;
            }
            saveAndPrintReceipt();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 4 with RESULT_OK opens the printer device list; code 6 with RESULT_OK reads
        // the chosen device address and pairs with it. Other codes and results are ignored.
        switch (requestCode) {
            case 4:
                if (resultCode == RESULT_OK) {
                    BluetoothPrinterApp.openDeviceList(getApplicationContext(), CreateSalesReceiptActivity.this);
                }
                break;
            case 6:
                if (resultCode == RESULT_OK) {
                    String address = data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
                    BluetoothPrinterApp.pairPrinter(getApplicationContext(), CreateSalesReceiptActivity.this, address);
                }
        }

    }

    /**
     * The first enabled format wins, checked in the order two-inch, three-inch, four-inch, A4.
     * Four-inch prints nothing, and with no flag set nothing is printed. The numbers passed are
     * the width given to ReceiptTable.
     */
    private void printReceiptByFormat() {
        if (preferences.getBoolean("TWO_INCH_FORMAT", false)) {
            printTwoInchReceipt(50);

        } else if (preferences.getBoolean("THREE_INCH_FORMAT", false)) {

            printThreeInchReceipt(74);

        } else if (preferences.getBoolean("FOUR_INCH_FORMAT", false)) {
            // 4 inch format: nothing is printed
        } else if (preferences.getBoolean("A4_FORMAT", false)) {
            // A4 format
            generateA4Pdf(pdfName);
        }
    }

    /**
     * Prints the receipt on the connected Bluetooth printer: company header, title, customer,
     * receipt number and date, one row per paid bill, then the totals and amount in words. Company
     * and user rows are reloaded first so the header is current. When no printer is connected, it
     * only asks BluetoothPrinterApp to connect, and this receipt is not printed.
     */
    private void printTwoInchReceipt(int width) {

        loadUserName();
        loadCompanyDetails();

        ReceiptTable receiptTable = new ReceiptTable(getApplicationContext(), width, 7);
        receiptTable.setColumnFormat(3, 0, 2, true);
        ArrayList<String> receiptRow = new ArrayList<>();

        receiptTable.setColumnFormat(3, 0, 2, true);


        if (BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), CreateSalesReceiptActivity.this)) {
            PrinterWriter printer = BluetoothPrinterApp.getPrinterConnection();

            // The three style arrays differ only in their last byte, which is built by OR-ing flag
            // bits into the zero byte of printerInitialization.
            byte[] printerInitialization = {27, 33, 0};
            byte[] concentratedReceiptText = {27, 33, 0};
            byte[] boldAndConcentratedStyle = {27, 33, 0};
            boldAndConcentratedStyle[2] = (byte) (printerInitialization[2] | 8);
            concentratedReceiptText[2] |= 0x80;
            byte boldFlag = (byte) (printerInitialization[2] | 0x18);
            (new byte[]{27, 33, 0})[2] = boldFlag;
            byte[] centerAlignedText = {};
            byte[] leftAlignedWithReset = {};
            byte[] printerResetCommand = {};
            byte[] tabSpace = {9};
            byte[] linefeed = {10};

            printer.write(centerAlignedText);
            printer.write(new byte[]{});
            printer.printText(companyName, "");
            printer.write(centerAlignedText);
            printer.write(printerInitialization);
            if (companyAddress != null && !companyAddress.isEmpty() && !companyAddress.equals("null")) {
                printer.printText(companyAddress, "");
            }
            if (companyAddressTwo != null && !companyAddressTwo.isEmpty() && !companyAddressTwo.equals("null")) {
                printer.printText(companyAddressTwo, "");
            }
            if (companyAddressThree != null && !companyAddressThree.isEmpty() && !companyAddressThree.equals("null")) {
                printer.printText(companyAddressThree, "");
            }
            printer.write(printerResetCommand);
            printer.write(concentratedReceiptText);
            printer.printText("RECEIPT", "");
            printer.write(printerInitialization);
            // The bill date text is parsed with yyyy-MM-dd and printed again as dd-MM-yyyy.
            Date parsedBillDate = null;
            Timber.d("printDataNew: date: %s", billDateInput.getText().toString());
            try {
                parsedBillDate = parseFormat.parse(billDateInput.getText().toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            printer.write(leftAlignedWithReset);
            printer.printText("" + customerInput.getText().toString(), "");
            String billNoText = "Bill No: " + receiptNoInput.getText().toString();
            String dateText = " Date: " + displayFormat.format(parsedBillDate);
            // Receipt number and date share one line, separated by tabs and ended by a line feed.
            printer.write(billNoText.getBytes());
            printer.write(tabSpace);
            printer.write(tabSpace);
            printer.write(tabSpace);
            printer.write(dateText.getBytes());
            printer.write(linefeed);

            // Column titles are added as a table row; setColumnFormat above sets the column layout
            // that every row uses.
            printer.printText(receiptTable.getHeaderLine(), "");
            receiptRow.add("BillNo");
            receiptRow.add("");
            receiptRow.add("Paid");
            receiptTable.startRow();
            receiptTable.addRow(receiptRow);

            printer.write(boldAndConcentratedStyle);
            printer.printText(receiptTable.getRowText(), "");
            printer.printText(receiptTable.getSecondRowText(), "");

            System.out.println("detail" + selectedBills.size());
            receiptRow.clear();
            // Prints a row of bill prefix, net amount and paid amount for each allocated bill
            // whose paid text is not exactly "0".
            for (int x = 0; x < selectedBills.size(); x++) {

                HashMap<String, String> map = selectedBills.get(x);
                String salesName = map.get("salesid");

                receiptRow.clear();
                if (!map.get("paidamount").equals("0")) {
                    receiptRow.add(map.get("prefixbill"));
                    receiptRow.add(map.get("amount"));
                    receiptRow.add(map.get("paidamount"));
                    receiptTable.startRow();
                    receiptTable.addRow(receiptRow);
                    printer.write(printerInitialization);
                    printer.printText(receiptTable.getRowText(), "");
                }

            }
            printer.printText(receiptTable.getSeparatorLine(), "");
            printer.write(centerAlignedText);
            printer.write(printerResetCommand);

            // The totals come from the form fields, one reason this must run before clearForm
            // empties them.
            String amountInWords = DecimalWords.convert(paidAmountInput.getText().toString());

            printer.printText("Total received Amount :" + paidAmountInput.getText().toString(), "");
            printer.printText("Overall Outstanding Due : " + balanceView.getText().toString(), "");
            printer.printText(amountInWords + " Only/-", "");
            printer.printText(receiptTable.getFooterLine(), "");

            printer.printText(" ", "");
        } else {
            BluetoothPrinterApp.connectPrinter(getApplicationContext(), CreateSalesReceiptActivity.this);
        }
    }


    /**
     * Same layout as the two-inch receipt, with a blank line after the title, a single tab before
     * the date, a rule line in place of the second header row and extra blank lines at the end.
     * When no printer is connected, it only starts a connection and prints nothing.
     */
    private void printThreeInchReceipt(int width) {

        loadUserName();
        loadCompanyDetails();

        ReceiptTable receiptTable = new ReceiptTable(getApplicationContext(), width, 7);
        receiptTable.setColumnFormat(3, 0, 2, true);
        ArrayList<String> receiptRow = new ArrayList<>();


        receiptTable.setColumnFormat(3, 0, 2, true);


        if (BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), CreateSalesReceiptActivity.this)) {
            PrinterWriter printer = BluetoothPrinterApp.getPrinterConnection();

            byte[] printerInitialization = {27, 33, 0};
            byte[] concentratedReceiptText = {27, 33, 0};
            byte[] boldAndConcentratedStyle = {27, 33, 0};
            byte[] feedCommand = {};
            boldAndConcentratedStyle[2] = (byte) (printerInitialization[2] | 8);
            concentratedReceiptText[2] |= 0x80;
            byte boldFlag = (byte) (printerInitialization[2] | 0x18);
            (new byte[]{27, 33, 0})[2] = boldFlag;
            byte[] centerAlignedText = {};
            byte[] leftAlignedWithReset = {};
            byte[] printerResetCommand = {};
            byte[] spacingCommand = {};
            byte[] tabSpace = {9};
            byte[] linefeed = {10};

            printer.write(centerAlignedText);
            printer.write(new byte[]{});
            printer.printText(companyName, "");
            printer.write(centerAlignedText);
            printer.write(printerInitialization);
            if (companyAddress != null && !companyAddress.isEmpty() && !companyAddress.equals("null")) {
                printer.printText(companyAddress, "");
            }
            if (companyAddressTwo != null && !companyAddressTwo.isEmpty() && !companyAddressTwo.equals("null")) {
                printer.printText(companyAddressTwo, "");
            }
            if (companyAddressThree != null && !companyAddressThree.isEmpty() && !companyAddressThree.equals("null")) {
                printer.printText(companyAddressThree, "");
            }
            printer.write(printerResetCommand);
            printer.write(concentratedReceiptText);
            printer.printText("RECEIPT", "");
            printer.write(printerInitialization);
            printer.printText(" ", "");
            Date parsedBillDate = null;
            Timber.d("printDataNew: date: %s", billDateInput.getText().toString());
            try {
                parsedBillDate = parseFormat.parse(billDateInput.getText().toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            printer.write(leftAlignedWithReset);
            printer.printText("" + customerInput.getText().toString(), "");
            String billNoText = "Bill No: " + receiptNoInput.getText().toString();
            String dateText = "Date: " + displayFormat.format(parsedBillDate);
            printer.write(billNoText.getBytes());
            printer.write(spacingCommand);
            printer.write(tabSpace);
            printer.write(dateText.getBytes());
            printer.write(linefeed);

            // The header line is printed above and below the column titles and again after the
            // bill rows.
            printer.printText(receiptTable.getHeaderLine(), "");
            receiptRow.add("BillNo");
            receiptRow.add("");
            receiptRow.add("Paid");
            receiptTable.startRow();
            receiptTable.addRow(receiptRow);

            printer.write(boldAndConcentratedStyle);
            printer.printText(receiptTable.getRowText(), "");
            printer.printText(receiptTable.getHeaderLine(), "");

            System.out.println("detail" + selectedBills.size());
            receiptRow.clear();
            for (int x = 0; x < selectedBills.size(); x++) {

                HashMap<String, String> map = selectedBills.get(x);
                String salesName = map.get("salesid");

                receiptRow.clear();
                if (!map.get("paidamount").equals("0")) {
                    receiptRow.add(map.get("prefixbill"));
                    receiptRow.add(map.get("amount"));
                    receiptRow.add(map.get("paidamount"));
                    receiptTable.startRow();
                    receiptTable.addRow(receiptRow);
                    printer.write(printerInitialization);
                    printer.printText(receiptTable.getRowText(), "");
                }

            }
            printer.printText(receiptTable.getHeaderLine(), "");
            printer.write(feedCommand);
            printer.write(boldAndConcentratedStyle);

            String amountInWords = DecimalWords.convert(paidAmountInput.getText().toString());

            printer.printText(" ", "");
            printer.printText("Total received Amount :" + paidAmountInput.getText().toString(), "");
            printer.printText("Overall Outstanding Due : " + balanceView.getText().toString(), "");
            printer.printText(amountInWords + " Only/-", "");
            printer.printText(receiptTable.getFooterLine(), "");

            printer.printText(" ", "");
            printer.printText(" ", "");
            printer.printText(" ", "");
        } else {
            BluetoothPrinterApp.connectPrinter(getApplicationContext(), CreateSalesReceiptActivity.this);
        }

    }

    /**
     * Copies the company columns into the header fields; with several rows the last one wins, and
     * a failed query is only logged, leaving the previous values.
     */
    private void loadCompanyDetails() {
        try {
            Cursor companyDetails = database.getCompanyDetails();

            if (companyDetails.getCount() > 0) {
                while (companyDetails.moveToNext()) {

                    companyName = companyDetails.getString(companyDetails.getColumnIndex("COMPANY_NAME"));
                    companyNameTwo = companyDetails.getString(companyDetails.getColumnIndex("COMPANY_NAME_TWO"));
                    companyAddress = companyDetails.getString(companyDetails.getColumnIndex("ADDRESS_ONE"));
                    companyAddressTwo = companyDetails.getString(companyDetails.getColumnIndex("ADDRESS_TWO"));
                    companyAddressThree = companyDetails.getString(companyDetails.getColumnIndex(""));
                }
            }
        } catch (Exception e) {
            Timber.e(e, "gettingCompanyDetails: error: ");
        }
    }

    /**
     * Keeps the name from the last registered user row; a failed query is only logged.
     */
    private void loadUserName() {
        Cursor user = database.getRegisteredUsers();

        try {
            if (user.getCount() > 0) {
                while (user.moveToNext()) {
                    userName = user.getString(
                            user.getColumnIndex("REGISTER_USER_NAME"));
                }
            }
        } catch (Exception e) {
            Timber.e(e, "getUser: error: ");
        }
    }
}
