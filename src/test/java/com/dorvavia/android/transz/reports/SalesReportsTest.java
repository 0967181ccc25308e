package com.dorvavia.android.transz.reports;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.dorvavia.android.transz.R;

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
    private String abc;

    @Before
    public void setUp() {
        db = ReportFixtures.setUp();
        abc = ReportFixtures.retailCustomer(db, "abc store");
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
    }

    @Test
    public void salesReturnReportListsEveryReturn() {
        db.insertSalesReturn("41", "1", abc, "75.0", "0", "0", "0", "75.0");

        Activity screen = ReportFixtures.openFromReports(SalesReturnReport.class, R.id.ll_SalesReturnReport);
        assertEquals(Arrays.asList(Arrays.asList("1", "41", "abc store", "75")),
                ReportFixtures.rows(screen.findViewById(R.id.listView_E)));
    }
}
