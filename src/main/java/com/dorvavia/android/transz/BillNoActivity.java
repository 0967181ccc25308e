/*
 * Shows one bill: the bill id, date and shop name come from the launching intent and fill the
 * header labels, then the database is queried for the bill's totals and its item rows. Totals rows
 * are read in loadBillTotals and each is shown by showTotals as soon as it is read, so the labels
 * keep the last row's values. Item rows become CompanyInfo entries numbered from 1, listed through
 * a TransactionListAdapter. Both buttons route through onClick: print shows a toast, and
 * clear-credit opens a dialog that reads the LANGUAGE preference set up in onCreate.
 */
package com.dorvavia.android.transz;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.billing.CompanyInfo;
import app.db.DatabaseManager;
import adapters.TransactionListAdapter;

import java.util.ArrayList;

/**
 * Silences the lint range check on the getColumnIndex results passed to the cursor getters below.
 */
@SuppressLint("Range")
public class BillNoActivity extends AppCompatActivity implements View.OnClickListener {

    private DatabaseManager dbHelper;
    /**
     * Filled from intent extras under the three keys declared below; each is null when the caller
     * left that extra out.
     */
    String billId, date, shopName;
    EditText amountPaidInput;
    TextView dateView, grandTotalView, discountView, shopNameView, paidAmountView, balanceAmountView;
    Cursor itemsCursor, totalsCursor;
    ListView itemsListView;

    ArrayList<CompanyInfo> billItems;
    /**
     * Arrays indexed by the cursor row position i of the current query.
     */
    String[] quantities, itemTotals, itemNames, itemBrands;
    String[] grandTotals, discounts, paidAmounts, balanceAmounts;
    Button printButton, clearCreditButton;
    /**
     * Extra names the launching intent must use for the bill id, date and shop name.
     */
    String billIdKey = "BILL_ID";
    String dateKey = "DATE";
    String shopNameKey = "Shop_Name";
    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;
    /**
     * Only used as the toast text in printReceipt.
     */
    String printKey = "PRINT";

