/*
 * Shows a stock report with totals for stock quantity, selling value and buying value, either for
 * every item or for the items in one chosen group. The database query runs on the RxJava io
 * scheduler. Each StockReport then moves to the main thread, where it becomes a row in the shared
 * stockRows list, and after every row the totals and StockAdapter are refreshed, so the list fills
 * in as rows arrive. Picking a group in the autocomplete field starts a group load, and emptying
 * the field starts a full load. stockLoad keeps one report load at a time, and all subscriptions
 * are disposed with the activity.
 */
package com.dorvavia.android.transz.reports;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.billing.StockReport;

import app.db.DatabaseManager;

import app.velvetix.StockAdapter;

import app.util.EncryptedPreferencesKt;


import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.dorvavia.android.transz.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

@SuppressLint("Range")
public class OverallStockActivity extends androidx.appcompat.app.AppCompatActivity {

    private SharedPreferences.Editor prefsEditor;
    private SharedPreferences prefs;
    private TextView nameLabel;
    private TextView stockLabel;
    private TextView totalLabel;
    private TextView totalRateLabel;
    private TextView totalRateView;
    private TextView bTotalRateView;
    private TextView totalQtyLabel;
    private TextView totalQtyView;

    private LinearLayout header1Layout;
    private LinearLayout headerLayout;
    private ListView listView;
    private ListView arabicListView;
    private StockAdapter stockAdapter;
    /**
     * Shared by both loaders and cleared at the start of each; rows are only added on the main
     * thread.
     */
    private ArrayList<HashMap<String, String>> stockRows;

    private MaterialAutoCompleteTextView groupNameField;
    private DatabaseManager dbHelper;

    private NumberFormat currencyFormat;
    /**
     * Holds the group-name load and the current report load, so onDestroy can stop all of them at
     * once.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The report load in progress, kept so that a new load can cancel it before clearing
     * stockRows.
     */
    private Disposable stockLoad;
    private int baseCount = 0;
    private int baseIndex = 0;

    /**
     * Runs on the main thread as the success callback of loadGroupNames and puts the names into
     * the autocomplete dropdown.
     */
    private void showGroups(List groups) {
        ArrayAdapter<String> ad = new ArrayAdapter<String>(
                this, R.layout.list_item, groups);
        groupNameField.setAdapter(ad);
    }

    private static void logGroupsError(Throwable throwable) {
        Log.e("OverallStockAct", "loadAllGroups: error: ", throwable);
    }

    /**
     * Called once per StockReport on the main thread. It adds a row to stockRows and adds the
     * report's stock, selling total and buying total into slot 0 of each one-element array. The
     * arrays let the lambdas in loadAllStock change totals they capture, since captured locals
     * must be effectively final. It returns the same shared list each time; for example, after
     * items with stock 5 and 3, qty[0] is 8 and the list holds two rows.
     */
    private ArrayList addStockRow(int[] qty, double[] sellTotal, double[] buyTotal, StockReport itemReport) {
        HashMap<String, String> map = new HashMap<String, String>();

        map.put("item_name", itemReport.getItemName());
        map.put("brate", String.valueOf(itemReport.getBRate()));
        map.put("rate", String.valueOf(itemReport.getSRate()));
        map.put("btotal", String.valueOf(itemReport.getBTotalAmt()));
        map.put("total", String.valueOf(itemReport.getSTotalAmt()));
        map.put("stock", String.valueOf(itemReport.getStock()));

        stockRows.add(map);
        qty[0] += itemReport.getStock();
        sellTotal[0] += itemReport.getSTotalAmt();
        buyTotal[0] += itemReport.getBTotalAmt();

        return stockRows;
    }

    /**
     * Runs after every emitted row, so the totals show the sums so far, and the adapter is cleared
     * and given the whole list again each time.
     */
    private void showStockReport(int[] qty, double[] sellTotal, double[] buyTotal, ArrayList reportRows) {
        totalQtyView.setText(String.valueOf(qty[0]));
        totalRateView.setText(String.valueOf(sellTotal[0]));
        bTotalRateView.setText(String.valueOf(buyTotal[0]));
        stockAdapter.clear();
        stockAdapter.addAll(reportRows);
        stockAdapter.notifyDataSetChanged();
    }

