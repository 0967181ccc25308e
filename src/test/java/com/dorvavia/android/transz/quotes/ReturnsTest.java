package com.dorvavia.android.transz.quotes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.db.DatabaseManager;

import backend.Backend;

import com.dorvavia.android.transz.HomeScreen;
import com.dorvavia.android.transz.Launcher;
import com.dorvavia.android.transz.R;
import com.dorvavia.android.transz.Salereturn;
import com.dorvavia.android.transz.model.Item;
import com.dorvavia.android.transz.model.MeasuringUnit;
import com.dorvavia.android.transz.stockreturn.ReturnStockActivity;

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
 * Returns, from the app's start: a sales bill's quantities returned on the older return screen
 * (the transactions screen's own sales return tile), and stock sent back to the warehouse (the
 * stock return tile of the tiles it shows).
 */
@RunWith(RobolectricTestRunner.class)
public class ReturnsTest {
    private DatabaseManager dm;
    private String riceId;
    private HomeScreen home;

    @Before
    public void setUp() {
        home = HomeScreen.signUp();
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
        RxJavaPlugins.reset();
        Launcher.endProcess();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }


    @Test
    public void returnedQuantityOfABillComesBackToStock() {
        dm.insertCustomer("R", "Acme", "Ann", "555", "", "", "", "0", 1, "IGST", "acme-uuid", 0);
        String billNo = dm.nextBillNo();
        dm.insertBillDetails(billNo, "Acme", "credit", "", "false", "R");
        dm.reportStore.insertBillItem(billNo, riceId, "3", "50", "150", "0", "1", "UNIT", "3", "false", "0", "0", "0", null, 0, 1);
        dm.finishBill(billNo);
        // Paid on credit as the print screen leaves it: totals, discount and the amounts due.
        dm.updateBillGrandTotal(billNo, "150", "0");
        dm.updateBillPaymentDetails("150", "credit", "150", "0", "150", billNo, 0f, 0f, null, "C");
        int before = stockQuantity(riceId);

        // The transactions screen's own sales return tile (under the tiles its fragment shows)
        // opens the older return screen, where the bill number is typed.
        Salereturn screen = (Salereturn) Launcher.start(TransactionTiles.ownTile(home, R.id.sales_return_layout));
        // With no SALES_PREFIX the invoice number is the bill number.
        returnLine(screen, billNo, 0, "2");

        assertEquals(before + 2, stockQuantity(riceId));
    }