    private void showClearCreditDialog() {
        final View view = LayoutInflater.from(this).inflate(R.layout.clear_credit, null);
        amountPaidInput = view.findViewById(R.id.etAmountPaid);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // Button labels depend on the stored LANGUAGE value, ENGLISH or ARABIC.
        if(preferences.getString("LANGUAGE","").equals("ENGLISH")) {
            // Listeners are null here so the click handlers set in onShow decide what each button
            // does.
            alertDialogBuilder.setPositiveButton(R.string.alert_add_english, null);
            alertDialogBuilder.setNegativeButton(R.string.alert_Cancel_english, null);
        }
        else if(preferences.getString("LANGUAGE","").equals("ARABIC")){
            alertDialogBuilder.setPositiveButton(R.string.alert_add_arabic, null);
            alertDialogBuilder.setNegativeButton(R.string.alert_Cancel_arabic, null);
        }
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialogBuilder.setView(view);
        alertDialog.setView(view);
        // Both buttons only close the dialog
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The dialog's buttons only exist once it is shown, which is why their listeners
                // are attached in this callback.
                Button add = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
                Button cancel = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
            }
        });
        alertDialog.show();
    }

    private void loadBillTotals() {
        // Cursor over the totals rows of billId, read by the column names GRAND_TOTAL, DISCOUNT,
        // PAID_AMOUNT and BALANCE_AMOUNT.
        totalsCursor = dbHelper.getBillDetails(billId);
        if (totalsCursor.getCount() > 0) {
            int i = 0;
            while (totalsCursor.moveToNext()) {
                // The arrays are created for each row, sized by the row count, and only index i is
                // written before showTotals reads that same index.
                grandTotals = new String[totalsCursor.getCount()];
                discounts = new String[totalsCursor.getCount()];
                paidAmounts = new String[totalsCursor.getCount()];
                balanceAmounts = new String[totalsCursor.getCount()];
                grandTotals[i] = totalsCursor.getString(totalsCursor.getColumnIndex("GRAND_TOTAL"));
                discounts[i] = totalsCursor.getString(totalsCursor.getColumnIndex("DISCOUNT"));
                paidAmounts[i] = totalsCursor.getString(totalsCursor.getColumnIndex("PAID_AMOUNT"));
                balanceAmounts[i] = totalsCursor.getString(totalsCursor.getColumnIndex("BALANCE_AMOUNT"));
                // Each row overwrites the labels; with two rows the screen ends up showing the row
                // at index 1.
                showTotals(i);
                i++;
            }
        }
    }

    private void printReceipt() {
        Toast.makeText(this, printKey, Toast.LENGTH_SHORT).show();
    }

    private void showTotals(int position) {
        // Grand amount shows "0" when empty, paid and balance when null or empty (a bill not paid
        // yet has neither). Discount shows "0" only when null.
        // The row at position must already be loaded.
        if (grandTotals[position].isEmpty()) {
            grandTotalView.setText("0");
        } else {
            grandTotalView.setText(grandTotals[position]);
        }
        if (discounts[position] != null) {
            discountView.setText(discounts[position]);
        }
        else {
            discountView.setText("0");
        }
        if (paidAmounts[position] == null || paidAmounts[position].isEmpty()) {
            paidAmountView.setText("0");
        } else {
            paidAmountView.setText(paidAmounts[position]);
        }
        if (balanceAmounts[position] == null || balanceAmounts[position].isEmpty()) {
            balanceAmountView.setText("0");
        } else {
            balanceAmountView.setText(balanceAmounts[position]);
        }
    }

    @Override
    public void onClick(View view) {
        // Both buttons share this listener, registered in onCreate, so the view id picks the
        // action.
        int id = view.getId();
        if (id == R.id.btPrint) {
            printReceipt();
        } else if (id == R.id.btClearCredit) {
            showClearCreditDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_no);

        // Preferences must exist before any click, since the clear-credit dialog reads LANGUAGE
        // from them.
        preferences = app.util.EncryptedPreferencesKt.createEncryptedPreferences(this);
        preferencesEditor = preferences.edit();
        preferencesEditor.apply();

        printButton = findViewById(R.id.btPrint);
        clearCreditButton = findViewById(R.id.btClearCredit);
        // Both buttons use the activity as their listener, dispatched in onClick.
        printButton.setOnClickListener(this);
        clearCreditButton.setOnClickListener(this);

        dateView = findViewById(R.id.tvDate);
        grandTotalView = findViewById(R.id.tvGrandTotal);
        discountView = findViewById(R.id.tvDiscount);
        shopNameView = findViewById(R.id.tvShopName);
        paidAmountView = findViewById(R.id.tvPaidAmount);
        balanceAmountView = findViewById(R.id.tvBalanceAmount);


        // Extras are read before dbHelper opens, because both queries use billId.
        billId = getIntent().getStringExtra(billIdKey);
        date = getIntent().getStringExtra(dateKey);
        shopName = getIntent().getStringExtra(shopNameKey);

        itemsListView = findViewById(R.id.lvSingleListView);

        dateView.setText(date);
        shopNameView.setText(shopName);

        dbHelper = new DatabaseManager(this);
        // The database is opened before loadBillTotals and the items query, which both go through
        // dbHelper.
        dbHelper.open();
        billItems = new ArrayList<>();

        // Totals are loaded and shown before the item list is built.
        loadBillTotals();

        itemsCursor = dbHelper.getBillItemsWithDetails(billId);
        if (itemsCursor.getCount() > 0) {
            // The adapter and list are cleared before the rebuild; when the bill has no item rows,
            // the list view is left as it was.
            itemsListView.setAdapter(null);
            billItems.clear();
            int i = 0;
            while (itemsCursor.moveToNext()) {
                itemNames = new String[itemsCursor.getCount()];
                itemBrands = new String[itemsCursor.getCount()];
                quantities = new String[itemsCursor.getCount()];
                itemTotals = new String[itemsCursor.getCount()];
                quantities[i] = itemsCursor.getString(itemsCursor.getColumnIndex("QUANTITY"));
                itemTotals[i] = itemsCursor.getString(itemsCursor.getColumnIndex("TOTAL"));
                itemNames[i] = itemsCursor.getString(itemsCursor.getColumnIndex("NAME"));
                itemBrands[i] = itemsCursor.getString(itemsCursor.getColumnIndex("ITEM_BRAND"));
                // Entries are numbered from 1: the row at i = 0 gets 1, the third row gets 3.
                CompanyInfo item = new CompanyInfo(i + 1, itemNames[i], itemBrands[i], quantities[i], itemTotals[i]);
                billItems.add(item);
                i = i + 1;
            }

            // The adapter is set once, after every item row has been added to billItems.
            TransactionListAdapter adapter = new TransactionListAdapter(this, billItems, "BILL_DETAILS");
            itemsListView.setAdapter(adapter);
        }
    }
}
