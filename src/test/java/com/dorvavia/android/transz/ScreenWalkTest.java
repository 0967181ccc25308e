/*
 * Walks the app by touch on a 360 by 740 dp configuration with native graphics. The path runs from
 * the user-type screen through the licence, the first-admin dialog, cloud sign-in and sign-up to
 * the home screen, then opens four home tiles and two dialogs. At each stop, check renders the
 * root through Touch.show and asserts that Touch.faults finds nothing, using the stop's name as
 * the failure message. Taps go through Touch.tap rather than performClick, so each one is made at
 * the control's place on the screen.
 */
package com.dorvavia.android.transz;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.skydoves.powerspinner.PowerSpinnerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import backend.Backend;

/**
 * The app on a phone of 360 by 740 dp, walked from the launcher by touch: each screen and dialog on
 * the way in shows every control and text it has on the screen, with room, and each tap lands on
 * the control it is meant for.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {
    @After
    public void endProcess() {
        Launcher.endProcess();
    }

    @Test
    public void fromTheStartToTheHomeAndItsScreensByTouch() throws Exception {
        // Called before the launch for its effect only; the returned backend is not kept.
        Backend.shared();
        Activity userType = Launcher.launch(RuntimeEnvironment.getApplication());
        check(userType.getWindow().getDecorView(), "user-type");
        Touch.tap(userType.findViewById(R.id.owner_radio_btn));
        PowerSpinnerView accountType = userType.findViewById(R.id.usertype_spinner);
        Touch.tap(accountType);
        // The tap opens the spinner, and the choice itself is made by index.
        accountType.selectItemByIndex(0);
        Touch.tap(userType.findViewById(R.id.next_btn));

        // The user type leads through one screen to the licence, so two follows are needed.
        Activity licence = Launcher.follow(Launcher.follow(userType));
        check(licence.getWindow().getDecorView(), "licence");
        Touch.tap(licence.findViewById(R.id.btRegister));
        Activity login = Launcher.follow(licence);
        // The first-admin dialog is the latest one shown after the licence is registered.
        View admin = dialog("first-admin");
        type(admin, R.id.etUserName, "meera");
        type(admin, R.id.etPassword, "k9k9");
        type(admin, R.id.etPasswordConfirm, "k9k9");
        Touch.tap(admin.findViewById(R.id.btSignIn));

        MainScreen main = MainScreen.of(login);
        View screen = main.activity.getWindow().getDecorView();
        check(screen, "cloud-sign-in");
        Touch.tap(screen.findViewById(R.id.sign_up_link));
        check(screen, "sign-up");
        type(screen, R.id.name_input_field, "Asha");
        // Adds a ten-digit number in [1000000000, 1999999999] after "9", so with a non-negative
        // nanoTime the phone has 11 digits; a remainder of 123 gives "91000000123". It changes
        // from run to run, so a new number reaches the shared backend each time.
        type(screen, R.id.phone_input_field, "9" + (System.nanoTime() % 1_000_000_000L + 1_000_000_000L));
        type(screen, R.id.password_input_field, "secret");
        type(screen, R.id.confirm_password_input_field, "secret");
        type(screen, R.id.company_input_field, "Asha Stores");
        Touch.tap(screen.findViewById(R.id.sign_up_btn));
        // The sign-up runs asynchronously, so the walk waits for navigation to reach the home
        // fragment.
        Launcher.await(() -> main.destination() == R.id.homeFragment);
        check(screen, "home");

        int[] tiles = {R.id.ll_master, R.id.ll_list, R.id.ll_transaction, R.id.ll_allreports};
        for (int tile : tiles) {
            Touch.tap(screen.findViewById(tile));
            // Each tile starts an activity. It is launched from the recorded intent so its screen
            // can be checked.
            Activity opened = Launcher.start(Shadows.shadowOf(main.activity).getNextStartedActivity());
            check(opened.getWindow().getDecorView(), opened.getClass().getSimpleName());
        }
        Touch.tap(screen.findViewById(R.id.button2));
        dialog("new-bill");
        // Dismissed so that the next getLatestDialog returns the new-item dialog.
        ShadowDialog.getLatestDialog().dismiss();
        Touch.tap(screen.findViewById(R.id.rrItem));
        dialog("new-item");
    }

    private static View dialog(String name) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        check(root, name);
        return root;
    }

    /** Types into a field the way a user does: a tap on it, then the text. */
    private static void type(View root, int id, String text) {
        EditText field = root.findViewById(id);
        Touch.tap(field);
        field.setText(text);
    }

    private static void check(View root, String name) {
        Touch.show(root, name);
        // An empty fault list passes, and the stop's name labels any failure.
        assertEquals(name, Collections.emptyList(), Touch.faults(root));
    }
}
