/*
 * Checks that the home screen's add tiles save what their dialogs are given, and that an empty
 * name, or a supplier the table refuses, saves nothing. Each step taps a tile, takes the latest
 * dialog's decor view and types into its fields. It then selects spinner entries by their text and
 * presses the dialog's own button or the AlertDialog's positive button, idling after each press.
 * Results are read back with plain SQL as lists of first-column strings.
 */
package com.dorvavia.android.transz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import app.db.DatabaseManager;
import com.dorvavia.android.transz.model.Supplier;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Job 1: the home screen's add tiles save a customer, supplier, unit, tax, package, brand, item and stock. */
@RunWith(RobolectricTestRunner.class)
public class HomeAddDialogsTest {
    @After
    public void endProcess() {
        Launcher.endProcess();
    }

    private static View tile(HomeScreen home, int id) {
        // The tile's dialog is taken as the latest one shown, so its fields are filled right after
        // its tap.
        home.tap(id);
        return HomeScreen.dialog();
    }

    private static void click(View root, int id) {
        // A user can only press what the dialog shows.
        assertTrue(root.findViewById(id).isShown());
        root.findViewById(id).performClick();
        Launcher.idle();
    }

    private static void positive() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Launcher.idle();
    }

    private static void select(View root, int spinner, String value) {
        Spinner s = root.findViewById(spinner);
        // Matches by the entry's text; no match leaves the selection as it was, and repeated
        // matches leave the last one selected.
        for (int i = 0; i < s.getCount(); i++) {
            if (value.equals(String.valueOf(s.getItemAtPosition(i)))) {
                s.setSelection(i);
            }
        }
        // Runs what the selection posted before the next step.
        Launcher.idle();
    }

    private static List<String> rows(DatabaseManager dm, String sql) {
        List<String> values = new ArrayList<>();
        // The cursor is closed when done; no rows gives an empty list.
        try (Cursor c = dm.db.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                values.add(c.getString(0));
            }
        }
        return values;
    }

    @Test
    public void addTilesSaveCustomerSupplierUnitTaxPackageBrandItemAndStock() {
        HomeScreen home = HomeScreen.signUp();

        View customer = tile(home, R.id.rrCustomer);
        HomeScreen.type(customer, R.id.customer_name_input_field, "Corner Shop");
        click(customer, R.id.save_btn);
        View supplier = tile(home, R.id.rrSupplier);
        HomeScreen.type(supplier, R.id.supplier_name, "Wholesale");
        click(supplier, R.id.btn_save);
        View unit = tile(home, R.id.rrUnit);
        HomeScreen.type(unit, R.id.unit_name_input_field, "KG");
        click(unit, R.id.btUnitOk);
        View tax = tile(home, R.id.rrTax);
        HomeScreen.type(tax, R.id.tax_input_field, "5");
        click(tax, R.id.btTaxOk);
        View pack = tile(home, R.id.iv_package);
        HomeScreen.type(pack, R.id.etPackageName, "BAG");
        HomeScreen.type(pack, R.id.etPackageQty, "25");
        // Selects KG, the unit saved by the unit dialog above.
        select(pack, R.id.spMeasureUnit, "KG");
        positive();
        View brand = tile(home, R.id.iv_brand);
        HomeScreen.type(brand, R.id.brand_name, "Gold");
        positive();

        View item = tile(home, R.id.rrItem);
        HomeScreen.type(item, R.id.name, "rice");
        HomeScreen.type(item, R.id.rate, "50");
        HomeScreen.type(item, R.id.qty, "10");
        select(item, R.id.spUnit, "KG");
        select(item, R.id.spTax, "5");
        click(item, R.id.btOk);

        View stock = tile(home, R.id.rrAddStock);
        AutoCompleteTextView name = stock.findViewById(R.id.item_name);
        // A throwaway ListView over the box's adapter is passed as the parent, and position 0
        // picks the first suggestion after RICE is typed.
        ListView dropDown = new ListView(name.getContext());
        dropDown.setAdapter(name.getAdapter());
        name.setText("RICE");
        name.getOnItemClickListener().onItemClick(dropDown, null, 0, 0);
        HomeScreen.type(stock, R.id.item_qty_input_field, "5");
        click(stock, R.id.btOk);

        DatabaseManager dm = new DatabaseManager(home.main.activity).open();
        assertEquals(List.of("Corner Shop"), rows(dm, "select SHOP_NAME from CUSTOMER"));
        assertEquals(List.of("Wholesale"), rows(dm, "select SUPPLIER_NAME from SUPPLIER"));
        assertTrue(rows(dm, "select UNIT_NAME from UNIT_TABLE").contains("KG"));
        assertTrue(rows(dm, "select TAX_VALUE from TAX_TABLE").contains("5"));
        // Name, quantity and unit are joined with pipes: BAG, 25 and KG.
        assertEquals(List.of("BAG|25|KG"), rows(dm, "select PACKAGE_NAME||'|'||PACKAGE_QTY||'|'||P_M_UNIT from PACKAGE_TABLE"));
        assertTrue(rows(dm, "select BRAND_NAME from BRAND_TABLE").contains("Gold"));
        // The name rice is stored as RICE, and the tax picked as 5 is stored as 5.0.
        assertEquals(List.of("RICE|KG|5.0"), rows(dm, "select NAME||'|'||ITEM_UNIT||'|'||ITEM_TAX from ITEM_TABLE"));
        // The item dialog's opening 10 plus the 5 added on the stock dialog gives 15.
        assertEquals(List.of("15"), rows(dm, "select REMAINING_STOCK from STOCK_TABLE"));
    }

    @Test
    public void anEmptyNameIsRefused() {
        HomeScreen home = HomeScreen.signUp();
        View customer = tile(home, R.id.rrCustomer);
        click(customer, R.id.save_btn);
        // The empty name leaves an error on its field, and the dialog is still showing.
        assertNotNull(((android.widget.EditText) customer.findViewById(R.id.customer_name_input_field)).getError());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        View unit = tile(home, R.id.rrUnit);
        click(unit, R.id.btUnitOk);
        // The unit dialog's error sits on its TextInputLayout, not on the field.
        assertNotNull(((TextInputLayout) unit.findViewById(R.id.unit_name_input_layout)).getError());
        DatabaseManager dm = new DatabaseManager(home.main.activity).open();
        // The refused customer left no row.
        assertEquals(List.of(), rows(dm, "select SHOP_NAME from CUSTOMER"));
    }

    @Test
    public void aSupplierTheTableRefusesIsNotReportedSaved() {
        // No sign-up: the helper's insert is called directly on the application's database.
        Launcher.newProcess();
        DatabaseManager dm = new DatabaseManager(RuntimeEnvironment.getApplication()).open();
        // SUPPLIER_ADDRESS is NOT NULL: the insert fails and returns -1.
        assertFalse(dm.helper.insertSupplier(new Supplier(null, null, null, "u-1", "Wholesale", null, null, null, 0.0, null)));
        assertEquals(List.of(), rows(dm, "select SUPPLIER_NAME from SUPPLIER"));
    }
}
