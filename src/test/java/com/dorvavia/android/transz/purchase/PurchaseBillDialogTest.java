/*
 * Tests the supplier-and-bill dialog that AddPurchaseItemsActivity shows when it starts. setUp
 * seeds the masters and the settled purchase INV-501 from Acme Traders. It then builds the
 * activity straight through Robolectric, with no sign-up, and keeps the dialog shown on start. One
 * test adds a supplier from that dialog, and the other enters a bill number the supplier already
 * has. tearDown closes the shared DatabaseHelper instead of ending a process.
 */
package com.dorvavia.android.transz.purchase;

import static com.dorvavia.android.transz.purchase.PurchaseScreens.latestDialog;
import static com.dorvavia.android.transz.purchase.PurchaseScreens.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.db.DatabaseHelper;
import app.db.DatabaseManager;
import app.util.AndroidKeyStoreStandIn;

import com.dorvavia.android.transz.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The supplier-and-bill dialog the new-purchase screen opens with: adding a supplier, a repeated bill. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseBillDialogTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private DatabaseManager dm;
    private Dialog billDialog;

    @Before
    public void setUp() {
        AndroidKeyStoreStandIn.install();
        dm = new DatabaseManager(app).open();
        PurchaseScreens.seedMasters(dm);
        PurchaseScreens.savePurchase(dm);
        // setup() takes the activity through create, start and resume, and the bill dialog shown
        // in that time becomes the latest dialog.
        Robolectric.buildActivity(AddPurchaseItemsActivity.class, new Intent(app, AddPurchaseItemsActivity.class)).setup();
        billDialog = latestDialog();
    }

    @After
    public void tearDown() {
        DatabaseHelper.getInstance(app).close();
    }

    @Test
    public void supplierAddedThereIsSavedAndOfferedForTheBill() {
        billDialog.findViewById(R.id.add_supplier).performClick();
        AlertDialog supplierDialog = (AlertDialog) latestDialog();
        // Runs the work posted on the main looper before the supplier dialog's fields are filled.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) supplierDialog.findViewById(R.id.supplier_name)).setText("Bala Agencies");
        ((EditText) supplierDialog.findViewById(R.id.old_balance_input_field)).setText("0");
        supplierDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // A row found by name shows that the positive button saved the supplier.
        Cursor saved = dm.findSupplierByName("Bala Agencies");
        assertTrue(saved.moveToFirst());
        saved.close();
        // After the save, a new dialog is on top, not the supplier dialog.
        Dialog reopened = latestDialog();
        assertNotSame(supplierDialog, reopened);
        // pick walks the adapter until an item's text matches, so it finds no match and fails
        // unless Bala Agencies is offered.
        pick(reopened.findViewById(R.id.supplier_name), "Bala Agencies");
    }

    @Test
    public void billNumberTheSupplierAlreadyHasIsRefused() {
        AutoCompleteTextView supplier = billDialog.findViewById(R.id.supplier_name);
        pick(supplier, "Acme Traders");
        EditText billNo = billDialog.findViewById(R.id.bill_no);
        // INV-501 was already saved for Acme Traders by savePurchase in setUp.
        billNo.setText("INV-501");
        billDialog.findViewById(R.id.btOk).performClick();

        assertEquals("Bill number is already present.", billNo.getError().toString());
        // Because the bill number is refused, the dialog stays open rather than leading to the
        // entry screen.
        assertTrue(billDialog.isShowing());
    }
}
