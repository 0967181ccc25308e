package com.dorvavia.android.transz.sales;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import app.db.DatabaseManager;
import app.invoice.ImageByte;
import app.invoice.PrintDetail;
import app.invoice.TemplatePrinter;
import app.io.ByteSource;
import logging.AppLog;
import app.result.ApiResult;
import app.rx.ApiCall;
import app.rx.ApiClient;
import app.rx.Observables;
import app.scheduler.IoScheduler;
import app.threading.MainThread;
import app.util.InvoiceAssets;
import api.ApiErrors;
import api.MobileUserApi;
import api.ResultHandler;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dorvavia.android.transz.R;
import com.dorvavia.android.transz.model.Company;
import com.dorvavia.android.transz.model.Customer;
import com.dorvavia.android.transz.model.Item;
import com.dorvavia.android.transz.salesorder.SalesOrderItem;
import com.dorvavia.android.transz.transzapi.ApiResponse;
import com.dorvavia.android.transz.transzapi.Request;
import com.skydoves.powerspinner.PowerSpinnerView;
import disposables.DisposableBag;
import network.ConnectivityChecker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.stream.Collectors;

/**
 * This silences the lint check on getColumnIndex returning -1 for the whole class. Every column
 * named here must exist in its cursor.
 */
@SuppressLint("Range")
public class PrintBillActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView billNoView;
    private TextView billNoPrefixView;
    private TextView billNumberView;
    private TextView vatView;
    private TextView grandTotalView;
    private DatabaseManager database;
    private String[] itemIds;
    private String[] itemNames;
    private String[] quantities2;
    private String[] rates;
    private String[] totals;
    private String billId;
    private String[] taxAmounts;
    private String billNumber;
    private String[] billTotalQuantities;
    private String[] autoItemIds;
    private String[] itemPrices;
    private String[] barcodes;
    private TextInputLayout discountInputLayout;
    private TextInputEditText amountInput;
    private MobileUserApi apiService;
    private Button payButton;
    private Button confirmButton;
    private RadioButton cashRadio;
    private LinearLayout arabicHeaderLayout;
    private RadioButton creditRadio;
    private LinearLayout headerLayout;
    private TextView totalLabel;
    private ListView arabicBillListView;
    private TextView discountAmountLabel;
    private ListView billListView;
    private EditText discountPercentInput;
    private TextView balanceView2;
    private SharedPreferences prefs;
    private LinearLayout percentDiscountLayout;
    private SharedPreferences.Editor prefsEditor;
    private LinearLayout amountDiscountLayout;
    private TextView amountLabel;
    private TextView balanceAmountView;
    private TextView totalView2;
    private TextView originalTotalView;
    private SimpleDateFormat inputDateFormat;
    private Customer customer;
    private SimpleDateFormat displayDateFormat;
    private TextView amountDueView;
    private Company company;
    private String customerName;
    private EditText discountAmountInput;
    private com.dorvavia.android.transz.salesorder.SalesOrder salesOrder;
    private List<SalesOrderItem> orderItems;
    private String activityType;
    private PrintDetail billDocument;
    private String billNumber2;
    private ConnectivityChecker apiClient;
    private String billDate2;
    private String billKey;
    private Cursor billsCursor;
    private Cursor billsCursor2;
    private TextView prefixBillNoView;
    private TextView billDateView;
    private final DisposableBag disposables = new DisposableBag();
    private String addressLine3 = "";
    private String companyNameTwo = "";
    private String billedBy = "";
    private final ApiClient ioScheduler = IoScheduler.io();
    private String paymentMode = "";
    private String discountType = "none";
    private boolean bankFlag = false;
    private boolean cashFlag = false;
    private String selectedBank = null;
    /**
     * With this default of Cash, updateSelectedBank stores null until another method is chosen.
     */
    private String paymentMethod = "Cash";
    private String authHeader = "Bearer ";

    private void saveAndPrint(String billNo, String billId,
                                    AlertDialog printDialog,
                                    Button cancelPdfInvoice,
                                    Button invoiceBtn,
                                    Button cancelA4Invoice,
                                    Button arabicA4Invoice,
                                    CardView progress) {
        AppLog.d("saveAndPrint: saving to server");
        // The bill is saved locally first, so an offline account keeps it even though nothing is
        // sent.
        persistBill(billNo, printDialog);

        // An unset account type counts as offline.
        if (prefs.getString("USER_ACCOUNT_TYPE", "offline").equals("online")) {
            //observe connectivity and handle the result
            apiClient.checkConnectivity(isConnected -> onConnectionResult(printDialog, billNo, billId, cancelPdfInvoice,
                    invoiceBtn, cancelA4Invoice, arabicA4Invoice, progress, isConnected));
        } else if (prefs.getBoolean("A4_ARABIC_FORMAT", false)) {
            // Offline accounts reset the screen only in the A4 Arabic layout; otherwise the screen
            // is left as it is.
            resetBillScreen();
        }
    }

    private static void logDownloadPdfError(Throwable throwable) {
        AppLog.error(throwable, "downloadPdf: error: ");
    }

    private ApiCall postItems(List data) {
        return apiService.createItemsV2(authHeader, new Request<>(data));
    }

    //sync bill items
    private void syncItems(AlertDialog saveRetryDialog){
        AppLog.d("syncItems: enter");
        // The unsynced rows are read here on the calling thread, since a method argument is
        // evaluated before the call. Only the post and the parsing run on the io scheduler, and
        // the status comes back on the main thread so the handlers can touch dialogs and views.
        disposables.add(Observables.just(this.database.helper.getUnsyncedItems())
                .subscribeOn(ioScheduler)
                .toObservable()
                .observeOn(ioScheduler)
                .flatMap((data)->postItems(data))
                .observeOn(ioScheduler)
                .map(this::parseItemsResponse)
                .observeOn(MainThread.mainThread())
                .subscribe(PrintBillActivity::logItemsStatus,
                        (throwable)->handleItemsSyncError(saveRetryDialog, throwable)));
    }

    //generate pdf file
    private Boolean generatePdfFile(TemplatePrinter pdfGenerator, String billNo, String path, ImageByte hindiTextImg)
            throws IOException {
        try{
            pdfGenerator.printDetail(billNo, billDocument, hindiTextImg);
            // The PDF is written to a file named after the bill number and then copied to path, so
            // the delete below must come after the copy. Only a missing file returns false; other
            // IOExceptions reach the caller.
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

    private Boolean saveItemsFromResponse(ApiResult result, ApiResult saved) {
        boolean ok = false;
        for (Item item : (List<Item>) ((ApiResponse) result.body()).getData()) {
            // The result is only the mark of the last item, and an empty list gives false.
            ok = this.database.markItemSynced(item);
        }
        return ok;
    }

    private void syncSalesOrderItems(String billNo, AlertDialog printDialog,
                               Button cancelPdfInvoice,
                               Button invoiceBtn,
                               Button cancelA4Invoice,
                               Button arabicA4Invoice,
                               CardView progress) {
        // As in syncItems, the unsynced sales items are read on the calling thread before the
        // chain starts.
        disposables.add(Observables.just(this.database.getUnsyncedSalesItems())
                .subscribeOn(ioScheduler)
                .toObservable()
                .observeOn(ioScheduler)
                .flatMap((data)-> postSalesOrder(data))
                .observeOn(ioScheduler)
                .map(this::parseSalesOrderItems)
                .observeOn(MainThread.mainThread())
                .subscribe((status)->onSyncSalesOrderItems(cancelPdfInvoice, invoiceBtn, cancelA4Invoice, arabicA4Invoice, progress, status),
                        (throwable)->handleSalesOrderItemsError(printDialog, throwable)));
    }

    private static void onPdfCreated(CardView progress, Button print, Button printLocal, Boolean created) {
        AppLog.d("onClick: pdf created: %b", created);

        // When created is false, the progress card stays visible and both buttons stay disabled.
        if(created){
            progress.setVisibility(View.GONE);
            print.setEnabled(true);
            printLocal.setEnabled(true);
        }
    }

    private static Boolean logSyncItemsError(ApiResult result1) {
        AppLog.e("syncItems: error: %s", ApiErrors.from(result1).getMessage());
        // A failed response maps to false, so the stream finishes with a status rather than an
        // error.
        return false;
    }

    private void syncSalesOrders(String billNo, AlertDialog printDialog,
                           Button cancelPdfInvoice,
                           Button invoiceBtn,
                           Button cancelA4Invoice,
                           Button arabicA4Invoice,
                           CardView progress) {
        AppLog.d("syncSalesOrders: enter");
        // For a central bill the current bill number is marked finished before the upload. After a
        // successful upload it may be renamed to the central number.
        if(this.prefs.getInt("IS_CENTRAL_BILL",  0) == 1){
            database.markBillFinished(billNumber2);
        }
        disposables.add(Observables.just(this.database.getUnsyncedSales())
                .subscribeOn(ioScheduler)
                .toObservable()
                .observeOn(ioScheduler)
                .flatMap((data) -> postSalesOrderList(data))
                .observeOn(ioScheduler)
                .map((result) -> parseSalesOrders(result))
                .observeOn(MainThread.mainThread())
                .subscribe((status) -> onSyncStatusChanged(billNo, printDialog, cancelPdfInvoice, invoiceBtn, cancelA4Invoice,
                                arabicA4Invoice, progress, status),
                        (throwable) -> onSyncSalesOrdersError(printDialog, throwable)
                )
        );
    }

    private static void logOnClickError(Throwable throwable) {
        AppLog.error(throwable, "onClick: error: ");
    }

    private Boolean parseItemsResponse(ApiResult result) {
        return ResultHandler.handle(result,
                (saved) -> saveItemsFromResponse(result, saved),
                (result1) -> logSyncItemsError(result1)
        );
    }

    //sync bill taxes
    private void syncTaxes(AlertDialog saveRetryDialog){
        AppLog.d("syncTaxes: enter");
        disposables.add(Observables.just(this.database.helper.getUnsyncedTaxes())
                .subscribeOn(ioScheduler)
                .toObservable()
                .observeOn(ioScheduler)
                .flatMap((inputData)->postTaxes(inputData))
                .observeOn(ioScheduler)
                .map(this::parseTaxResult)
                .observeOn(MainThread.mainThread())
                .subscribe(PrintBillActivity::logTaxSyncStatus,
                        (throwable)->onSyncTaxesError(saveRetryDialog, throwable)
                ));
    }

    private Boolean prepareSalesOrder(com.dorvavia.android.transz.salesorder.SalesOrder salesOrderData) {
        String billPrefixPrefText = database.helper.getBillPrefixText();
        if(prefs.getBoolean("ENABLE_BILL_PREFIX", false)){
            // Calling this twice on the same order adds the prefix twice.
            salesOrderData.setBillNo(billPrefixPrefText + salesOrderData.getBillNo());
        }
        this.salesOrder = salesOrderData;
        return true;
    }

    private static void logItemsStatus(Boolean status) {
        AppLog.d("syncItems: status: %b", status);
    }

    private void syncUnits(AlertDialog saveBillDialog){
        AppLog.d("syncUnits: enter");
        disposables.add(Observables.just(this.database.helper.getUnsyncedUnits())
                .subscribeOn(ioScheduler)
                .toObservable()
                .observeOn(ioScheduler)
                .flatMap((data)->postUnits(data))
                .observeOn(ioScheduler)
                .map(this::parseUnitsResponse)
                .observeOn(MainThread.mainThread())
                .subscribe(PrintBillActivity::logUnitsStatus,
                        (throwable)->handleUnitsSyncError(saveBillDialog, throwable)
                )
        );
    }

    private List getTaxedItems(Boolean saved) {
        return this.database.reportStore.findTaxedItems(
                this.billNumber2,
                prefs.getString("TAX_TYPE", "EXCLUSIVE_TAX")
        );
    }

    private void handleItemsSyncError(AlertDialog saveRetryDialog, Throwable throwable) {
        AppLog.error(throwable, "syncItems: error: ");
        // Only the A4 Arabic layout dismisses the dialog and resets the screen. Otherwise the
        // dialog stays open.
        if(prefs.getBoolean("A4_ARABIC_FORMAT", false)){
            saveRetryDialog.dismiss();
            resetBillScreen();
        }
    }

    private void persistBill(String billNo, AlertDialog printDialog) {
        // resetCustomerEditMode runs right here on the calling thread, for the same reason. Only
        // the handling of its result is scheduled.
        disposables.add(Observables.just(database.resetCustomerEditMode(billNo))
                .subscribeOn(ioScheduler)
                .observeOn(MainThread.mainThread())
                .subscribe(
                        PrintBillActivity::logBillSaveStatus,
                        (throwable) -> logBillSaveError(printDialog, throwable)
                )
        );
    }

    private ImageByte buildPdfDocument(String billNo, List data) {
        orderItems = data;
        AppLog.d("printPdf: path: %s", billNo);
        // The document is built from the current company, customer and sales order fields, so the
        // sales order must already be set.
        this.billDocument = new PrintDetail(company, customer, salesOrder, orderItems);
        return InvoiceAssets.createInvoice(getResources(), billDocument);
    }

    private ApiCall postSalesOrder(List data) {
        return this.apiService.createSalesOrderItems(authHeader, new Request<>(data));
    }

    //update item rate records
    private void updateRateRecords(String itemId, String quantity, String rate){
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
                // One bill-total record is saved for each rate row of the item, each with that
                // row's purchase rate.
                saveBillTotals(autoItemIds[i], quantity, rate, itemPurchaseRates[i]);
                i++;
            }
        }
    }

    //select the given customer in the upper-cased spinner list
    private void selectCustomerInSpinner(List<String> people, PowerSpinnerView spinner, String selected) {
        updateCustomerName(selected);
        List<String> peopleList = people.stream()
                .map(String::toUpperCase)
                .collect(Collectors.toList());
        // Both sides are upper-cased, so matching ignores case. The index is -1 when the name is
        // not in the list.
        int index = peopleList.indexOf(selected.toUpperCase());
        // The items are set before selecting, so the index refers to the new upper-cased list.
        spinner.setItems(peopleList);
        spinner.selectItemByIndex(index);
    }

    private Boolean saveSalesOrderItems(ApiResult result) {
        boolean ok = false;

        for (SalesOrderItem item : (List<SalesOrderItem>) ((ApiResponse) result.body()).getData()) {
            // Each server item is linked back to the local bill number found from its server sales
            // id before it is stored.
            item.setBillNo(database.getBillNoByServerBillId(item.getServerSalesId().toString()));
            // Only the last item's result is kept, and an empty list gives false.
            ok = this.database.syncBillItem(item);
        }
        return ok;
    }

    //update stock table
    private void updateStockTable(){
        Cursor itemCursor = database.getBillItemsOrdered(billId);

        // The arrays are sized to the row count and filled in cursor order, so index i always
        // follows the current row.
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
                AppLog.d("updatingStockTable: itemId: %s", itemIds[i]);
                if(itemIds[i] != null && !itemIds[i].isEmpty()){
                    if(itemIds[i] != null && !itemIds[i].equals("")){
                        AppLog.d("updatingStockTable: itemId: %s", itemIds[i]);
                        String itemId;
                        String quantity;
                        String barcode;
                        if (isPackage[i] == 0) {
                            itemId = itemIds[i];
                            quantity = quantities2[i];
                            barcode = barcodes[i];
                        } else {
                            //package items are counted in base units
                            String unitName = database.helper.getUnitName(unitIds[i]);
                            int unitCount = database.helper.getUnitCount(unitName);
                            // Package rows hold a count of packs, while stock is kept in base
                            // units, so the packs are multiplied by the unit's count. For example,
                            // 3 packs of a 12-unit pack become 36. Both values must be whole
                            // numbers, because Integer.parseInt throws on text like "2.5".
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
        AppLog.error(throwable, "getDefaultBank: error: ");
    }

    private static Boolean logSalesOrderItemsError(ApiResult result1) {
        AppLog.e("syncSalesOrderItems: error: %s", ApiErrors.from(result1).getMessage());
        return false;
    }

    //update sold quantity
    private void updateSoldQuantity(String itemId, String quantity, String rate){
        Cursor cursor = database.getItemSoldQty(itemId);
        if(cursor != null){
            String [] itemSoldQtys = new String[cursor.getCount()];
            int i = 0;
            while(cursor.moveToNext()){
                itemSoldQtys[i] = cursor.getString(cursor.getColumnIndex("ITEM_SOLED_QTY"));
                // A missing stored sold quantity counts as 0. For example, 5 sold now with 12
                // stored gives 17.
                int soldQty = Integer.parseInt(quantity) + (itemSoldQtys[i] != null ? Integer.parseInt(itemSoldQtys[i]) :
                        0);
                database.updateItemSoldQuantity(itemId, String.valueOf(soldQty), rate);
                i++;
            }
            cursor.close();
        }
    }

    private Boolean applyBillPrefix(com.dorvavia.android.transz.salesorder.SalesOrder salesOrderData) {
        String billPrefixPrefText = database.helper.getBillPrefixText();
        if(prefs.getBoolean("ENABLE_BILL_PREFIX", false)){
            // As in prepareSalesOrder, each call prepends the prefix again to the order's current
            // bill number.
            salesOrderData.setBillNo(billPrefixPrefText + salesOrderData.getBillNo());
        }
        this.salesOrder = salesOrderData;
        return true;
    }

    private Boolean parseSalesOrderItems(ApiResult result) {
        return ResultHandler.handle(result,
                (saved) -> saveSalesOrderItems(saved),
                (result1) -> logSalesOrderItemsError(result1)
        );
    }

    /**
     * This writes into the app's private storage and replaces any file of that name. If the write
     * fails, the stream is still closed and any close failure is attached as suppressed. An
     * IOException from open, write or close gives false, and any other throwable propagates.
     */
    private boolean writeBytesToFile(ByteSource bytes, String fileName) throws Exception {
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
        return this.database.reportStore.findTaxedItems(
                this.billNumber2,
                prefs.getString("TAX_TYPE", "EXCLUSIVE_TAX")
        );
    }

    private void onSyncSalesOrderItems(Button cancelPdfInvoice,
                                 Button invoiceBtn,
                                 Button cancelA4Invoice,
                                 Button arabicA4Invoice,
                                 CardView progress, Boolean status) {
        AppLog.d("syncSalesOrderItems: status: %b", status);
        if(this.prefs.getInt("IS_CENTRAL_BILL",  0) == 1){
            // Central bills swap the cancel button for the invoice button and build the PDF under
            // the current bill number.
            cancelPdfInvoice.setVisibility(View.GONE);
            invoiceBtn.setVisibility(View.VISIBLE);
            generatePdf(billNumber2,
                    cancelA4Invoice, arabicA4Invoice, progress);
        }
        if(prefs.getBoolean("A4_ARABIC_FORMAT", false)){
            // When both flags are set, the bank path wins.
            if(bankFlag){
                fetchBillDetails(billNumber2);
            }else if(cashFlag){
                searchCustomer(billNumber2);
            }
        }
    }

    private void handleOrderItems(List inputdata) {
        orderItems = inputdata;
        // Bank payments export the PDF, and everything else prints it.
        if(bankFlag){
            exportPdf(this.billNumber2, new PrintDetail(company, customer, salesOrder, inputdata));
        }else {
            printPdf(this.billNumber2, new PrintDetail(company, customer, salesOrder, inputdata));
        }
    }

    private void handleSalesOrderItemsError(AlertDialog printDialog, Throwable throwable) {
        AppLog.error(throwable, "syncSalesOrderItems: error: ");
        if(prefs.getBoolean("A4_ARABIC_FORMAT", false)) {
            printDialog.dismiss();
            resetBillScreen();
        }
    }

    //build a string of the given number of spaces
    private String spaces(int count) {
        StringBuilder builder = new StringBuilder();
        // Zero or a negative count gives an empty string.
        for (int i = 0; i < count; i++) {
            builder.append(" ");
        }
        return builder.toString();
    }

    private static void logShowError(Throwable throwable) {
        AppLog.error(throwable, "show: error: ");
    }

    private ApiCall postSalesOrderList(List data) {
        // Central bills go to a separate endpoint. Any other flag value, including the default 0,
        // uses the normal one.
        if(prefs.getInt("IS_CENTRAL_BILL", 0) != 1)
            return this.apiService.createSalesOrders(authHeader, new Request<>(data));
        else
            return this.apiService.createCentralSalesOrders(authHeader, new Request<>(data));
    }

    //show the amount discount input and recalculate totals on change
    private void showAmountDiscount() {
        percentDiscountLayout.setVisibility(View.GONE);
        amountDiscountLayout.setVisibility(View.VISIBLE);
        // Each call adds another watcher to the same field, and the earlier watchers keep running.
        discountAmountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {}

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
                AppLog.d("beforeTextChanged: ");
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                AppLog.d("onTextChanged: ");
                // Clearing the discount restores the original total in all three views.
                if (discountAmountInput.getText().toString().isEmpty()) {
                    amountDueView.setText(originalTotalView.getText().toString());
                    totalView2.setText(originalTotalView.getText().toString());
                    balanceView2.setText(originalTotalView.getText().toString());
                } else {
                    // Only empty text is guarded here. Any other text must parse as a float, or
                    // Float.valueOf throws.
                    Float discount = Float.valueOf(discountAmountInput.getText().toString());
                    Float total = Float.valueOf(originalTotalView.getText().toString());
                    if (discount > total) {
                        EditText text;
                        Activity activity;
                        int messageId;
                        // If LANGUAGE is neither ENGLISH nor ARABIC, the handler returns without
                        // showing an error and leaves the totals as they were.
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
                        // For example, a discount of 30 on 250.0 gives "220.0". A discount equal
                        // to the total is accepted and gives 0.0.
                        String newTotal = String.valueOf(Float.valueOf(total.floatValue() - discount.floatValue()));
                        amountDueView.setText(newTotal);
                        totalView2.setText(newTotal);
                        balanceView2.setText(newTotal);
                    }
                }
            }
        });
    }

    private void updateSelectedBank(String bank) {
        // Choosing Cash always clears the bank; any other method keeps the given one.
        selectedBank = paymentMethod.equals("Cash") ? null : bank;
    }

    private Boolean saveSalesOrders(ApiResult result) {
        List serverOrders = (List) ((ApiResponse) result.body()).getData();
        boolean ok = false;
        if(this.prefs.getInt("IS_CENTRAL_BILL", 0) == 1 && serverOrders.size() > 0){
            // Only the last order in the response is treated as the central bill. The size check
            // above keeps get(size - 1) from throwing on an empty list.
            SalesOrder serverSalesOrder = (SalesOrder) serverOrders.get(serverOrders.size() - 1);
            serverSalesOrder.setCustomerUUID(database.getCustomerUuid(serverSalesOrder.getCustomerId(), serverSalesOrder.getCustomerName()));
            if(database.updateSalesOrderBillNo(serverSalesOrder, billNumber2)) {
                //use the central bill number without its prefix
                int billPrefixLen = database.getBillPrefix().length();
                // The server returns the central bill number with the local prefix in front, and
                // dropping as many characters as the prefix is long leaves the bare number. For
                // example, prefix "INV" and "INV105" give "105". The returned number must be at
                // least as long as the prefix, or substring throws.
                String centralBillNo = serverSalesOrder.getBillNo().substring(billPrefixLen);
                // The bare number replaces both the bill number and the bill id and becomes the
                // shared last bill number. Later steps in this activity that read billNumber2 then
                // use it.
                this.billNumber2 = centralBillNo;
                this.billId = centralBillNo;
                DatabaseManager.lastBillNo = centralBillNo;
                database.markBillFinished(centralBillNo);
            }
        }
        // Every returned order still gets its customer UUID and server id stored, including the
        // central one handled above. The returned flag reflects only the last order, and an empty
        // list returns false.
        for (SalesOrder result3 : (List<SalesOrder>) serverOrders) {
            result3.setCustomerUUID(database.getCustomerUuid(result3.getCustomerId(), result3.getCustomerName()));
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
                AppLog.d("beforeTextChanged: ");
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                AppLog.d("onTextChanged: ");
                EditText text;
                Activity activity;
                int messageId;
                // An empty percent shows an "enter discount" error and keeps the last totals
                // shown.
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
                    Float total = Float.valueOf(originalTotalView.getText().toString());
                    // The entered percent is compared with the total amount. Above it, an error is
                    // shown instead of new totals.
                    if (!(percent > total)) {
                        // The net is (100 - percent) × total / 100, worked in double. For example,
                        // 10 on 250.0 gives "225.0".
                        String newTotal = String.valueOf((double) (100.0F - percent.floatValue()) * total.floatValue() / 100.0);
                        amountDueView.setText(newTotal);
                        totalView2.setText(newTotal);
                        balanceView2.setText(newTotal);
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
}
