package com.dorvavia.android.transz.quotes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.db.DatabaseManager;

import backend.Backend;

import com.dorvavia.android.transz.HomeScreen;
import com.dorvavia.android.transz.Launcher;
import com.dorvavia.android.transz.R;
import com.dorvavia.android.transz.model.Item;
import com.dorvavia.android.transz.model.MeasuringUnit;
import com.dorvavia.android.transz.salesorder.CreateSalesOrderActivity;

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
 * Sales order: the customer dialog and the items with their stock (CreateSalesOrderActivity and
 * CreateSalesViewModel), for an account signed up from the app's start. Nothing in the app opens
 * CreateSalesOrderActivity (no tile, button or menu names it), so it starts from an intent.
 */
@RunWith(RobolectricTestRunner.class)
public class SalesOrderTest {
    private DatabaseManager dm;

    @Before
    public void setUp() throws Exception {
        HomeScreen.signUp();
        // Loads run at once on the calling thread; their results still come through the main looper.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(s -> Schedulers.trampoline());
        dm = new DatabaseManager(RuntimeEnvironment.getApplication()).open();
        dm.insertTax("5", "1");
        dm.insertUnit(new MeasuringUnit(1L, null, null, "pcs", 1, 0));
        dm.saveItemWithStock(new Item(7L, null, null, "Rice", 20, null, null, 40.0, 50.0, 1L, 1L,
                "", "", 0, "", null, null, 20, 20, 0, 0, 0, 0));
        dm.insertCustomer("R", "Acme", "Ann", "555", "", "", "", "0", 1, "IGST", "acme-uuid", 0);
        // The company-server registration, as UserServerLoginActivity stores it (MobileUserApi at
        // its URL + "/api/"): the screen builds its API from it and fails to open without one.
        dm.registerUser(1L, Backend.shared().url() + "/api/", "owner", "secret", "555", "1", "S");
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
    public void customerIsPickedAndItemsShowTheirStock() throws Exception {
        CreateSalesOrderActivity screen = (CreateSalesOrderActivity) Launcher.start(
                new Intent(RuntimeEnvironment.getApplication(), CreateSalesOrderActivity.class));
        idle();

        // The customer dialog offers the registered customers; picking a name fills the phone.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        com.google.android.material.textfield.MaterialAutoCompleteTextView name =
                dialog.findViewById(R.id.customer_name_input_field);
        assertEquals("Acme", name.getAdapter().getItem(0));
        name.setText("Acme");
        android.widget.ListView choices = new android.widget.ListView(screen);
        choices.setAdapter(name.getAdapter());
        name.getOnItemClickListener().onItemClick(choices, null, 0, 0);
        idle();
        assertEquals("555", ((TextView) dialog.findViewById(R.id.customer_mobile_input_field)).getText().toString());

        RecyclerView items = screen.findViewById(R.id.item_list);
        // The list adapter works out its rows off the main thread.
        Launcher.await(() -> items.getAdapter().getItemCount() > 0);
        items.measure(0, 0);
        items.layout(0, 0, 1000, 2000);
        assertEquals(1, items.getAdapter().getItemCount());
        TextView stock = items.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_stock);
        assertEquals("20", stock.getText().toString());
    }
}
