/*
 * Checks that editing a purchase already on file and settling it again on credit updates the bill
 * and stock. It seeds the masters and one settled cash purchase (supplier bill INV-501, local
 * invoice 1, 5 Rice for a net of 210). It then walks All reports, Total purchase, the bill screen
 * and Edit, reaching each screen with Launcher.follow on the one before, so the clicks must keep
 * this order. After a Sugar line is added and 100 is paid, it reads the bill and stock rows
 * straight from the database through the same DatabaseManager.
 */
package com.dorvavia.android.transz.purchase;

import static com.dorvavia.android.transz.purchase.PurchaseScreens.addLine;
import static com.dorvavia.android.transz.purchase.PurchaseScreens.latestDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.db.DatabaseManager;

import com.dorvavia.android.transz.HomeScreen;
import com.dorvavia.android.transz.Launcher;
import com.dorvavia.android.transz.PurchaseItemsReportActivity;
import com.dorvavia.android.transz.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 2: from a new account's home screen, All reports, Total purchase: the saved purchase's row
 * opens its bill screen (PurchaseItemsReportActivity), Edit, a line added, and the bill settled
 * again on credit.
 */
@RunWith(RobolectricTestRunner.class)
public class EditPurchaseTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        Launcher.endProcess();
    }

    @Test
    public void addedLineIsSettledOnCredit() throws Exception {
        HomeScreen home = HomeScreen.signUp();
        // The seeds are written through this handle and not through screens, and the same handle
        // reads the results at the end.
        DatabaseManager dm = new DatabaseManager(app).open();
        PurchaseScreens.seedMasters(dm);
        PurchaseScreens.savePurchase(dm);
        Activity reports = home.open(R.id.ll_allreports);
        reports.findViewById(R.id.ll_totalpurchase).performClick();
        Activity total = Launcher.follow(reports);
        ListView rows = total.findViewById(R.id.list_E);
        // The only purchase is the one savePurchase wrote, so the total list has exactly one row.
        assertEquals(1, rows.getAdapter().getCount());
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);

        PurchaseItemsReportActivity bill = (PurchaseItemsReportActivity) Launcher.follow(total);
        // The bill screen shows the supplier's bill number, while the database query below finds
        // the same bill by its local invoice number "1".
        assertEquals("INV-501", ((TextView) bill.findViewById(R.id.bill_no)).getText().toString());
        assertEquals(1, ((ListView) bill.findViewById(R.id.list_e)).getAdapter().getCount());
        bill.findViewById(R.id.edit_btn).performClick();

        EditPurchaseBillActivity edit = (EditPurchaseBillActivity) Launcher.follow(bill);
        // 5 x 40 = 200 plus 5% tax of 10 gives 210, the net that savePurchase stored.
        assertEquals("210.0", ((TextView) edit.findViewById(R.id.net_amount)).getText().toString());
        // Buying rate 20, selling rate 30, quantity 3.
        addLine(edit, "Sugar", "20", "30", "3");
        // 210 before, and 3 x 20 = 60 with 3 tax.
        assertEquals("273.0", ((TextView) edit.findViewById(R.id.net_amount)).getText().toString());
        edit.findViewById(R.id.finish).performClick();

        PurchaseBillPrintActivity print = (PurchaseBillPrintActivity) Launcher.follow(edit);
        print.findViewById(R.id.pay).performClick();
        // The pay dialog gets 100 as the paid amount. After its btSave, the newest dialog is a
        // confirmation whose save button has the id bt_Save.
        Dialog payDialog = latestDialog();
        ((EditText) payDialog.findViewById(R.id.etPaidAmount)).setText("100");
        payDialog.findViewById(R.id.btSave).performClick();
        latestDialog().findViewById(R.id.bt_Save).performClick();

        // '1' is the local invoice number passed as the last argument of createPurchaseBill in
        // savePurchase.
        Cursor saved = dm.db.rawQuery("SELECT PURCHASE_PAYMENT_TYPE, PURCHASE_TOTAL, PURCHASE_PAID_AMOUNT, PURCHASE_BALANCE_AMOUNT "
                + "FROM PURCHASE_DETAILS_TABLE WHERE PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM='1'", null);
        assertTrue(saved.moveToFirst());
        // Only 100 of 273 is paid, so the bill is booked as credit with 273 - 100 = 173 left due.
        assertEquals("credit", saved.getString(0));
        assertEquals(273.0, saved.getDouble(1), 0.001);
        assertEquals(100.0, saved.getDouble(2), 0.001);
        assertEquals(173.0, saved.getDouble(3), 0.001);
        saved.close();
        // The bill's earlier line is taken off stock and booked again: Rice stays at 15; the added
        // line is booked once: Sugar 4 + 3.
        Cursor stock = dm.db.rawQuery("SELECT QUANTITY FROM STOCK_TABLE ORDER BY ITEM_ID", null);
        // Rows are ordered by ITEM_ID, which puts item 1 (Rice) before item 2 (Sugar) as
        // seedMasters inserted them.
        assertTrue(stock.moveToFirst());
        assertEquals(15, stock.getInt(0));
        assertTrue(stock.moveToNext());
        assertEquals(7, stock.getInt(0));
        stock.close();
    }
}
