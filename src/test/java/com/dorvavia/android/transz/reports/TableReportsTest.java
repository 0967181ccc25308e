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

import app.billing.Amount;
import app.billing.BillNum;
import app.billing.PersonName;
import app.db.DatabaseManager;
import app.sync.Category2;
import app.sync.CategoryType;
import app.velvetix.TaxSummaryViewModel;

/** The TableView reports: expense, income, tax summary, stocks issued and their items. */
@RunWith(RobolectricTestRunner.class)
public class TableReportsTest {
    private DatabaseManager db;

    @Before
    public void setUp() {
        db = ReportFixtures.setUp();
    }

    @After
    public void tearDown() {
        ReportFixtures.tearDown();
    }

    @Test
    public void expenseAndIncomeReportsListWhatWasEntered() {
        db.insertCategory(Category2.of("rent"), new CategoryType("expense"));
        db.insertExpense(BillNum.box("7"), PersonName.box("landlord"), Category2.of("rent"), Amount.box(1500.0), "may");
        db.insertCategory(Category2.of("commission"), new CategoryType("income"));
        db.saveIncome(BillNum.box("3"), PersonName.box("agent"), Category2.of("commission"), Amount.box(250.0), "june");

        ReportsActivity menu = ReportFixtures.reports();
        ExpenseReportActivity expense = ReportFixtures.open(menu, R.id.ll_expense);
        List<List<String>> rows = ReportFixtures.cells(expense.findViewById(R.id.expense_report_table_view));
        assertEquals(1, rows.size());
        assertEquals(Arrays.asList("7", "---", "---", "Rent", "Landlord", "1500.0"), rows.get(0).subList(1, 7));

        IncomeReportActivity income = ReportFixtures.open(menu, R.id.ll_income);
        rows = ReportFixtures.cells(income.findViewById(R.id.income_report_table_view));
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).contains("250.0"));
        assertTrue(rows.get(0).contains("Commission"));
    }

    /** The last week's bills with their tax; the net tax sums them. */
    @Test
    public void taxSummaryShowsTheWeeksBillsAndNetTax() {
        String today = LocalDate.now().toString();
        ReportFixtures.retailCustomer(db, "abc store");
        ReportFixtures.masters(db);
        // 100 plus 18 tax today, 50 plus 9 tax thirty days ago
        ReportFixtures.bill("11", "abc store", LocalDate.now(), "INK", 1);
        ReportFixtures.bill("12", "abc store", LocalDate.now().minusDays(30), "CLIP", 1);

        TaxSummaryActivity screen = ReportFixtures.openFromReports(TaxSummaryActivity.class, R.id.ll_tax_summary);
        ReportFixtures.idle(2);
        List<List<String>> rows = ReportFixtures.cells(screen.findViewById(R.id.tax_summary_report_table_view));
        assertEquals(1, rows.size());
        assertEquals(Arrays.asList(today, "11", "Abc Store", "---", "18.0", "---", "---"), rows.get(0));
        assertEquals("18.0", ReportFixtures.text(screen.findViewById(android.R.id.content), R.id.net_tax));

        // a start after the end: the range holds no bill
        new ViewModelProvider(screen).get(TaxSummaryViewModel.class)
                .setFromDate(LocalDate.now().plusDays(3).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")));
        ReportFixtures.idle(2);
        assertEquals(0, ReportFixtures.cells(screen.findViewById(R.id.tax_summary_report_table_view)).size());
    }

    /** Double-clicking an issue opens its items; back returns to the issues. */
    @Test
    public void stocksIssuedOpenTheirItems() {
        db.db.execSQL("INSERT INTO issued_stocks(server_id, issue_no, net_total, issue_date) VALUES (?,?,?,?)",
                new Object[]{5, 41, 300.0, "2026-12-01"});
        db.db.execSQL("INSERT INTO issued_stock_items(issued_id, stock, price, barcode, item_name, item_tax, item_unit) VALUES (?,?,?,?,?,?,?)",
                new Object[]{1, 3, 100.0, "B-1", "pen", 5, "NOS"});

        StocksIssuedActivity screen = ReportFixtures.openFromReports(StocksIssuedActivity.class, R.id.ll_stock_issued);
        TableView issues = screen.findViewById(R.id.stocks_issued_table_view);
        List<List<String>> rows = ReportFixtures.cells(issues);
        assertEquals(Arrays.asList("2026-12-01", "41", "300.0"), rows.get(0).subList(0, 3));

        View cell = ((android.view.ViewGroup) issues.getCellRecyclerView().getChildAt(0)).getChildAt(0);
        cell.performClick();
        cell.performClick();
        ReportFixtures.idle(1);
        TableView items = screen.findViewById(R.id.stocks_issued_items_table_view);
        assertEquals(Arrays.asList("B-1", "pen", "3", "100.0", "5", "NOS"), ReportFixtures.cells(items).get(0));
        assertEquals(View.GONE, issues.getVisibility());
    }
}
