/*
 * Records supplier payments. The user picks a supplier and sees that supplier's bills with money
 * still due, then types an amount. The amount is spread over those bills in the order the database
 * returns them, and then saved as one payment with a row for each bill. Picking a supplier runs
 * processData, loadPurchaseList, processSupplier, processDue and show; each edit of the amount
 * runs recalculateBalance, loadPurchaseListAmount, allocatePayment and show1, which fills
 * selectedItemToList. Saving goes through handleSaveOrTransfer and saveBills, which read
 * selectedItemToList and the supplierId set earlier, so a supplier must be chosen and an amount
 * entered first. After saving, an online account uploads unsynced suppliers, payments and
 * purchases; a successful payment upload then uploads payment details, and that chain's callbacks
 * hide the progress card and re-enable the buttons.
 */
package com.dorvavia.android.transz.payment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;

import api.ApiClient;
import api.ApiErrors;
import api.MobileUserApi;
import api.ResultHandler;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;
import com.dorvavia.android.transz.PurchaseItemsReportActivity;
import com.dorvavia.android.transz.R;
import com.dorvavia.android.transz.model.Supplier;
import com.dorvavia.android.transz.purchase.PurchaseOrder;
import com.dorvavia.android.transz.transzapi.ApiResponse;
import com.dorvavia.android.transz.transzapi.Request;
import com.dorvavia.android.transz.userauth.User;

import app.db.DatabaseManager;
import app.sync.AppConstants;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import retrofit2.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;

import timber.log.Timber;

import network.AppExecutors;
import network.ConnectivityChecker;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.Scheduler;

import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;


import es.dmoral.toasty.Toasty;

import app.util.EncryptedPreferencesKt;

/**
 * Cursor.getColumnIndex can return -1 for a missing column, which Android lint's Range check
 * reports; this suppression covers every getColumnIndex call in the class.
 */
