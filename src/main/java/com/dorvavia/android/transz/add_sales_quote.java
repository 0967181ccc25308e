/*
 * Builds a sales quote one line at a time and uploads pending quotes to a server. The user picks
 * an item from an autocomplete list of local item names. That selection loads the item's rate,
 * unit, tax and stock into `itemDetails` and the views, and the quantity and rate watchers then
 * compute `totalText` and `taxText`. Submit validates the inputs and inserts a quote line under
 * `DatabaseManager.billNo`, then redraws the list from the database. Finish updates the quote
 * totals and posts pending quotes and pending quote items as JSON through Volley. Back and home
 * open a dialog that deletes the bill. An item must be picked before quantity or rate is typed,
 * because the watchers read `itemDetails`.
 */
package com.dorvavia.android.transz;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import app.db.DatabaseManager;
import app.sync.AppConstants;
import me.drakeet.support.toast.ToastCompat;
import es.dmoral.toasty.Toasty;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint is silenced for `getColumnIndex` results passed straight into `getString` throughout the
 * class, so a misspelled column name is only seen at runtime.
 */
@SuppressLint("Range")
public class add_sales_quote extends AppCompatActivity implements View.OnClickListener {

    TextView unitView, unitIdView,packView,unitQtyView,stockView, packQtyView, taxView, totalView, vatAmountView, totalAmountView;
    EditText qtyInput, rateInput;
    /**
     * `totalText` and `taxText` carry the line total and the tax amount from the watchers and
     * `calculateTotals` into `saveQuoteItem`. `openStock` starts at "0" until `loadStock`
     * overwrites it.
     */
    String totalText, taxText, itemUnit, itemUnitId, itemName, unitIds, availableQty, openStock = "0";
    String[] billNames, billPrices, billQuantities, billTotals,billIds,itemChoices, billExtras;
    Button submitButton, finishButton;
    RequestQueue requestQueue;
    /**
     * These arrays are filled in step with the cursor rows in `syncQuotes` and `syncQuoteItems`,
     * so index i always refers to the same row across all of them.
     */
    String[] quoteAutoIds, quoteDates, customerIds, taxes, netTotals, taxableAmounts, quoteIds, itemAutoIds, itemIds;
    /**
     * The server id fields hold whatever the last lookup row gave. When a lookup returns no rows,
     * the value from the previous quote line or the previous call remains.
     */
    String taxIds, serverCustomerId, serverTaxId, itemId, itemTaxId, shopName,baseUrl,serverUnitId,serverItemId,customerShopChecked;
    String[] itemQuantities,itemPrices,itemTaxAmounts,itemExtras,itemTotals,billNos;
    ArrayList<HashMap<String, String>> billItems;
    String taxValue;
    String userId;
    ListView billList;
    ListAdapter billAdapter;
    DatabaseManager db;
    double itemRate, itemTotal, taxAmount;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    String shopNameKey = "SHOP_NAME";
    AutoCompleteTextView itemInput;
    TextView shopView;