    private static void logStockError(Throwable throwable) {
        Log.e("OverallStockAct", "loadStockReport: error: ", throwable);
    }

    private static void logFilteredError(Throwable throwable) {
        Log.e("OverallStockAct", "loadStockReport: error: ", throwable);
    }

    /**
     * Takes the group id found by getItemGroupIdByName and returns the strings that
     * getItemIdsByGroup gives for it; each string is then passed on to fetchItemsByName.
     */
    private Iterable<String> fetchItemsById(Long itemId) {
        return dbHelper.helper.getItemIdsByGroup(itemId);
    }

    /**
     * Returns the StockReport entries that getItemStockList gives for one string from
     * fetchItemsById; one string may yield several entries or none.
     */
    private Iterable<StockReport> fetchItemsByName(String itemName) {
        return dbHelper.getItemStockList(itemName);
    }

    /**
     * Same row building and running totals as addStockRow, used by the group load.
     */
    private ArrayList addFilteredRow(int[] qty, double[] sellTotal, double[] buyTotal, StockReport itemReport) {
        HashMap<String, String> map = new HashMap<String, String>();

        map.put("item_name", itemReport.getItemName());
        map.put("brate", String.valueOf(itemReport.getBRate()));
        map.put("rate", String.valueOf(itemReport.getSRate()));
        map.put("total", String.valueOf(itemReport.getSTotalAmt()));
        map.put("btotal", String.valueOf(itemReport.getBTotalAmt()));
        map.put("stock", String.valueOf(itemReport.getStock()));

        stockRows.add(map);
        qty[0] += itemReport.getStock();
        sellTotal[0] += itemReport.getSTotalAmt();
        buyTotal[0] += itemReport.getBTotalAmt();

        return stockRows;
    }

    /**
     * Same refresh as showStockReport; loadStockForGroup also calls it once with zero totals and
     * an empty list before any row arrives.
     */
    private void showFilteredReport(int[] qty, double[] sellTotal, double[] buyTotal, ArrayList reportRows) {
        totalQtyView.setText(String.valueOf(qty[0]));
        totalRateView.setText(String.valueOf(sellTotal[0]));
        bTotalRateView.setText(String.valueOf(buyTotal[0]));
        stockAdapter.clear();
        stockAdapter.addAll(reportRows);
        stockAdapter.notifyDataSetChanged();
    }

    /**
     * The text of the clicked dropdown entry is the group name used for the filtered load.
     */
    private void onGroupSelected(AdapterView parent, View view, int position,
                                 long id) {
        loadStockForGroup(parent.getItemAtPosition(position).toString());
    }

    // -----------------------------------------------------------------------
    // Background loaders
    // -----------------------------------------------------------------------

