/*
 * Shows one purchase bill's header and item lines, taking the bill number from the static
 * DatabaseManager.lastReference set by the previous screen. onCreate reads the TOTAL extra before
 * bindViews so the total view can be filled, opens the database, shows the English or Arabic
 * header and list according to the LANGUAGE preference, then calls loadBillHeader. loadBillHeader
 * fills supplier, bill number and date from the bill query and calls loadItemRows with the bill
 * number now on screen. loadItemRows appends one map per item to itemRows and binds it to the list
 * for the current language.
 */
package com.dorvavia.android.transz;

import app.util.EncryptedPreferencesKt;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.billing.CompanyInfo;
import app.db.DatabaseManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Silences lint on feeding getColumnIndex results, which can be -1, straight into the cursor
 * getters.
 */
@SuppressLint("Range")
public class Purchase_Update_Single_Item extends AppCompatActivity implements View.OnClickListener
{
    TextView supplierNameView, billNoView, dateView, gstNoView, totalAmountView,quantityView;
    String billNumber, extraBillNumber, billIds[], supplierNames[], supplierName, billDates[],
            billNumbers[], itemNames[], itemQtys[], itemTotals[], logTag = "TAG",
            selectedItemName, yesValue = "YES", noValue = "NO",
            totalAmount, extraTotal, billNumKey = "BILL_NUM", totalKey = "TOTAL",
            itemPurchaseRates[], itemSalesRates[], itemStockQtys[];
    private DatabaseManager database;
    Cursor itemCursor;
    /**
     * Allocated once in onCreate and only appended to, so every loadItemRows call adds to the rows
     * already there.
     */
    ArrayList<HashMap<String, String>> itemRows;
    Button addButton, finishButton;
    ListView englishItemList, arabicItemList;
    LinearLayout englishHeader,arabicHeader;
    ArrayList<CompanyInfo> billEntries;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    /**
     * totalAmount must be assigned before this runs, since the total view is filled here; onCreate
     * does that first.
     */
    private void bindViews()
    {
        supplierNameView = findViewById(R.id.purchase_supplier_name);
        billNoView = findViewById(R.id.bill_no);
        dateView = findViewById(R.id.date);
        gstNoView = findViewById(R.id.gst_no);
        totalAmountView = findViewById(R.id.total_amount);
        totalAmountView.setText(totalAmount);
        quantityView = findViewById(R.id.txtQtyValue);

        finishButton = findViewById(R.id.btFinish);
        addButton = findViewById(R.id.btAdd);

        addButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);

