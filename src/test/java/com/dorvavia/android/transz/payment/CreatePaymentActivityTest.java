package com.dorvavia.android.transz.payment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import app.db.DatabaseManager;
import backend.Backend;

import com.dorvavia.android.transz.HomeScreen;
import com.dorvavia.android.transz.Launcher;
import com.dorvavia.android.transz.R;
import com.dorvavia.android.transz.quotes.TransactionTiles;

import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Supplier payment, from the app's start: home -> Transactions -> its payment tile.
 */
@RunWith(RobolectricTestRunner.class)
public class CreatePaymentActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private DatabaseManager dm;
    private HomeScreen home;

    @Before
    public void setUp() {
        home = HomeScreen.signUp();
        dm = new DatabaseManager(app).open();
        dm.db.execSQL("INSERT INTO SUPPLIER(SERVER_SUPPLIER_ID, SUPPLIER_NAME, UUID, SUPPLIER_ADDRESS, SUPPLIER_CONTACT, VAT, SUPPLIER_REMARKS, SUP_SYNC_STATUS, OldBalance) VALUES (9, 'Acme Traders', 'sup-uuid-1', 'Market Road', '555', 'VAT9', '', 1, 0)");
        // Two finished credit purchases, due 100 and 80.
        for (int i = 1; i <= 2; i++) {
            dm.db.execSQL("INSERT INTO PURCHASE_DETAILS_TABLE(PURCHASE_DETAILS_SERVER_ID, PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM, PURCHASE_SUPPLIER_ID, PURCHASE_BILL_NO, PURCHASE_SUPPLIER, PURCHASE_BILL_DATE, PURCHASE__BILL_GENERATED_DATE, PURCHASE_TIME, PURCHASE_DATETIME, PURCHASE_TOTAL, PURCHASE_GRAND_TOTAL, PURCHASE_VAT, PURCHASE_BALANCE_AMOUNT, PURCHASE_TYPE, PURCHASE_PAYMENT_TYPE, PURCHASE_PAID_AMOUNT, PURCHASE_STATUS, PURCHASE_SYNC_STATUS, PURCHASE_DUE_AMOUNT) "
                    + "VALUES (?, ?, 'sup-uuid-1', ?, 'Acme Traders', '2026-12-01', '2026-12-01', '10:00:00 AM', '2026-12-01 10:00:00', ?, ?, 0, 0, 'purchase', 'credit', 0, 'finish', 1, ?)",
                    new Object[]{40 + i, i, "INV-" + i, i == 1 ? 100 : 80, i == 1 ? 100 : 80, i == 1 ? 100 : 80});
        }
    }

    @After
    public void tearDown() {
        Launcher.endProcess();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private float due(int invoice) {
        Cursor c = dm.db.rawQuery("SELECT PURCHASE_DUE_AMOUNT FROM PURCHASE_DETAILS_TABLE WHERE PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM=?", new String[]{String.valueOf(invoice)});
        c.moveToFirst();
        float due = c.getFloat(0);
        c.close();
        return due;
    }

    @Test
    public void paymentIsSpreadOverCreditPurchasesAndSynced() throws Exception {
        Backend backend = Backend.shared();
        // The signed-up account made online, as a sign-in of an online account stores it.
        HomeScreen.online();
        int details = backend.records("paymentdetails").size();

        CreatePaymentActivity screen = (CreatePaymentActivity) TransactionTiles.open(home, R.id.payment_layout);
        // The signed-in user (its server address) is looked up in the background.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            idle();
        }
        AutoCompleteTextView supplier = screen.findViewById(R.id.shopname);
        supplier.setText("Acme Traders");
        ListView list = new ListView(screen);
        list.setAdapter(new ArrayAdapter<>(screen, R.layout.item, Collections.singletonList("Acme Traders")));
        supplier.getOnItemClickListener().onItemClick(list, null, 0, 0);
        EditText dueField = screen.findViewById(R.id.et_due);
        for (int i = 0; i < 100 && dueField.length() == 0; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals("180.0", dueField.getText().toString());

        ((EditText) screen.findViewById(R.id.et_paidamount)).setText("150");
        ListView bills = screen.findViewById(R.id.list_e);
        for (int i = 0; i < 100 && (bills.getAdapter() == null || bills.getAdapter().getCount() < 2
                || !"50.0".equals(((java.util.Map<?, ?>) bills.getAdapter().getItem(1)).get("paid_amount"))); i++) {
            Thread.sleep(10);
            idle();
        }
        screen.findViewById(R.id.submit).performClick();

        // Greedy in bill order: 100 clears the first bill, 50 goes to the second.
        assertEquals(0f, due(1), 0.001f);
        assertEquals(30f, due(2), 0.001f);
        for (int i = 0; i < 300 && backend.records("paymentdetails").size() < details + 2; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(details + 2, backend.records("paymentdetails").size());
        Cursor synced = dm.db.rawQuery("SELECT sync_status FROM payments", null);
        synced.moveToFirst();
        assertEquals(1, synced.getInt(0));
        synced.close();
    }
}