    private void loadGroupNames() {
        // The group-name query runs off the main thread; an error is only logged, and the dropdown
        // then gets no adapter.
        disposables.add(
                Observable.fromCallable(() -> dbHelper.helper.getItemGroupNames())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                this::showGroups,
                                OverallStockActivity::logGroupsError
                        )
        );
    }

    private void loadAllStock() {
        // These totals are new for each load and belong to it alone, so rows from a cancelled
        // earlier load cannot add into them.
        int[] qty = new int[]{0};
        double[] sellTotal = new double[]{0};
        double[] buyTotal = new double[]{0};
        // Removing a disposable from a CompositeDisposable also disposes it, which stops the
        // earlier load before stockRows is cleared so that its rows don't mix into this one.
        if (stockLoad != null) {
            disposables.remove(stockLoad);
        }
        if (stockRows.size() > 0) {
            stockRows.clear();
        }

        // flatMapIterable splits the summary list into single reports on the io thread, and
        // observeOn moves each one to the main thread before it touches stockRows or any view.
        disposables.add(stockLoad =
                Observable.fromCallable(() -> dbHelper.getStockSummaryByItem())
                        .subscribeOn(Schedulers.io())
                        .flatMapIterable(itemReports -> itemReports)
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(itemReport -> addStockRow(qty, sellTotal, buyTotal, itemReport))
                        .subscribe(
                                reportRows -> showStockReport(qty, sellTotal, buyTotal, reportRows),
                                OverallStockActivity::logStockError
                        )
        );
    }

    private void loadStockForGroup(String groupName) {
        int[] qty = new int[]{0};
        double[] sellTotal = new double[]{0};
        double[] buyTotal = new double[]{0};
        if (stockLoad != null) {
            disposables.remove(stockLoad);
        }
        if (stockRows.size() > 0) {
            stockRows.clear();
        }
        // Shows zero totals and an empty list at once, so the previous report is gone even if the
        // group yields no items and nothing is emitted.
        showFilteredReport(qty, sellTotal, buyTotal, stockRows);

        // Group name to group id, id to its list of strings, each string to its stock reports; all
        // lookups run on the io thread, and only row building runs on the main thread.
        disposables.add(stockLoad =
                Observable.fromCallable(() -> dbHelper.helper.getItemGroupIdByName(groupName))
                        .subscribeOn(Schedulers.io())
                        .flatMapIterable(itemId -> fetchItemsById(itemId))
                        .flatMapIterable(itemName -> fetchItemsByName(itemName))
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(itemReport -> addFilteredRow(qty, sellTotal, buyTotal, itemReport))
                        .subscribe(
                                reportRows -> showFilteredReport(qty, sellTotal, buyTotal, reportRows),
                                OverallStockActivity::logFilteredError
                        )
        );
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_stock);
        prefs = EncryptedPreferencesKt.createEncryptedPreferences(this);
        prefsEditor = prefs.edit();
        prefsEditor.apply();
        dbHelper = new DatabaseManager(this);
        dbHelper.open();

        stockAdapter = new StockAdapter(this);
        currencyFormat = NumberFormat.getCurrencyInstance(new Locale("en", "IN"));

        groupNameField = findViewById(R.id.group_name_input_field);
        nameLabel = findViewById(R.id.name);
        stockLabel = findViewById(R.id.stock);
        totalLabel = findViewById(R.id.total);
        totalRateLabel = findViewById(R.id.txtTotalRate);
        totalRateView = findViewById(R.id.tv_TotalRate);
        bTotalRateView = findViewById(R.id.tv_BTotalRate);
        totalQtyLabel = findViewById(R.id.txtTotalQty);
        totalQtyView = findViewById(R.id.tv_TotalQty);

        header1Layout = findViewById(R.id.header1);
        headerLayout = findViewById(R.id.header);
        listView = findViewById(R.id.list);
        arabicListView = findViewById(R.id.list1);

        // Here a missing LANGUAGE counts as English, so the English header and list show by
        // default; any other stored value leaves both layouts as the XML sets them.
        if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
            header1Layout.setVisibility(View.GONE);
            headerLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            arabicListView.setVisibility(View.GONE);
            totalQtyLabel.setText(R.string.TotalQtyE);
        } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
            header1Layout.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.GONE);
            arabicListView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            totalRateLabel.setText(R.string.TotalRate_A);
            totalQtyLabel.setText(R.string.TotalQtyA);
        }

        // Must exist before the loaders start, since their callbacks add to it and clear it.
        stockRows = new ArrayList<>();
        loadGroupNames();
        loadAllStock();

        // Only picking a dropdown entry filters the report; typing text alone does not start a
        // load.
        groupNameField.setOnItemClickListener((parent, view, position, id) ->
                onGroupSelected(parent, view, position, id));

        groupNameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field returns to the full report for all items.
                if (s.toString().isEmpty()) {
                    loadAllStock();
                }
            }
        });

        // Both list views share one adapter, so whichever list the language made visible shows the
        // same rows.
        listView.setAdapter(stockAdapter);
        arabicListView.setAdapter(stockAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any running load so that no callback touches views after the activity is gone.
        disposables.dispose();
    }
}
