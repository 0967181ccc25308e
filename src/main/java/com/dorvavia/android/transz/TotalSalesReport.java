/*
 * Shows sales bills from the local database as a list of rows (date, bill number, shop name, grand
 * total), with summary total, paid and balance figures above it. The saved LANGUAGE preference
 * picks which of two parallel view sets is visible: English or Arabic list, header, radio group
 * and totals layout. onCreate opens the DatabaseManager, binds every view, shows the set for the
 * chosen language, loads all finished bills through loadSalesRows, and then attaches the payment
 * filter. Each filter choice clears the shared rows list and refills it from the all, cash or
 * credit bill queries. Tapping a row stores its bill number in AppConstants.selectedBillNo and
 * opens SalesReportDetails.
 */
package com.dorvavia.android.transz;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvavia.android.transz.reports.SalesReportDetails;

import java.util.ArrayList;
import java.util.HashMap;

import app.sync.AppConstants;
import app.db.DatabaseManager;
import app.util.EncryptedPreferencesKt;

/**
 * Lint's Range check is suppressed because every getColumnIndex result, which can be -1 for an
 * absent column, is passed straight to getString.
 */
@SuppressLint("Range")
public class TotalSalesReport extends androidx.appcompat.app.AppCompatActivity
{
    /**
     * Encrypted preferences from createEncryptedPreferences; the only key read is LANGUAGE, and
     * every branch compares it against "ENGLISH" and then "ARABIC".
     */
    public SharedPreferences prefs;
    /**
     * Taken from prefs in onCreate and applied once with no pending edits; nothing in this class
     * writes through it.
     */
    public SharedPreferences.Editor prefsEditor;
    RadioButton fullRadio, fullRadioArabic, partialRadio, partialRadioArabic;
    /**
     * Scratch arrays for the cursor row being read. Each loop iteration reallocates them at the
     * cursor's full count but writes only index 0, so after a load they hold just the last row
     * read.
     */
    String[] dates, billNos, customerIds, shopNames, grandTotals, paidAmounts, balanceAmounts;
    /**
     * Backing list shared by every SimpleAdapter created here. Each filter clears and refills this
     * same instance, and its map keys date, id, name and total must match the adapters'
     * from-arrays.
     */
    ArrayList<HashMap<String, String>> rows;
    ListView englishList, arabicList;
    /**
     * Opened in onCreate and used for every query: finished, cash and credit bills, their totals,
     * and shop names.
     */
    DatabaseManager database;
    RadioGroup englishGroup, arabicGroup;
    RadioButton allRadio, allRadioArabic;
    RelativeLayout arabicLayout, englishLayout;
    /**
     * Views whose names end in Arabic or whose ids end in _A are the Arabic layout's twins. Every
     * totals update writes both twins, whichever language is visible.
     */
    TextView billNoView, customerNameView, totalView, totalAView, paidView, balanceView, paidArabicView,
            balanceArabicView, totalArabicView, paidAmountView, paidAmountArabicView, balanceAmountView,
            balanceAmountArabicView, dateView, grandTotalView, grandTotalArabicView, headingView;
    LinearLayout header, headerArabic;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Views must be bound and the database opened before loadSalesRows and setupPaymentFilter
        // run, since both dereference these fields immediately.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.total_sales_report);
        prefs = EncryptedPreferencesKt.createEncryptedPreferences(this);
        prefsEditor = prefs.edit();
        // Applies an editor with no changes, so the stored preferences stay as they were.
        prefsEditor.apply();
        rows = new ArrayList<>();

        // Open database
        database = new DatabaseManager(TotalSalesReport.this);
        // Must precede loadSalesRows, whose first call is a query on this manager.
        database.open();

