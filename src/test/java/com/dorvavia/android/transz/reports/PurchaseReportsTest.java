/*
 * Checks the purchase-side reports against two purchases made in setUp on the purchase screens:
 * kay traders on credit with part paid, and lee & co paid in cash. Each test opens its report from
 * the home screen's reports menu. It then reads one of these: the list, a total, a filtered list
 * after a spinner change, files exported to external storage, or the bytes sent to a printer
 * connected through Printers.connect. Rx work runs on the calling thread, so after each spinner
 * change the test idles the main looper before reading.
 */
package com.dorvavia.android.transz.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;

import com.dorvavia.android.transz.Printers;
import com.dorvavia.android.transz.R;
import com.dorvavia.android.transz.purchase.PurchaseScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.List;

import app.db.DatabaseManager;

/** Purchase-side reports: supplier dues, purchase tax, total purchases by type. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseReportsTest {
    private DatabaseManager db;

    @Before
    public void setUp() throws Exception {
        db = ReportFixtures.setUp();
        // purchases on the purchase screens: 100 plus 18 tax on credit with 68 due, 50 plus 9 tax paid in cash
        ReportFixtures.supplier(db, "kay traders");
        ReportFixtures.supplier(db, "lee & co");
        ReportFixtures.masters(db);
        // kay traders' bill is 100 + 18 tax = 118; with 68 left due, 50 of it was paid.
        PurchaseScreens.purchaseFrom(ReportFixtures.home(), "kay traders", "51", "100", "50", "INK", "1");
        // No paid amount is given here: lee & co's 50 + 9 tax = 59 is paid in full in cash.
        PurchaseScreens.purchaseFrom(ReportFixtures.home(), "lee & co", "52", "50", null, "CLIP", "1");
    }

    @After
    public void tearDown() {
        com.dorvavia.android.transz.BluetoothPrinterApp.releasePrinter(null);
        ReportFixtures.tearDown();
    }

    @Test
    public void supplierDuesListWhatIsOwed() {
        Activity screen = ReportFixtures.openFromReports(SupplierDueActivity.class, R.id.ll_supplier_due);
        List<List<String>> rows = ReportFixtures.rows(screen.findViewById(R.id.listView_E));
        // lee & co owes nothing, so row 0 is kay traders: column 1 is the name and column 2 the
        // due, 118 − 50 = 68.
        assertEquals("kay traders", rows.get(0).get(1));
        assertEquals("68", rows.get(0).get(2));
    }

    @Test
    public void purchaseTaxReportForToday() {
        Activity screen = ReportFixtures.openFromReports(PurchaseTaxReportActivity.class, R.id.ll_taxinput);
        assertEquals(2, ReportFixtures.rows(screen.findViewById(R.id.listView_E)).size());
        // The net tax is 18 + 9 = 27 over both purchases, shown as a double.
        assertEquals("27.0", ReportFixtures.text(screen.getWindow().getDecorView(), R.id.net_tax));

        // A from date two days ahead falls after the to date, which is today, so no purchase can
        // be in range; both the list and the net tax must reset.
        ReportFixtures.pickDate(screen.findViewById(R.id.et_from), LocalDate.now().plusDays(2));
        assertEquals(0, ReportFixtures.rows(screen.findViewById(R.id.listView_E)).size());
        assertEquals("0.0", ReportFixtures.text(screen.getWindow().getDecorView(), R.id.net_tax));
    }

    /** All, cash and credit purchases of the day. */
    @Test
    public void totalPurchaseReportByPaymentType() {
        Activity screen = ReportFixtures.openFromReports(TotalPurchaseReportActivity.class, R.id.ll_totalpurchase);
        ListView list = screen.findViewById(R.id.list_E);
        Spinner type = screen.findViewById(R.id.sp_type);
        // Index 0 lists both purchases.
        assertEquals(2, ReportFixtures.rows(list).size());
        // Index 1 keeps only the cash purchase, lee & co; index 2 below keeps only the credit one,
        // kay traders.
        type.setSelection(1);
        // Idling lets the selection listener refill the list before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<List<String>> rows = ReportFixtures.rows(list);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).contains("lee & co"));
        type.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        rows = ReportFixtures.rows(list);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).contains("kay traders"));
    }

    /** The day's purchases exported as PDF and as CSV into the device's storage. */
    @Test
    public void totalPurchaseReportExportsPdfAndCsv() throws Exception {
        Activity screen = ReportFixtures.openFromReports(TotalPurchaseReportActivity.class, R.id.ll_totalpurchase);
        Spinner export = screen.findViewById(R.id.export_type);
        java.io.File storage = android.os.Environment.getExternalStorageDirectory();
        // Export index 1 writes the PDF and index 2 the CSV. Both files carry the
        // Sample-Shop-Purchases- prefix.
        export.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        export.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Names containing Temp are left out, so exactly one finished PDF is counted.
        java.io.File[] pdf = storage.listFiles((d, n) -> n.startsWith("Sample-Shop-Purchases-") && n.endsWith(".pdf") && !n.contains("Temp"));
        java.io.File[] csv = storage.listFiles((d, n) -> n.startsWith("Sample-Shop-Purchases-") && n.endsWith(".csv"));
        assertEquals(1, pdf.length);
        assertTrue(pdf[0].length() > 0);
        assertEquals(1, csv.length);
        List<String> lines = java.nio.file.Files.readAllLines(csv[0].toPath());
        // Five column names, each followed by a comma, the last one included.
        assertEquals("Date,Bill No,Supplier Name,Total,Paid,", lines.get(0));
        // Three lines: the header and one line for each purchase.
        assertEquals(3, lines.size());
    }

    /** A day with no purchases exports its PDF too: the title, the headings and the total row on a page. */
    @Test
    public void totalPurchaseReportExportsADayWithoutPurchasesAsPdf() throws Exception {
        Activity screen = ReportFixtures.openFromReports(TotalPurchaseReportActivity.class, R.id.ll_totalpurchase);
        // Both dates set to yesterday, a day with no purchases.
        ReportFixtures.pickDate(screen.findViewById(R.id.et_from), LocalDate.now().minusDays(1));
        ReportFixtures.pickDate(screen.findViewById(R.id.et_to), LocalDate.now().minusDays(1));
        assertEquals(0, ReportFixtures.rows(screen.findViewById(R.id.list_E)).size());
        ((Spinner) screen.findViewById(R.id.export_type)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        java.io.File[] pdf = android.os.Environment.getExternalStorageDirectory()
                .listFiles((d, n) -> n.startsWith("Sample-Shop-Purchases-") && n.endsWith(".pdf") && !n.contains("Temp"));
        assertEquals(1, pdf.length);
        // OpenPDF's reader parses the written file, so the checks run on its real page count and
        // text.
        com.lowagie.text.pdf.PdfReader reader = new com.lowagie.text.pdf.PdfReader(pdf[0].getPath());
        assertEquals(1, reader.getNumberOfPages());
        String page = new com.lowagie.text.pdf.parser.PdfTextExtractor(reader).getTextFromPage(1);
        // Even with no rows, the page carries the title, the Due heading and the Total row.
        assertTrue(page, page.contains("SAMPLE SHOP") && page.contains("Due") && page.contains("Total"));
    }

    /** The day's purchases printed on a connected printer: the title and both suppliers' rows. */
    @Test
    public void totalPurchaseReportPrintsOnAConnectedPrinter() throws Exception {
        Activity screen = ReportFixtures.openFromReports(TotalPurchaseReportActivity.class, R.id.ll_totalpurchase);
        // The returned stream receives whatever the screen sends to the printer.
        java.io.ByteArrayOutputStream printed = Printers.connect(screen);
        screen.findViewById(R.id.print_btn).performClick();
        // ISO-8859-1 maps each byte to one character, so any control bytes in the output still
        // decode.
        String text = new String(printed.toByteArray(), java.nio.charset.StandardCharsets.ISO_8859_1);
        assertTrue(text, text.contains("TOTAL PURCHASE REPORT"));
        // The printed names are capitalised, Kay and Lee, though they were saved in lower case.
        assertTrue(text, text.contains("Kay"));
        assertTrue(text, text.contains("Lee"));
    }
}
