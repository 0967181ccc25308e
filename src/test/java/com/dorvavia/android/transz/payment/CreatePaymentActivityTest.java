package com.dorvavia.android.transz.payment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.os.Looper;

import app.db.DatabaseManager;
import backend.Backend;

import com.dorvavia.android.transz.HomeScreen;
import com.dorvavia.android.transz.Launcher;
import com.dorvavia.android.transz.purchase.PurchaseScreens;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Supplier payment, from the app's start: home -> Transactions -> its payment tile.
 */
@RunWith(RobolectricTestRunner.class)
public class CreatePaymentActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private DatabaseManager dm;
    private HomeScreen home;

    @Before
    public void setUp() throws Exception {
        home = HomeScreen.signUp();
        dm = new DatabaseManager(app).open();
        // Two credit purchases from Orbit Supplies on the purchase screen, due 105 and 84.
        PurchaseScreens.masters(home);
        PurchaseScreens.purchase(home, "INV-501", false, "PENCIL", "10");
        PurchaseScreens.purchase(home, "INV-502", false, "ERASER", "8");
    }

    @After
    public void tearDown() {
        Launcher.endProcess();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private float due(String billNo) {
        Cursor c = dm.db.rawQuery("SELECT PURCHASE_DUE_AMOUNT FROM PURCHASE_DETAILS_TABLE WHERE PURCHASE_BILL_NO=?", new String[]{billNo});
        c.moveToFirst();
        float due = c.getFloat(0);
        c.close();
        return due;
    }

    @Test
    public void paymentIsSpreadOverCreditPurchasesAndSynced() throws Exception {
        Backend backend = Backend.shared();
        // The signed-up account made online, as a sign-in of an online account stores it.
        HomeScreen.online();
        int details = backend.records("paymentdetails").size();

        PurchaseScreens.payment(home, "150");

        // Greedy in bill order: 105 clears the first bill, 45 goes to the second.
        assertEquals(0f, due("INV-501"), 0.001f);
        assertEquals(39f, due("INV-502"), 0.001f);
        for (int i = 0; i < 300 && backend.records("paymentdetails").size() < details + 2; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(details + 2, backend.records("paymentdetails").size());
        Cursor synced = dm.db.rawQuery("SELECT sync_status FROM payments", null);
        synced.moveToFirst();
        assertEquals(1, synced.getInt(0));
        synced.close();
    }

    @Test
    public void aSettledCreditPurchaseAfterTheOpenOnesKeepsTheirShares() throws Exception {
        // A third credit purchase, paid in full when bought: listed after the open bills, nothing due.
        PurchaseScreens.purchaseFrom(home, "Orbit Supplies", "INV-503", "10", "10.5", "PENCIL", "1");
        assertEquals(0f, due("INV-503"), 0.001f);

        PurchaseScreens.payment(home, "150");

        assertEquals(0f, due("INV-501"), 0.001f);
        assertEquals(39f, due("INV-502"), 0.001f);
    }
}
