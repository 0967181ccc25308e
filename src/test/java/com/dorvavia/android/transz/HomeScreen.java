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

import java.util.concurrent.atomic.AtomicInteger;

import app.db.DatabaseManager;
import app.util.EncryptedPreferencesKt;
import backend.Backend;

/**
 * The app from its start to the home screen: from the launcher through the owner's offline login
 * (MainScreen.open), then a new cloud account signed up against the stand-in backend on MainActivity's
 * login screen (past the subscription check, as a user gets there), then the home tiles, which open
 * each screen with the intent the app gives it.
 */
public final class HomeScreen {
    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 100000));

    public final MainScreen main;

    private HomeScreen(MainScreen main) {
        this.main = main;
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
     * The signed-up account's company server set to the stand-in backend, the URL a sign-in of
     * such an account stores (a cloud sign-up stores none, so the screens that post to it can't).
     */
    public static void serverIsBackend() {
        account("url=?");
    }

    /**
     * The signed-up account as an online one, as an online sign-in stores it (its server the
     * stand-in backend, the account type online), on a device with internet.
     */
    public static void online() {
        account("url=?, is_online=1");
        EncryptedPreferencesKt.createEncryptedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("USER_ACCOUNT_TYPE", "online").commit();
        internet();
    }

    private static void account(String columns) {
        try {
            new DatabaseManager(RuntimeEnvironment.getApplication()).open().db
                    .execSQL("UPDATE user_accounts SET " + columns, new Object[]{Backend.shared().url()});
            // ApiClient keeps the first server URL it is given for the life of the process (the
            // home already asked for the account's empty one); a new process starts from none.
            java.lang.reflect.Field server = api.ApiClient.class.getDeclaredField("subRetrofit");
            server.setAccessible(true);
            server.set(null, null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }
}
