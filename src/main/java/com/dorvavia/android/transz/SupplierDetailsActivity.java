/*
 * Shows every supplier from the local database as a list, lets the user narrow it to one supplier
 * by picking a name in the search box, and opens a pop up to view and edit a tapped row. onCreate
 * opens the repository and the encrypted preferences. It then calls loadSuppliers, which reads all
 * suppliers into parallel arrays and row maps that feed a SimpleAdapter; the same names fill the
 * autocomplete adapter. Picking a name calls showSupplier, which replaces the list with a single
 * row. Saving an edit goes through updateSupplier, then reruns loadSuppliers and refills the
 * search names so the list and the search box stay in step.
 */
package com.dorvavia.android.transz;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;

import app.db.DatabaseManager;
import app.util.EncryptedPreferencesKt;

/**
 * Silences the lint check on passing getColumnIndex results, which may be -1, straight into cursor
 * getters in loadSuppliers.
 */
@SuppressLint("Range")
public class SupplierDetailsActivity extends AppCompatActivity {
    private ListView listView;
    private LinearLayout contentLayout;
    private DatabaseManager repository;
    private String[] remarksList;
    /**
     * Holds the latest result of getAllSuppliers. loadSuppliers closes any earlier cursor before
     * querying again and closes the new one in its finally block, so after a load this cursor is
     * closed.
     */
    private Cursor cursor;
    /**
     * Parallel arrays, together with remarksList above, each sized to the cursor row count;
     * position i in every array belongs to the same supplier row.
     */
    private String[] supplierIds;
    private String[] supplierNamesList;
    private String[] vatNumbers;
    private String[] contacts;
    private String[] opBalances;
    private String[] addresses;
    /**
     * One map per visible list row, keyed by the from-names given to SimpleAdapter. It is cleared
     * before each reload or single-supplier search so rows don't pile up.
     */
    private ArrayList<HashMap<String, String>> rows;
    private ListAdapter listAdapter;
    // views of the update pop up
    private EditText shopNameEditor, vatNoEditor, contactEditor, opBalanceEditor, addressEditor, remarksEditor;
    private Button editButton, okButton, cancelButton;
    private TextView shopIdLabel, shopIdView;
    /**
     * Set by the pop up's Cancel and Edit buttons and read by the OK button to decide whether to
     * save.
     */
    private String action;
    private AutoCompleteTextView acShopName_E;
    /**
     * Holds the same values as supplierNamesList; this copy feeds the autocomplete adapter and is
     * refilled after every reload.
     */
    private String[] supplierNames;
    /**
     * Only the LANGUAGE key is read in this class, with ENGLISH as the default.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    private ArrayAdapter<String> acSupplierNamesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplier_details);
        // get reference to the views
        contentLayout = findViewById(R.id.ll_E);
        listView = findViewById(R.id.list_E);
        acShopName_E = (AutoCompleteTextView) findViewById(R.id.supplier_name_editor);
        repository = new DatabaseManager(this);
        repository.open();
        // Applying an editor with no pending changes writes nothing; the editor stays reachable
        // through the public field.
        prefs = EncryptedPreferencesKt.createEncryptedPreferences(this);
        prefsEditor = prefs.edit();
        prefsEditor.apply();
        // rows backing the list
        rows = new ArrayList<HashMap<String, String>>();
        if (rows.size() > 0) {
            rows.clear();
        }

        // Any LANGUAGE value other than ENGLISH or ARABIC leaves both views as the layout defines
        // them.
        if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
            contentLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
        } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
            contentLayout.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
        }
        // Get a cursor with all suppliers
        cursor = repository.getAllSuppliers();
        // loadSuppliers closes the cursor just fetched and queries again. It must run before the
        // search adapter below is built, because it is what fills supplierNames.
        loadSuppliers();
        acSupplierNamesAdapter = new ArrayAdapter<>(this, R.layout.item);
        // supplierNames stays null when getAllSuppliers returned null, and in that case the search
        // box gets no adapter.
        if (supplierNames != null) {
            acSupplierNamesAdapter.addAll(supplierNames);
            // set adapter to AutoCompleteTextView
            acShopName_E.setAdapter(acSupplierNamesAdapter);
        }
        // Picking a suggestion narrows the list to that one supplier.
        acShopName_E.setOnItemClickListener((parent, view, position, id) -> {
            onSupplierPicked(parent, view, position, id);
        });
    }

    /**
     * Takes the picked suggestion's text, which is a supplier name, and shows that supplier alone.
     */
    private void onSupplierPicked(AdapterView parent, View view, int position, long id) {
        Log.d("SupplierDetailsAct", "onCreate: supplierSearch");
        String supplierSearch = parent.getItemAtPosition(position).toString();
        showSupplier(supplierSearch);
    }

