package com.dorvavia.android.transz.quotes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.Backend;

import com.dorvavia.android.transz.HomeScreen;
import com.dorvavia.android.transz.Launcher;
import com.dorvavia.android.transz.R;
import com.dorvavia.android.transz.MainScreen;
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
 * CreateSalesViewModel), for an owner signed in to the company server and signed up from the
 * app's start. Nothing in the app opens CreateSalesOrderActivity (no tile, button or menu names
 * it), so it starts from an intent.
 */
@RunWith(RobolectricTestRunner.class)
public class SalesOrderTest {
    @Before
    public void setUp() throws Exception {
        // The owner's way in for an online account: Owner, online, Next opens the company-server
        // login, whose sign-in registers the server (the screen builds its API from it and fails
        // to open without one); then MainActivity's cloud sign-up lands on the home.
        Backend backend = Backend.shared();
        HomeScreen home = HomeScreen.signUpOn(MainScreen.openOnline());
        home.customer("Acme", "555");
        // The screen lists only items whose stock the server keeps (stock keyed by the server's
        // item id; an item made on the home's dialog has none): the company's server holds a tax,
        // a unit, Rice and its stock of 20, which the home's first sync of the online account brings in.
        java.util.List<java.util.Map<String, Object>> users = backend.records("users");
        java.util.Map<String, Object> owner = users.get(users.size() - 1);
        Object tax = own(backend, owner, "taxes", "tax", 5L).get("id");
        Object unit = own(backend, owner, "units", "name", "pcs", "quantity", 1L, "is_package", 0L).get("id");
        Object rice = own(backend, owner, "items", "name", "Rice", "stock", 20L, "buying_price", 40.0,
                "selling_price", 50.0, "tax_id", tax, "mu_id", unit, "total_stock", 20L, "opening_stock", 20L).get("id");
        own(backend, owner, "barcodestocks", "item_id", rice, "mu_id", unit, "tax_id", tax, "barcode", "8901",
                "buying_price", 40.0, "selling_price", 50.0, "p_qty", 20L, "pr_qty", 0L, "s_qty", 0L, "sr_qty", 0L,
                "issue_qty", 0L, "opening_stock", 20L, "remaining_stock", 20L, "is_barcode", 1L);
        HomeScreen.online();
        // Loads run at once on the calling thread; their results still come through the main looper.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(s -> Schedulers.trampoline());
    }

    /** A record the company's server keeps for the owner's company and user. */
    private static java.util.Map<String, Object> own(Backend backend, java.util.Map<String, Object> owner,
            String collection, Object... pairs) throws Exception {
        java.util.Map<String, Object> record = new java.util.LinkedHashMap<>();
        record.put("user_id", owner.get("id"));
        record.put("company_id", owner.get("company_id"));
        for (int i = 0; i < pairs.length; i += 2) {
            record.put((String) pairs[i], pairs[i + 1]);
        }
        return backend.add(collection, record);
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
