/*
 * Drives the user-type screen under Robolectric. Before each test, launch gets a fresh screen from
 * Launcher, and endProcess runs Launcher.endProcess after each test. Each test taps the radio
 * buttons, the account-type spinner and the next button, then checks one of three things: which
 * activity the screen asked to start, the snackbar text, or what was written to the encrypted
 * preferences. The click and chooseAccountType helpers follow each action with Launcher.idle
 * before the next step or assertion.
 */
package com.dorvavia.android.transz.usertypes;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.SharedPreferences;

import com.dorvavia.android.transz.Launcher;
import com.dorvavia.android.transz.LoginForAdminandEmployeeActivity;
import com.dorvavia.android.transz.R;
import com.dorvavia.android.transz.userlogin.UserServerLoginActivity;
import com.skydoves.powerspinner.PowerSpinnerView;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.EncryptedPreferencesKt;

/** Job 1: the launcher's first screen, owner or salesperson, offline or online. */
@RunWith(RobolectricTestRunner.class)
public class UserTypeActivityTest {
    @After
    public void endProcess() {
        Launcher.endProcess();
    }

    private Activity screen;

    @Before
    public void launch() {
        screen = Launcher.launch(RuntimeEnvironment.getApplication());
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        Launcher.idle();
    }

    private void chooseAccountType(int index) {
        ((PowerSpinnerView) screen.findViewById(R.id.usertype_spinner)).selectItemByIndex(index);
        Launcher.idle();
    }

    @Test
    public void ownerOfflineOpensTheOfflineLogin() {
        click(R.id.owner_radio_btn);
        // Index 0 is the offline account type, as the USER_ACCOUNT_TYPE read back below shows.
        chooseAccountType(0);
        click(R.id.next_btn);

        assertEquals(LoginForAdminandEmployeeActivity.class.getName(),
                Launcher.nextIntent(screen).getComponent().getClassName());
        SharedPreferences prefs = EncryptedPreferencesKt.createEncryptedPreferences(screen);
        // The preferences are read through the same encrypted-preferences helper. TAX_TYPE was
        // never chosen in this test, yet it reads as EXCLUSIVE_TAX after next.
        assertEquals("owner", prefs.getString("USER_TYPE", null));
        assertEquals("offline", prefs.getString("USER_ACCOUNT_TYPE", null));
        assertEquals("EXCLUSIVE_TAX", prefs.getString("TAX_TYPE", null));
    }

    @Test
    public void nextWithNothingChosenAsksForTheUserType() {
        // Nothing is chosen at all, so the message names the user type.
        click(R.id.next_btn);
        assertEquals("Select User Type", Launcher.snackbarText(screen));
    }

    @Test
    public void ownerWithoutAnAccountTypeIsAskedForOne() {
        click(R.id.owner_radio_btn);
        // The owner is chosen but the spinner is untouched, so the message moves on to the account
        // type.
        click(R.id.next_btn);
        assertEquals("Select Account Type", Launcher.snackbarText(screen));
    }

    @Test
    public void ownerOnlineAndSalespersonOpenTheServerLogin() {
        click(R.id.owner_radio_btn);
        // Index 1 is the online account type, and the stored account type read at the end is
        // online.
        chooseAccountType(1);
        click(R.id.next_btn);
        assertEquals(UserServerLoginActivity.class.getName(),
                Launcher.nextIntent(screen).getComponent().getClassName());

        // This is a second pass on the same screen: the radio switches to salesperson while the
        // spinner keeps its earlier choice, and next again leads to the server login.
        click(R.id.salesperson_radio_btn);
        click(R.id.next_btn);
        assertEquals(UserServerLoginActivity.class.getName(),
                Launcher.nextIntent(screen).getComponent().getClassName());
        assertEquals("online", EncryptedPreferencesKt.createEncryptedPreferences(screen)
                .getString("USER_ACCOUNT_TYPE", null));
    }
}
