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

import com.dorvavia.android.transz.sales.SalesScreens;

import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Job 6: the daily screen, opened from the home screen's Daily tile, and the bill it opens. */
@RunWith(RobolectricTestRunner.class)
public class DailyActivityTest {

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        ShadowPausedAsyncTask.reset();
        Launcher.endProcess();
    }

    @Test
    public void pickedDateListsThatDaysBillsByCustomerAndOpensOne() {
        HomeScreen home = HomeScreen.signUp();
        // A credit bill of four Rice at 50 (no tax), 50 paid, from the home's dialogs and new bill.
        SalesScreens.masters(home, "Corner Shop", "0", "Rice", "50");
        String billNo = SalesScreens.creditBill(home, "Corner Shop", "RICE", "4", "50");

        DailyActivity activity = todaysBills(home);

        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        assertEquals(today, activity.dateText.getText().toString());
        assertEquals(1, activity.items.size());
        assertEquals("Corner Shop", activity.items.get(0).getName());
        assertEquals(billNo, activity.items.get(0).getAddress());

        // A tapped row hands its bill number, the date and the shop to the bill screen.
        Intent opened = tapFirstBill(activity);
        assertEquals(BillNoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(billNo, opened.getCharSequenceExtra("BILL_ID").toString());

        BillNoActivity bill = (BillNoActivity) Launcher.start(opened);
        assertEquals("Corner Shop", ((TextView) bill.findViewById(R.id.tvShopName)).getText().toString());
        assertEquals(today, ((TextView) bill.findViewById(R.id.tvDate)).getText().toString());
        assertEquals("50", ((TextView) bill.findViewById(R.id.tvPaidAmount)).getText().toString());
        assertEquals("150", ((TextView) bill.findViewById(R.id.tvBalanceAmount)).getText().toString());
        assertEquals(1, bill.billItems.size());
        assertEquals("RICE", bill.billItems.get(0).getLine2());
        assertEquals("4", bill.billItems.get(0).getLine1());
    }

    /**
     * A bill made from the home's new-bill dialog (its customer, unit, tax and branded item from
     * the home's add dialogs) and not paid yet opens from the list with nothing paid and its line.
     */
    @Test
    public void aBillNotPaidYetOpensWithNothingPaid() {
        HomeScreen home = HomeScreen.signUp();
        SalesScreens.masters(home, "Corner Shop", "5", "Rice", "50");
        SalesScreens.newBill(home, "Corner Shop", "RICE", "2");

        BillNoActivity bill = (BillNoActivity) Launcher.start(tapFirstBill(todaysBills(home)));
        assertEquals("0", ((TextView) bill.findViewById(R.id.tvPaidAmount)).getText().toString());
        assertEquals("0", ((TextView) bill.findViewById(R.id.tvBalanceAmount)).getText().toString());
        assertEquals("2", bill.billItems.get(0).getLine1());
        assertEquals("RICE", bill.billItems.get(0).getLine2());
        assertEquals("Gold", bill.billItems.get(0).getLine3());
    }

    /** The home's Daily tile, with today picked. */
    private static DailyActivity todaysBills(HomeScreen home) {
        DailyActivity activity = (DailyActivity) home.open(R.id.ll_Daily);
        activity.findViewById(R.id.ivDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Taps the list's first bill; gives the intent of the screen it opened. */
    private static Intent tapFirstBill(DailyActivity activity) {
        ListView list = activity.findViewById(R.id.lvList);
        View row = LayoutInflater.from(activity).inflate(R.layout.view_item_date_adapter_e, list, false);
        ((TextView) row.findViewById(R.id.billNo)).setText(activity.items.get(0).getAddress());
        list.performItemClick(row, 0, 0);
        return shadowOf(activity).getNextStartedActivity();
    }
}
