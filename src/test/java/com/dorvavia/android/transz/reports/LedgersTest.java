/*
 * Checks the customer and supplier ledgers. Each test records transactions through the app's
 * screens and opens the ledger from the reports menu. It then picks a from-to range and a party
 * and reads the list the screen fills. The customer test also narrows the range to a day without
 * bills, to see that both the list and its total empty out.
 */
package com.dorvavia.android.transz.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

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

/** Customer ledger and supplier ledger for a chosen party and days. */
@RunWith(RobolectricTestRunner.class)
public class LedgersTest {
    private DatabaseManager db;
    private final String today = LocalDate.now().toString();

    @Before
    public void setUp() {
        db = ReportFixtures.setUp();
    }

    @After
    public void tearDown() {
        ReportFixtures.tearDown();
    }

    /**
     * The range, yesterday to today, is set before the party is picked, so today's transactions
     * fall inside it.
     */
    private void chooseDaysAndParty(Activity screen, String party) {
        ReportFixtures.pickDate(screen.findViewById(R.id.et_from), LocalDate.now().minusDays(1));
        ReportFixtures.pickDate(screen.findViewById(R.id.et_to), LocalDate.now());
        ReportFixtures.pickSuggestion((AutoCompleteTextView) screen.findViewById(R.id.autoShopname), party);
    }

    @Test
    public void customerLedgerListsTheCustomersBills() {
        ReportFixtures.retailCustomer(db, "abc store");
        ReportFixtures.retailCustomer(db, "xyz mart");
        ReportFixtures.masters(db);
        // 300 in cash, 200 with 50 paid, and 80 in cash
        ReportFixtures.bill("101", "abc store", LocalDate.now(), "PEN", 15);
        // 10 × 20 = 200, with 50 paid in cash (mode 0) through the partial option.
        ReportFixtures.bill("102", "abc store", LocalDate.now(), "PEN", 10, "50", 0);
        // This bill is in range but belongs to another customer, so it must stay out of abc
        // store's rows.
        ReportFixtures.bill("103", "xyz mart", LocalDate.now(), "PEN", 4);

        Activity screen = ReportFixtures.openFromReports(CustomerLedgerActivity.class, R.id.ll_receiptlist);
        chooseDaysAndParty(screen, "abc store");
        List<List<String>> rows = ReportFixtures.rows(screen.findViewById(R.id.list_E));
        // Bills 101 and 102 only.
        assertEquals(2, rows.size());
        // the cash view of a day with no bills: no rows and no totals left from the view before
        ReportFixtures.pickDate(screen.findViewById(R.id.et_to), LocalDate.now().minusDays(1));
        screen.findViewById(R.id.rbFull).performClick();
        assertEquals(0, ((ListView) screen.findViewById(R.id.list_E)).getCount());
        // The net total must read exactly 0 rather than keep a figure from the earlier view.
        assertEquals("0", ReportFixtures.text(screen.getWindow().getDecorView(), R.id.nettotal_new));
    }

    @Test
    public void supplierLedgerListsTheSuppliersPurchases() throws Exception {
        // These calls create the supplier picked below as Orbit Supplies, a credit purchase
        // INV-501 and a payment of 30.
        PurchaseScreens.masters(ReportFixtures.home());
        PurchaseScreens.purchase(ReportFixtures.home(), "INV-501", false, "PENCIL", "10");
        PurchaseScreens.payment(ReportFixtures.home(), "30");

        Activity screen = ReportFixtures.openFromReports(SupplierLedgerActivity.class, R.id.ll_supplier_ledger);
        chooseDaysAndParty(screen, "Orbit Supplies");
        List<List<String>> rows = ReportFixtures.rows(screen.findViewById(R.id.list_E));
        // One row for the single purchase; the payment shows inside that row, not as a row of its
        // own.
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).contains("INV-501"));
        // The credit bill's receipt column: the payment made on the payment screen.
        assertEquals("30", rows.get(0).get(6));
    }
}
