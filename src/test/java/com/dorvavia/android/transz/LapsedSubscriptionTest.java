/*
 * Checks where a user whose access period has ended lands after a cloud sign-in. A demo user (the
 * isDemo argument 1) should reach demoFragment, and a paid user (0) should reach
 * subscriptionFragment. A fresh launch afterwards must land there again from the stored user. Each
 * test registers the user on the shared backend and signs in on the login fragment, then polls the
 * main looper, since the answer arrives on another thread.
 */
package com.dorvavia.android.transz;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import api.ApiClient;
import backend.Backend;

import com.dorvavia.android.transz.userauth.User;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 5: a user whose subscription has lapsed lands on the demo or the subscription screen. */
@RunWith(RobolectricTestRunner.class)
public class LapsedSubscriptionTest {
    @After
    public void endProcess() {
        Launcher.endProcess();
    }


    @Before
    public void startBackend() throws Exception {
        Backend.shared();
    }

    /** A user the backend holds with an access period that ended in January 2020. */
    private static void lapsedUser(String phone, int isDemo) {
        // blockingGet holds the test until the backend has the user, so the sign-in that follows
        // can find it.
        ApiClient.createAuthApi().register(new User(null, null, null, "Ravi", phone, "secret", "Ravi Traders",
                null, "admin", "", 1, 1, 1, isDemo, 30, "2020-01-01", "2020-01-31", null, null, "", 0))
                .blockingGet();
    }

    private static MainScreen signIn(String phone) {
        MainScreen main = MainScreen.open();
        // Until a cloud sign-in, MainActivity's primary nav fragment is its login screen, so the
        // fields are looked up in that fragment's view.
        android.view.View login = main.shown().requireView();
        ((EditText) login.findViewById(R.id.phone_input_field)).setText(phone);
        ((EditText) login.findViewById(R.id.password_input_field)).setText("secret");
        login.findViewById(R.id.sign_in_btn).performClick();
        return main;
    }

    @Test
    public void lapsedDemoUserLandsOnTheDemoScreenAndStaysThere() {
        lapsedUser("9100000011", 1);
        MainScreen main = signIn("9100000011");
        // Polls for up to 30 seconds, idling the main looper each round, until navigation reaches
        // the demo screen.
        Launcher.await(() -> main.destination() == R.id.demoFragment);

        // The stored user is still lapsed at the next start.
        assertEquals(R.id.demoFragment, MainScreen.open().destination());
    }

    @Test
    public void lapsedPaidUserLandsOnTheSubscriptionScreen() {
        lapsedUser("9100000012", 0);
        MainScreen main = signIn("9100000012");
        Launcher.await(() -> main.destination() == R.id.subscriptionFragment);

        // A second launch, in a new process, must route the stored lapsed user to the same screen.
        assertEquals(R.id.subscriptionFragment, MainScreen.open().destination());
    }
}
