package com.dorvavia.android.transz.salesperson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Map;
import java.util.function.Predicate;

import app.db.DatabaseManager;
import app.sync.AppConstants;
import backend.Backend;

import com.dorvavia.android.transz.HomeScreen;
import com.dorvavia.android.transz.Launcher;
import com.dorvavia.android.transz.R;
import com.dorvavia.android.transz.service.Services;
import com.skydoves.powerspinner.PowerSpinnerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The stock the company issues to a salesperson on its server: the salesperson's home syncs it
 * down (the issued-stock download), and the salesperson bills it.
 */
@RunWith(RobolectricTestRunner.class)
public class IssuedStockTest {
    @After
    public void tearDown() {
        Launcher.endProcess();
    }

    @Test
    public void homeSyncDownloadsTheIssuedStockAndTheSalespersonBillsIt() throws Exception {
        Backend backend = Backend.shared();
        SalespersonHome home = SalespersonHome.signIn();
        Map<String, Object> user = SalespersonHome.user();
        // The company issues Salt to the salesperson; the home's sync now brings it down.
        Object tax = home.issue("taxes", "tax", 5L).get("id");
        Object unit = home.issue("units", "name", "PCS", "quantity", 1L, "is_package", 0L).get("id");
        Object item = home.issue("items", "name", "Salt 1kg", "stock", 30L, "buying_price", 18.0,
                "selling_price", 22.0, "tax_id", tax, "mu_id", unit).get("id");
        home.issue("barcodestocks", "item_id", item, "mu_id", unit, "tax_id", tax, "barcode", "",
                "buying_price", 18.0, "selling_price", 22.0, "p_qty", 0L, "pr_qty", 0L, "s_qty", 0L, "sr_qty", 0L,
                "issue_qty", 30L, "opening_stock", 30L, "remaining_stock", 30L, "is_barcode", 0L);
        home.syncIssued();
        DatabaseManager dm = new DatabaseManager(RuntimeEnvironment.getApplication()).open();

        // A walk-in bill: the issued item is offered at its issued rate; two are billed and paid in cash (its 5% tax included, as the launcher set it for a salesperson).
        Activity entry = Launcher.start(home.newWalkInBill());
        String billNo = AppConstants.currentBillNo;
        HomeScreen.pick(entry.findViewById(R.id.item_names), "Salt 1kg");
        // The screen looks the item up on three background loads, in no fixed order: the user
        // waits for the issued stock shown (the item's row and stock) and the cursor moved to the
        // quantity (its details, the tax).
        EditText rate = entry.findViewById(R.id.rate);
        EditText qty = entry.findViewById(R.id.qty);
        TextView stock = entry.findViewById(R.id.tvStockQty);
        Launcher.await(() -> "30".equals(stock.getText().toString()) && qty.isFocused());
        assertEquals("22.0", rate.getText().toString());
        qty.setText("2");
        entry.findViewById(R.id.submit).performClick();
        Launcher.idle();
        entry.findViewById(R.id.finish).performClick();
        Launcher.idle();
        Activity bill = Launcher.follow(entry);
        // The bill screen sets up its client for the user's server on a background task, long
        // before a user could tap Pay (Pay pressed first posts the bill nowhere).
        Launcher.await(() -> {
            try {
                java.lang.reflect.Field api = bill.getClass().getDeclaredField("apiService");
                api.setAccessible(true);
                return api.get(bill) != null;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        bill.findViewById(R.id.pay).performClick();
        Launcher.idle();
        Dialog pay = ShadowDialog.getLatestDialog();
        ((PowerSpinnerView) pay.findViewById(R.id.payment_mode_spinner)).selectItemByIndex(0);
        Launcher.idle();
        pay.findViewById(R.id.btSave).performClick();
        Launcher.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_Save).performClick();
        Predicate<Map<String, Object>> thisBill = order -> billNo.equals(String.valueOf(order.get("bill_no")))
                && String.valueOf(user.get("id")).equals(String.valueOf(order.get("user_id")));
        Services.runUntil(30, () -> backend.records("salesorders").stream().anyMatch(thisBill));

        assertEquals(28, dm.reportStore.getRemainingStock(dm.getItemStockIds("Salt 1kg")[0], ""));
        assertTrue(backend.records("salesorders").stream().anyMatch(order -> thisBill.test(order)
                && "44".equals(String.valueOf(order.get("paid_amount")))));
    }
}
