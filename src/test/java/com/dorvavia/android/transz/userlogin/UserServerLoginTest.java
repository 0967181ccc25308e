package com.dorvavia.android.transz.userlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import backend.Backend;

import com.dorvavia.android.transz.Launcher;
import com.dorvavia.android.transz.MainActivity;
import com.dorvavia.android.transz.R;
import com.dorvavia.android.transz.RegisterActivity;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.EncryptedPreferencesKt;

/** Job 3: a salesperson signs in to the company's own server (the backend stand-in). */
@RunWith(RobolectricTestRunner.class)
public class UserServerLoginTest {
    @After
    public void endProcess() {
        Launcher.endProcess();
    }

    private Backend backend;
    private Activity login;

    @Before
    public void openServerLogin() throws Exception {
        backend = Backend.shared();
        Activity userType = Launcher.launch(RuntimeEnvironment.getApplication());
        userType.findViewById(R.id.salesperson_radio_btn).performClick();
        userType.findViewById(R.id.next_btn).performClick();
        // Launcher.follow opens the activity the user-type screen started; the tests use it as the
        // login screen.
        login = Launcher.follow(userType);
    }

    private void signIn(String username, String password) {
        ((EditText) login.findViewById(R.id.url_input_field)).setText(backend.url().substring("http://".length()));
        ((EditText) login.findViewById(R.id.username_input_field)).setText(username);
        ((EditText) login.findViewById(R.id.password_input_field)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
    }

    @Test
    public void serverUserSignsInToMainActivity() {
        long uid = backend.addServerUser("ravi", "pw", "RV");
        signIn("ravi", "pw");

        // Waits for the login activity to finish, then reads the intent it started next.
        Launcher.await(() -> login.isFinishing());
        assertEquals(MainActivity.class.getName(), Launcher.nextIntent(login).getComponent().getClassName());
        SharedPreferences prefs = EncryptedPreferencesKt.createEncryptedPreferences(login);
        // isLoggedIn is read from the plain transz_pref file, while URL and USER_ID come from the
        // encrypted preferences.
        assertTrue(login.getSharedPreferences("transz_pref", android.content.Context.MODE_PRIVATE).getBoolean("isLoggedIn", false));
        assertEquals(backend.url(), prefs.getString("URL", null));
        assertEquals(String.valueOf(uid), prefs.getString("USER_ID", null));
    }

    /** The password goes in the form body: it is not in the URL and keeps its special characters. */
    @Test
    public void passwordIsSentInTheBodyNotTheUrl() {
        // The password holds an ampersand and a space, which would split or change a query string
        // if sent in a URL.
        long uid = backend.addServerUser("sunita", "a&b c", "SN");
        signIn("sunita", "a&b c");

        Launcher.await(() -> login.isFinishing());
        assertEquals(String.valueOf(uid), EncryptedPreferencesKt.createEncryptedPreferences(login).getString("USER_ID", null));
        assertTrue(backend.requestUris().stream()
                .noneMatch(uri -> java.net.URLDecoder.decode(uri, java.nio.charset.StandardCharsets.UTF_8).contains("a&b c")));
    }

    /** A user and password this device already holds (the older register screen) are not stored twice. */
    @Test
    public void userRegisteredHereBeforeIsToldAndCanTryAgain() {
        backend.addServerUser("irfan", "pw", "IR");
        // The same user and password are first registered through RegisterActivity, so the later
        // sign-in meets a device that already holds them.
        Activity register = Launcher.start(new Intent(login, RegisterActivity.class));
        ((EditText) register.findViewById(R.id.et_url)).setText(backend.url());
        ((EditText) register.findViewById(R.id.et_username)).setText("irfan");
        ((EditText) register.findViewById(R.id.et_password)).setText("pw");
        ((EditText) register.findViewById(R.id.et_mobile)).setText("0500000001");
        register.findViewById(R.id.btregister).performClick();
        Launcher.await(register::isFinishing);

        signIn("irfan", "pw");
        // The button enabling again marks the end of the refused attempt.
        Launcher.await(() -> login.findViewById(R.id.login_btn).isEnabled());
        assertEquals("user already exists", Launcher.snackbarText(login));
        // The activity stays open so the user can try again.
        assertTrue(!login.isFinishing());
    }

    @Test
    public void wrongPasswordIsRefused() {
        backend.addServerUser("meena", "pw", "MN");
        signIn("meena", "wrong");

        Launcher.await(() -> login.findViewById(R.id.login_btn).isEnabled());
        assertEquals("username or password is incorrect", Launcher.snackbarText(login));
        assertTrue(!login.isFinishing());
    }
}
