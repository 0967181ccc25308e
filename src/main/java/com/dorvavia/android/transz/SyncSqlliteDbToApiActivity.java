/*
 * Sends records that the local database reports as unsynced to a remote HTTP API when the sync
 * button is pressed. Each build method reads one kind of record through DatabaseManager, appends
 * one JSONObject per row to a JSONArray field, and then calls its upload method. That upload
 * method reads the base URL and queues a Volley POST that carries the array as text in the form
 * field data. A reply containing "success" makes most uploads mark that kind of record synced, and
 * the sales-order reply also stores and shows the sync time. Builders share the registration id,
 * the cursor and the server-id lookups through fields, so each one overwrites what the previous
 * one left.
 */
package com.dorvavia.android.transz;

import app.util.EncryptedPreferencesKt;
import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.StringRequest;

import app.db.DatabaseManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses the lint Range check, which flags passing a getColumnIndex result straight to
 * getString because getColumnIndex returns -1 for a column name the cursor does not have. Every
 * cursor read in the class does this, so a misspelled column name is not reported at build time
 * and only shows up when that read runs.
 */
@SuppressLint("Range")
public class SyncSqlliteDbToApiActivity extends AppCompatActivity {

    /**
     * Opened in onCreate before either button listener is set. It is then used by every builder's
     * queries, by each upload method's URL lookup, and by the success callbacks that mark rows
     * synced.
     */
    private DatabaseManager database;
    Button syncButton;
    Button exportButton;
    TextView syncTimeText;
    /**
     * Obtained from createEncryptedPreferences in onCreate. Every builder except the stock one
     * reads the key LANGUAGE from it, onCreate reads SYNC_TIME, and the sales-order success
     * callback writes SYNC_TIME.
     */
    public SharedPreferences prefs;
    /**
     * Reassigned from prefs.edit() inside the sales-order success callback before SYNC_TIME is
     * put, so the write there uses a fresh editor rather than the one created in onCreate.
     */
    public SharedPreferences.Editor prefsEditor;
    /**
     * Customer column arrays, all reallocated together at the cursor's row count by
     * buildCustomersJson, so slot i holds row i of the latest customer query only. The GST array
     * is allocated and filled only on the ENGLISH path.
     */
    String[] customerIds;
    String[] customerNames;
    String[] customerContacts;
    String[] customerAddresses;
    String[] customerRemarks;
    String[] customerGstNos;
    String[] customerOpeningBalances;
    /**
     * Registration id, taken from the U_ID column of the last row that getRegisterDetailCursor
     * returns. Each builder reloads it before its loop and writes it as reg_id on every object. If
     * that cursor has no rows, the value left by an earlier builder, or null before the first
     * load, is used.
     */
    String regId;

    // JSON arrays for API upload
    JSONArray customersJson = new JSONArray();
    /**
     * Each builder appends to exactly one of these arrays, and the upload it calls serializes that
     * same array. Suppliers, for example, go from buildSuppliersJson through suppliersJson to
     * uploadSuppliers.
     */
    JSONArray suppliersJson = new JSONArray();
    JSONArray itemsJson = new JSONArray();
    JSONArray taxesJson = new JSONArray();
    JSONArray unitsJson = new JSONArray();
    JSONArray purchasesJson = new JSONArray();
    JSONArray purchaseItemsJson = new JSONArray();
    JSONArray salesItemsJson = new JSONArray();
    JSONArray salesOrdersJson = new JSONArray();
    JSONArray receiptsJson = new JSONArray();
    JSONArray reservedJson = new JSONArray();
    /**
     * Upload methods do not copy these arrays. Their getParams override turns the field into text
     * when Volley builds the request body, not at the moment the request is queued.
     */
    JSONArray stockJson = new JSONArray();

    // Supplier related arrays
    String[] supplierIds;
    String[] supplierNames;
    String[] supplierContacts;
    String[] supplierOpeningBalances;
    String[] supplierAddresses;
    String[] supplierRemarks;

    // Item related arrays
    String[] itemIds;
    String[] itemNames;
    String[] itemPurchaseRates;
    String[] itemRates;
    String[] itemUnitIds;
    String[] itemTaxIds;
    String[] itemPrintNames;
    String[] itemAlternativeNames;

    // Tax and Unit related arrays
    String[] taxIds;
    /**
     * taxValues carries each unsynced tax's TAX_VALUE, which is sent unchanged, while the matching
     * taxIds entry may be replaced by the server's tax id before sending.
     */
    String[] taxValues;
    String[] unitIds;
    String[] unitNames;

    // Sales order related arrays
    String[] salesOrderCustomerIds;
    /**
     * salesOrderBillNos holds BILL_NO and is sent as the order's id, which is also what sales item
     * lines send as sales_id. salesOrderInvoiceNums is what goes out as bill_no. salesOrderTimes
     * is allocated and filled only on the ENGLISH path.
     */
    String[] salesOrderBillNos;
    String[] salesOrderDates;
    String[] salesOrderTimes;
    String[] salesOrderInvoiceNums;
    String[] salesOrderPaymentTypes;
    String[] salesOrderDiscounts;
    String[] salesOrderNetTotals;
    String[] salesOrderGrandTotals;
    String[] salesOrderPaidAmounts;
    String[] salesOrderBalanceAmounts;
    String[] salesOrderDueAmounts;
    String[] salesOrderTaxes;

    // Sales item related arrays
    String[] salesItemIds;
    /**
     * salesItemBillNos holds each line's BILL_NO and is sent as sales_id, the value that ties a
     * line to the sales order sent with the same BILL_NO as its id.
     */
    String[] salesItemBillNos;
    String[] salesItemProductIds;
    String[] salesItemQuantities;
    String[] salesItemRates;
    String[] salesItemUnitIds;
    String[] salesItemTaxAmounts;
    String[] salesItemTotals;

    // Purchase related arrays
    String[] purchaseSupplierIds;
    /**
     * purchaseDetailBillIds is sent as each purchase's id, and purchaseItemBillIds is sent as each
     * purchase line's purchase_id. The server can relate lines to purchases only through these two
     * values.
     */
    String[] purchaseDetailBillIds;
    String[] purchaseBillDates;
    String[] purchaseInvoiceNums;
    String[] purchaseBillNos;
    String[] purchasePaymentTypes;
    String[] purchaseTotals;
    String[] purchaseGrandTotals;
    String[] purchasePaidAmounts;
    String[] purchaseBalanceAmounts;

    // Purchase item related arrays
    String[] purchaseAutoItemIds;
    String[] purchaseItemBillIds;
    String[] purchaseItemIds;
    String[] purchaseItemQtys;
    String[] purchaseItemRates;
    String[] purchaseItemUnitIds;
    String[] purchaseItemTaxes;
    String[] purchaseItemTotals;

    // Receipt related arrays
    String[] receiptIds;
    /**
     * receiptNos and receiptRNos come from the separate RECEIPT_NO and R_NO columns and are sent
     * under the keys receipt_no and r_no, with no conversion between them.
     */
    String[] receiptNos;
    String[] receiptRNos;
    String[] receiptCustomerNames;
    String[] receiptCustomerIds;
    String[] receiptAmounts;
    String[] receiptOldDues;
    String[] receiptSalesIds;
    String[] receiptDates;

    // Stock related arrays
    String[] stockItemIds;
    /**
     * Parallel to stockItemIds: slot i is the CO_DATE of the i-th row of getOpeningClosingDates.
     * The item and date pair is the key for both the totals lookup and the opening and closing
     * lookup.
     */
    String[] stockDates;

    // Server ID related variables
    String serverCustomerId;
    /**
     * Read from CUSTOMER_SHOP_CHECKED during sales-order building and turned into the
     * customer_type letter sent with each order.
     */
    String customerShopChecked;
    String serverTaxId;
    /**
     * Set from TAX_VALUE in the English sales item lookup and sent as the tax key of each line.
     * The ARABIC path neither reads nor sends it.
     */
    String taxValue;
    String serverUnitId;
    String serverItemId;
    String itemTaxId;
    /**
     * QUANTITY from the last row of getStockByItemId for the current item, sent as that item's
     * stock. When an item has no stock row, the previous item's quantity is kept.
     */
    String itemStock;

    // API related variables
    RequestQueue requestQueue;
    /**
     * Set from the URL column before each request is built, with the last row of
     * getRegisteredUsers winning. If that cursor is empty or the read throws, the earlier value
     * stays, which is null before the first successful read.
     */
    String baseUrl;
    /**
     * Shared by all builders, each of which points it at its own query before reading. This works
     * only because the builders run one after another on the main thread inside a single click
     * handler.
     */
    Cursor currentCursor;

