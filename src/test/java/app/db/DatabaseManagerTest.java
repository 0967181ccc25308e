/*
 * Each test opens a DatabaseManager on the Robolectric application after
 * AndroidKeyStoreStandIn.install(), then drives it through the calls a screen would make. Results
 * are read back either through the manager or with raw SQL on its db. The shared DatabaseHelper is
 * closed after every test, so each test starts on an empty database; the numbering test relies on
 * that when it expects "1" first.
 */
package app.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import app.util.AndroidKeyStoreStandIn;

import com.dorvavia.android.transz.model.Item;
import com.dorvavia.android.transz.model.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The data layer's jobs, each through DatabaseManager as the screens call it: the sales screen
 * (insertBillDetails, reportStore.insertBillItem, finishBill), printing a bill (recordItemSale,
 * updateBillPaymentDetails), sales return, receipts and the numbering of new documents.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {
    private DatabaseManager dm;

    @Before
    public void setUp() {
        AndroidKeyStoreStandIn.install();
        // open() returns the manager itself, which is why the assignment can chain it.
        dm = new DatabaseManager(RuntimeEnvironment.getApplication()).open();
    }

    @After
    public void tearDown() {
        // The helper is a process-wide singleton; closing it lets the next test open a fresh file.
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).close();
    }

    @Test
    public void opensDatabaseWithItsTables() {
        assertTrue(dm.db.isOpen());
        // One of the tables the queries use that the first schema never created.
        assertEquals("1", dm.registerAdmin("admin", "secret", "secret"));
        Cursor admin = dm.findAdminLogin("admin", "secret");
        assertTrue(admin.moveToFirst());
        assertEquals("1", admin.getString(admin.getColumnIndex("ADMIN_ID")));
        admin.close();
    }

    @Test
    public void billTotalsComeFromItsItems() {
        String billNo = dm.nextBillNo();
        // The bill header is created first; the lines added next carry the same bill number.
        dm.insertBillDetails(billNo, "Walkin", "cash", "", "false", "W");
        // 105.0 with 5.0 tax, and 52.5 with 2.5 tax, as AddItemsToBill adds lines.
        dm.reportStore.insertBillItem(billNo, "1", "1", "100", "105.0", "5.0", "1", "UNIT", "1", "false", "2.5", "2.5", "5", null, 0, 1);
        dm.reportStore.insertBillItem(billNo, "2", "1", "50", "52.5", "2.5", "1", "UNIT", "1", "false", "1.25", "1.25", "5", null, 0, 1);

        // getBillTotals sums the lines, 105.0 + 52.5 = 157.5 and 5.0 + 2.5 = 7.5, and returns both
        // as strings.
        assertArrayEquals(new String[]{"157.5", "7.5"}, dm.reportStore.getBillTotals(billNo));
        dm.finishBill(billNo);
        // The grand total excludes the tax.
        String[] grandTotalAndVat = dm.reportStore.getBillGrandTotalAndVat(billNo);
        // After finishBill the grand total is 157.5 − 7.5 = 150.0 and the VAT stays 7.5. The
        // values are parsed and compared with a delta rather than matched as exact strings.
        assertEquals(150.0, Double.parseDouble(grandTotalAndVat[0]), 0.001);
        assertEquals(7.5, Double.parseDouble(grandTotalAndVat[1]), 0.001);
    }

    @Test
    public void stockGoesDownOnASaleAndUpOnAReturn() {
        Item rice = new Item(7L, null, null, "Rice", 20, null, null, 40.0, 50.0, null, null,
                "", "", 0, "", null, null, 20, 20, 0, 0, 0, 0);
        dm.saveItemWithStock(rice);
        String itemId = dm.getItemStockIds("Rice")[0];
        String billNo = dm.nextBillNo();
        dm.insertBillDetails(billNo, "Walkin", "cash", "", "false", "W");
        dm.reportStore.insertBillItem(billNo, itemId, "3", "50", "150", "0", "1", "UNIT", "3", "false", "0", "0", "0", null, 0, 1);

        dm.recordItemSale(itemId, "3");
        // The sale of 3 brings the item's stock to 17, as the bill's item detail reports it.
        assertEquals(17, dm.getItemStockDetails(billNo).get(0).getStock());

        dm.insertSalesReturnItem(billNo, "1", "Rice", "2", "100", "0", "50", itemId, "100", "2");
        Cursor returned = dm.getStockByItemId(itemId);
        assertTrue(returned.moveToFirst());
        assertEquals(22, returned.getInt(returned.getColumnIndex("QUANTITY")));
        returned.close();
    }

    @Test
    public void nextNumbersFollowTheHighest() {
        assertEquals("1", dm.nextBillNo());
        dm.insertBillDetails("9", "Walkin", "cash", "", "false", "W");
        dm.insertBillDetails("10", "Walkin", "cash", "", "false", "W");
        // Bill numbers are compared as numbers. With "9" and "10" stored, a text comparison would
        // pick "9" and give "10", but the expected next number is "11".
        assertEquals("11", dm.nextBillNo());

        // Receipts and stock returns follow the same rule, each numbered from its own table and
        // starting at "1" when that table is empty.
        assertEquals("1", dm.nextReceiptNumber());
        dm.insertSalesReceipt("9", "2026-01-01", "Walkin", "u", "9", "0", "2026-01-01", "0", "0", "R9");
        dm.insertSalesReceipt("10", "2026-01-01", "Walkin", "u", "10", "0", "2026-01-01", "0", "0", "R10");
        assertEquals("11", dm.nextReceiptNumber());

        assertEquals("1", dm.nextStockReturnBillNo());
        dm.db.execSQL("INSERT INTO STOCK_RETURN_TABLE(BILL_NO) VALUES ('9'), ('10')");
        assertEquals("11", dm.nextStockReturnBillNo());
    }

    @Test
    public void customerCreditRisesWithABillAndFallsWithAReceipt() {
        dm.insertCustomer("R", "Acme", "Ann", "555", "", "", "", "0", 1, "IGST", "acme-uuid", 0);
        String billNo = dm.nextBillNo();
        dm.insertBillDetails(billNo, "Acme", "credit", "", "false", "R");
        dm.reportStore.insertBillItem(billNo, "1", "2", "100", "200", "0", "1", "UNIT", "2", "false", "0", "0", "0", null, 0, 1);
        dm.finishBill(billNo);
        // Printing a credit bill of 200 with 50 paid leaves 150 due.
        dm.updateBillPaymentDetails("200", "credit", "200", "50", "150", billNo, 50f, 0f, null, "C");
        dm.markBillFinished(billNo);
        assertEquals(150.0, Double.parseDouble(dm.getCustomerDueAmount("acme-uuid")[0]), 0.001);

        // A receipt of 100 against the bill, as Sales_ReceiptActivity records it.
        dm.insertSalesReceipt(dm.nextReceiptNumber(), "2026-01-02", "Acme", "acme-uuid", billNo, "200", "2026-01-01", "150", "100", "R1");
        // After updateBillDueAmount applies the received 100 to the bill, the customer's due,
        // looked up by UUID, is 150 − 100 = 50.
        dm.updateBillDueAmount(billNo, "100", 0.0);
        assertEquals(50.0, Double.parseDouble(dm.getCustomerDueAmount("acme-uuid")[0]), 0.001);
    }

    @Test
    public void editingOneBillsLineLeavesOtherBillsAlone() {
        dm.reportStore.insertBillItem("1", "5", "1", "10", "10", "0", "1", "UNIT", "1", "false", "0", "0", "0", null, 0, 1);
        dm.reportStore.insertBillItem("2", "5", "1", "10", "10", "0", "1", "UNIT", "1", "false", "0", "0", "0", null, 0, 1);

        // Both bills hold item 5, and updating and deleting bill 1's line each report "1". The
        // checks on bill 2 below show that the match includes the bill number, not the item alone.
        assertEquals("1", dm.updateBillItemSales("1", "5", "8", "10", "1", "2"));
        assertEquals("1", dm.markBillItemDeleted("1", "5"));
        Cursor other = dm.getBillItems("2");
        assertTrue(other.moveToFirst());
        // Bill 2's line keeps its "false" delete flag and a null SOLED_PROFIT, so neither call
        // touched it.
        assertEquals("false", other.getString(other.getColumnIndex("BILL_DELETE_SALE_ITEM")));
        assertTrue(other.isNull(other.getColumnIndex("SOLED_PROFIT")));
        other.close();
    }

    @Test
    public void creditReceiptReportListsOnlyBillsWithAReceiptInRange() {
        dm.insertCustomer("R", "Acme", "Ann", "555", "", "", "", "0", 1, "IGST", "acme-uuid", 0);
        for (String billNo : new String[]{"1", "2"}) {
            dm.insertBillDetails(billNo, "Acme", "credit", "", "false", "R");
            dm.updateBillPaymentDetails("100", "credit", "100", "0", "100", billNo, 0f, 0f, null, "C");
        }
        dm.insertSalesReceipt("1", "2026-01-02", "Acme", "acme-uuid", "1", "100", "2026-01-01", "100", "40", "R1");

        Cursor bills = dm.getCreditReceiptsByCustomer("2026-01-01", "2026-01-31", "acme-uuid");
        // Both bills are credit bills of 100 for the same customer, but only bill 1 has a receipt
        // in the range, so the report returns one row.
        assertEquals(1, bills.getCount());
        assertTrue(bills.moveToFirst());
        assertEquals("1", bills.getString(bills.getColumnIndex("BILL_NO")));
        bills.close();
    }

    @Test
    public void uploadedSupplierIsMarkedSyncedWithItsServerId() {
        // Saved as the home's supplier dialog saves it, then marked as the sync does with the
        // server's answer to the upload (its id, the same UUID).
        dm.helper.insertSupplier(new Supplier(null, null, null, "ravi-uuid", "Ravi Traders", "", "", "", 0.0, ""));
        // The second Supplier carries the server's id 41 and the same UUID; the row is found again
        // by that UUID below.
        assertTrue(dm.markSupplierSynced(new Supplier(41L, null, null, "ravi-uuid", "Ravi Traders", "", "", "", 0.0, "")));

        Cursor supplier = dm.db.rawQuery("SELECT SERVER_SUPPLIER_ID, SUP_SYNC_STATUS FROM SUPPLIER WHERE UUID=?", new String[]{"ravi-uuid"});
        assertTrue(supplier.moveToFirst());
        // Marking the supplier synced stores the server id and sets SUP_SYNC_STATUS to 1.
        assertEquals(41, supplier.getInt(0));
        assertEquals(1, supplier.getInt(1));
        supplier.close();
    }
}