    /**
     * Replaces the list with one row built from getSupplierByName, which is read by position as
     * id, name, VAT, contact, opening balance, address and remarks, with the serial number fixed
     * at 1. Tapping that row still opens the pop up, because the item click listener set in
     * loadSuppliers stays on the ListView.
     */
    private void showSupplier(String supplierSearch) {
        // Drops rows left from an earlier load or search so that only the found supplier remains.
        if (rows.size() > 0) {
            rows.clear();
            listView.setAdapter(null);
        }
        // The returned array must hold at least seven entries, because indexes 0 to 6 are read
        // below.
        String[] resultSet = repository.getSupplierByName(supplierSearch);
        HashMap<String, String> temp = new HashMap<String, String>();
        temp.put("s_id", resultSet[0]);
        temp.put("s_name", resultSet[1]);
        temp.put("s_vat", resultSet[2]);
        temp.put("s_contact", resultSet[3]);
        temp.put("s_op", resultSet[4]);
        temp.put("s_address", resultSet[5]);
        temp.put("s_remarks", resultSet[6]);
        temp.put("slno", String.valueOf(1));
        rows.add(temp);
        // fill in the customer_update_e layout
        listAdapter = new SimpleAdapter(SupplierDetailsActivity.this, rows, R.layout.customer_update_e, new String[]{
                "s_id", "s_name", "s_vat", "s_contact", "s_op", "s_address", "s_remarks", "slno"}, new int[]{
                R.id.id_shop_U, R.id.shop_name_U, R.id.vat_no_U, R.id.contact_U, R.id.op_balance_U, R.id.address_U, R.id.remarks_U,
                R.id.sl_no});
        listView.setAdapter(listAdapter);
    }

