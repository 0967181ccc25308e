package com.dorvavia.android.transz.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvavia.android.transz.R;
import com.dorvavia.android.transz.model.Supplier;
import com.dorvavia.android.transz.purchase.PurchaseOrder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.List;

import app.db.DatabaseManager;

/** Purchase search, the purchase bills list. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseListsTest {
    private DatabaseManager db;
    private final String today = LocalDate.now().toString();

    @Before
    public void setUp() {
        db = ReportFixtures.setUp();
        db.saveSupplier(new Supplier(null, null, null, "s-kay", "kay traders", null, null, null, 0.0, null));
        Cursor s = db.getSupplierByName2("kay traders");
        s.moveToFirst();
        String supplierId = s.getString(s.getColumnIndex("ID"));
        // a purchase booked here, keyed by the supplier's local id
        db.billDao.upsertPurchaseDetails(new PurchaseOrder(1L, 1L, 1L, "kay traders", 1L, today, "91", "91", today, "10:00",
                "credit", 18.0, "IGST", 100.0, 118.0, 118.0, 18.0, 100.0, 100.0, null, supplierId, "finish", today + " 10:00"));
    }

    @After
    public void tearDown() {
        ReportFixtures.tearDown();
    }

    @Test
    public void purchaseSearchListsTheWeeksPurchases() {
        Activity screen = ReportFixtures.openFromReports(PurchaseSearch.class, R.id.ll_purchaseSearch);
        List<List<String>> rows = ReportFixtures.rows(screen.findViewById(R.id.list_E));
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).contains("kay traders"));
    }

    @Test
    public void purchaseBillsListEveryBookedPurchase() {
        // the language the language screen stores
        app.util.EncryptedPreferencesKt.createEncryptedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putString("LANGUAGE", "ENGLISH").commit();
        Activity screen = ReportFixtures.openFromReports(UpdateTable_Item_Purchase.class, R.id.ll_purchaselist);
        RecyclerView bills = screen.findViewById(R.id.recyclerView_E);
        assertEquals(1, bills.getAdapter().getItemCount());
    }
}
