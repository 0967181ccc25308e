/*
 * Drives the sales return screen end to end in Robolectric. setUp opens a fresh database holding a
 * tax, a unit and one stocked item. The test then writes a finished bill for three of that item,
 * opens the return screen from the home's transaction tiles, picks the bill, returns two through
 * the line's dialog and saves. Rx io and computation work is forced onto the trampoline, so the
 * screen's background loads finish inside each main-looper idle. The stock and sales return tables
 * are then read directly to check the result.
 */
package com.dorvavia.android.transz.salesreturn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import app.db.DatabaseManager;

import com.dorvavia.android.transz.HomeScreen;
import com.dorvavia.android.transz.Launcher;
import com.dorvavia.android.transz.R;
import com.dorvavia.android.transz.quotes.TransactionTiles;
import com.dorvavia.android.transz.model.Item;
import com.dorvavia.android.transz.model.MeasuringUnit;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Issue 11 job 5, from the app's start (home -> Transactions -> sales return tile): the new sales
 * return screen returns quantities of a bill; stock comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateSalesReturnActivityTest {
    /**
     * Opened in setUp and shared with remainingStock; it writes the fixture rows and is queried
     * raw for the checks.
     */
    private DatabaseManager dm;
    /**
     * The first stock id saved for the item. It is used both as the bill line's item and as the
     * ITEM_ID the stock query filters on.
     */
    private String riceId;
    private HomeScreen home;

    @Before
    public void setUp() {
        home = HomeScreen.signUp();
        // Trampoline schedulers run io and computation work on the calling thread at once, so each
        // idle() sees the screen's queries and saves already done. Without them the assertions
        // could race background threads.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(s -> Schedulers.trampoline());
        dm = new DatabaseManager(RuntimeEnvironment.getApplication()).open();
        dm.insertTax("5", "1");
        dm.insertUnit(new MeasuringUnit(1L, null, null, "pcs", 1, 0));
        dm.saveItemWithStock(new Item(7L, null, null, "Rice", 20, null, null, 40.0, 50.0, 1L, 1L,
                "", "", 0, "", null, null, 20, 20, 0, 0, 0, 0));
        riceId = dm.getItemStockIds("Rice")[0];
    }

    @After
    public void tearDown() {
        // The scheduler handlers set in setUp are global to Rx, so they are reset here before the
        // next test.
        RxJavaPlugins.reset();
        Launcher.endProcess();
    }

    private static void idle() {
        // Runs every task queued on the paused main looper, so clicks and posted UI updates settle
        // before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int remainingStock() {
        // Reads the stock row directly rather than through the screen. The result of moveToFirst
        // is not checked, so if the row is missing, getInt fails instead of returning 0.
        Cursor c = dm.db.rawQuery("SELECT REMAINING_STOCK FROM STOCK_TABLE WHERE ITEM_ID=?", new String[]{riceId});
        c.moveToFirst();
        int qty = c.getInt(0);
        c.close();
        return qty;
    }

    @Test
    public void returnedQuantityOfTodaysBillComesBackToStock() {
        dm.insertCustomer("R", "Acme", "Ann", "555", "", "", "", "0", 1, "IGST", "acme-uuid", 0);
        String billNo = dm.nextBillNo();
        dm.insertBillDetails(billNo, "Acme", "credit", "", "false", "R");
        // One bill line for three units at 50 each, totalling 150; this is the quantity the return
        // is later taken from.
        dm.reportStore.insertBillItem(billNo, riceId, "3", "50", "150", "0", "1", "UNIT", "3", "false", "0", "0", "0", null, 0, 1);
        dm.finishBill(billNo);
        // The bill is finished and marked finished, so the return screen lists it among today's
        // finished bills.
        dm.markBillFinished(billNo);
        // Taken after the bill is written, so whatever the sale did to stock is in the baseline
        // and only the return is measured. Returning 2 should give before + 2.
        int before = remainingStock();

        // Home -> Transactions -> the sales return tile of the tiles it shows: the new return screen.
        CreateSalesReturnActivity screen = (CreateSalesReturnActivity) TransactionTiles.open(home, R.id.sales_return_layout);
        idle();
        // Today's finished bills are offered; picking one lists its lines.
        MaterialAutoCompleteTextView bills = screen.findViewById(R.id.bill_num_input_field);
        assertEquals(billNo, bills.getAdapter().getItem(0));
        // The dropdown's click listener expects an AdapterView parent, so a bare ListView over the
        // same adapter plays the popup's list and position 0 resolves to the bill.
        ListView choices = new ListView(screen);
        choices.setAdapter(bills.getAdapter());
        bills.getOnItemClickListener().onItemClick(choices, null, 0, 0);
        idle();

        RecyclerView lines = screen.findViewById(R.id.sales_item_list);
        // The RecyclerView creates view holders only after it is measured and laid out. Without
        // this, findViewHolderForAdapterPosition(0) would return null.
        lines.measure(0, 0);
        lines.layout(0, 0, 1000, 2000);
        lines.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        // Tapping the line opens the return dialog; the latest shown dialog is that one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.return_qty_input_field)).setText("2");
        dialog.findViewById(R.id.return_btn).performClick();
        idle();
        screen.findViewById(R.id.save_btn).performClick();
        idle();

        // Two of the three sold come back, so stock rises by exactly 2. SO_ID on the first saved
        // return row holds the bill number the return was made against.
        assertEquals(before + 2, remainingStock());
        Cursor saved = dm.db.rawQuery("SELECT SO_ID FROM SALES_RETURN_TABLE", null);
        saved.moveToFirst();
        assertEquals(billNo, saved.getString(0));
        saved.close();
    }
}
