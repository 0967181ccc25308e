package com.dorvavia.android.transz.sales;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.Spinner;

import app.sync.AppConstants;

import com.dorvavia.android.transz.HomeScreen;
import com.dorvavia.android.transz.Launcher;
import com.dorvavia.android.transz.R;
import com.skydoves.powerspinner.PowerSpinnerView;

import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Sales as a user makes them from the home: a customer and an item on the home's add dialogs, and
 * bills from its new-bill tile. The bill screens' lookups run at once, as SalesBillTest has them
 * (the caller's tearDown resets RxJavaPlugins, RxAndroidPlugins and ShadowPausedAsyncTask).
 */
public final class SalesScreens {
    private SalesScreens() {
    }

    /**
     * Through the home's add dialogs: the customer, unit KG, the tax, and the item (brand Gold,
     * 20 in stock) at the rate in KG with that tax.
     */
    public static void masters(HomeScreen home, String customer, String tax, String item, String rate) {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        home.customer(customer, "");
        home.unit("KG");
        home.tax(tax);
        home.tap(R.id.rrItem);
        HomeScreen.type(HomeScreen.dialog(), R.id.name, item);
        HomeScreen.type(HomeScreen.dialog(), R.id.brand_name, "Gold");
        HomeScreen.type(HomeScreen.dialog(), R.id.rate, rate);
        HomeScreen.type(HomeScreen.dialog(), R.id.qty, "20");
        HomeScreen.select(R.id.spUnit, "KG");
        HomeScreen.select(R.id.spTax, tax);
        click(R.id.btOk);
    }

    /** The home's new bill for the customer with one line of the item; gives its item entry screen. */
    public static Activity newBill(HomeScreen home, String customer, String item, String qty) {
        home.tap(R.id.button2);
        HomeScreen.pick(HomeScreen.dialog().findViewById(R.id.shop_name), customer);
        click(R.id.btOk);
        Activity entry = Launcher.follow(home.main.activity);
        HomeScreen.pick(entry.findViewById(R.id.item_names), item);
        HomeScreen.type(entry.getWindow().getDecorView(), R.id.qty, qty);
        entry.findViewById(R.id.submit).performClick();
        Launcher.idle();
        return entry;
    }

    /**
     * A new bill (see newBill), Finish, then Pay on credit with the amount paid in cash, Next and
     * Save; gives the bill's number.
     */
    public static String creditBill(HomeScreen home, String customer, String item, String qty, String paid) {
        Activity entry = newBill(home, customer, item, qty);
        String billNo = AppConstants.currentBillNo;
        entry.findViewById(R.id.finish).performClick();
        Launcher.idle();
        Launcher.follow(entry).findViewById(R.id.pay).performClick();
        Launcher.idle();
        Dialog pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.rbPartial).performClick();
        ((PowerSpinnerView) pay.findViewById(R.id.payment_mode_spinner)).selectItemByIndex(0);
        Launcher.idle();
        ((EditText) pay.findViewById(R.id.etPaidAmount)).setText(paid);
        pay.findViewById(R.id.btSave).performClick();
        Launcher.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_Save).performClick();
        Launcher.idle();
        return billNo;
    }

    private static void click(int id) {
        HomeScreen.dialog().findViewById(id).performClick();
        Launcher.idle();
    }
}
