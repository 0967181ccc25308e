/*
 * Activity that, as soon as it is created, reads every customer row from the local database and
 * posts each one to customerUrl as JSON. onCreate opens DatabaseManager, keeps its cursor, sets
 * the column labels from the stored LANGUAGE preference, then calls loadCustomers. loadCustomers
 * walks the cursor and hands each row to uploadCustomer. uploadCustomer turns contact and balance
 * into numbers in the shared fields contactNumber and balanceValue, builds the request and queues
 * it through NetworkCacheManager. The cursor stays open until onDestroy.
 */
package com.dorvavia.android.transz;

import app.util.EncryptedPreferencesKt;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.db.DatabaseManager;

import app.billing.NetworkCacheManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Suppresses the lint warning that getColumnIndex may return -1 when a column name is absent.
 */
@SuppressLint("Range")
public class UploadToServer  extends AppCompatActivity {
    /**
     * Row counter for the whole activity instance; it is never reset, so it only starts at 0 again
     * when the activity is recreated.
     */
    int index = 0;
    /**
     * uploadCustomer runs once per row, so without this flag an offline device would stack one
     * dialog per customer.
     */
    boolean noInternetDialogShown = false;
    String TAG = "TAG";
    String idKey = "id";
    String nameKey = "name";
    String contactKey = "contact";
    String balanceKey = "balance";

    String[] ids, shopNames, contacts, balances, addresses, remarks;
    String currentId, currentShopName, currentContact, currentBalance, currentAddress, currentRemarks;
    /**
     * Shared scratch values set by uploadCustomer just before the JSON is built; each call
     * overwrites them.
     */
    long contactNumber, balanceValue;


       // Setting: the system property transz.upload.url points the upload at another server (e.g. the stand-in).
       String customerUrl = System.getProperty("transz.upload.url", "http://192.168.31.189:8000/api/generic/customer/new");


    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    ListView listView;

    DatabaseManager  database;
    Cursor cursor;
    ArrayList<HashMap<String, String>> customerList;
   
