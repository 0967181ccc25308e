/*
 * Drives the lists screen reached from the home screen's ll_list tile. Each test taps a tile,
 * checks that the started intent names the expected activity and starts it. It then works the list
 * through search boxes, row edit dialogs or a CSV picker, and reads the results back from the
 * database. Setup signs up before anything else and sends RxJava's io work to the trampoline
 * scheduler; teardown resets those hooks. The helpers imitate touches: pickSuggestion calls the
 * search box's item-click listener directly, and editRow taps the first row, then Edit and OK in
 * the dialog it shows.
 */
package com.dorvavia.android.transz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.db.DatabaseManager;

import com.dorvavia.android.transz.reports.OverallStockActivity;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** Job 3: the lists screen's tiles, the searches and edits on the customer, supplier and item lists, and the CSV import. */
@RunWith(RobolectricTestRunner.class)
public class DetailsListActivityTest {
    /**
     * A new folder per test holds the CSV the import reads.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private DatabaseManager dm;
    private Activity lists;

    /** Signs up, then opens the lists screen from the home screen's Lists tile. */
    @Before
    public void setUp() {
        HomeScreen home = HomeScreen.signUp();
        // Trampoline runs io-scheduled work on the calling thread, so what the screens start there
        // has finished when each click returns.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        dm = new DatabaseManager(RuntimeEnvironment.getApplication()).open();
        lists = home.open(R.id.ll_list);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        Launcher.endProcess();
    }

    /** Taps a tile of the lists screen and starts the screen it opens. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T openTile(int tile, Class<T> expected) {
        lists.findViewById(tile).performClick();
        Intent opened = Launcher.nextIntent(lists);
        // Fails on the class name before the cast below if the tile opened another screen.
        assertEquals(expected.getName(), opened.getComponent().getClassName());
        return (T) Launcher.start(opened);
    }

    /** Picks suggestion 0 of a search box, as tapping it in the drop-down does. */
    private static void pickSuggestion(AutoCompleteTextView search) {
        pickSuggestion(search, 0);
    }

