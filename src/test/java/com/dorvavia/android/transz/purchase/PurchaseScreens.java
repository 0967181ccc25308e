package com.dorvavia.android.transz.purchase;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import app.db.DatabaseManager;

import java.time.Duration;
import java.time.LocalDate;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the purchase tests share: a shop's masters in the database, and driving the screens. */
final class PurchaseScreens {
    private PurchaseScreens() {
    }

    /** A unit, a 5% tax, Rice (stock 10) and Sugar (stock 4), and the supplier Acme Traders. */
    static void seedMasters(DatabaseManager dm) {
        dm.db.execSQL("INSERT INTO UNIT_TABLE(SERVER_UNIT_AUTO_ID, UNIT_NAME, QUANTITY, UNIT_SYNC_STATUS) VALUES (3, 'KG', 1, 1)");
        dm.db.execSQL("INSERT INTO TAX_TABLE(SERVER_TAX_AUTO_ID, TAX_VALUE, TAX_TYPE, TAX_SYNC_STATUS) VALUES (4, '5', 'GST', 1)");
        dm.db.execSQL("INSERT INTO ITEM_TABLE(SERVER_ITEM_AUTO_ID, NAME, RATE, ITEM_PURCHASE_RATE, ITEM_TAX, ITEM_TAX_ID, ITEM_UNIT, ITEM_UNIT_ID, ITEM_SYNC_STATUS) "
                + "VALUES (7, 'Rice', 50, 40, 5, 1, 'KG', 1, 1)");
        dm.db.execSQL("INSERT INTO STOCK_TABLE(ITEM_ID, BARCODE_ENABLED, QUANTITY, REMAINING_STOCK, OPEN_STOCK) VALUES (1, 0, 10, 10, 10)");
        dm.db.execSQL("INSERT INTO ITEM_TABLE(SERVER_ITEM_AUTO_ID, NAME, RATE, ITEM_PURCHASE_RATE, ITEM_TAX, ITEM_TAX_ID, ITEM_UNIT, ITEM_UNIT_ID, ITEM_SYNC_STATUS) "
                + "VALUES (8, 'Sugar', 30, 20, 5, 1, 'KG', 1, 1)");
        dm.db.execSQL("INSERT INTO STOCK_TABLE(ITEM_ID, BARCODE_ENABLED, QUANTITY, REMAINING_STOCK, OPEN_STOCK) VALUES (2, 0, 4, 4, 4)");
        dm.db.execSQL("INSERT INTO SUPPLIER(SERVER_SUPPLIER_ID, SUPPLIER_NAME, UUID, SUPPLIER_ADDRESS, SUPPLIER_CONTACT, VAT, SUPPLIER_REMARKS, SUP_SYNC_STATUS, OldBalance) VALUES (9, 'Acme Traders', 'sup-uuid-1', 'Market Road', '555', 'VAT9', '', 1, 0)");
    }

    /**
     * A settled cash purchase, written as the new-purchase screens write it: bill INV-501 from
     * Acme Traders dated today (local invoice 1) with 5 Rice at 40 plus 5% tax, taken into stock (now 15).
     */
    static void savePurchase(DatabaseManager dm) {
        dm.createPurchaseBill("INV-501", "Acme Traders", LocalDate.now().toString(), "sup-uuid-1", "1");
        dm.insertPurchaseItem("INV-501", "1", "Rice", "null", "5", "40", "55", "5", "1", "200.00", "1",
                "5.0", "NULL", "0", "0", "10.0", null, 0, 1);
        dm.applyPurchaseToStock("1", "210.0", "210.0", "0", "cash");
        dm.updatePurchaseStatus("1", "finish");
    }

    /**
     * Runs the main looper (its clock too, for posted delays) until the condition holds, giving
     * background schedulers and the stand-in backend time to answer.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor(condition, 1000);
    }

    static void waitFor(BooleanSupplier condition, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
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

    /** An item line on a purchase entry screen: the item picked, its prices and quantity, then Add. */
    static void addLine(android.app.Activity entry, String item, String buying, String selling, String qty)
            throws InterruptedException {
        AutoCompleteTextView itemName = entry.findViewById(com.dorvavia.android.transz.R.id.item_name);
        waitFor(() -> itemName.getAdapter() != null && itemName.getAdapter().getCount() > 1);
        pick(itemName, item);
        android.widget.EditText tax = entry.findViewById(com.dorvavia.android.transz.R.id.tax);
        waitFor(() -> tax.length() > 0);
        ((android.widget.EditText) entry.findViewById(com.dorvavia.android.transz.R.id.b_price)).setText(buying);
        ((android.widget.EditText) entry.findViewById(com.dorvavia.android.transz.R.id.s_price)).setText(selling);
        ((android.widget.EditText) entry.findViewById(com.dorvavia.android.transz.R.id.qty)).setText(qty);
        entry.findViewById(com.dorvavia.android.transz.R.id.submit).performClick();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
