package com.dorvavia.android.transz.salesreturn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.db.DatabaseHelper;
import app.db.DatabaseManager;
import app.util.AndroidKeyStoreStandIn;

import com.dorvavia.android.transz.R;
import com.dorvavia.android.transz.TransactionsActivity;
import com.dorvavia.android.transz.model.Item;
import com.dorvavia.android.transz.model.MeasuringUnit;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Issue 11 job 5: the new sales return screen returns quantities of a bill; stock comes back. */
@RunWith(RobolectricTestRunner.class)
public class CreateSalesReturnActivityTest {
    private DatabaseManager dm;
    private String riceId;

    @Before
    public void setUp() {
        AndroidKeyStoreStandIn.install();
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).close();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(s -> Schedulers.trampoline());
        dm = new DatabaseManager(RuntimeEnvironment.getApplication()).open();
        dm.insertTax("5", "1");
        dm.insertUnit(new MeasuringUnit(1L, null, null, "pcs", 1, 0));
        dm.saveItemWithStock(new Item(7L, null, null, "Rice", 20, null, null, 40.0, 50.0, 1L, 1L,
                "", "", 0, "", null, null, 20, 20, 0, 0, 0, 0));
        riceId = dm.getItemStockIds("Rice")[0];
        // The signed-in account, as the sign-in screens store it (the customer filter reads it).
        dm.db.execSQL("INSERT INTO user_accounts (server_id, company_id, name, email, phone, password, role, bill_prefix, url, is_enabled, is_online, is_demo, access_period, from_date, to_date) "
                + "VALUES (1, 1, 'Owner', 'owner@shop.test', '5550100', 'secret', 'admin', '', '', 1, 0, 0, 365, '2026-01-01', '2027-01-01')");
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).close();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int remainingStock() {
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
        dm.reportStore.insertBillItem(billNo, riceId, "3", "50", "150", "0", "1", "UNIT", "3", "false", "0", "0", "0", null, 0, 1);
        dm.finishBill(billNo);
        dm.markBillFinished(billNo);
        int before = remainingStock();

        // The sales return tile of the transactions screen opens the new return screen.
        TransactionsActivity transactions = Robolectric.buildActivity(TransactionsActivity.class).setup().get();
        idle();
        // The tiles shown are those of the fragment the screen puts over its own (hidden) ones.
        for (Fragment f : transactions.getSupportFragmentManager().getFragments()) {
            if (f instanceof app.sync.HomeFragment) f.requireView().findViewById(R.id.sales_return_layout).performClick();
        }
        Intent opened = shadowOf(transactions).getNextStartedActivity();
        assertEquals(CreateSalesReturnActivity.class.getName(), opened.getComponent().getClassName());
        CreateSalesReturnActivity screen = Robolectric.buildActivity(CreateSalesReturnActivity.class, opened).setup().get();
        idle();
        // Today's finished bills are offered; picking one lists its lines.
        MaterialAutoCompleteTextView bills = screen.findViewById(R.id.bill_num_input_field);
        assertEquals(billNo, bills.getAdapter().getItem(0));
        ListView choices = new ListView(screen);
        choices.setAdapter(bills.getAdapter());
        bills.getOnItemClickListener().onItemClick(choices, null, 0, 0);
        idle();

        RecyclerView lines = screen.findViewById(R.id.sales_item_list);
        lines.measure(0, 0);
        lines.layout(0, 0, 1000, 2000);
        lines.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.return_qty_input_field)).setText("2");
        dialog.findViewById(R.id.return_btn).performClick();
        idle();
        screen.findViewById(R.id.save_btn).performClick();
        idle();

        assertEquals(before + 2, remainingStock());
        Cursor saved = dm.db.rawQuery("SELECT SO_ID FROM SALES_RETURN_TABLE", null);
        saved.moveToFirst();
        assertEquals(billNo, saved.getString(0));
        saved.close();
    }
}