        headerArabic =findViewById(R.id.header1);
        header =findViewById(R.id.header);
        // Every language-specific view starts hidden. The branch below reveals one set, so a
        // LANGUAGE value other than ENGLISH or ARABIC, including a missing one, leaves the header,
        // lists, radio groups and totals layouts all GONE.
        headerArabic.setVisibility(View.GONE);
        header.setVisibility(View.GONE);


        paidView = findViewById(R.id.txtPaidA);
        paidArabicView = findViewById(R.id.txtPaid_A);
        balanceView = findViewById(R.id.txtBalance);
        balanceArabicView = findViewById(R.id.txtBalance_A);
        totalView = findViewById(R.id.tv_STotal);
        billNoView = findViewById(R.id.tv_SBillNo);
        customerNameView = findViewById(R.id.tv_SCName);
        englishGroup = findViewById(R.id.radioGroupPayment);
        englishGroup.setVisibility(View.GONE);
        arabicGroup = findViewById(R.id.radioGroupPayment_A);
        arabicGroup.setVisibility(View.GONE);
        allRadio = findViewById(R.id.rbAll);
        allRadioArabic = findViewById(R.id.rbAll_A);
        fullRadio = findViewById(R.id.rbFull);
        fullRadioArabic = findViewById(R.id.rbFull_A);
        partialRadio = findViewById(R.id.rbPartial);
        partialRadioArabic = findViewById(R.id.rbPartial_A);
        englishList = findViewById(R.id.listView_E);
        arabicList = findViewById(R.id.listView_A);
        englishList.setVisibility(View.GONE);
        arabicList.setVisibility(View.GONE);
        arabicLayout = findViewById(R.id.rrLayout1);
        englishLayout = findViewById(R.id.rrLayout);
        arabicLayout.setVisibility(View.GONE);
        englishLayout.setVisibility(View.GONE);
        totalAView = findViewById(R.id.tv_totalA);
        totalArabicView = findViewById(R.id.tv_total_A);
        balanceAmountView = findViewById(R.id.balance_amount);
        balanceAmountArabicView = findViewById(R.id.balance_amount_A);
        paidAmountView = findViewById(R.id.txtPaidAmount);
        paidAmountArabicView = findViewById(R.id.txtPaidAmount_A);
        dateView = findViewById(R.id.tv_BillDate);
        grandTotalView = findViewById(R.id.totalAmount);
        grandTotalArabicView = findViewById(R.id.totalAmount_A);
        headingView = findViewById(R.id.tvHeading);

        // The "" default means a missing key matches neither branch rather than throwing.
        if (prefs.getString("LANGUAGE", "").equals("ENGLISH"))
        {
            englishGroup.setVisibility(View.VISIBLE);
            arabicGroup.setVisibility(View.GONE);
            headerArabic.setVisibility(View.GONE);
            header.setVisibility(View.VISIBLE);
            englishList.setVisibility(View.VISIBLE);
            arabicList.setVisibility(View.GONE);
            headingView.setText(R.string.SalesE);
            arabicLayout.setVisibility(View.GONE);
            englishLayout.setVisibility(View.VISIBLE);

        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC"))
        {
            englishList.setVisibility(View.GONE);
            arabicList.setVisibility(View.VISIBLE);
            englishGroup.setVisibility(View.GONE);
            arabicGroup.setVisibility(View.VISIBLE);
            arabicLayout.setVisibility(View.VISIBLE);
            englishLayout.setVisibility(View.GONE);
            headerArabic.setVisibility(View.VISIBLE);
            header.setVisibility(View.GONE);
            headingView.setText(R.string.SalesA);
        }

        // The first list always shows finished bills. Only later radio changes, handled by the
        // listener attached next, switch to cash or credit bills.
        loadSalesRows();
        setupPaymentFilter();
    }