@SuppressLint("Range")
public class CreatePaymentActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Replaced by show or show1 each time the list is redrawn; both bind it to the same ListView.
     */
    private ListAdapter adapter;
    private ListView lv;
    private DatabaseManager db;
    private TextView billNolabel, billDateLabel, amountLabel, paidAmount, balanceLabel, duelabel, receiptnolabel, paidAmountlabel, balance;
    /**
     * Parallel arrays rebuilt to the cursor's row count on every processSupplier or
     * allocatePayment call, so index i of each array describes the same bill row.
     */
    private String[] billNos, billDates, amounts, purchaseIds, prefixbillNo, prefixBillNo;
    private Button submit;
    private Button pay;
    private EditText paidAmounts, dueAmountTxt, receipt_no_txt, receipt_no_txt_new, billDateText;
    private String billDate;
    /**
     * Holds every Rx subscription the activity starts, so onDestroy can dispose them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private MaterialAutoCompleteTextView shopName;
    private String supplierName;
    private String supplierId;
    /**
     * purchOrderList holds the bills shown after supplier selection, with paid_amount "0";
     * selectedItemToList holds the bills with the typed amount allocated, and it is the list
     * saveBills writes.
     */
    private ArrayList<HashMap<String, String>> purchOrderList, selectedItemToList;
    @NonNull
    private final Scheduler ioScheduler = Schedulers.io();
    private Button savePrint;
    /**
     * Set by configureApi only when the stored user has a non-empty URL; every post method calls
     * through it.
     */
    private MobileUserApi apiService;
    private String userId;
    private TextInputLayout first;
    /**
     * Scratch fields overwritten with each bill's values while saveBills or restoreSelectedBills
     * loops over selectedItemToList.
     */
    private String purchaseId, billNo, billPaidAmount, billAmount;
    private ConnectivityChecker connectivity;
    private SharedPreferences settings;
    private SharedPreferences.Editor editor;
    /**
     * Receipt numbers copied from both receipt fields when saving starts; saveBills writes
     * receiptNo on the payment and on every row for each bill.
     */
    private String receiptNo, receiptNoNew;
    /**
     * Payment number returned by the central upload with the bill prefix removed; onPaymentsSynced
     * copies it into both receipt fields.
     */
    private String paymentId;
    /**
     * Bill date text captured at save time and passed to saveBills for the payment header and each
     * row written for a bill.
     */
    private String billDateGlobal;
    private LinearLayoutCompat progressBar;

    /**
     * onCreate appends the stored AUTH_TOKEN, so a stored token abc gives "Bearer abc"; this value
     * is sent with every upload call.
     */
    private String authToken = "Bearer ";
    private boolean isCalled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_payment);

        db = new DatabaseManager(this);
        // Opened here before any query; the lookups, saves and sync reads in this activity all go
        // through this instance.
        db.open();

        settings = EncryptedPreferencesKt.createEncryptedPreferences(this);
        editor = settings.edit();
        editor.apply();

        final AppExecutors appExecutors = new AppExecutors();
        connectivity = new ConnectivityChecker(appExecutors, this);

        // Asynchronous: apiService and userId are set some time after onCreate returns, and the
        // upload methods need apiService.
        loadUserDetails();

        authToken += settings.getString("AUTH_TOKEN", "");

        purchOrderList = new ArrayList<>();
        selectedItemToList = new ArrayList<>();

        progressBar = findViewById(R.id.progress_card);
        lv = findViewById(R.id.list_e);
        shopName = (MaterialAutoCompleteTextView) findViewById(R.id.shopname);
        submit = (Button) findViewById(R.id.submit);
        savePrint = (Button) findViewById(R.id.savePrint);
        pay = (Button) findViewById(R.id.bt_pay);
        dueAmountTxt = (EditText) findViewById(R.id.et_due);
        receipt_no_txt = (EditText) findViewById(R.id.et_receipt_no);
        receipt_no_txt_new = (EditText) findViewById(R.id.et_receipt_no_new);
        first = findViewById(R.id.first);


        paidAmounts = (EditText) findViewById(R.id.et_paidamount);
        balance = findViewById(R.id.bal_amount);
        receiptnolabel = findViewById(R.id.txt_receipt_no);
        duelabel = (TextView) findViewById(R.id.txt_due);
        billNolabel = (TextView) findViewById(R.id.billNo);
        billDateLabel = (TextView) findViewById(R.id.billDate);
        amountLabel = (TextView) findViewById(R.id.amount);
        paidAmount = (TextView) findViewById(R.id.paidamount);
        balanceLabel = (TextView) findViewById(R.id.balace_text);
        paidAmountlabel = (TextView) findViewById(R.id.txt_paidamount);
        billDateText = findViewById(R.id.bill_date);

        // Pre-fills the bill date with today in yyyy-MM-dd form; the user may edit it, and the
        // text is stored as entered.
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        billDateText.setText(simpleDateFormat.format(new Date()));


        // Puts the next payment number from the database into both receipt fields; it runs again
        // after each completed save.
        resetReceiptNumbers();
        submit.setOnClickListener(this);

        savePrint.setOnClickListener(this);
        pay.setOnClickListener(this);


        // Single.just receives a list that has already been fetched, so the query itself runs on
        // the calling thread; the io and main-thread schedulers only govern delivery to
        // processSuppliot, which fills the dropdown.
        disposables.add(Single.just(db.helper.getSupplierNames())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::processSuppliot));


        // Choosing a dropdown entry looks the supplier up by the field's text, ignoring case; a
        // missing supplier yields an empty Optional, which is filtered out, so nothing further
        // happens.
        shopName.setOnItemClickListener((parent, view, position, id) -> {


            disposables.add(Single.just(Optional.ofNullable(
                            db.getSupplierByNameIgnoreCase(shopName.getText().toString())))
                    .subscribeOn(Schedulers.io())
                    .filter(Optional::isPresent)
                    .map(Optional::get)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::processData));


        });


        // Every change to the amount recomputes the balance and reallocates the bills, including
        // the change made when clearForm empties the field.
        paidAmounts.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                recalculateBalance();
            }

        });

        // The Enter key repeats the check that runs on each text change, but here an empty due
        // field counts as 0; returning true consumes the Enter press.
        paidAmounts.setOnKeyListener((v, keyCode, event) -> {
            float bal = 0, paidAmts = 0;
            if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {

                if (paidAmounts.getText().toString().isEmpty()) {
                    if (settings.getString("LANGUAGE", "ENGLISH")
                            .equals("ENGLISH")) {
                        paidAmounts.setError(getString(R.string.EnterAmountEnglish));
                    }
                } else {
                    if (!paidAmounts.getText().toString().trim().isEmpty()) {
                        paidAmts = Float.parseFloat(paidAmounts.getText().toString());
                    }
                    if (!dueAmountTxt.getText().toString().trim().isEmpty()) {
                        bal = Float.parseFloat(dueAmountTxt.getText().toString());
                    }
                    // With a due of 500 and a payment of 600, the error and a balance of "0"
                    // appear, and only in English mode; with a payment of 200, the balance shows
                    // 300.0 and 200 is allocated over the bills.
                    if (paidAmts > bal) {
                        if (settings.getString("LANGUAGE", "ENGLISH")
                                .equals("ENGLISH")) {
                            paidAmounts.setError("paid amount should less than due amount");
                            balance.setText("0");
                        }
                    } else {
                        bal = bal - paidAmts;
                        balance.setText(String.valueOf(bal));


                        try {
                            loadPurchaseListAmount(Float.parseFloat(paidAmounts.getText().toString()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return true;
            }
            return false;
        });
        // Replaces the labels only when LANGUAGE is ENGLISH; with any other setting the layout's
        // own texts stay.
        Language();
        submit.setOnClickListener(this);


    }

    /**
     * Handles a generic click event.
     *
     * @param view The view that was clicked.
     */
    @Override
    public void onClick(View view) {
        // All three buttons end in handleSaveOrTransfer, so they differ only in their labels.
        switch (view.getId()) {
            case R.id.submit:
                handleSaveOrTransfer();
                break;
            case R.id.bt_pay:
                // falls through: paying saves the allocation made while the amount was typed
            case R.id.savePrint:
                handleSaveOrTransfer();
                break;
        }

    }

    /**
     * Validates in order: the supplier name, then the amount, then the amount against the due. It
     * stops at the first failure, so only one error shows at a time; an empty due field fails the
     * same way as an amount above the due.
     */
    private void handleSaveOrTransfer() {
        if (shopName.getText().toString().isEmpty()) {
            shopName.setError("enter customer");
        } else if (paidAmounts.getText().toString().isEmpty()) {
            if (settings.getString("LANGUAGE", "ENGLISH")
                    .equals("ENGLISH")) {
                paidAmounts.setError(getString(R.string.EnterAmountEnglish));
            }
        } else if (dueAmountTxt.getText().toString().trim().isEmpty()
                || Float.parseFloat(paidAmounts.getText().toString()) > (Float.parseFloat(dueAmountTxt.getText().toString()))) {
            paidAmounts.setError("paid amount should less than due amount");
            balance.setText("0");
        } else {


            // Copied into fields because finishPayment runs later, from the connectivity callback,
            // and reads receiptNo and billDateGlobal from them.
            receiptNo = receipt_no_txt.getText().toString();
            receiptNoNew = receipt_no_txt_new.getText().toString();
            supplierName = shopName.getText().toString();
            billDateGlobal = billDateText.getText().toString();
            final double dueAmt = Double.parseDouble(dueAmountTxt.getText().toString().trim());

            final double paidAmt = Double.parseDouble(paidAmounts.getText().toString().trim());


            // Central billing saves only while connected, and the reset and success toast come
            // later from onPaymentDetailsSynced; otherwise the payment is stored locally at once
            // and uploaded afterwards only for online accounts.
            if (settings.getInt("IS_CENTRAL_BILL", 0) == 1) {
                connectivity.checkConnectivity(isconnected -> finishPayment(dueAmt, paidAmt, isconnected));
            } else {
                saveBills(receiptNo, supplierId, billDateGlobal, dueAmt, paidAmt);
                // The next receipt number is fetched after saveBills has inserted this payment, so
                // the fields move on to the following number.
                resetReceiptNumbers();
                clearForm();
                Toasty.success(this, "Successfully saved", Toast.LENGTH_SHORT).show();
                syncIfOnline();
            }
        }
    }

    /**
     * Writes one payment header, then a purchase-payment row for each allocated bill with
     * paid_amount above 0, and lowers that bill's due by the same amount; bills allocated 0 are
     * skipped. It reads selectedItemToList as allocatePayment last left it, so the split saved is
     * the one last shown.
     */
    private void saveBills(final String receiptNo, final String supplierId, final String billDateGlobal, final double dueAmt, final double paidAmt) {
        db.insertPayment(receiptNo, supplierId, billDateGlobal, dueAmt, paidAmt);

        for (HashMap<String, String> order : selectedItemToList) {
            purchaseId = order.get("purchase_id");
            billNo = order.get("bill_no");
            billDate = order.get("bill_date");
            billAmount = order.get("amount");
            billPaidAmount = order.get("paid_amount");
            // requireNonNull throws if an entry has no paid_amount; allocatePayment puts one into
            // every entry it adds to the list.
            if (Float.parseFloat(Objects.requireNonNull(billPaidAmount)) > 0) {
                db.insertPurchasePayment(billDateGlobal, supplierName, supplierId, billNo, billAmount, billPaidAmount, receiptNo);

                db.updatePurchaseDueAmount(billNo, billPaidAmount);
            }
        }
    }

    /**
     * Leaves the scratch fields holding the last entry's values; with an empty list they keep
     * whatever they held before.
     */
    private void restoreSelectedBills(ArrayList<HashMap<String, String>> selectedItemToList) {
        for (HashMap<String, String> order : selectedItemToList) {
            purchaseId = order.get("purchase_id");
            billNo = order.get("bill_no");
            billDate = order.get("bill_date");
            billAmount = order.get("amount");
            billPaidAmount = order.get("paid_amount");
        }
    }

    /**
     * Empties the previous supplier's bills before the query. processSupplier and processDue then
     * read the cursor on the io scheduler, and show receives the pair on the main thread.
     */
    private void loadPurchaseList() {
        Timber.d("show: supplierId: %s", supplierId);
        if (purchOrderList.size() > 0) {
            purchOrderList.clear();
        }
        disposables.add(Single.just(Optional.ofNullable(
                        db.getCreditPurchases(supplierId)))
                .subscribeOn(Schedulers.io())
                .filter(Optional::isPresent)
                .map(Optional::get)
                .map(this::processSupplier)
                .map(this::processDue)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::show));
    }

    /**
     * Rebuilds selectedItemToList from the database and spreads the amount paidTotal over the
     * supplier's bills in cursor order.
     */
    private void loadPurchaseListAmount(float paidTotal) {
        if (selectedItemToList.size() > 0) {
            selectedItemToList.clear();
        }

        // A one-element array lets the lambda lower the remaining amount while allocatePayment
        // walks the bills; it starts at the whole typed amount.
        float[] balance = {paidTotal};

        disposables.add(Single.just(Optional.ofNullable(
                        db.getCreditPurchases(supplierId)))
                .subscribeOn(Schedulers.io())
                .filter(Optional::isPresent)
                .map(Optional::get)
                .observeOn(AndroidSchedulers.mainThread())
                .map(cursor -> {
                    // Each keystroke starts its own query, so the list is emptied again right
                    // before this cursor is allocated, and its entries come from a single cursor.
                    selectedItemToList.clear();
                    return allocatePayment(balance, cursor);
                })
                .subscribe(this::show1));
    }

    /**
     * Only an account stored as "online" uploads; the default "offline" skips even the connection
     * check.
     */
    private void syncIfOnline() {
        final String accountType = settings.getString("USER_ACCOUNT_TYPE", "offline");
        if (accountType.equals("online")) {
            connectivity.checkConnectivity(this::onConnectionChecked);
        }
    }

    /**
     * Sends all pending payment details in one request. It runs only after a successful payment
     * upload, and its callbacks end the save by hiding the progress card.
     */
    private void syncPaymentDetails() {
        disposables.add(Single.just(db.billDao.getPendingPaymentDetails())
                .subscribeOn(ioScheduler)
                .toObservable()
                .flatMapSingle(this::postPaymentDetails)
                .map(this::processPaymentDetailsResult)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPaymentDetailsSynced, this::onPaymentDetailsFailed));

    }

    /**
     * Sends all unsynced payments in one request; on success, onPaymentsSynced continues with
     * syncPaymentDetails.
     */
    private void syncPayments() {
        disposables.add(Single.just(db.billDao.getUnsyncedPayments())
                .subscribeOn(ioScheduler)
                .toObservable()
                .flatMapSingle(this::postPayments)
                .map(this::processPaymentsResult)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPaymentsSynced, this::onPaymentsFailed));

    }

    /**
     * Runs alongside the payment chain and only logs its outcome; it never touches the buttons or
     * the progress card.
     */
    private void syncPurchaseOrders() {
        Timber.d("syncPurchaseOrders: enter");
        disposables.add(Single.just(db.billDao.getUnsyncedPurchases())
                .subscribeOn(ioScheduler)
                .toObservable()
                .flatMapSingle(this::postPurchaseOrders)
                .map(this::processPurchaseOrdersResult)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CreatePaymentActivity::onPurchaseOrdersSynced, CreatePaymentActivity::onPurchaseOrdersFailed));
    }

    private void resetReceiptNumbers() {
        String receipt = db.getNextPaymentNo();
        receipt_no_txt_new.setText(receipt);
        receipt_no_txt.setText(receipt);

    }

    /**
     * Performs the same check as the Enter handler, but parseFloat throws on empty or non-numeric
     * due text, and the outer catch just logs it, leaving the balance unchanged. For example, a
     * due of 500 with 120 typed shows 380.0 and spreads 120 over the bills.
     */
    private void recalculateBalance() {
        try {
            float bal = 0, paidAmts = 0;
            if (paidAmounts.getText().toString().isEmpty()) {
                if (settings.getString("LANGUAGE", "ENGLISH")
                        .equals("ENGLISH")) {
                    paidAmounts.setError(getString(R.string.EnterAmountEnglish));
                }
            } else {
                paidAmts = Float.parseFloat(paidAmounts.getText().toString());
                bal = Float.parseFloat(dueAmountTxt.getText().toString());

                if (paidAmts > bal) {
                    if (settings.getString("LANGUAGE", "ENGLISH")
                            .equals("ENGLISH")) {
                        paidAmounts.setError("paid amount should less than net amount");
                        balance.setText("0");
                    }
                } else {
                    bal = bal - paidAmts;
                    String remaining = String.valueOf(bal);
                    balance.setText(remaining);
                    try {
                        loadPurchaseListAmount(Float.parseFloat(paidAmounts.getText().toString()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            Timber.e(e, "error: ");
        }
    }

    /**
     * Empties the amount, due and supplier fields and both bill lists once a save completes.
     */
    private void clearForm() {
        paidAmounts.setText("");
        dueAmountTxt.setText("");
        shopName.setText("");
        purchOrderList.clear();
        selectedItemToList.clear();
        // Cleared last because emptying the amount fires the text watcher, which sets the
        // enter-amount error in English mode.
        paidAmounts.setError(null);
        balance.setText("");
    }


    /**
     * The user lookup and configureApi run on the io scheduler; when there is no session user the
     * Optional is filtered out, leaving apiService and userId unset.
     */
    private void loadUserDetails() {
        Timber.d("getUserDetails: enter");
        disposables.add(Single.just(Optional.ofNullable(db.session.getFirstUser()))
                .subscribeOn(Schedulers.io())
                .filter(Optional::isPresent)
                .map(Optional::get)
                .observeOn(Schedulers.io())
                .map(this::configureApi)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setUserId, CreatePaymentActivity::logUserDetailsError));
    }


    /**
     * Reads each bill row into the arrays and builds a display map with paid_amount "0"; here
     * bill_no and prefix_bill both come from PURCHASE_BILL_NO. It returns the due of the last row
     * read, or 0 for an empty cursor, and closes the cursor.
     */
    private Float processSupplier(Cursor orderResult) {


        purchaseIds = new String[orderResult.getCount()];
        prefixBillNo = new String[orderResult.getCount()];
        billNos = new String[orderResult.getCount()];
        billDates = new String[orderResult.getCount()];
        amounts = new String[orderResult.getCount()];
        prefixbillNo = new String[orderResult.getCount()];

        int i = 0;
        float bal = 0;
        while (orderResult.moveToNext()) {
            purchaseIds[i] = (orderResult.getString(orderResult.getColumnIndex("PURCHASE_DETAILS_BILL_ID")));
            prefixBillNo[i] = (orderResult.getString(orderResult.getColumnIndex("PURCHASE_BILL_NO")));
            billNos[i] = (orderResult.getString(orderResult.getColumnIndex("PURCHASE_BILL_NO")));
            billDates[i] = (orderResult.getString(orderResult.getColumnIndex("PURCHASE_BILL_DATE")));
            amounts[i] = (orderResult.getString(orderResult.getColumnIndex("PURCHASE_DUE_AMOUNT")));
            HashMap<String, String> billDetails = new HashMap<>();
            billDetails.put("purchase_id", purchaseIds[i]);
            billDetails.put("bill_no", billNos[i]);
            billDetails.put("bill_date", billDates[i]);
            billDetails.put("prefix_bill", prefixBillNo[i]);
            billDetails.put("amount", amounts[i]);
            billDetails.put("paid_amount", "0");
            bal = Float.parseFloat(amounts[i]);
            if (bal <= 0) {
                purchOrderList.clear();
            } else
                purchOrderList.add(billDetails);


            i++;
            Timber.d("purchList: %s", purchOrderList.toString());
        }
        orderResult.close();
        return bal;
    }

    // pairs the last bill's due amount with the supplier's total due amount
    private float[] processDue(Float bal) {
        // Runs on the io scheduler with the supplierId set by processData; show reads index 1 for
        // the due field and index 0 to decide whether to draw the list.
        float due = db.getSupplierCreditBalance(supplierId);
        return new float[]{bal, due};
    }

    /**
     * Always writes the supplier's total due into the due field, but rebuilds the list only when
     * the last bill's due is above 0; otherwise the ListView keeps its current adapter.
     */
    private void show(float[] dueAmounts) {
        dueAmountTxt.setText(String.valueOf(dueAmounts[1]));
        if (dueAmounts[0] <= 0) {
            purchOrderList.clear();
        } else {

            // Keys and view ids pair up by position: purchase_id fills R.id.purchase_id, bill_no
            // fills R.id.billNo, and so on through prefix_bill.
            adapter = new SimpleAdapter(this, purchOrderList, R.layout.payment_item_row, new String[]{"purchase_id", "bill_no", "bill_date", "amount", "paid_amount", "prefix_bill"}, new int[]{R.id.purchase_id, R.id.billNo, R.id.billDate, R.id.amount, R.id.paidamount, R.id.prefix_BillNo});


            lv.setAdapter(adapter);


            lv.setOnItemClickListener((parent, view, position, id) -> {
                final TextView billNoView = view.findViewById(R.id.billNo);
                // The chosen bill number is handed over through the static
                // AppConstants.selectedBillNo, not through the Intent.
                AppConstants.selectedBillNo = billNoView.getText().toString();
                Toast.makeText(CreatePaymentActivity.this, "" + AppConstants.selectedBillNo, Toast.LENGTH_SHORT).show();


                startActivity(new Intent(CreatePaymentActivity.this, PurchaseItemsReportActivity.class));
            });


        }
    }


    /**
     * Shows selectedItemToList as allocatePayment left it, so the paid column displays each bill's
     * share of the typed amount.
     */
    private void show1(Float total) {

        Timber.d("show1: tag1: %s", "purchase_id");
        Timber.d("show1: tag2: %s", "bill_no");
        adapter = new SimpleAdapter(this, selectedItemToList, R.layout.payment_item_row, new String[]{"purchase_id", "bill_no", "bill_date", "amount", "paid_amount"}, new int[]{R.id.purchase_id, R.id.billNo, R.id.billDate, R.id.amount, R.id.paidamount});
        lv.setAdapter(adapter);
        restoreSelectedBills(selectedItemToList);
    }

    /**
     * Runs on the main thread, after observeOn, and adds every bill with a due above 0 to
     * selectedItemToList, giving each one as much of balance[0] as it can in cursor order. For
     * example, 150 typed against dues of 100, 80 and 30 gives 100.0, 50.0 and 0.0, leaving
     * balance[0] at 0. It returns the last row's due and closes the cursor.
     */
    @NonNull
    private Float allocatePayment(float[] balance, Cursor orderResult) {
        float paidBillsAmt, bal = 0;

        purchaseIds = new String[orderResult.getCount()];
        billNos = new String[orderResult.getCount()];
        billDates = new String[orderResult.getCount()];
        amounts = new String[orderResult.getCount()];
        prefixbillNo = new String[orderResult.getCount()];
        prefixBillNo = new String[orderResult.getCount()];

        int i = 0;
        while (orderResult.moveToNext()) {
            purchaseIds[i] = (orderResult.getString(orderResult.getColumnIndex("PURCHASE_DETAILS_BILL_ID")));
            // bill_no here comes from the supplier invoice number column, whereas processSupplier
            // takes it from PURCHASE_BILL_NO.
            billNos[i] = (orderResult.getString(orderResult.getColumnIndex("PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM")));
            billDates[i] = (orderResult.getString(orderResult.getColumnIndex("PURCHASE_BILL_DATE")));
            amounts[i] = (orderResult.getString(orderResult.getColumnIndex("PURCHASE_DUE_AMOUNT")));
            Timber.d("show1: billNo: %s", billNos[i]);
            HashMap<String, String> billDetails = new HashMap<>();
            billDetails.put("purchase_id", purchaseIds[i]);
            billDetails.put("bill_no", billNos[i]);
            billDetails.put("bill_date", billDates[i]);
            billDetails.put("amount", amounts[i]);
            //applying paid amount to bills
            bal = Float.parseFloat(amounts[i]);
            //start allocation
            paidBillsAmt = Float.parseFloat(amounts[i]);
            // Bill fully covered: its whole due is recorded as paid and taken off what remains.
            if (paidBillsAmt <= balance[0]) {
                Timber.d("rem: %s", String.valueOf(balance[0]));
                billDetails.put("paid_amount", String.valueOf(paidBillsAmt));
                balance[0] -= paidBillsAmt;

            } else if (paidBillsAmt > balance[0]) {
                // Bill only partly covered: it gets the rest of the amount, and every later bill
                // then falls into this branch with a share of 0.0.
                Timber.d("dd: %s", String.valueOf(balance[0]));
                billDetails.put("paid_amount", String.valueOf(balance[0]));
                balance[0] = 0;
            } else if (balance[0] <= 0) {
                billDetails.put("paid_amount", "0");
            }
            //end allocation

            if (bal > 0) {
                // Bills with nothing due are left out of the list, although the remaining amount
                // was already compared against them.
                selectedItemToList.add(billDetails);
            }
            i++;
        }
        orderResult.close();
        return bal;
    }

    /**
     * Starts the supplier, payment and purchase uploads together; without a connection, only
     * central billing shows a message.
     */
    private void onConnectionChecked(boolean isconnected) {
        if (isconnected) {
            syncSuppliers();
            syncPayments();
            syncPurchaseOrders();
        } else {
            if (settings.getInt("IS_CENTRAL_BILL", 0) == 1) {
                Toasty.error(this, "Connect to Internet", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fills each returned detail with the local supplier id found by payment number and the local
     * invoice number found by purchase server id, then saves it. It returns the last save's
     * outcome, or false when no details come back.
     */
    private Boolean processPaymentDetails(Response<ApiResponse<List<PaymentDetail>>> result) {

        boolean s = false;
        final List<PaymentDetail> details = result.body()
                .getData();

        for (PaymentDetail detail : details) {
            final String receipt = db.getSupplierIdForBill(detail.getPaymentNo());
            final String purchase = db.getPurchaseInvoiceNumByServerId(detail.getPurchaseServerId().toString());
            detail.setSupplierUUID(receipt);
            detail.setPurchaseBillNo(purchase);
            s = db.savePurchasePayment(detail);
        }
        return s;
    }

    private static Boolean logPaymentDetailsError(Response<ApiResponse<List<PaymentDetail>>> result) {
        Timber.e("syncPaymentDetails: error: %s",
                ApiErrors.parse(result).getMessage());
        return false;
    }

    private Boolean processPaymentDetailsResult(@NonNull Response<ApiResponse<List<PaymentDetail>>> result) {
        // The Boolean this returns reaches onPaymentDetailsSynced; the error function logs the
        // parsed server message and yields false.
        return ResultHandler.handle(result, this::processPaymentDetails, CreatePaymentActivity::logPaymentDetailsError);
    }

    /**
     * Ends the save. For central billing, a true status also resets the receipt numbers, clears
     * the form and shows the success toast, which the central path in handleSaveOrTransfer leaves
     * to this point.
     */
    private void onPaymentDetailsSynced(Boolean status) {
        Timber.d("syncPaymentDetails: status: %b", status);
        progressBar.setVisibility(View.GONE);
        savePrint.setEnabled(true);
        submit.setEnabled(true);
        if (status) {

            if (settings.getInt("IS_CENTRAL_BILL", 0) == 1) {
                resetReceiptNumbers();
                clearForm();
                Toasty.success(this, "Successfully saved", Toast.LENGTH_SHORT).show();
            }

        }

    }

    private void onPaymentDetailsFailed(Throwable e) {
        progressBar.setVisibility(View.GONE);
        savePrint.setEnabled(true);
        submit.setEnabled(true);
        Timber.e(e, "syncPaymentDetails: error: ");
    }

    private Single<Response<ApiResponse<List<PaymentDetail>>>> postPaymentDetails(List<PaymentDetail> list) {
        // The whole pending list goes out as one request body.
        return apiService.createPaymentDetails(authToken, new Request<>(list));
    }

    /**
     * In central mode, the last returned payment is matched to the local payment through the
     * receipt field's number. When that update succeeds, paymentId becomes the returned number
     * minus the bill prefix, so a three-character prefix turns a six-character number into its
     * last three characters. Every returned payment is then saved, and the last save's outcome is
     * returned.
     */
    private Boolean processPayments(Response<ApiResponse<List<Payment>>> result) {

        boolean status = false;
        final List<Payment> payment = result.body().getData();

        if (settings.getInt("IS_CENTRAL_BILL", 0) == 1 && payment.size() > 0) {
            Payment lastPayment = payment.get(payment.size() - 1);
            String PaymentServerId = lastPayment.getPaymentNo();
            lastPayment.setSupplierUUID(db.getSupplierIdForBill(PaymentServerId));
            if (db.updatePaymentBillNo(lastPayment, receipt_no_txt.getText().toString())) {
                int length = db.getBillPrefix().length();
                paymentId = lastPayment.getPaymentNo().substring(length);
            }
        }


        for (Payment sentPayment : payment) {
            sentPayment.setSupplierUUID(db.getSupplierIdForBill(sentPayment.getPaymentNo()));
            status = db.savePayment(sentPayment);
        }
        return status;
    }

    private static Boolean logPaymentsError(Response<ApiResponse<List<Payment>>> result) {
        Timber.e("syncPayments: error: %s",
                ApiErrors.parse(result).getMessage());
        return false;
    }

    private Boolean processPaymentsResult(@NonNull Response<ApiResponse<List<Payment>>> result) {
        return ResultHandler.handle(result, this::processPayments, CreatePaymentActivity::logPaymentsError);
    }

    private void onPaymentsFailed(Throwable e) {
        progressBar.setVisibility(View.GONE);
        savePrint.setEnabled(true);
        submit.setEnabled(true);
        Timber.e(e, "syncPayments: error: ");
    }

    /**
     * In central mode, both receipt fields show paymentId, the number from the server. A true
     * status keeps the progress card up while the details upload; false ends the save here.
     */
    private void onPaymentsSynced(Boolean status) {
        Timber.d("syncPayments: status: %b", status);
        if (settings.getInt("IS_CENTRAL_BILL", 0) == 1) {
            receipt_no_txt.setText(paymentId);
            receipt_no_txt_new.setText(paymentId);
        }

        if (status) {
            syncPaymentDetails();
        } else {
            progressBar.setVisibility(View.GONE);
            savePrint.setEnabled(true);
            submit.setEnabled(true);
        }
    }

    private Single<Response<ApiResponse<List<Payment>>>> postPayments(@NonNull List<Payment> payment) {
        // Central billing posts the same body to a separate endpoint.
        if (settings.getInt("IS_CENTRAL_BILL", 0) != 1) {
            return apiService.createPayments(authToken, new Request<>(payment));
        } else {
            return apiService.createCentralPayments(authToken, new Request<>(payment));
        }
    }

    /**
     * Maps each order's server supplier id and name to a local supplier UUID before upserting, and
     * returns the last upsert's outcome, or false for an empty list.
     */
    private Boolean processPurchaseOrders(Response<ApiResponse<List<PurchaseOrder>>> result) {

        boolean status = false;
        final List<PurchaseOrder> data = result.body()
                .getData();
        for (PurchaseOrder m : data) {
            final String supplierId = db.getSupplierUuid(m.getSupplierServerId(), m.getSupplierName());
            m.setSupplierUUID(supplierId);
            status = db.billDao.upsertPurchaseDetails(m);
        }
        return status;
    }

    private static Boolean logPurchaseOrdersError(Response<ApiResponse<List<PurchaseOrder>>> result) {
        Timber.e("syncPurchaseOrders: error: %s", ApiErrors.parse(result).getMessage());
        return false;
    }

    private Boolean processPurchaseOrdersResult(@NonNull Response<ApiResponse<List<PurchaseOrder>>> result) {
        return ResultHandler.handle(result, this::processPurchaseOrders, CreatePaymentActivity::logPurchaseOrdersError);
    }

    private static void onPurchaseOrdersFailed(Throwable e) {
        Timber.e(e, "syncPurchaseOrders: error: ");
    }

    private static void onPurchaseOrdersSynced(Boolean status) {
        Timber.d("syncPurchaseOrders: status: %b", status);
    }

    private Single<Response<ApiResponse<List<PurchaseOrder>>>> postPurchaseOrders(@NonNull List<PurchaseOrder> purchaseOrders) {
        return apiService.createPurchaseOrders(authToken, new Request<>(purchaseOrders));
    }

    private Single<Response<ApiResponse<List<Supplier>>>> postSuppliers(@NonNull List<Supplier> list) {
        return apiService.createSuppliers(authToken, new Request<>(list));
    }

    /**
     * Saves each returned supplier locally; returns the last save's outcome, or false for an empty
     * list.
     */
    private Boolean processSuppliers(Response<ApiResponse<List<Supplier>>> result) {

        boolean status = false;
        final List<Supplier> suppliers = result.body()
                .getData();
        for (Supplier s : suppliers) {
            status = db.saveSupplier(s);
        }
        return status;
    }

    private Boolean processSuppliersResult(@NonNull Response<ApiResponse<List<Supplier>>> result) {
        return ResultHandler.handle(result, this::processSuppliers, CreatePaymentActivity::logSuppliersError);
    }

    private static Boolean logSuppliersError(Response<ApiResponse<List<Supplier>>> result) {
        Timber.e("syncSuppliers: error: %s", ApiErrors.parse(result).getMessage());
        return false;
    }

    private static void logSupplierSyncStatus(Boolean status) {
        Timber.d("syncSuppliers: status: %b", status);
    }

    private static void logSupplierSyncError(Throwable e) {
        Timber.e(e, "syncSuppliers: error: ");
    }

    /**
     * Uploads suppliers not yet synced; the outcome is only logged, and the buttons are
     * unaffected.
     */
    private void syncSuppliers() {
        Timber.d("syncSuppliers: enter");
        disposables.add(Single.just(db.helper.getUnSyncedSuppliers())
                .subscribeOn(ioScheduler)
                .toObservable()
                .flatMapSingle(this::postSuppliers)
                .map(this::processSuppliersResult)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CreatePaymentActivity::logSupplierSyncStatus, CreatePaymentActivity::logSupplierSyncError));
    }

    /**
     * Buttons are enabled again by onPaymentDetailsSynced, onPaymentDetailsFailed, onPaymentsFailed,
     * onPaymentsSynced or finishPayment.
     */
    private void disableCalCulatorAndSubmitButtons() {
        progressBar.setVisibility(View.VISIBLE);
        savePrint.setEnabled(false);
        submit.setEnabled(false);
    }

    /**
     * Fills the supplier dropdown with the names read in onCreate.
     */
    private void processSuppliot(List strings) {
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item, strings);
        shopName.setAdapter(adapter);
    }

    /**
     * The cursor comes from the case-insensitive name lookup; if it has no row, supplierId keeps
     * its earlier value. It is closed before loadPurchaseList queries by supplierId.
     */
    private void processData(Cursor c) {
        if (c.moveToFirst()) {

            supplierId = c.getString(c.getColumnIndex("UUID"));
        }


        c.close();

        loadPurchaseList();
    }

    /**
     * Called from the connectivity callback. Buttons are disabled before saving; for an online
     * account the upload callbacks re-enable them, while any other account type skips the upload,
     * so they are re-enabled here at once.
     */
    private void finishPayment(double dueAmt, double paidAmt, boolean isconnected) {
        if (isconnected) {
            disableCalCulatorAndSubmitButtons();
            saveBills(receiptNo, supplierId, billDateGlobal, dueAmt, paidAmt);
            syncIfOnline();
            if (!settings.getString("USER_ACCOUNT_TYPE", "offline").equals("online")) {
                progressBar.setVisibility(View.GONE);
                savePrint.setEnabled(true);
                submit.setEnabled(true);
            }
        } else {
            Toasty.error(this, "Connect to Internet", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets English labels from string resources; only the balance label uses a literal.
     */
    private void Language() {
        if (settings.getString("LANGUAGE", "ENGLISH")
                .equals("ENGLISH")) {
            submit.setText(R.string.add_item);
            receiptnolabel.setText(R.string.Paymentno_E);
            duelabel.setText(R.string.dueamt_english);
            paidAmountlabel.setText(R.string.paidamt_english);
            billNolabel.setText(R.string.billno_english);
            billDateLabel.setText(R.string.billdate_english);
            amountLabel.setText(R.string.amount_english);
            paidAmount.setText(R.string.paidamount_english);
            balanceLabel.setText("Balance: ");
        }
    }

    /**
     * Runs on the io scheduler; a user with no URL leaves apiService as it was. The id string it
     * returns reaches setUserId on the main thread.
     */
    private String configureApi(@NonNull User u) {
        if (u.getUrl() != null && !u.getUrl().isEmpty()) {
            apiService = ApiClient.createMobileUserApi(u.getUrl() + "/api/");
        }
        return u.getId().toString();
    }

    private void setUserId(String userId) {
        this.userId = userId;
    }

    private static void logUserDetailsError(Throwable e) {
        Timber.e(e, "getUserDetails: error: ");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops pending query and upload results from reaching this activity's views
        // after it is destroyed.
        disposables.dispose();
    }
}
