/*
 * Robolectric tests that build stock data through the app's own screens and then read the stock
 * reports opened from the reports menu. Each test starts from a database holding one PEN item with
 * its opening stock. The tests then add an item group on the masters screen, make a purchase with
 * the barcode flag set in encrypted preferences, switch the language on the settings dialog, or
 * take stock in on the home's add-stock dialog. Each test then checks the report's rows and
 * totals. The barcode and language choices live in shared preferences, so each must be written
 * before the report that reads it is opened.
 */
package com.dorvavia.android.transz.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvavia.android.transz.HomeScreen;
import com.dorvavia.android.transz.Launcher;
import com.dorvavia.android.transz.R;
import com.dorvavia.android.transz.purchase.PurchaseScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.db.DatabaseManager;

/** Stock reports: overall stock, stock details, stock in. */
@RunWith(RobolectricTestRunner.class)
public class StockReportsTest {
    /**
     * The database from the fixtures, passed to helpers that insert rows directly, such as the
     * supplier.
     */
    private DatabaseManager db;

    @Before
    public void setUp() {
        db = ReportFixtures.setUp();
        // an item with its opening stock, on the home's item dialog
        ReportFixtures.unitAndTaxes();
        // The fourth argument, 10, is the opening stock that the overall stock report shows in its
        // row and in tv_TotalQty.
        ReportFixtures.item(db, "PEN", "8", "5", "10", "0");
    }

    @After
    public void tearDown() {
        ReportFixtures.tearDown();
    }

    /** An item group on the masters screen's item group dialog. */
    private static void itemGroup(String name) {
        // Opens the masters screen from the home and uses its item group dialog, so the group is
        // saved the way a user would save it.
        Activity masters = ReportFixtures.home().open(R.id.ll_master);
        masters.findViewById(R.id.item_group_layout).performClick();
        // getLatestDialog returns the dialog shown most recently, so it is read right after the
        // click that opens it.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.group_name_input_field)).setText(name);
        dialog.findViewById(R.id.save_btn).performClick();
        dialog.dismiss();
        masters.finish();
        // Idles so the save and the finish run before the caller opens a report.
        Launcher.idle();
    }

    @Test
    public void overallStockListsEachItemWithItsTotals() {
        // The group gets no items, so picking it later is the filter that should empty the list.
        itemGroup("gifts");
        Activity screen = ReportFixtures.openFromReports(OverallStockActivity.class, R.id.ll_stock);
        List<List<String>> rows = ReportFixtures.rows(screen.findViewById(R.id.list));
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).contains("PEN"));
        assertTrue(rows.get(0).contains("10"));
        assertEquals("10", ReportFixtures.text(screen.getWindow().getDecorView(), R.id.tv_TotalQty));

        // a group with no items picked: no rows and no totals are left of the full list
        ReportFixtures.pickSuggestion(screen.findViewById(R.id.group_name_input_field), "gifts");
        // The total must drop to "0" with the rows, not keep the figure from the full list.
        assertEquals(0, ReportFixtures.rows(screen.findViewById(R.id.list)).size());
        assertEquals("0", ReportFixtures.text(screen.getWindow().getDecorView(), R.id.tv_TotalQty));
    }

    /** Stock details lists the barcoded stock: six PEN bought with the barcode system on (on the settings screen), barcoded 1001. */
    @Test
    public void stockDetailsListTheBarcodedStock() throws Exception {
        // The barcode flag is set before the purchase, because stock details lists only barcoded
        // stock and the expected row carries barcode 1001.
        app.util.EncryptedPreferencesKt.createEncryptedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putBoolean("ENABLE_BARCODE_SYSTEM", true).commit();
        ReportFixtures.supplier(db, "kay traders");
        PurchaseScreens.purchaseFrom(ReportFixtures.home(), "kay traders", "61", "5", null, "PEN", "6");
        Activity screen = ReportFixtures.openFromReports(StockDetailsActivity.class, R.id.ll_stock_details);
        ListView list = screen.findViewById(R.id.list);
        List<List<String>> rows = ReportFixtures.rows(list);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).contains("1001"));
    }

    /** With Arabic chosen (on the settings screen), the stock reports fill their Arabic lists. */
    @Test
    public void arabicStockReportsListTheStock() throws Exception {
        // The same setup as the stock details test, so both Arabic lists have a row to show.
        app.util.EncryptedPreferencesKt.createEncryptedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putBoolean("ENABLE_BARCODE_SYSTEM", true).commit();
        ReportFixtures.supplier(db, "kay traders");
        PurchaseScreens.purchaseFrom(ReportFixtures.home(), "kay traders", "61", "5", null, "PEN", "6");
        // Arabic chosen on the settings screen's language dialog (Masters, Settings, Language)
        Activity masters = ReportFixtures.home().open(R.id.ll_master);
        masters.findViewById(R.id.setting_layout).performClick();
        // Launcher.follow returns the activity that the masters screen started, which here is the
        // settings screen.
        Activity settings = Launcher.follow(masters);
        settings.findViewById(R.id.btlanguage).performClick();
        android.app.Dialog language = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        language.findViewById(R.id.rbArabic).performClick();
        language.findViewById(R.id.btOk).performClick();
        // Idles so the language choice is stored before the reports read it.
        Launcher.idle();

        Activity overall = ReportFixtures.openFromReports(OverallStockActivity.class, R.id.ll_stock);
        // With Arabic chosen, the rows are read from list1 instead of list.
        List<List<String>> rows = ReportFixtures.rows(overall.findViewById(R.id.list1));
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).contains("PEN"));
        Activity details = ReportFixtures.openFromReports(StockDetailsActivity.class, R.id.ll_stock_details);
        rows = ReportFixtures.rows(details.findViewById(R.id.list1));
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).contains("1001"));
    }

    @Test
    public void stockInReportListsTheStockIns() {
        // four PEN taken in on the home's add-stock dialog
        ReportFixtures.home().tap(R.id.rrAddStock);
        // HomeScreen.dialog() returns the add-stock dialog the tap opened, and the item, quantity
        // and remarks are filled into it.
        android.view.View dialog = HomeScreen.dialog();
        HomeScreen.pick(dialog.findViewById(R.id.item_name), "PEN");
        HomeScreen.type(dialog, R.id.item_qty_input_field, "4");
        HomeScreen.type(dialog, R.id.stock_remarks, "restock");
        dialog.findViewById(R.id.btOk).performClick();
        Launcher.idle();

        Activity screen = ReportFixtures.openFromReports(StockInReportActivity.class, R.id.ll_stock_in);
        RecyclerView list = screen.findViewById(R.id.stock_in_list);
        // The stock-in list is a RecyclerView, so the adapter's count is checked here. The total
        // of 4 counts only the stock taken in, not the opening 10.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("4", ReportFixtures.text(screen.getWindow().getDecorView(), R.id.total_qty_value));
    }
}
