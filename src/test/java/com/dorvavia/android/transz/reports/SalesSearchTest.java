package com.dorvavia.android.transz.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.dorvavia.android.transz.Launcher;
import com.dorvavia.android.transz.Printers;
import com.dorvavia.android.transz.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.List;

import app.db.DatabaseManager;

/** Sales search by customer, and the bill it opens (its number handed over in AppConstants.selectedBillNo). */
@RunWith(RobolectricTestRunner.class)
public class SalesSearchTest {
    private DatabaseManager db;

    @Before
    public void setUp() {
        db = ReportFixtures.setUp();
        ReportFixtures.retailCustomer(db, "abc store");
        ReportFixtures.retailCustomer(db, "xyz mart");
        ReportFixtures.masters(db);
        ReportFixtures.bill("61", "abc store", LocalDate.now(), "INK", 1);
        ReportFixtures.bill("62", "xyz mart", LocalDate.now(), "CLIP", 1);
    }

    @After
    public void tearDown() {
        com.dorvavia.android.transz.BluetoothPrinterApp.releasePrinter(null);
        ReportFixtures.tearDown();
    }

    @Test
    public void searchByCustomerThenOpenTheBill() {
        SalesSearch screen = ReportFixtures.openFromReports(SalesSearch.class, R.id.ll_salesearch);
        ListView bills = screen.findViewById(R.id.list_E);
        assertEquals(2, ReportFixtures.rows(bills).size());

        AutoCompleteTextView shop = screen.findViewById(R.id.autoShopname);
        ReportFixtures.pickSuggestion(shop, "xyz mart");
        List<List<String>> rows = ReportFixtures.rows(bills);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).contains("62"));

        bills.performItemClick(bills.getAdapter().getView(0, null, bills), 0, 0);
        Intent started = Launcher.nextIntent(screen);
        assertEquals(SalesReportDetails.class.getName(), started.getComponent().getClassName());
        assertEquals("search", started.getStringExtra("report"));
        assertEquals("62", app.sync.AppConstants.selectedBillNo);
    }

    /** The listed bills printed on a connected printer: the paper is cut (GS V) after the rows and the total. */
    @Test
    public void printedListIsCutAfterItsRows() throws Exception {
        SalesSearch screen = ReportFixtures.openFromReports(SalesSearch.class, R.id.ll_salesearch);
        java.io.ByteArrayOutputStream printed = Printers.connect(screen);
        screen.findViewById(R.id.print_btn).performClick();
        String text = new String(printed.toByteArray(), java.nio.charset.StandardCharsets.ISO_8859_1);
        int abc = text.indexOf("Abc"), xyz = text.indexOf("Xyz"), total = text.indexOf("Total: ");
        assertTrue(text, abc > 0 && xyz > 0 && total > 0);
        int cut = text.indexOf("\u001DV\u0001");
        assertTrue(text, cut > Math.max(Math.max(abc, xyz), total));
    }

    /** A customer typed with a double space between its words: the list still prints, that name capitalised word by word (the column keeps six characters). */
    @Test
    public void printedListTakesANameWithADoubleSpace() throws Exception {
        ReportFixtures.retailCustomer(db, "pqr  traders");
        ReportFixtures.bill("63", "pqr  traders", LocalDate.now(), "PEN", 1);
        SalesSearch screen = ReportFixtures.openFromReports(SalesSearch.class, R.id.ll_salesearch);
        java.io.ByteArrayOutputStream printed = Printers.connect(screen);
        screen.findViewById(R.id.print_btn).performClick();
        String text = new String(printed.toByteArray(), java.nio.charset.StandardCharsets.ISO_8859_1);
        int pqr = text.indexOf("Pqr Tr");
        assertTrue(text, pqr > 0);
        int cut = text.indexOf("\u001DV\u0001");
        assertTrue(text, cut > pqr);
    }

    /** A customer picked, then a from date: the customer's bills from that day on, not none. */
    @Test
    public void customerPickedThenFromDateKeepsTheDates() {
        ReportFixtures.bill("64", "xyz mart", LocalDate.now().minusDays(3), "PEN", 1);
        SalesSearch screen = ReportFixtures.openFromReports(SalesSearch.class, R.id.ll_salesearch);
        ListView bills = screen.findViewById(R.id.list_E);
        ReportFixtures.pickSuggestion(screen.findViewById(R.id.autoShopname), "xyz mart");
        assertEquals(2, ReportFixtures.rows(bills).size());

        ReportFixtures.pickDate(screen.findViewById(R.id.et_from), LocalDate.now());
        List<List<String>> rows = ReportFixtures.rows(bills);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).contains("62"));
    }
}