    /**
     * Holds the result of `getStockByItemName` for the picked item. Index 1 fills the rate box,
     * index 2 is stored as the item value of each quote line, and index 3 is parsed as the tax
     * percentage. It stays null until the first selection.
     */
    String[] itemDetails;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_sales_quote);

        // The database must be open before `loadItemChoices` and the listeners below query it.
        db = new DatabaseManager(this);
        db.open();

        requestQueue = Volley.newRequestQueue(this);

        totalAmountView = (TextView) findViewById(R.id.total_amount);
        vatAmountView = (TextView) findViewById(R.id.vat_amount);
        billList = (ListView) findViewById(R.id.list_e);
        billItems = new ArrayList<HashMap<String, String>>();

        // Preferences come from an encrypted store. The keys read later are LANGUAGE, the
        // tax-inclusive flag and SYNC_TIME.
        prefs = app.util.EncryptedPreferencesKt.createEncryptedPreferences(this);
        prefsEditor = prefs.edit();
        prefsEditor.apply();
        unitView = (TextView) findViewById(R.id.tvUnit);
        unitIdView = (TextView) findViewById(R.id.tvUnitId);
        packView = (TextView) findViewById(R.id.tvPack);
        stockView = (TextView) findViewById(R.id.tvStockQty);
        packQtyView = (TextView) findViewById(R.id.tvPackQty);
        unitQtyView = (TextView) findViewById(R.id.tvUnitQty);
        taxView = (TextView) findViewById(R.id.tvTax);

        // The launching intent must carry extras, since `getString` is called on them directly.
        // The shop name is read under the SHOP_NAME key.
        Bundle extra = getIntent().getExtras();
        String shopNamee = extra.getString(shopNameKey);
        shopView = (TextView) findViewById(R.id.text_Shop);
        shopView.setText(shopNamee);

        totalView = (TextView) findViewById(R.id.tv_total);
        submitButton = (Button) findViewById(R.id.submit);
        finishButton = (Button) findViewById(R.id.finish);

        submitButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);

        qtyInput = (EditText) findViewById(R.id.qty);
        rateInput = (EditText) findViewById(R.id.edit_rate);
        itemInput = (AutoCompleteTextView) findViewById(R.id.items);

        // This runs before the text watcher is attached because the watcher wraps `itemChoices` in
        // `Arrays.asList`, which fails on a null array.
        loadItemChoices();
        // On a list pick, the stock row is fetched by the typed name and its rate is written into
        // the rate box. Focus and the soft keyboard then move to quantity, and `loadSelectedItem`
        // fills unit, tax and stock. Writing the rate fires the rate watcher, which returns early
        // while quantity is still empty.
        itemInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemDetails = db.getStockByItemName(itemInput.getText().toString());
                rateInput.setText(itemDetails[1]);
                qtyInput.setFocusable(true);
                qtyInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(qtyInput, InputMethodManager.SHOW_IMPLICIT);
                loadSelectedItem();
            }
        });

        itemInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Flag text that is not one of the known item names
                if (itemInput.getText().toString().isEmpty() || Arrays.asList(itemChoices).contains(itemInput.getText().toString())) {
                    itemInput.setError(null);
                } else {
                    itemInput.setError("invalid");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        qtyInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both a hardware Enter key and the keyboard's Done action submit the line.
                // Returning false lets the editor's default handling continue.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                        || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    submitButton.performClick();
                }
                return false;
            }
        });

        qtyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any item text shorter than two characters disables submit. This includes the
                // empty text `saveQuoteItem` writes when it clears the form, so clearing the
                // quantity afterwards never reaches `calculateTotals`.
                if (itemInput.getText().toString().length() < 2) {
                    itemInput.setError("Select item from list");
                    submitButton.setEnabled(false);
                } else {
                    // Totals are recomputed only when both boxes hold text. `calculateTotals`
                    // parses quantity as an integer, so a value like "1.5" throws there.
                    if (!qtyInput.getText().toString().equals("") && !rateInput.getText().toString().equals("")) {
                        calculateTotals(rateInput.getText().toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        rateInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (itemInput.getText().toString().length() < 2) {
                    itemInput.setError(getString(R.string.Selectitemfromlist__E));
                    submitButton.setEnabled(false);
                }  else {
                        if (qtyInput.getText().toString().equals("")) {
                            Log.d(getString(R.string.DDD_E), getString(R.string.DDD_E));
                        } else {
                            // Quantity is parsed as a float here, unlike the integer parse in
                            // `calculateTotals`. Non-numeric text throws.
                            float qty = Float.parseFloat(qtyInput.getText().toString());

                        submitButton.setEnabled(true);
                        submitButton.setVisibility(View.VISIBLE);

                            // A rate of exactly "0" is flagged, but "0.0" passes this text
                            // comparison and is treated as a number.
                            if(rateInput.getText().toString().isEmpty() || rateInput.getText().toString().equals("0"))
                            {
                                rateInput.setError(getString(R.string.EnterRate_E));
                            }
                            else {
                                // This path adds tax on top of the price: the tax is the
                                // percentage of the total. For example, rate 10 and quantity 3
                                // give 30.00, and at 5 percent the tax is 1.5, formatted as
                                // "1.50". Whichever of this watcher or `calculateTotals` ran last
                                // decides the `taxText` that is saved.
                                itemRate = Double.parseDouble(rateInput.getText().toString());
                                itemTotal = itemRate * qty;
                                totalText = String.format(getString(R.string.float2), itemTotal);
                                totalView.setText(totalText);

                                taxText = itemDetails[3];
                                taxAmount = (Double.parseDouble(taxText) * itemTotal / 100);
                                // With the "#.00" pattern, two decimals are always shown, and
                                // values below 1 print without a leading zero (0.5 becomes ".50").
                                // CEILING rounds any extra fraction up, so 1.501 becomes "1.51".
                                DecimalFormat decimalFormat = new DecimalFormat("#.00");
                                decimalFormat.setRoundingMode(RoundingMode.CEILING);

                                taxText = String.valueOf(decimalFormat.format(taxAmount));
                            }

                        }
                    }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    /**
     * The dialog's texts are set only for ENGLISH or ARABIC. Any other LANGUAGE value keeps the
     * layout's own texts. Yes deletes the current bill's lines and closes the screen, and No just
     * dismisses.
     */
    private void showCancelDialog() {
        View cancelView = LayoutInflater.from(this).inflate(R.layout.cancel_bill, null);

        TextView textViewHeading = (TextView) cancelView.findViewById(R.id.txtHeading);
        Button yesBt = (Button) cancelView.findViewById(R.id.BtYes);
        Button noBt = (Button) cancelView.findViewById(R.id.btNo);

        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
            textViewHeading.setText(R.string.DoYouWantToCancelBill_E);
            yesBt.setText(R.string.YesE);
            noBt.setText(R.string.NoE);
        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
            textViewHeading.setText(R.string.DoYouWantToCancelBill_A);
            yesBt.setText(R.string.YesA);
            noBt.setText(R.string.NoA);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // The dialog is created before the builder gets its view, so the view reaches the dialog
        // only through `dialog.setView` below.
        final AlertDialog dialog = builder.create();

        builder.setView(cancelView);
        dialog.setView(cancelView);

        yesBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lines are looked up by `AppConstants.quoteBillNumber`. Inside
                // `deleteQuoteBillItems`, the quote header is deleted by `DatabaseManager.billNo`.
                deleteQuoteBillItems(AppConstants.quoteBillNumber);
                Toasty.success(add_sales_quote.this, "successfully deleted", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                finish();
            }
        });

        noBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Formats the present time on a 12-hour clock with an AM/PM marker, for example "03:07:09 PM",
     * with no date. This is the value stored as SYNC_TIME.
     */
    private String currentTime() {
        Date dNow = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss a");

        return sdf.format(dNow);
    }

    /**
     * Runs only when LANGUAGE is ENGLISH. It reads the user id from the last register row and
     * walks every pending quote item. For each item it resolves the server ids of the item, its
     * tax and its unit, then sends all items as one JSON array string.
     */
    private void syncQuoteItems() {
        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
            Cursor registerCursor = db.getRegisterDetailCursor();

            if (registerCursor != null && registerCursor.getCount() > 0) {
                while (registerCursor.moveToNext()) {
                    userId = registerCursor.getString(registerCursor.getColumnIndex("U_ID"));
                    Log.d("uid", userId);
                }
            }
            Cursor cursor = db.getPendingQuoteItems();
            JSONArray jsonArray = new JSONArray();
            // Only a null cursor stops the upload. An empty cursor still sends "[]".
            if (cursor != null) {
                itemAutoIds = new String[cursor.getCount()];
                quoteIds = new String[cursor.getCount()];
                itemIds = new String[cursor.getCount()];
                itemQuantities = new String[cursor.getCount()];
                itemPrices = new String[cursor.getCount()];
                itemTaxAmounts = new String[cursor.getCount()];
                itemExtras = new String[cursor.getCount()];
                itemTotals = new String[cursor.getCount()];

                int i = 0;
                while (cursor.moveToNext()) {
                    itemAutoIds[i] = cursor.getString(cursor.getColumnIndex("SALES_QUOTE_ITEM_AUTO_ID"));
                    quoteIds[i] = cursor.getString(cursor.getColumnIndex("SQ_ID"));
                    itemIds[i] = cursor.getString(cursor.getColumnIndex("SALES_QUOTE_ITEM_ITEM_ID"));
                    itemQuantities[i] = cursor.getString(cursor.getColumnIndex("SALES_QUOTE_ITEM_QUANTITY"));
                    itemPrices[i] = cursor.getString(cursor.getColumnIndex("SALES_QUOTE_ITEM_PRICE"));
                    itemTaxAmounts[i] = cursor.getString(cursor.getColumnIndex("SALES_QUOTE_ITEM_TAX_AMOUNT"));
                    itemTotals[i] = cursor.getString(cursor.getColumnIndex("SALES_QUOTE_ITEM_TOTAL"));


                    // The item lookup yields the item's server id plus the local tax and unit ids,
                    // which the tax and unit lookups below depend on.
                    Cursor itemCursor = db.getItemCursor(itemIds[i]);
                    if (itemCursor != null) {
                        while (itemCursor.moveToNext()) {
                            serverItemId = itemCursor.getString(itemCursor.getColumnIndex("SERVER_ITEM_AUTO_ID"));
                            taxIds = itemCursor.getString(itemCursor.getColumnIndex("ITEM_TAX_ID"));
                            unitIds = itemCursor.getString(itemCursor.getColumnIndex("ITEM_UNIT_ID"));
                        }
                    }

                    Cursor taxCursor = db.getTaxById(taxIds);
                    if (itemCursor != null) {
                        while (taxCursor.moveToNext()) {
                            serverTaxId = taxCursor.getString(taxCursor.getColumnIndex("SERVER_TAX_AUTO_ID"));
                            taxValue = taxCursor.getString(taxCursor.getColumnIndex("TAX_VALUE"));
                        }
                    }
                    // Both parses throw if the price or the tax value is null or not numeric,
                    // which ends the whole upload at this row.
                    Double itemPrice = Double.parseDouble(itemPrices[i]);
                    Double taxAmounts = Double.parseDouble(taxValue);

                    // Fall back to the local id when the item has no server id yet
                    String resolvedTaxId = String.valueOf(serverTaxId).contains("null") ? taxIds : serverTaxId;


                    Log.d("totaltotal", itemTotals[i]);


                    Cursor unitCursor = db.getUnitServerId(unitIds);
                    if (unitCursor != null) {
                        while (unitCursor.moveToNext()) {
                            serverUnitId = unitCursor.getString(unitCursor.getColumnIndex("SERVER_UNIT_AUTO_ID"));
                        }
                    }
                    // As with the tax id, a missing server id (or one whose text contains "null")
                    // falls back to the local id.
                    String resolvedItemId = String.valueOf(serverItemId).contains("null") ? itemIds[i] : serverItemId;

                    // The unit id follows the same fallback: a null or "null"-containing server
                    // unit id sends the local unit id instead.
                    String resolvedUnitId = String.valueOf(serverUnitId).contains("null") ? unitIds : serverUnitId;

                    JSONObject obj = new JSONObject();

                    // If any put throws, the remaining keys are skipped, but the partial object is
                    // still added to the array below.
                    try {
                        obj.put("id", itemAutoIds[i]);
                        obj.put("reg_id", userId);
                        obj.put("sales_quote_id", quoteIds[i]);
                        obj.put("item_id", resolvedItemId);
                        obj.put("inp_qty", itemQuantities[i]);
                        obj.put("price_per_quantity", itemPrices[i]);
                        obj.put("tax_id", resolvedTaxId);
                        obj.put("tax_amount", itemTaxAmounts[i]);
                        obj.put("tax", (taxValue));
                        obj.put("mu_id", resolvedUnitId);
                        obj.put("total", itemTotals[i]);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    jsonArray.put(obj);
                    i++;
                }
                Log.d("jsonarray", jsonArray.toString());
                // The full JSON is also shown in a short toast before it is posted.
                Toast.makeText(this, "jsonarray" + jsonArray.toString(), Toast.LENGTH_SHORT).show();
                sendQuoteItems(jsonArray.toString());

            }
        }
    }

    /**
     * Runs regardless of LANGUAGE and sends only when at least one pending quote exists. Each
     * quote row becomes one JSON object, and the array goes to `sendQuotes`.
     */
    private void syncQuotes() {
        Cursor registerCursor = db.getRegisterDetailCursor();

        if (registerCursor != null && registerCursor.getCount() > 0) {
            while (registerCursor.moveToNext()) {
                userId = registerCursor.getString(registerCursor.getColumnIndex("U_ID"));
                Log.d("uid", userId);
            }
        }
        Cursor cursor = db.getPendingSalesQuotes();
        JSONArray jsonArray = new JSONArray();
        if (cursor != null && cursor.getCount() > 0) {
            customerIds = new String[cursor.getCount()];
            quoteAutoIds = new String[cursor.getCount()];
            quoteDates = new String[cursor.getCount()];
            billNos = new String[cursor.getCount()];
            taxes = new String[cursor.getCount()];
            netTotals = new String[cursor.getCount()];
            taxableAmounts = new String[cursor.getCount()];
            String[] Extras = new String[cursor.getCount()];
            String[] DeliveryDates = new String[cursor.getCount()];


            int i = 0;
            while (cursor.moveToNext()) {
                customerIds[i] = cursor.getString(cursor.getColumnIndex("SALES_QUOTE_CUSTOMER_ID"));
                quoteAutoIds[i] = cursor.getString(cursor.getColumnIndex("SALES_QUOTE_AUTO_ID"));
                quoteDates[i] = cursor.getString(cursor.getColumnIndex("SALES_QUOTE_DATE"));
                billNos[i] = cursor.getString(cursor.getColumnIndex("SALES_QUOTE_BILL_NO"));
                DeliveryDates[i] = cursor.getString(cursor.getColumnIndex("SALES_QUOTE_DELIVERY_DATE"));
                taxes[i] = cursor.getString(cursor.getColumnIndex("SALES_QOUTE_TAX"));
                netTotals[i] = cursor.getString(cursor.getColumnIndex("NET_TOTAL"));
                taxableAmounts[i] = cursor.getString(cursor.getColumnIndex("TAXABLE_AMOUNT"));
                Extras[i] = cursor.getString(cursor.getColumnIndex("SALES_QUOTE_CONVERTED"));

                // The customer lookup fills `serverCustomerId`, `shopName` and
                // `customerShopChecked` from its last row. The JSON below still sends the local
                // customer id from the quote row.
                Cursor customerCursor = db.findCustomerByUuid(customerIds[i]);
                if (customerCursor != null && customerCursor.getCount() > 0) {
                    while (customerCursor.moveToNext()) {
                        serverCustomerId = customerCursor.getString(customerCursor.getColumnIndex("SERVER_CUSTOMER_ID"));
                        shopName = customerCursor.getString(customerCursor.getColumnIndex("SHOP_NAME"));
                        customerShopChecked = customerCursor.getString(customerCursor.getColumnIndex("CUSTOMER_SHOP_CHECKED"));
                    }
                }

                // `customerShopChecked` must be non-null here. If the lookup found no row, it
                // keeps the previous quote's value or stays null.
                if (!customerShopChecked.contains("1"))
                {
                    customerShopChecked.contains("0");
                }
                if (String.valueOf(serverCustomerId).contains("null"))
                {
                    String customerId = customerIds[i];
                }

                JSONObject obj = new JSONObject();

                try {
                    obj.put("id", quoteAutoIds[i]);
                    obj.put("reg_id", userId);
                    obj.put("customer_id", customerIds[i]);
                    obj.put("bill_date", quoteDates[i]);
                    obj.put("delivery_date",DeliveryDates[i]);
                    obj.put("bill_no", billNos[i]);
                    obj.put("tax", taxes[i]);
                    obj.put("net_total", netTotals[i]);
                    obj.put("taxable_amt", taxableAmounts[i]);
                    // The value read from SALES_QUOTE_CONVERTED is sent under the key
                    // "convert_to_sales".
                    obj.put("convert_to_sales", Extras[i]);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                jsonArray.put(obj);
                i++;
            }
            Log.d("SalesQuoteAc", "quoteJson: " + jsonArray.toString());

            sendQuotes(jsonArray.toString());
        }
    }

    /**
     * Treats any response text containing "success" as a successful upload. It then marks local
     * quotes converted and records SYNC_TIME. `apply` followed by `commit` writes the same edit
     * twice.
     */
    private void onQuoteSyncResponse(String response) {
        Log.d("sales_response",response);

        if (response.contains("success")) {
            db.markSalesQuotesConverted();
            Toasty.success(getApplicationContext(), "successfully uploaded", Toast.LENGTH_SHORT).show();

            prefsEditor = prefs.edit();
            prefsEditor.putString("SYNC_TIME", currentTime());
            prefsEditor.apply();
            prefsEditor.commit();
        }
    }

    /**
     * Static so the anonymous error listener in `sendQuotes` can pass failures here without
     * holding extra state.
     */
    private static void logSyncError(VolleyError error) {
        Log.e("AddSalesQuoteAct", "sendingQuoteDetailToServer: error: ", error);
    }

    private void loadItemChoices() {

        // These names feed both the dropdown and the exact-match validation in the text watcher
        // and in submit.
        itemChoices = db.getItemNames3();

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item, itemChoices);
        itemInput.setAdapter(adapter);

    }

    /**
     * Reads the first item row matching the typed name, shows its unit and tax, and loads its
     * stock. It keeps `itemId`, `itemUnitId` and `itemTaxId` for `saveQuoteItem`. The cursor is
     * assumed non-null, and no match leaves the earlier values in place.
     */
    private void loadSelectedItem() {
        String name = itemInput.getText().toString();
        Cursor cursor = db.getItemByName(name);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            itemName = cursor.getString(cursor.getColumnIndex("NAME"));
            itemId = cursor.getString(cursor.getColumnIndex("ID"));
            itemUnit = cursor.getString(cursor.getColumnIndex("ITEM_UNIT"));
            itemUnitId = cursor.getString(cursor.getColumnIndex("ITEM_UNIT_ID"));
            String itemTax = cursor.getString(cursor.getColumnIndex("ITEM_TAX"));
            itemTaxId = cursor.getString(cursor.getColumnIndex("ITEM_TAX_ID"));
            Log.d("tax", itemTax);
            Log.d("unitid", itemUnitId);
            unitView.setText(itemUnit);
            taxView.setText(itemTax);

            loadStock(itemId);

            unitQtyView.setText(itemUnit);
        }
    }

    /**
     * The base URL comes from the last registered user row. If no row exists, the field keeps its
     * previous value, and a null value builds a URL starting with "null".
     */
    private void sendQuoteItems(final String jsonData) {
        Cursor cursor = db.getRegisteredUsers();
        try {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    baseUrl = cursor.getString(cursor.getColumnIndex("URL"));
                    Log.d("strregid",baseUrl);
                }
            }
        } catch (Exception f) {
            f.printStackTrace();
        }

        Request<String> request = new StringRequest(Request.Method.POST, baseUrl + "/api/AndQuoteItemgeneric/SalesQuoteItem/new",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response", response);
                        // As with quotes, "success" anywhere in the body marks all pending quote
                        // items synced and updates SYNC_TIME.
                        if (response.contains("success")) {
                            db.markSalesQuoteItemsSynced();
                            Toasty.success(getApplicationContext(), "successfully uploaded", Toast.LENGTH_SHORT).show();

                            prefsEditor = prefs.edit();
                            prefsEditor.putString("SYNC_TIME", currentTime());
                            prefsEditor.apply();
                            prefsEditor.commit();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();

                params.put("data", jsonData);

                Log.d("json", String.valueOf(params));

                return params;
            }

        };
        // A 100 000 ms timeout with one retry and a backoff multiplier of 1.0, so a slow server
        // can hold the request for up to two full timeouts.
        request.setRetryPolicy(new DefaultRetryPolicy(100000, 1, 1.0f));
        requestQueue.add(request);
    }

    /**
     * Rebuilds the list from the database for `DatabaseManager.billNo` rather than from memory.
     * The bottom row shows net total and tax from `getSalesQuoteTotals` indices 0 and 1. When no
     * rows are returned, the old adapter and totals stay on screen.
     */
    private void refreshBillList() {
        Cursor cursor = db.getBillQuoteItems(DatabaseManager.billNo);
        billItems.clear();
        if (cursor != null && cursor.getCount() > 0) {
            billList.setVisibility(View.VISIBLE);
//             =======Bottom Row Counters=========
            String[] stringsbill = db.getSalesQuoteTotals(DatabaseManager.billNo);
            String netAmt = stringsbill[0];
            String Tax = stringsbill[1];
            vatAmountView.setText(Tax);
            totalAmountView.setText(netAmt);

            billNames = new String[cursor.getCount()];
            billPrices = new String[cursor.getCount()];
            billQuantities = new String[cursor.getCount()];
            billTotals = new String[cursor.getCount()];
            billExtras = new String[cursor.getCount()];
            billIds = new String[cursor.getCount()];


            int i = 0;
            while (cursor.moveToNext()) {

                billNames[i] = cursor.getString(cursor.getColumnIndex("NAME"));

                billPrices[i] = cursor.getString(cursor.getColumnIndex("SALES_QUOTE_ITEM_PRICE"));
                billQuantities[i] = cursor.getString(cursor.getColumnIndex("SALES_QUOTE_ITEM_QUANTITY"));
                billTotals[i] = cursor.getString(cursor.getColumnIndex("SALES_QUOTE_ITEM_TOTAL"));
                billIds[i] = cursor.getString(cursor.getColumnIndex("SALES_QUOTE_ITEM_AUTO_ID"));


                // The adapter pairs keys with view ids by position, so the value under "qty" (the
                // price) lands in `item_rate` and the value under "rate" (the quantity) lands in
                // `item_qty`.
                HashMap<String, String> hashMap = new HashMap<String, String>();

                hashMap.put("bill_id", billIds[i]);
                hashMap.put("item", billNames[i]);
                hashMap.put("qty", billPrices[i]);
                hashMap.put("rate", billQuantities[i]);
                hashMap.put("total", billTotals[i]);
                // The counter is bumped before "sl_no" is stored, so serial numbers start at 1.
                i = i + 1;
                hashMap.put("sl_no", "" + i);
                billItems.add(hashMap);
            }

            billAdapter = new SimpleAdapter(this, billItems, R.layout.view_bill_adapter_salebill,
                    new String[]{"bill_id", "item", "qty", "rate", "total", "sl_no"},

                    new int[]{R.id.bill_item_ID, R.id.item_name, R.id.item_rate, R.id.item_qty, R.id.total, R.id.sl_no});

            billList.setAdapter(billAdapter);
            if (billItems.size() > 0) {
                finishButton.setVisibility(View.VISIBLE);
            }

        }
    }


    /**
     * Item rows are queried before the header delete, then each item is deleted by its auto id.
     * Any exception is logged, and items not yet deleted stay in the database.
     */
    private void deleteQuoteBillItems(String quoteId) {
        Cursor cursor = db.getBillQuoteItems(quoteId);
        db.deleteSalesQuote(DatabaseManager.billNo);
        try {
            if (cursor.getCount() > 0) {
                billItems.clear();
                billIds = new String[cursor.getCount()];

                int i = 0;
                while (cursor.moveToNext()) {
                    billIds[i] = cursor.getString(cursor.getColumnIndex("SALES_QUOTE_ITEM_AUTO_ID"));
                    db.deleteSalesQuoteItem(billIds[i]);
                    i = i + 1;
                }
            }
        } catch (Exception e) {
            Log.e("AddSalesQuoteAct", "deleteSalesQuoteBill: error: ", e);
        }
    }

    /**
     * One line per item per bill: if the bill already holds this `itemId`, only a toast is shown.
     * Otherwise the line is inserted with the displayed tax percentage, `itemTaxId` and the
     * computed `taxText` amount, the form is reset, and the list is redrawn.
     */
    private void saveQuoteItem(String unit, String qty) {
        Cursor cursor = db.getSalesQuoteItem(DatabaseManager.billNo, itemId);
        if (cursor != null && cursor.getCount() > 0) {
            ToastCompat.makeText(this, "No Duplicate Value is Allowed", Toast.LENGTH_SHORT).show();
        } else {
            Log.d("AddSalesQuoteAct", "calculatingUnitToQty: else");

            String.valueOf(Double.parseDouble(qty) * 1.0);

            db.insertSalesQuoteItem(DatabaseManager.billNo,itemDetails[2],qtyInput.getText().toString(),rateInput.getText().toString(),totalText,taxView.getText().toString(),itemTaxId, taxText);

            // The item box is cleared first so that clearing quantity and rate fires their
            // watchers with short item text, skipping parsing. The errors those watchers set are
            // then cleared below.
            itemInput.setText("");
            qtyInput.setText("");
            rateInput.setText("");
            totalView.setText("");
            finishButton.setEnabled(true);
            finishButton.setVisibility(View.VISIBLE);
            itemInput.requestFocus();

            itemInput.setError(null);
            rateInput.setError(null);

            refreshBillList();
        }
    }

    /**
     * Reads the first stock row for the item into `availableQty` and `openStock`. No row leaves
     * both fields and the stock view unchanged, and `calculateTotals` later parses `availableQty`.
     */
    private void loadStock(String itemId) {
        Cursor cursor = db.getStockLevels(itemId);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            availableQty = cursor.getString(cursor.getColumnIndex("REMAINING_STOCK"));
            openStock = cursor.getString(cursor.getColumnIndex("OPEN_STOCK"));

            // Shown stock is REMAINING_STOCK plus OPEN_STOCK, and a null open stock adds 0. For example,
            // 8 + 5 shows 13. Both must be whole numbers or parseInt throws.
            int stockCount = Integer.parseInt(availableQty);
            if (openStock != null) {
                int opstock = Integer.parseInt(openStock);
                stockCount = stockCount + opstock;
            } else {
                stockCount = stockCount + 0;
            }

            String strstockcount = String.valueOf(stockCount);
            stockView.setText(strstockcount);
        }
    }

    /**
     * Back never closes the screen directly: only Yes in the cancel dialog calls `finish`.
     */
    @Override
    public void onBackPressed() {
        showCancelDialog();
    }

    @Override
    public void onClick(View view) {
        // Checks run in order: item present, item in the known names, quantity present and not
        // "0", quantity against shown stock, then rate not "0". Language-specific messages are
        // used only for ENGLISH and ARABIC.
        if (view.getId() == R.id.submit) {
            if (itemInput.getText().toString().isEmpty()) {
                if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                    itemInput.setError(getString(R.string.Selectitemfromlist_E));
                    finishButton.setVisibility(View.INVISIBLE);
                } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                    itemInput.setError(getString(R.string.Selectitemfromlist_A));
                    finishButton.setVisibility(View.INVISIBLE);
                }
            } else if (!(Arrays.asList(itemChoices).contains(itemInput.getText().toString()))) {
                itemInput.setError("invalid");
            } else {
                if (qtyInput.getText().toString().isEmpty()) {
                    if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        qtyInput.setError(getString(R.string.EnterQuantity_E));
                    } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                        qtyInput.setError(getString(R.string.EnterQuantity_A));
                    }
                } else {
                    if (qtyInput.getText().toString().equals("0")) {
                        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                            qtyInput.setError(getString(R.string.EnterQuantity_E));
                        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                            qtyInput.setError(getString(R.string.EnterQuantity_A));
                        }
                    } else {

                        // Both values are parsed as integers, so a decimal quantity or an empty
                        // stock view throws here.
                        int stock = Integer.parseInt(qtyInput.getText().toString());
                        int stockEntered = Integer.parseInt(stockView.getText().toString());

                        if(stock > stockEntered) {
                            // Quantity above shown stock is flagged only when the tax-inclusive
                            // flag is not "1".
                            if (!(prefs.getString(AppConstants.TAX_INCLUSIVE_KEY, "").equals("1"))) {
                                if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                                    qtyInput.setError("plz enter less than stock qty");
                                } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                                    qtyInput.setError(getString(R.string.EnterQuantity_A));
                                }
                            }
                        }
                            if (rateInput.getText().toString().equals("0")) {
                                if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                                    rateInput.setError(getString(R.string.EnterRate_E));
                                } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                                    rateInput.setError(getString(R.string.EnterRate_A));
                                }
                            } else {


                                saveQuoteItem(unitView.getText().toString(), qtyInput.getText().toString());
                            }

                    }

                }
            }


        }

        // Only a bill with at least one line can finish. Totals are updated, then both uploads are
        // queued and the screen closes at once, so the responses arrive after `finish` and their
        // toasts use the application context.
        if (view.getId() == R.id.finish) {
            if (billItems != null && billItems.size() > 0) {
                Log.d("SalesQuoteAc", "onClick: isUpdated: " + db.updateSalesQuoteTotals());
                syncQuotes();
                syncQuoteItems();
                finish();
            }

        }

    }

    /**
     * The toolbar home button opens the cancel dialog like Back. Returning true marks every menu
     * item as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }

    /**
     * Recomputes the line total and tax from the given rate and the quantity box. When the
     * tax-inclusive flag is "1", stock is not checked. Otherwise a quantity above `availableQty`
     * is rejected, and the box is cleared for ENGLISH or ARABIC only.
     */
    public void calculateTotals(String rate) {
        // Both values must be whole numbers. A null `availableQty`, left when no stock row was
        // found, makes `parseInt` throw.
        int floatvalue = Integer.parseInt(qtyInput.getText().toString());
        int stock = Integer.parseInt(availableQty);

        if (prefs.getString(AppConstants.TAX_INCLUSIVE_KEY, "").equals("1")) {
            float qty = Float.parseFloat(qtyInput.getText().toString());

            submitButton.setEnabled(true);
            submitButton.setVisibility(View.VISIBLE);
            itemRate = Double.parseDouble(rate);

            itemTotal = itemRate * qty * 1;
            totalText = String.format(getString(R.string.float2), itemTotal);
            totalView.setText(totalText);

            taxText = itemDetails[3];
            // Rate includes tax: take the tax share out of the total
            taxAmount = itemTotal - (((100 / (100 + Double.parseDouble(taxText))) * itemTotal));
            DecimalFormat decimalFormat = new DecimalFormat("#.00");
            decimalFormat.setRoundingMode(RoundingMode.CEILING);

            taxText = String.valueOf(decimalFormat.format(taxAmount));
        } else {
            if (floatvalue > stock) {
                if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                    qtyInput.setError(getString(R.string.InvalidQuantity_E));

                } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                    qtyInput.setError(getString(R.string.InvalidQuantity_A));
                } else {
                    // For any other language the quantity is left in place and no total is
                    // computed.
                    return;
                }
                // Clearing the box fires the quantity watcher again, which sees empty text and
                // skips recalculation.
                qtyInput.setText("");
            } else {
                float qty = Float.parseFloat(qtyInput.getText().toString());

                submitButton.setEnabled(true);
                submitButton.setVisibility(View.VISIBLE);
                itemRate = Double.parseDouble(rate);

                itemTotal = itemRate * qty * 1;
                totalText = String.format(getString(R.string.float2), itemTotal);
                totalView.setText(totalText);

                taxText = itemDetails[3];
                // The in-stock path uses the same tax-included formula as the branch above, not
                // the added-tax formula of the rate watcher.
                taxAmount = itemTotal - (((100 / (100 + Double.parseDouble(taxText))) * itemTotal));
                DecimalFormat decimalFormat = new DecimalFormat("#.00");
                decimalFormat.setRoundingMode(RoundingMode.CEILING);

                taxText = String.valueOf(decimalFormat.format(taxAmount));
            }
        }
    }


    /**
     * Mirrors `sendQuoteItems` but posts to the quote endpoint and hands the outcome to
     * `onQuoteSyncResponse` or `logSyncError`.
     */
    private void sendQuotes(final String jsonData) {
        Cursor cursor = db.getRegisteredUsers();
        try {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    baseUrl = cursor.getString(cursor.getColumnIndex("URL"));
                    Log.d("strregid",baseUrl);
                }
            }
        } catch (Exception f) {
            f.printStackTrace();
        }

        Request<String> request = new StringRequest(Request.Method.POST, baseUrl + "/api/AndQuotegeneric/SalesQuote/new",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        onQuoteSyncResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        logSyncError(error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();

                params.put("data", jsonData);

                Log.d("json", String.valueOf(params));

                return params;
            }

        };
        request.setRetryPolicy(new DefaultRetryPolicy(100000, 1, 1.0f));
        requestQueue.add(request);
    }
}
