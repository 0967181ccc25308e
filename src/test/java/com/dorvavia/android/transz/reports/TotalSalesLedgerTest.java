package com.dorvavia.android.transz.reports;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorvavia.android.transz.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import app.db.DatabaseManager;

/**
 * The total sales ledger's totals for today, exported and printed. (Switching to cash or credit
 * parses the time fields
 * with the code's blanked time pattern and throws, so only the opening "All" view is run.)
 */
@RunWith(RobolectricTestRunner.class)
public class TotalSalesLedgerTest {
    private DatabaseManager db;

    @Before
    public void setUp() {
        db = ReportFixtures.setUp();
        ReportFixtures.retailCustomer(db, "abc store");
        ReportFixtures.masters(db);
        // 100 in cash; 60 with 20 paid
        ReportFixtures.bill("81", "abc store", LocalDate.now(), "PEN", 5);
        ReportFixtures.bill("82", "abc store", LocalDate.now(), "PEN", 3, "20", 0);
    }

    @After
    public void tearDown() {
        ReportFixtures.tearDown();
    }

    private static void settle() throws InterruptedException {
        // the report loads through AsyncTasks: let them finish and post back
        for (int i = 0; i < 40; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String shown(TotalSalesLedgerReport screen, int id) {
        return ReportFixtures.text(screen.getWindow().getDecorView(), id).replaceAll("[^0-9.]", "");
    }

    /** Today's sales, all types: paid and balance totals. */
    @Test
    public void ledgerTotalsForToday() throws Exception {
        TotalSalesLedgerReport screen = ReportFixtures.openFromReports(TotalSalesLedgerReport.class, R.id.ll_totalsale);
        settle();
        assertEquals("120.00", shown(screen, R.id.txtPaidAmount));
        assertEquals("40.00", shown(screen, R.id.balance_amount));

        // exported as PDF, then as CSV: a header and one line a bill
        android.widget.Spinner export = screen.findViewById(R.id.export_type);
        java.io.File storage = android.os.Environment.getExternalStorageDirectory();
        export.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        java.io.File[] pdf = storage.listFiles((d, n) -> n.startsWith("Demo-Shop-") && n.endsWith(".pdf") && !n.contains("Temp"));
        assertEquals(1, pdf.length);
        export.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        java.io.File[] csv = storage.listFiles((d, n) -> n.startsWith("Demo-Shop-") && n.endsWith(".csv"));
        assertEquals(1, csv.length);
        java.util.List<String> lines = java.nio.file.Files.readAllLines(csv[0].toPath());
        assertEquals("Date,Bill No,Customer Name,Total,Paid,", lines.get(0));
        assertEquals(3, lines.size());
    }

    /** With Arabic chosen as the language, today's totals show in the Arabic total fields. */
    @Test
    public void ledgerTotalsForTodayInArabic() throws Exception {
        app.util.EncryptedPreferencesKt.createEncryptedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putString("LANGUAGE", "ARABIC").commit();
        TotalSalesLedgerReport screen = ReportFixtures.openFromReports(TotalSalesLedgerReport.class, R.id.ll_totalsale);
        settle();
        assertEquals(160.0, Double.parseDouble(shown(screen, R.id.tv_total_A)), 0.001);
        assertEquals(120.0, Double.parseDouble(shown(screen, R.id.txtPaidAmount_A)), 0.001);
        assertEquals(40.0, Double.parseDouble(shown(screen, R.id.balance_amount_A)), 0.001);
    }

    /** The ledger opened from the reports screen and printed on a connected printer: what the printer got. */
    private String ledgerPrinted() throws Exception {
        TotalSalesLedgerReport screen = ReportFixtures.openFromReports(TotalSalesLedgerReport.class, R.id.ll_totalsale);
        settle();
        java.io.ByteArrayOutputStream printed = com.dorvavia.android.transz.Printers.connect(screen);
        screen.findViewById(R.id.print_btn).performClick();
        return new String(printed.toByteArray(), java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    /** Today's sales printed on a connected printer: the title, a row a bill and the totals. */
    @Test
    public void ledgerPrintsOnAConnectedPrinter() throws Exception {
        try {
            String text = ledgerPrinted();
            org.junit.Assert.assertTrue(text, text.contains("TOTAL SALES REPORT"));
            org.junit.Assert.assertTrue(text, text.contains("Abc St"));
            org.junit.Assert.assertTrue(text, text.contains("Total: 160"));
        } finally {
            com.dorvavia.android.transz.BluetoothPrinterApp.releasePrinter(null);
        }
    }

    /**
     * The ledger opened on a day with no sales (the device's time zone set to one where it is
     * already another day than the bills'), then printed: the totals print as zero.
     */
    @Test
    public void ledgerOfADayWithNoSalesPrints() throws Exception {
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        try {
            for (String other : new String[]{"Pacific/Kiritimati", "Etc/GMT+12"}) {
                if (!LocalDate.now(java.time.ZoneId.of(other)).equals(LocalDate.now())) {
                    java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone(other));
                    break;
                }
            }
            String text = ledgerPrinted();
            org.junit.Assert.assertFalse(text, text.contains("Abc St"));
            org.junit.Assert.assertTrue(text, text.contains("Cash Amount: 0"));
            org.junit.Assert.assertTrue(text, text.contains("Total: 0"));
        } finally {
            java.util.TimeZone.setDefault(zone);
            com.dorvavia.android.transz.BluetoothPrinterApp.releasePrinter(null);
        }
    }
}
