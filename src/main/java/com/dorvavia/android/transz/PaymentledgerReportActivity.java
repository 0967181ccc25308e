/*
 * Shows a payment ledger for one bill and computes the amount still due. The net total and cash
 * paid come from values held in AppConstants, while the payment receipts and the bill header come
 * from DatabaseManager. onCreate binds the views and fills the totals before calling loadReceipts,
 * because loadReceipts reads those totals back out of the TextViews. The LANGUAGE preference picks
 * the English or Arabic "to" label.
 */
package com.dorvavia.android.transz;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import app.sync.AppConstants;
import app.db.DatabaseManager;
import app.util.EncryptedPreferencesKt;

/**
 * Suppresses lint's check on getColumnIndex, which returns -1 for a missing column; loadReceipts
 * passes that result straight to getString.
 */
@SuppressLint("Range")
public class PaymentledgerReportActivity extends androidx.appcompat.app.AppCompatActivity {
    TextView customerNameView,dateView,cashPaidView,netTotalView,dueAmountView,receiptView,billNoView,billNoPrefixView,toLabel,billNoLabel;
    String customerId,customerName,customerInfo,date,billNo,billNoPrefix,netTotal,cashPaid,receiptValue;
    String[] receiptDates,receiptNumbers,oldDues,paidAmounts;
    ListView receiptList;
    ArrayList<HashMap<String, String>> receiptRows;
    private DatabaseManager dbHelper;
    ListAdapter listAdapter;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    Button printButton;
    String headerText = "", footerText = "", currency = "", companyName = "", companyAddress = "", companyPhone = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paymentledger_report);
        dbHelper= new DatabaseManager(this);
        dbHelper.open();
        cashPaidView=findViewById(R.id.cashpaid_new);
        billNoLabel=findViewById(R.id.txt_BNo);
        receiptList=findViewById(R.id.list_E);
        toLabel=findViewById(R.id.txt_To);
        customerNameView=findViewById(R.id.customer_name);
        dateView=findViewById(R.id.date);
        billNoView=findViewById(R.id.bill_no);
        billNoPrefixView=findViewById(R.id.bill_no_prefix);
        netTotalView=findViewById(R.id.nettotal_new);
        dueAmountView=findViewById(R.id.due_amount_new);
        receiptView=findViewById(R.id.receipt);
        prefs = EncryptedPreferencesKt.createEncryptedPreferences(this);
        prefsEditor=prefs.edit();
        prefsEditor.apply();
        printButton=findViewById(R.id.bt_print);
        receiptRows = new ArrayList<HashMap<String, String>>();
        Log.d("hhdhdsggdg", AppConstants.debugMessage);
        // customerId takes the selected bill number and is the key for both the payment query and
        // the bill summary.
        customerId = AppConstants.selectedBillNo;
        netTotal = AppConstants.selectedNetTotal;
        cashPaid = AppConstants.selectedPaidAmount;
        receiptValue=AppConstants.selectedPaymentAmount;
        netTotalView.setText(netTotal);
        cashPaidView.setText(cashPaid);
        // A missing or unrecognised LANGUAGE value leaves the label as the layout defines it.
        if (prefs.getString("LANGUAGE","").equals("ENGLISH")){
            toLabel.setText(R.string.toE);
        }else if (prefs.getString("LANGUAGE","").equals("ARABIC")){
            toLabel.setText(R.string.toA);
        }
        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
         loadReceipts();

    }
    private void loadReceipts() {
        Cursor cursor = dbHelper.getPurchasePayments(customerId);
        // Clearing first keeps a second call from appending duplicate rows.
        if (receiptRows.size() > 0) {
            receiptRows.clear();
        }
        float receiptTotal = 0.0f;
        // With a null cursor nothing below runs, so the list, receipt total, due amount and header
        // keep their current text.
        if (cursor != null) {
            try {

                // The arrays are sized to the row count, so index i stays in range as long as
                // moveToNext yields exactly getCount rows.
                receiptDates = new String[cursor.getCount()];
                paidAmounts = new String[cursor.getCount()];
                receiptNumbers=new String[cursor.getCount()];
                oldDues=new String[cursor.getCount()];
                int i = 0;
                while (cursor.moveToNext()) {
                    receiptDates[i] = cursor.getString(cursor.getColumnIndex("P_DATE"));
                    receiptNumbers[i]=cursor.getString(cursor.getColumnIndex("PAYMENT_NO"));
                    oldDues[i]= cursor.getString(cursor.getColumnIndex("PURCHASE_DUE"));
                    paidAmounts[i] = cursor.getString(cursor.getColumnIndex("PURCHASE_AMMOUNT"));
                    HashMap<String, String> row = new HashMap<String, String>();
                    row.put("receipt_date", receiptDates[i]);
                    row.put("receipt_no",receiptNumbers[i]);
                    row.put("receipt_olddue",oldDues[i]);
                    row.put("receipt_paidamount", paidAmounts[i]);
                    // Each paid amount must parse as a float. A null or non-numeric value throws,
                    // is logged by the catch below, and skips the adapter, due and header steps.
                    receiptTotal+=Float.parseFloat(paidAmounts[i]);
                    receiptRows.add(row);
                    i++;
                }
                receiptView.setText(String.valueOf(receiptTotal));
                listAdapter = new SimpleAdapter(PaymentledgerReportActivity.this, receiptRows,
                        R.layout.receipt_ledger_e, new String[]{"receipt_date", "receipt_no","receipt_olddue",
                        "receipt_paidamount"}, new int[]{R.id.Date_U, R.id.Receipt_U,R.id.Due_U,R.id.PaidAmount_U});
                receiptList.setAdapter(listAdapter);

                // The totals are read back from the views rather than from the fields, so empty
                // text (for example from a null AppConstants value) makes Float.valueOf throw. Due
                // is net − (cash + receipts): net 100, cash 30 and receipts 50 give 20.0.
                Float ntotal = Float.valueOf(netTotalView.getText().toString());
                Float cpaid = Float.valueOf(cashPaidView.getText().toString());
                Float rpaid = Float.valueOf(receiptView.getText().toString());
                String new_due = String.valueOf(Float.valueOf(ntotal - (cpaid + rpaid)));
                dueAmountView.setText(new_due);
                // The bill summary is a comma-separated string expected to hold at least five
                // fields: name, info, date, bill number and prefix. Fewer parts throw and are
                // caught below. customerInfo is stored but never shown.
                String[] bill = dbHelper.getBillSummary(customerId).split(",");
                customerName = bill[0];
                customerInfo = bill[1];
                date = bill[2];
                billNo = bill[3];
                billNoPrefix = bill[4];
                customerNameView.setText(customerName);
                dateView.setText(date);
                billNoView.setText(billNo);
                billNoPrefixView.setText(billNoPrefix);
            } catch (Exception e) {
                Log.e("PaymentledgerReport", "Failed to load receipts", e);
            } finally {
                // Runs after both success and failure, so the cursor is always released.
                cursor.close();
            }
        }

    }
}
