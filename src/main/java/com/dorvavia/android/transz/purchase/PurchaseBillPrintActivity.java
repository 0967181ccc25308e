/*
 * Shows a saved purchase bill with its item lines and totals, takes the payment mode and paid
 * amount in dialogs, writes the finished bill to the local database, and for online accounts
 * pushes pending records to the server. onCreate reads the totals from the intent and loads the
 * bill's lines from DatabaseManager. In the background it also loads the first stored user, whose
 * URL and id set up the API client. Pressing pay opens the payment dialog, and its Next button
 * opens a save dialog; both save buttons run nearly the same local booking steps, with an extra
 * branch when an existing bill is edited, and then call saveAndPrint. When online, suppliers,
 * taxes and units are posted at once and items after a short delay; when items finish, purchase
 * orders are posted and, on success, their item lines, after which the activity returns to
 * MainActivity. Many fields hold views of whichever dialog was built last, so the handlers that
 * read them only work once that dialog has been shown.
 */
package com.dorvavia.android.transz.purchase;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import api.ApiClient;
import api.ApiErrors;
import api.MobileUserApi;
import api.ResultHandler;

import model.BillItem;
import model.OldBillItem;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import timber.log.Timber;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import app.db.DatabaseManager;

import network.AppExecutors;
import network.ConnectivityChecker;

import retrofit2.Response;

import es.dmoral.toasty.Toasty;

import app.util.EncryptedPreferencesKt;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputLayout;
import com.dorvavia.android.transz.MainActivity;
import com.dorvavia.android.transz.R;
import com.dorvavia.android.transz.model.Item;
import com.dorvavia.android.transz.model.MeasuringUnit;
import com.dorvavia.android.transz.model.Supplier;
import com.dorvavia.android.transz.model.Tax;
import com.dorvavia.android.transz.transzapi.ApiResponse;
import com.dorvavia.android.transz.transzapi.Request;
import com.dorvavia.android.transz.userauth.User;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * The Range lint check is suppressed because getColumnIndex results go straight into Cursor
 * getters. The class is its own click listener, so every button wired in onCreate reaches onClick,
 * but only the pay button has an action there.
 */
