package com.dorvavia.android.transz.purchase;

import static com.dorvavia.android.transz.purchase.PurchaseScreens.latestDialog;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.db.DatabaseHelper;
import app.db.DatabaseManager;
import app.util.AndroidKeyStoreStandIn;
import app.util.EncryptedPreferencesKt;

import com.dorvavia.android.transz.BillPurchaseSearch;
import com.dorvavia.android.transz.PurchaseItemsReportActivity;
import com.dorvavia.android.transz.R;

import java.time.LocalDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 4, search: purchases found by bill date on BillPurchaseSearch (nothing in the app opens it;
 * it is started by its intent), and a found bill opened on the bill screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchPurchaseTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AndroidKeyStoreStandIn.install();
        DatabaseManager dm = new DatabaseManager(app).open();
        PurchaseScreens.seedMasters(dm);
        PurchaseScreens.savePurchase(dm);
        EncryptedPreferencesKt.createEncryptedPreferences(app).edit().putString("LANGUAGE", "ENGLISH").apply();
    }

    @After
    public void tearDown() {
        DatabaseHelper.getInstance(app).close();
    }

    @Test
    public void billOfTheChosenDateIsListedAndOpens() {
        BillPurchaseSearch search = Robolectric.buildActivity(BillPurchaseSearch.class,
                new Intent(app, BillPurchaseSearch.class)).setup().get();
        search.findViewById(R.id.etBillDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) latestDialog();
        LocalDate today = LocalDate.now();
        picker.updateDate(today.getYear(), today.getMonthValue() - 1, today.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ListView bills = search.findViewById(R.id.lvBillDetails);
        assertEquals(1, bills.getAdapter().getCount());
        View row = bills.getAdapter().getView(0, null, bills);
        assertEquals("Acme Traders", ((TextView) row.findViewById(R.id.shopName)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.billNo)).getText().toString());
        assertEquals("210", ((TextView) row.findViewById(R.id.grandTotal)).getText().toString());

        bills.performItemClick(row, 0, 0);
        assertEquals(PurchaseItemsReportActivity.class.getName(),
                shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", DatabaseManager.lastReference);
    }
}