    /**
     * Queries every supplier again, copies each row into the parallel arrays and a row map, binds
     * the list, and installs the item click handler that opens the view and edit pop up. The
     * finally block closes the cursor whenever it is not null.
     */
    private void loadSuppliers() {
        if (cursor != null) {
            cursor.close();
        }
        cursor = repository.getAllSuppliers();
        try {
            if (cursor != null) {
                if (rows.size() > 0) {
                    rows.clear();
                }
                // All arrays are sized once from getCount, so counter stays within bounds while
                // moveToNext walks each row.
                supplierIds = new String[cursor.getCount()];
                supplierNamesList = new String[cursor.getCount()];
                vatNumbers = new String[cursor.getCount()];
                contacts = new String[cursor.getCount()];
                opBalances = new String[cursor.getCount()];
                addresses = new String[cursor.getCount()];
                remarksList = new String[cursor.getCount()];
                supplierNames = new String[cursor.getCount()];
                int counter = 0;
                while (cursor.moveToNext()) {
                    supplierIds[counter] = cursor.getString(cursor.getColumnIndex("ID"));
                    supplierNamesList[counter] = cursor.getString(cursor.getColumnIndex("SUPPLIER_NAME"));
                    // Reads the same column as supplierNamesList; this copy feeds the search box.
                    supplierNames[counter] = cursor.getString(cursor.getColumnIndex("SUPPLIER_NAME"));
                    vatNumbers[counter] = cursor.getString(cursor.getColumnIndex("VAT"));
                    contacts[counter] = cursor.getString(cursor.getColumnIndex("SUPPLIER_CONTACT"));
                    opBalances[counter] = cursor.getString(cursor.getColumnIndex("OldBalance"));
                    addresses[counter] = cursor.getString(cursor.getColumnIndex("SUPPLIER_ADDRESS"));
                    remarksList[counter] = cursor.getString(cursor.getColumnIndex("SUPPLIER_REMARKS"));
                    HashMap<String, String> temp = new HashMap<String, String>();
                    temp.put("s_id", supplierIds[counter]);
                    temp.put("s_name", supplierNamesList[counter]);
                    temp.put("s_vat", vatNumbers[counter]);
                    temp.put("s_contact", contacts[counter]);
                    temp.put("s_op", opBalances[counter]);
                    temp.put("s_address", addresses[counter]);
                    temp.put("s_remarks", remarksList[counter]);
                    // The pre-increment makes serial numbers start at 1, while the arrays above
                    // were filled at the old index. For the third row, counter goes from 2 to 3:
                    // the arrays use index 2 and slno shows 3.
                    temp.put("slno", String.valueOf(++counter));
                    rows.add(temp);
                }
                // fill in the customer_update_e layout
                listAdapter = new SimpleAdapter(SupplierDetailsActivity.this, rows, R.layout.customer_update_e, new String[]{
                        "s_id", "s_name", "s_vat", "s_contact", "s_op", "s_address", "s_remarks", "slno"}, new int[]{
                        R.id.id_shop_U, R.id.shop_name_U, R.id.vat_no_U, R.id.contact_U, R.id.op_balance_U, R.id.address_U, R.id.remarks_U,
                        R.id.sl_no});
                listView.setAdapter(listAdapter);
                // The handler reads the values back from the tapped row's TextViews, not from rows
                // or the arrays, so the pop up shows exactly what the adapter bound to that row.
                listView.setOnItemClickListener(new ListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // get the reference of TextViews from the selected listView item
                        TextView shopId = (TextView) view.findViewById(R.id.id_shop_U);
                        TextView shopName = (TextView) view.findViewById(R.id.shop_name_U);
                        TextView vatNo = (TextView) view.findViewById(R.id.vat_no_U);
                        TextView contact = (TextView) view.findViewById(R.id.contact_U);
                        TextView opBalance = (TextView) view.findViewById(R.id.op_balance_U);
                        TextView address = (TextView) view.findViewById(R.id.address_U);
                        TextView remark = (TextView) view.findViewById(R.id.remarks_U);
                        Toast.makeText(SupplierDetailsActivity.this, "Click", Toast.LENGTH_SHORT).show();
                        Log.d("UPDATE_C", shopId.getText().toString());
                        Log.d("UPDATE_C", shopName.getText().toString());
                        Log.d("UPDATE_C", vatNo.getText().toString());
                        Log.d("UPDATE_C", contact.getText().toString());
                        Log.d("UPDATE_C", opBalance.getText().toString());
                        Log.d("UPDATE_C", address.getText().toString());
                        Log.d("UPDATE_C", remark.getText().toString());
                        // Pop up for viewing and editing the selected supplier
                        View customerUpdateView = (LayoutInflater.from(SupplierDetailsActivity.this)).inflate(R.layout.update_cutomer_data, null);
                        shopNameEditor = (EditText) customerUpdateView.findViewById(R.id.shop_name_update);
                        vatNoEditor = (EditText) customerUpdateView.findViewById(R.id.vat_no_update);
                        contactEditor = (EditText) customerUpdateView.findViewById(R.id.contact_update);
                        opBalanceEditor = (EditText) customerUpdateView.findViewById(R.id.opBalance_update);
                        addressEditor = (EditText) customerUpdateView.findViewById(R.id.address_update);
                        remarksEditor = (EditText) customerUpdateView.findViewById(R.id.remark_update);
                        // All six fields open read-only; the Edit button enables them and reveals
                        // OK.
                        shopNameEditor.setEnabled(false);
                        vatNoEditor.setEnabled(false);
                        contactEditor.setEnabled(false);
                        opBalanceEditor.setEnabled(false);
                        addressEditor.setEnabled(false);
                        remarksEditor.setEnabled(false);
                        editButton = (Button) customerUpdateView.findViewById(R.id.btEdit_update);
                        okButton = (Button) customerUpdateView.findViewById(R.id.btOk_update);
                        okButton.setVisibility(View.GONE);
                        cancelButton = (Button) customerUpdateView.findViewById(R.id.btCancel_update);
                        shopIdLabel = (TextView) customerUpdateView.findViewById(R.id.txt_shop_id_update);
                        shopIdView = (TextView) customerUpdateView.findViewById(R.id.shop_id_update);
                        // Both branches fill in the same values and differ only in their label
                        // strings. Any other LANGUAGE value leaves the fields empty and the
                        // buttons with their layout text.
                        if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                            shopNameEditor.setText(shopName.getText().toString());
                            vatNoEditor.setText(vatNo.getText().toString());
                            contactEditor.setText(contact.getText().toString());
                            opBalanceEditor.setText(opBalance.getText().toString());
                            addressEditor.setText(address.getText().toString());
                            remarksEditor.setText(remark.getText().toString());
                            editButton.setText(R.string.edit_update_E);
                            okButton.setText(R.string.ok_update_E);
                            cancelButton.setText(R.string.cancel_update_E);
                            shopIdLabel.setText(R.string.shop_id_update_E);
                            shopIdView.setText(shopId.getText().toString());
                        } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                            shopNameEditor.setText(shopName.getText().toString());
                            vatNoEditor.setText(vatNo.getText().toString());
                            contactEditor.setText(contact.getText().toString());
                            opBalanceEditor.setText(opBalance.getText().toString());
                            addressEditor.setText(address.getText().toString());
                            remarksEditor.setText(remark.getText().toString());
                            editButton.setText(R.string.edit_update_A);
                            okButton.setText(R.string.ok_update_A);
                            cancelButton.setText(R.string.cancel_update_A);
                            shopIdLabel.setText(R.string.shop_id_update_A);
                            shopIdView.setText(shopId.getText().toString());
                        }
                        // The dialog is created first so its window's soft input mode can be set:
                        // the keyboard starts hidden, and the window resizes when the keyboard
                        // opens.
                        final AlertDialog.Builder builder = new AlertDialog.Builder(SupplierDetailsActivity.this);
                        final AlertDialog dialog = builder.create();
                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        // Config the dialog
                        builder.setView(customerUpdateView);
                        dialog.setView(customerUpdateView);
                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                action = "CANCEL";
                                dialog.dismiss();
                            }
                        });
                        editButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Puts the pop up in edit mode so OK will save, and unlocks all
                                // six editors.
                                action = "EDIT";
                                okButton.setVisibility(View.VISIBLE);
                                shopNameEditor.setEnabled(true);
                                vatNoEditor.setEnabled(true);
                                contactEditor.setEnabled(true);
                                opBalanceEditor.setEnabled(true);
                                addressEditor.setEnabled(true);
                                remarksEditor.setEnabled(true);
                            }
                        });
                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // CANCEL falls through to dismiss without saving. Any value other
                                // than CANCEL or EDIT returns early and leaves the pop up open.
                                if (action.equals("CANCEL")) {
                                    // nothing to save
                                } else if (action.equals("EDIT")) {
                                    // An empty name blocks the save. The error text follows the
                                    // chosen language, and the early return keeps the pop up open
                                    // for correction.
                                    if (shopNameEditor.getText().toString().isEmpty()) {
                                        if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                                            shopNameEditor.setError(getString(R.string.EnterShopNameEnglish));
                                        } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                                            shopNameEditor.setError(getString(R.string.EnterShopNameArabic));
                                        }
                                        return;
                                    } else {
                                        // Updates the row whose id is shown in the pop up; the
                                        // returned number appears in the toast and the log.
                                        long id = repository.updateSupplier(shopIdView.getText().toString(), shopNameEditor.getText().toString(),
                                                vatNoEditor.getText().toString(), contactEditor.getText().toString(), opBalanceEditor.getText().toString(), addressEditor.getText().toString(),
                                                remarksEditor.getText().toString());
                                        Toast.makeText(SupplierDetailsActivity.this, "update_customer" + id, Toast.LENGTH_SHORT).show();
                                        Log.d("update_customer", String.valueOf(id));
                                        // Even after the reference is dropped and a new cursor is
                                        // fetched, loadSuppliers below closes that cursor and
                                        // queries again.
                                        cursor = null;
                                        rows.clear();
                                        cursor = repository.getAllSuppliers();
                                        // Reloads the list so the edited values show. This also
                                        // replaces the supplier name array, and the search adapter
                                        // is refilled with the new names.
                                        loadSuppliers();
                                        if (supplierNames != null) {
                                            acSupplierNamesAdapter.clear();
                                            acSupplierNamesAdapter.addAll(supplierNames);
                                        }
                                    }
                                } else {
                                    return;
                                }
                                // Reached only after a successful save or when action is CANCEL.
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                });
            } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                contentLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.VISIBLE);
            } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                contentLayout.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any failure while reading or binding ends the load here with only this toast;
            // nothing is logged.
            Toast.makeText(SupplierDetailsActivity.this, "Data is not available", Toast.LENGTH_SHORT).show();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
