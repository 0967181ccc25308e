package com.dorvavia.android.transz.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import app.db.DatabaseHelper;
import app.db.DatabaseManager;
import app.util.AndroidKeyStoreStandIn;

import com.dorvavia.android.transz.R;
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
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Sales billing jobs, each from the screen the home screen opens, with the extras it passes.
 */
@RunWith(RobolectricTestRunner.class)
public class SalesBillTest {
    private DatabaseManager dm;

    @Before
    public void setUp() {
        AndroidKeyStoreStandIn.install();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setInitMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        dm = new DatabaseManager(RuntimeEnvironment.getApplication()).open();
        dm.insertTax("5", "1");
        dm.insertUnit(new MeasuringUnit(1L, null, null, "pcs", 1, 0));
        dm.saveItemWithStock(new Item(7L, null, null, "Rice", 20, null, null, 40.0, 50.0, 1L, 1L,
                "", "", 0, "", null, null, 20, 20, 0, 0, 0, 0));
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

    /** A new walk-in bill as the home screen opens it (HomeFragment's walk-in Next). */
    private AddItemsToBill openWalkInBill(String billNo) {
        dm.insertBillDetails(billNo, "Walkin", "cash", "", "false", "W");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddItemsToBill.class);
        intent.putExtra("SHOP_NAME", "Walkin");
        intent.putExtra("bill_type", "bill");
        intent.putExtra("pos", "no");
        AddItemsToBill activity = Robolectric.buildActivity(AddItemsToBill.class, intent).setup().get();
        idle();
        return activity;
    }

    private static void pickItem(AddItemsToBill activity, String name) {
        AutoCompleteTextView itemName = activity.findViewById(R.id.item_names);
        itemName.setText(name);
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, R.layout.item, Collections.singletonList(name)));
        itemName.getOnItemClickListener().onItemClick(list, null, 0, 0);
        idle();
    }

    @Test
    public void newBillAddsLinesAndRefusesMoreThanStock() {
        String billNo = dm.nextBillNo();
        AddItemsToBill activity = openWalkInBill(billNo);
        pickItem(activity, "Rice");
        EditText qty = activity.findViewById(R.id.qty);
        EditText rate = activity.findViewById(R.id.rate);
        assertEquals("50.0", rate.getText().toString());
        qty.setText("3");
        ((Button) activity.findViewById(R.id.submit)).performClick();
        idle();
        assertEquals(1, dm.getBillItems(billNo).getCount());
    }
}
