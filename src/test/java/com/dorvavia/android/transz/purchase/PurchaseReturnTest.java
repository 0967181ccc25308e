/*
 * Tests a purchase return made against one bill, with every step driven through screens. The home
 * dialogs add the masters: PENCIL with stock 50, ERASER with stock 20, and the supplier Orbit
 * Supplies. A cash purchase of 10 PENCIL and 5 ERASER at 10 each follows. openBill opens the
 * return tile and types the bill's local number, and lines turns the return list into a comparable
 * string. After 4 PENCIL are returned and saved, the screen is opened again to see what is left,
 * and the return and stock tables are read directly.
 */
package com.dorvavia.android.transz.purchase;

import static com.dorvavia.android.transz.purchase.PurchaseScreens.latestDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.db.DatabaseManager;

import com.dorvavia.android.transz.HomeScreen;
import com.dorvavia.android.transz.Launcher;
import com.dorvavia.android.transz.PurchaseReturn;
import com.dorvavia.android.transz.R;
import com.dorvavia.android.transz.quotes.TransactionTiles;

import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 3: a purchase return by bill number, from a new account's home screen: the Transactions
 * tile, then its purchase-return tile (PurchaseReturn with the "Purchase" extra "Preturns").
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseReturnTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        Launcher.endProcess();
    }

    /**
     * Types "1", the local invoice number of the first purchase, not the supplier bill INV-501.
     * Each call opens a new screen, so it reads the returns saved so far.
     */
    private static PurchaseReturn openBill(HomeScreen home) {
        PurchaseReturn screen = (PurchaseReturn) TransactionTiles.open(home, R.id.purchase_return_layout);
        ((EditText) screen.findViewById(R.id.tv_billno)).setText("1");
        return screen;
    }

    /** What the return screen offers of the bill's lines: item and quantity left to return. */
    private static String lines(PurchaseReturn screen) {
        ListView lines = screen.findViewById(R.id.list_return);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < lines.getAdapter().getCount(); i++) {
            HashMap<?, ?> line = (HashMap<?, ?>) lines.getAdapter().getItem(i);
            out.append(line.get("product")).append(' ').append(line.get("qty")).append(';');
        }
        return out.toString();
    }

    @Test
    public void oneLineOfTwoIsReturnedAndLeavesStock() throws Exception {
        HomeScreen home = HomeScreen.signUp();
        PurchaseScreens.masters(home);
        // true pays in full, as cash. Each line is bought at 10.
        PurchaseScreens.purchase(home, "INV-501", true, "PENCIL", "10", "ERASER", "5");

        PurchaseReturn screen = openBill(home);
        assertEquals("PENCIL 10;ERASER 5;", lines(screen));
        ListView lines = screen.findViewById(R.id.list_return);
        // Position 0 is PENCIL's line, and clicking it opens the return dialog.
        lines.performItemClick(lines.getAdapter().getView(0, null, lines), 0, 0);
        Dialog returnDialog = latestDialog();
        ((EditText) returnDialog.findViewById(R.id.r_qty)).setText("4");
        // 4 returned x buying rate 10 = 40.
        assertEquals("40", ((TextView) returnDialog.findViewById(R.id.r_amt)).getText().toString());
        returnDialog.findViewById(R.id.bt_ok).performClick();
        // Only one line is returned, so the screen's total equals that line's 40.
        assertEquals("40", ((TextView) screen.findViewById(R.id.tv_totreturnamt)).getText().toString());
        screen.findViewById(R.id.bt_save).performClick();

        // The return is booked on PENCIL's line only; ERASER's is left to return in full.
        assertEquals("PENCIL 6;ERASER 5;", lines(openBill(home)));
        DatabaseManager dm = new DatabaseManager(app).open();
        Cursor line = dm.db.rawQuery("SELECT PURCHASE_RETURN_ITEM_NAME, PURCHASE_RETURN_TOTAL_QTY FROM PURCHASE_RETURN_ITEM_TABLE", null);
        // Only one return row exists, since ERASER had nothing returned.
        assertEquals(1, line.getCount());
        assertTrue(line.moveToFirst());
        assertEquals("PENCIL", line.getString(0));
        assertEquals(4, line.getInt(1));
        line.close();
        // What sales and the stock reports read: PENCIL 50 + 10 bought - 4 sent back; ERASER 20 + 5.
        Cursor stock = dm.db.rawQuery("SELECT REMAINING_STOCK FROM STOCK_TABLE ORDER BY ITEM_ID", null);
        assertTrue(stock.moveToFirst());
        assertEquals(56, stock.getInt(0));
        assertTrue(stock.moveToNext());
        assertEquals(25, stock.getInt(0));
        stock.close();
    }
}
