package com.dorvavia.android.transz;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import app.db.DatabaseManager;
import java.util.HashMap;
import java.util.Map;
import toast.ToastHelper;

/**
 * This suppresses the lint warning that getColumnIndex can return -1 when a column name is absent.
 */
@SuppressLint("Range")
public class print_activity extends AppCompatActivity implements View.OnClickListener {

    // ---------------------------------------------------------------
    // DATA ARRAYS (filled row by row from the bill items cursor)
    // ---------------------------------------------------------------
    String[] itemNames;
    String[] taxAmounts;
    String[] billTotalQuantities;
    String baseUrl;
    String[] billItemIds;
    String[] billItemExtras;

    // ---------------------------------------------------------------
    // UI VIEWS AND PREFERENCES
    // ---------------------------------------------------------------
    TextView paidAmountView;
    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;
    TextView netAmountView;
    String billKey;

    // ---------------------------------------------------------------
    // PAYMENT OPTIONS
    // ---------------------------------------------------------------
    private String[] cardNames;

    EditText discountPercentInput2;
    LinearLayout percentLayout;
    LinearLayout amountLayout;
    TextView customerPhoneView;
    TextView discountedTotalView;
    EditText discountAmountInput;

    // ---------------------------------------------------------------
    // NETWORK AND DATABASE
    // ---------------------------------------------------------------
    RequestQueue requestQueue;
    DatabaseManager dbHelper;

    String[] itemIds2;
    String[] itemNames2;
    String[] itemQuantities;
    String[] itemDescriptions;
    String logTag = "PrintActivity";

