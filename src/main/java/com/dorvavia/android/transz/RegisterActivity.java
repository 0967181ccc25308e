/*
 * Lets a user register this device against a server they name, then routes them to a restore
 * screen or the main screen. A button click checks that URL, user name and password are filled in,
 * stores the URL in AppConstants.baseUrl and posts the credentials through Volley. A reply
 * containing "success" is parsed into a user id, a merge status, a set of check flags and a
 * language code, all held in instance fields for the rest of the same callback. The callback then
 * records the user in the local database, copies credentials and flags into encrypted preferences,
 * picks the next activity from the merge status and finishes. Any Volley error shows a single
 * toast.
 */
package com.dorvavia.android.transz;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.db.DatabaseManager;
import app.sync.AppConstants;
import app.util.EncryptedPreferencesKt;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {
    EditText urlInput, usernameInput, passwordInput,mobileInput, emailInput;
    Button registerButton;
    /**
     * Filled from the JSON reply inside onResponse and read later in that same callback when the
     * preference keys are written; they hold null until a successful parse.
     */
    String userId,mergeStatus,checkCustomer,checkUpload,checkSetting,checkItemList,checkSalesSearch,
    checkCustomerList,checkStock,checkUnitList,checkReceipt,checkConnect,checkTotalSale,
    checkDownload,checkDownloadService,checkTaxList,checkCashReport,checkReceiptLedger,
    checkDuelist,checkCustomerLedger,checkUploadService,checkAddBill,languageStatus;
    public SharedPreferences prefs;
    private DatabaseManager appHelper;
    // create preference editor
    public SharedPreferences.Editor prefsEditor;
    private RequestQueue requestQueue;
    int reservedInt01=0,reservedInt02=0,reservedInt03=0,reservedInt04=0,reservedInt05=0,reservedInt06=0,reservedInt07=0,
            reservedInt08=0,reservedInt09=0,reservedInt10=0,reservedInt11=0,reservedInt12=0,reservedInt13=0,
            reservedInt14=0,reservedInt15=0,reservedInt16=0,reservedInt17=0,reservedInt18=0,reservedInt19=0,
            reservedInt20=0,reservedInt21=0,reservedInt22=0,reservedInt23=0,reservedInt24=0,reservedInt25=0,
            reservedInt26=0,reservedInt27=0,reservedInt28=0,reservedInt29=0,reservedInt30=0,reservedInt31=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appHelper = new DatabaseManager(this);
        appHelper.open();
        setContentView(R.layout.activity_register);

//        shared preferences
        prefs = EncryptedPreferencesKt.createEncryptedPreferences(this);

        // Every later write takes a fresh editor from prefs, so this one only serves as the
        // field's initial value.
        prefsEditor = prefs.edit();
        prefsEditor.apply();
        registerButton = findViewById(R.id.btregister);
        urlInput = findViewById(R.id.et_url);
        usernameInput = findViewById(R.id.et_username);
        passwordInput = findViewById(R.id.et_password);
        mobileInput = findViewById(R.id.et_mobile);
        emailInput = findViewById(R.id.et_emil);
        // One queue per activity instance; registerUser adds its single request here.
        requestQueue = Volley.newRequestQueue(this);
        registerButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the first empty field among URL, user name and password gets an error, in that
        // order; mobile and email may be left empty.
        if (view.getId() == R.id.btregister) {
            String ip = urlInput.getText().toString();
            Log.d("ip", ip);
            // The base URL is assigned before the checks below, so even an empty entry overwrites
            // the shared value.
            AppConstants.baseUrl = ip;
            if (urlInput.getText().toString().isEmpty()) {
                urlInput.setError("Enter UrL");
            } else if (usernameInput.getText().toString().isEmpty()) {
                usernameInput.setError("Enter User Name");
            } else if (passwordInput.getText().toString().isEmpty()) {
                passwordInput.setError("Enter Password");
            } else {
                registerUser();
            }
        }
    }

    private void registerUser() {
        Request<String> stringRequest;
        // The endpoint is plain concatenation, so a base URL entered with a trailing slash, such
        // as "host/", gives "host//api/androidusers/checkexists/".
        stringRequest = new StringRequest(Request.Method.POST, AppConstants.baseUrl + "/api/androidusers/checkexists/",

                new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("res", "onResponse: " + response);
                // Success is detected by substring, so any body containing "success" goes on to
                // JSON parsing; anything else is ignored with no message.
                if (response.contains("success")) {
                    Log.d("respond", response);
                    Toast.makeText(RegisterActivity.this, "Success", Toast.LENGTH_SHORT).show();

                    // getString throws JSONException if any listed key is missing, and the catch
                    // returns early, so nothing is stored and no screen opens even though the
                    // "Success" toast has already shown.
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        userId = jsonObject.getString("u_id");
                        mergeStatus = jsonObject.getString("merge_status");

                        checkCustomer = jsonObject.getString("check_customer");
                        checkUpload = jsonObject.getString("check_upload");
                        checkSetting = jsonObject.getString("check_setting");
                        checkItemList = jsonObject.getString("check_itemlist");
                        checkSalesSearch = jsonObject.getString("check_salessearch");
                        checkCustomerList = jsonObject.getString("check_customerlist");
                        checkStock = jsonObject.getString("check_stock");
                        checkUnitList = jsonObject.getString("check_unitlist");
                        checkReceipt = jsonObject.getString("check_receipt");
                        checkConnect = jsonObject.getString("check_connect");
                        checkTotalSale = jsonObject.getString("check_totalsale");
                        checkDownload = jsonObject.getString("check_download");
                        checkDownloadService = jsonObject.getString("check_downloadservice");
                        checkTaxList = jsonObject.getString("check_taxlist");
                        checkCashReport = jsonObject.getString("check_cashreport");
                        checkReceiptLedger = jsonObject.getString("check_receiptledger");
                        checkDuelist = jsonObject.getString("check_duelist");
                        checkCustomerLedger = jsonObject.getString("check_customerledger");
                        checkUploadService = jsonObject.getString("check_uploadservice");
                        checkAddBill = jsonObject.getString("check_addbill");

                        languageStatus = jsonObject.getString("language_status");
                        // "1" is tested before "2", so a value such as "12" selects ENGLISH; a
                        // value containing neither leaves the stored LANGUAGE unchanged.
                        if (languageStatus.contains("1")) {
                            prefsEditor = prefs.edit();
                            prefsEditor.putString("LANGUAGE", "ENGLISH");
                            prefsEditor.apply();
                            prefsEditor.commit();
                        }
                        else if (languageStatus.contains("2")) {
                            prefsEditor = prefs.edit();
                            prefsEditor.putString("LANGUAGE", "ARABIC");
                            prefsEditor.apply();
                            prefsEditor.commit();
                        }

                        Log.d("id", userId);

                        // The id goes into a static field so later code can read it without going
                        // back to this activity.
                        AppConstants.userId = userId;


                        Toast.makeText(RegisterActivity.this, "id" + userId, Toast.LENGTH_SHORT).show();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }


                    // The inputs are checked again because the user can edit them while the
                    // request is in flight. The values saved below are the ones on screen now, not
                    // the ones that were sent.
                    if (urlInput.getText().toString().isEmpty()) {
                        urlInput.setError("Enter UrL");
                    }
                    else if (usernameInput.getText().toString().isEmpty()) {
                        usernameInput.setError("Enter User Name");
                    } else if (passwordInput.getText().toString().isEmpty()) {
                        passwordInput.setError("Enter Password");
                    } else {
                        // Email is not passed to the database; the last argument is the fixed
                        // status string "success".
                        appHelper.registerUser(userId, urlInput.getText().toString(), usernameInput.getText().toString(), passwordInput.getText().toString(), mobileInput.getText().toString(), "success");
                        // Contains-checks decide the route, and "1" wins, so "10" opens the
                        // restore screen. A status with neither digit writes no preferences and
                        // opens nothing, but the inputs are still cleared and the activity still
                        // finishes.
                        if(mergeStatus.contains("1")) {

                            // Key casing is mixed (for example "CheckCustomer" and "Checkupload"),
                            // so readers must use these exact strings; the "0" branch writes the
                            // same set of keys.
                            prefsEditor = prefs.edit();
                            prefsEditor.putString("UserName", usernameInput.getText().toString());
                            prefsEditor.putString("Password", passwordInput.getText().toString());
                            prefsEditor.putString("CheckCustomer", checkCustomer);
                            prefsEditor.putString("Checkupload", checkUpload);
                            prefsEditor.putString("CheckSetting", checkSetting);
                            prefsEditor.putString("Checkitemlist", checkItemList);
                            prefsEditor.putString("Checksalessearch", checkSalesSearch);
                            prefsEditor.putString("Checkcustomerlist", checkCustomerList);
                            prefsEditor.putString("Checkstock", checkStock);
                            prefsEditor.putString("Checkunitlist", checkUnitList);
                            prefsEditor.putString("Checkreceipt", checkReceipt);
                            prefsEditor.putString("Checkconnect", checkConnect);
                            prefsEditor.putString("Checktotalsale", checkTotalSale);
                            prefsEditor.putString("Checkdownload", checkDownload);
                            prefsEditor.putString("Checkdownloadservice", checkDownloadService);
                            prefsEditor.putString("Checktaxlist", checkTaxList);
                            prefsEditor.putString("Checkcashreport", checkCashReport);
                            prefsEditor.putString("Checkreceiptledger", checkReceiptLedger);
                            prefsEditor.putString("Checkduelist", checkDuelist);
                            prefsEditor.putString("Checkcustomerledger", checkCustomerLedger);
                            prefsEditor.putString("Checkuploadservice", checkUploadService);
                            prefsEditor.putString("Checkaddbill", checkAddBill);
                            prefsEditor.apply();
                            prefsEditor.commit();

                            // Preferences are written before this start so that the restore screen
                            // can read them.
                            Intent restore = new Intent(RegisterActivity.this, RestoreDataActivity.class);
                            startActivity(restore);

                        }
                        else if(mergeStatus.contains("0"))
                        {
                            prefsEditor = prefs.edit();
                            prefsEditor.putString("UserName", usernameInput.getText().toString());
                            prefsEditor.putString("Password", passwordInput.getText().toString());
                            prefsEditor.putString("CheckCustomer", checkCustomer);
                            prefsEditor.putString("Checkupload", checkUpload);
                            prefsEditor.putString("CheckSetting", checkSetting);
                            prefsEditor.putString("Checkitemlist", checkItemList);
                            prefsEditor.putString("Checksalessearch", checkSalesSearch);
                            prefsEditor.putString("Checkcustomerlist", checkCustomerList);
                            prefsEditor.putString("Checkstock", checkStock);
                            prefsEditor.putString("Checkunitlist", checkUnitList);
                            prefsEditor.putString("Checkreceipt", checkReceipt);
                            prefsEditor.putString("Checkconnect", checkConnect);
                            prefsEditor.putString("Checktotalsale", checkTotalSale);
                            prefsEditor.putString("Checkdownload", checkDownload);
                            prefsEditor.putString("Checkdownloadservice", checkDownloadService);
                            prefsEditor.putString("Checktaxlist", checkTaxList);
                            prefsEditor.putString("Checkcashreport", checkCashReport);
                            prefsEditor.putString("Checkreceiptledger", checkReceiptLedger);
                            prefsEditor.putString("Checkduelist", checkDuelist);
                            prefsEditor.putString("Checkcustomerledger", checkCustomerLedger);
                            prefsEditor.putString("Checkuploadservice", checkUploadService);
                            prefsEditor.putString("Checkaddbill", checkAddBill);
                            prefsEditor.apply();
                            prefsEditor.commit();

                            Intent login = new Intent(RegisterActivity.this, MainActivity.class);
                            startActivity(login);
                        }
                        // Clearing runs after either route and before finish, so returning to a
                        // new instance of this screen starts with empty fields.
                        urlInput.setText("");
                        emailInput.setText("");
                        passwordInput.setText("");
                        usernameInput.setText("");
                        mobileInput.setText("");

                        finish();


                    }
                }
            }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every VolleyError, including a timeout or a server error status, produces this
                // same message.
                Toast.makeText(RegisterActivity.this, "invalid username and password or already " +
                        "registered", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> mHeaders = new HashMap<String, String>();
                // The Basic scheme needs Base64 of "name:secret". NO_WRAP keeps the encoded value
                // on one line with no trailing newline, which a header value must not contain.
                mHeaders.put("Authorization", String.format("Basic %s", Base64.encodeToString(String.format("%s:%s", "username", "password").getBytes(), Base64.NO_WRAP)));


                return mHeaders;
            }


            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put("username", usernameInput.getText().toString());
                params.put("password", passwordInput.getText().toString());
                Log.d("username", usernameInput.getText().toString());
                return params;
            }
        };
        String str = String.valueOf(stringRequest);
        Log.d("str", str);
        // The request waits 100000 ms, then retries once. With a backoff multiplier of 1.0 the
        // second timeout becomes 100000 + 100000 × 1.0 = 200000 ms, so the longest wait before the
        // error listener runs is about 300 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 1, 1.0f));
        requestQueue.add(stringRequest);


    }

}
