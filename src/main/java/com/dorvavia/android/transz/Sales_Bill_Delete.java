/*
 * Lists finished sales bills and lets the user delete one, giving its item quantities back to
 * stock. onCreate binds the views, shows the English or Arabic list, header and payment group
 * according to the LANGUAGE preference, then calls loadBills. loadBills reads finished bills from
 * DatabaseManager, skips those flagged as deleted, and feeds LabelInfo rows to a
 * TransactionRecyclerAdapter. Tapping a row goes through onBillClick to showDeleteConfirm;
 * confirming runs deleteBill, which marks the bill and its items deleted and calls restoreStock
 * and reduceSoldQty for each item, after which billRows is cleared and loadBills rebuilds the
 * list. The database handle, prefs and billRows are shared by these methods, so onCreate must set
 * them before any load.
 */
package com.dorvavia.android.transz;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.billing.LabelInfo;
import app.billing.ParamMap;
import app.db.DatabaseManager;
import app.sync.AppConstants;
import adapters.TransactionRecyclerAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Range lint is suppressed because every column index here comes from getColumnIndex, which the
 * lint check flags as possibly -1.
 */
@SuppressLint("Range")
public class Sales_Bill_Delete extends AppCompatActivity {


    RadioGroup paymentGroupEn, paymentGroupAr;
    RadioButton rbAllEn, rbFullEn, rbPartialEn;
    RadioButton rbAllAr, rbFullAr, rbPartialAr;
    LinearLayout headerAr,headerEn;
    RecyclerView listEn, listAr;
    /**
     * Null until loadBills finds at least one finished bill for that language; the Yes handler
     * checks for null before notifying.
     */
    RecyclerView.Adapter adapterEn;
    RecyclerView.Adapter adapterAr;
    TextView txtPaidEn,txtPaidAr,txtBalanceEn,txtBalanceAr;

    /**
     * Encrypted preferences set in onCreate; the LANGUAGE value, ENGLISH or ARABIC, picks which
     * list, header, dialog text and adapter are used, and any other value leaves both lists hidden
     * and builds no adapter.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    RelativeLayout layoutExtra, layoutMain;
    TextView tvTotal, tvTotalAr, tvTotalEn, tvBillNo, tvCustomerName, tvBillDate;

    TextView tvHeading, totalAmountEn, totalAmountAr ;
    TextView  balanceAmountEn, balanceAmountAr, txtPaidAmountEn, txtPaidAmountAr;

    DatabaseManager database;

    ArrayList<ParamMap> billItems;
    /**
     * Handed to each new adapter; the Yes handler clears it before loadBills refills it, so rows
     * are not appended twice.
     */
    ArrayList<LabelInfo> billRows;
    ArrayList<HashMap<String, String>> billMaps;

    /**
     * Per-row scratch arrays: loadBills reallocates them for every bill and writes only index 0,
     * so afterwards they hold the last bill that was not skipped.
     */
    String[] billDates;
    String[] billNumbers;
    String[] customerIds;
    String[] shopNames;
    String[] grandTotals;
    String[] paidAmounts;
    String[] balanceAmounts;

    String[] itemIds;
    String[] soldQtys;

    /**
     * Filled by deleteBill with one slot per sold item of the bill being deleted, in cursor order.
     */
    String[] billItemIds;
    String[] billSoldQtys;
    TextView txtBillNumDelete, billNumDelete, txtYesNoStmt;
    Button btYes, btNo;


    /**
     * Builds and shows the yes/no dialog for one bill number; the number is written into the
     * dialog's own TextView, and Yes reads it back from there to run the delete.
     */
    private void showDeleteConfirm(String billNo) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View promptView = layoutInflater.inflate(R.layout.deleting_sales_bill, null);
        txtBillNumDelete = (TextView) promptView.findViewById(R.id.txt_bill_num_delete);
        billNumDelete = (TextView) promptView.findViewById(R.id.bill_num_delete);
        txtYesNoStmt = (TextView) promptView.findViewById(R.id.txt_yes_no_stmt);
        btYes = (Button) promptView.findViewById(R.id.btYes);
        btNo = (Button) promptView.findViewById(R.id.btNo);
        billNumDelete.setText(billNo);

        // create an alert dialog
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        final AlertDialog dialog = alert.create();
        alert.setView(promptView);
        // This call is what places the prompt in the shown dialog, because the dialog was created
        // before the builder received the view.
        dialog.setView(promptView);

