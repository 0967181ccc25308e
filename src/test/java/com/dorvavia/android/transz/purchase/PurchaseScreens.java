package com.dorvavia.android.transz.purchase;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import app.db.DatabaseManager;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the purchase tests share: a shop's masters in the database, and driving the screens. */
final class PurchaseScreens {
    private PurchaseScreens() {
    }

    /** A unit, a 5% tax, the item Rice (stock 10, synced) and the supplier Acme Traders. */
    static void seedMasters(DatabaseManager dm) {
        dm.db.execSQL("INSERT INTO UNIT_TABLE(SERVER_UNIT_AUTO_ID, UNIT_NAME, QUANTITY, UNIT_SYNC_STATUS) VALUES (3, 'KG', 1, 1)");
        dm.db.execSQL("INSERT INTO TAX_TABLE(SERVER_TAX_AUTO_ID, TAX_VALUE, TAX_TYPE, TAX_SYNC_STATUS) VALUES (4, '5', 'GST', 1)");
        dm.db.execSQL("INSERT INTO ITEM_TABLE(SERVER_ITEM_AUTO_ID, NAME, RATE, ITEM_PURCHASE_RATE, ITEM_TAX, ITEM_TAX_ID, ITEM_UNIT, ITEM_UNIT_ID, ITEM_SYNC_STATUS) "
                + "VALUES (7, 'Rice', 50, 40, 5, 1, 'KG', 1, 1)");
        dm.db.execSQL("INSERT INTO STOCK_TABLE(ITEM_ID, BARCODE_ENABLED, QUANTITY, REMAINING_STOCK, OPEN_STOCK) VALUES (1, 0, 10, 10, 10)");
        dm.db.execSQL("INSERT INTO SUPPLIER(SERVER_SUPPLIER_ID, SUPPLIER_NAME, UUID, SUPPLIER_ADDRESS, SUPPLIER_CONTACT, VAT, SUPPLIER_REMARKS, SUP_SYNC_STATUS, OldBalance) VALUES (9, 'Acme Traders', 'sup-uuid-1', 'Market Road', '555', 'VAT9', '', 1, 0)");
    }

    /** Runs the main looper until the condition holds, giving background schedulers time. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a suggestion as a tap in the drop-down does: the field's item-click listener. */
    static void pick(AutoCompleteTextView field, String text) {
        field.setText(text);
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        list.setAdapter(field.getAdapter());
        int position = 0;
        while (!text.equals(field.getAdapter().getItem(position).toString())) {
            position++;
        }
        AdapterView.OnItemClickListener listener = field.getOnItemClickListener();
        listener.onItemClick(list, null, position, position);
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
