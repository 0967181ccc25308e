package com.dorvavia.android.transz.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.dorvavia.android.transz.Launcher;
import com.dorvavia.android.transz.R;
import com.dorvavia.android.transz.ReceiptLedgerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.List;

import app.db.DatabaseManager;

/** Sales credit: a customer's credit bills with their receipts, then one bill's receipt ledger. */
@RunWith(RobolectricTestRunner.class)
public class SalesCreditTest {
    private DatabaseManager db;

    @Before
    public void setUp() {
        db = ReportFixtures.setUp();
        String abc = ReportFixtures.retailCustomer(db, "abc store");
        String today = LocalDate.now().toString();
        ReportFixtures.masters(db);
        // 500 with 100 paid
        ReportFixtures.bill("95", "abc store", LocalDate.now(), "PEN", 25, "100", 0);
        db.insertSalesReceipt("1", today, "abc store", abc, "95", "500", today, "400", "150", "R-1");
    }

    @After
    public void tearDown() {
        ReportFixtures.tearDown();
    }

    @Test
    public void creditBillsThenTheReceiptLedger() {
        SalesCreditReportActivity screen = ReportFixtures.openFromReports(SalesCreditReportActivity.class, R.id.ll_receiptlist_new);
        ReportFixtures.pickDate(screen.findViewById(R.id.et_from), LocalDate.now().minusDays(1));
        ReportFixtures.pickDate(screen.findViewById(R.id.et_to), LocalDate.now());
        ReportFixtures.pickSuggestion((AutoCompleteTextView) screen.findViewById(R.id.autoShopname), "abc store");
        ListView bills = screen.findViewById(R.id.list_E);
        List<List<String>> rows = ReportFixtures.rows(bills);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).contains("95"));

        bills.performItemClick(bills.getAdapter().getView(0, null, bills), 0, 0);
        Activity ledger = Launcher.follow(screen);
        assertTrue(ledger instanceof ReceiptLedgerActivity);
        android.view.View row = bills.getAdapter().getView(0, null, bills);
        assertEquals("500", ReportFixtures.text(row, R.id.Nettotal_U));
        // the ledger opens on the bill's amounts handed over through AppConstants
        assertEquals(ReportFixtures.text(row, R.id.Nettotal_U), ReportFixtures.text(ledger.getWindow().getDecorView(), R.id.nettotal_new));
        assertEquals(ReportFixtures.text(row, R.id.PaidAmount_U), ReportFixtures.text(ledger.getWindow().getDecorView(), R.id.cashpaid_new));
        // its receipt rows read a column the code names "" (blanked): the read throws, is caught, and no row shows
        assertEquals(0, ReportFixtures.rows(ledger.findViewById(R.id.list_E)).size());

        // back on the report, a day with no receipts for the same shop: no rows and no totals
        ledger.finish();
        ReportFixtures.pickDate(screen.findViewById(R.id.et_to), LocalDate.now().minusDays(1));
        ReportFixtures.pickSuggestion((AutoCompleteTextView) screen.findViewById(R.id.autoShopname), "abc store");
        assertEquals(0, bills.getCount());
        assertEquals("0.0", ReportFixtures.text(screen.getWindow().getDecorView(), R.id.nettotal_new));
    }
}