@SuppressLint("Range")
public class PurchaseBillPrintActivity extends AppCompatActivity
        implements android.view.View.OnClickListener {
    /**
     * Both start empty and are filled only from edit-mode extras; the edit save paths pass them to
     * the database as the supplier and the purchase detail id, so in add mode they stay empty.
     */
    private String supplierName = "";
    private String purchaseBillId = "";
    /**
     * Holds "credit" or "cash". It is set to "credit" when the payment dialog opens and changed by
     * the radio group; onNextClicked and both save handlers branch on it, and it is null until the
     * dialog has been shown once.
     */
    private String pay_mode;
    private TextView totalVatView;
    private RelativeLayout summaryLayout;
    private RelativeLayout actionLayout;
    private ListView itemListView;
    private Button payButton;
    private Button printButton;
    private Button finishButton;
    private TextView totalAmountView;
    private TextView grandTotalView;
    private TextView totalGrandView;
    private TextView vatAmountView;
    private TextView discountValueView;
    private TextView fromLabel;
    private TextView billNoLabel;
    private TextView grandTotalCaption;
    private TextView billNoCaption;
    private TextView prefixCaption;
    private TextView vatCaption;
    private TextView dateCaption;
    private TextView itemIdCaption;
    private TextView itemNameCaption;
    private TextView rateCaption;
    private TextView qtyCaption;
    private TextView totalCaption;
    private TextView vatTextCaption;
    private TextView discountCaption;
    private TextView netTotalCaption;
    private TextView taxableCaption;
    private TextView customerNameView;
    private TextView gstNoView;
    private TextView dateView;
    private TextView billNoView;
    private TextView prefixView1;
    /**
     * Raw strings from the G_TOTAL and VAT extras; onCreate parses both as doubles, so a missing
     * extra throws NullPointerException and a non-numeric one throws NumberFormatException before
     * any view is filled.
     */
    private String grandTotalText;
    private String vatAmountText;
    private Button discountButton;
    private TextView balanceView;
    private TextView payableAmountView;
    private TextView paidAmountView;
    private DatabaseManager billDatabase;
    /**
     * Bill key used to load the item lines and the summary, and by the edit-mode database updates;
     * DatabaseManager.currentKey is used instead on the add-mode paths.
     */
    private String currentBillNum;
    /**
     * Opened in onCreate and walked once by showBillItems; the moveToNext loop leaves it past the
     * last row, so a second pass over the same cursor would add no rows.
     */
    private Cursor itemCursor;
    /**
     * Row maps behind the SimpleAdapter; their keys must match the from array built in
     * showBillItems.
     */
    private ArrayList<HashMap<String, String>> itemRows;
    /**
     * Parallel arrays sized to the cursor's row count, so index i in each one describes the same
     * bill line.
     */
    private String[] itemTaxes, itemNames, itemRates, itemQtys, itemTotals, stockQtys, billIds, pendingValues;
    private RadioGroup paymentGroup;
    private TextInputLayout paidAmountLayout;
    private EditText paidAmountInput;
    private TextView balanceLabel;
    private TextView netAmountView;
    private RadioGroup discountGroup;
    private LinearLayout percentLayout;
    private LinearLayout amountLayout;
    private RadioButton percentRadio;
    private RadioButton amountRadio;
    private TextView totalLabel;
    private TextView totalValueView;
    private TextView grandTotalLabel;
    private EditText discountAmountInput;
    private TextView grandTotalValue;
    private Button applyButton;
    private Button cancelButton;
    private Button goBackButton;
    private Button saveButton;
    private Button editButton;
    private RadioButton partialRadio;
    private RadioButton fullRadio;
    private TextView paymentModeLabel;
    private String billNumber;
    /**
     * Encrypted preferences; the keys read here are LANGUAGE, AUTH_TOKEN, ENABLE_BARCODE_SYSTEM,
     * IS_CENTRAL_BILL, USER_ACCOUNT_TYPE and PURCHASE_PREFIX.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private TextView discountPerLabel;
    private EditText discountPerInput;
    /**
     * Used only by saveAndPrint, and only for accounts whose USER_ACCOUNT_TYPE is "online".
     */
    private ConnectivityChecker internetChecker;
    /**
     * The three edit-mode lists come from intent extras. Each edit save path reads
     * barcodeItemList.get(0) and loops over oldItems, so when edit_bill_num is present these
     * extras must be present and non-empty or the save throws.
     */
    private ArrayList<BillItem> newItems;
    private ArrayList<OldBillItem> oldItems;
    private ArrayList<HashMap<String, String>> barcodeItemList;
    /**
     * Belongs to the save dialog and is assigned in showSavePrintDialog; the central-billing save
     * paths show it and the purchase sync callbacks show or hide it, so none of them may run
     * before that dialog is built.
     */
    private MaterialCardView progressCard;
    private TextView discountLabel;
    private TextView balanceAmountView;
    private TextView taxableAmountView;
    private TextView grandTotalAmountView;
    private TextView netTotalView;
    /**
     * Set by applyUserServer only when the stored user has a non-empty URL; every post method
     * below calls it, so a sync started without it fails inside its chain and ends in that chain's
     * error callback.
     */
    private MobileUserApi apiService;
    /**
     * Collects each Rx subscription this activity starts: user loading and the five sync chains.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Computation scheduler shared by the sync chains for subscribing, posting and mapping
     * results; only the final callbacks move to the main thread.
     */
    private final Scheduler scheduler = Schedulers.computation();
    /**
     * Starts as the HTTP "Bearer " scheme prefix; onCreate appends AUTH_TOKEN once per instance,
     * and every API call sends the resulting value. With no stored token it is just the prefix.
     */
    private String authHeader = "Bearer ";
    /**
     * Set on the main thread when loadUserDetails finishes; it is null until then, or for good if
     * no user is stored.
     */
    private String userId;

    /**
     * Plain delegate; the toolbar home item and the payment dialog's edit button both route
     * through it, so a change here affects both.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Print, finish and discount buttons also share this listener but have no branch here; print
     * and discount are hidden in onCreate and finish is set to GONE.
     */
    @Override
    public void onClick(View v) {
        if (v == payButton) {
            showDiscountDialog();
        }
    }

    /**
     * Order matters: preferences and the token come first, then the database is opened before
     * loadUserDetails reads its session, and the views must be found before the totals and bill
     * lines are written into them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_purchase_bill);
        billNumber = getIntent().getStringExtra(getString(R.string.BILL_NUM));
        prefs = EncryptedPreferencesKt.createEncryptedPreferences(this);
        prefsEditor = prefs.edit();
        prefsEditor.apply();
        // The stored token is appended to the "Bearer " prefix held in the field, giving the
        // header sent by every API call.
        authHeader = authHeader + prefs.getString("AUTH_TOKEN", "");


        AppExecutors appExecutors = new AppExecutors();
        internetChecker = new ConnectivityChecker(appExecutors,this);

        billDatabase = new DatabaseManager(this);
        // The database must be open before loadUserDetails and the item queries below use it.
        billDatabase.open();

        loadUserDetails();

        itemRows = new ArrayList<HashMap<String, String>>();

        Bundle bundle = getIntent().getExtras();
        currentBillNum = bundle.getString("P_BILL_NUM");
        grandTotalText = bundle.getString("G_TOTAL");
        // The value read from P_BILL_NUM is replaced here by DatabaseManager.lastSyncedName, so in
        // add mode the bill loaded is the one named there; in edit mode the edit_bill_num extra
        // replaces it again further down.
        currentBillNum = DatabaseManager.lastSyncedName;
        vatAmountText = bundle.getString("VAT");

        payButton = (Button) findViewById(R.id.pay);
        payButton.setVisibility(View.VISIBLE);

        totalAmountView = (TextView) findViewById(R.id.total_amount);
        grandTotalView = (TextView) findViewById(R.id.txt_GrandTotal);
        totalGrandView = (TextView) findViewById(R.id.t_grandTotal);
        vatAmountView = (TextView) findViewById(R.id.vat_amount);
        discountValueView = (TextView) findViewById(R.id.txtDiscountValue);
        fromLabel = (TextView) findViewById(R.id.txt_To);
        billNoLabel = (TextView) findViewById(R.id.txt_BillNo);
        grandTotalCaption = (TextView) findViewById(R.id.txt_GTotal);
        billNoCaption = (TextView) findViewById(R.id.txt_BNo);
        prefixCaption = (TextView) findViewById(R.id.txt_prefix_BillNo);
        vatCaption = (TextView) findViewById(R.id.vat_txt);
        dateCaption = (TextView) findViewById(R.id.txt_Date);
        itemIdCaption = (TextView) findViewById(R.id.item_ID);
        itemNameCaption = (TextView) findViewById(R.id.item_name);
        rateCaption = (TextView) findViewById(R.id.item_rate);
        qtyCaption = (TextView) findViewById(R.id.item_qty);
        totalCaption = (TextView) findViewById(R.id.total);
        vatTextCaption = (TextView) findViewById(R.id.vat_text);
        discountCaption = (TextView) findViewById(R.id.txtDis);
        netTotalCaption = (TextView) findViewById(R.id.txt_Grand_Total);
        taxableCaption = (TextView) findViewById(R.id.txttotal_amount);
        customerNameView = (TextView) findViewById(R.id.customer_name);
        gstNoView = (TextView) findViewById(R.id.gst_no);
        dateView = (TextView) findViewById(R.id.date);
        billNoView = (TextView) findViewById(R.id.bill_no);
        prefixView1 = (TextView) findViewById(R.id.prefix_BillNo);
        totalVatView = (TextView) findViewById(R.id.totalVat);
        finishButton = (Button) findViewById(R.id.finish);
        printButton = (Button) findViewById(R.id.print);
        discountButton = (Button) findViewById(R.id.discount);
        balanceView = (TextView) findViewById(R.id.tv_Balance);
        payableAmountView = (TextView) findViewById(R.id.txtTotalAmount);
        paidAmountView = (TextView) findViewById(R.id.tv_paidAmount);
        summaryLayout = (RelativeLayout) findViewById(R.id.rr);
        actionLayout = (RelativeLayout) findViewById(R.id.rr1);
        itemListView = (ListView) findViewById(R.id.list);

        // Taxable amount is grand total minus VAT, formatted "#.00" and rounded up. For example
        // 115.004 minus 15 gives 100.004, which CEILING turns into "100.01"; a result of 0.5
        // prints as ".50" because the pattern has no required integer digit.
        double grandTotal = Double.parseDouble(grandTotalText);
        double vat = Double.parseDouble(vatAmountText);
        Timber.d("onCreate: grandTotal: %f", grandTotal);
        Timber.d("onCreate: vat: %f", vat);
        double c = (grandTotal - vat);
        Timber.d("onCreate: c: %f", c);
        DecimalFormat df = new DecimalFormat("#.00");
        df.setRoundingMode(RoundingMode.CEILING);
        String vatResult = df.format(c);
        // Only the taxable amount is reformatted; the grand total and VAT views show the extras'
        // strings exactly as received.
        grandTotalView.setText(vatResult);
        totalGrandView.setText(grandTotalText);
        totalAmountView.setText(vatResult);
        vatAmountView.setText(vatAmountText);
        totalVatView.setText(vatAmountText);
        // Initial screen state: the action layout with the pay button is shown, while the finish
        // button and the summary layout stay hidden.
        finishButton.setVisibility(View.GONE);
        actionLayout.setVisibility(View.VISIBLE);
        summaryLayout.setVisibility(View.GONE);

        // Captions are replaced only for ENGLISH, the default; for any other language the layout's
        // own texts remain, and the "Vat:", "Taxable:" and "Pay" labels are literal strings, not
        // resources.
        if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {

            fromLabel.setText(R.string.From_E);
            billNoLabel.setText(R.string.BillNo_E);
            grandTotalCaption.setText(R.string.Grand_Total_English);
            prefixCaption.setText(R.string.PrefixNo_E);
            vatCaption.setText("Vat:");
            dateCaption.setText(R.string.DateE);
            itemIdCaption.setText(R.string.IdE);
            itemNameCaption.setText(R.string.ItemNameE);
            rateCaption.setText(R.string.RateE);
            qtyCaption.setText(R.string.QtyE);
            totalCaption.setText(R.string.TotalE);
            vatTextCaption.setText(R.string.VatE);
            discountCaption.setText(R.string.DiscountE);
            netTotalCaption.setText(R.string.Grand_Total_English);
            taxableCaption.setText("Taxable:");
            payButton.setText("Pay");

        }

        printButton.setOnClickListener(this);
        printButton.setVisibility(View.GONE);
        finishButton.setOnClickListener(this);
        discountButton.setOnClickListener(this);
        discountButton.setVisibility(View.GONE);
        payButton.setOnClickListener(this);

        // Edit mode loads the lines by bill number and purchase detail id; the supplier,
        // item_list, old_items and new_items extras are checked one by one, but the later save
        // paths need the lists whenever this branch is taken.
        if (getIntent().hasExtra("edit_bill_num")) {
            currentBillNum = getIntent().getExtras().getString("edit_bill_num");
            if (getIntent().hasExtra("purchase_detailbill_id")) {
                purchaseBillId = getIntent().getExtras().getString("purchase_detailbill_id");
            }
            itemCursor = billDatabase.getPurchaseItems(currentBillNum, purchaseBillId);

            if (getIntent().hasExtra("supplier_name")) {
                supplierName = getIntent().getExtras().getString("supplier_name");
            }

            if (getIntent().hasExtra("item_list")) {
                // The serializable extra is cast unchecked to a list of string maps; its first map
                // supplies the "item_barcode_enabled" flag read on save.
                barcodeItemList = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("item_list");
                Timber.d("onCreate: itemsList: %s", barcodeItemList.toString());
            }
            if (getIntent().hasExtra("old_items")) {
                oldItems = (ArrayList<OldBillItem>) getIntent().getSerializableExtra("old_items");
                Timber.d("onCreate: itemsList: %s", oldItems.toString());
            }

            if (getIntent().hasExtra("new_items")) {
                // Parcelable list of the bill's lines after the edit, handed to
                // savePurchaseBarcodes on the barcode edit paths.
                newItems = getIntent().getParcelableArrayListExtra("new_items");
            }

            showBillItems();
        } else {
            // Add mode loads the lines by invoice key, which is the lastSyncedName value set
            // above.
            itemCursor = billDatabase.getPurchaseItemsByInvoice(currentBillNum);
            showBillItems();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Every menu item is reported as handled; only home does anything, by going back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return true;
    }

    /**
     * When the cursor is empty nothing is filled: the list becomes visible without an adapter and
     * the header views keep their layout texts. Otherwise the summary comes from the bill-number
     * query in edit mode or the invoice query in add mode, and its first four entries fill
     * supplier name, GST number, date and prefix.
     */
    private void showBillItems() {
        itemListView.setVisibility(View.VISIBLE);
        String[] totalDetails = new String[0];
        if (itemCursor.getCount() > 0) {
            if (getIntent().hasExtra("edit_bill_num"))
                totalDetails = billDatabase.getPurchaseSummaryByBillNo(currentBillNum);
            else {
                Timber.d("show: else totalDetails");
                totalDetails = billDatabase.getPurchaseSummary(currentBillNum);
            }
            Timber.d("show: totalDet: %s", Arrays.toString(totalDetails));
            customerNameView.setText(totalDetails[0]);
            gstNoView.setText(totalDetails[1]);
            dateView.setText(totalDetails[2]);
            prefixView1.setText(totalDetails[3]);

            // Row index into the parallel arrays; the serial number shown is ii + 1, so the first
            // line is numbered "1".
            int ii = 0;
            itemRows.clear();
            itemTaxes = new String[itemCursor.getCount()];
            itemNames = new String[itemCursor.getCount()];
            itemRates = new String[itemCursor.getCount()];
            itemQtys = new String[itemCursor.getCount()];
            itemTotals = new String[itemCursor.getCount()];
            stockQtys = new String[itemCursor.getCount()];
            billIds = new String[itemCursor.getCount()];
            pendingValues = new String[itemCursor.getCount()];
            while (itemCursor.moveToNext()) {
                itemTaxes[ii] = itemCursor.getString(itemCursor.getColumnIndex("PURCHASE_ITEM_TAX"));
                itemNames[ii] = itemCursor.getString(itemCursor.getColumnIndex("NAME"));
                itemRates[ii] = itemCursor.getString(itemCursor.getColumnIndex("PURCHASE_ITEM_PURCHASE_RATE"));
                itemQtys[ii] = itemCursor.getString(itemCursor.getColumnIndex("PURCHASE_ITEM_QTY"));
                itemTotals[ii] = itemCursor.getString(itemCursor.getColumnIndex("PURCHASE_ITEM_TOTAL"));
                stockQtys[ii] = itemCursor.getString(itemCursor.getColumnIndex("PURCHASE_STOCK_QTY"));
                billIds[ii] = itemCursor.getString(itemCursor.getColumnIndex("PURCHASE_AUTO_ITEM_ID"));
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("bill_id", billIds[ii]);
                map.put("item", itemNames[ii]);
                // The keys look swapped, but the adapter pairs "qty" with R.id.item_rate and
                // "rate" with R.id.item_qty, so each value still lands in its matching view;
                // change the map and the to array together.
                map.put("qty", itemRates[ii]);
                map.put("rate", itemQtys[ii]);
                map.put("total", itemTotals[ii]);
                map.put("slno", String.valueOf(ii + 1));
                itemRows.add(map);
                ii += 1;
            }
            // The from and to arrays are matched by position, so they must keep the same length
            // and order.
            SimpleAdapter adapter = new SimpleAdapter(this,
                    itemRows, R.layout.view_bill_adapter,
                    new String[]{"bill_id", "item", "qty", "rate", "total", "slno"},
                    new int[]{R.id.bill_item_ID, R.id.item_name,
                            R.id.item_rate, R.id.item_qty, R.id.total, R.id.sl_no});
            itemListView.setAdapter(adapter);
        }
    }

    /**
     * Runs on an IO thread. A non-empty URL gets "/api/" appended and becomes the API base, so
     * "server" turns into "server/api/"; a null or empty URL leaves apiService unset. The id is
     * returned as a string for setUserId.
     */
    private String applyUserServer(User user) {
        String server = user.getUrl();
        if (server != null && !server.isEmpty()) {
            server += "/api/";
            apiService = ApiClient.createMobileUserApi(server);
        }
        return user.getId().toString();
    }

    private void setUserId(String userId) {
        this.userId = userId;
    }

    private static void logUserDetailsError(Throwable e) {
        Timber.e(e, "getUserDetails: error: ");
    }

    /**
     * The argument to Observable.just is evaluated when this method runs, on the calling thread;
     * subscribeOn only moves the later steps. When no user is stored, filter drops the empty
     * Optional, the chain completes without calling setUserId, and userId stays null.
     */
    private void loadUserDetails() {
        Timber.d("getUserDetails: enter");

        disposables.add(

                Observable.just(Optional.ofNullable(billDatabase.session.getFirstUser()))
                        .subscribeOn(Schedulers.io())
                        .filter(Optional::isPresent)
                        .map(Optional::get)
                        .observeOn(Schedulers.io())
                        .map(this::applyUserServer)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::setUserId,
                                error ->
                                        logUserDetailsError(error))
        );
    }

    /**
     * Built from the cancel_bill layout; the texts are set only for ENGLISH and ARABIC. Yes
     * deletes the bill's lines and header and returns to the main screen, No only closes the
     * dialog.
     */
    private void showCancelDialog() {
        LayoutInflater cancelFlater = LayoutInflater.from(this);
        View CancelView = cancelFlater.inflate(R.layout.cancel_bill, null);

        TextView heading = (TextView) CancelView.findViewById(R.id.txtHeading);
        Button yes = (Button) CancelView.findViewById(R.id.BtYes);
        Button no = (Button) CancelView.findViewById(R.id.btNo);
        if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
            heading.setText(R.string.DoYouWantToCancelBill_E);
            yes.setText(R.string.YesE);
            no.setText(R.string.NoE);
        } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
            heading.setText(R.string.DoYouWantToCancelBill_A);
            yes.setText(R.string.YesA);
            no.setText(R.string.NoA);
        }
        AlertDialog.Builder cancelBuilder = new AlertDialog.Builder(this);
        cancelBuilder.setView(CancelView);

        final AlertDialog cancelAlertDialog = cancelBuilder.create();
        yes.setOnClickListener(view -> onCancelConfirmed(cancelAlertDialog, view));
        no.setOnClickListener(view -> dismissCancelDialog(cancelAlertDialog, view));
        cancelAlertDialog.show();
    }

    /**
     * A new dialog is inflated on every press of pay, and the fields are reassigned to its views,
     * so the handlers always act on the latest dialog. The pay-selection, total-amount and
     * grand-total sections, the viewGone view and the apply button are hidden here.
     */
    @SuppressLint("SetTextI18n")
    private void showDiscountDialog() {
        LayoutInflater discount_apply_Flater = LayoutInflater.from(this);
        View discount_apply_View = discount_apply_Flater.inflate(R.layout.add_discount_pay, null);

        LinearLayout llselectPay = discount_apply_View.findViewById(R.id.llselectPay);
        llselectPay.setVisibility(View.GONE);
        LinearLayout llTotalAmount = discount_apply_View.findViewById(R.id.ll_total_amount);
        llTotalAmount.setVisibility(View.GONE);

        LinearLayout grandTotalLayout = discount_apply_View.findViewById(R.id.grandTotalLayout);
        grandTotalLayout.setVisibility(View.GONE);
        discount_apply_View.findViewById(R.id.viewGone).setVisibility(View.GONE);

        percentLayout = (LinearLayout) discount_apply_View.findViewById(R.id.llPer);
        amountLayout = (LinearLayout) discount_apply_View.findViewById(R.id.llAmount);
        discountGroup = (RadioGroup) discount_apply_View.findViewById(R.id.rgDiscount);
        percentRadio = (RadioButton) discount_apply_View.findViewById(R.id.radioDiscount);
        amountRadio = (RadioButton) discount_apply_View.findViewById(R.id.radioAmount);
        discountPerLabel = (TextView) discount_apply_View.findViewById(R.id.txtDiscountPer);
        discountPerInput = (EditText) discount_apply_View.findViewById(R.id.etDiscountValuePer);
        discountLabel = (TextView) discount_apply_View.findViewById(R.id.txtDiscount);
        totalLabel = (TextView) discount_apply_View.findViewById(R.id.txtTotal);
        totalValueView = (TextView) discount_apply_View.findViewById(R.id.txtTotalValue);
        grandTotalLabel = (TextView) discount_apply_View.findViewById(R.id.txtGrandTotal);
        discountAmountInput = (EditText) discount_apply_View.findViewById(R.id.etDiscountValue);
        grandTotalValue = (TextView) discount_apply_View.findViewById(R.id.etGrandTotal);
        applyButton = (Button) discount_apply_View.findViewById(R.id.byPay);
        applyButton.setVisibility(View.GONE);
        cancelButton = (Button) discount_apply_View.findViewById(R.id.btCancel);
        goBackButton = (Button) discount_apply_View.findViewById(R.id.btGoBack);
        saveButton = (Button) discount_apply_View.findViewById(R.id.btSave);
        editButton = (Button) discount_apply_View.findViewById(R.id.edit_btn);

        AlertDialog.Builder discount_apply_Builder = new AlertDialog.Builder(this);

        paymentModeLabel = (TextView) discount_apply_View.findViewById(R.id.txtPaymentMode);
        partialRadio = (RadioButton) discount_apply_View.findViewById(R.id.rbPartial);
        fullRadio = (RadioButton) discount_apply_View.findViewById(R.id.rbFull);
        paidAmountLayout = (TextInputLayout) discount_apply_View.findViewById(R.id.txtInputPaidAmount);
        balanceLabel = (TextView) discount_apply_View.findViewById(R.id.text_Balance);
        netAmountView = (TextView) discount_apply_View.findViewById(R.id.txt_T_Amount);
        paymentGroup = (RadioGroup) discount_apply_View.findViewById(R.id.rbGru);
        paidAmountInput = (EditText) discount_apply_View.findViewById(R.id.etPaidAmount);
        balanceAmountView = (TextView) discount_apply_View.findViewById(R.id.txtBalanceAmount);
        paidAmountLayout.setVisibility(View.INVISIBLE);
        balanceLabel.setVisibility(View.INVISIBLE);
        paidAmountInput.setVisibility(View.INVISIBLE);
        balanceAmountView.setVisibility(View.INVISIBLE);

        taxableAmountView = (TextView) discount_apply_View.findViewById(R.id.tv_tAmount);
        grandTotalAmountView = (TextView) discount_apply_View.findViewById(R.id.tv_GTotal);
        netTotalView = (TextView) discount_apply_View.findViewById(R.id.txt_T_Total);

        Timber.d("TotalAmount: %s", totalAmountView.getText().toString());
        // Total, grand total and net amount are all seeded from the grand total text taken from
        // the intent, so net amount equals G_TOTAL until something else changes it.
        totalValueView.setText(totalGrandView.getText().toString());
        grandTotalValue.setText(totalGrandView.getText().toString());
        netAmountView.setText(totalGrandView.getText().toString());

        // setChecked runs before the group listener is registered further down, so
        // onPaymentModeChanged does not fire for it; that is why the credit defaults and
        // visibility are set by hand here.
        partialRadio.setChecked(true);
        pay_mode = "credit";
        paidAmountLayout.setVisibility(View.VISIBLE);
        balanceLabel.setVisibility(View.VISIBLE);
        paidAmountInput.setVisibility(View.VISIBLE);
        balanceAmountView.setVisibility(View.VISIBLE);

        // The balance starts at the full amount, meaning nothing has been paid yet.
        balanceAmountView.setText(totalGrandView.getText().toString());


        if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
            percentRadio.setText(R.string.perEnglish);
            amountRadio.setText(R.string.AmountEnglish);
            taxableAmountView.setText(R.string.TotalEnglish);
            grandTotalAmountView.setText(R.string.Grand_Total_English);
            applyButton.setText(R.string.ApplyEnglish);
            paymentModeLabel.setText(R.string.PaymentModeEnglish);
            fullRadio.setText("Cash");
            partialRadio.setText("Credit");
            netTotalView.setText(R.string.NetAmountEnglish);
            paidAmountInput.setHint(R.string.PaidAmountEnglish);
            balanceLabel.setText(R.string.BalanceAmountEnglish);

            cancelButton.setText(R.string.CancelEnglish);
            goBackButton.setText(R.string.GoBackEnglish);
            saveButton.setText("Next");
            discountPerLabel.setText(R.string.Discount_inEnglish);
            discountLabel.setText(R.string.Discount_in_AmountEnglish);

        }
        // Cancel is hidden while editing, so deleting through the cancel dialog is only offered
        // for a new bill.
        if (getIntent().hasExtra("edit_bill_num")) {
            cancelButton.setVisibility(View.GONE);
        }
        paymentGroup.setOnCheckedChangeListener((cg, id) -> onPaymentModeChanged(cg, id));
        discount_apply_Builder.setView(discount_apply_View);
        final AlertDialog discount_apply_AlertDialog = discount_apply_Builder.create();

        paidAmountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Balance is the net amount minus what has been paid so far
                if (paidAmountInput.getText().toString().isEmpty())
                    balanceAmountView.setText(totalGrandView.getText().toString());
                else {
                    // Float.valueOf throws on text such as "." or "-", and the exception is not
                    // caught in this listener.
                    Float paidAmount = Float.valueOf(paidAmountInput.getText().toString());
                    Float finalTotal = Float.valueOf(netAmountView.getText().toString());


                    // Example: net 100 and paid 120 disables Next, shows the error and sets the
                    // balance to "0", but only when LANGUAGE is ENGLISH; for other languages this
                    // branch changes nothing. Net 100 and paid 40 gives "60.0", since
                    // String.valueOf on a Float keeps one decimal.
                    if (paidAmount > finalTotal) {
                        if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                            saveButton.setEnabled(false);
                            paidAmountInput.setError("paid amount should less than net amount");
                            balanceAmountView.setText("0");
                        }
                    } else {
                        saveButton.setEnabled(true);
                        Float equationResult = finalTotal - paidAmount;
                        String equationResults = String.valueOf(equationResult);
                        balanceAmountView.setText(equationResults);

                    }

                }

            }


            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Next goes on to the save dialog, go-back only closes this dialog, cancel asks whether to
        // delete the bill, and edit leaves the activity through onBackPressed.
        saveButton.setOnClickListener(view -> onNextClicked(discount_apply_AlertDialog, view));
        goBackButton.setOnClickListener(view -> dismissOnGoBack(discount_apply_AlertDialog, view));
        cancelButton.setOnClickListener(view -> onCancelClicked(view));
        editButton.setOnClickListener(view -> onGoBackClicked(view));
        discount_apply_AlertDialog.show();
    }

    /**
     * The credit radio shows the paid and balance inputs and the cash radio removes them with
     * GONE; any other id leaves pay_mode unchanged.
     */
    private void onPaymentModeChanged(RadioGroup radioGroup, int selectedId) {
        if (selectedId == R.id.rbPartial) {
            paidAmountLayout.setVisibility(View.VISIBLE);
            balanceLabel.setVisibility(View.VISIBLE);
            paidAmountInput.setVisibility(View.VISIBLE);
            balanceAmountView.setVisibility(View.VISIBLE);
            pay_mode = "credit";
        } else if (selectedId == R.id.rbFull) {
            paidAmountLayout.setVisibility(View.GONE);
            balanceLabel.setVisibility(View.GONE);
            paidAmountInput.setVisibility(View.GONE);
            balanceAmountView.setVisibility(View.GONE);
            pay_mode = "cash";
        }
    }

    private void onCancelClicked(View view) {
        showCancelDialog();
    }

    private void dismissCancelDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Deletes by DatabaseManager.currentKey, the add-mode key, not by currentBillNum.
     */
    private void onCancelConfirmed(AlertDialog dialog, View view) {
        deleteBillItems(DatabaseManager.currentKey);
        Toasty.success(this, "successfully deleted", Toast.LENGTH_SHORT).show();
        dialog.dismiss();
        goToMainActivity();

    }

    private void onGoBackClicked(View view) {
        onBackPressed();
    }

    private void dismissOnGoBack(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Cash passes the net amount as both total and paid with balance "0". Credit treats an empty
     * input as 0, so net "250" with nothing typed passes paid "0.0" and the current balance text.
     * Any exception here, such as a non-numeric amount, is printed and the dialog stays open.
     */
    private void onNextClicked(AlertDialog dialog, View view) {
        try {
            if (pay_mode.isEmpty()) {
                Toasty.error(this, "please select payment mode", Toast.LENGTH_SHORT).show();

            } else if (pay_mode.equals("cash")) {
                showSavePrintDialog(dialog, netAmountView.getText().toString(),
                        netAmountView.getText().toString(), "0");

            } else if (pay_mode.equals("credit")) {
                float paidAmount = 0;
                if(!paidAmountInput.getText().toString().isEmpty())
                    paidAmount = Float.parseFloat(paidAmountInput.getText().toString());

                if (paidAmount > Float.parseFloat(netAmountView.getText().toString()))
                    paidAmountInput.setError("Paid amount should be less than or equal to total.");
                else {
                    Toast.makeText(this,
                            "show" + netAmountView.getText().toString() + paidAmountInput.getText().toString() +
                                    balanceAmountView.getText().toString(), Toast.LENGTH_SHORT).show();

                    showSavePrintDialog(dialog, netAmountView.getText().toString(),
                            String.valueOf(paidAmount), balanceAmountView.getText().toString());

                }
            } else {
                Toast.makeText(this, "please select payment mode", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The three amounts are shown as passed in and not re-read. Both save buttons receive this
     * paid string plus the payment dialog, which they dismiss after writing.
     */
    @SuppressLint("SetTextI18n")
    private void showSavePrintDialog(AlertDialog dialog, String finalTotal, String paidAmount, String balanceAmount) {

        LayoutInflater discount_Flater = LayoutInflater.from(this);
        View discountView = discount_Flater.inflate(R.layout.bill_save_print, null);

        TextView header = discountView.findViewById(R.id.textHeader);

        Button btSaveAndPrint = discountView.findViewById(R.id.btSaveAndPrint);
        Button cancelBt = discountView.findViewById(R.id.cancelBt);
        Button bt_Save = discountView.findViewById(R.id.bt_Save);
        TextView txt_Net_Amount = discountView.findViewById(R.id.txt_Net_Amount);
        TextView txt_paid_amount = discountView.findViewById(R.id.txt_paid_amount);
        TextView txt_balance_amount = discountView.findViewById(R.id.txt_balance_amount);
        progressCard = discountView.findViewById(R.id.progress_card);

        txt_Net_Amount.setText(finalTotal);
        txt_paid_amount.setText(paidAmount);
        txt_balance_amount.setText(balanceAmount);


        if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
            header.setText(R.string.DoYouWanttoPrintBill_E);
        } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
            header.setText(R.string.DoYouWanttoPrintBill_A);
        }

        AlertDialog.Builder discountBuilder = new AlertDialog.Builder(this);
        discountBuilder.setView(discountView);
        final AlertDialog discountAlertDialog = discountBuilder.create();

        cancelBt.setOnClickListener(view -> dismissSaveDialog(discountAlertDialog, view));
        btSaveAndPrint.setOnClickListener(view -> onSaveAndPrintCash(dialog, discountAlertDialog, paidAmount, txt_Net_Amount, view));
        bt_Save.setOnClickListener(view -> onSaveCash(dialog, discountAlertDialog, paidAmount, txt_Net_Amount, view));
        discountAlertDialog.show();

    }

    /**
     * Despite the name it handles both payment modes: cash, credit, and any other value returns
     * before syncing. Both branches write the bill locally and record a credit entry, then
     * saveAndPrint does any server sync.
     */
    private void onSaveAndPrintCash(AlertDialog dialog, AlertDialog discountAlertDialog, String paidAmount,
                                    TextView dialogNetAmountView, View view) {
        // Order matters in edit mode. First the old items' stock is restored and the old bill's
        // status is updated. Only then is the bill rewritten, which books all its lines (those added
        // in the edit too), so stock is not counted twice.
        if (pay_mode.equals("cash")) {
            // Identifier returned by whichever database write ran; insertCredit records the entry
            // against it.
            String bill;

            if (getIntent().hasExtra("edit_bill_num")) {
                // The barcode flag comes from the first item map. Objects.requireNonNull throws
                // NullPointerException if the key is absent, parseInt throws on non-numeric text,
                // and an empty list throws IndexOutOfBoundsException; only the value 1 selects the
                // barcode paths.
                HashMap<String, String> billdetails = barcodeItemList.get(0);
                String barcodeEnabled = billdetails.get("item_barcode_enabled");
                Objects.requireNonNull(barcodeEnabled);
                int val = Integer.parseInt(barcodeEnabled);

                // Put the stock of the bill's previous items back before saving the edit
                for (OldBillItem oldItem : oldItems) {
                    Timber.d("old_qty: %d", oldItem.getQuantity());
                    billDatabase.reduceStock(oldItem.getItemId(), String.valueOf(oldItem.getQuantity()),
                            oldItem.getIsPackage(), oldItem.getPackQty());

                    // Barcode stock is adjusted only when the bill uses barcodes and that old line
                    // has a barcode; other lines get only the general stock call.
                    if (val == 1) {
                        if (oldItem.getBarcode() != null)
                            billDatabase.adjustStock(oldItem.getItemId(), String.valueOf(oldItem.getQuantity()),
                                    oldItem.getBarcode(), oldItem.getIsPackage(), oldItem.getPackQty());
                    }
                }
                // Edit mode marks the bill by number and detail id; a new bill is marked by
                // DatabaseManager.currentKey through the two-argument overload.
                billDatabase.updatePurchaseTotals(currentBillNum, "1",
                        purchaseBillId);
            } else
                billDatabase.updatePurchaseTotals(DatabaseManager.currentKey, "1");
            // The net amount is copied into the payable view, which the cash writes below read as
            // both total and paid, so for cash the paid amount always equals the net amount.
            String finalTotal = netAmountView.getText().toString();
            payableAmountView.setText(finalTotal);
            prefs.getString("PURCHASE_PREFIX", "");

            if (getIntent().hasExtra("edit_bill_num")) {
                HashMap<String, String> billdetails = barcodeItemList.get(0);
                String barcodeEnabled = billdetails.get("item_barcode_enabled");
                Objects.requireNonNull(barcodeEnabled);
                int val = Integer.parseInt(barcodeEnabled);
                Timber.d("onClick: edit_full");
                // With barcodes the bill is rewritten and the edited lines' barcodes are saved
                // under DatabaseManager.currentKey; without them a different table update runs and
                // newItems is not used.
                if (val == 1) {
                    bill = billDatabase.updatePurchaseBill(currentBillNum, payableAmountView.getText().toString(),
                            payableAmountView.getText().toString(), "0", "cash", supplierName, purchaseBillId);
                    billDatabase.savePurchaseBarcodes(
                            DatabaseManager.currentKey, payableAmountView.getText().toString(),
                            payableAmountView.getText().toString(), "0", "cash", newItems);

                } else {
                    Timber.d("edit: no barcode");
                    Timber.d("purchaseBillId: %s", purchaseBillId);
                    Timber.d("supplier: %s", supplierName);

                    bill = billDatabase.updatePurchaseTable(currentBillNum, payableAmountView.getText().toString(),
                            payableAmountView.getText().toString(), "0", "cash", supplierName, purchaseBillId);
                }

            } else {
                Timber.d("onClick: add_full");
                // For a new bill the ENABLE_BARCODE_SYSTEM preference picks the writer, not the
                // per-item flag that edit mode uses.
                boolean barcode = prefs.getBoolean("ENABLE_BARCODE_SYSTEM", false);
                if (barcode)
                {
                    bill = billDatabase.addBarcodePurchaseBill(DatabaseManager.currentKey,
                            payableAmountView.getText().toString(), payableAmountView.getText().toString(), "0",
                            "cash");

                }
                else
                {
                    bill = billDatabase.applyPurchaseToStock(DatabaseManager.currentKey,
                            payableAmountView.getText().toString(), payableAmountView.getText().toString(), "0",
                            "cash");
                }
                // Non-central bills are marked "finish" here; central bills get that status in
                // syncPurchaseOrders instead, just before they are posted.
                if (prefs.getInt("IS_CENTRAL_BILL", 0) != 1)
                    billDatabase.updatePurchaseStatus(DatabaseManager.currentKey, "finish");

            }
            // totalAmountView is set twice, so it ends up showing the net amount; the credit entry
            // records a balance of "0" for a cash bill.
            totalAmountView.setText(grandTotalValue.getText().toString());
            discountValueView.setText(discountAmountInput.getText().toString());
            billDatabase.insertCredit(bill, "S", "0", "OP");
            totalAmountView.setText(netAmountView.getText().toString());
            dialog.dismiss();
        // For central billing the progress card stays visible on the save dialog while the server
        // sync runs.
        if(prefs.getInt("IS_CENTRAL_BILL",0) == 1)
          progressCard.setVisibility(View.VISIBLE);

        } else if (pay_mode.equals("credit")) {
            String bill;

            if (getIntent().hasExtra("edit_bill_num")) {
                HashMap<String, String> billdetails = barcodeItemList.get(0);
                String barcodeEnabled = billdetails.get("item_barcode_enabled");
                Objects.requireNonNull(barcodeEnabled);
                int val = Integer.parseInt(barcodeEnabled);
                for (OldBillItem oldItem : oldItems) {
                    billDatabase.reduceStock(oldItem.getItemId(), String.valueOf(oldItem.getQuantity()),
                            oldItem.getIsPackage(), oldItem.getPackQty());

                    if (val == 1) {
                        if (oldItem.getBarcode() != null)
                            billDatabase.adjustStock(oldItem.getItemId(), String.valueOf(oldItem.getQuantity()),
                                    oldItem.getBarcode(), oldItem.getIsPackage(), oldItem.getPackQty());
                    }
                }
                billDatabase.updatePurchaseTotals(currentBillNum, "1",
                        purchaseBillId);
            } else
                billDatabase.updatePurchaseTotals(DatabaseManager.currentKey, "1");

            // Balance for the edit paths, for example net 250 minus paid "100.0" gives 150.0. The
            // new-bill paths pass the balance view's text instead of this value.
            float bala_final = Float.parseFloat(netAmountView.getText().toString()) - Float.parseFloat(paidAmount.toString());
            if (getIntent().hasExtra("edit_bill_num")) {
                HashMap<String, String> billdetails = barcodeItemList.get(0);
                String barcodeEnabled = billdetails.get("item_barcode_enabled");
                Objects.requireNonNull(barcodeEnabled);
                int val = Integer.parseInt(barcodeEnabled);
                Timber.d("onClick: partial - edit_bill");
                if (val == 1) {
                    bill = billDatabase.syncPurchaseFromSupplier(currentBillNum, netAmountView.getText().toString(), paidAmount,
                            String.valueOf(bala_final), "credit", supplierName, purchaseBillId);
                    // The barcode save uses the save dialog's net text, which holds the same
                    // string as netAmountView, and the balance as typed into the payment dialog.
                    billDatabase.savePurchaseBarcodes(
                            DatabaseManager.currentKey, dialogNetAmountView.getText().toString(), paidAmount, balanceAmountView.getText().toString(),
                            "credit", newItems);

                } else {
                    bill = billDatabase.completePurchaseBill(currentBillNum, netAmountView.getText().toString(), paidAmount,
                            String.valueOf(bala_final), "credit", supplierName, purchaseBillId);
                }
            } else {
                Timber.d("onClick: partial - else");
                boolean barcode = prefs.getBoolean("ENABLE_BARCODE_SYSTEM", false);
                if (barcode)
                {
                    bill = billDatabase.addBarcodePurchaseBill(DatabaseManager.currentKey,
                            dialogNetAmountView.getText().toString(), paidAmount, balanceAmountView.getText().toString(),
                            "credit");

                }
                else
                    {
                    bill = billDatabase.applyPurchaseToStock(DatabaseManager.currentKey,
                            dialogNetAmountView.getText().toString(), paidAmount, balanceAmountView.getText().toString(),
                            "credit");
                }

                if (prefs.getInt("IS_CENTRAL_BILL", 0) != 1)
                    billDatabase.updatePurchaseStatus(DatabaseManager.currentKey, "finish");

            }
            String finalTotal = netAmountView.getText().toString();
            payableAmountView.setText(finalTotal);
            totalAmountView.setText(grandTotalValue.getText().toString());

            // The credit entry carries the outstanding balance, and totalAmountView is then left
            // showing that balance.
            billDatabase.insertCredit(bill, "S", balanceAmountView.getText().toString(), "OP");
            totalAmountView.setText(balanceAmountView.getText().toString());

            if(prefs.getInt("IS_CENTRAL_BILL",0) == 1)
                progressCard.setVisibility(View.VISIBLE);
            dialog.dismiss();
        } else {
            return;
        }
        // Reached only after the cash or credit branch has written the bill locally.
        saveAndPrint(userId, discountAlertDialog);
    }

    /**
     * Offline accounts return to the main screen at once. Online accounts wait for the
     * connectivity callback, which decides between syncing and leaving.
     */
    private void saveAndPrint(String userId, AlertDialog discountAlertDialog) {
        Timber.d("saveAndPrint: saving to server");
        if (prefs.getString("USER_ACCOUNT_TYPE", "offline").equals("online")) {
               internetChecker.checkConnectivity(isConnected -> {
                    onInternetChecked(discountAlertDialog, isConnected);


            });
        }
        else
            goToMainActivity();

    }

    /**
     * When connected, suppliers, taxes and units start together and items start 500 ms later; the
     * items chain then leads to purchase orders and their item lines. Offline with central billing
     * only shows a toast, leaving the save dialog open; offline without it closes the dialog and
     * returns to the main screen.
     */
    private void onInternetChecked(AlertDialog discountAlertDialog,boolean isConnected) {

                    if (isConnected) {
                        syncSuppliers(discountAlertDialog);
                        syncTaxes(discountAlertDialog);
                        syncUnits(discountAlertDialog);
                        Handler handler = new Handler();
                        handler.postDelayed(() -> {
                            syncItemsAgain(discountAlertDialog);
                        }, 500);
                    } else if(prefs.getInt("IS_CENTRAL_BILL",0) == 1)
                        Toasty.error(this,"Connect to Internet",Toast.LENGTH_SHORT).show();
                    else {
                        discountAlertDialog.dismiss();
                        goToMainActivity();
                    }

    }

    /**
     * Same local writes and the same saveAndPrint call as onSaveAndPrintCash; nothing in this
     * method prints, so the two save buttons differ only in which handler they call.
     */
    private void onSaveCash(AlertDialog dialog, AlertDialog discountAlertDialog, String paidAmount,
                            TextView dialogNetAmountView, View view) {
        if (pay_mode.equals("cash")) {
            String bill;

            if (getIntent().hasExtra("edit_bill_num")) {
                HashMap<String, String> billdetails = barcodeItemList.get(0);
                String barcodeEnabled = billdetails.get("item_barcode_enabled");
                Objects.requireNonNull(barcodeEnabled);
                int val = Integer.parseInt(barcodeEnabled);
                for (OldBillItem oldItem : oldItems) {
                    billDatabase.reduceStock(oldItem.getItemId(), String.valueOf(oldItem.getQuantity()),
                            oldItem.getIsPackage(), oldItem.getPackQty());

                    if (val == 1) {
                        if (oldItem.getBarcode() != null)
                            billDatabase.adjustStock(oldItem.getItemId(), String.valueOf(oldItem.getQuantity()),
                                    oldItem.getBarcode(), oldItem.getIsPackage(), oldItem.getPackQty());
                    }
                }
                billDatabase.updatePurchaseTotals(currentBillNum, "1",
                        purchaseBillId);

            } else
                billDatabase.updatePurchaseTotals(DatabaseManager.currentKey, "1");
            String finalTotal = netAmountView.getText().toString();
            payableAmountView.setText(finalTotal);

            if (getIntent().hasExtra("edit_bill_num")) {
                HashMap<String, String> billdetails = barcodeItemList.get(0);
                String barcodeEnabled = billdetails.get("item_barcode_enabled");
                Objects.requireNonNull(barcodeEnabled);
                int val = Integer.parseInt(barcodeEnabled);
                Timber.d("onClick: edit_full");
                if (val == 1) {
                    bill = billDatabase.updatePurchaseBill(currentBillNum, payableAmountView.getText().toString(),
                            payableAmountView.getText().toString(), "0", "cash", supplierName, purchaseBillId);
                    billDatabase.savePurchaseBarcodes(
                            DatabaseManager.currentKey, payableAmountView.getText().toString(),
                            payableAmountView.getText().toString(), "0", "cash", newItems);

                } else {
                    Timber.d("edit: no barcode");
                    Timber.d("purchaseBillId: %s", purchaseBillId);
                    Timber.d("supplier: %s", supplierName);

                    bill = billDatabase.updatePurchaseTable(currentBillNum, payableAmountView.getText().toString(),
                            payableAmountView.getText().toString(), "0", "cash", supplierName, purchaseBillId);
                }

            } else {
                Timber.d("onClick: add_full");
                boolean barcode = prefs.getBoolean("ENABLE_BARCODE_SYSTEM", false);
                if (barcode)
                {
                    bill = billDatabase.addBarcodePurchaseBill(DatabaseManager.currentKey,
                            payableAmountView.getText().toString(), payableAmountView.getText().toString(), "0",
                            "cash");

                }
                else
                {
                    bill = billDatabase.applyPurchaseToStock(DatabaseManager.currentKey,
                            payableAmountView.getText().toString(), payableAmountView.getText().toString(), "0",
                            "cash");
                }
                if (prefs.getInt("IS_CENTRAL_BILL", 0) != 1)
                    billDatabase.updatePurchaseStatus(DatabaseManager.currentKey, "finish");
            }
            totalAmountView.setText(grandTotalValue.getText().toString());
            discountValueView.setText(discountAmountInput.getText().toString());
            billDatabase.insertCredit(bill, "S", "0", "OP");
            totalAmountView.setText(netAmountView.getText().toString());
            dialog.dismiss();
            if(prefs.getInt("IS_CENTRAL_BILL",0) == 1)
                progressCard.setVisibility(View.VISIBLE);

        } else if (pay_mode.equals("credit")) {
            String bill;

            if (getIntent().hasExtra("edit_bill_num")) {
                HashMap<String, String> billdetails = barcodeItemList.get(0);
                String barcodeEnabled = billdetails.get("item_barcode_enabled");
                Objects.requireNonNull(barcodeEnabled);
                int val = Integer.parseInt(barcodeEnabled);
                for (OldBillItem oldItem : oldItems) {
                    Timber.d("old_qty: %d", oldItem.getQuantity());
                    billDatabase.reduceStock(oldItem.getItemId(), String.valueOf(oldItem.getQuantity()),
                            oldItem.getIsPackage(), oldItem.getPackQty());

                    if (val == 1) {
                        if (oldItem.getBarcode() != null)
                            billDatabase.adjustStock(oldItem.getItemId(), String.valueOf(oldItem.getQuantity()),
                                    oldItem.getBarcode(), oldItem.getIsPackage(), oldItem.getPackQty());
                    }
                }
                billDatabase.updatePurchaseTotals(currentBillNum, "1",
                        purchaseBillId);

            } else
                billDatabase.updatePurchaseTotals(DatabaseManager.currentKey, "1");

            prefs.getString("PURCHASE_PREFIX", "");

            float bala_final = Float.parseFloat(netAmountView.getText().toString()) - Float.parseFloat(paidAmount.toString());
            if (getIntent().hasExtra("edit_bill_num")) {
                HashMap<String, String> billdetails = barcodeItemList.get(0);
                String barcodeEnabled = billdetails.get("item_barcode_enabled");
                Objects.requireNonNull(barcodeEnabled);
                int val = Integer.parseInt(barcodeEnabled);
                Timber.d("onClick: partial - edit_bill");
                if (val == 1) {
                    bill = billDatabase.syncPurchaseFromSupplier(currentBillNum, netAmountView.getText().toString(), paidAmount,
                            String.valueOf(bala_final), "credit", supplierName, purchaseBillId);
                    billDatabase.savePurchaseBarcodes(
                            DatabaseManager.currentKey, dialogNetAmountView.getText().toString(), paidAmount, balanceAmountView.getText().toString(),
                            "credit", newItems);

                } else {
                    bill = billDatabase.completePurchaseBill(currentBillNum, netAmountView.getText().toString(), paidAmount,
                            String.valueOf(bala_final), "credit", supplierName, purchaseBillId);
                }
            } else {
                Timber.d("onClick: partial - else");
                // Same ENABLE_BARCODE_SYSTEM preference as in the cash branch, under another local
                // name.
                boolean hide_barcode1 = prefs.getBoolean("ENABLE_BARCODE_SYSTEM", false);
                if (hide_barcode1)
                {
                    bill = billDatabase.addBarcodePurchaseBill(DatabaseManager.currentKey,
                            dialogNetAmountView.getText().toString(), paidAmount, balanceAmountView.getText().toString(),
                            "credit");
                }
                else {
                    bill = billDatabase.applyPurchaseToStock(DatabaseManager.currentKey,
                            dialogNetAmountView.getText().toString(), paidAmount, balanceAmountView.getText().toString(),
                            "credit");
                }
                if (prefs.getInt("IS_CENTRAL_BILL", 0) != 1)
                    billDatabase.updatePurchaseStatus(DatabaseManager.currentKey, "finish");
            }
            String finalTotal = netAmountView.getText().toString();
            payableAmountView.setText(finalTotal);
            totalAmountView.setText(grandTotalValue.getText().toString());

            billDatabase.insertCredit(bill, "S", balanceAmountView.getText().toString(), "OP");
            totalAmountView.setText(balanceAmountView.getText().toString());

            if(prefs.getInt("IS_CENTRAL_BILL",0) == 1)
                progressCard.setVisibility(View.VISIBLE);
            dialog.dismiss();
        } else {
            return;
        }
        saveAndPrint(userId, discountAlertDialog);

    }

    /**
     * Thin wrapper so the delayed runnable in onInternetChecked can start the items sync.
     */
    private void syncItemsAgain(AlertDialog discountAlertDialog) {
        syncItems(discountAlertDialog);
    }

    /**
     * finish runs first so this activity is not kept; CLEAR_TOP removes activities above an
     * existing MainActivity in the task rather than stacking a new one.
     */
    private void goToMainActivity() {
        finish();
        Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainIntent);
    }

    /**
     * Deletes each line by its auto id and then the bill header, both only when at least one line
     * exists; an exception is logged and the caller still reports success. itemRows is cleared but
     * the list's adapter is not reset here.
     */
    private void deleteBillItems(String billNo) {
        Cursor itemCursor = billDatabase.getPurchaseItemsWithDetails(billNo);
        try {
            if (itemCursor.getCount() > 0) {
                itemRows.clear();
                String [] ii;
                ii = new String[itemCursor.getCount()];
                int id = 0;
                while (itemCursor.moveToNext()) {
                    ii[id] = itemCursor.getString(itemCursor.getColumnIndex("PURCHASE_AUTO_ITEM_ID"));
                    billDatabase.deletePurchaseItemById((ii[id]));
                    id = id + 1;
                }
                // The header is removed by DatabaseManager.currentKey rather than by billNo; the
                // only caller passes that same key.
                billDatabase.deletePurchaseByInvoice(DatabaseManager.currentKey);
                itemCursor.close();
            }
        } catch (Exception e) {
            Timber.e(e,"deleteItem: error: ");
        }
    }

    private void dismissSaveDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * The unsynced list is read when this method runs, on the calling thread. firstOrError turns
     * the single emission into a Single so flatMap can chain the post; the status and error
     * callbacks run on the main thread.
     */
    private void syncPurchaseOrderItems(String userId, AlertDialog discountAlertDialog) {
        disposables.add(

                Observable.just(billDatabase.billDao.getUnsyncedPurchaseItems())
                        .subscribeOn(scheduler)
                        .firstOrError()
                        .observeOn(scheduler)
                        .flatMap(this::postPurchaseOrderItems)
                        .observeOn(scheduler)
                        .map(this::handlePurchaseOrderItemsResult)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                status -> onPurchaseOrderItemsSynced(discountAlertDialog, status),
                                error -> onPurchaseOrderItemsSyncError(discountAlertDialog, error))
        );

    }

    /**
     * Wraps the unsynced lines in a Request and posts them with the shared auth header.
     */
    private SingleSource<? extends Response> postPurchaseOrderItems(List<PurchaseOrderItem> items) {
        return apiService.createPurchaseOrderItems(authHeader, new Request<>(items));
    }

    /**
     * Hands the response to ResultHandler.handle together with the storing function and the error
     * logger; the Boolean it returns becomes the status seen by the subscriber.
     */
    private Boolean handlePurchaseOrderItemsResult(Response result) {
        return ResultHandler.handle(
                result,
                this::savePurchaseOrderItems,
                PurchaseBillPrintActivity::logPurchaseOrderItemsError);
    }

    /**
     * For each returned line, the local invoice number and purchase bill id are looked up by order
     * number before the sync status is stored. The result is the last line's status, false for an
     * empty list, and Long.parseLong throws if the stored auto id is not numeric.
     */
    private Boolean savePurchaseOrderItems(Response result) {
        boolean stat = false;
        List<PurchaseOrderItem> items = (List<PurchaseOrderItem>) ((ApiResponse) result.body()).getData();
        for (PurchaseOrderItem purchit : items) {
            Timber.d("syncPurchaseOrderItems: purchit: %s", purchit.toString());
            purchit.setInvoiceNo(billDatabase.getPurchaseId(purchit.getOrderNum().toString()));
            purchit.setPurchaseBillId(Long.parseLong(billDatabase.getPurchaseAutoId(purchit.getOrderNum().toString())));
            stat = billDatabase.updateSyncStatusItem(purchit);
        }

        return stat;
    }

    private static Boolean logPurchaseOrderItemsError(Response result) {
        Timber.e("syncPurchaseOrderItems: error: %s", ApiErrors.parse(result).getMessage());
        return false;
    }

    /**
     * Success ends the flow whatever the status: progress is hidden, the save dialog is closed and
     * the main screen opens.
     */
    private void onPurchaseOrderItemsSynced(AlertDialog discountAlertDialog, Boolean status) {
        Timber.d("syncPurchaseOrderItems: status: %b", status);
        progressCard.setVisibility(View.GONE);
        discountAlertDialog.dismiss();
        goToMainActivity();
    }

    /**
     * On error the progress card is left visible and the flow still ends on the main screen.
     */
    private void onPurchaseOrderItemsSyncError(AlertDialog discountAlertDialog, Throwable error) {
        Timber.e(error, "syncPurchaseOrderItems: error: ");
        progressCard.setVisibility(View.VISIBLE);
        discountAlertDialog.dismiss();
        goToMainActivity();
    }


    /**
     * Central bills get their "finish" status here, before the unsynced purchases are read,
     * because the save paths skip that update for them.
     */
    private void syncPurchaseOrders(String userId, AlertDialog discountAlertDialog) {
        Timber.d("syncPurchaseOrders: enter");
        if (prefs.getInt("IS_CENTRAL_BILL", 0) == 1)
            billDatabase.updatePurchaseStatus(DatabaseManager.currentKey, "finish");

        disposables.add(

                Observable.just(billDatabase.billDao.getUnsyncedPurchases())
                        .subscribeOn(scheduler)
                        .firstOrError()
                        .observeOn(scheduler)
                        .flatMap(this::postPurchaseOrders)
                        .observeOn(scheduler)
                        .map(this::handlePurchaseOrdersResult)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                status -> onPurchaseOrdersSynced(userId, discountAlertDialog, status),
                                error -> onPurchaseOrdersSyncError(discountAlertDialog, error))
        );

    }

    /**
     * Central billing posts to a separate endpoint; the request shape is the same for both.
     */
    private SingleSource<? extends Response> postPurchaseOrders(List<PurchaseOrder> purchaseOrders) {
        if (prefs.getInt("IS_CENTRAL_BILL", 0) != 1) {
            return apiService.createPurchaseOrders(authHeader, new Request<>(purchaseOrders));
        } else {
            return apiService.createCentralPurchaseOrders(authHeader, new Request<>(purchaseOrders));
        }
    }

    private Boolean handlePurchaseOrdersResult(Response result) {
        return ResultHandler.handle(
                result,
                this::savePurchaseOrders,
                PurchaseBillPrintActivity::logPurchaseOrdersError);
    }

    /**
     * Runs on the computation scheduler. The result is the last order's update status, or false
     * when the server returns no orders.
     */
    private Boolean savePurchaseOrders(Response result) {
        boolean stat = false;
        List<PurchaseOrder> pos = (List<PurchaseOrder>) ((ApiResponse) result.body()).getData();
        // For central billing the last returned order carries the bill number assigned by the server
        if (prefs.getInt("IS_CENTRAL_BILL", 0) == 1 && pos.size() > 0) {
            PurchaseOrder netPOrder = pos.get(pos.size() - 1);

            netPOrder.setLocalBillNo(billDatabase.findLocalBillNo(netPOrder.getOrderNum(), netPOrder.getId()));

            boolean check = billDatabase.updatePurchaseBillNo(netPOrder, DatabaseManager.currentKey);

            if (check) {
                // The prefix is removed by its length, so a prefix of "ABC" and a local number
                // "ABC42" give "42". The three static DatabaseManager keys are updated, and
                // onCreate reads lastSyncedName, so later bills opened in add mode see this value.
                int pallength = billDatabase.billDao.getBillPrefix().length();
                String lastS = netPOrder.getLocalBillNo().substring(pallength);
                DatabaseManager.currentKey = lastS;
                DatabaseManager.lastSyncedUuid = lastS;
                DatabaseManager.lastSyncedName = lastS;
            }
        }
        // Every returned order, including the central one handled above, gets its local bill
        // number and server id stored.
        for (PurchaseOrder purc : pos) {
            purc.setLocalBillNo(billDatabase.findLocalBillNo(purc.getOrderNum(), purc.getId()));
            stat = billDatabase.updatePurchaseServerId(purc);
        }

        return stat;
    }

    private static Boolean logPurchaseOrdersError(Response result) {
        Timber.e("syncPurchaseOrders: error: %s", ApiErrors.parse(result).getMessage());
        return false;
    }

    /**
     * Item lines are synced only when the orders succeeded; a false status ends the chain here,
     * leaving the dialog open and the activity running.
     */
    private void onPurchaseOrdersSynced(String userId, AlertDialog discountAlertDialog, Boolean status) {
        Timber.d("syncPurchaseOrders: status: %b", status);

        if (status) {
            syncPurchaseOrderItems(
                    userId,
                    discountAlertDialog
            );
        }
    }

    /**
     * The progress card is hidden in both cases; only non-central bills close the dialog and
     * leave, so for central bills the save dialog stays on screen.
     */
    private void onPurchaseOrdersSyncError(AlertDialog discountAlertDialog, Throwable error) {
        Timber.e(error, "syncPurchaseOrders: error: ");
        progressCard.setVisibility(View.GONE);
        if (prefs.getInt("IS_CENTRAL_BILL", 0) != 1) {
            discountAlertDialog.dismiss();
            goToMainActivity();
        }
    }

    /**
     * Unlike the other chains there is no observeOn before flatMap, so the post is subscribed on
     * the computation scheduler set by subscribeOn. Success is only logged; an error closes the
     * dialog and returns to the main screen.
     */
    private void syncSuppliers(AlertDialog discountAlertDialog) {
        Timber.d("syncSuppliers: enter");

        disposables.add(

                Observable.just(billDatabase.helper.getUnSyncedSuppliers())
                        .subscribeOn(scheduler)
                        .firstOrError()
                        .flatMap(this::postSuppliers)
                        .observeOn(scheduler)
                        .map(this::handleSuppliersResult)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                PurchaseBillPrintActivity::onSuppliersSynced,
                                error -> onSuppliersSyncError(discountAlertDialog, error))
        );

    }


    /**
     * The only one of the four master-data syncs whose success continues the chain, by starting
     * the purchase-order sync.
     */
    private void syncItems(AlertDialog discountAlertDialog) {
        Timber.d("syncItems: enter");

        disposables.add(

                Observable.just(billDatabase.helper.getUnSyncedItems())
                        .subscribeOn(scheduler)
                        .firstOrError()
                        .observeOn(scheduler)
                        .flatMap(this::postItems)
                        .observeOn(scheduler)
                        .map(this::handleItemsResult)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                status -> onItemsSynced(discountAlertDialog, status),
                                error -> onItemsSyncError(discountAlertDialog, error))
        );

    }

    private SingleSource<? extends Response> postItems(List<Item> items) {
        return apiService.createItemsV2(authHeader, new Request<>(items));
    }

    /**
     * The lambda passes the original response and the handler's argument; saveItems reads only the
     * first one.
     */
    private Boolean handleItemsResult(Response result) {
        return ResultHandler.handle(
                result,
                r -> saveItems(result, r),
                PurchaseBillPrintActivity::logItemsError);
    }

    /**
     * Purchase orders are synced whatever the item status, so a false result from saving items
     * does not stop the chain.
     */
    private void onItemsSynced(AlertDialog discountAlertDialog, Boolean status) {
        Timber.d("syncItems: status: %b", status);
        syncPurchaseOrders(userId,discountAlertDialog);
    }

    private void onItemsSyncError(AlertDialog discountAlertDialog, Throwable error) {
        Timber.e(error, "syncItems: error: ");
        discountAlertDialog.dismiss();
        goToMainActivity();
    }

    /**
     * Stores each returned item and returns the status of the last one, or false when the list is
     * empty.
     */
    private Boolean saveItems(Response result, Response result1) {

        boolean stat = false;
        List<Item> items = (List<Item>) ((ApiResponse) result.body()).getData();
        for (Item item : items) {
            stat = billDatabase.saveItem(item);
        }

        return stat;
    }

    private static Boolean logItemsError(Response result) {
        Timber.e("syncItems: error: %s", ApiErrors.parse(result).getMessage());
        return false;
    }

    //    Suppliers
    private SingleSource<? extends Response> postSuppliers(List<Supplier> suppliers) {
        return apiService.createSuppliers(authHeader, new Request<>(suppliers));
    }

    private Boolean handleSuppliersResult(Response result) {
        return ResultHandler.handle(
                result,
                this::saveSuppliers,
                PurchaseBillPrintActivity::logSuppliersError);
    }

    /**
     * Static log-only callback; supplier success does not trigger any later step.
     */
    private static void onSuppliersSynced(Boolean status) {
        Timber.d("syncSuppliers: status: %b", status);
    }

    private void onSuppliersSyncError(AlertDialog discountAlertDialog, Throwable error) {
        Timber.e(error, "syncSuppliers: error: ");
        discountAlertDialog.dismiss();
        goToMainActivity();
    }

    /**
     * Logs and stores each returned supplier; the result is the last save's status, or false for
     * an empty list.
     */
    private Boolean saveSuppliers(Response result) {
        boolean stat = false;
        List<Supplier> suppliers = (List<Supplier>) ((ApiResponse) result.body()).getData();
        Timber.d("syncSuppliers: suppliers: %s", suppliers.toString());
        for (Supplier sup : suppliers) {
            stat = billDatabase.saveSupplier(sup);
        }
        return stat;
    }

    private static Boolean logSuppliersError(Response result) {
        Timber.e("syncSuppliers: error: %s", ApiErrors.parse(result).getMessage());
        return false;
    }