    // ===============================================================
    //                     UPLOAD STOCK (Single Pending)
    // ===============================================================
    private void uploadStock(String data) {
        // The base URL is read fresh from the registered users table on every upload.
        Cursor cursor = dbHelper.getRegisteredUsers();
        try {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // When several registered rows exist, baseUrl ends up as the URL of the last
                    // one. With no rows it keeps whatever value it already had.
                    baseUrl = cursor.getString(cursor.getColumnIndex("URL"));
                    Log.d("strregid", baseUrl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String insertSalesOrderItemUrl = baseUrl + "/api/Andgeneric/Stock/new_stock";
        // The 1 is Volley's Request.Method.POST. The body is form-encoded with the single key
        // "data".
        Request<String> stringRequest = new StringRequest(
                1, insertSalesOrderItemUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("supplrrr", response);
                        response.contains("success");
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("data", data);
                Log.d("json", String.valueOf(params));
                return params;
            }
        };
        // The timeout is 100000 ms with one retry. A backoff multiplier of 1.0 gives the retry the
        // same timeout.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000, 1,
                1.0F));
        requestQueue.add(stringRequest);

    }

    // ===============================================================
    //               UPLOAD SALES (Single Item Based)
    // ===============================================================
    private void uploadSalesOrderItems(String data) {
        Cursor cursor = dbHelper.getRegisteredUsers();
        try {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    baseUrl = cursor.getString(cursor.getColumnIndex("URL"));
                    Log.d("strregid", baseUrl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String insertSalesOrderItemUrl = baseUrl + "/api/AndSaleItemgeneric/SalesOrderItem/new";
        Request<String> stringRequest = new StringRequest(
                1, insertSalesOrderItemUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response", response);
                        if (response.contains("success")) {

                            // Bill items are marked synced only when the response text contains
                            // "success".
                            dbHelper.markBillItemsSynced();

                            ToastHelper.makeText(getApplicationContext(), "successfully uploaded",
                                    Toast.LENGTH_SHORT).show();
                            //=====save current date time into sharedPreferences for showing black dot at sync =====
                            preferencesEditor = preferences.edit();
                            // The SYNC_TIME value drives the sync indicator mentioned above.
                            preferencesEditor.putString("SYNC_TIME", getCurrentTime());
                            preferencesEditor.apply();
                            preferencesEditor.commit();
                        }
                    }
                }, error -> reportBillItemError(error)) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("data", data);
                Log.d("json", String.valueOf(params));
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000, 1,
                1.0F));
        requestQueue.add(stringRequest);

    }

    private void processItemRates(String itemId, String soldQty, String itemUnit) {
        Cursor cursor = dbHelper.getItemRates(itemId);
        if (cursor != null) {
            // All three arrays match the rate row count, so index never runs past them.
            String[] itemIdArray = new String[cursor.getCount()];
            String[] purchaseRate = new String[cursor.getCount()];
            String[] sellingRate = new String[cursor.getCount()];
            int index = 0;
            while (cursor.moveToNext()) {
                itemIdArray[index] = itemId;
                purchaseRate[index] = cursor.getString(cursor.getColumnIndex("ITEM_PURCHASE_RATE"));
                sellingRate[index] = cursor.getString(cursor.getColumnIndex("RATE"));
                Log.d("item_id", itemIdArray[index]);
                Log.d("item_id", soldQty);
                Log.d("item_id", purchaseRate[index]);
                Log.d("item_id", sellingRate[index]);
                // This saves one sale record for each rate row returned, using that row's purchase
                // rate. The selling rate is only logged.
                saveSaleWithProfit(itemIdArray[index], soldQty, itemUnit, purchaseRate[index]);
                index++;
            }
        }
    }

    private void loadBillItems() {
        Cursor cursor = dbHelper.getBillItemsOrdered(billKey);
        // The arrays are only reallocated when there are rows, so an empty bill leaves the
        // previous arrays in place. Every array is sized to the row count and shares one index
        // with the cursor.
        if (cursor.getCount() > 0) {
            int index = 0;
            taxAmounts = new String[cursor.getCount()];
            itemNames2 = new String[cursor.getCount()];
            itemDescriptions = new String[cursor.getCount()];
            itemQuantities = new String[cursor.getCount()];
            itemNames = new String[cursor.getCount()];
            billTotalQuantities = new String[cursor.getCount()];
            billItemIds = new String[cursor.getCount()];
            billItemExtras = new String[cursor.getCount()];
            itemIds2 = new String[cursor.getCount()];
            while (cursor.moveToNext()) {
                taxAmounts[index] = cursor.getString(cursor.getColumnIndex("TAX_AMOUNT"));
                itemIds2[index] = cursor.getString(cursor.getColumnIndex("ITEM_ID"));
                // Column 5 is read by position, so it depends on the column order of the bill
                // items query. The value is passed on as the item unit.
                itemDescriptions[index] = cursor.getString(5);
                itemQuantities[index] = cursor.getString(cursor.getColumnIndex("QUANTITY"));
                // itemNames holds the TOTAL column, not a name.
                itemNames[index] = cursor.getString(cursor.getColumnIndex("TOTAL"));
                billTotalQuantities[index] = cursor.getString(cursor.getColumnIndex("BILL_TOTQ"));
                billItemIds[index] = cursor.getString(cursor.getColumnIndex("BILL_AUTO_ITEM_ID"));
                // Stock, sold quantity and profit are only updated for rows that have a non-empty
                // ITEM_ID. They run in this order: logSaleResult, then updateItemStock, then
                // processItemRates.
                if (itemIds2[index] != null && !itemIds2[index].isEmpty() && itemIds2[index] != "") {
                    logSaleResult(itemIds2[index], itemQuantities[index]);
                    updateItemStock(itemIds2[index], itemQuantities[index], itemDescriptions[index]);
                    processItemRates(itemIds2[index], itemQuantities[index], itemDescriptions[index]);
                }

                index++;
            }
        }
    }

    private void updateItemStock(String itemId, String soldQty, String itemUnit) {
        Cursor cursor = dbHelper.getItemSoldQty(itemId);
        if (cursor != null) {
            int index = 0;
            String[] soledQty = new String[cursor.getCount()];
            while (cursor.moveToNext()) {
                soledQty[index] = cursor.getString(cursor.getColumnIndex("ITEM_SOLED_QTY"));

                // new sold quantity = this bill's quantity + quantity already sold
                int intQty = Integer.parseInt(soldQty);
                // Integer.parseInt throws NumberFormatException on null or non-integer text such
                // as "2.5". That stops the whole loadBillItems loop.
                int intSoldQty = Integer.parseInt(soledQty[index]);
                // If the bill quantity is 3 and 10 were already sold, then 13 is written back as
                // the new sold quantity.
                int afterSoldOut = (intQty + intSoldQty);
                Log.d("updated_item", dbHelper.updateItemSoldQuantity(itemId, String.valueOf(afterSoldOut),
                        itemUnit));

                index++;
            }
        }
    }

    /**
     * This static entry point lets callers holding only an activity reference reach the instance
     * method applyDiscount. The arguments are passed through unchanged.
     */
    public static void forwardApplyDiscount(
            print_activity activity,
            int[] paymentForKro,
            int[] balForKro,
            Button discountBtn,
            Button dueBtn,
            String discountType,
            androidx.appcompat.app.b_2 discountDialog,
            androidx.appcompat.app.b_2 dueDialog,
            TextView paidAmountView,
            String finalAmount,
            View anchor
    ) {
        activity.applyDiscount(
                paymentForKro,
                balForKro,
                discountBtn,
                dueBtn,
                discountType,
                discountDialog,
                dueDialog,
                paidAmountView,
                finalAmount,
                anchor
        );
    }

    /**
     * This returns length spaces, so padding(3) is "   ". Zero or a negative length gives an empty
     * string.
     */
    private String padding(int length) {
        StringBuilder spaces = new StringBuilder();
        for (int i = 0; i < length; i++) {
            spaces.append(" ");
        }
        return spaces.toString();
    }

    private void showAmountMode() {
        percentLayout.setVisibility(View.GONE);
        amountLayout.setVisibility(View.VISIBLE);

        // Each call attaches another watcher and never removes the earlier ones. After two calls,
        // every keystroke runs the calculation twice.
        discountAmountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d("PrintActivity", "beforeTextChanged: ");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("PrintActivity", "onTextChanged: ");

                // An empty field returns before parsing. The error text is only set for ENGLISH or
                // ARABIC, so any other LANGUAGE value shows no error.
                if (discountAmountInput.getText().toString().isEmpty()) {
                    if (preferences.getString("LANGUAGE", "").equals("ENGLISH")) {
                        discountAmountInput.setError(getString(R.string.EnterDiscount_E));
                    } else if (preferences.getString("LANGUAGE", "").equals("ARABIC")) {
                        discountAmountInput.setError(getString(R.string.EnterDiscount_A));
                    }
                    return;
                }
                // The text of customerPhoneView is parsed as the total amount. Float.valueOf
                // throws NumberFormatException on text like ".".
                Float enteredAmount = Float.valueOf(discountAmountInput.getText().toString());
                Float totalAmount = Float.valueOf(customerPhoneView.getText().toString());
                if (enteredAmount > totalAmount) {
                    if (preferences.getString("LANGUAGE", "").equals("ENGLISH")) {
                        discountAmountInput.setError(getString(R.string.EnterCorrectDiscountValue_E));
                    } else if (preferences.getString("LANGUAGE", "").equals("ARABIC")) {
                        discountAmountInput.setError(getString(R.string.EnterCorrectDiscountValue_A));
                    }
                } else {
                    // With a total of 200 and a discount of 50, the views get 150.0. All three
                    // views receive the same value.
                    float result = totalAmount - enteredAmount;
                    discountedTotalView.setText(String.valueOf(result));
                    netAmountView.setText(String.valueOf(result));
                    paidAmountView.setText(String.valueOf(result));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * The discountedTotal argument is only logged. The result is computed from customerPhoneView's
     * text.
     */
    private void showPercentMode(String discountedTotal) {

        percentLayout.setVisibility(View.VISIBLE);
        amountLayout.setVisibility(View.GONE);
        Log.d(logTag, discountedTotal);

        // Each call adds one more watcher, the same as in amount mode.
        discountPercentInput2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d("PrintActivity", "beforeTextChanged: ");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("PrintActivity", "onTextChanged: ");

                if (discountPercentInput2.getText().toString().isEmpty()) {
                    if (preferences.getString("LANGUAGE", "").equals("ENGLISH")) {
                        discountPercentInput2.setError(getString(R.string.EnterDiscount_E));
                    } else if (preferences.getString("LANGUAGE", "").equals("ARABIC")) {
                        discountPercentInput2.setError(getString(R.string.EnterDiscount_A));
                    }
                    return;
                }
                Float enteredPercent = Float.valueOf(discountPercentInput2.getText().toString());
                Float totalAmount = Float.valueOf(customerPhoneView.getText().toString());

                if (enteredPercent > totalAmount) {
                    if (preferences.getString("LANGUAGE", "").equals("ENGLISH")) {
                        discountPercentInput2.setError(getString(R.string.EnterCorrectDiscountValue_E));
                    } else if (preferences.getString("LANGUAGE", "").equals("ARABIC")) {
                        discountPercentInput2.setError(getString(R.string.EnterCorrectDiscountValue_A));
                    }
                } else {
                    // With 10 percent off a total of 200, the result is (100 - 10) * 200 / 100 =
                    // 180.0.
                    float discountedAmount = 100;
                    // price after percentage discount, computed in double precision
                    String discountedPrice = String.valueOf(
                            (double) (discountedAmount - enteredPercent) * totalAmount / 100.0);
                    discountedTotalView.setText(discountedPrice);
                    netAmountView.setText(discountedPrice);
                    paidAmountView.setText(discountedPrice);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

}
