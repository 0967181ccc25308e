/*
 * Adds the walk-in customer twice, creates a bill for it, and checks with raw SQL that exactly one
 * "W" customer exists. It also checks that the bill's CUSTOMER_ID holds that customer's UUID.
 * setUp opens a fresh database and tearDown closes the shared helper, as in the other database
 * tests.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import app.util.AndroidKeyStoreStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home screen's walk-in bill: the walk-in is stored as a "W" customer and the bill points at it. */
@RunWith(RobolectricTestRunner.class)
public class WalkInCustomerTest {
    private DatabaseManager dm;

    @Before
    public void setUp() {
        AndroidKeyStoreStandIn.install();
        dm = new DatabaseManager(RuntimeEnvironment.getApplication()).open();
    }

    @After
    public void tearDown() {
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).close();
    }

    @Test
    public void walkInBillGetsTheWalkInCustomerAndARepeatedNameAddsNone() {
        assertTrue(dm.addWalkInCustomer("WALK_IN", "null", "null", "null", "null", "null", "null", 1, "IGST", 1) > 0);
        // A second add with the same shop name returns 0 and inserts nothing, which the count of
        // one below confirms; the first add returns a positive value.
        assertEquals(0L, dm.addWalkInCustomer("WALK_IN", "null", "null", "null", "null", "null", "null", 1, "IGST", 1));

        // insertBillDetails returns the bill number it stored, which the query below uses to find
        // the bill.
        String billNo = dm.insertBillDetails("1", "WALK_IN", "", "1", "false", "W");
        Cursor customer = dm.db.rawQuery("SELECT UUID FROM CUSTOMER WHERE SHOP_NAME=? and CUSTOMER_TYPE=?",
                new String[]{"WALK_IN", "W"});
        Cursor bill = dm.db.rawQuery("SELECT CUSTOMER_ID FROM BILL_DETAILS_TABLE WHERE BILL_NO=?", new String[]{billNo});
        assertEquals(1, customer.getCount());
        assertTrue(customer.moveToFirst() && bill.moveToFirst());
        assertEquals(customer.getString(0), bill.getString(0));
        customer.close();
        bill.close();
    }
}