//    Taxes

    private void syncTaxes(AlertDialog discountAlertDialog) {
        Timber.d("syncTaxes: enter");

        disposables.add(

                Observable.just(billDatabase.helper.getUnSyncedTaxes())
                        .subscribeOn(scheduler)
                        .firstOrError()
                        .observeOn(scheduler)
                        .flatMap(this::postTaxes)
                        .observeOn(scheduler)
                        .map(this::handleTaxesResult)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                PurchaseBillPrintActivity::onTaxesSynced,
                                error -> onTaxesSyncError(discountAlertDialog, error))
        );

    }

    private SingleSource<? extends Response> postTaxes(List<Tax> taxes) {
        return apiService.createTaxes(authHeader, new Request<>(taxes));
    }

    /**
     * Passes the response twice into saveTaxes through the lambda; only the first is read.
     */
    private Boolean handleTaxesResult(Response result) {
        return ResultHandler.handle(
                result,
                r -> saveTaxes(result, r),
                PurchaseBillPrintActivity::logTaxesError);
    }

    private static void onTaxesSynced(Boolean status) {
        Timber.d("syncTaxes: status: %b", status);
    }

    private void onTaxesSyncError(AlertDialog discountAlertDialog, Throwable error) {
        Timber.e(error, "syncTaxes: error: ");
        discountAlertDialog.dismiss();
        goToMainActivity();
    }

    /**
     * Stores each returned tax and returns the status of the last save, or false when the server
     * sends none.
     */
    private Boolean saveTaxes(Response result, Response result1) {

        boolean stat = false;
        List<Tax> taxes = (List<Tax>) ((ApiResponse) result.body()).getData();
        for (Tax tax : taxes) {
            stat = billDatabase.saveTax(tax);
        }

        return stat;
    }

    private static Boolean logTaxesError(Response result) {
        Timber.e("syncTaxes: error: %s", ApiErrors.parse(result).getMessage());
        return false;
    }
    //    Units


    private void syncUnits(AlertDialog discountAlertDialog) {
        Timber.d("syncUnits: enter");

        disposables.add(

                Observable.just(billDatabase.helper.getUnSyncedUnits())
                        .subscribeOn(scheduler)
                        .firstOrError()
                        .observeOn(scheduler)
                        .flatMap(this::postUnits)
                        .observeOn(scheduler)
                        .map(this::handleUnitsResult)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                PurchaseBillPrintActivity::onUnitsSynced,
                                error -> onUnitsSyncError(discountAlertDialog, error))
        );

    }


    private SingleSource<? extends Response> postUnits(List<MeasuringUnit> units) {
        return apiService.createUnits(authHeader, new Request<>(units));
    }


    /**
     * As with taxes, the lambda passes the response twice and only the first is used.
     */
    private Boolean handleUnitsResult(Response result) {
        return ResultHandler.handle(
                result,
                r -> saveUnits(result, r),
                PurchaseBillPrintActivity::logUnitsError);
    }

    private static void onUnitsSynced(Boolean status) {
        Timber.d("syncUnits: status: %b", status);
    }

    private void onUnitsSyncError(AlertDialog discountAlertDialog, Throwable error) {
        Timber.e(error, "syncUnits: error: ");
        discountAlertDialog.dismiss();
        goToMainActivity();
    }

    /**
     * Each returned unit is recorded through markUnitSynced; the result is the last unit's status,
     * or false for an empty list.
     */
    private Boolean saveUnits(Response result, Response result1) {

        boolean stat = false;
        List<MeasuringUnit> units = (List<MeasuringUnit>) ((ApiResponse) result.body()).getData();

        for (MeasuringUnit unit : units) {
            stat = billDatabase.markUnitSynced(unit);
        }

        return stat;
    }

    private static Boolean logUnitsError(Response result) {
        Timber.e("syncUnits: error: %s", ApiErrors.parse(result).getMessage());
        return false;
    }


}