        englishHeader=findViewById(R.id.header);
        arabicHeader=findViewById(R.id.header1);
        arabicItemList = findViewById(R.id.list_a);
        englishItemList = findViewById(R.id.list_e);
    }

    /**
     * Each bill row overwrites the header views and calls loadItemRows again, so with several
     * matching rows their item lines pile up in itemRows.
     */
    private void loadBillHeader(String billNo)
    {
        Cursor cursor = database.getPurchaseDetailsByBill(billNo);
        if(cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                billIds = new String[cursor.getCount()];
                supplierNames = new String[cursor.getCount()];
                billDates = new String[cursor.getCount()];
                billNumbers = new String[cursor.getCount()];

                billIds[0] = cursor.getString(cursor.getColumnIndex("PURCHASE_DETAILS_BILL_ID"));
                supplierNames[0] = cursor.getString(cursor.getColumnIndex("PURCHASE_SUPPLIER"));
                billDates[0] = cursor.getString(cursor.getColumnIndex("PURCHASE_BILL_DATE"));

                supplierName = supplierNames[0];
                supplierNameView.setText(supplierNames[0]);
                billNoView.setText(billIds[0]);
                dateView.setText(billDates[0]);
                // Passes the bill id just written to billNoView.
                loadItemRows(billNoView.getText().toString());
            }
        }
        // Closed after the loop, including when no rows matched.
        cursor.close();
    }

    private void loadItemRows(String billNo)
    {
        itemCursor = database.getPurchaseItems(billNo);
        if(itemCursor.getCount() > 0)
        {
            // i counts rows, and each row reallocates the arrays at the full row count, so index i
            // stays in range; with 3 rows i goes 0, 1, 2 into arrays of length 3.
            int i = 0;
            while (itemCursor.moveToNext())
            {
                itemNames = new String[itemCursor.getCount()];
                itemQtys = new String[itemCursor.getCount()];
                itemTotals = new String[itemCursor.getCount()];
                itemPurchaseRates = new String[itemCursor.getCount()];
                itemSalesRates = new String[itemCursor.getCount()];
                itemStockQtys = new String[itemCursor.getCount()];

                itemNames[i] = itemCursor.getString(itemCursor.getColumnIndex("PURCHASE_ITEM_NAME"));
                itemQtys[i] = itemCursor.getString(itemCursor.getColumnIndex("PURCHASE_ITEM_QTY"));
                itemTotals[i] = itemCursor.getString(itemCursor.getColumnIndex("PURCHASE_ITEM_TOTAL"));
                itemPurchaseRates[i] = itemCursor.getString(itemCursor.getColumnIndex("PURCHASE_ITEM_PURCHASE_RATE"));
                itemSalesRates[i] = itemCursor.getString(itemCursor.getColumnIndex("PURCHASE_ITEM_SALES_RATE"));
                itemStockQtys[i] = itemCursor.getString(itemCursor.getColumnIndex("PURCHASE_STOCK_QTY"));

                // After the loop this holds the stock quantity of the last item row.
                selectedItemName=itemStockQtys[i];


                // The keys must match the from-array given to SimpleAdapter below.
                HashMap<String, String> item = new HashMap<>();
                item.put("item", itemNames[i]);
                item.put("qty", itemQtys[i] );
                item.put("p_rate", itemPurchaseRates[i] );
                item.put("total", itemTotals[i] );
                item.put("totq", itemStockQtys[i] );

                itemRows.add(item);
                i++;
            }
            // With any other LANGUAGE value no adapter is set and the rows are not shown.
            if(prefs.getString("LANGUAGE","").equals("ENGLISH"))
            {
                SimpleAdapter adapter = new SimpleAdapter(Purchase_Update_Single_Item.this, itemRows,
                        R.layout.view_purchase_adapter_e,
                        new String[]{"item", "qty", "p_rate","total","totq"},
                        new int[]{R.id.item_name, R.id.item_qty, R.id.purchase_rate, R.id.item_total,R.id.totq});
                englishItemList.setAdapter(adapter);
            }
            else if(prefs.getString("LANGUAGE","").equals("ARABIC"))
            {
                SimpleAdapter adapter = new SimpleAdapter(Purchase_Update_Single_Item.this, itemRows,
                        R.layout.view_purchase_adapter_a,
                        new String[]{"item", "qty", "p_rate","total","totq"},
                        new int[]{R.id.item_name, R.id.item_qty, R.id.purchase_rate, R.id.item_total,R.id.totq});
                arabicItemList.setAdapter(adapter);
            }
        }
        // Closed even when the bill has no items.
        itemCursor.close();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_update_single_item);
        // Stored but not used for the lookup; the bill number comes from lastReference.
        extraBillNumber = getIntent().getStringExtra(billNumKey);

        prefs = EncryptedPreferencesKt.createEncryptedPreferences(this);
        prefsEditor= prefs.edit();
        prefsEditor.apply();

        billNumber= DatabaseManager.lastReference;// current bill reference number
        extraTotal = getIntent().getStringExtra(totalKey);// current transaction total amount
        totalAmount = extraTotal;
        database = new DatabaseManager(this);
        database.open();
        // Must exist before loadBillHeader reaches loadItemRows, which appends to it.
        itemRows = new ArrayList<>();
        itemRows.clear();


        billEntries=new ArrayList<>();
        bindViews();

        // Only the views for the current language stay visible, matching the list loadItemRows
        // fills.
        if(prefs.getString("LANGUAGE","").equals("ENGLISH"))
        {
            englishHeader.setVisibility(View.VISIBLE);
            englishItemList.setVisibility(View.VISIBLE);

           arabicHeader.setVisibility(View.GONE);
            arabicItemList.setVisibility(View.GONE);

        }
        else if(prefs.getString("LANGUAGE","").equals("ARABIC"))
        {

            englishHeader.setVisibility(View.GONE);
            englishItemList.setVisibility(View.GONE);

            arabicHeader.setVisibility(View.VISIBLE);
            arabicItemList.setVisibility(View.VISIBLE);
        }

        // Runs last, once views are bound and the database is open.
        loadBillHeader(billNumber);

    }
}
