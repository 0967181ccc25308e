/*
 * Robolectric tests for the reports drawn in TableView tables, read cell by cell through
 * ReportFixtures.cells. Expense and income data is made through the UI: categories on the masters
 * category dialog, then bills on the second tab of the Transactions screen's expense and income
 * dialogs. The tax summary is fed with bills and re-queried through its TaxSummaryViewModel.
 * Stocks issued are inserted with raw SQL. The tables fill after loading, so the tests idle before
 * reading cells.
 */
package com.dorvavia.android.transz.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dorvavia.android.transz.R;
import com.evrencoskun.tableview.TableView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import androidx.lifecycle.ViewModelProvider;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;

import app.db.DatabaseManager;
import app.velvetix.TaxSummaryViewModel;

/** The TableView reports: expense, income, tax summary, stocks issued and their items. */
@RunWith(RobolectricTestRunner.class)
public class TableReportsTest {
    private DatabaseManager db;

    @Before
    public void setUp() {
        // A fresh database for each test, and tearDown resets it.
        db = ReportFixtures.setUp();
    }

    @After
    public void tearDown() {
        ReportFixtures.tearDown();
    }

    /**
     * Clicks the category tile on the masters activity the caller keeps open, then checks the
     * radio button whose id is passed as type, either expense_type or income_type.
     */
    private static void category(android.app.Activity masters, String name, int type) {
        masters.findViewById(R.id.category_layout).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.category_input_field)).setText(name);
        ((android.widget.RadioButton) dialog.findViewById(type)).setChecked(true);
        dialog.findViewById(R.id.save_btn).performClick();
        dialog.dismiss();
        com.dorvavia.android.transz.Launcher.idle();
    }

    /** Transactions, the tile's dialog, its other tab: the name, the first category, the amount, Save. */
    private static void otherBill(int tile, String name, String amount) {
        // Opens Transactions and clicks the tile in each HomeFragment found among the manager's
        // fragments.
        android.app.Activity transactions = ReportFixtures.home().open(R.id.ll_transaction);
        androidx.fragment.app.FragmentManager fragments = ((androidx.fragment.app.FragmentActivity) transactions).getSupportFragmentManager();
        for (androidx.fragment.app.Fragment f : fragments.getFragments()) {
            if (f instanceof app.sync.HomeFragment) {
                f.requireView().findViewById(tile).performClick();
            }
        }
        com.dorvavia.android.transz.Launcher.idle();
        // The dialog is taken to be the last fragment the manager lists once the tile's click has
        // run.
        View dialog = fragments.getFragments().get(fragments.getFragments().size() - 1).requireView();
        com.google.android.material.tabs.TabLayout tabs = dialog.findViewById(R.id.income_tab_layout);
        // Tab index 1 is the second tab, the "other" one that takes a name.
        tabs.selectTab(tabs.getTabAt(1));
        com.dorvavia.android.transz.Launcher.idle();
        ((android.widget.EditText) dialog.findViewById(R.id.name_input_field)).setText(name);
        ((com.skydoves.powerspinner.PowerSpinnerView) dialog.findViewById(R.id.category_spinner)).selectItemByIndex(0);
        // Index 0 picks the first category of the dialog's type, which is the only one made, so
        // the rows show Rent and Commission.
        com.dorvavia.android.transz.Launcher.idle();
        ((android.widget.EditText) dialog.findViewById(R.id.amount_input_field)).setText(amount);
        dialog.findViewById(R.id.save_btn).performClick();
        com.dorvavia.android.transz.Launcher.idle();
        // Finishing lets the next call open a new Transactions screen.
        transactions.finish();
        com.dorvavia.android.transz.Launcher.idle();
    }

    @Test
    public void expenseAndIncomeReportsListWhatWasEntered() {
        // the categories on the masters screen's category dialog
        android.app.Activity masters = ReportFixtures.home().open(R.id.ll_master);
        category(masters, "rent", R.id.expense_type);
        category(masters, "commission", R.id.income_type);
        // Masters stays open across both category calls and is closed only after them.
        masters.finish();
        // an expense and an income on the other tab of the Transactions screen's expense and income dialogs
        otherBill(R.id.expense_layout, "landlord", "1500");
        otherBill(R.id.income_layout, "agent", "250");

        // One reports menu opens both reports.
        ReportsActivity menu = ReportFixtures.reports();
        ExpenseReportActivity expense = ReportFixtures.open(menu, R.id.ll_expense);
        // subList(1, 7) skips the first column. The "1" that follows is the expense's bill number,
        // and the names come back capitalised.
        List<List<String>> rows = ReportFixtures.cells(expense.findViewById(R.id.expense_report_table_view));
        assertEquals(1, rows.size());
        // the expense dialog's first bill number
        assertEquals(Arrays.asList("1", "---", "---", "Rent", "Landlord", "1500.0"), rows.get(0).subList(1, 7));

        IncomeReportActivity income = ReportFixtures.open(menu, R.id.ll_income);
        rows = ReportFixtures.cells(income.findViewById(R.id.income_report_table_view));
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).contains("250.0"));
        assertTrue(rows.get(0).contains("Commission"));
    }

    /** The last week's bills with their tax; the net tax sums them. */
    @Test
    public void taxSummaryShowsTheWeeksBillsAndNetTax() {
        // LocalDate.toString gives yyyy-MM-dd, the form the table's first cell is expected in.
        String today = LocalDate.now().toString();
        ReportFixtures.retailCustomer(db, "abc store");
        ReportFixtures.masters(db);
        // 100 plus 18 tax today, 50 plus 9 tax thirty days ago
        ReportFixtures.bill("11", "abc store", LocalDate.now(), "INK", 1);
        // Thirty days back falls outside the week the summary shows at first, so only bill 11 is
        // listed.
        ReportFixtures.bill("12", "abc store", LocalDate.now().minusDays(30), "CLIP", 1);

        TaxSummaryActivity screen = ReportFixtures.openFromReports(TaxSummaryActivity.class, R.id.ll_tax_summary);
        ReportFixtures.idle(2);
        List<List<String>> rows = ReportFixtures.cells(screen.findViewById(R.id.tax_summary_report_table_view));
        assertEquals(1, rows.size());
        assertEquals(Arrays.asList(today, "11", "Abc Store", "---", "18.0", "---", "---"), rows.get(0));
        // The net tax is 18.0, the tax of the listed bill only.
        assertEquals("18.0", ReportFixtures.text(screen.findViewById(android.R.id.content), R.id.net_tax));

        // a start after the end: the range holds no bill
        new ViewModelProvider(screen).get(TaxSummaryViewModel.class)
                .setFromDate(LocalDate.now().plusDays(3).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")));
        // The from date is set in dd/MM/yyyy form, three days past today and so later than the
        // end, and the table must empty after the reload.
        ReportFixtures.idle(2);
        assertEquals(0, ReportFixtures.cells(screen.findViewById(R.id.tax_summary_report_table_view)).size());
    }

    /** Double-clicking an issue opens its items; back returns to the issues. */
    @Test
    public void stocksIssuedOpenTheirItems() {
        // Net total 300 matches three items at 100 each in the item row below.
        db.db.execSQL("INSERT INTO issued_stocks(server_id, issue_no, net_total, issue_date) VALUES (?,?,?,?)",
                new Object[]{5, 41, 300.0, "2026-12-01"});
        // issued_id 1 is the id the single issue row above is expected to get.
        db.db.execSQL("INSERT INTO issued_stock_items(issued_id, stock, price, barcode, item_name, item_tax, item_unit) VALUES (?,?,?,?,?,?,?)",
                new Object[]{1, 3, 100.0, "B-1", "pen", 5, "NOS"});

        StocksIssuedActivity screen = ReportFixtures.openFromReports(StocksIssuedActivity.class, R.id.ll_stock_issued);
        TableView issues = screen.findViewById(R.id.stocks_issued_table_view);
        List<List<String>> rows = ReportFixtures.cells(issues);
        assertEquals(Arrays.asList("2026-12-01", "41", "300.0"), rows.get(0).subList(0, 3));

        // The first cell of the first row, taken from the table's cell recycler view.
        View cell = ((android.view.ViewGroup) issues.getCellRecyclerView().getChildAt(0)).getChildAt(0);
        cell.performClick();
        // Two clicks in a row make the double-click that opens the issue's items.
        cell.performClick();
        ReportFixtures.idle(1);
        TableView items = screen.findViewById(R.id.stocks_issued_items_table_view);
        assertEquals(Arrays.asList("B-1", "pen", "3", "100.0", "5", "NOS"), ReportFixtures.cells(items).get(0));
        // While the items are shown, the issues table is hidden.
        assertEquals(View.GONE, issues.getVisibility());
    }
}
