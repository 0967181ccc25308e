package com.dorvavia.android.transz.quotes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import app.db.DatabaseHelper;
import app.db.DatabaseManager;
import app.util.AndroidKeyStoreStandIn;

import com.dorvavia.android.transz.R;
import com.dorvavia.android.transz.Sales_Receipt_List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The receipt search: receipts of a credit bill found by its bill number. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptSearchTest {
    private DatabaseManager dm;

    @Before
    public void setUp() {
        AndroidKeyStoreStandIn.install();
        // A helper left open by an earlier test in this process would still point at its file.
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).close();
        dm = new DatabaseManager(RuntimeEnvironment.getApplication()).open();
        app.util.EncryptedPreferencesKt.createEncryptedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("LANGUAGE", "ENGLISH").commit();
    }

    @After
    public void tearDown() {
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).close();
    }

    @Test
    public void receiptsOfABillAreFoundByItsNumber() {
        dm.insertCustomer("R", "Acme", "Ann", "555", "", "", "", "0", 1, "IGST", "acme-uuid", 0);
        String billNo = dm.nextBillNo();
        dm.insertBillDetails(billNo, "Acme", "credit", "", "false", "R");
        dm.finishBill(billNo);
        dm.updateBillPaymentDetails("150", "credit", "150", "0", "150", billNo, 0f, 0f, null, "C");
        // What the receipt screen's Save writes for a part payment of the bill.
        dm.insertSalesReceipt("R1", "2026-12-15", "Acme", "acme-uuid", billNo, billNo, "2026-12-15",
                "150", "50", "1");

        Sales_Receipt_List screen = Robolectric.buildActivity(Sales_Receipt_List.class).setup().get();
        ((AutoCompleteTextView) screen.findViewById(R.id.autoBillNum)).setText(billNo);
        shadowOf(Looper.getMainLooper()).idle();

        ListView receipts = screen.findViewById(R.id.list_E);
        assertEquals(1, receipts.getAdapter().getCount());
    }
}
