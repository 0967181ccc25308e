package com.dorvavia.android.transz.reports;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import android.widget.EditText;
import android.widget.TextView;

import com.dorvavia.android.transz.Launcher;
import com.dorvavia.android.transz.R;
import com.dorvavia.android.transz.Salereturn;
import com.dorvavia.android.transz.quotes.TransactionTiles;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;

import app.db.DatabaseManager;

/** Sales-side reports: customer dues, sales tax, sales returns. */
@RunWith(RobolectricTestRunner.class)
public class SalesReportsTest {
    private DatabaseManager db;

    @Before
    public void setUp() {
        db = ReportFixtures.setUp();
        ReportFixtures.retailCustomer(db, "abc store");
        ReportFixtures.retailCustomer(db, "xyz mart");
    }

    @After
    public void tearDown() {
        ReportFixtures.tearDown();
    }

    /** Customers owing something are listed with their due; a settled customer is left out. */
    @Test
    public void customerDuesListOnlyCustomersWhoOwe() {
        ReportFixtures.masters(db);
        // 500 with 200 paid; 100 in cash
        ReportFixtures.bill("21", "abc store", LocalDate.now(), "PEN", 25, "200", 0);
        ReportFixtures.bill("22", "xyz mart", LocalDate.now(), "PEN", 5);

        Activity screen = ReportFixtures.openFromReports(Due_ListActivity.class, R.id.ll_duelist);
        List<List<String>> rows = ReportFixtures.rows(screen.findViewById(R.id.listView_E));
        assertEquals(1, rows.size());
        assertEquals(Arrays.asList("1", "abc store", "300"), rows.get(0));
        assertEquals("1", ReportFixtures.text(screen.getWindow().getDecorView(), R.id.totalcust));
    }

    /** Today's finished bills with their tax; a start after the end lists nothing. */
    @Test
    public void salesTaxReportForTheChosenDays() {
        LocalDate today = LocalDate.now();
        ReportFixtures.masters(db);
        // 100 plus 18 tax today, 50 plus 9 tax five days ago
        ReportFixtures.bill("31", "abc store", today, "INK", 1);
        ReportFixtures.bill("32", "xyz mart", today.minusDays(5), "CLIP", 1);

        Activity screen = ReportFixtures.openFromReports(SalesTaxReportActivity.class, R.id.ll_taxoutput);
        ListView list = screen.findViewById(R.id.listView_E);
        String shown = today.format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        assertEquals(Arrays.asList("1", shown, "31", "abc store", "82.0", "18", "100"), ReportFixtures.rows(list).get(0));
        assertEquals("18.0", ReportFixtures.text(screen.getWindow().getDecorView(), R.id.net_tax));

        ReportFixtures.pickDate(screen.findViewById(R.id.et_from), today.minusDays(7));
        assertEquals(2, ReportFixtures.rows(list).size());
        assertEquals("27.0", ReportFixtures.text(screen.getWindow().getDecorView(), R.id.net_tax));

        ReportFixtures.pickDate(screen.findViewById(R.id.et_from), today.plusDays(1));
        assertEquals(0, ReportFixtures.rows(list).size());
        assertEquals("0.0", ReportFixtures.text(screen.getWindow().getDecorView(), R.id.net_tax));
    }

    /** The transactions screen's sales return tile: bill 41 looked up, its first line's 3 entered as returned. */
    private static Salereturn threeReturnedOnBill41() {
        Salereturn returns = (Salereturn) Launcher.start(TransactionTiles.ownTile(ReportFixtures.home(), R.id.sales_return_layout));
        ((TextView) returns.findViewById(R.id.tv_billno)).setText("41");
        Launcher.idle();
        ListView lines = returns.findViewById(R.id.list_return);
        lines.performItemClick(lines.getAdapter().getView(0, null, lines), 0, 0);
        android.app.Dialog line = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) line.findViewById(R.id.r_qty)).setText("3");
        line.findViewById(R.id.bt_ok).performClick();
        return returns;
    }

    @Test
    public void salesReturnReportListsEveryReturn() {
        // bill 41 of three PEN at 25, all three returned on the transactions screen's sales return tile
        ReportFixtures.unitAndTaxes();
        ReportFixtures.item(db, "PEN", "25", "20", "10", "0");
        ReportFixtures.bill("41", "abc store", LocalDate.now(), "PEN", 3);
        Salereturn returns = threeReturnedOnBill41();
        returns.findViewById(R.id.bt_save).performClick();
        Launcher.idle();

        Activity screen = ReportFixtures.openFromReports(SalesReturnReport.class, R.id.ll_SalesReturnReport);
        // the return's number (the screen's first, 1), the customer, and the 75 returned with the
        // return screen's own 5% tax on it
        assertEquals(Arrays.asList(Arrays.asList("1", "1", "abc store", "78.75")),
                ReportFixtures.rows(screen.findViewById(R.id.listView_E)));
    }

    /** A return entered on one bill, then another bill looked up: Save saves no return against that one. */
    @Test
    public void returnEnteredOnOneBillIsNotSavedAgainstTheNext() {
        ReportFixtures.unitAndTaxes();
        ReportFixtures.item(db, "PEN", "25", "20", "10", "0");
        ReportFixtures.bill("41", "abc store", LocalDate.now(), "PEN", 3);
        ReportFixtures.bill("42", "xyz mart", LocalDate.now(), "PEN", 1);
        Salereturn returns = threeReturnedOnBill41();
        ((TextView) returns.findViewById(R.id.tv_billno)).setText("42");
        Launcher.idle();
        returns.findViewById(R.id.bt_save).performClick();
        Launcher.idle();

        Activity screen = ReportFixtures.openFromReports(SalesReturnReport.class, R.id.ll_SalesReturnReport);
        assertEquals(0, ReportFixtures.rows(screen.findViewById(R.id.listView_E)).size());
    }

    /**
     * The total sales screen (TotalSalesReport: no way in but an intent) with one bill paid in full
     * in cash: "Full" lists it with its totals; "Partial" then finds no credit bill, hides the list
     * and shows zero totals, not the cash ones.
     */
    @Test
    public void paymentFilterWithNoBillsShowsZeroTotals() {
        ReportFixtures.masters(db);
        // 100 in cash
        ReportFixtures.bill("51", "abc store", LocalDate.now(), "PEN", 5);
        app.util.EncryptedPreferencesKt.createEncryptedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putString("LANGUAGE", "ENGLISH").commit();
        Activity screen = Launcher.start(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                com.dorvavia.android.transz.TotalSalesReport.class));
        android.view.View root = screen.getWindow().getDecorView();

        screen.findViewById(R.id.rbFull).performClick();
        Launcher.idle();
        assertEquals(1, ReportFixtures.rows(screen.findViewById(R.id.listView_E)).size());
        assertEquals(100.0, Double.parseDouble(ReportFixtures.text(root, R.id.tv_totalA)), 0.001);

        screen.findViewById(R.id.rbPartial).performClick();
        Launcher.idle();
        assertEquals(android.view.View.GONE, screen.findViewById(R.id.listView_E).getVisibility());
        assertEquals(Arrays.asList("0", "0", "0"), Arrays.asList(ReportFixtures.text(root, R.id.tv_totalA),
                ReportFixtures.text(root, R.id.txtPaidAmount), ReportFixtures.text(root, R.id.balance_amount)));
    }
}
