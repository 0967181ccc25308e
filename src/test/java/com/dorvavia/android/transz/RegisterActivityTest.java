/*
 * Drives the register screen, started from its own intent, against the shared test backend. It
 * fills the server URL, username, password and mobile, taps register, and waits for the screen to
 * finish so the intent it started can be read. The first test checks that a user from
 * addServerUser goes on to RestoreDataActivity with the registered-user row stored, and that a
 * user with merge_status "0" goes to MainActivity. The second test checks that a password with '&'
 * and a space still registers and shows up in no request URI.
 */
package com.dorvavia.android.transz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import java.util.Map;

import app.db.DatabaseManager;
import backend.Backend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The older register screen (no way in but its intent): a company-server user registers, and the
 * server's merge status leads on to the restore (1) or to the main screen (0).
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    @After
    public void endProcess() {
        // Runs after every test, so each test's Launcher process is ended before the next one
        // starts.
        Launcher.endProcess();
    }

    private static Activity register(Backend backend, String username) {
        // "pw" matches the password the first test gives its server users.
        return register(backend, username, "pw");
    }

    private static Activity register(Backend backend, String username, String password) {
        Activity screen = Launcher.start(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
        ((EditText) screen.findViewById(R.id.et_url)).setText(backend.url());
        ((EditText) screen.findViewById(R.id.et_username)).setText(username);
        ((EditText) screen.findViewById(R.id.et_password)).setText(password);
        ((EditText) screen.findViewById(R.id.et_mobile)).setText("0500000001");
        screen.findViewById(R.id.btregister).performClick();
        // Waits until the screen is finishing, which is when Launcher.nextIntent can report where
        // it went.
        Launcher.await(screen::isFinishing);
        return screen;
    }

    @Test
    public void serverUserRegistersAndGoesWhereItsMergeStatusLeads() throws Exception {
        Backend backend = Backend.shared();
        Launcher.newProcess();
        // The returned id is what the stored U_ID column must equal.
        long uid = backend.addServerUser("neha", "pw", "NH");
        Activity first = register(backend, "neha");
        assertEquals(RestoreDataActivity.class.getName(), Launcher.nextIntent(first).getComponent().getClassName());
        // What the restore reads: the registered user's id and server.
        Cursor registered = new DatabaseManager(first).open().getRegisteredUsers();
        // Reads the last row the cursor returns, which is the one this registration wrote if
        // earlier rows exist.
        registered.moveToLast();
        assertEquals(String.valueOf(uid), registered.getString(registered.getColumnIndex("U_ID")));
        assertEquals(backend.url(), registered.getString(registered.getColumnIndex("URL")));

        // Added as a raw row so its merge_status is "0", which leads to the main screen and not to
        // the restore.
        backend.add("serverusers", Map.of("username", "omar", "password", "pw", "merge_status", "0"));
        Activity second = register(backend, "omar");
        assertEquals(MainActivity.class.getName(), Launcher.nextIntent(second).getComponent().getClassName());
    }

    /** The password goes in the form body: it is not in the URL and keeps its special characters. */
    @Test
    public void passwordWithSpecialCharactersRegistersAndStaysOutOfTheUrl() throws Exception {
        Backend backend = Backend.shared();
        Launcher.newProcess();
        backend.addServerUser("farida", "a&b c", "FR");
        Activity screen = register(backend, "farida", "a&b c");
        assertEquals(RestoreDataActivity.class.getName(), Launcher.nextIntent(screen).getComponent().getClassName());
        // Each URI is decoded before the check, so an encoded copy also counts as a match:
        // "a%26b+c" decodes to "a&b c".
        assertTrue(backend.requestUris().stream()
                .noneMatch(uri -> java.net.URLDecoder.decode(uri, java.nio.charset.StandardCharsets.UTF_8).contains("a&b c")));
    }
}
