package com.dorvavia.android.transz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;

/**
 * The app from its start to the home screen: a new cloud account signed up against the stand-in
 * backend (past the subscription check, as a user gets there), then the home tiles, which open each
 * screen with the intent the app gives it.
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
        MainScreen main = MainScreen.open();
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

    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }
}