    /**
     * Posts purchasesJson to the PurchaseOrder/new endpoint and is called only at the end of
     * buildPurchasesJson. A reply containing success calls markPurchasesSynced; any other reply or
     * error leaves the purchases unsynced, so the next press selects them again.
     */
    private void uploadPurchaseOrders() {
        // The server root comes from the URL column of getRegisteredUsers. The loop keeps
        // overwriting baseUrl, so with two registered rows the second row's URL is the one used.
        Cursor urlCursor = database.getRegisteredUsers();
        // Any exception while reading the URL is printed and swallowed. The request below is still
        // built, using whatever baseUrl held before.
        try {
            if (urlCursor.getCount() > 0) {
                while (urlCursor.moveToNext()) {
                    baseUrl = urlCursor.getString(urlCursor.getColumnIndex("URL"));
                    Log.d("strregid", baseUrl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // method 1 = POST
        StringRequest purchaseReq = new StringRequest(1,
                baseUrl + "/api/Andgeneric/PurchaseOrder/new",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("purchdddd", response);

                        // A plain substring test on the raw reply text, with no JSON parsing. Any
                        // body containing the letters success anywhere counts, and a body without
                        // them is ignored in the same way as a network error.
                        if (response.contains("success")) {
                            // Rows are marked only after the server answers. Because the request
                            // runs asynchronously, rows added between building and this callback
                            // may also be covered by the mark call, depending on how
                            // markPurchasesSynced selects rows.
                            database.markPurchasesSynced();
                            es.dmoral.toasty.Toasty.success(getApplicationContext(), "successfully uploaded", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // failures are ignored
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams on its network thread while building the POST body and
                // form-encodes the map. The server therefore receives one field named data whose
                // value is the array's JSON text, for example [{"id":"5",...}].
                Map<String, String> params = new HashMap<>();
                String jsonString = purchasesJson.toString();
                params.put("data", jsonString);
                Log.d("json", String.valueOf(params));
                return params;
            }
        };

        // add only queues the request and returns at once. The builder that called this method has
        // finished before any reply arrives through the listeners.
        requestQueue.add(purchaseReq);
    }

    /**
     * Posts purchaseItemsJson to PurchaseOrderItem/new and is called by buildPurchaseItemsJson. On
     * a success reply it calls markPurchaseItemsSynced. It is queued before the purchase upload
     * but runs independently of it, so lines may reach the server before or after their purchases.
     */
    private void uploadPurchaseOrderItems() {
        Cursor urlCursor = database.getRegisteredUsers();
        try {
            if (urlCursor.getCount() > 0) {
                while (urlCursor.moveToNext()) {
                    baseUrl = urlCursor.getString(urlCursor.getColumnIndex("URL"));
                    Log.d("strregid", baseUrl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The endpoint path is appended directly to baseUrl, so the stored URL must not end with a
        // slash if the path is to contain a single separator.
        StringRequest purchaseItemReq = new StringRequest(1,
                baseUrl + "/api/Andgeneric/PurchaseOrderItem/new",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("purchsitm", response);

                        // Only this reply decides whether purchase lines are marked. A success on
                        // the purchase-order request does not mark lines, and a success here does
                        // not mark purchases.
                        if (response.contains("success")) {
                            database.markPurchaseItemsSynced();
                            es.dmoral.toasty.Toasty.success(getApplicationContext(), "successfully uploaded", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // failures are ignored
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Serializes the whole purchase line array, so every object appended by
                // buildPurchaseItemsJson during the press goes out in this one request.
                String jsonString = purchaseItemsJson.toString();
                params.put("data", jsonString);
                Log.d("json", String.valueOf(params));
                return params;
            }
        };

        requestQueue.add(purchaseItemReq);
    }

    /**
     * Posts receiptsJson to Receipt/new after buildReceiptsJson fills it. On a success reply it
     * calls markSalesReceiptsSynced, which is the only place receipts are marked in this class.
     */
    private void uploadReceipts() {
        Cursor urlCursor = database.getRegisteredUsers();
        try {
            if (urlCursor.getCount() > 0) {
                while (urlCursor.moveToNext()) {
                    baseUrl = urlCursor.getString(urlCursor.getColumnIndex("URL"));
                    Log.d("strregid", baseUrl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringRequest receiptReq = new StringRequest(1,
                baseUrl + "/api/Andgeneric/Receipt/new",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response", response);
                        // As in the other uploads, success is any reply text containing the word.
                        // The reply is logged under the tag response, the same tag the sales
                        // uploads use.
                        if (response.contains("success")) {
                            database.markSalesReceiptsSynced();
                            es.dmoral.toasty.Toasty.success(getApplicationContext(), "successfully uploaded", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // failures are ignored
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The receipt array is read here, on the network thread, when the body is built,
                // rather than when uploadReceipts queues the request.
                String jsonString = receiptsJson.toString();
                params.put("data", jsonString);
                Log.d("json", String.valueOf(params));
                return params;
            }
        };

        requestQueue.add(receiptReq);
    }

    /**
     * Posts suppliersJson to Supplier/new at the end of buildSuppliersJson. On a success reply it
     * calls markSuppliersSynced. Failures are dropped, so suppliers stay unsynced until a later
     * press gets a success reply.
     */
    private void uploadSuppliers() {
        Cursor urlCursor = database.getRegisteredUsers();
        try {
            if (urlCursor.getCount() > 0) {
                while (urlCursor.moveToNext()) {
                    baseUrl = urlCursor.getString(urlCursor.getColumnIndex("URL"));
                    Log.d("strregid", baseUrl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Like every upload here, the request uses method 1 and a fixed path under /api/Andgeneric
        // appended to baseUrl.
        StringRequest supplierReq = new StringRequest(1,
                baseUrl + "/api/Andgeneric/Supplier/new",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("supplrrr", response);

                        // Marking happens on the main thread when Volley delivers the reply, so it
                        // can run while later builders from the same press are still reading the
                        // database, or after they have finished.
                        if (response.contains("success")) {
                            database.markSuppliersSynced();
                            es.dmoral.toasty.Toasty.success(getApplicationContext(), "successfully uploaded", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // failures are ignored
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                String jsonString = suppliersJson.toString();
                params.put("data", jsonString);
                Log.d("json", String.valueOf(params));
                return params;
            }
        };

        requestQueue.add(supplierReq);
    }

    /**
     * Posts taxesJson to Tax/new after buildTaxesJson. On a success reply it calls
     * markTaxesSynced. Taxes are the first batch queued on each press.
     */
    private void uploadTaxes() {
        Cursor urlCursor = database.getRegisteredUsers();
        try {
            if (urlCursor.getCount() > 0) {
                while (urlCursor.moveToNext()) {
                    baseUrl = urlCursor.getString(urlCursor.getColumnIndex("URL"));
                    Log.d("strregid", baseUrl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringRequest taxReq = new StringRequest(1,
                baseUrl + "/api/Andgeneric/Tax/new",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("taxxx", response);

                        // A reply without the word success leaves taxes unsynced without any
                        // message. Only the positive case shows a toast.
                        if (response.contains("success")) {
                            database.markTaxesSynced();
                            es.dmoral.toasty.Toasty.success(getApplicationContext(), "successfully uploaded", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // failures are ignored
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                String jsonString = taxesJson.toString();
                params.put("data", jsonString);
                Log.d("json", String.valueOf(params));
                return params;
            }
        };

        requestQueue.add(taxReq);
    }

    /**
     * Posts customersJson to Customer/new after buildCustomersJson. On a success reply it calls
     * markCustomersSynced. Sales orders refer to customers by local id, and this upload is queued
     * before them, but nothing waits for its reply.
     */
    private void uploadCustomers() {
        Cursor urlCursor = database.getRegisteredUsers();
        try {
            if (urlCursor.getCount() > 0) {
                while (urlCursor.moveToNext()) {
                    baseUrl = urlCursor.getString(urlCursor.getColumnIndex("URL"));
                    Log.d("strregid", baseUrl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringRequest customerReq = new StringRequest(1,
                baseUrl + "/api/Andgeneric/Customer/new",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("custommrr", response);

                        // Customers are marked from this reply alone, whatever the outcome of the
                        // sales orders that refer to them.
                        if (response.contains("success")) {
                            database.markCustomersSynced();
                            es.dmoral.toasty.Toasty.success(getApplicationContext(), "successfully uploaded", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // failures are ignored
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                String jsonString = customersJson.toString();
                params.put("data", jsonString);
                Log.d("json", String.valueOf(params));
                return params;
            }
        };

        requestQueue.add(customerReq);
    }

    /**
     * Same steps for unitsJson and MeasuringUnit/new. A reply containing "success" calls
     * updateSyncStatusUnit.
     */
    private void uploadMeasuringUnits() {
        Cursor urlCursor = database.getRegisteredUsers();
        try {
            if (urlCursor.getCount() > 0) {
                while (urlCursor.moveToNext()) {
                    baseUrl = urlCursor.getString(urlCursor.getColumnIndex("URL"));
                    Log.d("strregid", baseUrl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The units request is queued second on each press, right after taxes, since
        // buildUnitsJson runs second in the click handler.
        StringRequest unitReq = new StringRequest(1,
                baseUrl + "/api/Andgeneric/MeasuringUnit/new",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("unitt", response);

                        if (response.contains("success")) {
                            database.updateSyncStatusUnit();
                            es.dmoral.toasty.Toasty.success(getApplicationContext(), "successfully uploaded", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // failures are ignored
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                String jsonString = unitsJson.toString();
                params.put("data", jsonString);
                Log.d("json", String.valueOf(params));
                return params;
            }
        };

        requestQueue.add(unitReq);
    }

    /**
     * Posts salesItemsJson to SalesOrderItem/new after buildSalesItemsJson. On a success reply it
     * calls markBillItemsSynced. It is queued after the sales-order request but may finish before
     * it.
     */
    private void uploadSalesOrderItems() {
        Cursor urlCursor = database.getRegisteredUsers();
        try {
            if (urlCursor.getCount() > 0) {
                while (urlCursor.moveToNext()) {
                    baseUrl = urlCursor.getString(urlCursor.getColumnIndex("URL"));
                    Log.d("strregid", baseUrl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringRequest salesItemReq = new StringRequest(1,
                baseUrl + "/api/Andgeneric/SalesOrderItem/new",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response", response);
                        // Sales lines are marked independently of their orders. A success here
                        // with a failed order request leaves lines marked and orders unsynced.
                        if (response.contains("success")) {
                            database.markBillItemsSynced();
                            es.dmoral.toasty.Toasty.success(getApplicationContext(), "successfully uploaded", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // failures are ignored
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                String jsonString = salesItemsJson.toString();
                params.put("data", jsonString);
                Log.d("json", String.valueOf(params));
                return params;
            }
        };

        requestQueue.add(salesItemReq);
    }

    /**
     * Formats the current device time on a 12-hour clock with seconds and an AM/PM marker in the
     * default locale, so 14:05:09 becomes 02:05:09 PM. Only the sales-order success callback uses
     * it, to set the sync time text.
     */
    private String getCurrentTime() {
        Date now = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("hh:mm:ss a");
        return formatter.format(now);
    }

    /**
     * Reads every row of getUnsyncedPurchaseItems into the purchase line arrays, appends one JSON
     * object per row to purchaseItemsJson, shows the array in a toast and queues
     * uploadPurchaseOrderItems. The two language branches produce the same objects. Any other
     * LANGUAGE value, including the empty default, returns without building or uploading.
     */
    private void buildPurchaseItemsJson() {
        // With no LANGUAGE stored, the default is empty, neither branch matches, and this builder
        // does nothing for that press.
        String currentLanguage = prefs.getString("LANGUAGE", "");

        if (currentLanguage.equals("ENGLISH")) {
            // Loaded before the purchase query so that regId is current for every object built
            // below.
            Cursor regCursor = database.getRegisterDetailCursor();
            if (regCursor.getCount() > 0) {
                while (regCursor.moveToNext()) {
                    regId = regCursor.getString(regCursor.getColumnIndex("U_ID"));
                    Log.d("uid", regId);
                }
            }

            // A null cursor ends the builder with nothing appended and no request queued. A cursor
            // with zero rows still leads to an upload of the array as it stands.
            currentCursor = null;
            currentCursor = database.getUnsyncedPurchaseItems();
            if (currentCursor == null) {
                return;
            }

            // Arrays are sized from getCount before the loop, and index rises once per row, so it
            // stays within 0 to getCount()-1 as long as the cursor's row set is fixed.
            purchaseAutoItemIds = new String[currentCursor.getCount()];
            purchaseItemBillIds = new String[currentCursor.getCount()];
            purchaseItemIds = new String[currentCursor.getCount()];
            purchaseItemQtys = new String[currentCursor.getCount()];
            purchaseItemRates = new String[currentCursor.getCount()];
            purchaseItemTaxes = new String[currentCursor.getCount()];
            purchaseItemTotals = new String[currentCursor.getCount()];
            purchaseItemUnitIds = new String[currentCursor.getCount()];

            int index = 0;
            while (currentCursor.moveToNext()) {
                purchaseAutoItemIds[index] = currentCursor.getString(currentCursor.getColumnIndex("PURCHASE_AUTO_ITEM_ID"));
                purchaseItemBillIds[index] = currentCursor.getString(currentCursor.getColumnIndex("PURCHASE_ITEMS_BILL_ID"));
                purchaseItemIds[index] = currentCursor.getString(currentCursor.getColumnIndex("PURCHASE_ITEM_ID"));
                purchaseItemQtys[index] = currentCursor.getString(currentCursor.getColumnIndex("PURCHASE_ITEM_QTY"));
                purchaseItemRates[index] = currentCursor.getString(currentCursor.getColumnIndex("PURCHASE_ITEM_PURCHASE_RATE"));
                purchaseItemUnitIds[index] = currentCursor.getString(currentCursor.getColumnIndex("PURCHASE_ITEM_UNIT_ID"));
                purchaseItemTaxes[index] = currentCursor.getString(currentCursor.getColumnIndex("PURCHASE_ITEM_TAX"));
                purchaseItemTotals[index] = currentCursor.getString(currentCursor.getColumnIndex("PURCHASE_ITEM_TOTAL"));

                Log.d("pid", purchaseItemBillIds[index]);

                // Values go in as the strings read from the cursor, so quantities and prices
                // travel as JSON strings such as "2" rather than the number 2. A null column value
                // makes put remove that key instead of writing a JSON null.
                JSONObject itemJson = new JSONObject();
                try {
                    itemJson.put("id", purchaseAutoItemIds[index]);
                    itemJson.put("reg_id", regId);
                    itemJson.put("purchase_id", purchaseItemBillIds[index]);
                    itemJson.put("item_id", purchaseItemIds[index]);
                    itemJson.put("quantity", purchaseItemQtys[index]);
                    itemJson.put("price", purchaseItemRates[index]);
                    itemJson.put("mu_id", purchaseItemUnitIds[index]);
                    itemJson.put("tax", purchaseItemTaxes[index]);
                    itemJson.put("total", purchaseItemTotals[index]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                purchaseItemsJson.put(itemJson);
                index++;
            }

            Log.d("jsonarray", purchaseItemsJson.toString());
            // The toast prints the whole array, including objects appended on earlier presses
            // during this activity's life.
            Toast.makeText(this, "jsonarray" + purchaseItemsJson.toString(), Toast.LENGTH_SHORT).show();
            uploadPurchaseOrderItems();
        } else if (currentLanguage.equals("ARABIC")) {
            Cursor regCursor = database.getRegisterDetailCursor();
            if (regCursor.getCount() > 0) {
                while (regCursor.moveToNext()) {
                    regId = regCursor.getString(regCursor.getColumnIndex("U_ID"));
                    Log.d("uid", regId);
                }
            }

            currentCursor = null;
            currentCursor = database.getUnsyncedPurchaseItems();
            if (currentCursor == null) {
                return;
            }

            purchaseAutoItemIds = new String[currentCursor.getCount()];
            purchaseItemBillIds = new String[currentCursor.getCount()];
            purchaseItemIds = new String[currentCursor.getCount()];
            purchaseItemQtys = new String[currentCursor.getCount()];
            purchaseItemRates = new String[currentCursor.getCount()];
            purchaseItemTaxes = new String[currentCursor.getCount()];
            purchaseItemUnitIds = new String[currentCursor.getCount()];
            purchaseItemTotals = new String[currentCursor.getCount()];

            int index = 0;
            while (currentCursor.moveToNext()) {
                purchaseAutoItemIds[index] = currentCursor.getString(currentCursor.getColumnIndex("PURCHASE_AUTO_ITEM_ID"));
                purchaseItemBillIds[index] = currentCursor.getString(currentCursor.getColumnIndex("PURCHASE_ITEMS_BILL_ID"));
                purchaseItemIds[index] = currentCursor.getString(currentCursor.getColumnIndex("PURCHASE_ITEM_ID"));
                purchaseItemQtys[index] = currentCursor.getString(currentCursor.getColumnIndex("PURCHASE_ITEM_QTY"));
                purchaseItemRates[index] = currentCursor.getString(currentCursor.getColumnIndex("PURCHASE_ITEM_PURCHASE_RATE"));
                purchaseItemUnitIds[index] = currentCursor.getString(currentCursor.getColumnIndex("PURCHASE_ITEM_UNIT_ID"));
                purchaseItemTaxes[index] = currentCursor.getString(currentCursor.getColumnIndex("PURCHASE_ITEM_TAX"));
                purchaseItemTotals[index] = currentCursor.getString(currentCursor.getColumnIndex("PURCHASE_ITEM_TOTAL"));

                Log.d("pid", purchaseItemBillIds[index]);

                JSONObject itemJson = new JSONObject();
                try {
                    itemJson.put("id", purchaseAutoItemIds[index]);
                    itemJson.put("reg_id", regId);
                    itemJson.put("purchase_id", purchaseItemBillIds[index]);
                    itemJson.put("item_id", purchaseItemIds[index]);
                    itemJson.put("quantity", purchaseItemQtys[index]);
                    itemJson.put("price", purchaseItemRates[index]);
                    itemJson.put("mu_id", purchaseItemUnitIds[index]);
                    itemJson.put("tax", purchaseItemTaxes[index]);
                    itemJson.put("total", purchaseItemTotals[index]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                purchaseItemsJson.put(itemJson);
                index++;
            }

            Log.d("jsonarray", purchaseItemsJson.toString());
            Toast.makeText(this, "jsonarray" + purchaseItemsJson.toString(), Toast.LENGTH_SHORT).show();
            uploadPurchaseOrderItems();
        }
    }

    /**
     * Turns each row of getUnsyncedFinishedPurchases into a purchase object in purchasesJson and
     * then queues uploadPurchaseOrders. Both language branches send the same keys. The supplier is
     * sent by its local PURCHASE_SUPPLIER_ID, with no server-id lookup, unlike taxes, units and
     * items.
     */
    private void buildPurchasesJson() {
        String currentLanguage = prefs.getString("LANGUAGE", "");

        if (currentLanguage.equals("ENGLISH")) {
            Cursor regCursor = database.getRegisterDetailCursor();
            if (regCursor.getCount() > 0) {
                while (regCursor.moveToNext()) {
                    regId = regCursor.getString(regCursor.getColumnIndex("U_ID"));
                    Log.d("uid", regId);
                }
            }

            currentCursor = null;
            currentCursor = database.getUnsyncedFinishedPurchases();
            if (currentCursor == null) {
                return;
            }

            // Ten parallel arrays, one per column read below, all of the same length. A row's
            // values share one index across them.
            purchaseSupplierIds = new String[currentCursor.getCount()];
            purchaseDetailBillIds = new String[currentCursor.getCount()];
            purchaseBillDates = new String[currentCursor.getCount()];
            purchaseInvoiceNums = new String[currentCursor.getCount()];
            purchaseBillNos = new String[currentCursor.getCount()];
            purchasePaymentTypes = new String[currentCursor.getCount()];
            purchaseTotals = new String[currentCursor.getCount()];
            purchaseGrandTotals = new String[currentCursor.getCount()];
            purchasePaidAmounts = new String[currentCursor.getCount()];
            purchaseBalanceAmounts = new String[currentCursor.getCount()];

            int index = 0;
            while (currentCursor.moveToNext()) {
                purchaseSupplierIds[index] = currentCursor.getString(currentCursor.getColumnIndex("PURCHASE_SUPPLIER_ID"));
                purchaseDetailBillIds[index] = currentCursor.getString(currentCursor.getColumnIndex("PURCHASE_DETAILS_BILL_ID"));
                purchaseBillDates[index] = currentCursor.getString(currentCursor.getColumnIndex("PURCHASE_BILL_DATE"));
                purchaseInvoiceNums[index] = currentCursor.getString(currentCursor.getColumnIndex("PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM"));
                purchaseBillNos[index] = currentCursor.getString(currentCursor.getColumnIndex("PURCHASE_BILL_NO"));
                purchasePaymentTypes[index] = currentCursor.getString(currentCursor.getColumnIndex("PURCHASE_PAYMENT_TYPE"));
                purchaseTotals[index] = currentCursor.getString(currentCursor.getColumnIndex("PURCHASE_TOTAL"));
                purchaseGrandTotals[index] = currentCursor.getString(currentCursor.getColumnIndex("PURCHASE_GRAND_TOTAL"));
                purchasePaidAmounts[index] = currentCursor.getString(currentCursor.getColumnIndex("PURCHASE_PAID_AMOUNT"));
                purchaseBalanceAmounts[index] = currentCursor.getString(currentCursor.getColumnIndex("PURCHASE_BALANCE_AMOUNT"));

                JSONObject purchaseJson = new JSONObject();
                try {
                    purchaseJson.put("supplier_id", purchaseSupplierIds[index]);
                    // Column names and JSON keys differ: PURCHASE_DETAILS_BILL_ID becomes id,
                    // PURCHASE_BILL_NO becomes order_num, the supplier invoice number becomes
                    // invoice_no and PURCHASE_TOTAL becomes net_total.
                    purchaseJson.put("id", purchaseDetailBillIds[index]);
                    purchaseJson.put("invoice_date", purchaseBillDates[index]);
                    purchaseJson.put("invoice_no", purchaseInvoiceNums[index]);
                    purchaseJson.put("order_num", purchaseBillNos[index]);
                    purchaseJson.put("payment_mode", purchasePaymentTypes[index]);
                    purchaseJson.put("net_total", purchaseTotals[index]);
                    purchaseJson.put("grand_total", purchaseGrandTotals[index]);
                    purchaseJson.put("paid_amount", purchasePaidAmounts[index]);
                    purchaseJson.put("balance_amount", purchaseBalanceAmounts[index]);
                    purchaseJson.put("reg_id", regId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                purchasesJson.put(purchaseJson);
                index++;
            }

            Log.d("jsonarray", purchasesJson.toString());
            Toast.makeText(this, "jsonarray" + purchasesJson.toString(), Toast.LENGTH_SHORT).show();
            // Queued after the purchase line upload, which buildPurchaseItemsJson queued just
            // before this builder ran.
            uploadPurchaseOrders();
        } else if (currentLanguage.equals("ARABIC")) {
            Cursor regCursor = database.getRegisterDetailCursor();
            if (regCursor.getCount() > 0) {
                while (regCursor.moveToNext()) {
                    regId = regCursor.getString(regCursor.getColumnIndex("U_ID"));
                    Log.d("uid", regId);
                }
            }

            currentCursor = null;
            currentCursor = database.getUnsyncedFinishedPurchases();
            if (currentCursor == null) {
                return;
            }

            purchaseSupplierIds = new String[currentCursor.getCount()];
            purchaseDetailBillIds = new String[currentCursor.getCount()];
            purchaseBillDates = new String[currentCursor.getCount()];
            purchaseInvoiceNums = new String[currentCursor.getCount()];
            purchaseBillNos = new String[currentCursor.getCount()];
            purchasePaymentTypes = new String[currentCursor.getCount()];
            purchaseTotals = new String[currentCursor.getCount()];
            purchaseGrandTotals = new String[currentCursor.getCount()];
            purchasePaidAmounts = new String[currentCursor.getCount()];
            purchaseBalanceAmounts = new String[currentCursor.getCount()];

            int index = 0;
            while (currentCursor.moveToNext()) {
                purchaseSupplierIds[index] = currentCursor.getString(currentCursor.getColumnIndex("PURCHASE_SUPPLIER_ID"));
                purchaseDetailBillIds[index] = currentCursor.getString(currentCursor.getColumnIndex("PURCHASE_DETAILS_BILL_ID"));
                purchaseBillDates[index] = currentCursor.getString(currentCursor.getColumnIndex("PURCHASE_BILL_DATE"));
                purchaseInvoiceNums[index] = currentCursor.getString(currentCursor.getColumnIndex("PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM"));
                purchaseBillNos[index] = currentCursor.getString(currentCursor.getColumnIndex("PURCHASE_BILL_NO"));
                purchasePaymentTypes[index] = currentCursor.getString(currentCursor.getColumnIndex("PURCHASE_PAYMENT_TYPE"));
                purchaseTotals[index] = currentCursor.getString(currentCursor.getColumnIndex("PURCHASE_TOTAL"));
                purchaseGrandTotals[index] = currentCursor.getString(currentCursor.getColumnIndex("PURCHASE_GRAND_TOTAL"));
                purchasePaidAmounts[index] = currentCursor.getString(currentCursor.getColumnIndex("PURCHASE_PAID_AMOUNT"));
                purchaseBalanceAmounts[index] = currentCursor.getString(currentCursor.getColumnIndex("PURCHASE_BALANCE_AMOUNT"));

                JSONObject purchaseJson = new JSONObject();
                try {
                    purchaseJson.put("supplier_id", purchaseSupplierIds[index]);
                    purchaseJson.put("id", purchaseDetailBillIds[index]);
                    purchaseJson.put("invoice_date", purchaseBillDates[index]);
                    purchaseJson.put("invoice_no", purchaseInvoiceNums[index]);
                    purchaseJson.put("order_num", purchaseBillNos[index]);
                    purchaseJson.put("payment_mode", purchasePaymentTypes[index]);
                    purchaseJson.put("net_total", purchaseTotals[index]);
                    purchaseJson.put("grand_total", purchaseGrandTotals[index]);
                    purchaseJson.put("paid_amount", purchasePaidAmounts[index]);
                    purchaseJson.put("balance_amount", purchaseBalanceAmounts[index]);
                    purchaseJson.put("reg_id", regId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                purchasesJson.put(purchaseJson);
                index++;
            }

            Log.d("jsonarray", purchasesJson.toString());
            Toast.makeText(this, "jsonarray" + purchasesJson.toString(), Toast.LENGTH_SHORT).show();
            uploadPurchaseOrders();
        }
    }

    /**
     * Turns each row of getUnsyncedFinishedBills into a sales-order object in salesOrdersJson and
     * then queues uploadSalesOrders. For each bill it also looks up the customer to choose a
     * customer_type letter. The two language branches read different columns for bill_no and
     * grand_total, and only ENGLISH sends bill_time.
     */
    private void buildSalesOrdersJson() {
        String currentLanguage = prefs.getString("LANGUAGE", "");

        if (currentLanguage.equals("ENGLISH")) {
            Cursor regCursor = database.getRegisterDetailCursor();
            if (regCursor.getCount() > 0) {
                while (regCursor.moveToNext()) {
                    regId = regCursor.getString(regCursor.getColumnIndex("U_ID"));
                    Log.d("uid", regId);
                }
            }

            currentCursor = null;
            currentCursor = database.getUnsyncedFinishedBills();
            if (currentCursor == null) {
                return;
            }

            salesOrderCustomerIds = new String[currentCursor.getCount()];
            salesOrderBillNos = new String[currentCursor.getCount()];
            salesOrderDates = new String[currentCursor.getCount()];
            salesOrderTimes = new String[currentCursor.getCount()];
            salesOrderInvoiceNums = new String[currentCursor.getCount()];
            salesOrderPaymentTypes = new String[currentCursor.getCount()];
            salesOrderDiscounts = new String[currentCursor.getCount()];
            salesOrderNetTotals = new String[currentCursor.getCount()];
            salesOrderGrandTotals = new String[currentCursor.getCount()];
            salesOrderPaidAmounts = new String[currentCursor.getCount()];
            salesOrderBalanceAmounts = new String[currentCursor.getCount()];
            salesOrderDueAmounts = new String[currentCursor.getCount()];
            salesOrderTaxes = new String[currentCursor.getCount()];

            int index = 0;
            while (currentCursor.moveToNext()) {
                salesOrderCustomerIds[index] = currentCursor.getString(currentCursor.getColumnIndex("CUSTOMER_ID"));
                salesOrderBillNos[index] = currentCursor.getString(currentCursor.getColumnIndex("BILL_NO"));
                salesOrderDates[index] = currentCursor.getString(currentCursor.getColumnIndex("DATE"));
                salesOrderTimes[index] = currentCursor.getString(currentCursor.getColumnIndex("TIME"));
                salesOrderInvoiceNums[index] = currentCursor.getString(currentCursor.getColumnIndex("BILL_DETAILS_INVOICE_NUM"));
                salesOrderPaymentTypes[index] = currentCursor.getString(currentCursor.getColumnIndex("PAYMENT_TYPE"));
                salesOrderDiscounts[index] = currentCursor.getString(currentCursor.getColumnIndex("DISCOUNT"));
                // On this path TOTALAMOUNT goes to net_total and NET_TOTAL goes to grand_total, so
                // the local column named NET_TOTAL appears on the server as the grand total.
                salesOrderNetTotals[index] = currentCursor.getString(currentCursor.getColumnIndex("TOTALAMOUNT"));
                salesOrderGrandTotals[index] = currentCursor.getString(currentCursor.getColumnIndex("NET_TOTAL"));
                salesOrderPaidAmounts[index] = currentCursor.getString(currentCursor.getColumnIndex("PAID_AMOUNT"));
                salesOrderBalanceAmounts[index] = currentCursor.getString(currentCursor.getColumnIndex("BALANCE_AMOUNT"));
                salesOrderTaxes[index] = currentCursor.getString(currentCursor.getColumnIndex("VAT"));
                salesOrderDueAmounts[index] = currentCursor.getString(currentCursor.getColumnIndex("DUE_AMOUNT"));

                // Looks the customer up by the bill's CUSTOMER_ID. If no row comes back, the shop
                // flag and server id from the previous bill, or from an earlier builder, are used
                // for this bill.
                Cursor customerCursor = database.findCustomerByUuid(salesOrderCustomerIds[index]);
                if (customerCursor != null) {
                    while (customerCursor.moveToNext()) {
                        serverCustomerId = customerCursor.getString(customerCursor.getColumnIndex("SERVER_CUSTOMER_ID"));
                        customerShopChecked = customerCursor.getString(customerCursor.getColumnIndex("CUSTOMER_SHOP_CHECKED"));
                    }
                }

                String customerCategory = null;
                // The match is by substring and tested in order: "1" and "10" both give W, "0"
                // gives R, and a value with neither digit leaves customer_type null, which put
                // then leaves out of the object.
                if (customerShopChecked.contains("1")) {
                    customerCategory = "W";
                } else if (customerShopChecked.contains("0")) {
                    customerCategory = "R";
                }

                if (String.valueOf(serverCustomerId).contains("null")) {
                    String customerId = salesOrderCustomerIds[index];
                }

                JSONObject salesJson = new JSONObject();
                try {
                    salesJson.put("id", salesOrderBillNos[index]);
                    salesJson.put("reg_id", regId);
                    // customer_id is the local CUSTOMER_ID as read from the bill. The server
                    // customer id found above is not put into the object.
                    salesJson.put("customer_id", salesOrderCustomerIds[index]);
                    salesJson.put("customer_type", customerCategory);
                    salesJson.put("bill_date", salesOrderDates[index]);
                    salesJson.put("bill_time", salesOrderTimes[index]);
                    salesJson.put("bill_no", salesOrderInvoiceNums[index]);
                    salesJson.put("payment_mode", salesOrderPaymentTypes[index]);
                    salesJson.put("discount_amount", salesOrderDiscounts[index]);
                    salesJson.put("tax", salesOrderTaxes[index]);
                    salesJson.put("net_total", salesOrderNetTotals[index]);
                    salesJson.put("grand_total", salesOrderGrandTotals[index]);
                    salesJson.put("paid_amount", salesOrderPaidAmounts[index]);
                    salesJson.put("balance_amount", salesOrderBalanceAmounts[index]);
                    salesJson.put("due_amount", salesOrderDueAmounts[index]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                salesOrdersJson.put(salesJson);
                index++;
            }

            Log.d("jsonarray", salesOrdersJson.toString());
            Toast.makeText(this, "jsonarray" + salesOrdersJson.toString(), Toast.LENGTH_SHORT).show();
            // This upload is the one whose success also updates the on-screen and stored sync
            // time.
            uploadSalesOrders();
        } else if (currentLanguage.equals("ARABIC")) {
            Cursor regCursor = database.getRegisterDetailCursor();
            if (regCursor.getCount() > 0) {
                while (regCursor.moveToNext()) {
                    regId = regCursor.getString(regCursor.getColumnIndex("U_ID"));
                    Log.d("uid", regId);
                }
            }

            currentCursor = null;
            currentCursor = database.getUnsyncedFinishedBills();
            if (currentCursor == null) {
                return;
            }

            salesOrderCustomerIds = new String[currentCursor.getCount()];
            salesOrderBillNos = new String[currentCursor.getCount()];
            salesOrderDates = new String[currentCursor.getCount()];
            salesOrderInvoiceNums = new String[currentCursor.getCount()];
            salesOrderPaymentTypes = new String[currentCursor.getCount()];
            salesOrderDiscounts = new String[currentCursor.getCount()];
            salesOrderNetTotals = new String[currentCursor.getCount()];
            salesOrderGrandTotals = new String[currentCursor.getCount()];
            salesOrderPaidAmounts = new String[currentCursor.getCount()];
            salesOrderBalanceAmounts = new String[currentCursor.getCount()];
            salesOrderDueAmounts = new String[currentCursor.getCount()];
            salesOrderTaxes = new String[currentCursor.getCount()];

            int index = 0;
            while (currentCursor.moveToNext()) {
                salesOrderCustomerIds[index] = currentCursor.getString(currentCursor.getColumnIndex("CUSTOMER_ID"));
                salesOrderBillNos[index] = currentCursor.getString(currentCursor.getColumnIndex("BILL_NO"));
                salesOrderDates[index] = currentCursor.getString(currentCursor.getColumnIndex("DATE"));
                salesOrderInvoiceNums[index] = currentCursor.getString(currentCursor.getColumnIndex("BILL_NUM"));
                salesOrderPaymentTypes[index] = currentCursor.getString(currentCursor.getColumnIndex("PAYMENT_TYPE"));
                salesOrderDiscounts[index] = currentCursor.getString(currentCursor.getColumnIndex("DISCOUNT"));
                salesOrderNetTotals[index] = currentCursor.getString(currentCursor.getColumnIndex("TOTALAMOUNT"));
                // Here grand_total comes from GRAND_TOTAL, while net_total still comes from
                // TOTALAMOUNT as on the ENGLISH path.
                salesOrderGrandTotals[index] = currentCursor.getString(currentCursor.getColumnIndex("GRAND_TOTAL"));
                salesOrderPaidAmounts[index] = currentCursor.getString(currentCursor.getColumnIndex("PAID_AMOUNT"));
                salesOrderBalanceAmounts[index] = currentCursor.getString(currentCursor.getColumnIndex("BALANCE_AMOUNT"));
                salesOrderTaxes[index] = currentCursor.getString(currentCursor.getColumnIndex("VAT"));
                salesOrderDueAmounts[index] = currentCursor.getString(currentCursor.getColumnIndex("DUE_AMOUNT"));

                Cursor customerCursor = database.findCustomerByUuid(salesOrderCustomerIds[index]);
                if (customerCursor != null) {
                    while (customerCursor.moveToNext()) {
                        serverCustomerId = customerCursor.getString(customerCursor.getColumnIndex("SERVER_CUSTOMER_ID"));
                        customerShopChecked = customerCursor.getString(customerCursor.getColumnIndex("CUSTOMER_SHOP_CHECKED"));
                    }
                }

                String customerCategory = null;
                if (customerShopChecked.contains("1")) {
                    customerCategory = "W";
                } else if (customerShopChecked.contains("0")) {
                    customerCategory = "R";
                }

                if (String.valueOf(serverCustomerId).contains("null")) {
                    String customerId = salesOrderCustomerIds[index];
                }

                JSONObject salesJson = new JSONObject();
                try {
                    salesJson.put("id", salesOrderBillNos[index]);
                    salesJson.put("reg_id", regId);
                    salesJson.put("customer_id", salesOrderCustomerIds[index]);
                    salesJson.put("customer_type", customerCategory);
                    salesJson.put("bill_date", salesOrderDates[index]);
                    salesJson.put("bill_no", salesOrderInvoiceNums[index]);
                    salesJson.put("payment_mode", salesOrderPaymentTypes[index]);
                    salesJson.put("discount_amount", salesOrderDiscounts[index]);
                    salesJson.put("tax", salesOrderTaxes[index]);
                    salesJson.put("net_total", salesOrderNetTotals[index]);
                    salesJson.put("grand_total", salesOrderGrandTotals[index]);
                    salesJson.put("paid_amount", salesOrderPaidAmounts[index]);
                    salesJson.put("balance_amount", salesOrderBalanceAmounts[index]);
                    salesJson.put("due_amount", salesOrderDueAmounts[index]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                salesOrdersJson.put(salesJson);
                index++;
            }

            Log.d("jsonarray", salesOrdersJson.toString());
            Toast.makeText(this, "jsonarray" + salesOrdersJson.toString(), Toast.LENGTH_SHORT).show();
            uploadSalesOrders();
        }
    }

    /**
     * Turns each row of getUnsyncedBillItems into a sales line object in salesItemsJson and then
     * queues uploadSalesOrderItems. For each line it chains three lookups: the item gives its
     * server id and tax id, that tax id gives the server tax id, and the line's unit gives the
     * server unit id. Each id falls back to the local value when the server one is missing.
     */
    private void buildSalesItemsJson() {
        String currentLanguage = prefs.getString("LANGUAGE", "");

        if (currentLanguage.equals("ENGLISH")) {
            Cursor regCursor = database.getRegisterDetailCursor();
            if (regCursor.getCount() > 0) {
                while (regCursor.moveToNext()) {
                    regId = regCursor.getString(regCursor.getColumnIndex("U_ID"));
                    Log.d("uid", regId);
                }
            }

            currentCursor = null;
            currentCursor = database.getUnsyncedBillItems();
            if (currentCursor == null) {
                return;
            }

            salesItemIds = new String[currentCursor.getCount()];
            salesItemBillNos = new String[currentCursor.getCount()];
            salesItemProductIds = new String[currentCursor.getCount()];
            salesItemQuantities = new String[currentCursor.getCount()];
            salesItemRates = new String[currentCursor.getCount()];
            salesItemUnitIds = new String[currentCursor.getCount()];
            salesItemTaxAmounts = new String[currentCursor.getCount()];
            salesItemTotals = new String[currentCursor.getCount()];

            int index = 0;
            while (currentCursor.moveToNext()) {
                salesItemIds[index] = currentCursor.getString(currentCursor.getColumnIndex("BILL_AUTO_ITEM_ID"));
                salesItemBillNos[index] = currentCursor.getString(currentCursor.getColumnIndex("BILL_NO"));
                salesItemProductIds[index] = currentCursor.getString(currentCursor.getColumnIndex("ITEM_ID"));
                salesItemQuantities[index] = currentCursor.getString(currentCursor.getColumnIndex("QUANTITY"));
                salesItemRates[index] = currentCursor.getString(currentCursor.getColumnIndex("RATE"));
                salesItemUnitIds[index] = currentCursor.getString(currentCursor.getColumnIndex("BILL_UNIT_ID"));
                salesItemTaxAmounts[index] = currentCursor.getString(currentCursor.getColumnIndex("TAX_AMOUNT"));
                salesItemTotals[index] = currentCursor.getString(currentCursor.getColumnIndex("TOTAL"));

                // results unused; parsing still fails on non-numeric values
                Float.parseFloat(salesItemRates[index]);
                Float.parseFloat(salesItemTaxAmounts[index]);

                // Provides both the server item id and ITEM_TAX_ID. The second value feeds the tax
                // lookup just below, so the two lookups must stay in this order.
                Cursor itemCursor = database.getItemCursor(salesItemProductIds[index]);
                if (itemCursor != null) {
                    while (itemCursor.moveToNext()) {
                        serverItemId = itemCursor.getString(itemCursor.getColumnIndex("SERVER_ITEM_AUTO_ID"));
                        itemTaxId = itemCursor.getString(itemCursor.getColumnIndex("ITEM_TAX_ID"));
                    }
                }

                // Queried with the item's tax id from the lookup above, not with any column of the
                // sales line itself.
                Cursor taxCursor = database.getTaxById(itemTaxId);
                if (itemCursor != null) {
                    while (taxCursor.moveToNext()) {
                        serverTaxId = taxCursor.getString(taxCursor.getColumnIndex("SERVER_TAX_AUTO_ID"));
                        // taxValue is read here and sent as the line's tax. If no tax row comes
                        // back, the value from the previous line is sent.
                        taxValue = taxCursor.getString(taxCursor.getColumnIndex("TAX_VALUE"));
                    }
                }

                String taxId;
                // A missing server id, or one whose text contains "null", is replaced by the local
                // id; otherwise the server id is sent. For example, "null" sends the item's
                // ITEM_TAX_ID, while "17" sends "17". Item and unit ids below are replaced the same
                // way.
                if (String.valueOf(serverTaxId).contains("null")) {
                    taxId = itemTaxId;
                } else {
                    taxId = serverTaxId;
                }

                // TOTAL is sent as read. It is not recomputed from quantity, rate and tax here.
                Log.d("totaltotal", salesItemTotals[index]);

                // Uses the line's own BILL_UNIT_ID, so the unit sent can differ from the item's
                // default unit.
                Cursor unitCursor = database.getUnitServerId(salesItemUnitIds[index]);
                if (unitCursor != null) {
                    while (unitCursor.moveToNext()) {
                        serverUnitId = unitCursor.getString(unitCursor.getColumnIndex("SERVER_UNIT_AUTO_ID"));
                    }
                }

                String itemId;
                if (String.valueOf(serverItemId).contains("null")) {
                    itemId = salesItemProductIds[index];
                } else {
                    itemId = serverItemId;
                }

                String unitId;
                if (String.valueOf(serverUnitId).contains("null")) {
                    unitId = salesItemUnitIds[index];
                } else {
                    unitId = serverUnitId;
                }

                Log.d("salid", salesItemBillNos[index]);

                JSONObject salesItemJson = new JSONObject();
                try {
                    // id is the line's BILL_AUTO_ITEM_ID and sales_id is its BILL_NO, the same
                    // value the sales-order builder sends as the order's id.
                    salesItemJson.put("id", salesItemIds[index]);
                    salesItemJson.put("reg_id", regId);
                    salesItemJson.put("sales_id", salesItemBillNos[index]);
                    salesItemJson.put("item_id", itemId);
                    // On this path quantity goes only under inp_qty. The ARABIC path also sends it
                    // as quantity.
                    salesItemJson.put("inp_qty", salesItemQuantities[index]);
                    salesItemJson.put("price", salesItemRates[index]);
                    // price and price_per_quantity both carry RATE here, while the ARABIC path
                    // sends rate minus tax amount as price_per_quantity.
                    salesItemJson.put("price_per_quantity", salesItemRates[index]);
                    salesItemJson.put("tax_id", taxId);
                    salesItemJson.put("tax_amount", salesItemTaxAmounts[index]);
                    salesItemJson.put("tax", taxValue);
                    salesItemJson.put("mu_id", unitId);
                    salesItemJson.put("total", salesItemTotals[index]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                salesItemsJson.put(salesItemJson);
                index++;
            }

            Log.d("jsonarray", salesItemsJson.toString());
            Toast.makeText(this, "jsonarray" + salesItemsJson.toString(), Toast.LENGTH_SHORT).show();
            uploadSalesOrderItems();
        } else if (currentLanguage.equals("ARABIC")) {
            Cursor regCursor = database.getRegisterDetailCursor();
            if (regCursor.getCount() > 0) {
                while (regCursor.moveToNext()) {
                    regId = regCursor.getString(regCursor.getColumnIndex("U_ID"));
                    Log.d("uid", regId);
                }
            }

            currentCursor = null;
            currentCursor = database.getUnsyncedBillItems();
            if (currentCursor == null) {
                return;
            }

            salesItemIds = new String[currentCursor.getCount()];
            salesItemBillNos = new String[currentCursor.getCount()];
            salesItemProductIds = new String[currentCursor.getCount()];
            salesItemQuantities = new String[currentCursor.getCount()];
            salesItemRates = new String[currentCursor.getCount()];
            salesItemUnitIds = new String[currentCursor.getCount()];
            salesItemTaxAmounts = new String[currentCursor.getCount()];
            salesItemTotals = new String[currentCursor.getCount()];

            int index = 0;
            while (currentCursor.moveToNext()) {
                salesItemIds[index] = currentCursor.getString(currentCursor.getColumnIndex("BILL_AUTO_ITEM_ID"));
                salesItemBillNos[index] = currentCursor.getString(currentCursor.getColumnIndex("BILL_NO"));
                salesItemProductIds[index] = currentCursor.getString(currentCursor.getColumnIndex("ITEM_ID"));
                salesItemQuantities[index] = currentCursor.getString(currentCursor.getColumnIndex("QUANTITY"));
                salesItemRates[index] = currentCursor.getString(currentCursor.getColumnIndex("RATE"));
                salesItemUnitIds[index] = currentCursor.getString(currentCursor.getColumnIndex("BILL_UNIT_ID"));
                salesItemTaxAmounts[index] = currentCursor.getString(currentCursor.getColumnIndex("TAX_AMOUNT"));
                salesItemTotals[index] = currentCursor.getString(currentCursor.getColumnIndex("TOTAL"));

                // Rate minus tax amount as a float. For example, RATE "118" and TAX_AMOUNT "18"
                // give 100.0, sent as a JSON number rather than a string. A null or non-numeric
                // value in either column throws here and ends the whole loop before this array is
                // uploaded.
                Float pricePerQuantity = Float.parseFloat(salesItemRates[index]) - Float.parseFloat(salesItemTaxAmounts[index]);

                Cursor itemCursor = database.getItemCursor(salesItemProductIds[index]);
                if (itemCursor != null) {
                    while (itemCursor.moveToNext()) {
                        serverItemId = itemCursor.getString(itemCursor.getColumnIndex("SERVER_ITEM_AUTO_ID"));
                        itemTaxId = itemCursor.getString(itemCursor.getColumnIndex("ITEM_TAX_ID"));
                    }
                }

                Cursor taxCursor = database.getTaxById(itemTaxId);
                if (itemCursor != null) {
                    while (taxCursor.moveToNext()) {
                        // Only the server tax id is read on this path. taxValue keeps whatever an
                        // earlier English build or line left, and it is not sent below.
                        serverTaxId = taxCursor.getString(taxCursor.getColumnIndex("SERVER_TAX_AUTO_ID"));
                    }
                }

                String taxId;
                if (String.valueOf(serverTaxId).contains("null")) {
                    taxId = itemTaxId;
                } else {
                    taxId = serverTaxId;
                }

                Cursor unitCursor = database.getUnitServerId(salesItemUnitIds[index]);
                if (unitCursor != null) {
                    while (unitCursor.moveToNext()) {
                        serverUnitId = unitCursor.getString(unitCursor.getColumnIndex("SERVER_UNIT_AUTO_ID"));
                    }
                }

                String itemId;
                if (String.valueOf(serverItemId).contains("null")) {
                    itemId = salesItemProductIds[index];
                } else {
                    itemId = serverItemId;
                }

                String unitId;
                if (String.valueOf(serverUnitId).contains("null")) {
                    unitId = salesItemUnitIds[index];
                } else {
                    unitId = serverUnitId;
                }

                Log.d("salid", salesItemBillNos[index]);

                JSONObject salesItemJson = new JSONObject();
                try {
                    salesItemJson.put("id", salesItemIds[index]);
                    salesItemJson.put("reg_id", regId);
                    salesItemJson.put("sales_id", salesItemBillNos[index]);
                    salesItemJson.put("item_id", itemId);
                    // The same quantity string goes under both quantity and inp_qty.
                    salesItemJson.put("quantity", salesItemQuantities[index]);
                    salesItemJson.put("inp_qty", salesItemQuantities[index]);
                    salesItemJson.put("price", salesItemRates[index]);
                    // A boxed Float goes in as a number. An infinite result, such as one from a
                    // rate of "Infinity", makes put throw, and the catch then appends the object
                    // without this key or any key after it.
                    salesItemJson.put("price_per_quantity", pricePerQuantity);
                    salesItemJson.put("tax_id", taxId);
                    salesItemJson.put("tax_amount", salesItemTaxAmounts[index]);
                    // package_id and mu_id both carry the resolved unit id, so the server receives
                    // one unit under two keys.
                    salesItemJson.put("package_id", unitId);
                    salesItemJson.put("mu_id", unitId);
                    salesItemJson.put("total", salesItemTotals[index]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                salesItemsJson.put(salesItemJson);
                index++;
            }

            Log.d("jsonarray", salesItemsJson.toString());
            Toast.makeText(this, "jsonarray" + salesItemsJson.toString(), Toast.LENGTH_SHORT).show();
            uploadSalesOrderItems();
        }
    }

    /**
     * Turns each row of getUnsyncedCustomers2 into a customer object in customersJson and then
     * queues uploadCustomers. The id sent is the customer's server id when one is known, otherwise
     * the local ID. Only the ENGLISH branch reads GST_NO and sends gstin.
     */
    private void buildCustomersJson() {
        String currentLanguage = prefs.getString("LANGUAGE", "");

        if (currentLanguage.equals("ENGLISH")) {
            Cursor regCursor = database.getRegisterDetailCursor();
            if (regCursor.getCount() > 0) {
                while (regCursor.moveToNext()) {
                    regId = regCursor.getString(regCursor.getColumnIndex("U_ID"));
                    Log.d("uid", regId);
                }
            }

            currentCursor = null;
            currentCursor = database.getUnsyncedCustomers2();
            if (currentCursor == null) {
                return;
            }

            customerIds = new String[currentCursor.getCount()];
            customerNames = new String[currentCursor.getCount()];
            customerAddresses = new String[currentCursor.getCount()];
            customerContacts = new String[currentCursor.getCount()];
            customerOpeningBalances = new String[currentCursor.getCount()];
            customerRemarks = new String[currentCursor.getCount()];
            customerGstNos = new String[currentCursor.getCount()];

            int index = 0;
            while (currentCursor.moveToNext()) {
                customerIds[index] = currentCursor.getString(currentCursor.getColumnIndex("ID"));
                customerNames[index] = currentCursor.getString(currentCursor.getColumnIndex("SHOP_NAME"));
                customerContacts[index] = currentCursor.getString(currentCursor.getColumnIndex("CONTACT"));
                customerOpeningBalances[index] = currentCursor.getString(currentCursor.getColumnIndex("OP_BALANCE"));
                customerAddresses[index] = currentCursor.getString(currentCursor.getColumnIndex("ADDRESS"));
                customerRemarks[index] = currentCursor.getString(currentCursor.getColumnIndex("REMARKS"));
                customerGstNos[index] = currentCursor.getString(currentCursor.getColumnIndex("GST_NO"));

                // Looks the customer up again by its own local ID just to get SERVER_CUSTOMER_ID.
                // If that lookup returns no row, the server id left from the previous customer is
                // used.
                Cursor customerCursor = database.findCustomerByUuid(customerIds[index]);
                if (customerCursor != null) {
                    while (customerCursor.moveToNext()) {
                        serverCustomerId = customerCursor.getString(customerCursor.getColumnIndex("SERVER_CUSTOMER_ID"));
                    }
                }

                String customerId;
                // For example, a server id of "null" sends the local ID such as "12", while "340"
                // sends "340". Because the test is contains, any server id whose text includes
                // null is treated as missing.
                if (String.valueOf(serverCustomerId).contains("null")) {
                    customerId = customerIds[index];
                } else {
                    customerId = serverCustomerId;
                }

                JSONObject customerJson = new JSONObject();
                try {
                    customerJson.put("id", customerId);
                    customerJson.put("reg_id", regId);
                    customerJson.put("name", customerNames[index]);
                    customerJson.put("gstin", customerGstNos[index]);
                    customerJson.put("mobile", customerContacts[index]);
                    customerJson.put("opening_balance", customerOpeningBalances[index]);
                    customerJson.put("address", customerAddresses[index]);
                    customerJson.put("remarks", customerRemarks[index]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                customersJson.put(customerJson);
                index++;
            }

            Log.d("jsonarray", customersJson.toString());
            Toast.makeText(this, "jsonarray" + customersJson.toString(), Toast.LENGTH_SHORT).show();
            uploadCustomers();
        } else if (currentLanguage.equals("ARABIC")) {
            Cursor regCursor = database.getRegisterDetailCursor();
            if (regCursor.getCount() > 0) {
                while (regCursor.moveToNext()) {
                    regId = regCursor.getString(regCursor.getColumnIndex("U_ID"));
                    Log.d("uid", regId);
                }
            }

            currentCursor = null;
            currentCursor = database.getUnsyncedCustomers2();
            if (currentCursor == null) {
                return;
            }

            customerIds = new String[currentCursor.getCount()];
            customerNames = new String[currentCursor.getCount()];
            customerAddresses = new String[currentCursor.getCount()];
            customerContacts = new String[currentCursor.getCount()];
            customerOpeningBalances = new String[currentCursor.getCount()];
            customerRemarks = new String[currentCursor.getCount()];

            int index = 0;
            while (currentCursor.moveToNext()) {
                customerIds[index] = currentCursor.getString(currentCursor.getColumnIndex("ID"));
                customerNames[index] = currentCursor.getString(currentCursor.getColumnIndex("SHOP_NAME"));
                customerContacts[index] = currentCursor.getString(currentCursor.getColumnIndex("CONTACT"));
                customerOpeningBalances[index] = currentCursor.getString(currentCursor.getColumnIndex("OP_BALANCE"));
                customerAddresses[index] = currentCursor.getString(currentCursor.getColumnIndex("ADDRESS"));
                customerRemarks[index] = currentCursor.getString(currentCursor.getColumnIndex("REMARKS"));

                Cursor customerCursor = database.findCustomerByUuid(customerIds[index]);
                if (customerCursor != null) {
                    while (customerCursor.moveToNext()) {
                        serverCustomerId = customerCursor.getString(customerCursor.getColumnIndex("SERVER_CUSTOMER_ID"));
                    }
                }

                String customerId;
                if (String.valueOf(serverCustomerId).contains("null")) {
                    customerId = customerIds[index];
                } else {
                    customerId = serverCustomerId;
                }

                JSONObject customerJson = new JSONObject();
                try {
                    customerJson.put("id", customerId);
                    customerJson.put("reg_id", regId);
                    customerJson.put("name", customerNames[index]);
                    customerJson.put("mobile", customerContacts[index]);
                    customerJson.put("opening_balance", customerOpeningBalances[index]);
                    customerJson.put("address", customerAddresses[index]);
                    customerJson.put("remarks", customerRemarks[index]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                customersJson.put(customerJson);
                index++;
            }

            Log.d("jsonarray", customersJson.toString());
            Toast.makeText(this, "jsonarray" + customersJson.toString(), Toast.LENGTH_SHORT).show();
            uploadCustomers();
        }
    }

    /**
     * Turns each row of getUnsyncedItems into an item object in itemsJson and then queues
     * uploadItems. For each item it looks up the stock quantity and the server ids of the item's
     * tax and unit, falling back to the local ids. The item's own id is always sent as the local
     * ID. The two language branches are identical.
     */
    private void buildItemsJson() {
        String currentLanguage = prefs.getString("LANGUAGE", "");

        if (currentLanguage.equals("ENGLISH")) {
            Cursor regCursor = database.getRegisterDetailCursor();
            if (regCursor.getCount() > 0) {
                while (regCursor.moveToNext()) {
                    regId = regCursor.getString(regCursor.getColumnIndex("U_ID"));
                    Log.d("uid", regId);
                }
            }

            currentCursor = null;
            currentCursor = database.getUnsyncedItems();
            if (currentCursor == null) {
                return;
            }

            itemIds = new String[currentCursor.getCount()];
            itemNames = new String[currentCursor.getCount()];
            itemPurchaseRates = new String[currentCursor.getCount()];
            itemRates = new String[currentCursor.getCount()];
            itemUnitIds = new String[currentCursor.getCount()];
            itemTaxIds = new String[currentCursor.getCount()];
            itemPrintNames = new String[currentCursor.getCount()];
            itemAlternativeNames = new String[currentCursor.getCount()];

            int index = 0;
            while (currentCursor.moveToNext()) {
                itemIds[index] = currentCursor.getString(currentCursor.getColumnIndex("ID"));
                itemNames[index] = currentCursor.getString(currentCursor.getColumnIndex("NAME"));
                itemPurchaseRates[index] = currentCursor.getString(currentCursor.getColumnIndex("ITEM_PURCHASE_RATE"));
                itemRates[index] = currentCursor.getString(currentCursor.getColumnIndex("RATE"));
                itemUnitIds[index] = currentCursor.getString(currentCursor.getColumnIndex("ITEM_UNIT_ID"));
                itemTaxIds[index] = currentCursor.getString(currentCursor.getColumnIndex("ITEM_TAX_ID"));
                itemPrintNames[index] = currentCursor.getString(currentCursor.getColumnIndex("PRINT_NAME"));
                itemAlternativeNames[index] = currentCursor.getString(currentCursor.getColumnIndex("ALTERNATIVE_NAME"));

                // Takes QUANTITY from the last stock row for the item. The stock value is sent as
                // text, just as stored.
                Cursor stockCursor = database.getStockByItemId(itemIds[index]);
                if (stockCursor != null) {
                    while (stockCursor.moveToNext()) {
                        itemStock = stockCursor.getString(stockCursor.getColumnIndex("QUANTITY"));
                    }
                }

                // Resolves the item's tax to its server id. An item whose tax has no row keeps the
                // server tax id found for the previous item.
                Cursor taxCursor = database.getTaxById(itemTaxIds[index]);
                if (taxCursor != null) {
                    while (taxCursor.moveToNext()) {
                        serverTaxId = taxCursor.getString(taxCursor.getColumnIndex("SERVER_TAX_AUTO_ID"));
                    }
                }

                Cursor unitCursor = database.getUnitServerId(itemUnitIds[index]);
                if (unitCursor != null) {
                    while (unitCursor.moveToNext()) {
                        serverUnitId = unitCursor.getString(unitCursor.getColumnIndex("SERVER_UNIT_AUTO_ID"));
                    }
                }

                String taxId;
                if (String.valueOf(serverTaxId).contains("null")) {
                    taxId = itemTaxIds[index];
                } else {
                    taxId = serverTaxId;
                }

                String unitId;
                if (String.valueOf(serverUnitId).contains("null")) {
                    unitId = itemUnitIds[index];
                } else {
                    unitId = serverUnitId;
                }

                JSONObject itemJson = new JSONObject();
                try {
                    itemJson.put("id", itemIds[index]);
                    itemJson.put("reg_id", regId);
                    itemJson.put("name", itemNames[index]);
                    itemJson.put("buying_price", itemPurchaseRates[index]);
                    // RATE is sent twice, as selling_price and as mrp. buying_price comes from
                    // ITEM_PURCHASE_RATE.
                    itemJson.put("selling_price", itemRates[index]);
                    itemJson.put("mrp", itemRates[index]);
                    itemJson.put("stock", itemStock);
                    itemJson.put("mu_id", unitId);
                    itemJson.put("tax_id", taxId);
                    itemJson.put("print_name", itemPrintNames[index]);
                    itemJson.put("other_name", itemAlternativeNames[index]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                itemsJson.put(itemJson);
                index++;
            }

            Log.d("jsonarray", itemsJson.toString());
            Toast.makeText(this, "jsonarray" + itemsJson.toString(), Toast.LENGTH_SHORT).show();
            uploadItems();
        } else if (currentLanguage.equals("ARABIC")) {
            Cursor regCursor = database.getRegisterDetailCursor();
            if (regCursor.getCount() > 0) {
                while (regCursor.moveToNext()) {
                    regId = regCursor.getString(regCursor.getColumnIndex("U_ID"));
                    Log.d("uid", regId);
                }
            }

            currentCursor = null;
            currentCursor = database.getUnsyncedItems();
            if (currentCursor == null) {
                return;
            }

            itemIds = new String[currentCursor.getCount()];
            itemNames = new String[currentCursor.getCount()];
            itemPurchaseRates = new String[currentCursor.getCount()];
            itemRates = new String[currentCursor.getCount()];
            itemUnitIds = new String[currentCursor.getCount()];
            itemTaxIds = new String[currentCursor.getCount()];
            itemPrintNames = new String[currentCursor.getCount()];
            itemAlternativeNames = new String[currentCursor.getCount()];

            int index = 0;
            while (currentCursor.moveToNext()) {
                itemIds[index] = currentCursor.getString(currentCursor.getColumnIndex("ID"));
                itemNames[index] = currentCursor.getString(currentCursor.getColumnIndex("NAME"));
                itemPurchaseRates[index] = currentCursor.getString(currentCursor.getColumnIndex("ITEM_PURCHASE_RATE"));
                itemRates[index] = currentCursor.getString(currentCursor.getColumnIndex("RATE"));
                itemUnitIds[index] = currentCursor.getString(currentCursor.getColumnIndex("ITEM_UNIT_ID"));
                itemTaxIds[index] = currentCursor.getString(currentCursor.getColumnIndex("ITEM_TAX_ID"));
                itemPrintNames[index] = currentCursor.getString(currentCursor.getColumnIndex("PRINT_NAME"));
                itemAlternativeNames[index] = currentCursor.getString(currentCursor.getColumnIndex("ALTERNATIVE_NAME"));

                Cursor stockCursor = database.getStockByItemId(itemIds[index]);
                if (stockCursor != null) {
                    while (stockCursor.moveToNext()) {
                        itemStock = stockCursor.getString(stockCursor.getColumnIndex("QUANTITY"));
                    }
                }

                Cursor taxCursor = database.getTaxById(itemTaxIds[index]);
                if (taxCursor != null) {
                    while (taxCursor.moveToNext()) {
                        serverTaxId = taxCursor.getString(taxCursor.getColumnIndex("SERVER_TAX_AUTO_ID"));
                    }
                }

                Cursor unitCursor = database.getUnitServerId(itemUnitIds[index]);
                if (unitCursor != null) {
                    while (unitCursor.moveToNext()) {
                        serverUnitId = unitCursor.getString(unitCursor.getColumnIndex("SERVER_UNIT_AUTO_ID"));
                    }
                }

                String taxId;
                if (String.valueOf(serverTaxId).contains("null")) {
                    taxId = itemTaxIds[index];
                } else {
                    taxId = serverTaxId;
                }

                String unitId;
                if (String.valueOf(serverUnitId).contains("null")) {
                    unitId = itemUnitIds[index];
                } else {
                    unitId = serverUnitId;
                }

                JSONObject itemJson = new JSONObject();
                try {
                    itemJson.put("id", itemIds[index]);
                    itemJson.put("reg_id", regId);
                    itemJson.put("name", itemNames[index]);
                    itemJson.put("buying_price", itemPurchaseRates[index]);
                    itemJson.put("selling_price", itemRates[index]);
                    itemJson.put("mrp", itemRates[index]);
                    itemJson.put("stock", itemStock);
                    itemJson.put("mu_id", unitId);
                    itemJson.put("tax_id", taxId);
                    itemJson.put("print_name", itemPrintNames[index]);
                    itemJson.put("other_name", itemAlternativeNames[index]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                itemsJson.put(itemJson);
                index++;
            }

            Log.d("jsonarray", itemsJson.toString());
            Toast.makeText(this, "jsonarray" + itemsJson.toString(), Toast.LENGTH_SHORT).show();
            uploadItems();
        }
    }

    /**
     * Builds one stock object per item and date row of getOpeningClosingDates and then queues
     * uploadStock. Unlike the other builders it does not check LANGUAGE and shows no toast. A null
     * cursor skips both building and upload. The item id is resolved to its server id where one is
     * known.
     */
    private void buildStockJson() {
        // Loaded here as in the other builders, since this method can run even when every
        // language-gated builder returned early.
        Cursor regCursor = database.getRegisterDetailCursor();
        if (regCursor.getCount() > 0) {
            while (regCursor.moveToNext()) {
                regId = regCursor.getString(regCursor.getColumnIndex("U_ID"));
                Log.d("uid", regId);
            }
        }

        Cursor stockCursor = database.getOpeningClosingDates();
        if (stockCursor != null) {
            stockDates = new String[stockCursor.getCount()];
            stockItemIds = new String[stockCursor.getCount()];

            int index = 0;
            while (stockCursor.moveToNext()) {
                stockItemIds[index] = stockCursor.getString(stockCursor.getColumnIndex("CO_ITEM_ID"));
                stockDates[index] = stockCursor.getString(stockCursor.getColumnIndex("CO_DATE"));

                // Item id follows the same rule as elsewhere: a missing server id, or one containing
                // "null", falls back to the local CO_ITEM_ID.
                Cursor itemCursor = database.getItemCursor(stockItemIds[index]);
                if (itemCursor != null) {
                    while (itemCursor.moveToNext()) {
                        serverItemId = itemCursor.getString(itemCursor.getColumnIndex("SERVER_ITEM_AUTO_ID"));
                    }
                }

                String itemId;
                if (String.valueOf(serverItemId).contains("null")) {
                    itemId = stockItemIds[index];
                } else {
                    itemId = serverItemId;
                }

                // Indexes 0 to 2 are read below, so this call must return at least three entries.
                // Index 0 goes to issue_qty, index 1 to s_qty and index 2 to op_qty.
                String[] totals = database.getOpeningClosingTotals(stockItemIds[index], stockDates[index]);

                String opening = null;
                String closing = null;

                // Queried with the same local item id and date as the totals.
                Cursor openingClosingCursor = database.getOpeningClosing(stockItemIds[index], stockDates[index]);
                // Only the first row is read. With no row, opening and closing stay null and put
                // leaves both keys out of the object.
                if (openingClosingCursor.getCount() > 0) {
                    openingClosingCursor.moveToNext();
                    opening = openingClosingCursor.getString(openingClosingCursor.getColumnIndex("OPENING"));
                    closing = openingClosingCursor.getString(openingClosingCursor.getColumnIndex("CLOSING"));
                }

                JSONObject stockJsonItem = new JSONObject();
                try {
                    // No id key is sent. The server sees each entry only through reg_id, item_id
                    // and date.
                    stockJsonItem.put("reg_id", regId);
                    stockJsonItem.put("item_id", itemId);
                    stockJsonItem.put("date", stockDates[index]);
                    stockJsonItem.put("s_qty", totals[1]);
                    stockJsonItem.put("op_qty", totals[2]);
                    stockJsonItem.put("issue_qty", totals[0]);
                    stockJsonItem.put("opening_stock", opening);
                    stockJsonItem.put("closing_stock", closing);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                stockJson.put(stockJsonItem);
                index++;
            }

            Log.d("jsonarraynewq", stockJson.toString());
            uploadStock();
        }
    }

    /**
     * Turns each row of getSalesReceipt into a receipt object in receiptsJson and then queues
     * uploadReceipts. No server-id lookup is made: party_id and s_id are the local CUSTOMERID and
     * SALES_ID. The two language branches are identical.
     */
    private void buildReceiptsJson() {
        String currentLanguage = prefs.getString("LANGUAGE", "");

        if (currentLanguage.equals("ENGLISH")) {
            Cursor regCursor = database.getRegisterDetailCursor();
            if (regCursor.getCount() > 0) {
                while (regCursor.moveToNext()) {
                    regId = regCursor.getString(regCursor.getColumnIndex("U_ID"));
                    Log.d("uid", regId);
                }
            }

            currentCursor = null;
            currentCursor = database.getSalesReceipt();
            if (currentCursor == null) {
                return;
            }

            receiptIds = new String[currentCursor.getCount()];
            receiptNos = new String[currentCursor.getCount()];
            receiptRNos = new String[currentCursor.getCount()];
            receiptCustomerNames = new String[currentCursor.getCount()];
            receiptCustomerIds = new String[currentCursor.getCount()];
            receiptAmounts = new String[currentCursor.getCount()];
            receiptOldDues = new String[currentCursor.getCount()];
            receiptSalesIds = new String[currentCursor.getCount()];
            receiptDates = new String[currentCursor.getCount()];

            int index = 0;
            while (currentCursor.moveToNext()) {
                receiptIds[index] = currentCursor.getString(currentCursor.getColumnIndex("SALES_RECEIPT_ID"));
                receiptNos[index] = currentCursor.getString(currentCursor.getColumnIndex("RECEIPT_NO"));
                receiptRNos[index] = currentCursor.getString(currentCursor.getColumnIndex("R_NO"));
                receiptCustomerNames[index] = currentCursor.getString(currentCursor.getColumnIndex("CUSTOMERNAME"));
                receiptCustomerIds[index] = currentCursor.getString(currentCursor.getColumnIndex("CUSTOMERID"));
                // The amount comes from the SALES_AMMOUNT column, spelled that way in the query
                // result, and is sent as amount.
                receiptAmounts[index] = currentCursor.getString(currentCursor.getColumnIndex("SALES_AMMOUNT"));
                receiptOldDues[index] = currentCursor.getString(currentCursor.getColumnIndex("OLD_DUE"));
                receiptSalesIds[index] = currentCursor.getString(currentCursor.getColumnIndex("SALES_ID"));
                receiptDates[index] = currentCursor.getString(currentCursor.getColumnIndex("S_DATE"));

                JSONObject receiptJson = new JSONObject();
                try {
                    receiptJson.put("id", receiptIds[index]);
                    receiptJson.put("reg_id", regId);
                    receiptJson.put("party_id", receiptCustomerIds[index]);
                    receiptJson.put("receipt_no", receiptNos[index]);
                    receiptJson.put("r_no", receiptRNos[index]);
                    receiptJson.put("name", receiptCustomerNames[index]);
                    receiptJson.put("amount", receiptAmounts[index]);
                    receiptJson.put("old_due", receiptOldDues[index]);
                    receiptJson.put("s_id", receiptSalesIds[index]);
                    receiptJson.put("date", receiptDates[index]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                receiptsJson.put(receiptJson);
                index++;
            }

            Log.d("jsonarray", receiptsJson.toString());
            Toast.makeText(this, "jsonarray" + receiptsJson.toString(), Toast.LENGTH_SHORT).show();
            uploadReceipts();
        } else if (currentLanguage.equals("ARABIC")) {
            Cursor regCursor = database.getRegisterDetailCursor();
            if (regCursor.getCount() > 0) {
                while (regCursor.moveToNext()) {
                    regId = regCursor.getString(regCursor.getColumnIndex("U_ID"));
                    Log.d("uid", regId);
                }
            }

            currentCursor = null;
            currentCursor = database.getSalesReceipt();
            if (currentCursor == null) {
                return;
            }

            receiptIds = new String[currentCursor.getCount()];
            receiptNos = new String[currentCursor.getCount()];
            receiptRNos = new String[currentCursor.getCount()];
            receiptCustomerNames = new String[currentCursor.getCount()];
            receiptCustomerIds = new String[currentCursor.getCount()];
            receiptAmounts = new String[currentCursor.getCount()];
            receiptOldDues = new String[currentCursor.getCount()];
            receiptSalesIds = new String[currentCursor.getCount()];
            receiptDates = new String[currentCursor.getCount()];

            int index = 0;
            while (currentCursor.moveToNext()) {
                receiptIds[index] = currentCursor.getString(currentCursor.getColumnIndex("SALES_RECEIPT_ID"));
                receiptNos[index] = currentCursor.getString(currentCursor.getColumnIndex("RECEIPT_NO"));
                receiptRNos[index] = currentCursor.getString(currentCursor.getColumnIndex("R_NO"));
                receiptCustomerNames[index] = currentCursor.getString(currentCursor.getColumnIndex("CUSTOMERNAME"));
                receiptCustomerIds[index] = currentCursor.getString(currentCursor.getColumnIndex("CUSTOMERID"));
                receiptAmounts[index] = currentCursor.getString(currentCursor.getColumnIndex("SALES_AMMOUNT"));
                receiptOldDues[index] = currentCursor.getString(currentCursor.getColumnIndex("OLD_DUE"));
                receiptSalesIds[index] = currentCursor.getString(currentCursor.getColumnIndex("SALES_ID"));
                receiptDates[index] = currentCursor.getString(currentCursor.getColumnIndex("S_DATE"));

                JSONObject receiptJson = new JSONObject();
                try {
                    receiptJson.put("id", receiptIds[index]);
                    receiptJson.put("reg_id", regId);
                    receiptJson.put("party_id", receiptCustomerIds[index]);
                    receiptJson.put("receipt_no", receiptNos[index]);
                    receiptJson.put("r_no", receiptRNos[index]);
                    receiptJson.put("name", receiptCustomerNames[index]);
                    receiptJson.put("amount", receiptAmounts[index]);
                    receiptJson.put("old_due", receiptOldDues[index]);
                    receiptJson.put("s_id", receiptSalesIds[index]);
                    receiptJson.put("date", receiptDates[index]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                receiptsJson.put(receiptJson);
                index++;
            }

            Log.d("jsonarray", receiptsJson.toString());
            Toast.makeText(this, "jsonarray" + receiptsJson.toString(), Toast.LENGTH_SHORT).show();
            uploadReceipts();
        }
    }

    /**
     * Turns each row of getUnsyncedSuppliers into a supplier object in suppliersJson and then
     * queues uploadSuppliers. The supplier's own local ID is sent as id, with no server-id lookup.
     * The two language branches are identical.
     */
    private void buildSuppliersJson() {
        String currentLanguage = prefs.getString("LANGUAGE", "");

        if (currentLanguage.equals("ENGLISH")) {
            Cursor regCursor = database.getRegisterDetailCursor();
            if (regCursor.getCount() > 0) {
                while (regCursor.moveToNext()) {
                    regId = regCursor.getString(regCursor.getColumnIndex("U_ID"));
                    Log.d("uid", regId);
                }
            }

            currentCursor = null;
            currentCursor = database.getUnsyncedSuppliers();
            if (currentCursor == null) {
                return;
            }

            supplierIds = new String[currentCursor.getCount()];
            supplierNames = new String[currentCursor.getCount()];
            supplierAddresses = new String[currentCursor.getCount()];
            supplierContacts = new String[currentCursor.getCount()];
            supplierOpeningBalances = new String[currentCursor.getCount()];
            supplierRemarks = new String[currentCursor.getCount()];

            int index = 0;
            while (currentCursor.moveToNext()) {
                supplierIds[index] = currentCursor.getString(currentCursor.getColumnIndex("ID"));
                supplierNames[index] = currentCursor.getString(currentCursor.getColumnIndex("SUPPLIER_NAME"));
                supplierContacts[index] = currentCursor.getString(currentCursor.getColumnIndex("SUPPLIER_CONTACT"));
                // The opening balance comes from a column named OldBalance, in mixed case unlike
                // the other supplier columns. getColumnIndex must find it under exactly that name.
                supplierOpeningBalances[index] = currentCursor.getString(currentCursor.getColumnIndex("OldBalance"));
                supplierAddresses[index] = currentCursor.getString(currentCursor.getColumnIndex("SUPPLIER_ADDRESS"));
                supplierRemarks[index] = currentCursor.getString(currentCursor.getColumnIndex("SUPPLIER_REMARKS"));

                JSONObject supplierJson = new JSONObject();
                try {
                    supplierJson.put("id", supplierIds[index]);
                    supplierJson.put("reg_id", regId);
                    supplierJson.put("name", supplierNames[index]);
                    supplierJson.put("mobile", supplierContacts[index]);
                    supplierJson.put("opening_balance", supplierOpeningBalances[index]);
                    supplierJson.put("address", supplierAddresses[index]);
                    supplierJson.put("remarks", supplierRemarks[index]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                suppliersJson.put(supplierJson);
                index++;
            }

            Log.d("jsonarray", suppliersJson.toString());
            Toast.makeText(this, "jsonarray" + suppliersJson.toString(), Toast.LENGTH_SHORT).show();
            uploadSuppliers();
        } else if (currentLanguage.equals("ARABIC")) {
            Cursor regCursor = database.getRegisterDetailCursor();
            if (regCursor.getCount() > 0) {
                while (regCursor.moveToNext()) {
                    regId = regCursor.getString(regCursor.getColumnIndex("U_ID"));
                    Log.d("uid", regId);
                }
            }

            currentCursor = null;
            currentCursor = database.getUnsyncedSuppliers();
            if (currentCursor == null) {
                return;
            }

            supplierIds = new String[currentCursor.getCount()];
            supplierNames = new String[currentCursor.getCount()];
            supplierAddresses = new String[currentCursor.getCount()];
            supplierContacts = new String[currentCursor.getCount()];
            supplierOpeningBalances = new String[currentCursor.getCount()];
            supplierRemarks = new String[currentCursor.getCount()];

            int index = 0;
            while (currentCursor.moveToNext()) {
                supplierIds[index] = currentCursor.getString(currentCursor.getColumnIndex("ID"));
                supplierNames[index] = currentCursor.getString(currentCursor.getColumnIndex("SUPPLIER_NAME"));
                supplierContacts[index] = currentCursor.getString(currentCursor.getColumnIndex("SUPPLIER_CONTACT"));
                supplierOpeningBalances[index] = currentCursor.getString(currentCursor.getColumnIndex("OldBalance"));
                supplierAddresses[index] = currentCursor.getString(currentCursor.getColumnIndex("SUPPLIER_ADDRESS"));
                supplierRemarks[index] = currentCursor.getString(currentCursor.getColumnIndex("SUPPLIER_REMARKS"));

                JSONObject supplierJson = new JSONObject();
                try {
                    supplierJson.put("id", supplierIds[index]);
                    supplierJson.put("reg_id", regId);
                    supplierJson.put("name", supplierNames[index]);
                    supplierJson.put("mobile", supplierContacts[index]);
                    supplierJson.put("opening_balance", supplierOpeningBalances[index]);
                    supplierJson.put("address", supplierAddresses[index]);
                    supplierJson.put("remarks", supplierRemarks[index]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                suppliersJson.put(supplierJson);
                index++;
            }

            Log.d("jsonarray", suppliersJson.toString());
            Toast.makeText(this, "jsonarray" + suppliersJson.toString(), Toast.LENGTH_SHORT).show();
            uploadSuppliers();
        }
    }

    /**
     * Turns each row of getUnsyncedTaxes into a tax object in taxesJson and then queues
     * uploadTaxes. The id sent is the tax's server id when one is known, otherwise the local
     * TAX_ID. The two language branches are identical.
     */
    private void buildTaxesJson() {
        String currentLanguage = prefs.getString("LANGUAGE", "");

        if (currentLanguage.equals("ENGLISH")) {
            Cursor regCursor = database.getRegisterDetailCursor();
            if (regCursor.getCount() > 0) {
                while (regCursor.moveToNext()) {
                    regId = regCursor.getString(regCursor.getColumnIndex("U_ID"));
                    Log.d("uid", regId);
                }
            }

            currentCursor = null;
            currentCursor = database.getUnsyncedTaxes();
            if (currentCursor == null) {
                return;
            }

            taxIds = new String[currentCursor.getCount()];
            taxValues = new String[currentCursor.getCount()];

            int index = 0;
            while (currentCursor.moveToNext()) {
                taxIds[index] = currentCursor.getString(currentCursor.getColumnIndex("TAX_ID"));
                taxValues[index] = currentCursor.getString(currentCursor.getColumnIndex("TAX_VALUE"));

                // Looks the same tax up again by TAX_ID to get SERVER_TAX_AUTO_ID. If that returns
                // no row, the server tax id left by the previous tax or builder is used.
                Cursor taxCursor = database.getTaxById(taxIds[index]);
                if (taxCursor != null) {
                    while (taxCursor.moveToNext()) {
                        serverTaxId = taxCursor.getString(taxCursor.getColumnIndex("SERVER_TAX_AUTO_ID"));
                    }
                }

                String taxId;
                // A missing server id, or one containing "null", falls back to the local TAX_ID.
                if (String.valueOf(serverTaxId).contains("null")) {
                    taxId = taxIds[index];
                } else {
                    taxId = serverTaxId;
                }

                JSONObject taxJson = new JSONObject();
                try {
                    taxJson.put("id", taxId);
                    taxJson.put("reg_id", regId);
                    // Only the value is sent besides the ids, as the text read from TAX_VALUE.
                    taxJson.put("tax", taxValues[index]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                taxesJson.put(taxJson);
                index++;
            }

            Log.d("jsonarray", taxesJson.toString());
            Toast.makeText(this, "jsonarray" + taxesJson.toString(), Toast.LENGTH_SHORT).show();
            uploadTaxes();
        } else if (currentLanguage.equals("ARABIC")) {
            Cursor regCursor = database.getRegisterDetailCursor();
            if (regCursor.getCount() > 0) {
                while (regCursor.moveToNext()) {
                    regId = regCursor.getString(regCursor.getColumnIndex("U_ID"));
                    Log.d("uid", regId);
                }
            }

            currentCursor = null;
            currentCursor = database.getUnsyncedTaxes();
            if (currentCursor == null) {
                return;
            }

            taxIds = new String[currentCursor.getCount()];
            taxValues = new String[currentCursor.getCount()];

            int index = 0;
            while (currentCursor.moveToNext()) {
                taxIds[index] = currentCursor.getString(currentCursor.getColumnIndex("TAX_ID"));
                taxValues[index] = currentCursor.getString(currentCursor.getColumnIndex("TAX_VALUE"));

                Cursor taxCursor = database.getTaxById(taxIds[index]);
                if (taxCursor != null) {
                    while (taxCursor.moveToNext()) {
                        serverTaxId = taxCursor.getString(taxCursor.getColumnIndex("SERVER_TAX_AUTO_ID"));
                    }
                }

                String taxId;
                if (String.valueOf(serverTaxId).contains("null")) {
                    taxId = taxIds[index];
                } else {
                    taxId = serverTaxId;
                }

                JSONObject taxJson = new JSONObject();
                try {
                    taxJson.put("id", taxId);
                    taxJson.put("reg_id", regId);
                    taxJson.put("tax", taxValues[index]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                taxesJson.put(taxJson);
                index++;
            }

            Log.d("jsonarray", taxesJson.toString());
            Toast.makeText(this, "jsonarray" + taxesJson.toString(), Toast.LENGTH_SHORT).show();
            uploadTaxes();
        }
    }

    /**
     * Turns each row of getUnsyncedUnits into a unit object in unitsJson and then queues
     * uploadMeasuringUnits. The id sent is the unit's server id when one is known, otherwise the
     * local UNIT_ID. The two language branches are identical.
     */
    private void buildUnitsJson() {
        String currentLanguage = prefs.getString("LANGUAGE", "");

        if (currentLanguage.equals("ENGLISH")) {
            Cursor regCursor = database.getRegisterDetailCursor();
            if (regCursor.getCount() > 0) {
                while (regCursor.moveToNext()) {
                    regId = regCursor.getString(regCursor.getColumnIndex("U_ID"));
                    Log.d("uid", regId);
                }
            }

            currentCursor = null;
            currentCursor = database.getUnsyncedUnits();
            if (currentCursor == null) {
                return;
            }

            unitIds = new String[currentCursor.getCount()];
            unitNames = new String[currentCursor.getCount()];

            int index = 0;
            while (currentCursor.moveToNext()) {
                unitIds[index] = currentCursor.getString(currentCursor.getColumnIndex("UNIT_ID"));
                unitNames[index] = currentCursor.getString(currentCursor.getColumnIndex("UNIT_NAME"));

                // Looks the unit up again by UNIT_ID to read SERVER_UNIT_AUTO_ID. With no row, the
                // server unit id from the previous unit or builder is used.
                Cursor unitCursor = database.getUnitServerId(unitIds[index]);
                if (unitCursor != null) {
                    while (unitCursor.moveToNext()) {
                        serverUnitId = unitCursor.getString(unitCursor.getColumnIndex("SERVER_UNIT_AUTO_ID"));
                    }
                }

                String unitId;
                // A missing server id, or one containing "null", falls back to the local UNIT_ID.
                if (String.valueOf(serverUnitId).contains("null")) {
                    unitId = unitIds[index];
                } else {
                    unitId = serverUnitId;
                }

                JSONObject unitJson = new JSONObject();
                try {
                    unitJson.put("id", unitId);
                    unitJson.put("reg_id", regId);
                    unitJson.put("name", unitNames[index]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                unitsJson.put(unitJson);
                index++;
            }

            Log.d("jsonarray", unitsJson.toString());
            Toast.makeText(this, "jsonarray" + unitsJson.toString(), Toast.LENGTH_SHORT).show();
            uploadMeasuringUnits();
        } else if (currentLanguage.equals("ARABIC")) {
            Cursor regCursor = database.getRegisterDetailCursor();
            if (regCursor.getCount() > 0) {
                while (regCursor.moveToNext()) {
                    regId = regCursor.getString(regCursor.getColumnIndex("U_ID"));
                    Log.d("uid", regId);
                }
            }

            currentCursor = null;
            currentCursor = database.getUnsyncedUnits();
            if (currentCursor == null) {
                return;
            }

            unitIds = new String[currentCursor.getCount()];
            unitNames = new String[currentCursor.getCount()];

            int index = 0;
            while (currentCursor.moveToNext()) {
                unitIds[index] = currentCursor.getString(currentCursor.getColumnIndex("UNIT_ID"));
                unitNames[index] = currentCursor.getString(currentCursor.getColumnIndex("UNIT_NAME"));

                Cursor unitCursor = database.getUnitServerId(unitIds[index]);
                if (unitCursor != null) {
                    while (unitCursor.moveToNext()) {
                        serverUnitId = unitCursor.getString(unitCursor.getColumnIndex("SERVER_UNIT_AUTO_ID"));
                    }
                }

                String unitId;
                if (String.valueOf(serverUnitId).contains("null")) {
                    unitId = unitIds[index];
                } else {
                    unitId = serverUnitId;
                }

                JSONObject unitJson = new JSONObject();
                try {
                    unitJson.put("id", unitId);
                    unitJson.put("reg_id", regId);
                    unitJson.put("name", unitNames[index]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                unitsJson.put(unitJson);
                index++;
            }

            Log.d("jsonarray", unitsJson.toString());
            Toast.makeText(this, "jsonarray" + unitsJson.toString(), Toast.LENGTH_SHORT).show();
            uploadMeasuringUnits();
        }
    }

    /**
     * Posts salesOrdersJson to SalesOrder/new after buildSalesOrdersJson. On a success reply it
     * calls markBillDetailsSynced, shows the current time as the sync time and stores it under
     * SYNC_TIME. It is the only upload that touches the sync time, so the shown time reflects the
     * last successful sales-order reply, not the other batches.
     */
    private void uploadSalesOrders() {
        Cursor urlCursor = database.getRegisteredUsers();
        try {
            if (urlCursor.getCount() > 0) {
                while (urlCursor.moveToNext()) {
                    baseUrl = urlCursor.getString(urlCursor.getColumnIndex("URL"));
                    Log.d("strregid", baseUrl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringRequest salesOrderReq = new StringRequest(1,
                baseUrl + "/api/Andgeneric/SalesOrder/new",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response", response);

                        if (response.contains("success")) {
                            database.markBillDetailsSynced();
                            es.dmoral.toasty.Toasty.success(getApplicationContext(), "successfully uploaded", Toast.LENGTH_SHORT).show();
                            // Uses getCurrentTime, so only the time of day is shown and stored,
                            // for example 02:05:09 PM, with no date.
                            syncTimeText.setText(getCurrentTime());

                            prefsEditor = prefs.edit();
                            // Stores the text just put on screen, so the saved value and the
                            // display always match. onCreate reads this key on the next start.
                            prefsEditor.putString("SYNC_TIME", syncTimeText.getText().toString());
                            prefsEditor.apply();
                            // apply queues the write, and commit then writes the same editor's
                            // contents synchronously on the main thread.
                            prefsEditor.commit();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The only upload whose error is logged. Nothing is marked and the shown
                        // sync time stays as it was.
                        Log.d("error", error.toString());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                String jsonString = salesOrdersJson.toString();
                params.put("data", jsonString);
                Log.d("json", String.valueOf(params));
                return params;
            }
        };

        requestQueue.add(salesOrderReq);
    }

    /**
     * Posts itemsJson to Item/new after buildItemsJson. On a success reply it calls
     * markItemsSynced. It is queued only on presses where the click handler's unit check let
     * buildItemsJson run.
     */
    private void uploadItems() {
        Cursor urlCursor = database.getRegisteredUsers();
        try {
            if (urlCursor.getCount() > 0) {
                while (urlCursor.moveToNext()) {
                    baseUrl = urlCursor.getString(urlCursor.getColumnIndex("URL"));
                    Log.d("strregid", baseUrl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringRequest itemReq = new StringRequest(1,
                baseUrl + "/api/Andgeneric/Item/new",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("item", response);

                        if (response.contains("success")) {
                            // Items are marked here no matter whether the taxes and units they
                            // point to were accepted, since each batch's reply is handled on its
                            // own.
                            database.markItemsSynced();
                            es.dmoral.toasty.Toasty.success(getApplicationContext(), "successfully uploaded", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // failures are ignored
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                String jsonString = itemsJson.toString();
                params.put("data", jsonString);
                Log.d("json", String.valueOf(params));
                return params;
            }
        };

        requestQueue.add(itemReq);
    }

    /**
     * Posts stockJson to Stock/new_stock after buildStockJson. A success reply only shows a toast.
     * No stock rows are marked synced here, so what the next press sends depends only on what
     * getOpeningClosingDates returns then.
     */
    private void uploadStock() {
        Cursor urlCursor = database.getRegisteredUsers();
        try {
            if (urlCursor.getCount() > 0) {
                while (urlCursor.moveToNext()) {
                    baseUrl = urlCursor.getString(urlCursor.getColumnIndex("URL"));
                    Log.d("strregid", baseUrl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringRequest stockReq = new StringRequest(1,
                baseUrl + "/api/Andgeneric/Stock/new_stock",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("supplrrr", response);

                        // Nothing besides the toast depends on this check, and failures are
                        // dropped, so a stock upload's outcome changes no local state.
                        if (response.contains("success")) {
                            es.dmoral.toasty.Toasty.success(getApplicationContext(), "successfully uploaded", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // failures are ignored
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                String jsonString = stockJson.toString();
                params.put("data", jsonString);
                Log.d("json", String.valueOf(params));
                return params;
            }
        };

        requestQueue.add(stockReq);
    }

    /**
     * Sets up the layout, opens the database, gets preferences, creates the request queue,
     * restores the last sync time and wires both buttons. The database and queue exist before any
     * click can reach a builder.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_sqllite_db_to_api);

        database = new DatabaseManager(this);
        // Must run before any builder or upload, since all of them query through this instance.
        database.open();

        // Preferences come from the app's encrypted helper. The same object is used for LANGUAGE,
        // which the builders read, and for SYNC_TIME.
        prefs = EncryptedPreferencesKt.createEncryptedPreferences(this);
        prefsEditor = prefs.edit();
        // Applying an editor with no changes stores nothing new. The editor is replaced before its
        // only real write, in the sales-order callback.
        prefsEditor.apply();

        syncTimeText = findViewById(R.id.txt_time);
        // One queue for the activity, built with this activity as context, shared by all upload
        // methods.
        requestQueue = Volley.newRequestQueue(this);

        syncButton = findViewById(R.id.btnSynData);
        exportButton = findViewById(R.id.btex);

        String storedSyncTime = prefs.getString("SYNC_TIME", "");
        Log.d("nnnnnnnn", storedSyncTime);

        // A stored time is shown as saved, for example 02:05:09 PM. When none has been stored, the
        // default is empty and the label is cleared.
        if (storedSyncTime.length() > 0) {
            syncTimeText.setText(storedSyncTime);
        } else {
            syncTimeText.setText("");
        }

        exportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No implementation
            }
        });

        // Each press runs every builder in a fixed order on the main thread. Each one queries the
        // database, builds its array and queues its request before the next starts. Replies arrive
        // later and in no fixed order.
        syncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taxes and units are queued first, then customers and suppliers, then items,
                // purchases, sales and receipts, and stock last. Volley's network threads may
                // finish these requests in a different order.
                buildTaxesJson();

                buildUnitsJson();

                buildCustomersJson();

                buildSuppliersJson();

                // Items are built only when getUnsyncedUnits2 returns at least one row. A null
                // cursor, or any exception here or inside buildItemsJson, is printed, and the
                // builders after this block still run.
                try {
                    Cursor unitCursor = database.getUnsyncedUnits2();
                    if (unitCursor.getCount() > 0) {
                        Log.d("xxxxx", "bb");
                        buildItemsJson();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // An exception thrown by any builder outside the try above ends the handler at
                // that point. The builders after it do not run on that press, though requests
                // already queued still go out.
                buildPurchaseItemsJson();

                buildPurchasesJson();

                // The order upload is queued before its lines. Sales lines refer to orders through
                // sales_id, the bill number sent here as each order's id.
                buildSalesOrdersJson();

                buildSalesItemsJson();

                buildReceiptsJson();

                // Runs last and without the language check, so stock is uploaded even when
                // LANGUAGE matches neither value and every other builder returned early.
                buildStockJson();
            }
        });
    }
}
