package com.dorvavia.android.transz.sales;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import api.ApiErrors;
import api.MobileUserApi;
import api.ResultHandler;
import com.dorvavia.android.transz.BluetoothPrinterApp;
import com.dorvavia.android.transz.DeviceListActivity;
import com.dorvavia.android.transz.MainActivity;
import com.dorvavia.android.transz.R;
import com.dorvavia.android.transz.model.MeasuringUnit;
import com.dorvavia.android.transz.model.Tax;
import com.dorvavia.android.transz.transzapi.ApiResponse;
import com.dorvavia.android.transz.transzapi.Request;
import com.skydoves.powerspinner.PowerSpinnerView;
import app.db.DatabaseManager;
import disposables.DisposableBag;
import http.ApiResult;
import app.invoice.ImageByte;
import app.invoice.PrintDetail;
import app.invoice.TemplatePrinter;
import logging.AppLog;
import reactive.ApiCall;
import reactive.ApiClient;
import reactive.Observables;
import schedulers.IoScheduler;
import app.util.TemplateFactory;
import app.threading.MainThread;
import toast.ToastHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

@SuppressLint("Range") public class PrintBillActivity extends AppCompatActivity implements View.OnClickListener

{
    private Cursor itemsCursor;
    private Cursor itemCursor;
    private SimpleDateFormat inputDateFormat;
    private SimpleDateFormat displayDateFormat;
    private TextView billNoPrefixView;
    private TextView prefixBillNoView;
    private TextView billNoView;
    private TextView billNumberView;
    private TextView billTotalView;
    private TextView billTotalView2;
    private TextView dateView2;
    private TextView remarksView;
    private RadioGroup paymentGroup;
    private TextView vatView;
    private TextView amountView;
    private TextView balanceView;
    private TextView grandTotalView;
    private TextView discountValueView;
    private TextView grandTotalView2;
    private TextView paidAmountView;
    private TextView netTotalView;

    private String billId, billNumber2, billNumber3, vatNumber, billDate2, customerName, customerId;
    private String invoiceNumber = "" , addressLine1 = "" , addressLine2 = "" , addressLine3 = "";
    private String companyNameTwo = "";
    private String billKey;
    private String billTime;
    private String[] itemNames, rates, quantities2, totals;
    private String[] amountValues;
    private String[] taxAmounts;
    private String[] autoItemIds;
    private String[] itemIds, itemPrices;
    private String[] itemDescriptions, itemRates, quantities, itemTotals;
    private String cashierList[];
    private String discountTypes[];
    private String itemUnits[];
    private String[] billTotalQuantities;
    private ArrayList<HashMap<String, String>> billItems;

    private String activityType;
    private LinearLayout amountDiscountLayout;
    private RelativeLayout balanceLayout;
    private ListView billListView;
    private ListView arabicBillListView;
    private String paymentNote;
    private MobileUserApi apiService;
    private String customerAddress, gstType;

    /**
     * Single-element arrays let lambdas and callbacks change the count held in a final field.
     */
    private final int[] firstRunFlag = {0};

    private final int[] dismissCounter = {0};

    private final int[] errorCounter = {0};
    private SharedPreferences prefs;
    private String billType;
    private int rowIndex = 0;

    private DatabaseManager database;
    private String notes = "";

    private final DisposableBag disposables = new DisposableBag();
    private final ApiClient ioScheduler = IoScheduler.io();

    private String authHeader = "Bearer ";

    private boolean backBlocked = false;

    @Override
    public void onBackPressed() {

        // While backBlocked is true, the back press is ignored.
        if (!backBlocked) {

            super.onBackPressed (); // Code here executes on main thread after user presses button
        }
    }

    private static Boolean logTaxSyncError(ApiResult apiResult) {
        AppLog.error("syncTaxes: error: %s", ApiErrors.parse(apiResult).getMessage());

        return false;
    }

    private static Boolean logUnitSyncError(ApiResult response) {
        AppLog.error("syncUnits: error: %s", ApiErrors.parse(response).getMessage());

        return false;
    }

    private static void logTaxSyncStatus(Boolean status) {
        AppLog.debug("syncTaxes: status: %b", status);
    }

    private void onSyncTaxesError(AlertDialog dialog, Throwable error) {
        AppLog.exception(error, "syncTaxes: error: ");

        // Only in A4 Arabic format does a tax sync error close the dialog and leave the screen.
        // Otherwise the error is just logged.
        if (prefs.getBoolean("A4_ARABIC_FORMAT", false)) {
            dialog.dismiss();
            goBack();
        }
    }

