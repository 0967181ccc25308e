package com.dorvavia.android.transz.quotes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.db.DatabaseManager;

import com.dorvavia.android.transz.HomeScreen;
import com.dorvavia.android.transz.Launcher;
import com.dorvavia.android.transz.R;
import com.dorvavia.android.transz.Sales_ReceiptActivity;
import com.dorvavia.android.transz.Sales_Receipt_List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The older receipt screen and the receipt search, for an account signed up from the app's start.
 * Nothing in the app opens Sales_ReceiptActivity or Sales_Receipt_List, so they start from an
 * intent. The older screen's customer pick reads a blanked column (getColumnIndex("")), so its
 * spread and print can't run; what runs before it is tested.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiptSearchTest {
    private DatabaseManager dm;

    @Before
    public void setUp() {
        HomeScreen.signUp();
        dm = new DatabaseManager(RuntimeEnvironment.getApplication()).open();
    }

    @After
    public void tearDown() {
        Launcher.endProcess();
    }

    /** Acme's finished credit bill of 150, nothing paid. */
    private String creditBillOf150() {
        dm.insertCustomer("R", "Acme", "Ann", "555", "", "", "", "0", 1, "IGST", "acme-uuid", 0);
        String billNo = dm.nextBillNo();
        dm.insertBillDetails(billNo, "Acme", "credit", "", "false", "R");
        dm.finishBill(billNo);
        dm.updateBillPaymentDetails("150", "credit", "150", "0", "150", billNo, 0f, 0f, null, "C");
        return billNo;
    }

    @Test
    public void olderReceiptScreenOffersCreditCustomersAndAsksForOne() {
        String billNo = creditBillOf150();

        Sales_ReceiptActivity screen = (Sales_ReceiptActivity) Launcher.start(
                new Intent(RuntimeEnvironment.getApplication(), Sales_ReceiptActivity.class));
        AutoCompleteTextView customer = screen.findViewById(R.id.shopname);
        assertEquals("Acme", customer.getAdapter().getItem(0));
        assertEquals("1", ((EditText) screen.findViewById(R.id.et_receipt_no)).getText().toString());
        screen.findViewById(R.id.submit).performClick();
        assertEquals("enter customer", String.valueOf(customer.getError()));
    }

    @Test
    public void receiptsOfABillAreFoundByItsNumber() {
        String billNo = creditBillOf150();
        // What the receipt screen's Save writes for a part payment of the bill.
        dm.insertSalesReceipt("R1", "2026-12-15", "Acme", "acme-uuid", billNo, billNo, "2026-12-15",
                "150", "50", "1");

        Sales_Receipt_List screen = (Sales_Receipt_List) Launcher.start(
                new Intent(RuntimeEnvironment.getApplication(), Sales_Receipt_List.class));
        AutoCompleteTextView search = screen.findViewById(R.id.autoBillNum);
        search.setText(billNo);
        shadowOf(Looper.getMainLooper()).idle();

        ListView receipts = screen.findViewById(R.id.list_E);
        assertEquals(1, receipts.getAdapter().getCount());
        TextView netTotal = screen.findViewById(R.id.nettotal);
        assertEquals("150", netTotal.getText().toString());

        // Typing on past the number, to one no bill has, shows no totals.
        search.setText(billNo + "9");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", netTotal.getText().toString());
        assertEquals(0, ((ListView) screen.findViewById(R.id.list_E)).getAdapter().getCount());
    }
}