        // With a LANGUAGE other than ENGLISH or ARABIC the labels keep the texts from the layout.
        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
            txtBillNumDelete.setText("Bill Number : ");
            txtYesNoStmt.setText("Do You Want To Delete Bill!!!??");
            btYes.setText("YES");
            btNo.setText("NO");
        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
            txtBillNumDelete.setText("رقم الفاتوره :");
            txtYesNoStmt.setText("هل تريد حذف بيل !!!");
            btYes.setText("نعم فعلا");
            btNo.setText("لا");
        }


        btYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters: the delete runs first, then billRows is emptied so loadBills
                // rebuilds it from the updated database instead of appending to the old rows. If
                // no finished bills come back, loadBills sets no adapter, and the notify calls
                // update the existing one with the emptied list.
                deleteBill(billNumDelete.getText().toString());
                billRows.clear();
                loadBills();
                if (adapterEn != null) adapterEn.notifyDataSetChanged();
                if (adapterAr != null) adapterAr.notifyDataSetChanged();
                Toast.makeText(Sales_Bill_Delete.this, "" + billNo, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }

        });
        btNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Turns each finished bill not flagged deleted into a LabelInfo row with its shop name, then
     * sets a new adapter on the list for the current language. When the cursor is empty, nothing
     * is added and neither the adapters nor the totals change.
     */
    private void loadBills() {
        Cursor cursor = database.getFinishedBills();
        if (cursor.getCount() > 0) {

            while (cursor.moveToNext()) {
                // getBillTotals is called once per row and before the deleted check, so the totals
                // still show even if every bill is skipped; index 0 goes to the total views, 1 to
                // paid and 2 to balance.
                String [] totals = database.getBillTotals();

                tvTotalEn.setText(totals[0]);
                tvTotalAr.setText(totals[0]);

                txtPaidAmountEn.setText(totals[1]);
                txtPaidAmountAr.setText(totals[1]);

                balanceAmountEn.setText(totals[2]);
                balanceAmountAr.setText(totals[2]);

                // A deleted bill keeps STATUS "Finished"; it is not offered for deleting again.
                if ("true".equals(cursor.getString(cursor.getColumnIndex("BILL_DELETE_SALE_DETAILS")))) {
                    continue;
                }

                // Sized to the full cursor count, but only slot 0 is written, and each row
                // overwrites the previous row's values.
                billDates = new String[cursor.getCount()];
                billNumbers = new String[cursor.getCount()];
                customerIds = new String[cursor.getCount()];
                grandTotals = new String[cursor.getCount()];
                paidAmounts = new String[cursor.getCount()];
                balanceAmounts = new String[cursor.getCount()];

                billDates[0] = cursor.getString(cursor.getColumnIndex("DATE"));
                billNumbers[0] = cursor.getString(cursor.getColumnIndex("BILL_NO"));
                customerIds[0] = cursor.getString(cursor.getColumnIndex("CUSTOMER_ID"));
                grandTotals[0] = cursor.getString(cursor.getColumnIndex("GRAND_TOTAL"));
                paidAmounts[0] = cursor.getString(cursor.getColumnIndex("PAID_AMOUNT"));
                balanceAmounts[0] = cursor.getString(cursor.getColumnIndex("BALANCE_AMOUNT"));

                // Defaults to an empty shop name, so a customer with no match still yields a row;
                // if several rows match, the last one read wins.
                shopNames = new String[]{""};
                Cursor cursor1 = database.getCustomerShopName(customerIds[0]);
                if (cursor1.getCount() > 0) {

                    while (cursor1.moveToNext()) {
                        shopNames = new String[cursor1.getCount()];
                        shopNames[0] = cursor1.getString(cursor1.getColumnIndex("SHOP_NAME"));
                    }
                }
                cursor1.close();


                HashMap<String, String> billMap = new HashMap<>();

                billMap.put("date", billDates[0]);
                billMap.put("id", billNumbers[0]);
                billMap.put("name", shopNames[0]);
                billMap.put("total", grandTotals[0]);

                // Fields go in this order: an empty first value, then date, bill number, shop
                // name, grand total, paid and balance.
                LabelInfo row = new LabelInfo("", billDates[0], billNumbers[0], shopNames[0], grandTotals[0], paidAmounts[0], balanceAmounts[0]);

                billRows.add(row);
            }

            // A new adapter is built on every load, with language code E or A, and replaces
            // whatever the list held before.
            if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                adapterEn = new TransactionRecyclerAdapter(billRows, onBillClick, this, "SALES", "E", "new");
                listEn.setVisibility(View.VISIBLE);
                listAr.setVisibility(View.GONE);
                listEn.setHasFixedSize(true);
                listEn.setAdapter(adapterEn);

            } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {

                adapterAr = new TransactionRecyclerAdapter(billRows, onBillClick, this, "SALES", "A", "new");
                listAr.setVisibility(View.VISIBLE);
                listEn.setVisibility(View.GONE);
                listAr.setHasFixedSize(true);
                listAr.setAdapter(adapterAr);
            }


        }
        cursor.close();

    }

    /**
     * Subtracts the deleted bill's quantity from each sold count returned for the item id and
     * writes each result back. Example: ITEM_SOLED_QTY 10 and a bill quantity of 3 store 7; the
     * difference is stored as computed, so a bill quantity above the count gives a negative
     * number. Both values go through Integer.parseInt, which throws NumberFormatException on blank
     * or decimal text; a null cursor changes nothing.
     */
    private void reduceSoldQty(String billItemId, String billItemQty) {
        Cursor cursor = database.findItemSoldQty(billItemId);
        if (cursor != null) {
            soldQtys = new String[cursor.getCount()];
            itemIds = new String[cursor.getCount()];

            int count = 0;
            while (cursor.moveToNext()) {

                itemIds[count] = cursor.getString(cursor.getColumnIndex("ID"));
                soldQtys[count] = cursor.getString(cursor.getColumnIndex("ITEM_SOLED_QTY"));

                int soldQty = Integer.parseInt(billItemQty);
                int qty = Integer.parseInt(soldQtys[count]);
                int totalQty = qty - soldQty;
                Log.d("totalQty", String.valueOf(totalQty));

                String updateSoldQty = database.updateItemSoldQty(itemIds[count], String.valueOf(totalQty));
                Log.d("UPDATE_SOILED", updateSoldQty);
                count++;
            }
            cursor.close();
        }
    }

    private void restoreStock(String billItemId, String billItemQty) {
        // The quantity goes back where the sale took it: off SOLD_STOCK, onto REMAINING_STOCK.
        database.adjustSoldStockByItem(billItemId, billItemQty);
    }

    // Marks the bill deleted, then gives each of its items' quantities back to stock and takes them off the sold count
    private void deleteBill(String billNum2) {
        // markBillDeleted returns the affected row count as text, and only a positive count lets
        // item rows and stock change, so a bill number that matches nothing leaves stock alone.
        // parseInt throws if the text is not a whole number.
        String result = database.markBillDeleted(billNum2);
        if (Integer.parseInt(result) > 0) {

            Cursor cursor = database.getSoldItemsByBill(billNum2);
            if (cursor != null) {
                billItemIds = new String[cursor.getCount()];
                billSoldQtys = new String[cursor.getCount()];

                int count = 0;

                while (cursor.moveToNext()) {

                    billItemIds[count] = cursor.getString(cursor.getColumnIndex("ITEM_ID"));
                    billSoldQtys[count] = cursor.getString(cursor.getColumnIndex("SOLED_QTY"));
                    // For each item, the bill item is marked deleted first, then restoreStock and
                    // reduceSoldQty move the same SOLED_QTY recorded on the bill, so both stock
                    // figures change by equal amounts.
                    String itemDelResult = database.markBillItemDeleted(billNum2, billItemIds[count]);
                    Log.d("update_bill", itemDelResult);
                    restoreStock(billItemIds[count], billSoldQtys[count]);
                    reduceSoldQty(billItemIds[count], billSoldQtys[count]);
                    Log.d("UUUU", result);

                    count++;
                }
                cursor.close();


                  }
         }
    }



    /**
     * Passed to the adapter as its row click handler; it reads the bill number from the clicked
     * view's tv_SBillNo, stores it in the static AppConstants.selectedBillNo, then opens the
     * confirm dialog with that number.
     */
    View.OnClickListener onBillClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView textView = (TextView) v.findViewById(R.id.tv_SBillNo);
            AppConstants.selectedBillNo = textView.getText().toString();
            Toast.makeText(Sales_Bill_Delete.this, "" + AppConstants.selectedBillNo, Toast.LENGTH_SHORT).show();
            showDeleteConfirm(textView.getText().toString());

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sales_bill_delete);

        // Must exist before the LANGUAGE checks below and before loadBills reads it.
        prefs = app.util.EncryptedPreferencesKt.createEncryptedPreferences(this);

        prefsEditor = prefs.edit();
        prefsEditor.apply();

        billMaps = new ArrayList<>();

        database = new DatabaseManager(this);
        // Opened once here and used by every load and delete on this screen.
        database.open();
        billItems = new ArrayList<>();
        billRows = new ArrayList<>();
        headerAr = (LinearLayout) findViewById(R.id.header1);
        headerEn = (LinearLayout) findViewById(R.id.header);
        // Everything language-specific starts hidden, and the LANGUAGE branch below reveals one
        // set.
        headerAr.setVisibility(View.GONE);
        headerEn.setVisibility(View.GONE);

        txtPaidEn = (TextView) findViewById(R.id.txtPaidA);
        txtPaidAr = (TextView) findViewById(R.id.txtPaid_A);

        txtBalanceEn = (TextView) findViewById(R.id.txtBalance);
        txtBalanceAr = (TextView) findViewById(R.id.txtBalance_A);


        tvTotal = (TextView) findViewById(R.id.tv_STotal);
        tvBillNo = (TextView) findViewById(R.id.tv_SBillNo);
        tvCustomerName = (TextView) findViewById(R.id.tv_SCName);


        paymentGroupEn = (RadioGroup) findViewById(R.id.radioGroupPayment);
        paymentGroupEn.setVisibility(View.GONE);

        paymentGroupAr = (RadioGroup) findViewById(R.id.radioGroupPayment_A);
        paymentGroupAr.setVisibility(View.GONE);


        rbAllEn = (RadioButton) findViewById(R.id.rbAll);
        rbAllAr = (RadioButton) findViewById(R.id.rbAll_A);


        rbFullEn = (RadioButton) findViewById(R.id.rbFull);
        rbFullAr = (RadioButton) findViewById(R.id.rbFull_A);

        rbPartialEn = (RadioButton) findViewById(R.id.rbPartial);
        rbPartialAr = (RadioButton) findViewById(R.id.rbPartial_A);


        listEn = findViewById(R.id.listView_E);
        listAr = findViewById(R.id.listView_A);

        listEn.setVisibility(View.GONE);
        listAr.setVisibility(View.GONE);

        // Each RecyclerView needs its own LinearLayoutManager, because a layout manager cannot be
        // attached to two lists at once.
        LinearLayoutManager ll = new LinearLayoutManager(this);
        ll.setOrientation(LinearLayoutManager.VERTICAL);
        listEn.setLayoutManager(ll);

        LinearLayoutManager ll2 = new LinearLayoutManager(this);
        ll2.setOrientation(LinearLayoutManager.VERTICAL);
        listAr.setLayoutManager(ll2);

        layoutExtra = (RelativeLayout) findViewById(R.id.rrLayout1);
        layoutMain = (RelativeLayout) findViewById(R.id.rrLayout);

        layoutExtra.setVisibility(View.GONE);
        layoutMain.setVisibility(View.GONE);

        tvTotalEn = (TextView) findViewById(R.id.tv_totalA);
        tvTotalAr = (TextView) findViewById(R.id.tv_total_A);

        balanceAmountEn = (TextView) findViewById(R.id.balance_amount);
        balanceAmountAr = (TextView) findViewById(R.id.balance_amount_A);
        txtPaidAmountEn = (TextView) findViewById(R.id.txtPaidAmount);
        txtPaidAmountAr = (TextView) findViewById(R.id.txtPaidAmount_A);


        tvBillDate = (TextView) findViewById(R.id.tv_BillDate);

        totalAmountEn = (TextView) findViewById(R.id.totalAmount);
        totalAmountAr = (TextView) findViewById(R.id.totalAmount_A);


        tvHeading = (TextView) findViewById(R.id.tvHeading);


        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {

            paymentGroupEn.setVisibility(View.VISIBLE);
            paymentGroupAr.setVisibility(View.GONE);

            headerAr.setVisibility(View.GONE);
            headerEn.setVisibility(View.VISIBLE);

            listEn.setVisibility(View.VISIBLE);
            listAr.setVisibility(View.GONE);

            tvHeading.setText(R.string.SalesE);

            layoutExtra.setVisibility(View.GONE);
            layoutMain.setVisibility(View.GONE);
        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
            listEn.setVisibility(View.GONE);
            listAr.setVisibility(View.VISIBLE);

            paymentGroupEn.setVisibility(View.GONE);
            paymentGroupAr.setVisibility(View.VISIBLE);

            layoutExtra.setVisibility(View.GONE);
            layoutMain.setVisibility(View.GONE);

            headerAr.setVisibility(View.VISIBLE);
            headerEn.setVisibility(View.GONE);

            tvHeading.setText(R.string.SalesA);

        }

        // Runs last, after every view that loadBills writes to has been looked up and the database
        // is open.
        loadBills();

    }
}
