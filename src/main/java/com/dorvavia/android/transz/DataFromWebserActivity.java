/*
 * Downloads stock data for the registered user from a web service and writes it into the local
 * database. Pressing the fetch button queues three GET requests on one Volley queue: issued items
 * with their company, tax and unit details, current stock, and opening stock. Each sync method
 * first reads URL and U_ID from the registered-user rows into the shared baseUrl and userId
 * fields, keeping the last row, then builds its own URL and queues the request. The response
 * listeners run later and parse the JSON only when the raw body contains "success". The queue is
 * stopped when the activity is destroyed.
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

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import app.db.DatabaseManager;
import me.drakeet.support.toast.ToastCompat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("Range")
public class DataFromWebserActivity extends AppCompatActivity implements View.OnClickListener {
    private DatabaseManager database;
    private RequestQueue requestQueue;
    Button fetchButton;
    /**
     * Each sync method overwrites these from the database and uses them at once to build its URL.
     * They carry over between methods only when the registered-user table is empty.
     */
    String baseUrl,userId;
    /**
     * Per-item scratch values for the response handler of syncIssuesToAndroid, reset before each
     * issued item's tax and unit are parsed.
     */
    String unitName,taxValue,unitId,taxId;
    TextView timeText;

    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_from_webser);
        prefs = EncryptedPreferencesKt.createEncryptedPreferences(this);
        prefsEditor = prefs.edit();
        prefsEditor.apply();
        timeText=findViewById(R.id.txt_time);
        database = new DatabaseManager(this);
        database.open();
        // One request queue serves the activity's whole lifetime, and onDestroy stops it.
        requestQueue = Volley.newRequestQueue(this);
        fetchButton=findViewById(R.id.bt_fetch);
        if (prefs.getString("LANGUAGE","").equals("ENGLISH")) {
            fetchButton.setText(R.string.Download_E);
        } else if (prefs.getString("LANGUAGE","").equals("ARABIC")) {
            fetchButton.setText(R.string.Download_A);
        }
        fetchButton.setOnClickListener(this);
        // Shows the saved DOWN_TIME text when it is non-empty and blanks the label otherwise.
        String getTime= prefs.getString("DOWN_TIME","");
        Log.d("nnnnnnnn",getTime);
        if (getTime.length()>0){
            timeText.setText(getTime);
        }
        else {
            timeText.setText("");
        }
    }

    @Override
    protected void onDestroy() {
        requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        Log.d("gggg", String.valueOf(id));
        if (id == R.id.bt_fetch) {
            // All requests go on one queue and none waits for another, so their
            // responses may arrive and be written in any order.
            syncIssuesToAndroid();
            syncStock();
            syncOpenStock();
        }
    }

    /**
     * Fetches opening stock. The expected body is an object whose data array holds, at index 0, an
     * array of rows, each carrying date, issue_no, item_id and op_stock. Every row is passed to
     * updateOpenStock and then to saveOpeningClosing with the same four values.
     */
    private void syncOpenStock() {
        Cursor cursor = database.getRegisteredUsers();
        try {
            // With no registered rows, the fields keep their earlier values: null before any sync
            // has set them. String concatenation then puts the text null into the URL.
            if (cursor.getCount() > 0) {

                // Every row overwrites the two fields, so the last registered row decides the URL.
                while (cursor.moveToNext()) {
                    baseUrl = cursor.getString(cursor.getColumnIndex("URL"));
                    userId = cursor.getString(cursor.getColumnIndex("U_ID"));
                    Log.d("strregid", baseUrl);
                    Log.d("uidd", userId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) cursor.close();

        // For example, a user id of 7 gives the base URL followed by
        // /api/IssueStock/SychAndroidOpenStock/7.
        String urlStr = baseUrl + "/api/IssueStock/SychAndroidOpenStock/" + userId;
        Request<String> stringreq = new StringRequest
                (Request.Method.GET, urlStr,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.d("kjhgfgsggggshd",response);
                                try {
                                    // The gate is a substring test on the raw body, and a body
                                    // without the word is dropped with no message. The toast comes
                                    // after parsing, so it shows only when the parsing below
                                    // succeeds.
                                    if (response.contains("success")) {
                                        Log.d("kkllffgghh","bbbbsdss");
                                        JSONObject object = new JSONObject(response);
                                        JSONArray dateedg = object.getJSONArray("data");
                                        int length = dateedg.length();
                                        Log.d("bbbbbbbb", String.valueOf(dateedg));
                                        Log.d("length", String.valueOf(length));
                                        // Only data[0] is read. An empty data array makes this
                                        // getJSONArray(0) throw, and the catch below prints it, so
                                        // no rows are written and no toast appears.
                                        Log.d("ccccc", String.valueOf(dateedg.getJSONArray(0)));
                                        JSONArray dateno = dateedg.getJSONArray(0);

                                        for (int ii=0;ii<dateno.length();ii++) {

                                            JSONObject stockRow = dateno.getJSONObject(ii);

                                            String date1 = stockRow.getString("date");
                                            String issue_no = stockRow.getString("issue_no");
                                            String item_id = stockRow.getString("item_id");
                                            String op_stock = stockRow.getString("op_stock");
                                            Log.d("update_stock", op_stock);

                                            // Every row is written twice, first through
                                            // updateOpenStock, then through saveOpeningClosing.
                                            database.updateOpenStock(date1, issue_no, item_id, op_stock);
                                            database.saveOpeningClosing(date1,issue_no, item_id, op_stock);
                                        }
                                        ToastCompat.makeText(DataFromWebserActivity.this,"successfully downloaded",Toast.LENGTH_SHORT).show();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or server failure is only logged, and the user sees no
                        // message.
                        Log.d("Server", "onErrorResponse");
                        VolleyLog.e("ERROR:%n %s", error.getMessage());
                    }

                });

        Log.d("stringrequest", String.valueOf(stringreq));
        // The first attempt waits 100000 ms and one retry is allowed. The multiplier 1.0 adds 100%
        // of the current timeout, so the retry waits 200000 ms.
        stringreq.setRetryPolicy(new DefaultRetryPolicy(100000, 1, 1.0f));

        requestQueue.add(stringreq);
    }

    /**
     * Fetches current stock with the same user lookup, request and success gate as syncOpenStock,
     * but on the SychAndroid path. Each row of data[0] gives issue_no, item_id and stock, which
     * are passed to adjustStock2.
     */
    private void syncStock() {

        Cursor cursor = database.getRegisteredUsers();
        try {
            if (cursor.getCount() > 0) {

                while (cursor.moveToNext()) {
                    baseUrl = cursor.getString(cursor.getColumnIndex("URL"));
                    userId = cursor.getString(cursor.getColumnIndex("U_ID"));
                    Log.d("strregid", baseUrl);
                    Log.d("uidd", userId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) cursor.close();


        String urlStr = baseUrl + "/api/IssueStock/SychAndroid/" + userId;
        Request<String> stringreq = new StringRequest
                (Request.Method.GET, urlStr,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.d("kjhgfgsggggshd",response);
                                try {
                                    if (response.contains("success")) {
                                        Log.d("kkllffgghh","bbbbsdss");
                                        JSONObject object = new JSONObject(response);
                                        JSONArray dateedg = object.getJSONArray("data");
                                        int length = dateedg.length();
                                        Log.d("bbbbbbbb", String.valueOf(dateedg));
                                        Log.d("length", String.valueOf(length));
                                        Log.d("ccccc", String.valueOf(dateedg.getJSONArray(0)));
                                        JSONArray dateno = dateedg.getJSONArray(0);

                                        for (int ii=0;ii<dateno.length();ii++) {

                                            JSONObject stockRow = dateno.getJSONObject(ii);

                                            String issue_no = stockRow.getString("issue_no");
                                            String item_id = stockRow.getString("item_id");
                                            // Here the local op_stock holds the row's stock field,
                                            // not an op_stock field.
                                            String op_stock = stockRow.getString("stock");
                                            Log.d("update_stock", op_stock);

                                            database.adjustStock2(issue_no, item_id, op_stock);

                                        }
                                        // As in syncOpenStock, the toast follows the loop, so one
                                        // malformed row stops both the remaining writes and the
                                        // message.
                                        ToastCompat.makeText(DataFromWebserActivity.this,"successfully downloaded",Toast.LENGTH_SHORT).show();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Server", "onErrorResponse");
                        VolleyLog.e("ERROR:%n %s", error.getMessage());
                    }

                });

        Log.d("stringrequest", String.valueOf(stringreq));
        // Same timeouts as the other requests: 100000 ms, then one retry at 200000 ms.
        stringreq.setRetryPolicy(new DefaultRetryPolicy(100000, 1, 1.0f));

        requestQueue.add(stringreq);
    }
    /**
     * Fetches issued items. Object entries of data may carry company_details, which are saved one
     * company at a time. Array entries hold issue dates, each with an issued_items list. The tax
     * and measuring unit of each item are written first so their local ids can be looked up and
     * saved with the item.
     */
    private void syncIssuesToAndroid() {

        Cursor cursor = database.getRegisteredUsers();
        try {
            if (cursor.getCount() > 0) {

                while (cursor.moveToNext()) {
                    baseUrl = cursor.getString(cursor.getColumnIndex("URL"));
                    userId = cursor.getString(cursor.getColumnIndex("U_ID"));
                    Log.d("strregid", baseUrl);
                    Log.d("uidd", userId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) cursor.close();


        String urlStr = baseUrl + "/api/IssueStock/SychToAndroid/" + userId;
        Request<String> stringreq = new StringRequest
                (Request.Method.GET, urlStr,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.d("kjhgfgsggggshd",response);
                                try {
                                    if (response.contains("success")) {
                                        Log.d("kkllffgghh","bbbbsdss");
                                        JSONObject object = new JSONObject(response);
                                        JSONArray dateedg = object.getJSONArray("data");
                                        int length = dateedg.length();
                                        Log.d("dataaaakkdjfdjfh", String.valueOf(dateedg));
                                        Log.d("length", String.valueOf(length));

                                        // Each data entry is tried first as an object carrying
                                        // company_details, then as an array of issue dates. An
                                        // entry that is not an array has no issue dates and is
                                        // skipped at that step.
                                        for (int ii=0;ii<dateedg.length();ii++) {

                                            // company details, saved when the entry is an object carrying them
                                            try {
                                                // For an array entry, getJSONObject throws and the
                                                // catch below moves on to the issue-date step. A
                                                // company lacking any of the six keys also ends this
                                                // loop, and the companies saved before it remain.
                                                final JSONObject dataEntry = dateedg.getJSONObject(ii);
                                                final JSONArray companies = dataEntry.getJSONArray("company_details");
                                                Log.d("cmparry", String.valueOf(companies));
                                                for(int kk = 0; kk < companies.length(); kk++) {
                                                    final JSONObject company = companies.getJSONObject(kk);
                                                    Log.d("cmp", company.getString("mcompany_two"));
                                                    final String shopId = company.getString("id");
                                                    final String shopName = company.getString("name");
                                                    final String shopOtherName = company.getString("mcompany_two");
                                                    String shopAdd = company.getString("address");
                                                    String shopAdd2 = company.getString("address_two");
                                                    String shopGstin = company.getString("gstin");
                                                    // The returned text is only logged.
                                                    String value=database.saveCompanyDetails(shopId, shopName, shopAdd, shopAdd2, shopGstin,shopOtherName);
                                                    Log.d("value",value);


                                                }
                                            } catch (JSONException e) {
                                                // entries without company details are skipped
                                            }

                                            // issue dates of this entry
                                            JSONArray dateobject = dateedg.optJSONArray(ii);
                                            if (dateobject == null) continue;
                                            Log.d("datagggg", String.valueOf(dateedg));
                                            Log.d("newww", String.valueOf(dateobject));

                                            for (int i=0;i<dateobject.length();i++) {
                                                Log.d("meeee","aaaaa");

                                                JSONObject issueEntry = dateobject.getJSONObject(i);
                                                Log.d("issuedate", issueEntry.getString("issue_date"));
                                                String issue_date = issueEntry.getString("issue_date");
                                                // A missing issue_date or issued_items, like any
                                                // other required key read outside the inner try
                                                // blocks, throws to the outer catch and abandons the
                                                // rest of the response with no toast. Nothing here
                                                // undoes rows already written.
                                                JSONArray iteerArray = issueEntry.getJSONArray("issued_items");
                                                Log.d("issued_items", String.valueOf(iteerArray));

                                                // issued items of this date
                                                for(int j=0;j<iteerArray.length();j++){

                                                    JSONObject objectsite = iteerArray.getJSONObject(j);

                                                    String issued_stock = objectsite.getString("stock");
                                                    String is_id = objectsite.getString("is_id");
                                                    // This selling_price from the issued item is the one
                                                    // saved. The selling_price inside item_details is
                                                    // only logged.
                                                    String selling_price = objectsite.getString("selling_price");
                                                    // taxValue and taxId are fields, cleared for each item,
                                                    // so an item without tax_details is saved with null.
                                                    taxValue = null;
                                                    taxId = null;
                                                    try {
                                                        // taxValue is set before tax_type is read. If
                                                        // tax_type is missing, the item keeps the tax value,
                                                        // but saveTax and the lookup are skipped and taxId
                                                        // stays null.
                                                        JSONObject tax_obj = iteerArray.getJSONObject(j).getJSONObject("tax_details");
                                                        int tax_serverid = tax_obj.getInt("id");
                                                        taxValue = tax_obj.getString("tax");
                                                        String tax_type = tax_obj.getString("tax_type");

                                                        Log.d("taxserverid", String.valueOf(tax_serverid));
                                                        Log.d("tax_value", taxValue);
                                                        Log.d("tax_type", tax_type);

                                                        // The tax is saved under its server id, then its
                                                        // local TAX_ID is read back by that server id. With
                                                        // several matches the last row wins, and with none
                                                        // taxId stays null.
                                                        database.saveTax(tax_serverid, taxValue, "null");
                                                        Cursor cursor1 = database.getTaxByServerId(String.valueOf(tax_serverid));
                                                        if (cursor1 != null) {
                                                            while (cursor1.moveToNext()) {

                                                                taxId = cursor1.getString(cursor1.getColumnIndex("TAX_ID"));
                                                            }
                                                            cursor1.close();
                                                        }
                                                        Log.d("object_tax", String.valueOf(tax_obj));
                                                    } catch (JSONException e) {
                                                        // missing tax details are skipped
                                                    }
                                                    // unitName and unitId are cleared in the same way, so
                                                    // they are null when mesuring_details is missing.
                                                    unitName = null;
                                                    unitId = null;
                                                    try {
                                                        //mesuring details

                                                        JSONObject muspbject = iteerArray.getJSONObject(j).getJSONObject("mesuring_details");

                                                        // unitName is set before the id is read, so a unit
                                                        // without an id keeps its name but gets no unitId.
                                                        unitName = muspbject.getString("name");
                                                        int unit_serverid = muspbject.getInt("id");
                                                        Log.d("unitname", unitName);
                                                        Log.d("unitserverid", String.valueOf(unit_serverid));

                                                        // The unit is upserted before the lookup so its
                                                        // local UNIT_ID can be read back by server id. The
                                                        // last matching row wins.
                                                        database.upsertUnit(unit_serverid, unitName);
                                                        Log.d("object_unit", String.valueOf(muspbject));
                                                        Cursor cursor1 = database.getUnitByServerId(String.valueOf(unit_serverid));
                                                        if (cursor1 != null) {
                                                            while (cursor1.moveToNext()) {

                                                                unitId = cursor1.getString(cursor1.getColumnIndex("UNIT_ID"));
                                                            }
                                                            cursor1.close();
                                                        }


                                                    } catch (JSONException e) {
                                                        // missing measuring details are skipped
                                                    }

                                                    //item details

                                                    JSONObject itemDetails = iteerArray.getJSONObject(j).getJSONObject("item_details");
                                                    Log.d("item_details", String.valueOf(itemDetails));
                                                    String unit_id = itemDetails.getString("mu_id");
                                                    String item_name = itemDetails.getString("name");
                                                    String item_brand = itemDetails.getString("brand");
                                                    String other_name = itemDetails.getString("other_name");
                                                    String print_name = itemDetails.getString("print_name");
                                                    String buying_price = itemDetails.getString("buying_price");
                                                    String selling_price_item = itemDetails.getString("selling_price");
                                                    String sold_price = itemDetails.getString("sold_price");
                                                    String tax_value = itemDetails.getString("tax_id");
                                                    String stock = itemDetails.getString("stock");
                                                    String inclusive_tax = itemDetails.getString("is_inclusive_tax");
                                                    int itemserverId = itemDetails.getInt("id");
                                                    String type = itemDetails.getString("type");


                                                    Log.d("unit_id", unit_id);
                                                    Log.d("item_name", item_name);

                                                    Log.d("other_name", other_name);
                                                    Log.d("print_name", print_name);
                                                    Log.d("buying_price", buying_price);
                                                    Log.d("selling_price", selling_price_item);
                                                    Log.d("sold_price", sold_price);
                                                    Log.d("tax_id", tax_value);
                                                    Log.d("itemserverId", String.valueOf(itemserverId));


                                                    // Saves one issued item from these values in order:
                                                    // the issue date, is_id, the server item id, name
                                                    // and brand, and the issued selling price. Then come
                                                    // the item's buying price, the issued stock, the tax
                                                    // value, the print and other names, and the unit
                                                    // name. Last are two fixed strings, the item type,
                                                    // and the local unit and tax ids found above.
                                                    database.saveItemWithStock(issue_date, is_id,itemserverId, item_name, item_brand, selling_price, buying_price, issued_stock, taxValue, print_name, other_name, unitName, "null", "0",type, unitId, taxId);

                                                }
                                            }
                                        }
                                        // Shown only when every entry was processed.
                                        ToastCompat.makeText(DataFromWebserActivity.this,"successfully downloaded",Toast.LENGTH_SHORT).show();

                                    }

                                } catch (JSONException e) {
                                    // Any JSONException not caught inside the loops ends
                                    // processing here.
                                    e.printStackTrace();
                                }

                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Server", "onErrorResponse");
                        VolleyLog.e("ERROR:%n %s", error.getMessage());
                    }

                });

        Log.d("stringrequest", String.valueOf(stringreq));
        stringreq.setRetryPolicy(new DefaultRetryPolicy(100000, 1, 1.0f));

        requestQueue.add(stringreq);
    }
}