    @Test
    public void stockReturnWithRemarksIsPostedToTheBackend() throws Exception {
        Backend backend = Backend.shared();
        HomeScreen.serverIsBackend();
        int posted = backend.records("stockreturnitems").size();

        ReturnStockActivity screen = (ReturnStockActivity) TransactionTiles.open(home, R.id.stock_return_layout);
        idle();
        RecyclerView items = screen.findViewById(R.id.item_list);
        items.measure(0, 0);
        items.layout(0, 0, 1000, 2000);
        items.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.return_stock_btn).performClick();
        idle();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.qty_input_field)).setText("3");
        add.findViewById(R.id.add_btn).performClick();
        idle();

        screen.findViewById(R.id.send_stock_btn).performClick();
        idle();
        Dialog remarks = ShadowDialog.getLatestDialog();
        ((EditText) remarks.findViewById(R.id.remarks_input_field)).setText("damaged");
        remarks.findViewById(R.id.btn_send).performClick();
        // The upload answers on OkHttp's thread; its results come back through the main looper.
        Launcher.await(screen::isFinishing);

        assertEquals(posted + 1, backend.records("stockreturnitems").size());
        assertEquals("damaged", backend.records("stockreturns").get(backend.records("stockreturns").size() - 1).get("remarks"));
    }

    /**
     * The stock return list with Rice (20 in stock) and Salt (none): a row that showed Salt's
     * empty marker, bound again to Rice as the list recycles rows, shows only Rice's Return.
     */
    @Test
    public void recycledStockRowShowsTheEmptyMarkerOnlyForItemsWithoutStock() {
        dm.saveItemWithStock(new Item(8L, null, null, "Salt", 0, null, null, 10.0, 12.0, 1L, 1L,
                "", "", 0, "", null, null, 0, 0, 0, 0, 0, 0));
        ReturnStockActivity screen = (ReturnStockActivity) TransactionTiles.open(home, R.id.stock_return_layout);
        idle();
        RecyclerView items = screen.findViewById(R.id.item_list);
        items.measure(0, 0);
        items.layout(0, 0, 1000, 2000);
        RecyclerView.ViewHolder row = items.findViewHolderForAdapterPosition(1);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.empty_btn).getVisibility());

        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) items.getAdapter()).onBindViewHolder(row, 0);
        assertEquals("20", ((TextView) row.itemView.findViewById(R.id.item_stock)).getText().toString());
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.return_stock_btn).getVisibility());
        assertEquals(View.GONE, row.itemView.findViewById(R.id.empty_btn).getVisibility());
    }

    private int stockQuantity(String itemId) {
        Cursor c = dm.db.rawQuery("SELECT QUANTITY FROM STOCK_TABLE WHERE ITEM_ID=?", new String[]{itemId});
        c.moveToFirst();
        int qty = c.getInt(0);
        c.close();
        return qty;
    }

    /** On the return screen: the bill number typed, the given line's return quantity entered, then Save. */
    private void returnLine(Salereturn screen, String billNo, int line, String qty) {
        ((TextView) screen.findViewById(R.id.tv_billno)).setText(billNo);
        idle();
        ListView lines = screen.findViewById(R.id.list_return);
        lines.performItemClick(lines.getAdapter().getView(line, null, lines), line, line);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.r_qty)).setText(qty);
        dialog.findViewById(R.id.bt_ok).performClick();
        ((Button) screen.findViewById(R.id.bt_save)).performClick();
        idle();
    }

    /** A two-line bill returned one line at a time: the line not returned keeps its stock, and is returned later. */
    @Test
    public void lineLeftOutOfAReturnKeepsItsStock() {
        dm.saveItemWithStock(new Item(8L, null, null, "Tea", 20, null, null, 20.0, 25.0, 1L, 1L,
                "", "", 0, "", null, null, 20, 20, 0, 0, 0, 0));
        String teaId = dm.getItemStockIds("Tea")[0];
        dm.insertCustomer("R", "Tea Shop", "Tom", "556", "", "", "", "0", 1, "IGST", "tea-shop-uuid", 0);
        String billNo = dm.nextBillNo();
        dm.insertBillDetails(billNo, "Tea Shop", "credit", "", "false", "R");
        dm.reportStore.insertBillItem(billNo, riceId, "3", "50", "150", "0", "1", "UNIT", "3", "false", "0", "0", "0", null, 0, 1);
        dm.reportStore.insertBillItem(billNo, teaId, "2", "25", "50", "0", "1", "UNIT", "2", "false", "0", "0", "0", null, 0, 1);
        dm.finishBill(billNo);
        dm.updateBillGrandTotal(billNo, "200", "0");
        dm.updateBillPaymentDetails("200", "credit", "200", "0", "200", billNo, 0f, 0f, null, "C");
        int rice = stockQuantity(riceId);
        int tea = stockQuantity(teaId);

        Salereturn screen = (Salereturn) Launcher.start(TransactionTiles.ownTile(home, R.id.sales_return_layout));
        returnLine(screen, billNo, 0, "2");
        assertEquals(rice + 2, stockQuantity(riceId));
        assertEquals(tea, stockQuantity(teaId));

        returnLine(screen, billNo, 1, "1");
        assertEquals(rice + 2, stockQuantity(riceId));
        assertEquals(tea + 1, stockQuantity(teaId));
    }
}
