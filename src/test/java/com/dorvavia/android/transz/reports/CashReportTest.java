/*
 * Checks the cash report against two bills made on the app's own screens, one paid in cash and one
 * by bank. Each test opens the report from the home screen's reports menu. The type spinner
 * filters the list; the second test adds a credit purchase and a supplier payment to see those
 * rows too.
 */
package com.dorvavia.android.transz.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;

import com.dorvavia.android.transz.R;
import com.dorvavia.android.transz.purchase.PurchaseScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.List;

import app.db.DatabaseManager;

/** The cash report by type: sales, bank, cash; purchases and supplier payments. */
@RunWith(RobolectricTestRunner.class)
public class CashReportTest {
    private DatabaseManager db;

    @Before
    public void setUp() {
        // Must run first: it signs up and sets the home screen that every later fixture call taps.
        db = ReportFixtures.setUp();
        ReportFixtures.retailCustomer(db, "abc store");
        ReportFixtures.retailCustomer(db, "xyz mart");
        ReportFixtures.masters(db);
        // The bank must exist before bill 72, whose bank payment picks the first bank in the list.
        ReportFixtures.bank("City Bank");
        // 100 paid in cash, 40 paid by bank
        ReportFixtures.bill("71", "abc store", LocalDate.now(), "PEN", 5);
        // PEN sells at 20 with no tax, so 2 × 20 = 40, paid in full by mode 1, bank; bill 71 is 5
        // × 20 = 100 in cash.
        ReportFixtures.bill("72", "xyz mart", LocalDate.now(), "PEN", 2, null, 1);
    }

    @After
    public void tearDown() {
        ReportFixtures.tearDown();
    }

    private List<List<String>> choose(Activity screen, int type) {
        ((Spinner) screen.findViewById(R.id.sp_type)).setSelection(type);
        // Idling the main looper lets the spinner's selection listener run and refill the list
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ReportFixtures.rows((ListView) screen.findViewById(R.id.listView_E));
    }

    @Test
    public void cashReportByType() {
        Activity screen = ReportFixtures.openFromReports(CashReportActivity.class, R.id.ll_cash_report);
        assertEquals(2, choose(screen, 1).size());
        List<List<String>> bank = choose(screen, 2);
        assertEquals(1, bank.size());
        assertTrue(bank.get(0).contains("xyz mart"));
        List<List<String>> cash = choose(screen, 3);
        assertEquals(1, cash.size());
        assertTrue(cash.get(0).contains("abc store"));
    }

    @Test
    public void purchaseAndPaymentRowsNameTheSupplier() throws Exception {
        PurchaseScreens.masters(ReportFixtures.home());
        PurchaseScreens.purchase(ReportFixtures.home(), "INV-501", false, "PENCIL", "10");
        PurchaseScreens.payment(ReportFixtures.home(), "30");

        // Opened on All: the two bills, the purchase, and the payment with the bill it paid, its due
        // and amount and number; purchase and payment rows name the supplier.
        Activity screen = ReportFixtures.openFromReports(CashReportActivity.class, R.id.ll_cash_report);
        List<List<String>> all = ReportFixtures.rows((ListView) screen.findViewById(R.id.listView_E));
        assertEquals(4, all.size());
        // The purchase row comes after the two bills. Its columns 1 and 2 hold the bill number and
        // the supplier.
        assertEquals(List.of("INV-501", "Orbit Supplies"), all.get(2).subList(1, 3));
        assertEquals(List.of("INV-501", "Orbit Supplies", "105", "30", "1"), all.get(3).subList(1, 6));
    }
}
