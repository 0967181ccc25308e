/*
 * Checks the two supplier payment reports against one credit purchase and one payment of 30, both
 * made in setUp on the purchase screens. The payment list is read as soon as it opens. The payment
 * ledger needs a date range and a supplier; it then lists the supplier's bill. Tapping that bill
 * starts a detail screen with the bill's payments. The ledger test then comes back and narrows the
 * range to a day without payments.
 */
package com.dorvavia.android.transz.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.dorvavia.android.transz.PaymentledgerReportActivity;
import com.dorvavia.android.transz.Launcher;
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

/** Supplier payments: the payment list, and the payment ledger down to one bill's payments. */
@RunWith(RobolectricTestRunner.class)
public class PaymentReportsTest {
    private DatabaseManager db;
    private final String today = LocalDate.now().toString();

    @Before
    public void setUp() throws Exception {
        db = ReportFixtures.setUp();
        // a credit purchase on the purchase screen and a payment of 30 against it
        PurchaseScreens.masters(ReportFixtures.home());
        PurchaseScreens.purchase(ReportFixtures.home(), "INV-501", false, "PENCIL", "10");
        PurchaseScreens.payment(ReportFixtures.home(), "30");
    }

    @After
    public void tearDown() {
        ReportFixtures.tearDown();
    }

    @Test
    public void paymentListShowsEachPayment() {
        Activity screen = ReportFixtures.openFromReports(Payment_List_Activity.class, R.id.ll_paymentlist);
        List<List<String>> rows = ReportFixtures.rows(screen.findViewById(R.id.list_E));
        // the payment's date, its number, the supplier, the due it met and the amount
        assertEquals(List.of(List.of(today, "1", "Orbit Supplies", "105", "30")), rows);
    }

    @Test
    public void paymentLedgerOpensTheBillsPayments() {
        paymentLedger screen = ReportFixtures.openFromReports(paymentLedger.class, R.id.ll_paymentlist_new);
        // the supplier picked before the from-date: nothing is listed
        ReportFixtures.pickDate(screen.findViewById(R.id.et_to), LocalDate.now());
        ReportFixtures.pickSuggestion((AutoCompleteTextView) screen.findViewById(R.id.autoShopname), "Orbit Supplies");
        assertEquals(0, ReportFixtures.rows(screen.findViewById(R.id.list_E)).size());
        ReportFixtures.pickDate(screen.findViewById(R.id.et_from), LocalDate.now().minusDays(1));
        ReportFixtures.pickDate(screen.findViewById(R.id.et_to), LocalDate.now());
        // Instead of going through pickSuggestion, the name is set and the listener is called
        // directly with a null parent and position 0. This reloads the ledger now that both dates
        // are set.
        AutoCompleteTextView shop = screen.findViewById(R.id.autoShopname);
        shop.setText("Orbit Supplies");
        shop.getOnItemClickListener().onItemClick(null, shop, 0, 0);
        ListView bills = screen.findViewById(R.id.list_E);
        List<List<String>> rows = ReportFixtures.rows(bills);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).contains("30"));

        // performItemClick needs a view for the row, so the adapter builds one for row 0.
        bills.performItemClick(bills.getAdapter().getView(0, null, bills), 0, 0);
        // Launcher.follow starts the activity the ledger asked for when the row was tapped.
        Activity detail = Launcher.follow(screen);
        assertTrue(detail instanceof PaymentledgerReportActivity);
        List<List<String>> payments = ReportFixtures.rows(detail.findViewById(R.id.list_E));
        assertEquals(List.of(List.of(today, "1", "105", "30")), payments);
        // The receipt total is shown as a double, 30.0, while the rows show the amount as 30.
        assertEquals("30.0", ReportFixtures.text(detail.getWindow().getDecorView(), R.id.receipt));

        // back on the ledger, a day with no payments for the same supplier: no rows and no totals
        detail.finish();
        // From is still yesterday, so the range yesterday to yesterday holds no payment; the
        // listener is fired again to reload.
        ReportFixtures.pickDate(screen.findViewById(R.id.et_to), LocalDate.now().minusDays(1));
        shop.getOnItemClickListener().onItemClick(null, shop, 0, 0);
        assertEquals(0, bills.getCount());
        // The total must read 0.0, not a figure left over from the earlier listing.
        assertEquals("0.0", ReportFixtures.text(screen.getWindow().getDecorView(), R.id.nettotal_new));
    }
}
