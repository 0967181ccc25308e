package com.dorvavia.android.transz.purchase;

import static com.dorvavia.android.transz.purchase.PurchaseScreens.latestDialog;
import static com.dorvavia.android.transz.purchase.PurchaseScreens.pick;
import static com.dorvavia.android.transz.purchase.PurchaseScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import app.db.DatabaseHelper;
import app.db.DatabaseManager;
import app.util.AndroidKeyStoreStandIn;

import com.dorvavia.android.transz.MainActivity;
import com.dorvavia.android.transz.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 1, a new purchase, from the home screen's purchase tile (AddPurchaseItemsActivity, no
 * extras): supplier and bill number, an item line, Finish, then Pay on the print screen.
 */
@RunWith(RobolectricTestRunner.class)
public class NewPurchaseTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private DatabaseManager dm;

    @Before
    public void setUp() {
        AndroidKeyStoreStandIn.install();
        dm = new DatabaseManager(app).open();
        PurchaseScreens.seedMasters(dm);
    }

    @After
    public void tearDown() {
        DatabaseHelper.getInstance(app).close();
    }

    @Test
    public void cashPurchaseIsSavedAndStockGoesUp() throws Exception {
        AddPurchaseItemsActivity entry = Robolectric.buildActivity(AddPurchaseItemsActivity.class,
                new Intent(app, AddPurchaseItemsActivity.class)).setup().get();
        Dialog billDialog = latestDialog();
        pick(billDialog.findViewById(R.id.supplier_name), "Acme Traders");
        ((EditText) billDialog.findViewById(R.id.bill_no)).setText("INV-501");
        billDialog.findViewById(R.id.btOk).performClick();

        AutoCompleteTextView itemName = entry.findViewById(R.id.item_name);
        waitFor(() -> itemName.getAdapter() != null && itemName.getAdapter().getCount() > 0);
        pick(itemName, "Rice");
        EditText tax = entry.findViewById(R.id.tax);
        waitFor(() -> tax.length() > 0);
        ((EditText) entry.findViewById(R.id.b_price)).setText("40");
        ((EditText) entry.findViewById(R.id.s_price)).setText("55");
        ((EditText) entry.findViewById(R.id.qty)).setText("5");
        entry.findViewById(R.id.submit).performClick();
        // 5 x 40 = 200, with 5% tax 10.
        assertEquals("210.0", ((TextView) entry.findViewById(R.id.net_amount)).getText().toString());
        entry.findViewById(R.id.finish).performClick();

        Intent toPrint = shadowOf(entry).getNextStartedActivity();
        PurchaseBillPrintActivity print = Robolectric.buildActivity(PurchaseBillPrintActivity.class, toPrint)
                .setup().get();
        print.findViewById(R.id.pay).performClick();
        Dialog payDialog = latestDialog();
        payDialog.findViewById(R.id.rbFull).performClick();
        payDialog.findViewById(R.id.btSave).performClick();
        latestDialog().findViewById(R.id.bt_Save).performClick();

        assertEquals(MainActivity.class.getName(),
                shadowOf(print).getNextStartedActivity().getComponent().getClassName());
        Cursor bill = dm.db.rawQuery("SELECT * FROM PURCHASE_DETAILS_TABLE WHERE PURCHASE_BILL_NO=?",
                new String[]{"INV-501"});
        assertTrue(bill.moveToFirst());
        assertEquals("sup-uuid-1", bill.getString(bill.getColumnIndex("PURCHASE_SUPPLIER_ID")));
        assertEquals("cash", bill.getString(bill.getColumnIndex("PURCHASE_PAYMENT_TYPE")));
        assertEquals("finish", bill.getString(bill.getColumnIndex("PURCHASE_STATUS")));
        assertEquals(210.0, bill.getDouble(bill.getColumnIndex("PURCHASE_TOTAL")), 0.001);
        bill.close();
        Cursor stock = dm.db.rawQuery("SELECT QUANTITY, REMAINING_STOCK FROM STOCK_TABLE WHERE ITEM_ID=1", null);
        assertTrue(stock.moveToFirst());
        assertEquals(15, stock.getInt(0));
        assertEquals(15, stock.getInt(1));
        stock.close();
    }
}
