package com.dorvavia.android.transz.salesperson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import app.db.DatabaseHelper;
import app.db.DatabaseManager;
import app.sync.AppConstants;
import app.util.AndroidKeyStoreStandIn;
import app.util.EncryptedPreferencesKt;

import com.dorvavia.android.transz.R;
import com.dorvavia.android.transz.model.BarcodeStock;
import com.dorvavia.android.transz.model.Item;
import com.dorvavia.android.transz.model.MeasuringUnit;

import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The salesperson's billing jobs, signed in as a salesperson (USER_TYPE and the stored account as
 * the sign-in leaves them), each screen opened with the extras its opener passes.
 */
@RunWith(RobolectricTestRunner.class)
public class SalespersonBillTest {
    private DatabaseManager dm;

    @Before
    public void setUp() {
        AndroidKeyStoreStandIn.install();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setInitMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        EncryptedPreferencesKt.createEncryptedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("LANGUAGE", "ENGLISH")
                .putString("USER_TYPE", "salesperson")
                .putString("USER_ACCOUNT_TYPE", "offline")
                .putBoolean("ENABLE_BARCODE_SYSTEM", true)
                .putBoolean("ENABLE_EDIT_RATE", true)
                .commit();
        dm = new DatabaseManager(RuntimeEnvironment.getApplication()).open();
        dm.db.execSQL("INSERT INTO user_accounts (server_id, company_id, name, email, phone, password, role, bill_prefix, url, is_enabled, is_online, is_demo, access_period, from_date, to_date) "
                + "VALUES (2, 1, 'Sam', 'sam@shop.test', '5550101', 'secret', 'salesperson', '', '', 1, 0, 0, 365, '2026-01-01', '2027-01-01')");
        dm.insertTax("5", "1");
        dm.insertUnit(new MeasuringUnit(1L, null, null, "pcs", 1, 0));
        dm.insertUnit(new MeasuringUnit(2L, null, null, "pc", 1, 0));
        dm.saveItemWithStock(new Item(7L, null, null, "Rice", 20, null, null, 40.0, 50.0, 1L, 1L,
                "", "", 0, "", null, null, 20, 20, 0, 0, 0, 0));
        dm.helper.saveBarcodeStock(new BarcodeStock(1L, null, null, 7L, 1L, 1L,
                "8901", 40.0, 50.0, 20, 0, 0, 0, 0, 20, 20, 0, 1, null));
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        ShadowPausedAsyncTask.reset();
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).close();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int lines(String billNo) {
        Cursor cursor = dm.getBillItems(billNo);
        return cursor == null ? 0 : cursor.getCount();
    }

    /** A new walk-in bill on the barcode screen, as the home screen opens it. */
    private AddBarcodeItemsToBill openBarcodeBill(String billNo, String billType) {
        dm.helper.insertCustomer("Walkin", "IGST", java.util.UUID.randomUUID().toString());
        dm.insertBillDetails(billNo, "Walkin", "cash", "", "false", "W");
        AppConstants.currentBillNo = billNo;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddBarcodeItemsToBill.class);
        intent.putExtra("SHOP_NAME", "Walkin");
        intent.putExtra("customer_type", "old");
        intent.putExtra("bill_type", billType);
        intent.putExtra("pos", "no");
        AddBarcodeItemsToBill activity = Robolectric.buildActivity(AddBarcodeItemsToBill.class, intent).setup().get();
        idle();
        return activity;
    }

    private static void typeBarcode(AddBarcodeItemsToBill activity, String barcode) {
        AutoCompleteTextView input = activity.findViewById(R.id.item_barcodes);
        input.setText(barcode);
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, R.layout.item, Collections.singletonList(barcode)));
        input.getOnItemClickListener().onItemClick(list, null, 0, 0);
        idle();
    }

    @Test
    public void barcodeBillAddsItemsAndSpotItemsAndCancelDeletesIt() {
        String billNo = dm.nextBillNo();
        AddBarcodeItemsToBill activity = openBarcodeBill(billNo, "bill");
        typeBarcode(activity, "8901");
        EditText rate = activity.findViewById(R.id.rate);
        assertEquals("50", rate.getText().toString());
        assertEquals("20", ((android.widget.TextView) activity.findViewById(R.id.tvStockQty)).getText().toString());
        // The rate may be edited (ENABLE_EDIT_RATE); the line keeps its unit and the typed rate.
        rate.setText("45");
        ((EditText) activity.findViewById(R.id.qty)).setText("2");
        activity.findViewById(R.id.submit).performClick();
        idle();
        Cursor line = dm.getBillItems(billNo);
        assertTrue(line.moveToFirst());
        assertEquals("8901", line.getString(line.getColumnIndex("BARCODE")));
        assertEquals(2, line.getInt(line.getColumnIndex("QUANTITY")));
        assertEquals(45.0, line.getDouble(line.getColumnIndex("RATE")), 0.001);
        assertEquals("UNIT", line.getString(line.getColumnIndex("QTY_TYPE")));
        assertEquals("1", line.getString(line.getColumnIndex("BILL_UNIT_ID")));

        // A spot item: a typed name and rate, no barcode.
        ((CheckBox) activity.findViewById(R.id.checkbox_bill)).performClick();
        ((EditText) activity.findViewById(R.id.other_name)).setText("BAG");
        ((EditText) activity.findViewById(R.id.other_rate)).setText("10");
        ((EditText) activity.findViewById(R.id.qty)).setText("3");
        activity.findViewById(R.id.submit).performClick();
        idle();
        assertEquals(2, lines(billNo));
        assertEquals(2, ((ListView) activity.findViewById(R.id.list_e)).getAdapter().getCount());

        // Cancel asks first, then deletes the bill and its lines.
        activity.onBackPressed();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.BtYes).performClick();
        idle();
        assertEquals(0, lines(billNo));
        assertEquals(null, dm.getBillDetails(billNo));
    }
}
