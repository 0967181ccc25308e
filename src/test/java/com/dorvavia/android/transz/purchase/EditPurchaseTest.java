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
import android.widget.ListView;
import android.widget.TextView;

import app.db.DatabaseHelper;
import app.db.DatabaseManager;
import app.util.AndroidKeyStoreStandIn;

import com.dorvavia.android.transz.PurchaseItemsReportActivity;
import com.dorvavia.android.transz.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 2: a saved purchase opened on its bill screen (PurchaseItemsReportActivity, as the purchase
 * lists open it: the bill in DatabaseManager.lastReference), Edit, a line added, and the bill
 * settled again on credit.
 */
@RunWith(RobolectricTestRunner.class)
public class EditPurchaseTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private DatabaseManager dm;

    @Before
    public void setUp() {
        AndroidKeyStoreStandIn.install();
        dm = new DatabaseManager(app).open();
        PurchaseScreens.seedMasters(dm);
        PurchaseScreens.savePurchase(dm);
    }

    @After
    public void tearDown() {
        DatabaseHelper.getInstance(app).close();
    }

    @Test
    public void addedLineIsSettledOnCredit() throws Exception {
        DatabaseManager.lastReference = "1";
        Intent toBill = new Intent(app, PurchaseItemsReportActivity.class)
                .putExtra("TOTAL", "210.0").putExtra("supplier_name", "Acme Traders")
                .putExtra("purchase_detailbill_id", "1");
        PurchaseItemsReportActivity bill = Robolectric.buildActivity(PurchaseItemsReportActivity.class, toBill)
                .setup().get();
        assertEquals("INV-501", ((TextView) bill.findViewById(R.id.bill_no)).getText().toString());
        assertEquals(1, ((ListView) bill.findViewById(R.id.list_e)).getAdapter().getCount());
        bill.findViewById(R.id.edit_btn).performClick();

        EditPurchaseBillActivity edit = Robolectric.buildActivity(EditPurchaseBillActivity.class,
                shadowOf(bill).getNextStartedActivity()).setup().get();
        assertEquals("210.0", ((TextView) edit.findViewById(R.id.net_amount)).getText().toString());
        AutoCompleteTextView itemName = edit.findViewById(R.id.item_name);
        waitFor(() -> itemName.getAdapter() != null && itemName.getAdapter().getCount() > 1);
        pick(itemName, "Sugar");
        EditText tax = edit.findViewById(R.id.tax);
        waitFor(() -> tax.length() > 0);
        ((EditText) edit.findViewById(R.id.b_price)).setText("20");
        ((EditText) edit.findViewById(R.id.s_price)).setText("30");
        ((EditText) edit.findViewById(R.id.qty)).setText("3");
        edit.findViewById(R.id.submit).performClick();
        // 210 before, and 3 x 20 = 60 with 3 tax.
        assertEquals("273.0", ((TextView) edit.findViewById(R.id.net_amount)).getText().toString());
        edit.findViewById(R.id.finish).performClick();

        PurchaseBillPrintActivity print = Robolectric.buildActivity(PurchaseBillPrintActivity.class,
                shadowOf(edit).getNextStartedActivity()).setup().get();
        print.findViewById(R.id.pay).performClick();
        Dialog payDialog = latestDialog();
        ((EditText) payDialog.findViewById(R.id.etPaidAmount)).setText("100");
        payDialog.findViewById(R.id.btSave).performClick();
        latestDialog().findViewById(R.id.bt_Save).performClick();

        Cursor saved = dm.db.rawQuery("SELECT PURCHASE_PAYMENT_TYPE, PURCHASE_TOTAL, PURCHASE_PAID_AMOUNT, PURCHASE_BALANCE_AMOUNT "
                + "FROM PURCHASE_DETAILS_TABLE WHERE PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM='1'", null);
        assertTrue(saved.moveToFirst());
        assertEquals("credit", saved.getString(0));
        assertEquals(273.0, saved.getDouble(1), 0.001);
        assertEquals(100.0, saved.getDouble(2), 0.001);
        assertEquals(173.0, saved.getDouble(3), 0.001);
        saved.close();
        // The bill's earlier line is taken off stock and booked again: Rice stays at 15.
        Cursor stock = dm.db.rawQuery("SELECT QUANTITY FROM STOCK_TABLE WHERE ITEM_ID=1", null);
        assertTrue(stock.moveToFirst());
        assertEquals(15, stock.getInt(0));
        stock.close();
    }
}
