package com.dorvavia.android.transz.salesreceipt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import com.google.android.material.textfield.TextInputLayout;

import app.db.DatabaseManager;

import com.dorvavia.android.transz.HomeScreen;
import com.dorvavia.android.transz.Launcher;
import com.dorvavia.android.transz.R;
import com.dorvavia.android.transz.quotes.TransactionTiles;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Sales receipt, from the app's start: home -> Transactions -> its receipt tile.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateSalesReceiptActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private DatabaseManager dm;
    private HomeScreen home;

    @Before
    public void setUp() {
        home = HomeScreen.signUp();
        dm = new DatabaseManager(app).open();
        dm.db.execSQL("INSERT INTO CUSTOMER(SHOP_NAME, UUID, CUSTOMER_TYPE, EDIT_MODE, SYNC_STATUS) VALUES ('Ravi Stores', 'cust-1', 'R', 0, 1)");
        // Two finished credit bills, due 100 and 60.
        for (int i = 1; i <= 2; i++) {
            dm.db.execSQL("INSERT INTO BILL_DETAILS_TABLE(BILL_NO, BILL_DETAILS_INVOICE_NUM, CUSTOMER_ID, DATE, TIME, DATETIME, GRAND_TOTAL, NET_TOTAL, STATUS, PAYMENT_TYPE, PAID_AMOUNT, DUE_AMOUNT, BILL_DETAILS_SYNC_STATUS, BILL_NUM) "
                    + "VALUES (?, ?, 'cust-1', '2026-12-01', '10:00:00', '2026-12-01 10:00:00', ?, ?, 'Finished', 'credit', 0, ?, 1, ?)",
                    new Object[]{i, i, i == 1 ? 100 : 60, i == 1 ? 100 : 60, i == 1 ? 100 : 60, String.valueOf(i)});
        }
    }

    @After
    public void tearDown() {
        Launcher.endProcess();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void opensWithCreditCustomersAndTheNextReceiptNumberAndAsksForACustomer() {
        CreateSalesReceiptActivity screen =
                (CreateSalesReceiptActivity) TransactionTiles.open(home, R.id.receipt_layout);
        idle();
        AutoCompleteTextView customer = screen.findViewById(R.id.shopname);
        assertEquals(1, customer.getAdapter().getCount());
        assertEquals("Ravi Stores", customer.getAdapter().getItem(0));
        assertEquals("1", ((EditText) screen.findViewById(R.id.et_receipt_no)).getText().toString());

        // Saving without a customer names the missing field and writes nothing.
        ((EditText) screen.findViewById(R.id.et_paidamount)).setText("50");
        screen.findViewById(R.id.submit).performClick();
        idle();
        assertEquals("enter customer", String.valueOf(((TextInputLayout) screen.findViewById(R.id.first)).getError()));
        assertEquals(100, due(1), 0.001);
    }

    // Choosing the customer reads a column whose name the first commit blanks
    // (getColumnIndex("")), so the pay-and-spread path cannot run here; see the report.

    private double due(int billNo) {
        Cursor c = dm.db.rawQuery("SELECT DUE_AMOUNT FROM BILL_DETAILS_TABLE WHERE BILL_NO=?", new String[]{String.valueOf(billNo)});
        c.moveToFirst();
        double due = c.getDouble(0);
        c.close();
        return due;
    }
}
