package com.dorvavia.android.transz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import app.db.DatabaseManager;
import backend.Backend;
import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.functions.Function;

import com.dorvavia.android.transz.service.Services;

/**
 * The app from its start to the home screen: from the launcher through the owner's offline login
 * (MainScreen.open), then a new cloud account signed up against the stand-in backend on MainActivity's
 * login screen (past the subscription check, as a user gets there), then the home tiles, which open
 * each screen with the intent the app gives it.
 */
public final class HomeScreen {
    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 100000));

    public final MainScreen main;

    /** The home screen signed up to last (online() taps its sync now). */
    private static HomeScreen shown;

    private HomeScreen(MainScreen main) {
        this.main = main;
        shown = this;
    }

    /** Signs up a new account (a fresh phone number each time) and lands on the home screen. */
    public static HomeScreen signUp() {
        try {
            Backend.shared();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return signUpOn(MainScreen.open());
    }

    /** Signs up a new account on MainActivity's login screen and lands on the home screen. */
    public static HomeScreen signUpOn(MainScreen main) {
        main.shown().requireView().findViewById(R.id.sign_up_link).performClick();
        Launcher.idle();
        View register = main.shown().requireView();
        type(register, R.id.name_input_field, "Asha");
        type(register, R.id.phone_input_field, String.valueOf(9100000000L + PHONES.incrementAndGet()));
        type(register, R.id.password_input_field, "secret");
        type(register, R.id.confirm_password_input_field, "secret");
        type(register, R.id.company_input_field, "Asha Stores");
        register.findViewById(R.id.sign_up_btn).performClick();
        Launcher.await(() -> main.destination() == R.id.homeFragment);
        return new HomeScreen(main);
    }

    public HomeFragment fragment() {
        return (HomeFragment) main.shown();
    }

    public View view() {
        return fragment().requireView();
    }

    /** Taps a tile and gives the intent it started (null when it started none). */
    public Intent tap(int id) {
        view().findViewById(id).performClick();
        Launcher.idle();
        return Shadows.shadowOf(main.activity).getNextStartedActivity();
    }

    /** Taps a tile and starts the screen it opens. */
    public Activity open(int id) {
        return Launcher.start(tap(id));
    }

    /** The dialog a tile showed last. */
    public static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.getWindow().getDecorView();
    }

    /** The device's network offers internet (the connectivity probe then asks the stand-in). */
    public static void internet() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        Shadows.shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /**
     * The signed-up account's company server set to the stand-in backend, as the server's admin
     * side sets it (a cloud sign-up has none, so the screens that post to it can't); the home's
     * sync now brings it in. The account stays offline.
     */
    public static void serverIsBackend() {
        account(false);
    }

    /**
     * The signed-up account made online as its server's admin side does it (online, its server
     * the stand-in backend), on a device with internet; the home's sync now fetches the user,
     * takes the account online and runs its first full sync.
     */
    public static void online() {
        account(true);
    }

    private static void account(boolean online) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", new DatabaseManager(RuntimeEnvironment.getApplication()).open().session.getFirstUser().getId());
        try {
            user.put("url", Backend.shared().url());
            if (online) {
                user.put("is_online", 1L);
            }
            Backend.shared().add("users", user);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        internet();
        // The sync posts its answers to the main thread, as on a device, also where a test has
        // the main-thread scheduler run work in place.
        Function<Scheduler, Scheduler> mainThread = RxAndroidPlugins.getOnMainThreadSchedulerHandler();
        RxAndroidPlugins.setMainThreadSchedulerHandler(null);
        shown.view().findViewById(R.id.ll_sync_data).performClick();
        Services.awaitFirstSync();
        RxAndroidPlugins.setMainThreadSchedulerHandler(mainThread);
    }

    /** Types a name into a suggestion field and picks it from the suggestions. */
    public static void pick(android.widget.AutoCompleteTextView field, String name) {
        field.setText(name);
        android.widget.ListView list = new android.widget.ListView(field.getContext());
        list.setAdapter(new android.widget.ArrayAdapter<>(field.getContext(), R.layout.item,
                java.util.Collections.singletonList(name)));
        field.getOnItemClickListener().onItemClick(list, null, 0, 0);
        Launcher.idle();
    }

    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** The home's customer dialog: a customer's name and contact, then Save. */
    /** The home's unit dialog: a unit of that name. */
    public void unit(String name) {
        tap(R.id.rrUnit);
        type(dialog(), R.id.unit_name_input_field, name);
        dialog().findViewById(R.id.btUnitOk).performClick();
        Launcher.idle();
    }

    /** The home's tax dialog: a tax of that value. */
    public void tax(String value) {
        tap(R.id.rrTax);
        type(dialog(), R.id.tax_input_field, value);
        dialog().findViewById(R.id.btTaxOk).performClick();
        Launcher.idle();
    }

    /** The home's item dialog: an item with its sales and purchase rates, opening stock, unit and tax. */
    public void item(String name, String rate, String purchaseRate, String stock, String unit, String tax) {
        tap(R.id.rrItem);
        type(dialog(), R.id.name, name);
        type(dialog(), R.id.rate, rate);
        type(dialog(), R.id.purchase_rate, purchaseRate);
        type(dialog(), R.id.qty, stock);
        select(R.id.spUnit, unit);
        select(R.id.spTax, tax);
        dialog().findViewById(R.id.btOk).performClick();
        Launcher.idle();
    }

    /** Picks the value in a spinner of the dialog shown. */
    public static void select(int spinnerId, String value) {
        android.widget.Spinner spinner = dialog().findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (value.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
                spinner.setSelection(i);
            }
        }
        Launcher.idle();
    }

    public void customer(String name, String contact) {
        tap(R.id.rrCustomer);
        type(dialog(), R.id.customer_name_input_field, name);
        type(dialog(), R.id.contact_input_field, contact);
        dialog().findViewById(R.id.save_btn).performClick();
        Launcher.idle();
    }
}
