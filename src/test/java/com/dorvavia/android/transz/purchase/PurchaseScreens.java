package com.dorvavia.android.transz.purchase;

import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import app.db.DatabaseManager;

import com.dorvavia.android.transz.HomeScreen;
import com.dorvavia.android.transz.Launcher;
import com.dorvavia.android.transz.R;
import com.dorvavia.android.transz.quotes.TransactionTiles;

import java.time.Duration;
import java.time.LocalDate;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the purchase tests share: a shop's masters in the database, and driving the screens. */
public final class PurchaseScreens {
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

    /**
     * Through the home's add dialogs: unit NOS, tax 5, PENCIL (stock 50) and ERASER (stock 20),
     * and the supplier Orbit Supplies.
     */
    public static void masters(HomeScreen home) {
        home.unit("NOS");
        home.tax("5");
        home.item("PENCIL", "15", "", "50", "NOS", "5");
        home.item("ERASER", "15", "", "20", "NOS", "5");
        home.tap(R.id.rrSupplier);
        HomeScreen.type(HomeScreen.dialog(), R.id.supplier_name, "Orbit Supplies");
        click(R.id.btn_save);
    }

    /**
     * A purchase on the home's purchase tile from Orbit Supplies, the lines (item, quantity) at 10
     * each, then Pay: in full (cash), or on credit with nothing paid.
     */
    public static void purchase(HomeScreen home, String billNo, boolean cash, String... itemsAndQuantities)
            throws InterruptedException {
        purchaseFrom(home, "Orbit Supplies", billNo, "10", cash ? null : "", itemsAndQuantities);
    }

    /**
     * The same from the named supplier, the lines at the buying rate; then Pay in full (cash) when
     * paid is null, else on credit with what was paid typed ("" for nothing).
     */
    public static void purchaseFrom(HomeScreen home, String supplier, String billNo, String buying, String paid,
                                    String... itemsAndQuantities) throws InterruptedException {
        android.app.Activity entry = home.open(R.id.rrPurchase);
        Dialog billDialog = latestDialog();
        pick(billDialog.findViewById(R.id.supplier_name), supplier);
        ((EditText) billDialog.findViewById(R.id.bill_no)).setText(billNo);
        // The invoice date picked (today on the device; left empty it is today in Asia/Kolkata).
        billDialog.findViewById(R.id.bill_date).performClick();
        ((DatePickerDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.idle();
        billDialog.findViewById(R.id.btOk).performClick();
        for (int i = 0; i < itemsAndQuantities.length; i += 2) {
            addLine(entry, itemsAndQuantities[i], buying, "15", itemsAndQuantities[i + 1]);
        }
        entry.findViewById(R.id.finish).performClick();
        android.app.Activity print = Launcher.follow(entry);
        // The signed-in user's server is looked up in the background.
        waitFor(() -> false, 20);
        print.findViewById(R.id.pay).performClick();
        Dialog payDialog = latestDialog();
        payDialog.findViewById(paid == null ? R.id.rbFull : R.id.rbPartial).performClick();
        if (paid != null && !paid.isEmpty()) {
            ((EditText) payDialog.findViewById(R.id.etPaidAmount)).setText(paid);
        }
        payDialog.findViewById(R.id.btSave).performClick();
        latestDialog().findViewById(R.id.bt_Save).performClick();
        Launcher.idle();
    }

    /** A payment to Orbit Supplies from Transactions, its payment tile: the amount, then Submit. */
    public static void payment(HomeScreen home, String amount) throws InterruptedException {
        android.app.Activity screen = TransactionTiles.open(home, R.id.payment_layout);
        // The signed-in user (its server address) is looked up in the background.
        waitFor(() -> false, 20);
        pick(screen.findViewById(R.id.shopname), "Orbit Supplies");
        EditText due = screen.findViewById(R.id.et_due);
        waitFor(() -> due.length() > 0);
        ((EditText) screen.findViewById(R.id.et_paidamount)).setText(amount);
        ListView bills = screen.findViewById(R.id.list_e);
        // The amount spread over the bills in the background: the list redrawn with the first bill's share.
        waitFor(() -> bills.getAdapter() != null && bills.getAdapter().getCount() > 0
                && !"0".equals(((java.util.Map<?, ?>) bills.getAdapter().getItem(0)).get("paid_amount")));
        screen.findViewById(R.id.submit).performClick();
        Launcher.idle();
    }

    private static void click(int id) {
        HomeScreen.dialog().findViewById(id).performClick();
        Launcher.idle();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