    private static void pickSuggestion(AutoCompleteTextView search, int position) {
        // The listener gets a throwaway ListView over the search box's own adapter, so reading the
        // item at the position from the parent yields that suggestion; the position doubles as the
        // id.
        ListView dropDown = new ListView(search.getContext());
        dropDown.setAdapter(search.getAdapter());
        search.getOnItemClickListener().onItemClick(dropDown, null, position, position);
        // Runs what the pick posted to the main looper, so the list has changed before the caller
        // counts its rows.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps Edit then OK in a row's edit dialog after typing into one of its fields. */
    private static void editRow(ListView list, int field, String text, int edit, int ok) {
        ListAdapter adapter = list.getAdapter();
        // Always row 0: callers first narrow the list to the one row they mean.
        list.performItemClick(adapter.getView(0, null, list), 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The row click's dialog is taken as the latest one shown; Edit is tapped before the text
        // is set and OK after it.
        dialog.findViewById(edit).performClick();
        ((EditText) dialog.findViewById(field)).setText(text);
        dialog.findViewById(ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the first column of the first row the query returns for its one bound argument.
     */
    private String column(String sql, String arg) {
        Cursor c = dm.db.rawQuery(sql, new String[]{arg});
        c.moveToFirst();
        String value = c.getString(0);
        c.close();
        return value;
    }

    @Test
    public void customersAndSuppliersAreSearchedAndEdited() {
        dm.insertCustomer("R", "Corner Shop", "Ann", "555", "", "Main St", "", "0", 0, "", "cust-1", 0);
        dm.insertCustomer("R", "Market", "Bob", "556", "", "High St", "", "0", 0, "", "cust-2", 0);
        CustomerDetailsActivity customers = openTile(R.id.customers_layout, CustomerDetailsActivity.class);
        ListView customerList = customers.findViewById(R.id.list_E);
        assertEquals(2, customerList.getAdapter().getCount());
        // The customer searched for (the second suggestion) is not the full list's first; the edit
        // changes that customer.
        AutoCompleteTextView search = customers.findViewById(R.id.customer_name_editor);
        // Checked first, so a change in suggestion order fails here rather than in the edit.
        assertEquals("Market", search.getAdapter().getItem(1));
        pickSuggestion(search, 1);
        assertEquals(1, customerList.getAdapter().getCount());
        editRow(customerList, R.id.contact_update, "999", R.id.btEdit_update, R.id.btOk_update);
        assertEquals("999", column("select CONTACT from CUSTOMER where SHOP_NAME=?", "Market"));
        // Corner Shop keeps 555, so the edit reached only the picked row.
        assertEquals("555", column("select CONTACT from CUSTOMER where SHOP_NAME=?", "Corner Shop"));

        dm.insertSupplier("Wholesale", "777", "Port Rd", "", "", "0");
        SupplierDetailsActivity suppliers = openTile(R.id.suppliers_layout, SupplierDetailsActivity.class);
        ListView supplierList = suppliers.findViewById(R.id.list_E);
        // With one supplier, suggestion 0 is Wholesale.
        pickSuggestion(suppliers.findViewById(R.id.supplier_name_editor));
        assertEquals(1, supplierList.getAdapter().getCount());
        editRow(supplierList, R.id.address_update, "Dock Rd", R.id.btEdit_update, R.id.btOk_update);
        assertEquals("Dock Rd", column("select SUPPLIER_ADDRESS from SUPPLIER where SUPPLIER_NAME=?", "Wholesale"));
    }

    @Test
    public void itemsAreImportedFromCsvSearchedAndEdited() throws Exception {
        File csv = folder.newFile("items.csv");
        // After the header come rice with every field, sugar with only a name and a rate, and a
        // line whose name and HSN are blanks.
        Files.writeString(csv.toPath(), "name,hsn,sale rate,tax,unit\nrice,1006,50,5,kg\nsugar,,40,,\n , ,1,5,kg\n");
        ItemDetailsActivity items = openTile(R.id.items_layout, ItemDetailsActivity.class);
        items.findViewById(R.id.btn_import).performClick();
        Intent picker = shadowOf(items).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // The picker is answered with RESULT_OK and the CSV's file URI, as a chosen file would be.
        shadowOf(items).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(csv)));
        // Advances the main looper's clock by 1.5 seconds, running what the result posted within
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        ListView itemList = items.findViewById(R.id.listView_E);
        // Two rows: the blank-name line is not imported.
        assertEquals(2, itemList.getAdapter().getCount());
        // Names are stored in upper case, so rice is read back as RICE and its unit kg as KG.
        assertEquals("5", column("select ITEM_TAX from ITEM_TABLE where NAME=?", "RICE"));
        assertEquals("KG", column("select ITEM_UNIT from ITEM_TABLE where NAME=?", "RICE"));
        // Sugar's empty unit is saved as PC.
        assertEquals("PC", column("select ITEM_UNIT from ITEM_TABLE where NAME=?", "SUGAR"));

        AutoCompleteTextView search = items.findViewById(R.id.autoitem);
        // Typed first so the box's suggestions hold SUGAR when suggestion 0 is picked.
        search.setText("SUGAR");
        pickSuggestion(search);
        assertEquals(1, itemList.getAdapter().getCount());
        editRow(itemList, R.id.rate, "45", R.id.btEdit, R.id.btOk);
        // RATE is compared as a number, so 45 and 45.0 both pass.
        assertEquals(45.0, Double.parseDouble(column("select RATE from ITEM_TABLE where NAME=?", "SUGAR")), 0.001);
    }

    @Test
    public void taxesUnitsPartiesGroupsAndStocksOpenFromTheirTiles() {
        dm.insertTax("5", "1");
        dm.insertUnitIfAbsent("kg");
        // Each list shows the added row beside the one the new account starts with.
        ListView taxes = openTile(R.id.tax_layout, TaxDetailsActivity.class).findViewById(R.id.list_E);
        assertEquals(2, taxes.getAdapter().getCount());
        ListView units = openTile(R.id.units_layout, UnitDetailsActivity.class).findViewById(R.id.list_E);
        assertEquals(2, units.getAdapter().getCount());
        // These three tiles are only checked to open the right screen.
        openTile(R.id.parties_layout, PartyDetailsActivity.class);
        openTile(R.id.groups_layout, GroupDetailsActivity.class);
        openTile(R.id.stocks_layout, OverallStockActivity.class);
    }
}
