package com.dorvavia.android.transz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.db.DatabaseManager;
import com.dorvavia.android.transz.model.Item;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Job 6: the daily screen, opened from the home screen's Daily tile, and the bill it opens. */
@RunWith(RobolectricTestRunner.class)
public class DailyActivityTest {

    @After
    public void tearDown() {
        Launcher.endProcess();
    }

    @Test
    public void pickedDateListsThatDaysBillsByCustomerAndOpensOne() {
        HomeScreen home = HomeScreen.signUp();
        DatabaseManager dm = new DatabaseManager(RuntimeEnvironment.getApplication()).open();
        dm.insertCustomer("W", "Corner Shop", "Ann", "555", "", "Main St", "", "0", 0, "", "cust-1", 0);
        String billNo = dm.nextBillNo();
        dm.insertBillDetails(billNo, "Corner Shop", "cash", "", "false", "W");
        dm.saveItemWithStock(new Item(7L, null, null, "Rice", 20, null, "Gold", 40.0, 50.0, null, null,
                "", "", 0, "", null, null, 20, 20, 0, 0, 0, 0));
        String itemId = dm.getItemStockIds("Rice")[0];
        dm.reportStore.insertBillItem(billNo, itemId, "4", "50", "200", "0", "1", "UNIT", "4", "false", "0", "0", "0", null, 0, 1);
        dm.updateBillPaymentDetails("200", "credit", "200", "50", "150", billNo, 50f, 0f, null, "W");

        DailyActivity activity = (DailyActivity) home.open(R.id.ll_Daily);
        activity.findViewById(R.id.ivDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        assertEquals(today, activity.dateText.getText().toString());
        assertEquals(1, activity.items.size());
        assertEquals("Corner Shop", activity.items.get(0).getName());
        assertEquals(billNo, activity.items.get(0).getAddress());

        // A tapped row hands its bill number, the date and the shop to the bill screen.
        ListView list = activity.findViewById(R.id.lvList);
        View row = LayoutInflater.from(activity).inflate(R.layout.view_item_date_adapter_e, list, false);
        ((TextView) row.findViewById(R.id.billNo)).setText(activity.items.get(0).getAddress());
        list.performItemClick(row, 0, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(BillNoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(billNo, opened.getCharSequenceExtra("BILL_ID").toString());

        BillNoActivity bill = (BillNoActivity) Launcher.start(opened);
        assertEquals("Corner Shop", ((TextView) bill.findViewById(R.id.tvShopName)).getText().toString());
        assertEquals(today, ((TextView) bill.findViewById(R.id.tvDate)).getText().toString());
        assertEquals("50", ((TextView) bill.findViewById(R.id.tvPaidAmount)).getText().toString());
        assertEquals("150", ((TextView) bill.findViewById(R.id.tvBalanceAmount)).getText().toString());
        assertEquals(1, bill.billItems.size());
        assertEquals("Rice", bill.billItems.get(0).getLine2());
        assertEquals("4", bill.billItems.get(0).getLine1());
    }
}
