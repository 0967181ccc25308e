/*
 * Shows the locally stored retail customers in a list, lets the user narrow it to one shop picked
 * from name suggestions, and edits a customer through a dialog. onCreate reads the encrypted
 * preferences for language, token and server URL. loadCustomers then reads the customer cursor,
 * cursorToCustomerMaps turns it into row maps plus parallel arrays, and showCustomers binds those
 * rows to the English list. Tapping a row opens showEditDialog, where Edit calls enableEditing and
 * OK calls saveCustomerEdits. saveCustomerEdits writes to the database, may push unsynced
 * customers to the server through syncCustomersOnline, and reloads the list. customerRows is the
 * one list that every adapter is built on, and each Rx subscription is held in disposables until
 * onDestroy.
 */
package com.dorvavia.android.transz;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dorvavia.android.transz.model.Customer;
import com.dorvavia.android.transz.transzapi.ApiResponse;
import com.dorvavia.android.transz.transzapi.Request;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

import api.ApiClient;
import api.ApiErrors;
import api.MobileUserApi;
import api.ResultHandler;

import app.db.DatabaseManager;
import app.util.EncryptedPreferencesKt;

import retrofit2.Response;

/**
 * The Range lint check is silenced because cursorToCustomerMaps passes getColumnIndex results
 * straight to getString.
 */
@SuppressLint("Range")
public class CustomerDetailsActivity extends AppCompatActivity {

    /**
     * Rebuilt over customerRows every time rows are shown, then set on listEnglish.
     */
    private ListAdapter listAdapter;
    private AutoCompleteTextView customerNameEditor;
    /**
     * Only listEnglish gets an adapter and a tap listener here; listArabic is only shown or hidden
     * by the language setting.
     */
    private ListView listEnglish, listArabic;

    /**
     * These arrays are filled in parallel by cursorToCustomerMaps. Index i holds the row the full
     * list shows with serial number i + 1; a search's list is not indexed here.
     */
    private String[] customerIds;
    private String[] customerUuids;
    private String[] shopNames;
    private String[] vatNumbers;
    private String[] contacts;
    private String[] opBalances;
    private String[] addresses;
    private String[] remarks;
    private String[] shopNamesEnglish;
    private String[] shopNamesArabic;

    private LinearLayout header, header1;
    private DatabaseManager database;

    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    private TextView
            slNoLabel, shopNameLabel, vatLabel, contactLabel, opBalanceLabel, addressLabel, remarksLabel,
            idLabel1, shopNameLabel1, vatLabel1, contactLabel1, opBalanceLabel1, addressLabel1, remarksLabel1;

    /**
     * Backing list for every SimpleAdapter in this class. It holds the full list after
     * loadCustomers, or the single found row after loadCustomersByName, so a list position is also
     * an index into it, which saveCustomerEdits relies on.
     */
    private ArrayList<HashMap<String, String>> customerRows;
    private TextInputEditText shopNameUpdate, shopArabicNameUpdate, vatNoUpdate, contactUpdate, opBalanceUpdate, addressUpdate, remarkUpdate;
    private TextView shopIdLabel, shopIdUpdate;
    private Button editButton, okButton, cancelButton;

    /**
     * Holds every subscription started here so onDestroy can cancel them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Set to "EDIT" by enableEditing and to "CANCEL" by cancelEdit, and null until one of them
     * runs; saveCustomerEdits saves only when it reads "EDIT".
     */
    private String editMode;
    private MobileUserApi apiService;
    private ArrayAdapter<String> nameAdapter;

