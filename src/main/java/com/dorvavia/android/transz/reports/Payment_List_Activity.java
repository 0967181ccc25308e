/*
 * Lists supplier payments read through getPurchasePayments, one row per cursor record, showing
 * date, payment number, supplier name, earlier due and amount. onCreate sets the header labels
 * from the stored LANGUAGE value and then calls loadPayments. loadPayments copies each record's
 * columns into parallel arrays and into a row map, and binds the rows to the list with a
 * SimpleAdapter.
 */
package com.dorvavia.android.transz.reports;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import app.db.DatabaseManager;

import com.dorvavia.android.transz.R;

import java.util.ArrayList;
import java.util.HashMap;
import app.util.EncryptedPreferencesKt;

@SuppressLint("Range")
public class Payment_List_Activity extends androidx.appcompat.app.AppCompatActivity {

    public SharedPreferences.Editor prefsEditor;
    public SharedPreferences prefs;
    TextView dateLabel;
    TextView numberLabel;
    TextView oldDueLabel;
    TextView nameLabel;
    TextView amountLabel;
    ArrayList<HashMap<String, String>> paymentRows;
    ListAdapter adapter;
    ListView listView;
    String[] receiptDates;
    String[] amounts;
    String[] oldDues;
    String[] receiptNos;
    String[] receiptNames;
    /**
     * Kept as a field so that the finally block in loadPayments can close it.
     */
    Cursor cursor;
    private DatabaseManager dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment__list_);
        dbHelper = new DatabaseManager(this);
        dbHelper.open();


        prefs = EncryptedPreferencesKt.createEncryptedPreferences(this);
        prefsEditor = prefs.edit();
        prefsEditor.apply();
        paymentRows = new ArrayList<HashMap<String, String>>();
        dateLabel = (TextView) findViewById(R.id.Date_U);
        listView = (ListView) findViewById(R.id.list_E);
        numberLabel = (TextView) findViewById(R.id.Paymentno_U);
        oldDueLabel = (TextView) findViewById(R.id.OldDue_U);
        nameLabel = (TextView) findViewById(R.id.Name_U);
        amountLabel = (TextView) findViewById(R.id.Amount_U);
        // With no stored LANGUAGE, or any other value, the header keeps the layout's own text.
        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
            dateLabel.setText(R.string.date_E);
            numberLabel.setText(R.string.NoE);
            nameLabel.setText(R.string.NameE);
            oldDueLabel.setText(R.string.old_due_E);
            amountLabel.setText(R.string.AmountEnglish);
        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
            dateLabel.setText(R.string.date_A);
            numberLabel.setText(R.string.NoA);
            nameLabel.setText(R.string.NameA);
            oldDueLabel.setText(R.string.old_due_A);
            amountLabel.setText(R.string.AmountArabic);
        }
        loadPayments();


    }

    private void loadPayments() {
        cursor=null;
        try {
            cursor = dbHelper.getPurchasePayments();
            int cursorcount = cursor.getCount();
            // Cleared so that a repeated load does not keep earlier rows.
            paymentRows.clear();
            // With no records, no adapter is set and the list stays as it was.
            if (cursor != null && cursor.getCount() > 0) {
                // The five arrays are sized to the record count and filled at the same index, so
                // entry i in each array belongs to the same payment.
                receiptDates = new String[cursor.getCount()];
                amounts = new String[cursor.getCount()];
                receiptNames = new String[cursor.getCount()];
                receiptNos = new String[cursor.getCount()];
                oldDues = new String[cursor.getCount()];
                // The cursor starts before the first record, and i and moveToNext advance
                // together, so i runs from 0 to the count minus one.
                for (int i = 0; cursor.moveToNext(); i++) {
                    receiptDates[i] = cursor.getString(cursor.getColumnIndex("P_DATE"));
                    receiptNos[i] = cursor.getString(cursor.getColumnIndex("PAYMENT_NO"));
                    receiptNames[i] = cursor.getString(cursor.getColumnIndex("SUPPLIERNAME"));
                    oldDues[i] = cursor.getString(cursor.getColumnIndex("PURCHASE_DUE"));
                    amounts[i] = cursor.getString(cursor.getColumnIndex("PURCHASE_AMMOUNT"));
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("receipt_date", receiptDates[i]);
                    map.put("receipt_no", receiptNos[i]);
                    map.put("receipt_name", receiptNames[i]);
                    map.put("receipt_olddue", oldDues[i]);
                    map.put("receipt_amount", amounts[i]);
                    Log.d("tag1",String.valueOf(receiptDates[i]));
                    paymentRows.add(map);
                }
                // Each key fills the view id at the same position, so "receipt_olddue" goes to
                // OldDue_U; the row layout reuses the header's view ids.
                adapter = new SimpleAdapter(
                        this,
                        paymentRows,
                        R.layout.sales_receipt_update_e,
                        new String[]{"receipt_date", "receipt_no", "receipt_name", "receipt_olddue", "receipt_amount"},
                        new int[]{R.id.Date_U, R.id.Paymentno_U, R.id.Name_U, R.id.OldDue_U, R.id.Amount_U}
                );
                listView.setAdapter(adapter);
            }
        }catch (Exception e)
        {
        } finally {
            // Runs whether reading ends normally or with an exception, so the cursor is closed
            // whenever the query returned one.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
