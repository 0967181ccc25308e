package com.dorvavia.android.transz.salesreceipt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
import com.dorvavia.android.transz.Printers;
import com.dorvavia.android.transz.R;
import com.dorvavia.android.transz.quotes.TransactionTiles;
import com.dorvavia.android.transz.sales.SalesScreens;

import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Sales receipt, from the app's start: home -> Transactions -> its receipt tile.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateSalesReceiptActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private DatabaseManager dm;
    private HomeScreen home;
    private String firstBill;

    @Before
    public void setUp() {
        home = HomeScreen.signUp();
        dm = new DatabaseManager(app).open();
        // Two credit bills with nothing paid, due 100 and 60 (Rice at 20, no tax), from the
        // home's dialogs and new bill.
        SalesScreens.masters(home, "Ravi Stores", "0", "Rice", "20");
        firstBill = SalesScreens.creditBill(home, "Ravi Stores", "RICE", "5", "0");
        SalesScreens.creditBill(home, "Ravi Stores", "RICE", "3", "0");
    }

    @After
    public void tearDown() {
        com.dorvavia.android.transz.BluetoothPrinterApp.releasePrinter(null);
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        ShadowPausedAsyncTask.reset();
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
        assertEquals(100, due(firstBill), 0.001);
    }

    // Choosing the customer reads a column whose name the first commit blanks
    // (getColumnIndex("")), so the pay-and-spread path cannot run here; see the report.

    private double due(String billNo) {
        Cursor c = dm.db.rawQuery("SELECT DUE_AMOUNT FROM BILL_DETAILS_TABLE WHERE BILL_NO=?", new String[]{billNo});
        c.moveToFirst();
        double due = c.getDouble(0);
        c.close();
        return due;
    }

    /**
     * A receipt saved and printed with the printer connected, in the given printer size (as the
     * settings screen stores it). Choosing the customer from the suggestions stops on the blanked
     * column (above), so the customer's name and the due are typed: 160 due, the paid amount given.
     */
    private String receiptPrinted(String size, String paid) throws Exception {
        Printers.format(size, null);
        java.io.ByteArrayOutputStream printed = Printers.connect(home.main.activity);
        CreateSalesReceiptActivity screen =
                (CreateSalesReceiptActivity) TransactionTiles.open(home, R.id.receipt_layout);
        idle();
        ((AutoCompleteTextView) screen.findViewById(R.id.shopname)).setText("Ravi Stores");
        ((EditText) screen.findViewById(R.id.et_due)).setText("160");
        ((EditText) screen.findViewById(R.id.et_paidamount)).setText(paid);
        screen.findViewById(R.id.savePrint).performClick();
        idle();
        return new String(printed.toByteArray(), java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    @Test
    public void receiptPrintsInTwoInch() throws Exception {
        String receipt = receiptPrinted("TWO_INCH_FORMAT", "50");
        assertTrue(receipt, receipt.contains("RECEIPT\n"));
        assertTrue(receipt, receipt.contains("BillNo" + " ".repeat(40) + "Paid\n"));
        assertTrue(receipt, receipt.contains("Total received Amount :50\nOverall Outstanding Due : 110.0\nFifty Only/-\n"));
    }

    @Test
    public void receiptPrintsInThreeInch() throws Exception {
        String receipt = receiptPrinted("THREE_INCH_FORMAT", "50");
        assertTrue(receipt, receipt.contains("RECEIPT\n"));
        assertTrue(receipt, receipt.contains("BillNo" + " ".repeat(64) + "Paid\n"));
        assertTrue(receipt, receipt.contains("Total received Amount :50\nOverall Outstanding Due : 110.0\nFifty Only/-\n"));
    }

    /**
     * A receipt for a paid amount with paise (numberDecimal field): Save and Print prints it, with the
     * amount in words, instead of throwing NumberFormatException on the decimal point.
     */
    @Test
    public void receiptForADecimalAmountPrints() throws Exception {
        String receipt = receiptPrinted("TWO_INCH_FORMAT", "40.50");
        assertTrue(receipt, receipt.contains("Total received Amount :40.50\nOverall Outstanding Due : 119.5\nForty Point Fifty Only/-\n"));
    }

    /**
     * The customer's name typed but not chosen from the suggestions, so no due is filled in, and an
     * amount: Save and Print asks for a customer from the list instead of throwing
     * NumberFormatException on the empty due, and writes nothing.
     */
    @Test
    public void saveAndPrintForATypedCustomerAsksForOneFromTheList() {
        CreateSalesReceiptActivity screen =
                (CreateSalesReceiptActivity) TransactionTiles.open(home, R.id.receipt_layout);
        idle();
        ((AutoCompleteTextView) screen.findViewById(R.id.shopname)).setText("Ravi Stores");
        ((EditText) screen.findViewById(R.id.et_paidamount)).setText("50");
        screen.findViewById(R.id.savePrint).performClick();
        idle();
        assertEquals("Select customer from list", String.valueOf(((TextInputLayout) screen.findViewById(R.id.first)).getError()));
        assertEquals(100, due(firstBill), 0.001);
    }
}