    /**
     * onCreate appends the stored AUTH_TOKEN once, so with no stored token the header stays just
     * "Bearer ".
     */
    private String authHeader = "Bearer ";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_customer_details);
        customerNameEditor = findViewById(R.id.customer_name_editor);
        header = findViewById(R.id.header);
        header1 = findViewById(R.id.header1);

        listEnglish = findViewById(R.id.list_E);
        listArabic = findViewById(R.id.list_A);

        addressLabel = findViewById(R.id.U_address);
        contactLabel = findViewById(R.id.U_contact);
        slNoLabel = findViewById(R.id.U_id);
        opBalanceLabel = findViewById(R.id.U_op_balance);
        remarksLabel = findViewById(R.id.U_remarks);
        shopNameLabel = findViewById(R.id.U_shop_name);
        vatLabel = findViewById(R.id.U_vat);

        addressLabel1 = findViewById(R.id.U_address1);
        contactLabel1 = findViewById(R.id.U_contact1);
        idLabel1 = findViewById(R.id.U_id1);
        opBalanceLabel1 = findViewById(R.id.U_op_balance1);
        remarksLabel1 = findViewById(R.id.U_remarks1);
        shopNameLabel1 = findViewById(R.id.U_shop_name1);
        vatLabel1 = findViewById(R.id.U_vat1);

        // Opened once here and used by every later query and update in this activity.
        database = new DatabaseManager(this);
        database.open();

        prefs = EncryptedPreferencesKt.createEncryptedPreferences(this);
        prefsEditor = prefs.edit();
        prefsEditor.apply();
        authHeader = authHeader + prefs.getString("AUTH_TOKEN", "");
        String apiUrl = prefs.getString("URL", "");
        // Without a stored URL no API client is built, and apiService stays null.
        if (!apiUrl.isEmpty()) {
            apiService = ApiClient.createMobileUserApi(apiUrl + "/api/");
        }
        customerRows = new ArrayList<>();
        // Only the exact values ENGLISH and ARABIC are handled; any other stored value leaves
        // headers and lists as the layout defines them and loads nothing.
        if ((prefs.getString("LANGUAGE", "ENGLISH")).equals("ENGLISH")) {
            slNoLabel.setText(R.string.slno_english);
            header.setVisibility(View.VISIBLE);
            listEnglish.setVisibility(View.VISIBLE);
            header1.setVisibility(View.GONE);
            listArabic.setVisibility(View.GONE);
            loadCustomers();
        } else if ((prefs.getString("LANGUAGE", "ENGLISH")).equals("ARABIC")) {
            header.setVisibility(View.GONE);
            listEnglish.setVisibility(View.GONE);
            header1.setVisibility(View.VISIBLE);
            listArabic.setVisibility(View.VISIBLE);
            loadCustomers();
        }
        nameAdapter = new ArrayAdapter<>(this, R.layout.item);
        // Shop names for the autocomplete are added on the main thread, and nameAdapter is
        // attached to the editor only once they arrive.
        disposables.add(Observable.just(database.getRegisteredShopNames())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::addNameSuggestions,
                        CustomerDetailsActivity::logOnCreateError
                ));
        // Picking a suggestion narrows the list to that shop; typing alone never filters it.
        customerNameEditor.setOnItemClickListener(this::onNameSuggestionPicked);
        customerNameEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String editorValue = s.toString();
                // Emptying the search text brings back the full list, and non-empty text does
                // nothing here.
                if (TextUtils.isEmpty(editorValue)) {
                    loadCustomers();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops pending callbacks from touching views after the activity is gone.
        disposables.dispose();
    }

    private void onNameSuggestionPicked(AdapterView<?> parent, View view, int position, long id) {
        // The picked item's text is used as the shop name to look up.
        String selectedShopName = parent.getItemAtPosition(position).toString();
        loadCustomersByName(selectedShopName);
    }

    private static void logOnCreateError(Throwable throwable) {
        Log.e("CustomerDetailsAct", "onCreate: error: ", throwable);
    }

    private void addNameSuggestions(List<String> names) {
        nameAdapter.addAll(names);
        customerNameEditor.setAdapter(nameAdapter);
    }

    /**
     * Refills customerRows with every retail customer and rebinds listEnglish, but does its work
     * only when the language is ENGLISH.
     */
    private void loadCustomers() {
        if ((prefs.getString("LANGUAGE", "ENGLISH")).equals("ENGLISH")) {
            listEnglish.setVisibility(View.VISIBLE);
            listArabic.setVisibility(View.GONE);
            try {
                // Clearing first matters because showCustomers appends: with 5 rows shown, a
                // reload without this would end with 10.
                if (customerRows.size() > 0) {
                    customerRows.clear();
                }

                // A null cursor becomes an empty Optional and is filtered out, so the chain
                // completes without emitting and the list stays as cleared. Row conversion runs on
                // the io scheduler and showCustomers runs on the main thread.
                disposables.add(Observable.just(Optional.ofNullable(database.getRetailCustomers()))
                        .subscribeOn(Schedulers.io())
                        .filter(Optional::isPresent)
                        .map(Optional::get)
                        .map(this::cursorToCustomerMaps)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                this::showCustomers,
                                CustomerDetailsActivity::logShowError
                        )
                );
                // The listener reads values from the tapped row's own views, so the same listener
                // also serves the single-row search list.
                listEnglish.setOnItemClickListener((parent, view, position, id) -> showEditDialog(parent, view, position, id));
            } catch (Exception ex) {
                // Only errors thrown while building the chain land here; errors inside the chain
                // go to logShowError.
                Toast.makeText(CustomerDetailsActivity.this, "Data is not available", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private static void logShowError(Throwable throwable) {
        Log.e("CustomerDetailsAct", "showCustomerDetails: error: ", throwable);
    }

    private void showCustomers(ArrayList<HashMap<String, String>> customerData) {
        // Appends to the list that loadCustomers just cleared, so the adapter shows only this
        // load's rows.
        customerRows.addAll(customerData);
        // Keys and view ids are paired by position: "c_id" fills id_shop_U, "slno" fills sl_no,
        // and "c_arabic_name" fills arabic_name_U.
        listAdapter = new SimpleAdapter(
                CustomerDetailsActivity.this,
                customerRows,
                R.layout.customer_update_e,
                new String[]{"c_id", "c_name", "c_vat", "c_contact", "c_op", "c_address",
                        "c_remarks", "slno", "c_arabic_name"},
                new int[]{
                        R.id.id_shop_U,
                        R.id.shop_name_U,
                        R.id.vat_no_U,
                        R.id.contact_U,
                        R.id.op_balance_U,
                        R.id.address_U,
                        R.id.remarks_U,
                        R.id.sl_no,
                        R.id.arabic_name_U
                }
        );
        listEnglish.setAdapter(listAdapter);
    }

    private void loadCustomersByName(String name) {
        // Old rows are cleared and the adapter is detached only when something is shown, so the
        // list stays blank until addCustomerRow binds the match.
        if (customerRows.size() > 0) {
            customerRows.clear();
            listEnglish.setAdapter(null);
        }
        // The lookup yields one String array, which toCustomerMap turns into a single row map.
        disposables.add(Observable.just(database.getCustomerByShopName(name))
                .subscribeOn(Schedulers.io())
                .map(CustomerDetailsActivity::toCustomerMap)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::addCustomerRow,
                        CustomerDetailsActivity::logLoadByNameError
                )
        );
    }

    private void addCustomerRow(HashMap<String, String> customerData) {
        // Adds the one found row and rebinds the list with the same key-to-view pairing as
        // showCustomers.
        customerRows.add(customerData);
        listAdapter = new SimpleAdapter(
                CustomerDetailsActivity.this,
                customerRows,
                R.layout.customer_update_e,
                new String[]{"c_id", "c_name", "c_vat", "c_contact", "c_op", "c_address", "c_remarks",
                        "slno", "c_arabic_name"},
                new int[]{
                        R.id.id_shop_U,
                        R.id.shop_name_U,
                        R.id.vat_no_U,
                        R.id.contact_U,
                        R.id.op_balance_U,
                        R.id.address_U,
                        R.id.remarks_U,
                        R.id.sl_no,
                        R.id.arabic_name_U
                }
        );
        listEnglish.setAdapter(listAdapter);
    }

    private static void logLoadByNameError(Throwable throwable) {
        Log.e("CustomerDetailsAct", "loadCustomerDataBYName: error: ", throwable);
    }

    private ArrayList<HashMap<String, String>> cursorToCustomerMaps(Cursor cursor) {
        // Every array gets the cursor's row count, so a cursor with 3 rows gives arrays of length
        // 3 filled at indexes 0 to 2.
        customerIds = new String[cursor.getCount()];
        customerUuids = new String[cursor.getCount()];
        shopNames = new String[cursor.getCount()];
        vatNumbers = new String[cursor.getCount()];
        addresses = new String[cursor.getCount()];
        contacts = new String[cursor.getCount()];
        opBalances = new String[cursor.getCount()];
        remarks = new String[cursor.getCount()];
        shopNamesEnglish = new String[cursor.getCount()];
        shopNamesArabic = new String[cursor.getCount()];

        // slno is both the shown serial number and, minus one, the array index: row 1 is stored at
        // index 0.
        int slno = 1;
        ArrayList<HashMap<String, String>> customerMap = new ArrayList<>();

        while (cursor.moveToNext()) {
            customerIds[slno - 1] = cursor.getString(cursor.getColumnIndex("ID"));
            customerUuids[slno - 1] = cursor.getString(cursor.getColumnIndex("UUID"));
            shopNames[slno - 1] = cursor.getString(cursor.getColumnIndex("SHOP_NAME"));
            // SHOP_NAME is read into two arrays, shopNames and shopNamesEnglish.
            shopNamesEnglish[slno - 1] = cursor.getString(cursor.getColumnIndex("SHOP_NAME"));
            shopNamesArabic[slno - 1] = cursor.getString(cursor.getColumnIndex("ARABIC_NAME"));
            vatNumbers[slno - 1] = cursor.getString(cursor.getColumnIndex("GST_NO"));
            contacts[slno - 1] = cursor.getString(cursor.getColumnIndex("CONTACT"));
            opBalances[slno - 1] = cursor.getString(cursor.getColumnIndex("OP_BALANCE"));
            addresses[slno - 1] = cursor.getString(cursor.getColumnIndex("ADDRESS"));
            remarks[slno - 1] = cursor.getString(cursor.getColumnIndex("REMARKS"));

            final HashMap<String, String> customerHashMap = new HashMap<>();
            customerHashMap.put("c_id", customerIds[slno - 1]);
            customerHashMap.put("c_name", shopNames[slno - 1]);
            customerHashMap.put("c_arabic_name", shopNamesArabic[slno - 1]);
            customerHashMap.put("c_vat", vatNumbers[slno - 1]);
            customerHashMap.put("c_contact", contacts[slno - 1]);
            customerHashMap.put("c_op", opBalances[slno - 1]);
            customerHashMap.put("c_address", addresses[slno - 1]);
            customerHashMap.put("c_remarks", remarks[slno - 1]);
            // The serial is stored as text because SimpleAdapter binds string values to the sl_no
            // view.
            customerHashMap.put("slno", String.valueOf(slno));
            slno++;
            customerMap.add(customerHashMap);
        }
        // The cursor is closed once read, so nothing else may use it after this call.
        cursor.close();
        return customerMap;
    }

    /**
     * Reads a fixed layout: 0 id, 1 shop name, 2 VAT, 3 contact, 4 opening balance, 5 address, 6
     * remarks, 7 Arabic name, so the array needs at least 8 elements.
     */
    private static HashMap<String, String> toCustomerMap(String[] customerValues) {
        final HashMap<String, String> customerHashMap = new HashMap<>();
        customerHashMap.put("c_id", customerValues[0]);
        customerHashMap.put("c_name", customerValues[1]);
        customerHashMap.put("c_arabic_name", customerValues[7]);
        customerHashMap.put("c_vat", customerValues[2]);
        customerHashMap.put("c_contact", customerValues[3]);
        customerHashMap.put("c_op", customerValues[4]);
        customerHashMap.put("c_address", customerValues[5]);
        customerHashMap.put("c_remarks", customerValues[6]);
        // The serial is always "1" because a name search shows exactly one row.
        customerHashMap.put("slno", String.valueOf(1));
        return customerHashMap;
    }

    /**
     * Sends unsynced local customers to the server and marks the returned ones as synced.
     */
    private void syncCustomersOnline() {
        Log.d("CustomerDetailsAct", "syncCustomers: enter");
        // singleOrError turns the one emitted list into a Single, and flatMap swaps it for the API
        // call. The response is mapped to a Boolean and logged on the main thread, while any
        // thrown error ends in logSyncFailure.
        disposables.add(Observable.just(database.helper.getUnSyncedCustomers())
                .subscribeOn(Schedulers.io())
                .singleOrError()
                .flatMap(this::buildSyncRequest)
                .map(this::handleSyncResponse)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        CustomerDetailsActivity::logSyncStatus,
                        CustomerDetailsActivity::logSyncFailure
                )
        );
    }

    private SingleSource<Response<ApiResponse<List<Customer>>>> buildSyncRequest(List<Customer> customers) {
        // The customer list goes to the server wrapped in a Request, with the bearer header built
        // in onCreate.
        return apiService.createCustomers(authHeader, new Request<>(customers));
    }

    private Boolean handleSyncResponse(Response<ApiResponse<List<Customer>>> result) {
        // ResultHandler.handle receives saveSyncedCustomers and logSyncError as its two outcomes,
        // and either one yields the Boolean that logSyncStatus logs.
        return ResultHandler.handle(result, this::saveSyncedCustomers, CustomerDetailsActivity::logSyncError);
    }

    private Boolean saveSyncedCustomers(Response<ApiResponse<List<Customer>>> result) {
        // Only the last customer's result survives the loop: results true, false, true give true,
        // and an empty list gives false.
        boolean status = false;
        // Each customer the server returns is marked synced in the local database.
        for (Customer customer : result.body().getData()) {
            status = database.markCustomerSynced(customer);
        }
        return status;
    }

    private static Boolean logSyncError(Response<ApiResponse<List<Customer>>> result) {
        // ApiErrors.parse turns the failed response into an error whose message is logged.
        Log.e("CustomerDetailsAct", "syncCustomers: error: " + ApiErrors.parse(result).getMessage());
        return Boolean.FALSE;
    }

    private static void logSyncStatus(Boolean status) {
        Log.d("CustomerDetailsAct", "syncCustomers: status: " + status);
    }

    private static void logSyncFailure(Throwable throwable) {
        Log.e("CustomerDetailsAct", "syncCustomers: error: ", throwable);
    }

    /**
     * Builds a read-only dialog for the tapped row that the user can switch into edit mode and
     * save.
     */
    private void showEditDialog(AdapterView<?> parent, View view, int position, long id) {
        // Values come from the tapped row's views rather than from customerRows.
        TextView shopIdValue = view.findViewById(R.id.id_shop_U);
        TextView shopNameLabel = view.findViewById(R.id.shop_name_U);
        TextView arabicNameLabel = view.findViewById(R.id.arabic_name_U);
        TextView vatLabel = view.findViewById(R.id.vat_no_U);
        TextView contactLabel = view.findViewById(R.id.contact_U);
        TextView opBalanceLabel = view.findViewById(R.id.op_balance_U);
        TextView addressLabel = view.findViewById(R.id.address_U);
        TextView remarkLabel = view.findViewById(R.id.remarks_U);

        final View dialogView = LayoutInflater.from(this).inflate(R.layout.update_cutomer_data, null);

        shopNameUpdate = dialogView.findViewById(R.id.shop_name_update);
        shopArabicNameUpdate = dialogView.findViewById(R.id.shop_arabic_name_update);
        vatNoUpdate = dialogView.findViewById(R.id.vat_no_update);
        contactUpdate = dialogView.findViewById(R.id.contact_update);
        opBalanceUpdate = dialogView.findViewById(R.id.opBalance_update);
        addressUpdate = dialogView.findViewById(R.id.address_update);
        remarkUpdate = dialogView.findViewById(R.id.remark_update);

        TextInputLayout shopNameLayout = dialogView.findViewById(R.id.name_input_layout);

        // All fields start disabled, so the dialog first works as a view-only card.
        shopNameUpdate.setEnabled(false);
        shopArabicNameUpdate.setEnabled(false);
        vatNoUpdate.setEnabled(false);
        contactUpdate.setEnabled(false);
        opBalanceUpdate.setEnabled(false);
        addressUpdate.setEnabled(false);
        remarkUpdate.setEnabled(false);
        editButton = dialogView.findViewById(R.id.btEdit_update);

        okButton = dialogView.findViewById(R.id.btOk_update);
        // OK stays hidden until enableEditing, so saving is impossible before Edit is pressed.
        okButton.setVisibility(View.GONE);
        cancelButton = dialogView.findViewById(R.id.btCancel_update);
        shopIdLabel = dialogView.findViewById(R.id.txt_shop_id_update);
        shopIdUpdate = dialogView.findViewById(R.id.shop_id_update);
        // Field values and button texts are filled per language, with any other language value
        // leaving them as inflated.
        if ((prefs.getString("LANGUAGE", "ENGLISH")).equals("ENGLISH")) {
            shopNameUpdate.setText(shopNameLabel.getText().toString());
            shopArabicNameUpdate.setText(arabicNameLabel.getText().toString());
            vatNoUpdate.setText(vatLabel.getText().toString());
            contactUpdate.setText(contactLabel.getText().toString());
            opBalanceUpdate.setText(opBalanceLabel.getText().toString());
            addressUpdate.setText(addressLabel.getText().toString());
            remarkUpdate.setText(remarkLabel.getText().toString());
            editButton.setText(R.string.edit_update_E);
            okButton.setText(R.string.ok_update_E);
            cancelButton.setText(R.string.cancel_update_E);
            shopIdLabel.setText(R.string.shop_id_update_E);
            shopIdUpdate.setText(shopIdValue.getText().toString());
        } else if ((prefs.getString("LANGUAGE", "ENGLISH")).equals("ARABIC")) {
            shopNameUpdate.setText(shopNameLabel.getText().toString());
            vatNoUpdate.setText(vatLabel.getText().toString());
            contactUpdate.setText(contactLabel.getText().toString());
            opBalanceUpdate.setText(opBalanceLabel.getText().toString());
            addressUpdate.setText(addressLabel.getText().toString());
            remarkUpdate.setText(remarkLabel.getText().toString());
            editButton.setText(R.string.edit_update_A);
            okButton.setText(R.string.ok_update_A);
            cancelButton.setText(R.string.cancel_update_A);
            shopIdLabel.setText(R.string.shop_id_update_A);
            shopIdUpdate.setText(shopIdValue.getText().toString());
        }
        // Captured before any editing so that saveCustomerEdits can tell whether the name changed.
        String oldShopName = shopNameUpdate.getText().toString().trim();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog alertDialog = builder.create();
        // The keyboard stays hidden when the dialog opens, and the window resizes once it appears.
        alertDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        builder.setView(dialogView);
        alertDialog.setView(dialogView);
        cancelButton.setOnClickListener(v -> cancelEdit(alertDialog, v));
        editButton.setOnClickListener(this::enableEditing);
        // The row position is captured so that saveCustomerEdits can find which customer this
        // dialog shows.
        okButton.setOnClickListener(v -> saveCustomerEdits(alertDialog, shopNameLayout, oldShopName, position, v));
        alertDialog.show();
    }

    private void cancelEdit(AlertDialog dialog, View view) {
        // Records the cancel before closing, so a later saveCustomerEdits call would only dismiss.
        editMode = "CANCEL";
        dialog.dismiss();
    }

    private void enableEditing(View view) {
        // Turns the card editable and reveals OK, so the next OK press saves.
        editMode = "EDIT";
        okButton.setVisibility(View.VISIBLE);
        shopNameUpdate.setEnabled(true);
        shopArabicNameUpdate.setEnabled(true);
        vatNoUpdate.setEnabled(true);
        contactUpdate.setEnabled(true);
        opBalanceUpdate.setEnabled(true);
        addressUpdate.setEnabled(true);
        remarkUpdate.setEnabled(true);
    }

    private void saveCustomerEdits(AlertDialog dialog, TextInputLayout shopNameLayout, String oldShopName, int position, View view) {
        // A prior cancel only closes the dialog, and any value other than "EDIT" leaves it open
        // and unchanged.
        if (editMode.equals("CANCEL")) {
            dialog.dismiss();
            return;
        }
        if (!editMode.equals("EDIT")) {
            return;
        }
        String currentShopName = shopNameUpdate.getText().toString().trim();
        // An empty or blank name blocks saving; the error shows on the layout in English mode or
        // on the field in Arabic mode.
        if (currentShopName.isEmpty()) {
            if ((prefs.getString("LANGUAGE", "ENGLISH")).equals("ENGLISH")) {
                shopNameLayout.setError(getString(R.string.EnterShopNameEnglish));
            } else if ((prefs.getString("LANGUAGE", "ENGLISH")).equals("ARABIC")) {
                shopNameUpdate.setError(getString(R.string.EnterShopNameArabic));
            }
            return;
        }

        // The duplicate check runs only when the name changed, so saving under the same name is
        // never rejected as a clash with itself.
        if (!currentShopName.equals(oldShopName)) {
            if (database.helper.hasCustomer(currentShopName, "R")) {
                shopNameLayout.setError("Customer Name Exists. Enter new");
                return;
            }
        }
        // The tapped row's customer, found by its id among the last full load done by
        // cursorToCustomerMaps (after a search the list holds only the found row).
        String customerUuid = customerUuids[Arrays.asList(customerIds).indexOf(customerRows.get(position).get("c_id"))].trim();
        // The opening balance is passed without trimming, while every other text field is trimmed;
        // the method's boolean result decides whether sync and the toast follow.
        boolean updated = database.updateCustomer(customerUuid, currentShopName, vatNoUpdate.getText().toString().trim(),
                contactUpdate.getText().toString().trim(), opBalanceUpdate.getText().toString(),
                addressUpdate.getText().toString().trim(), remarkUpdate.getText().toString().trim(),
                shopArabicNameUpdate.getText().toString().trim());
        if (updated) {
            // Accounts default to "offline" when no type is stored, and only "online" triggers a
            // server sync.
            String userAccountType = prefs.getString("USER_ACCOUNT_TYPE", "offline");
            if (userAccountType.equals("online")) {
                syncCustomersOnline();
            }
            Toast.makeText(CustomerDetailsActivity.this, "Customer Updated", Toast.LENGTH_SHORT).show();
        }
        // The list is reloaded whether or not the update succeeded, so it always reflects the
        // database after the dialog closes.
        customerRows.clear();
        loadCustomers();
        dialog.dismiss();
    }
}
