/*
 * Tests creating a purchase on two entry screens. The first test signs up, seeds the masters and
 * sets the account online. It then takes the purchase tile through the bill dialog, one Rice line,
 * Finish, the print screen and Pay in full. It checks the local bill and stock rows, the records
 * that reached Backend.shared(), and the server id and sync flags written back. The second test
 * starts the older add_purchase screen in a fresh process with no sign-up, after setting the
 * LANGUAGE preference and the item columns that screen needs. It checks that an added line is
 * listed and stored against its bill. tearDown ends the process after each test.
 */
package com.dorvavia.android.transz.purchase;

import static com.dorvavia.android.transz.purchase.PurchaseScreens.addLine;
import static com.dorvavia.android.transz.purchase.PurchaseScreens.latestDialog;
import static com.dorvavia.android.transz.purchase.PurchaseScreens.pick;
import static com.dorvavia.android.transz.purchase.PurchaseScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;



import app.db.DatabaseManager;
import app.util.EncryptedPreferencesKt;

import backend.Backend;

import com.dorvavia.android.transz.HomeScreen;
import com.dorvavia.android.transz.Launcher;
import com.dorvavia.android.transz.MainActivity;
import com.dorvavia.android.transz.R;
import com.dorvavia.android.transz.add_purchase;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 1, a new purchase, from a new cloud account's home screen: its purchase tile
 * (AddPurchaseItemsActivity): supplier and bill number, an item line, Finish, then Pay on the print screen. The
 * account is online, so the saved purchase goes up to the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class NewPurchaseTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private DatabaseManager dm;

    @After
    public void tearDown() {
        Launcher.endProcess();
    }

    @Test
    public void cashPurchaseIsSavedStockGoesUpAndItIsUploaded() throws Exception {
        HomeScreen home = HomeScreen.signUp();
        dm = new DatabaseManager(app).open();
        PurchaseScreens.seedMasters(dm);
        // The shop's account is online: its server is the stand-in backend.
        Backend backend = Backend.shared();
        HomeScreen.online();

        // The bill dialog opens together with the entry screen, so the dialog taken next is that
        // one.
        AddPurchaseItemsActivity entry = (AddPurchaseItemsActivity) home.open(R.id.rrPurchase);
        Dialog billDialog = latestDialog();
        // Picking through the item-click listener, not only typing, is what ties the bill to the
        // supplier's UUID, which is checked further on.
        pick(billDialog.findViewById(R.id.supplier_name), "Acme Traders");
        ((EditText) billDialog.findViewById(R.id.bill_no)).setText("INV-501");
        billDialog.findViewById(R.id.btOk).performClick();

        // Buying rate 40, selling rate 55, quantity 5.
        addLine(entry, "Rice", "40", "55", "5");
        // 5 x 40 = 200, with 5% tax 10.
        assertEquals("210.0", ((TextView) entry.findViewById(R.id.net_amount)).getText().toString());
        entry.findViewById(R.id.finish).performClick();

        // Finish starts the print screen; here its intent is taken off the started list and
        // launched by hand.
        Intent toPrint = shadowOf(entry).getNextStartedActivity();
        PurchaseBillPrintActivity print = (PurchaseBillPrintActivity) Launcher.start(toPrint);
        // The signed-in user's server is looked up in the background.
        waitFor(() -> false, 20);
        print.findViewById(R.id.pay).performClick();
        Dialog payDialog = latestDialog();
        // With full payment chosen no amount is typed, and the bill is stored as cash.
        payDialog.findViewById(R.id.rbFull).performClick();
        payDialog.findViewById(R.id.btSave).performClick();
        latestDialog().findViewById(R.id.bt_Save).performClick();
        // (the home screen's permission prompt stays below in the started list)
        waitFor(() -> shadowOf(print).peekNextStartedActivity().getComponent() != null);

        // getNextStartedActivity removes the intent it returns, unlike the peek used just above.
        assertEquals(MainActivity.class.getName(),
                shadowOf(print).getNextStartedActivity().getComponent().getClassName());
        Cursor bill = dm.db.rawQuery("SELECT * FROM PURCHASE_DETAILS_TABLE WHERE PURCHASE_BILL_NO=?",
                new String[]{"INV-501"});
        assertTrue(bill.moveToFirst());
        // The bill keeps the supplier's UUID from seedMasters, not its server id 9 or its name.
        assertEquals("sup-uuid-1", bill.getString(bill.getColumnIndex("PURCHASE_SUPPLIER_ID")));
        assertEquals("cash", bill.getString(bill.getColumnIndex("PURCHASE_PAYMENT_TYPE")));
        assertEquals("finish", bill.getString(bill.getColumnIndex("PURCHASE_STATUS")));
        assertEquals(210.0, bill.getDouble(bill.getColumnIndex("PURCHASE_TOTAL")), 0.001);
        bill.close();
        // Item 1 is Rice: 10 seeded plus 5 bought gives 15 in both QUANTITY and REMAINING_STOCK.
        Cursor stock = dm.db.rawQuery("SELECT QUANTITY, REMAINING_STOCK FROM STOCK_TABLE WHERE ITEM_ID=1", null);
        assertTrue(stock.moveToFirst());
        assertEquals(15, stock.getInt(0));
        assertEquals(15, stock.getInt(1));
        stock.close();

        // The last record in each list is the most recent upload.
        Map<String, Object> order = backend.records("purchaseorders").get(backend.records("purchaseorders").size() - 1);
        assertEquals("INV-501", order.get("invoice_no"));
        // order_num carries the local invoice number, and invoice_no carries the supplier's bill
        // number.
        assertEquals("1", order.get("order_num"));
        assertEquals(210.0, ((Number) order.get("net_total")).doubleValue(), 0.001);
        Map<String, Object> line = backend.records("purchaseorderitems").get(backend.records("purchaseorderitems").size() - 1);
        assertEquals(5, ((Number) line.get("quantity")).intValue());
        // 7 is Rice's SERVER_ITEM_AUTO_ID, not its local ITEM_ID 1.
        assertEquals(7, ((Number) line.get("item_id")).intValue());
        // The server's ids are kept, and the bill and its line count as sent.
        Cursor sent = dm.db.rawQuery("SELECT PURCHASE_SYNC_STATUS, PURCHASE_DETAILS_SERVER_ID FROM PURCHASE_DETAILS_TABLE", null);
        assertTrue(sent.moveToFirst());
        // Sync status 1 marks the bill as sent, and its stored server id must equal the id the
        // backend gave the order.
        assertEquals(1, sent.getInt(0));
        assertEquals(((Number) order.get("id")).longValue(), sent.getLong(1));
        sent.close();
        Cursor sentLine = dm.db.rawQuery("SELECT PURCHASE_ITEM_SYNC_STATUS FROM PURCHASE_ITEMS_TABLE", null);
        assertTrue(sentLine.moveToFirst());
        assertEquals(1, sentLine.getInt(0));
        sentLine.close();
    }

    /** The older new-purchase screen (add_purchase, no way in from the home screen): its bill lists the lines added. */
    @Test
    public void olderScreenListsTheAddedLine() throws Exception {
        // A fresh process with no signed-up account; the next lines set by hand what this screen
        // reads.
        Launcher.newProcess();
        dm = new DatabaseManager(app).open();
        PurchaseScreens.seedMasters(dm);
        // Fills ITEM_PACKAGE_NAME and ITEM_BRAND on every item row, which seedMasters leaves
        // unset.
        dm.db.execSQL("UPDATE ITEM_TABLE SET ITEM_PACKAGE_NAME = 'Loose', ITEM_BRAND = 'Local'");
        EncryptedPreferencesKt.createEncryptedPreferences(app).edit().putString("LANGUAGE", "ENGLISH").apply();
        add_purchase entry = (add_purchase) Launcher.start(new Intent(app, add_purchase.class));
        Dialog billDialog = latestDialog();
        pick(billDialog.findViewById(R.id.supplier_name), "Acme Traders");
        ((EditText) billDialog.findViewById(R.id.bill_no)).setText("INV-777");
        ((EditText) billDialog.findViewById(R.id.bill_date)).setText(java.time.LocalDate.now().toString());
        billDialog.findViewById(R.id.btOk).performClick();

        addLine(entry, "Rice", "40", "55", "2");

        ListView lines = entry.findViewById(R.id.list_e);
        assertEquals(1, lines.getAdapter().getCount());
        // Lines point to their bill through PURCHASE_ITEMS_BILL_ID, which holds the local invoice
        // number, so the join finds INV-777's lines by its supplier bill number.
        Cursor line = dm.db.rawQuery("SELECT pi.PURCHASE_ITEM_NAME FROM PURCHASE_ITEMS_TABLE pi, PURCHASE_DETAILS_TABLE pd "
                + "WHERE pi.PURCHASE_ITEMS_BILL_ID = pd.PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM AND pd.PURCHASE_BILL_NO='INV-777'", null);
        assertTrue(line.moveToFirst());
        assertEquals("Rice", line.getString(0));
        line.close();
    }
}