    private void onSyncSalesOrdersError(AlertDialog dialog, Throwable error) {
        AppLog.exception(error, "syncSalesOrders: error: ");

        // Same rule as for tax sync: only the A4 Arabic format leaves the screen on error.
        if (prefs.getBoolean("A4_ARABIC_FORMAT", false)) {
            dialog.dismiss();
            goBack();
        }
    }

    private Boolean parseTaxResult(ApiResult result) {
        return ResultHandler.handle(result,
                response -> saveTaxes(result, response),
                PrintBillActivity::logTaxSyncError
        );
    }

    private Boolean saveTaxes(ApiResult result, ApiResult response) {
        boolean saved = false;

        // The returned value reflects only the last update. An empty list returns false.
        for (Tax tax : (List<Tax>) ((ApiResponse) result.getBody()).getData()) {
            saved = database.updateTax(tax);
        }

        return saved;
    }

    private Boolean saveUnits(ApiResult result, ApiResult response) {
        boolean saved = false;

        // As with taxes, only the last unit update decides the result, and an empty list gives
        // false.
        for (MeasuringUnit unit : (List<MeasuringUnit>) ((ApiResponse) result.getBody()).getData()) {
            saved = database.updateUnit(unit);
        }

        return saved;
    }

    private void loadUserDetails() {
        AppLog.debug("getUserDetails: enter");
        // When there is no session user, the filter drops the empty Optional and neither callback
        // runs.
        disposables.add(Observables.of(Optional.ofNullable(database.session.getUser()))
                .subscribeOn(IoScheduler.computation())
                .filter(Optional::isPresent)
                .map(Optional::get)
                .observeOn(IoScheduler.computation())
                .map(this::configureApiForUser)
                .observeOn(MainThread.mainThread())
                .subscribe(this::setSalesOrderId, PrintBillActivity::logUserDetailsError)
        );
    }

    private void loadSalesDetails() {
        AppLog.debug("getSalesDetails: enter");
        disposables.add(Observables.of(database.reportStore.getSalesOrder(billNumber2))
                .subscribeOn(IoScheduler.computation())
                .map(this::confirmSalesOrder)
                .map(this::loadTaxedItems)
                .observeOn(MainThread.mainThread())
                .subscribe(this::handleOrderItems, PrintBillActivity::logShowError)
        );
    }

    private void fetchBillDetails(String documentId) {
        // firstOrError turns an empty source into an error, which goes to logDownloadPdfError.
        disposables.add(Observables.of(database.reportStore.findRecord(documentId))
                .subscribeOn(ioScheduler)
                .firstOrError()
                .flatMap(this::requestCustomer)
                .observeOn(IoScheduler.computation())
                .map(this::verifyPdf)
                .observeOn(MainThread.mainThread())
                .subscribe(this::handlePdfReady, PrintBillActivity::logDownloadPdfError)
        );
    }

    private void loadCreditReference(String id) {
        disposables.add(Observables.of(database.helper.getBankId(id))
                .subscribeOn(IoScheduler.computation())
                .observeOn(MainThread.mainThread())
                .subscribe(this::setCreditReference, PrintBillActivity::logSelectedBankIdError)
        );
    }

