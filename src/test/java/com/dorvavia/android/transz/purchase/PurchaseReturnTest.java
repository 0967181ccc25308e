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

import androidx.fragment.app.Fragment;

import app.db.DatabaseManager;

import com.dorvavia.android.transz.HomeScreen;
import com.dorvavia.android.transz.Launcher;
import com.dorvavia.android.transz.PurchaseReturn;
import com.dorvavia.android.transz.R;
import com.dorvavia.android.transz.TransactionsActivity;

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

    @Test
    public void returnedQuantityLeavesStock() {
        HomeScreen home = HomeScreen.signUp();
        DatabaseManager dm = new DatabaseManager(app).open();
        PurchaseScreens.seedMasters(dm);
        PurchaseScreens.savePurchase(dm);
        TransactionsActivity transactions = (TransactionsActivity) home.open(R.id.ll_transaction);
        for (Fragment tiles : transactions.getSupportFragmentManager().getFragments()) {
            if (tiles instanceof app.sync.HomeFragment) {
                tiles.requireView().findViewById(R.id.purchase_return_layout).performClick();
            }
        }
        PurchaseReturn screen = (PurchaseReturn) Launcher.follow(transactions);
        ((EditText) screen.findViewById(R.id.tv_billno)).setText("1");
        ListView lines = screen.findViewById(R.id.list_return);
        assertEquals(1, lines.getAdapter().getCount());
        lines.performItemClick(lines.getAdapter().getView(0, null, lines), 0, 0);

        Dialog returnDialog = latestDialog();
        ((EditText) returnDialog.findViewById(R.id.r_qty)).setText("2");
        assertEquals("80", ((TextView) returnDialog.findViewById(R.id.r_amt)).getText().toString());
        returnDialog.findViewById(R.id.bt_ok).performClick();
        assertEquals("80", ((TextView) screen.findViewById(R.id.tv_totreturnamt)).getText().toString());
        screen.findViewById(R.id.bt_save).performClick();

        Cursor line = dm.db.rawQuery("SELECT PURCHASE_RETURN_ITEM_NAME, PURCHASE_RETURN_TOTAL_QTY, PURCHASE_RETURN_TOTAL_RATE FROM PURCHASE_RETURN_ITEM_TABLE", null);
        assertTrue(line.moveToFirst());
        assertEquals("Rice", line.getString(0));
        assertEquals(2, line.getInt(1));
        assertEquals(80, line.getInt(2));
        line.close();
        // 15 in stock after the purchase, 2 sent back.
        Cursor stock = dm.db.rawQuery("SELECT QUANTITY FROM STOCK_TABLE WHERE ITEM_ID=1", null);
        assertTrue(stock.moveToFirst());
        assertEquals(13, stock.getInt(0));
        stock.close();
    }
}