    TextView idLabel, nameLabel, phoneLabel, balanceLabel, addressLabel;

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // False both when there is no active network and when the active one is not yet connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private AlertDialog.Builder createNoInternetDialog(UploadToServer context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("No Internet Connection");
        builder.setMessage("You Need To Have Mobile Data or Wifi to access this. Press OK to Exit");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only opens MainActivity; this activity is not finished, so it stays on the back
                // stack.
                startActivity(new Intent(UploadToServer.this,MainActivity.class));
            }
        });
        return builder;

    }

    /**
     * Relies on onCreate having set cursor; moveToNext starts before the first row, so an empty
     * result does nothing. For a row with ID "7" and SHOP_NAME "Shop", the toast reads "7Shop".
     */
    private void loadCustomers() {
        if (cursor.getCount() > 0) {

            while (cursor.moveToNext()) {

                ids = new String[cursor.getCount()];
                shopNames = new String[cursor.getCount()];
                contacts = new String[cursor.getCount()];
                balances = new String[cursor.getCount()];
                addresses = new String[cursor.getCount()];
                remarks = new String[cursor.getCount()];

                ids[index] = cursor.getString(cursor.getColumnIndex("ID"));
                shopNames[index] = cursor.getString(cursor.getColumnIndex("SHOP_NAME"));
                contacts[index] = cursor.getString(cursor.getColumnIndex("CONTACT"));
                balances[index] = cursor.getString(cursor.getColumnIndex("OP_BALANCE"));
                addresses[index] = cursor.getString(cursor.getColumnIndex("ADDRESS"));
                remarks[index] = cursor.getString(cursor.getColumnIndex("REMARKS"));

                currentId = ids[index];
                currentShopName = shopNames[index];
                currentContact = contacts[index];
                currentBalance = balances[index];
                currentAddress = addresses[index];
                currentRemarks = remarks[index];
                Log.d("OPBALANCE",currentBalance);

                // Returns as soon as the request is queued, so the loop does not wait for the
                // server and several uploads can be in flight at once.
                uploadCustomer(currentId, currentShopName, currentContact, currentBalance, currentAddress, currentRemarks, index);

                index++;

                Toast.makeText(UploadToServer.this, currentId + currentShopName, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Null, the literal text "null" and empty strings become 0. Otherwise the value must be a
     * whole number: balance "250" gives 250 and "-40" gives -40, but "12.5" throws
     * NumberFormatException. In that case the customer is skipped with a toast and nothing is
     * sent.
     */
    private void uploadCustomer(final String id, final String shopName, final String contact, final String balance, final String address, final String remarks, final int i) {
        Log.d(TAG, String.valueOf(i));

        try {
            if (contact == null || contact.equals("null") || contact.isEmpty()) {
                // Logs the value left from the previous call, since the reset comes after.
                Log.d("CONTACT",String.valueOf(contactNumber));
                contactNumber = 0;
            }else {
                contactNumber = Long.parseLong(contact);
            }

            if (balance == null || balance.equals("null") || balance.isEmpty()) {
                balanceValue = 0;
            }else {
                balanceValue = Long.parseLong(balance);
            }
        }catch (NullPointerException e) {
            e.printStackTrace();
        }catch (NumberFormatException e) {
            e.printStackTrace();
            Toast.makeText(this, "Customer " + id + " not uploaded: invalid contact or balance", Toast.LENGTH_SHORT).show();
            return;
        }



        // Checked per row, so rows processed while offline are not sent and are not retried by
        // this code.
        if (isNetworkAvailable()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("code", "0");
                // The same local id is sent under both customer_id and u_id.
                jsonObject.put("customer_id", id);
                jsonObject.put("u_id", id);
                jsonObject.put("SHOP_NAME", shopName);
                // contactNumber and balanceValue go out as JSON numbers, not strings.
                jsonObject.put("CONTACT", contactNumber);
                jsonObject.put("OP_BALANCE", balanceValue);
                jsonObject.put("ADDRESS", address);
                jsonObject.put("REMARKS", remarks);
                jsonObject.put("IsActive", "0");
                jsonObject.put("IsDeteled", "0");

                // Create JSONArray and add JSONObject
                JSONArray jsonArray = new JSONArray();
                // The endpoint receives a one-element array rather than a bare object.
                jsonArray.put(jsonObject);

                // Log JSONArray as string
                Log.d("CUSTOMER", jsonArray.toString());
                Toast.makeText(this, "CUSTOMER" + jsonArray.toString(), Toast.LENGTH_SHORT).show();

// Create JSONArrayRequest
                JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(
                        1, customerUrl, jsonArray,
                        new Response.Listener<JSONArray>() {
                            @Override
                            public void onResponse(JSONArray response) {
                                Log.d("RESPON", response.toString());
                                Log.d("SUCCESS", "YES");
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                error.printStackTrace();
                                Log.d("SUCCESS", "NO");
                                // The id shown comes from the final parameter captured by this
                                // listener, so it names the row that failed even though later rows
                                // have since been queued.
                                Toast.makeText(UploadToServer.this, "Upload failed for customer " + id, Toast.LENGTH_SHORT).show();
                            }
                        });

// Send the request
                NetworkCacheManager.getInstance(this).enqueue(jsonArrayRequest);

            } catch (Exception exception) {
                exception.printStackTrace();
                Log.d("SUCCESS", "NO");

            }
        } else if (!noInternetDialogShown) {
            noInternetDialogShown = true;
            createNoInternetDialog(UploadToServer.this).show();
        }


    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_to_server);

        prefs = EncryptedPreferencesKt.createEncryptedPreferences(this);
        prefsEditor = prefs.edit();
        // Applying an editor with no changes writes nothing.
        prefsEditor.apply();


        database = new DatabaseManager(this);
        database.open();
        // Stored in a field because loadCustomers reads it and onDestroy closes it.
        cursor = database.getAllCustomers();
        customerList = new ArrayList<>();
        customerList.clear();


        idLabel = findViewById(R.id.tvId);
        nameLabel = findViewById(R.id.tvName);
        phoneLabel = findViewById(R.id.tvPhNo);
        balanceLabel = findViewById(R.id.tvBalance);
        addressLabel = findViewById(R.id.tvAddress);


        // Any value other than ENGLISH or ARABIC, including a missing one, leaves the labels with
        // their layout text.
        if (prefs.getString("LANGUAGE","").equals("ENGLISH")){
            idLabel.setText(R.string.Id_English);
            nameLabel.setText(R.string.NameE);
            phoneLabel.setText(R.string.PhNoE);
            balanceLabel.setText(R.string.Balance_E);
            addressLabel.setText(R.string.AddressE);
        }
        else if (prefs.getString("LANGUAGE","").equals("ARABIC")){
            idLabel.setText(R.string.Id_Arabic);
            nameLabel.setText(R.string.NameA);
            phoneLabel.setText(R.string.PhNoA);
            balanceLabel.setText(R.string.Balance_A);
            addressLabel.setText(R.string.AddressA);
        }

        listView = findViewById(R.id.lView);


        // Runs on every onCreate, so recreating the activity (for example on rotation) uploads
        // every customer again.
        loadCustomers(); //upload the customer details to server

    }

    @Override
    protected void onDestroy() {
        // Guards the case where onCreate failed before the cursor was assigned.
        if (cursor != null) {
            cursor.close();
        }
        super.onDestroy();
    }
}
