package com.dorvavia.android.transz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.Spinner;

import com.skydoves.powerspinner.PowerSpinnerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.util.EncryptedPreferencesKt;

/** Job 2: offline, from the launcher: licence (demo), first admin registration, admin and employee login. */
@RunWith(RobolectricTestRunner.class)
public class OfflineLoginTest {
    @After
    public void endProcess() {
        Launcher.endProcess();
    }


    private static void type(android.view.View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** The offline login keeps its isLoggedIn in the plain preferences file. */
    private static android.content.SharedPreferences loggedIn(Activity activity) {
        return activity.getSharedPreferences("transz_pref", android.content.Context.MODE_PRIVATE);
    }

    private static Activity offlineLogin() {
        Activity userType = Launcher.launch(RuntimeEnvironment.getApplication());
        userType.findViewById(R.id.owner_radio_btn).performClick();
        ((PowerSpinnerView) userType.findViewById(R.id.usertype_spinner)).selectItemByIndex(0);
        userType.findViewById(R.id.next_btn).performClick();
        return Launcher.follow(userType);
    }

    @Test
    public void demoLicenceThenAdminRegistrationThenAdminAndEmployeeSignIn() {
        // No licence yet: the offline login sends the user to the licence screen.
        Activity login = offlineLogin();
        Activity licence = Launcher.follow(login);
        assertEquals(LicenceRegister.class, licence.getClass());
        assertEquals("Demo", ((Spinner) licence.findViewById(R.id.spType)).getSelectedItem());
        licence.findViewById(R.id.btRegister).performClick();

        // Licensed: the first admin is registered in the dialog and signed in.
        login = Launcher.follow(licence);
        Dialog adminDialog = ShadowDialog.getLatestDialog();
        type(adminDialog.getWindow().getDecorView(), R.id.etUserName, "boss");
        type(adminDialog.getWindow().getDecorView(), R.id.etPassword, "pw1");
        type(adminDialog.getWindow().getDecorView(), R.id.etPasswordConfirm, "pw1");
        adminDialog.findViewById(R.id.btSignIn).performClick();
        Launcher.idle();
        assertTrue(loggedIn(login).getBoolean("isLoggedIn", false));
        assertEquals("Admin", EncryptedPreferencesKt.createEncryptedPreferences(login).getString("User", null));
        // MainActivity then asks for the cloud sign-in, which stores the user and company the home reads.
        assertEquals(R.id.loginFragment, MainScreen.of(login).destination());

        // The registration dialog now offers "Create user": an employee is added there.
        adminDialog.findViewById(R.id.btCreateUser).performClick();
        Dialog userDialog = ShadowDialog.getLatestDialog();
        type(userDialog.getWindow().getDecorView(), R.id.etUser, "7");
        type(userDialog.getWindow().getDecorView(), R.id.etusername, "clerk");
        type(userDialog.getWindow().getDecorView(), R.id.etPassword, "pw2");
        userDialog.findViewById(R.id.checkDaily).performClick();
        userDialog.findViewById(R.id.bt_Save).performClick();
        Launcher.idle();

        // Signed in, the launcher goes straight to MainActivity.
        Activity again = Launcher.launch(RuntimeEnvironment.getApplication());
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), Launcher.nextIntent(again).getComponent().getClassName());

        // Signed out again (as after a logout), the admin and then the employee sign in on the screen.
        loggedIn(login).edit().putBoolean("isLoggedIn", false).commit();
        login = offlineLogin();
        type(login.getWindow().getDecorView(), R.id.etUserName, "boss");
        type(login.getWindow().getDecorView(), R.id.etPassword, "pw1");
        login.findViewById(R.id.btSignIn).performClick();
        assertEquals(MainActivity.class.getName(), Launcher.nextIntent(login).getComponent().getClassName());

        loggedIn(login).edit().putBoolean("isLoggedIn", false).commit();
        login = offlineLogin();
        type(login.getWindow().getDecorView(), R.id.etUserName, "clerk");
        type(login.getWindow().getDecorView(), R.id.etPassword, "pw2");
        login.findViewById(R.id.btSignIn).performClick();
        assertEquals(MainActivity.class.getName(), Launcher.nextIntent(login).getComponent().getClassName());
        assertEquals("Employee", EncryptedPreferencesKt.createEncryptedPreferences(login).getString("User", null));
        assertEquals("1", app.sync.AppConstants.loginId);
    }

    @Test
    public void aOneYearLicenceNeedsItsKey() {
        Activity licence = Launcher.follow(offlineLogin());
        ((Spinner) licence.findViewById(R.id.spType)).setSelection(1);
        Launcher.idle();
        type(licence.getWindow().getDecorView(), R.id.etPassword, "12345");
        licence.findViewById(R.id.btRegister).performClick();

        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("invalid Licence key"));
        assertEquals(null, org.robolectric.Shadows.shadowOf(licence).getNextStartedActivity());
        assertEquals(0, new app.db.DatabaseManager(licence).open().getRegister().getCount());
    }
}
