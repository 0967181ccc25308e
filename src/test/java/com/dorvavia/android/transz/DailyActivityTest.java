package com.dorvavia.android.transz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.db.DatabaseManager;
import com.dorvavia.android.transz.model.Item;

import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.util.Collections;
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
        DatabaseManager dm = new DatabaseManager(RuntimeEnvironment.getApplication()).open();
        dm.insertCustomer("W", "Corner Shop", "Ann", "555", "", "Main St", "", "0", 0, "", "cust-1", 0);
        String billNo = dm.nextBillNo();
        dm.insertBillDetails(billNo, "Corner Shop", "cash", "", "false", "W");
        dm.saveItemWithStock(new Item(7L, null, null, "Rice", 20, null, "Gold", 40.0, 50.0, null, null,
                "", "", 0, "", null, null, 20, 20, 0, 0, 0, 0));
        String itemId = dm.getItemStockIds("Rice")[0];
        dm.reportStore.insertBillItem(billNo, itemId, "4", "50", "200", "0", "1", "UNIT", "4", "false", "0", "0", "0", null, 0, 1);
        dm.updateBillPaymentDetails("200", "credit", "200", "50", "150", billNo, 50f, 0f, null, "W");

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
        assertEquals("Rice", bill.billItems.get(0).getLine2());
        assertEquals("4", bill.billItems.get(0).getLine1());
    }

    /**
     * A bill made from the home's new-bill dialog (its customer, unit, tax and branded item from
     * the home's add dialogs) and not paid yet opens from the list with nothing paid and its line.
     */
    @Test
    public void aBillNotPaidYetOpensWithNothingPaid() {
        HomeScreen home = HomeScreen.signUp();
        // The bill screen's lookups run at once, as SalesBillTest has them.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        home.tap(R.id.rrCustomer);
        HomeScreen.type(HomeScreen.dialog(), R.id.customer_name_input_field, "Corner Shop");
        HomeScreen.dialog().findViewById(R.id.save_btn).performClick();
        home.tap(R.id.rrUnit);
        HomeScreen.type(HomeScreen.dialog(), R.id.unit_name_input_field, "KG");
        HomeScreen.dialog().findViewById(R.id.btUnitOk).performClick();
        home.tap(R.id.rrTax);
        HomeScreen.type(HomeScreen.dialog(), R.id.tax_input_field, "5");
        HomeScreen.dialog().findViewById(R.id.btTaxOk).performClick();
        home.tap(R.id.rrItem);
        View item = HomeScreen.dialog();
        HomeScreen.type(item, R.id.name, "Rice");
        HomeScreen.type(item, R.id.brand_name, "Gold");
        HomeScreen.type(item, R.id.rate, "50");
        HomeScreen.type(item, R.id.qty, "20");
        select(item, R.id.spUnit, "KG");
        select(item, R.id.spTax, "5");
        item.findViewById(R.id.btOk).performClick();
        home.tap(R.id.button2);
        HomeScreen.pick(HomeScreen.dialog().findViewById(R.id.shop_name), "Corner Shop");
        HomeScreen.dialog().findViewById(R.id.btOk).performClick();
        android.app.Activity entry = Launcher.follow(home.main.activity);
        HomeScreen.pick(entry.findViewById(R.id.item_names), "RICE");
        HomeScreen.type(entry.getWindow().getDecorView(), R.id.qty, "2");
        entry.findViewById(R.id.submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        BillNoActivity bill = (BillNoActivity) Launcher.start(tapFirstBill(todaysBills(home)));
        assertEquals("0", ((TextView) bill.findViewById(R.id.tvPaidAmount)).getText().toString());
        assertEquals("0", ((TextView) bill.findViewById(R.id.tvBalanceAmount)).getText().toString());
        assertEquals("2", bill.billItems.get(0).getLine1());
        assertEquals("RICE", bill.billItems.get(0).getLine2());
        assertEquals("Gold", bill.billItems.get(0).getLine3());
    }

    private static void select(View root, int spinner, String value) {
        Spinner s = root.findViewById(spinner);
        for (int i = 0; i < s.getCount(); i++) {
            if (value.equals(String.valueOf(s.getItemAtPosition(i)))) {
                s.setSelection(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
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