    /**
     * A FileNotFoundException gives false. Any other IOException propagates to the stream's error
     * handler.
     */
    private static Boolean writePdf(final TemplatePrinter template, final String filePath, final PrintDetail detail, final ImageByte image) throws IOException {
        try {
            template.printToPdfFile(filePath, detail, image);
            return true;
        } catch (final FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static Boolean writePdfToOpen(final TemplatePrinter template, final String filePath, final PrintDetail detail, final ImageByte image) throws IOException {
        try {
            template.printToPdfFile(filePath, detail, image);
            return true;
        } catch (final FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void onPdfWritten(String documentKey, String filePath, Boolean success) {
        AppLog.debug("onClick: pdf created: %b", success);
        // The file is handled whatever the success flag says.
        handlePdfFile(documentKey, filePath, new File(filePath));
    }

    private static void logPdfWriteError(Throwable throwable) {
        AppLog.exception(throwable, "onClick: error: ");
    }

    private void onPdfFileCreated(File filePath, Boolean success) {

        AppLog.debug("onClick: pdf created: %b", success);
        openPdf(filePath);
    }

    private static void logPdfOpenError(Throwable throwable) {
        AppLog.exception(throwable, "onClick: error: ");
    }

    private ApiCall requestByKey(String documentKey) {
        return apiService.getPdf(authHeader, documentKey);
    }

    private ApiCall postSalesOrders(List orders) {

        return apiService.createSalesOrders(authHeader, new Request<>(orders));
    }

    private ApiCall postSales(List sales) {
        return apiService.createSales(authHeader, new Request<>(sales));
    }

    /**
     * The order here is the order the options appear in.
     */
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
        disposables.add(Observables.of(database.getDefaultBank())
                .subscribeOn(IoScheduler.computation())
                .observeOn(MainThread.mainThread())
                .subscribe(bankName -> populateSpinner(options, bankSpinner, bankName), PrintBillActivity::logDefaultBankError)
        );
    }

    private static void logBankSpinnerError(Throwable error) {
        AppLog.exception(error, "setBankSpinner: error: ");
    }

    private void loadCompanyDetails() {
        try {
            Cursor cursor = database.getCompanyCursor();
            if (cursor.getCount() > 0) {
                // If there are several rows, the last one wins. invoiceNumber receives the
                // COMPANY_NAME column.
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
            AppLog.exception(e, "error: ");
        }
    }

    private void loadStockQuantity(String itemId, String quantity, String itemCode) {

        AppLog.debug("gettingStockQty: barcode: %s", itemCode);

        // With the barcode system enabled, barcode stock is updated in addition to the item sale
        // record below.
        if (prefs.getBoolean("ENABLE_BARCODE_SYSTEM", false)) {

            AppLog.debug("gettingStockQty: inbarcode: ");
            database.updateBarcodeStock(itemId, quantity, itemCode);
        }

        database.recordItemSale(itemId, quantity);
    }

    private void generatePdf(String button, Button shareaBtn, Button previewBtn, CardView card) {

        // With no template preference set, "A4_TEMPLATE_ONE" is used.
        final TemplatePrinter tprinter = TemplateFactory.createTemplate(prefs.getString("A4_TEMPLATE", "A4_TEMPLATE_ONE"));

        String fileName =  button + ".pdf";

        String tfileName = button + "-TEMP.pdf";

        // Both files go in the app's private files directory. The name comes from the button
        // argument, and the temporary copy carries a "-TEMP" suffix.
        String fpath = this.getFilesDir().getAbsolutePath() + "/" + fileName;
        String temfpath =  this.getFilesDir().getAbsolutePath() + "/" + tfileName;

        // Loading and preparing data runs on the io scheduler, building and writing the PDF on
        // computation, and the UI update on the main thread.
        disposables.add(
                Observables.of(database.reportStore.getSalesOrder(billNumber2))
                        .subscribeOn(IoScheduler.io())
                        .map(this::prepareSalesOrder)

                        .map(this::getTaxedItems)
                        .observeOn(IoScheduler.computation())
                        .map(d -> buildPdfDocument(fpath,d))

                        .map(a -> generatePdfFile(tprinter,temfpath,fpath,a))
                        .observeOn(MainThread.mainThread())
                        .subscribe(a -> onPdfCreated(card,shareaBtn,previewBtn,a),PrintBillActivity::logOnClickError)
        );
    }

    public void populateBillItems() {

        if (activityType.equals("SR")) {

            if (itemsCursor.getCount() > 0) {

                String[] totalAmounts = new String[itemsCursor.getCount()];
                String[] paidAmounts = new String[itemsCursor.getCount()];
                String[] balanceAmounts = new String[itemsCursor.getCount()];

                // Only the first row is read. rowIndex is a field and is not reset here.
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
            // The new array replaces the one just allocated. The code below needs at least indexes
            // 0 and 1.
            amountValues = database.reportStore.getBillAmounts(billId);

            vatView.setText(amountValues[1]);
            grandTotalView.setText(amountValues[0]);

            double paidAmount;
            double totalAmount;
            // amountValues[1] is both shown as VAT and subtracted as the paid amount. A missing
            // value counts as 0.0.
            paidAmount = amountValues[1] != null ? Double.parseDouble(amountValues[1]) : 0.0;

            totalAmount = amountValues[0] != null ? Double.parseDouble(amountValues[0]) : 0.0;

            // For example, a total of 105.00 and a paid amount of 5.00 give a balance of 100.00.
            double balance = totalAmount - paidAmount;

            DecimalFormat df = new DecimalFormat("#.00");
            // CEILING rounds toward positive infinity: 10.001 becomes "10.01" and -1.239 becomes
            // "-1.23". The "#.00" pattern drops a leading zero, so 0.5 becomes ".50".
            df.setRoundingMode(RoundingMode.CEILING);

            String balanceAmount = df.format(balance);

            // This overwrites the grand total set above, so the view ends up showing the balance
            // rather than amountValues[0].
            grandTotalView.setText(balanceAmount);
            // String.valueOf on a double prints 105.0, not 105.00, so this text is not in the same
            // format as the balance.
            billTotalView.setText(String.valueOf(totalAmount));
            grandTotalView2.setText(balanceAmount);

            balanceLayout.setVisibility(View.GONE);

        }
        billItems.clear();
        int billLen;

        if (itemCursor != null && itemCursor.getCount () > 0) {

            billLen = 0;
            // Every per-row array is sized to the cursor's row count and indexed by billLen, so
            // all of them line up by row.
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

            // moveToNext starts from the cursor's current position, so every row is visited only
            // if the cursor still sits before its first row. billLen then stays below getCount and
            // within the arrays.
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

                  // Rows with an item id take name, tax, HSN code and unit from the item table.
                  // Rows without one fall back to the bill row's own columns and fixed defaults.
                  if (itemIds [billLen] != null && ! itemIds [billLen].isEmpty () && ! itemIds [billLen].equals ("")) {

                    Cursor originalItemCursor = database.getItemCursorById (itemIds [billLen]);

                    if (originalItemCursor != null) {

                        originalItemCursor.moveToNext ();

                          itemNames [billLen] = originalItemCursor.getString (originalItemCursor.getColumnIndex("NAME"));
                          itemDescriptions [billLen] = originalItemCursor.getString (originalItemCursor.getColumnIndex ("NAME"));

                        String alternativeName = originalItemCursor.getString (originalItemCursor.getColumnIndex("ALTERNATIVE_NAME"));

                        // A non-null alternative name is appended after ";", for example
                        // "Tea;Chai". A single space counts as no alternative name.
                        if (alternativeName != null && ! alternativeName.equals (" ")) {
                            itemDescriptions [billLen] = itemDescriptions [billLen] + ";" + alternativeName;

                        }

                        String itemType = originalItemCursor.getString (originalItemCursor.getColumnIndex("ITEM_TAX_ID"));
                        // The item's tax id is turned into its tax value, so cashierList holds tax
                        // values per row.
                        cashierList [billLen] = database.getTaxValue(itemType);

                        String hsnCode = originalItemCursor.getString (originalItemCursor.getColumnIndex ("HSN_CODE"));
                        discountTypes [billLen] = hsnCode;

                        String itemUnit = originalItemCursor.getString (originalItemCursor.getColumnIndex ("ITEM_UNIT"));
                        itemUnits [billLen] = itemUnit;



                        AppLog.debug ("show: itemName[%d]: %s", billLen, itemDescriptions [billLen]);

                        AppLog.debug ("show: taxSlab[%d]: %s", billLen, cashierList [billLen]);
                        AppLog.debug ("show: hsnCode[%d]: %s", billLen, discountTypes [billLen]);
                        AppLog.debug ("show: units[%d]: %s", billLen, itemUnits [billLen]);
                        originalItemCursor.close();

                    }
                }  else {

                     itemNames [billLen] = itemCursor.getString (itemCursor.getColumnIndex ("BILL_ITEM_OTHER_NAME"));
                     itemDescriptions [billLen] = itemCursor.getString (itemCursor.getColumnIndex ("BILL_ITEM_OTHER_NAME"));

                    cashierList [billLen] = itemCursor.getString (itemCursor.getColumnIndex ("TAX_SLAB"));
                    // Free-text rows get a blank HSN code and the unit "pc".
                    discountTypes [billLen] = " ";
                    itemUnits [billLen] = "pc";
                    AppLog.debug ("show: itemName[%d]: %s", billLen, itemDescriptions [billLen]);

                    AppLog.debug ("show: taxSlab[%d]: %s", billLen, cashierList [billLen]);
                    AppLog.debug ("show: hsnCode[%d]: %s", billLen, discountTypes [billLen]);
                    AppLog.debug ("show: units[%d]: %s", billLen, itemUnits [billLen]);

                }

                  // customerId is overwritten on every row, so the customer lookup after the loop
                  // uses the last row's customer; when the item cursor is empty, it keeps whatever
                  // value it held before.
                  customerId = itemCursor.getString (itemCursor.getColumnIndex ("CUSTOMER_ID"));
                  gstType = database.helper.getGstType (customerId);

                  AppLog.debug ("show: customerId: %s", customerId);
                  AppLog.debug ("show: gstType: %s", gstType);

                HashMap<String, String> itemMap = new HashMap<>();

                itemMap.put("bill_id", autoItemIds [billLen]);
                itemMap.put("item", itemNames [billLen]);
                // The map keys and the adapter's id list cross each other: rates go under "qty",
                // which the adapter binds to item_rate, and quantities go under "rate", which it
                // binds to item_qty, so each value lands in the view of its own kind.
                itemMap.put("qty", rates [billLen]);
                itemMap.put("rate", quantities2 [billLen]);
                itemMap.put("total", totals [billLen]);
                itemMap.put("tax", taxAmounts [billLen]);

                // Serial numbers are 1-based, so the first row is "1".
                itemMap.put("sl_no", String.valueOf(billLen + 1));

                billItems.add(itemMap);

                billLen++;

            }

            // Any language other than ENGLISH or ARABIC sets no adapter and fills no header
            // fields.
            String language = prefs.getString("LANGUAGE", "");

            if (language.equals("ENGLISH")) {

                SimpleAdapter adapter = new SimpleAdapter(PrintBillActivity.this, billItems,
                        R.layout.view_bill_adapter_e, new String[]{"bill_id", "item", "qty", "rate", "total", "sl_no"}, new int[]{R.id.bill_item_ID,
                        R.id.item_name, R.id.item_rate, R.id.item_qty, R.id.total, R.id.sl_no});

                billListView.setAdapter(adapter);

                String billSummary = database.getBillSummary(billId);

                // The English branch reads indexes 0 to 8, so the summary must hold at least nine
                // comma-separated fields. A comma inside any value shifts every later field by
                // one.
                String[] billSummaryParts = billSummary.split(",");

                AppLog.debug("show: arr: %s", Arrays.toString(billSummaryParts));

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

                // The Arabic branch reads only indexes 0 to 4, so the time, key, notes and address
                // fields are left as they were.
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

        // This lookup runs even when there are no item rows.
        disposables.add(Observables.of(database.helper.getCustomer(customerId))
                .subscribeOn(IoScheduler.computation())
                .observeOn(MainThread.mainThread())
                .subscribe(this::applyCustomer, PrintBillActivity::logCustomerError));

        // When there is no company, the empty Optional is filtered out and applyCompany is never
        // called.
        disposables.add(Observables.of(Optional.ofNullable(database.helper.getCompany()))
                .subscribeOn(IoScheduler.computation())
                .filter(Optional::isPresent)
                .map(Optional::get)
                .observeOn(MainThread.mainThread())
                .subscribe(this::applyCompany, PrintBillActivity::logCompanyError));
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.finish) {
            closeBill();

        } else if (v.getId() == R.id.pay) {

            // A payment note of "yes" settles the bill in cash directly. Any other value opens the
            // payment dialog.
            if (paymentNote.equals("yes")) {

                // The counter goes up only when the printer check returns true.
                if (BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this))
                    errorCounter[0] += 1;

                Toast.makeText(PrintBillActivity.this, "POS", Toast.LENGTH_SHORT).show();
                // Stock is updated before the bill amounts are written.
                updateStockTable();

                // The bill total is passed as the amount, the paid amount and the grand total,
                // with a balance of "0" and payment "cash", so the bill is recorded as fully paid.
                String lastInsertId = String.valueOf(database.updateBillAmounts(billTotalView.getText().toString(), "cash", billTotalView.getText().toString(), billTotalView.getText().toString(), "0", billNoView.getText().toString()));

                database.updateBillGrandTotal(billNumber2, billTotalView.getText().toString(), "0");
                database.insertCredit(lastInsertId, "S", "0", "OP");

                closeBill();

                // Only when the connected-printer check has passed twice does this path show
                // success and return to MainActivity, with the activities above it cleared.
                if (errorCounter[0] == 2) {
                    ToastHelper.success(PrintBillActivity.this, "Success", Toast.LENGTH_SHORT).show();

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

        // A result for request 4 opens the device list. Request 6 returns the chosen device's
        // address, which is then paired.
        if (requestCode == 4 && resultCode == RESULT_OK) {
            BluetoothPrinterApp.openDeviceList(getApplicationContext(), this);
        }
        else if (requestCode == 6 && resultCode == RESULT_OK) {

            // data must be non-null with extras on a successful result for request 6.
            String address = data.getExtras().
                    getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);

            BluetoothPrinterApp.pairPrinter(getApplicationContext(), this, address);
        }
    }

}
