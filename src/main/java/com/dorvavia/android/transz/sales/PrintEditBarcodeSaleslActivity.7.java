package com.dorvavia.android.transz.sales;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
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

import app.db.DatabaseManager;
import app.invoice.ImageByte;
import app.invoice.PrintDetail;
import app.invoice.TemplatePrinter;
import app.util.InvoiceAssets;
import app.util.TemplateFactory;

import api.ApiErrors;
import api.MobileUserApi;
import api.ResultHandler;

import ce.k_2;
import ce.n_2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.dorvavia.android.transz.R;
import com.dorvavia.android.transz.model.Company;
import com.dorvavia.android.transz.model.Customer;
import com.dorvavia.android.transz.model.Item;
import com.dorvavia.android.transz.salesorder.SalesOrderItem;
import com.dorvavia.android.transz.transzapi.ApiResponse;
import com.dorvavia.android.transz.transzapi.Request;
import com.skydoves.powerspinner.PowerSpinnerView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import pk.t_2;

import salebill.BillItem;
import salebill.ItemEntry;
import salebill.SaveAndPrintListener;

import wf.i0_2;

// Edits a barcode sales bill, prints and shares its PDF and syncs customers, items,
// sales orders, taxes and units with the server.
@SuppressLint("Range")
public class PrintEditBarcodeSaleslActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView billNoView;
    private TextView billDateView;
    private TextView customerNameView;
    private String[] amounts;
    private String[] billDiscounts;
    private String customerAddress;
    private DatabaseManager billRepository;
    private String[] billItemNames;
    private TextView netLabel;
    private String[] totals;
    private String[] quantities;
    private String[] billAutoItemIds;
    private RelativeLayout balanceLayout;
    private String[] billQuantities;
    private SimpleDateFormat displayDateFormat;
    private String[] amounts2;
    private RadioButton creditRadio;
    private String[] itemBarcodes;
    private String[] summaryValues;
    private TextInputLayout amountLayout;
    private String[] discountValues;
    private TextInputEditText amountInput;
    private ArrayList<HashMap<String, String>> billItems;
    private RadioGroup discountGroup;
    private RadioGroup discountTypeGroup;
    private Button cancelButton;
    private Button payButton;
    private MobileUserApi apiClient;
    private Button applyButton;
    private Button clearButton;
    private RadioButton cashRadio;
    private LinearLayout discountRow;
    private RadioButton amountRadio;
    private LinearLayout header1Layout;
    private TextView netValueView;
    private ListView arabicList;
    private TextView discountView;
    private List<BillItem> currentItems;
    private ListView englishList;
    private EditText discountPercentField;
    private List<BillItem> newStocks;
    private SharedPreferences prefs;
    private List<ItemEntry> deletedItems;
    private SharedPreferences.Editor prefsEditor;
    private TextView balanceAmountView;
    private SimpleDateFormat inputDateFormat;
    private String billId;
    private String billedBy;
    private String billDate;
    private Customer customer;
    private Company company;
    private String billType;
    private com.dorvavia.android.transz.salesorder.SalesOrder salesOrder;
    private String productCode;
    private List<SalesOrderItem> orderItems;
    private String billNumber;
    private PrintDetail printDetail;
    private String activityType;
    private String addressLine1;
    private Cursor billCursor;
    private String addressLine2;
    private Cursor itemCursor;
    private String[] extraRows;
    private TextView balanceValueLabel;
    private final int[] discountCounter = {0};
    private final int[] pageCounterB = {0};
    private final int[] pageCounterC = {0};
    private final de.a_2 disposables = new de.a_2();
    private String billHeader = "";
    private String customerName = "";
    private String customerPhone = "";
    private String customerType = "";
    private String discountKey = "";
    private String discountValue = "";
    private final k_2 apiService = we.a_2.b();
    private String gstType = "";
    private boolean bankFlow = false;
    private boolean hasRateChanged = false;
    /**
     * Every request helper sends this value unchanged as the authorization header.
     */
    private String authHeader = "Bearer ";

    private n_2 requestCustomerSync(List list) {
        return apiClient.postCustomers(authHeader, new Request<>(list));
    }

    private void loadBanks(PowerSpinnerView view) {
        disposables.c(ce.h_2.l(billRepository.getBankNames()).w(we.a_2.a()).o(be.b_2.c())
                .t(list -> setupPaymentSpinner(view, list), error -> logBankSpinnerError(error)));
    }

    /**
     * Exactly one of the two fields shows the "0.0" hint; the other is cleared.
     */
    private void moveHintToField(TextInputEditText field) {
        field.setHint("0.0");
        amountInput.setHint("");
    }

    private Boolean saveCustomers(t_2 response) {
        boolean saved = false;
        // Only the last update's result is returned, so one failed row in the middle is not
        // reported. An empty list returns false.
        for (Customer customer : (List<Customer>) ((ApiResponse) response.a()).getData()) {
            saved = billRepository.updateCustomer(customer);
        }
        return saved;
    }

    private void printPdf(String billNo, PrintDetail detail) {
        String fileName = billNo + ".pdf";
        String path = getFilesDir().getAbsolutePath() + "/" + fileName;
        File file = new File(path);
        // An existing PDF for this bill number is shared without re-rendering. Changes made since
        // the file was written do not reach it.
        if (file.exists()) {
            sharePdf(file);
        } else {
            // When no template is stored, "A4_TEMPLATE_ONE" is used.
            TemplatePrinter printer = TemplateFactory.create(prefs.getString("A4_TEMPLATE", "A4_TEMPLATE_ONE"));
            vk.a_2.d("printPdf: path: %s", path);
            disposables.c(ce.h_2.l(InvoiceAssets.load(getResources(), detail)).w(we.a_2.a())
                    .m(images -> writePdf(printer, path, detail, images)).o(be.b_2.c())
                    .t(success -> onFileSaved(file, success), error -> logClickFailure(error)));
        }
    }

    private boolean handleAmountFocus(TextInputLayout layout, TextInputEditText field, View view, MotionEvent event) {
        // The hint swap runs on a later animation frame at least 150 ms after the touch. Returning
        // performClick's result keeps click and accessibility handling tied to the touch.
        layout.postOnAnimationDelayed(() -> moveHintToField(field), 150L);
        return view.performClick();
    }

    private static Boolean onCustomerSyncFailed(t_2 response) {
        vk.a_2.e("syncCustomers: error: %s", ApiErrors.parse(response).getMessage());
        return Boolean.FALSE;
    }

    private void downloadBillPdf(String billNo) {
        disposables.c(ce.h_2.l(billRepository.salesOrderDao.getServerBillId(billNo)).w(apiService).r()
                .f(serverBillId -> createRequest(serverBillId)).h(we.a_2.a()).g(body -> verifyPdfDownload(body))
                .h(be.b_2.c()).j(success -> onPdfDownloaded(success), error -> logDownloadError(error)));
    }

    private void moveHintToAmountInput(TextInputEditText field) {
        amountInput.setHint("0.0");
        field.setHint("");
    }

    private Boolean handleCustomersResponse(t_2 response) {
        return ResultHandler.handle(response, result -> saveCustomers(result), result -> onCustomerSyncFailed(result));
    }

    private boolean handleDiscountTouch(TextInputEditText field, View view, MotionEvent event) {
        // This mirrors handleAmountFocus in the other direction, after the same 150 ms delay.
        amountLayout.postOnAnimationDelayed(() -> moveHintToAmountInput(field), 150L);
        return view.performClick();
    }

    private static void logCustomerSyncStatus(Boolean success) {
        vk.a_2.d("syncCustomers: status: %b", success);
    }

    private void showCancelBillDialog(AlertDialog parentDialog) {
        View layout = LayoutInflater.from(this).inflate(R.layout.cancel_sales_bill, null);
        TextView heading = (MaterialTextView) layout.findViewById(R.id.txtHeading);
        Button yesButton = (MaterialButton) layout.findViewById(R.id.BtYes);
        Button noButton = (MaterialButton) layout.findViewById(R.id.btNo);
        // Any language value other than ENGLISH or ARABIC keeps the texts from the layout.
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
        yesButton.setOnClickListener(view -> onDeleteConfirmed(parentDialog, dialog, view));
        noButton.setOnClickListener(view -> dismissDialog(dialog, view));
        dialog.show();
    }

    private n_2 requestPdfDownload(String billNo) {
        return apiClient.downloadPdf(authHeader, billNo);
    }

    private void onCustomerSyncError(AlertDialog dialog, Throwable error) {
        vk.a_2.f(error, "syncCustomers: error: ");
        // The dialog is closed and the user returned to the main screen only with A4_ARABIC_FORMAT
        // set. Otherwise the error is only logged and the dialog stays open.
        if (prefs.getBoolean("A4_ARABIC_FORMAT", false)) {
            dialog.dismiss();
            returnToMain();
        }
    }

    private void showSaveAndPrintDialog(AlertDialog parentDialog, String billNo, String netAmountText,
            String paidAmountText, String balanceText, String creditFlag, float netAmount, float paidAmount,
            String supplierBillNo) {
        View layout = LayoutInflater.from(this).inflate(R.layout.bill_save_print, null);
        CardView progressCard = (CardView) layout.findViewById(R.id.progress_card);
        TextView header = (TextView) layout.findViewById(R.id.textHeader);
        Button saveAndPrintButton = (Button) layout.findViewById(R.id.btSaveAndPrint);
        // Save-and-print and share start disabled. onPdfCreated enables both only when PDF
        // creation reports true.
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
        // Cancelable is turned off on both the builder and the dialog, so Back and outside touches
        // do not close it. Keys are routed to onDialogKey2 instead.
        builder.setCancelable(false);
        builder.setView(layout);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> onDialogKey2(dialogInterface, keyCode, event));
        cancelDialogButton.setOnClickListener(view -> onPrintClick(dialog, view));
        saveAndPrintButton.setOnClickListener(view -> showBankTransferCard(progressCard, view));
        shareButton.setOnClickListener(view -> showCashCard(progressCard, view));
        closeButton.setOnClickListener(view -> onConfirmDelete(dialog, parentDialog, view));
        saveButton.setOnClickListener(new SaveAndPrintListener(this, progressCard, cancelDialogButton, closeButton,
                billNo, netAmount, paidAmount, supplierBillNo, creditFlag, parentDialog, netAmountView, paidAmountText,
                saveAndPrintButton, shareButton, dialog));
    }

    private Boolean savePdf(i0_2 body) throws Exception {
        // The file name comes from the billNumber field, not from the response. onPdfSaved looks
        // for the same name.
        return writeBytesToFile(body, billNumber + ".pdf");
    }

    // Syncs the sales order only once the bill exists locally
    private void syncBillIfSaved(String billNo, String orderNo, AlertDialog dialog) {
        if (billRepository.masterDao.findBill(billNo) != null) {
            syncSalesOrders(orderNo, dialog);
            syncSalesOrderItems(orderNo, dialog);
        }
    }

    private void syncCustomers(AlertDialog dialog) {
        vk.a_2.d("syncCustomers: enter");
        disposables.c(ce.h_2.l(billRepository.masterDao.getUnsyncedCustomers()).w(apiService).r().h(apiService)
                .f(list -> requestCustomerSync(list)).h(apiService).g(response -> handleCustomersResponse(response))
                .h(be.b_2.c()).j(success -> logCustomerSyncStatus(success), error -> onCustomerSyncError(dialog, error)));
    }

    private void onPdfSaved(Boolean success) {
        if (success) {
            String fileName = billNumber + ".pdf";
            String path = getFilesDir().getAbsolutePath() + "/" + fileName;
            File file = new File(path);
            // Printing happens only on a successful save with bankFlow set. Otherwise the file is
            // kept and nothing else happens.
            if (bankFlow) {
                printDocument(fileName, path, file);
            }
        }
    }

    private n_2 requestItemSync(List list) {
        return apiClient.postItems(authHeader, new Request<>(list));
    }

    private void saveAndPrint(String billNo, String orderNo, AlertDialog dialog) {
        vk.a_2.d("saveAndPrint: saving to server");
        // This runs before the account-type check, so the bill customer is edited for both online
        // and offline accounts.
        saveBillCustomer(billNo, dialog);
        // Any value other than "online" takes the offline branch, including an unset preference.
        // That branch skips every server sync and returns to the main screen at once.
        if (prefs.getString("USER_ACCOUNT_TYPE", "offline").equals("online")) {
            syncCustomers(dialog);
            syncTaxes(dialog);
            syncUnits(dialog);
            syncItems(dialog);
            // The 500 ms wait is a fixed delay, not a completion signal: the customer, tax, unit
            // and item syncs above run asynchronously and are not awaited, so the sales order sync
            // can start before they finish.
            new Handler().postDelayed(() -> syncBillIfSaved(billNo, orderNo, dialog), 500L);
        } else {
            returnToMain();
        }
    }

    private static void logPdfDownloadError(Throwable error) {
        vk.a_2.f(error, "downloadPdf: error: ");
    }

    private Boolean saveItems(t_2 response, t_2 result) {
        boolean saved = false;
        // As with customers, only the result of the last item update is returned. An empty list
        // returns false.
        for (Item item : (List<Item>) ((ApiResponse) response.a()).getData()) {
            saved = billRepository.updateItem(item);
        }
        return saved;
    }

    private void syncItems(AlertDialog dialog) {
        vk.a_2.d("syncItems: enter");
        disposables.c(ce.h_2.l(billRepository.masterDao.getUnsyncedItems()).w(apiService).r().h(apiService)
                .f(list -> requestItemSync(list)).h(apiService).g(response -> handleItemsResponse(response))
                .h(be.b_2.c()).j(success -> logItemSyncStatus(success), error -> onItemSyncError(dialog, error)));
    }

    private static void logClickError(Throwable error) {
        vk.a_2.f(error, "onClick: error: ");
    }

    private static Boolean onItemSyncFailed(t_2 response) {
        vk.a_2.e("syncItems: error: %s", ApiErrors.parse(response).getMessage());
        return Boolean.FALSE;
    }

    private void syncSalesOrderItems(String orderNo, AlertDialog dialog) {
        disposables.c(ce.h_2.l(billRepository.getUnsyncedSalesOrderItems()).w(apiService).r().h(apiService)
                .f(list -> requestSalesOrderItemSync(list)).h(apiService)
                .g(response -> handleSalesOrderItemsResponse(response)).h(be.b_2.c())
                .j(success -> onSalesOrderItemsSynced(success), error -> onSyncItemsError(dialog, error)));
    }

    private Boolean prepareSalesOrder(com.dorvavia.android.transz.salesorder.SalesOrder salesOrder) {
        String prefix = billRepository.masterDao.getBillPrefix();
        // The prefix is prepended only when ENABLE_BILL_PREFIX is set. For example, prefix "S" and
        // bill "102" give "S102". Every call prepends again to the same order object.
        if (prefs.getBoolean("ENABLE_BILL_PREFIX", false)) {
            salesOrder.setBillNo(prefix + salesOrder.getBillNo());
        }
        this.salesOrder = salesOrder;
        return Boolean.TRUE;
    }

    private Boolean handleItemsResponse(t_2 response) {
        return ResultHandler.handle(response, result -> saveItems(response, result), result -> onItemSyncFailed(result));
    }

    private void syncSalesOrders(String orderNo, AlertDialog dialog) {
        vk.a_2.d("syncSalesOrders: enter");
        disposables.c(ce.h_2.l(billRepository.getUnsyncedSalesOrders()).w(apiService).r().h(apiService)
                .f(list -> createSyncRequest(list)).h(apiService).g(response -> handleSalesOrdersResponse(response))
                .h(be.b_2.c()).j(success -> logSyncStatus(success), error -> handleSyncError(dialog, error)));
    }

    private List loadOrderItems(Boolean success) {
        // The success flag is not read. Items are loaded for the current billNumber field.
        return billRepository.salesOrderDao.getItems(billNumber);
    }

    private static void logItemSyncStatus(Boolean success) {
        vk.a_2.d("syncItems: status: %s", success);
    }

    private void syncTaxes(AlertDialog dialog) {
        vk.a_2.d("syncTaxes: enter");
        disposables.c(ce.h_2.l(billRepository.masterDao.getUnsyncedTaxes()).w(apiService).r().h(apiService)
                .f(list -> requestSalesData(list)).h(apiService).g(response -> handleTaxesResponse(response))
                .h(be.b_2.c()).j(success -> logSyncTaxesStatus(success), error -> onTaxSyncFailed(dialog, error)));
    }

    /**
     * This replaces the printDetail field as a side effect. createPdfFile renders from that field
     * rather than from a parameter, so this must run first for the same order.
     */
    private ImageByte buildPrintImages(String path, List orderItems) {
        this.orderItems = orderItems;
        vk.a_2.d("printPdf: path: %s", path);
        printDetail = new PrintDetail(company, customer, salesOrder, this.orderItems);
        return InvoiceAssets.load(getResources(), printDetail);
    }

    private void onItemSyncError(AlertDialog dialog, Throwable error) {
        vk.a_2.f(error, "syncItems: error: ");
        // This follows the same rule as the customer sync: without A4_ARABIC_FORMAT the dialog
        // stays open after an item sync error.
        if (prefs.getBoolean("A4_ARABIC_FORMAT", false)) {
            dialog.dismiss();
            returnToMain();
        }
    }

    private void syncUnits(AlertDialog dialog) {
        vk.a_2.d("syncUnits: enter");
        disposables.c(ce.h_2.l(billRepository.masterDao.getUnsyncedUnits()).w(apiService).r().h(apiService)
                .f(list -> postTaxes(list)).h(apiService).g(response -> handleUnitsResponse(response))
                .h(be.b_2.c()).j(success -> logUnitsStatus(success), error -> onUnitSyncFailed(dialog, error)));
    }

    // Renders into a temporary file, converts it to the final path and removes the temporary file
    private Boolean createPdfFile(TemplatePrinter printer, String tempPath, String path, ImageByte images)
            throws IOException {
        // Only FileNotFoundException turns into FALSE. Any other IOException from render or
        // convert propagates. The temporary file is removed only when both steps succeed.
        try {
            printer.render(tempPath, printDetail, images);
            printer.convert(tempPath, path);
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

    private n_2 requestSalesOrderItemSync(List list) {
        return apiClient.postSalesOrderItems(authHeader, new Request<>(list));
    }

    private void saveBillCustomer(String billNo, AlertDialog dialog) {
        disposables.c(ce.h_2.l(billRepository.editBillCustomer(billNo)).w(apiService).o(be.b_2.c())
                .t(success -> logCustomerEditStatus(success), error -> showUpdateCustomerError(dialog, error)));
    }

    private static void onPdfCreated(CardView progressCard, Button saveAndPrintButton, Button shareButton,
            Boolean created) {
        vk.a_2.d("onClick: pdf created: %b", created);
        if (created) {
            progressCard.setVisibility(View.GONE);
            saveAndPrintButton.setEnabled(true);
            shareButton.setEnabled(true);
        }
    }

    private Boolean saveSalesOrderItems(t_2 response) {
        boolean saved = false;
        // Each item's auto item code is looked up locally from its item code before the row is
        // updated. Only the last update's result is returned.
        for (SalesOrderItem item : (List<SalesOrderItem>) ((ApiResponse) response.a()).getData()) {
            item.setAutoItemCode(billRepository.findAutoItemCode(item.getItemCode().toString()));
            saved = billRepository.updateSalesOrderItem(item);
        }
        return saved;
    }

    // Puts the stock of removed bill items back
    private void restoreDeletedStock() {
        for (ItemEntry entry : deletedItems) {
            int quantity = entry.getQuantity();
            // Unit type 1 is counted in packs, so it is converted with the pack quantity. For
            // example, 3 packs with pack quantity 12 give 36.
            if (entry.getUnitType() == 1) {
                quantity *= entry.getPackQty();
            }
            saveSalesField(entry.getItemName(), entry.getBarcode(), String.valueOf(quantity));
        }
    }

    private void fillSpinner(List<String> list, PowerSpinnerView view, String selected) {
        loadItemDetails(selected);
        List<String> upperItems = list.stream().map(String::toUpperCase).collect(Collectors.toList());
        // Matching ignores case because both the list and the selection are upper-cased. indexOf
        // gives -1 when selected has no match.
        int indexOf = upperItems.indexOf(selected.toUpperCase());
        view.setItems(upperItems);
        view.selectItemByIndex(indexOf);
    }

    private static Boolean onSalesOrderItemSyncFailed(t_2 response) {
        vk.a_2.e("syncSalesOrderItems: error: %s", ApiErrors.parse(response).getMessage());
        return Boolean.FALSE;
    }

    // Applies the quantity difference of every item whose quantity changed in the edit
    private void updateChangedStock() {
        // Items are paired only when both name and barcode match, and newItem's unit type and pack
        // size are used. Items present in only one list are not touched here. If a name and
        // barcode pair appears twice, it is applied once per match.
        for (BillItem newItem : newStocks) {
            for (BillItem oldItem : currentItems) {
                if (newItem.getItemName().equals(oldItem.getItemName())
                        && newItem.getBarcode().equals(oldItem.getBarcode())) {
                    int newQuantity = newItem.getQuantity();
                    int oldQuantity = oldItem.getQuantity();
                    // A lower quantity goes through adjustStock with the positive difference. For
                    // example, old 5 packs, new 2 packs and pack size 12 give 3 × 12 = 36.
                    if (newQuantity < oldQuantity) {
                        int difference = oldQuantity - newQuantity;
                        if (newItem.getUnitType() == 1) {
                            difference *= newItem.getPackQty();
                        }
                        adjustStock(newItem.getItemName(), newItem.getBarcode(), String.valueOf(difference));
                        continue;
                    }
                    // A higher quantity goes through saveSalesField instead. Equal quantities fall
                    // through both checks with no stock change.
                    if (newQuantity > oldQuantity) {
                        int difference = newQuantity - oldQuantity;
                        if (newItem.getUnitType() == 1) {
                            difference *= newItem.getPackQty();
                        }
                        saveSalesField(newItem.getItemName(), newItem.getBarcode(), String.valueOf(difference));
                    }
                }
            }
        }
    }

    private static void logDefaultBankError(Throwable error) {
        vk.a_2.f(error, "getDefaultBank: error: ");
    }

    private Boolean handleSalesOrderItemsResponse(t_2 response) {
        return ResultHandler.handle(response, result -> saveSalesOrderItems(result),
                result -> onSalesOrderItemSyncFailed(result));
    }

    private void updateItemRates(String itemCode, String s1, String s2) {
        Cursor cursor = billRepository.getItemRates(itemCode);
        // A null cursor leaves the rates untouched. Each row passes its own purchase rate, with
        // the same item code, to updateDiscountAmounts.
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
        String prefix = billRepository.masterDao.getBillPrefix();
        // This applies the same prefix rule as prepareSalesOrder. Calling both on one order object
        // would add the prefix twice.
        if (prefs.getBoolean("ENABLE_BILL_PREFIX", false)) {
            salesOrder.setBillNo(prefix + salesOrder.getBillNo());
        }
        this.salesOrder = salesOrder;
        return Boolean.TRUE;
    }

    private void onSalesOrderItemsSynced(Boolean success) {
        vk.a_2.d("syncSalesOrderItems: status: %b", success);
        // A follow-up runs only with A4_ARABIC_FORMAT set. bankFlow takes precedence, and
        // hasRateChanged is checked only when bankFlow is false.
        if (prefs.getBoolean("A4_ARABIC_FORMAT", false)) {
            if (bankFlow) {
                fetchDocument(billNumber);
            } else if (hasRateChanged) {
                downloadBillPdf(billNumber);
            }
        }
    }
}