    /* ─────────────────────── Load rows from the database ─────────────────────── */
    private void loadSalesRows()
    {
        Cursor cursor = database.getFinishedBills();
        if (cursor.getCount() > 0)
        {
            while (cursor.moveToNext())
            {
                // getBillTotals takes no argument and is called once per bill row. Indices 0, 1
                // and 2 feed the total, paid and balance views, so those views end up showing the
                // values from the last call.
                String[] values = database.getBillTotals();
                totalAView.setText(values[0]);
                totalArabicView.setText(values[0]);
                paidAmountView.setText(values[1]);
                paidAmountArabicView.setText(values[1]);
                balanceAmountView.setText(values[2]);
                balanceAmountArabicView.setText(values[2]);

                // With a cursor of 3 rows, each pass allocates fresh 3-element arrays and fills
                // only [0] from the current row. The map built below therefore carries the current
                // bill, not index 1 or 2.
                dates = new String[cursor.getCount()];
                billNos = new String[cursor.getCount()];
                customerIds = new String[cursor.getCount()];
                grandTotals = new String[cursor.getCount()];
                paidAmounts = new String[cursor.getCount()];
                balanceAmounts = new String[cursor.getCount()];

                dates[0] = cursor.getString(cursor.getColumnIndex("DATE"));
                billNos[0] = cursor.getString(cursor.getColumnIndex("BILL_NO"));
                customerIds[0] = cursor.getString(cursor.getColumnIndex("CUSTOMER_ID"));
                grandTotals[0] = cursor.getString(cursor.getColumnIndex("GRAND_TOTAL"));
                paidAmounts[0] = cursor.getString(cursor.getColumnIndex("PAID_AMOUNT"));
                balanceAmounts[0] = cursor.getString(cursor.getColumnIndex("BALANCE_AMOUNT"));

                // Preset to length 1 so that shopNames[0] exists, as null, when the customer has
                // no shop row. SimpleAdapter binds a null value as empty text, so such a row shows
                // a blank name.
                shopNames = new String[1];
                Cursor shopNameCursor = database.getCustomerShopName(customerIds[0]);
                if (shopNameCursor.getCount() > 0)
                {
                    // If several shop rows come back, each pass reallocates and overwrites index
                    // 0, so the last row's SHOP_NAME wins.
                    while (shopNameCursor.moveToNext())
                    {
                        shopNames = new String[shopNameCursor.getCount()];

                        shopNames[0] = shopNameCursor.getString(shopNameCursor.getColumnIndex("SHOP_NAME"));
                    }
                }
                shopNameCursor.close();

                // Keys must match the from-array given to SimpleAdapter below; a mismatched key
                // would leave that column's TextView blank.
                HashMap<String, String> map = new HashMap<>();
                map.put("date", dates[0]);
                map.put("id", billNos[0]);
                map.put("name", shopNames[0]);
                map.put("total", grandTotals[0]);
                rows.add(map);
            }

            // Repeats the language test from onCreate. If neither value matches, rows is filled
            // but no list gets an adapter.
            if (prefs.getString("LANGUAGE", "").equals("ENGLISH"))
            {
                // Both languages use the same row layout, view_sales_details_a, and the same view
                // ids; only the target ListView differs.
                SimpleAdapter adapter = new SimpleAdapter(TotalSalesReport.this, rows, R.layout.view_sales_details_a, new String[]{"date", "id", "name", "total"}, new int[]{R.id.tv_BillDate, R.id.tv_SBillNo,
                        R.id.tv_SCName, R.id.tv_STotal});
                englishList.setVisibility(View.VISIBLE);
                englishList.setAdapter(adapter);
                // This listener stays on the ListView across later setAdapter calls from the
                // filters, because setAdapter does not replace the click listener.
                englishList.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {
                        // Remember the tapped bill for the details screen
                        AppConstants.selectedBillNo = ((TextView) view.findViewById(R.id.tv_SBillNo)).getText().toString();
                        Toast.makeText(TotalSalesReport.this, "" + AppConstants.selectedBillNo, Toast.LENGTH_SHORT).show();

                        // The intent carries no extras; the bill number reaches the next screen
                        // only through AppConstants.selectedBillNo, which is why it is set before
                        // startActivity.
                        Intent i = new Intent(TotalSalesReport.this, SalesReportDetails.class);
                        startActivity(i);
                    }
                });

            } else if (prefs.getString("LANGUAGE", "").equals("ARABIC"))
            {
                SimpleAdapter adapter = new SimpleAdapter(TotalSalesReport.this, rows, R.layout.view_sales_details_a, new String[]{"date", "id", "name", "total"}, new int[]{R.id.tv_BillDate, R.id.tv_SBillNo,
                        R.id.tv_SCName, R.id.tv_STotal});
                arabicList.setVisibility(View.VISIBLE);
                arabicList.setAdapter(adapter);
                arabicList.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {
                        // Remember the tapped bill for the details screen
                        AppConstants.selectedBillNo = ((TextView) view.findViewById(R.id.tv_SBillNo)).getText().toString();
                        // Shows the stored bill number as a short toast before the details screen
                        // opens.
                        Toast.makeText(TotalSalesReport.this, "" + AppConstants.selectedBillNo, Toast.LENGTH_SHORT).show();

                        // As with the English list, the selection passes only through the static
                        // field set two lines above.
                        Intent i = new Intent(TotalSalesReport.this, SalesReportDetails.class);
                        startActivity(i);
                    }
                });

            }
        }
        // Reached whether or not the cursor had rows, so the finished-bills cursor is always
        // closed here.
        cursor.close();
    }

    /** Zero totals for a filter that lists no bills; a filter that lists bills sets its own. */
    private void clearTotals()
    {
        // Covers all six totals views, both language twins, so whichever layout is visible shows
        // 0.
        for (TextView view : new TextView[]{totalAView, totalArabicView, paidAmountView, paidAmountArabicView, balanceAmountView, balanceAmountArabicView})
        {
            view.setText("0");
        }
    }

    /* ──────────────────── Payment ‑mode RadioGroup logic ─────────────── */
    private void setupPaymentFilter()
    {
        if (prefs.getString("LANGUAGE", "").equals("ENGLISH"))
        {
            englishGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId)
                {
                    if (checkedId == R.id.rbAll)
                    {
                        Toast.makeText(TotalSalesReport.this, "All", Toast.LENGTH_SHORT).show();
                        // Both lists are hidden first and revealed again only after a non-empty
                        // query binds an adapter, so a filter with no bills leaves no list on
                        // screen.
                        englishList.setVisibility(View.GONE);
                        arabicList.setVisibility(View.GONE);
                        if (rows.size() > 0)
                        {
                            // Clears the shared list in place so the new filter's rows do not
                            // append to the previous ones.
                            rows.clear();
                        }
                        // loadSalesRows sets totals only when finished bills exist; this branch
                        // does not call clearTotals first.
                        loadSalesRows();
                    } else if (checkedId == R.id.rbFull)
                    {
                        Toast.makeText(TotalSalesReport.this, "FULL", Toast.LENGTH_SHORT).show();
                        englishList.setVisibility(View.GONE);
                        arabicList.setVisibility(View.GONE);
                        if (rows.size() > 0)
                        {
                            rows.clear();
                        }
                        // Zeroes the totals before querying, so an empty cash result shows 0
                        // instead of the previous filter's figures.
                        clearTotals();
                        Cursor cursor = database.getCashBills();
                        if (cursor.getCount() > 0)
                        {
                            while (cursor.moveToNext())
                            {
                                // Same three-slot layout as getBillTotals (total, paid, balance).
                                // It is re-queried per row, and the views keep the last result.
                                String[] values = database.getCashBillTotals() ;
                                totalAView.setText(values[0]);
                                totalArabicView.setText(values[0]);
                                paidAmountView.setText(values[1]);
                                paidAmountArabicView.setText(values[1]);
                                balanceAmountView.setText(values[2]);
                                balanceAmountArabicView.setText(values[2]);

                                // Same per-row scratch pattern as loadSalesRows: fresh arrays at
                                // the cursor's length, only [0] written. PAID_AMOUNT and
                                // BALANCE_AMOUNT are not read here.
                                dates = new String[cursor.getCount()];
                                billNos = new String[cursor.getCount()];
                                customerIds = new String[cursor.getCount()];
                                grandTotals = new String[cursor.getCount()];

                                dates[0] = cursor.getString(cursor.getColumnIndex("DATE"));
                                billNos[0] = cursor.getString(cursor.getColumnIndex("BILL_NO"));
                                customerIds[0] = cursor.getString(cursor.getColumnIndex("CUSTOMER_ID"));
                                grandTotals[0] = cursor.getString(cursor.getColumnIndex("GRAND_TOTAL"));

                                // Length-1 preset so that shopNames[0] is null rather than out of
                                // range when the customer has no shop row.
                                shopNames = new String[1];
                                Cursor shopNameCursor = database.getCustomerShopName(customerIds[0]);
                                if (shopNameCursor.getCount() > 0)
                                {
                                    while (shopNameCursor.moveToNext())
                                    {
                                        shopNames = new String[shopNameCursor.getCount()];

                                        shopNames[0] = shopNameCursor.getString(shopNameCursor.getColumnIndex("SHOP_NAME"));
                                    }
                                }
                                shopNameCursor.close();

                                HashMap<String, String> map = new HashMap<>();
                                map.put("date", dates[0]);
                                map.put("id", billNos[0]);
                                map.put("name", shopNames[0]);
                                map.put("total", grandTotals[0]);
                                rows.add(map);
                            }

                            // Repeats the language test inside the English listener, reading prefs
                            // again at the moment of the radio change.
                            if (prefs.getString("LANGUAGE", "").equals("ENGLISH"))
                            {
                                SimpleAdapter adapter = new SimpleAdapter(TotalSalesReport.this, rows, R.layout.view_sales_details_a, new String[]{"date", "id", "name", "total"}, new int[]{R.id.tv_BillDate, R.id.tv_SBillNo,
                                        R.id.tv_SCName, R.id.tv_STotal});
                                englishList.setVisibility(View.VISIBLE);
                                // A new adapter over the same rows list; taps still open the
                                // details screen through the listener installed by loadSalesRows.
                                englishList.setAdapter(adapter);

                            } else if (prefs.getString("LANGUAGE", "").equals("ARABIC"))
                            {
                                SimpleAdapter adapter = new SimpleAdapter(TotalSalesReport.this, rows, R.layout.view_sales_details_a, new String[]{"date", "id", "name", "total"}, new int[]{R.id.tv_BillDate, R.id.tv_SBillNo,
                                        R.id.tv_SCName, R.id.tv_STotal});
                                arabicList.setVisibility(View.VISIBLE);
                                arabicList.setAdapter(adapter);
                            }
                        }
                        // Closes the cash cursor whether or not it had rows.
                        cursor.close();
                    } else if (checkedId == R.id.rbPartial)
                    {
                        // The Partial branch follows the same sequence as Full, with the
                        // credit-bill queries in place of the cash ones.
                        Toast.makeText(TotalSalesReport.this, "Partial", Toast.LENGTH_SHORT).show();
                        englishList.setVisibility(View.GONE);
                        arabicList.setVisibility(View.GONE);
                        if (rows.size() > 0)
                        {
                            rows.clear();
                        }
                        // Zeroed before the credit query so an empty result shows 0 in all six
                        // totals views.
                        clearTotals();
                        // getSalesCreditBills supplies the rows, and getCreditBillTotals supplies
                        // the totals read per row below.
                        Cursor cursor = database.getSalesCreditBills() ;
                        if (cursor.getCount() > 0)
                        {
                            while (cursor.moveToNext())
                            {
                                // Indices 0, 1 and 2 map to total, paid and balance, as for the
                                // other totals queries.
                                String[] values = database.getCreditBillTotals() ;
                                totalAView.setText(values[0]);
                                totalArabicView.setText(values[0]);
                                paidAmountView.setText(values[1]);
                                paidAmountArabicView.setText(values[1]);
                                balanceAmountView.setText(values[2]);
                                balanceAmountArabicView.setText(values[2]);

                                // Arrays are rebuilt for each row and only slot 0 is used to fill
                                // the map.
                                dates = new String[cursor.getCount()];
                                billNos = new String[cursor.getCount()];
                                customerIds = new String[cursor.getCount()];
                                grandTotals = new String[cursor.getCount()];

                                dates[0] = cursor.getString(cursor.getColumnIndex("DATE"));
                                billNos[0] = cursor.getString(cursor.getColumnIndex("BILL_NO"));
                                customerIds[0] = cursor.getString(cursor.getColumnIndex("CUSTOMER_ID"));
                                grandTotals[0] = cursor.getString(cursor.getColumnIndex("GRAND_TOTAL"));

                                // Presized to one element so a customer without a shop row yields
                                // a null name, which shows as blank text.
                                shopNames = new String[1];
                                Cursor shopNameCursor = database.getCustomerShopName(customerIds[0]);
                                if (shopNameCursor.getCount() > 0)
                                {
                                    while (shopNameCursor.moveToNext())
                                    {
                                        shopNames = new String[shopNameCursor.getCount()];

                                        shopNames[0] = shopNameCursor.getString(shopNameCursor.getColumnIndex("SHOP_NAME"));
                                    }
                                }
                                shopNameCursor.close();

                                HashMap<String, String> map = new HashMap<>();
                                map.put("date", dates[0]);
                                map.put("id", billNos[0]);
                                map.put("name", shopNames[0]);
                                map.put("total", grandTotals[0]);
                                rows.add(map);
                            }

                            // The language is tested again when the list is rebuilt; a value
                            // matching neither leaves rows filled but unbound.
                            if (prefs.getString("LANGUAGE", "").equals("ENGLISH"))
                            {
                                SimpleAdapter adapter = new SimpleAdapter(TotalSalesReport.this, rows, R.layout.view_sales_details_a, new String[]{"date", "id", "name", "total"}, new int[]{R.id.tv_BillDate, R.id.tv_SBillNo,
                                        R.id.tv_SCName, R.id.tv_STotal});
                                englishList.setVisibility(View.VISIBLE);
                                englishList.setAdapter(adapter);

                            } else if (prefs.getString("LANGUAGE", "").equals("ARABIC"))
                            {
                                SimpleAdapter adapter = new SimpleAdapter(TotalSalesReport.this, rows, R.layout.view_sales_details_a, new String[]{"date", "id", "name", "total"}, new int[]{R.id.tv_BillDate, R.id.tv_SBillNo,
                                        R.id.tv_SCName, R.id.tv_STotal});
                                arabicList.setVisibility(View.VISIBLE);
                                arabicList.setAdapter(adapter);
                            }
                        }
                        // Closes the credit cursor on both the empty and non-empty paths.
                        cursor.close();
                    }
                }
            });

        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC"))
        {
            // Mirrors the English listener step for step, keyed on the _A radio ids; the rows and
            // totals code is the same.
            arabicGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId)
                {
                    // rbAll_A reloads finished bills through loadSalesRows after hiding both lists
                    // and clearing rows.
                    if (checkedId == R.id.rbAll_A)
                    {
                        Toast.makeText(TotalSalesReport.this, "All", Toast.LENGTH_SHORT).show();
                        englishList.setVisibility(View.GONE);
                        arabicList.setVisibility(View.GONE);
                        if (rows.size() > 0)
                        {
                            rows.clear();
                        }
                        // loadSalesRows binds the adapter to arabicList, since LANGUAGE is still
                        // ARABIC, and leaves the totals unchanged when no finished bills exist.
                        loadSalesRows();
                    } else if (checkedId == R.id.rbFull_A)
                    {
                        Toast.makeText(TotalSalesReport.this, "FULL", Toast.LENGTH_SHORT).show();
                        englishList.setVisibility(View.GONE);
                        arabicList.setVisibility(View.GONE);
                        if (rows.size() > 0)
                        {
                            rows.clear();
                        }
                        // Zeroes all six totals so an empty cash query leaves 0 displayed.
                        clearTotals();
                        Cursor cursor = database.getCashBills();
                        if (cursor.getCount() > 0)
                        {
                            while (cursor.moveToNext())
                            {
                                // Cash totals come back in total, paid, balance order; both twins
                                // of each figure are written.
                                String[] values = database.getCashBillTotals();
                                totalAView.setText(values[0]);
                                totalArabicView.setText(values[0]);
                                paidAmountView.setText(values[1]);
                                paidAmountArabicView.setText(values[1]);
                                balanceAmountView.setText(values[2]);
                                balanceAmountArabicView.setText(values[2]);

                                // As in the English branch, these arrays are reallocated on each
                                // pass and only index 0 is filled.
                                dates = new String[cursor.getCount()];
                                billNos = new String[cursor.getCount()];
                                customerIds = new String[cursor.getCount()];
                                grandTotals = new String[cursor.getCount()];

                                dates[0] = cursor.getString(cursor.getColumnIndex("DATE"));
                                billNos[0] = cursor.getString(cursor.getColumnIndex("BILL_NO"));
                                customerIds[0] = cursor.getString(cursor.getColumnIndex("CUSTOMER_ID"));
                                grandTotals[0] = cursor.getString(cursor.getColumnIndex("GRAND_TOTAL"));

                                // Length-1 preset keeps shopNames[0] valid when
                                // getCustomerShopName returns no rows.
                                shopNames = new String[1];
                                Cursor shopNameCursor = database.getCustomerShopName(customerIds[0]);
                                if (shopNameCursor.getCount() > 0)
                                {
                                    while (shopNameCursor.moveToNext())
                                    {
                                        shopNames = new String[shopNameCursor.getCount()];

                                        shopNames[0] = shopNameCursor.getString(shopNameCursor.getColumnIndex("SHOP_NAME"));
                                    }
                                }
                                shopNameCursor.close();

                                HashMap<String, String> map = new HashMap<>();
                                map.put("date", dates[0]);
                                map.put("id", billNos[0]);
                                map.put("name", shopNames[0]);
                                map.put("total", grandTotals[0]);
                                rows.add(map);
                            }

                            // Checks LANGUAGE again, which normally lands on the ARABIC branch
                            // inside this listener.
                            if (prefs.getString("LANGUAGE", "").equals("ENGLISH"))
                            {
                                SimpleAdapter adapter = new SimpleAdapter(TotalSalesReport.this, rows, R.layout.view_sales_details_a, new String[]{"date", "id", "name", "total"}, new int[]{R.id.tv_BillDate, R.id.tv_SBillNo,
                                        R.id.tv_SCName, R.id.tv_STotal});
                                englishList.setVisibility(View.VISIBLE);
                                englishList.setAdapter(adapter);
                            } else if (prefs.getString("LANGUAGE", "").equals("ARABIC"))
                            {
                                SimpleAdapter adapter = new SimpleAdapter(TotalSalesReport.this, rows, R.layout.view_sales_details_a, new String[]{"date", "id", "name", "total"}, new int[]{R.id.tv_BillDate, R.id.tv_SBillNo,
                                        R.id.tv_SCName, R.id.tv_STotal});
                                arabicList.setVisibility(View.VISIBLE);
                                arabicList.setAdapter(adapter);
                            }
                        }
                        // Closes the cash cursor on both paths.
                        cursor.close();
                    } else if (checkedId == R.id.rbPartial_A)
                    {
                        Toast.makeText(TotalSalesReport.this, "Partial", Toast.LENGTH_SHORT).show();
                        englishList.setVisibility(View.GONE);
                        arabicList.setVisibility(View.GONE);
                        if (rows.size() > 0)
                        {
                            rows.clear();
                        }
                        // Zeroed before the credit query, matching the Full branch.
                        clearTotals();
                        // Credit bills for the Arabic filter come from the same query as the
                        // English Partial branch.
                        Cursor cursor = database.getSalesCreditBills();
                        if (cursor.getCount() > 0)
                        {
                            while (cursor.moveToNext())
                            {
                                // Same three-slot totals as getCreditBillTotals in the English
                                // branch; the final pass's values remain on screen.
                                String[] values = database.getCreditBillTotals();

                                totalAView.setText(values[0]);
                                totalArabicView.setText(values[0]);
                                paidAmountView.setText(values[1]);
                                paidAmountArabicView.setText(values[1]);
                                balanceAmountView.setText(values[2]);
                                balanceAmountArabicView.setText(values[2]);

                                dates = new String[cursor.getCount()];
                                billNos = new String[cursor.getCount()];
                                customerIds = new String[cursor.getCount()];
                                grandTotals = new String[cursor.getCount()];

                                dates[0] = cursor.getString(cursor.getColumnIndex("DATE"));
                                billNos[0] = cursor.getString(cursor.getColumnIndex("BILL_NO"));
                                customerIds[0] = cursor.getString(cursor.getColumnIndex("CUSTOMER_ID"));
                                grandTotals[0] = cursor.getString(cursor.getColumnIndex("GRAND_TOTAL"));

                                // Null-holding one-element default used when the shop lookup
                                // returns nothing.
                                shopNames = new String[1];
                                Cursor shopNameCursor = database.getCustomerShopName(customerIds[0]);
                                if (shopNameCursor.getCount() > 0)
                                {
                                    while (shopNameCursor.moveToNext())
                                    {
                                        shopNames = new String[shopNameCursor.getCount()];

                                        shopNames[0] = shopNameCursor.getString(shopNameCursor.getColumnIndex("SHOP_NAME"));
                                    }
                                }
                                shopNameCursor.close();

                                HashMap<String, String> map = new HashMap<>();
                                map.put("date", dates[0]);
                                map.put("id", billNos[0]);
                                map.put("name", shopNames[0]);
                                map.put("total", grandTotals[0]);
                                rows.add(map);
                            }

                            // Re-reads LANGUAGE to choose the list; with ARABIC set, arabicList
                            // receives the new adapter.
                            if (prefs.getString("LANGUAGE", "").equals("ENGLISH"))
                            {
                                SimpleAdapter adapter = new SimpleAdapter(TotalSalesReport.this, rows, R.layout.view_sales_details_a, new String[]{"date", "id", "name", "total"}, new int[]{R.id.tv_BillDate, R.id.tv_SBillNo,
                                        R.id.tv_SCName, R.id.tv_STotal});
                                englishList.setVisibility(View.VISIBLE);
                                englishList.setAdapter(adapter);
                            } else if (prefs.getString("LANGUAGE", "").equals("ARABIC"))
                            {
                                SimpleAdapter adapter = new SimpleAdapter(TotalSalesReport.this, rows, R.layout.view_sales_details_a, new String[]{"date", "id", "name", "total"}, new int[]{R.id.tv_BillDate, R.id.tv_SBillNo,
                                        R.id.tv_SCName, R.id.tv_STotal});
                                arabicList.setVisibility(View.VISIBLE);
                                arabicList.setAdapter(adapter);
                            }
                        }
                        // Closes the credit cursor whether or not any rows were read.
                        cursor.close();
                    }
                }
            });
        }
    }
}
