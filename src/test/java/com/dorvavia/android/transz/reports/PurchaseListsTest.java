package com.dorvavia.android.transz.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvavia.android.transz.Printers;
import com.dorvavia.android.transz.R;
import com.dorvavia.android.transz.purchase.PurchaseScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.db.DatabaseManager;

/** Purchase search, the purchase bills list. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseListsTest {
    private DatabaseManager db;

    @Before
    public void setUp() throws Exception {
        db = ReportFixtures.setUp();
        // a purchase on the purchase screens: 100 plus 18 tax, 18 paid
        ReportFixtures.supplier(db, "kay traders");
        ReportFixtures.masters(db);
        PurchaseScreens.purchaseFrom(ReportFixtures.home(), "kay traders", "91", "100", "18", "INK", "1");
    }

    @After
    public void tearDown() {
        com.dorvavia.android.transz.BluetoothPrinterApp.releasePrinter(null);
        ReportFixtures.tearDown();
    }

    @Test
    public void purchaseSearchListsTheWeeksPurchases() {
        Activity screen = ReportFixtures.openFromReports(PurchaseSearch.class, R.id.ll_purchaseSearch);
        List<List<String>> rows = ReportFixtures.rows(screen.findViewById(R.id.list_E));
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).contains("kay traders"));
    }

    @Test
    public void purchaseBillsListEveryBookedPurchase() {
        // the language the language screen stores
        app.util.EncryptedPreferencesKt.createEncryptedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putString("LANGUAGE", "ENGLISH").commit();
        Activity screen = ReportFixtures.openFromReports(UpdateTable_Item_Purchase.class, R.id.ll_purchaselist);
        RecyclerView bills = screen.findViewById(R.id.recyclerView_E);
        assertEquals(1, bills.getAdapter().getItemCount());
    }

    /** The week's purchases printed on a connected printer: the title and the supplier's row. */
    @Test
    public void purchaseSearchPrintsOnAConnectedPrinter() throws Exception {
        Activity screen = ReportFixtures.openFromReports(PurchaseSearch.class, R.id.ll_purchaseSearch);
        java.io.ByteArrayOutputStream printed = Printers.connect(screen);
        screen.findViewById(R.id.print_btn).performClick();
        String text = new String(printed.toByteArray(), java.nio.charset.StandardCharsets.ISO_8859_1);
        assertTrue(text, text.contains("TOTAL PURCHASE REPORT"));
        assertTrue(text, text.contains("Kay"));
        assertTrue(text, text.contains("Total: "));
    }

    /** A supplier typed with a double space between its words: the list still prints, that name capitalised word by word, and the total after it. */
    @Test
    public void purchaseSearchPrintsASupplierWithADoubleSpace() throws Exception {
        ReportFixtures.supplier(db, "pqr  traders");
        PurchaseScreens.purchaseFrom(ReportFixtures.home(), "pqr  traders", "93", "100", null, "PEN", "1");
        Activity screen = ReportFixtures.openFromReports(PurchaseSearch.class, R.id.ll_purchaseSearch);
        java.io.ByteArrayOutputStream printed = Printers.connect(screen);
        screen.findViewById(R.id.print_btn).performClick();
        String text = new String(printed.toByteArray(), java.nio.charset.StandardCharsets.ISO_8859_1);
        int pqr = text.indexOf("Pqr");
        assertTrue(text, pqr > 0);
        assertTrue(text, text.indexOf("Total: ") > pqr);
    }

    /**
     * A supplier's name typed in full (picking its suggestion reads the code's blanked column and
     * throws), then a to date: the supplier's purchases up to that day, not none.
     */
    @Test
    public void purchaseSearchBySupplierThenToDateKeepsTheDates() {
        Activity screen = ReportFixtures.openFromReports(PurchaseSearch.class, R.id.ll_purchaseSearch);
        ((android.widget.TextView) screen.findViewById(R.id.autoShopname)).setText("kay traders");
        com.dorvavia.android.transz.Launcher.idle();

        ReportFixtures.pickDate(screen.findViewById(R.id.et_to), java.time.LocalDate.now());
        List<List<String>> rows = ReportFixtures.rows(screen.findViewById(R.id.list_E));
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).contains("kay traders"));
    }
}
