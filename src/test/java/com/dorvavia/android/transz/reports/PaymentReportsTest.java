package com.dorvavia.android.transz.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.dorvavia.android.transz.PaymentledgerReportActivity;
import com.dorvavia.android.transz.Launcher;
import com.dorvavia.android.transz.R;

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
    public void setUp() {
        db = ReportFixtures.setUp();
        String supplierId = ReportFixtures.supplier(db, "kay traders")[0];
        // a credit purchase entered here (keyed by the supplier's local id) and a payment against it
        ReportFixtures.purchase(db, "51", "kay traders", supplierId, "credit", 118.0, 18.0, 18.0);
        db.insertPurchasePayment(today, "kay traders", supplierId, "51", "100", "40", "P-1");
    }

    @After
    public void tearDown() {
        ReportFixtures.tearDown();
    }

    @Test
    public void paymentListShowsEachPayment() {
        Activity screen = ReportFixtures.openFromReports(Payment_List_Activity.class, R.id.ll_paymentlist);
        List<List<String>> rows = ReportFixtures.rows(screen.findViewById(R.id.list_E));
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).contains("P-1"));
        assertTrue(rows.get(0).contains("40"));
    }

    @Test
    public void paymentLedgerOpensTheBillsPayments() {
        paymentLedger screen = ReportFixtures.openFromReports(paymentLedger.class, R.id.ll_paymentlist_new);
        ReportFixtures.pickDate(screen.findViewById(R.id.et_from), LocalDate.now().minusDays(1));
        ReportFixtures.pickDate(screen.findViewById(R.id.et_to), LocalDate.now());
        AutoCompleteTextView shop = screen.findViewById(R.id.autoShopname);
        shop.setText("kay traders");
        shop.getOnItemClickListener().onItemClick(null, shop, 0, 0);
        ListView bills = screen.findViewById(R.id.list_E);
        assertEquals(1, ReportFixtures.rows(bills).size());

        bills.performItemClick(bills.getAdapter().getView(0, null, bills), 0, 0);
        Activity detail = Launcher.follow(screen);
        assertTrue(detail instanceof PaymentledgerReportActivity);
        List<List<String>> payments = ReportFixtures.rows(detail.findViewById(R.id.list_E));
        assertEquals(1, payments.size());
        assertTrue(payments.get(0).contains("P-1"));
        assertEquals("40.0", ReportFixtures.text(detail.getWindow().getDecorView(), R.id.receipt));
    }
}
