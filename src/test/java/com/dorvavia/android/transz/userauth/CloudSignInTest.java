/*
 * Drives MainActivity's sign-in fragments against Backend.shared(). Each test starts on the login
 * destination, and most first sign up a fresh phone number so that later password or OTP sign-ins
 * have an account. The helpers look views up in whichever fragment is shown, so they work only
 * after navigation settles. click idles the launcher after each tap, and Launcher.await polls
 * until the expected destination or snackbar appears. Results are checked in the encrypted
 * preferences and in the backend's users records, and each test uses its own phone number.
 */
package com.dorvavia.android.transz.userauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import backend.Backend;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import com.dorvavia.android.transz.Launcher;
import com.dorvavia.android.transz.MainScreen;
import com.dorvavia.android.transz.R;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.util.EncryptedPreferencesKt;

/** Job 4: cloud sign-in in MainActivity (sign up, password, OTP) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CloudSignInTest {
    @After
    public void endProcess() {
        Launcher.endProcess();
    }

    private Backend backend;
    private MainScreen main;

    @Before
    public void openSignIn() throws Exception {
        backend = Backend.shared();
        main = MainScreen.open();
        // Every test relies on starting on the login fragment.
        assertEquals(R.id.loginFragment, main.destination());
    }

    private View screen() {
        // Looked up again on each call because navigation swaps the shown fragment; a kept view
        // would belong to the previous screen.
        return main.shown().requireView();
    }

    /**
     * Sets text only, with no looper idle; only click idles.
     */
    private void type(int id, String text) {
        ((EditText) screen().findViewById(id)).setText(text);
    }

    private void click(int id) {
        screen().findViewById(id).performClick();
        Launcher.idle();
    }

    private SharedPreferences prefs() {
        // Built from the current activity on each call, because main is replaced whenever
        // MainScreen.open runs again.
        return EncryptedPreferencesKt.createEncryptedPreferences(main.activity);
    }

    /**
     * Fills all five fields with matching passwords and waits for home. Only the phone varies, so
     * tests create separate accounts.
     */
    private void signUp(String phone) {
        click(R.id.sign_up_link);
        assertEquals(R.id.registerFragment, main.destination());
        type(R.id.name_input_field, "Asha");
        type(R.id.phone_input_field, phone);
        type(R.id.password_input_field, "secret");
        type(R.id.confirm_password_input_field, "secret");
        type(R.id.company_input_field, "Asha Stores");
        click(R.id.sign_up_btn);
        // Polls the destination rather than trusting the click's single idle, which may return
        // before the sign-up completes.
        Launcher.await(() -> main.destination() == R.id.homeFragment);
    }

    @Test
    public void signUpThenPasswordThenOtpSignIn() {
        signUp("9100000001");
        assertTrue(prefs().getBoolean("isLoggedIn", false));
        assertTrue(prefs().getString("AUTH_TOKEN", "").length() > 0);

        // Sign-up ends on home, so the screen is reopened and sent to login to sign in again with
        // the same account.
        main = MainScreen.open();
        main.nav().navigate(R.id.loginFragment);
        type(R.id.phone_input_field, "9100000001");
        type(R.id.password_input_field, "secret");
        click(R.id.sign_in_btn);
        Launcher.await(() -> main.destination() == R.id.homeFragment);

        main = MainScreen.open();
        main.nav().navigate(R.id.loginFragment);
        type(R.id.phone_input_field, "9100000001");
        click(R.id.otp_sign_btn);
        Launcher.await(() -> main.destination() == R.id.otpVerificationFragment);
        // The backend's OTP for the phone is typed one character per box. substring needs at least
        // four characters.
        String otp = backend.otpFor("9100000001");
        type(R.id.pin_one_input, otp.substring(0, 1));
        type(R.id.pin_two_input, otp.substring(1, 2));
        type(R.id.pin_three_input, otp.substring(2, 3));
        type(R.id.pin_four_input, otp.substring(3, 4));
        click(R.id.verify_btn);
        Launcher.await(() -> main.destination() == R.id.homeFragment);
        // OTP sign-in of the account that signed itself up stores admin as its user type.
        assertEquals("admin", prefs().getString("USER_TYPE", null));
    }

    /** The company field's text is sent as the company, not as the email. */
    @Test
    public void signUpSendsTheCompanyAsCompany() {
        signUp("9100000006");
        // findFirst().get() throws when no user with this phone was stored, so a sign-up that sent
        // nothing also fails here.
        java.util.Map<String, Object> user = backend.records("users").stream()
                .filter(u -> "9100000006".equals(u.get("phone"))).findFirst().get();
        assertEquals("Asha Stores", user.get("company"));
        assertEquals(null, user.get("email"));
    }

    @Test
    public void wrongPasswordShowsTheBackendsError() {
        signUp("9100000002");
        main = MainScreen.open();
        main.nav().navigate(R.id.loginFragment);
        type(R.id.phone_input_field, "9100000002");
        type(R.id.password_input_field, "wrong");
        click(R.id.sign_in_btn);

        // The snackbar text is the backend's error for the bad password, and the screen stays on
        // login.
        Launcher.await(() -> "Invalid phone number or password".equals(Launcher.snackbarText(main.activity)));
        assertEquals(R.id.loginFragment, main.destination());
    }

    /**
     * Runs the main looper one task at a time until the OTP screen's view is up, so what it queued
     * in onViewCreated (the installation ID's arrival) has not run yet.
     */
    private View otpScreenBeforeItsQueuedTasks() {
        // Unlike idle, stepping one task at a time stops as soon as the view exists. When the
        // looper is empty it sleeps 20 ms so background threads can post; after 30 seconds it
        // fails.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            Fragment shown = ((NavHostFragment) main.activity.getSupportFragmentManager()
                    .findFragmentById(R.id.home_container)).getChildFragmentManager().getPrimaryNavigationFragment();
            if (shown instanceof OtpVerificationFragment && shown.getView() != null) {
                return shown.getView();
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            if (looper.isIdle()) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            } else {
                looper.runOneTask();
            }
        }
    }

    /** Verify tapped before the installation ID has arrived signs in, once the ID is there. */
    @Test
    public void verifyTappedBeforeTheInstallationIdArrivesSignsIn() {
        signUp("9100000007");
        main = MainScreen.open();
        main.nav().navigate(R.id.loginFragment);
        type(R.id.phone_input_field, "9100000007");
        // performClick without Launcher.idle, so the navigation is not run to completion;
        // otpScreenBeforeItsQueuedTasks steps it instead.
        screen().findViewById(R.id.otp_sign_btn).performClick();
        View otpScreen = otpScreenBeforeItsQueuedTasks();
        String otp = backend.otpFor("9100000007");
        ((EditText) otpScreen.findViewById(R.id.pin_one_input)).setText(otp.substring(0, 1));
        ((EditText) otpScreen.findViewById(R.id.pin_two_input)).setText(otp.substring(1, 2));
        ((EditText) otpScreen.findViewById(R.id.pin_three_input)).setText(otp.substring(2, 3));
        ((EditText) otpScreen.findViewById(R.id.pin_four_input)).setText(otp.substring(3, 4));
        // Tapped while onViewCreated's queued work is still pending. The await below lets it run
        // and expects the sign-in to go through anyway.
        otpScreen.findViewById(R.id.verify_btn).performClick();

        Launcher.await(() -> main.destination() == R.id.homeFragment);
        assertTrue(prefs().getBoolean("isLoggedIn", false));
    }

    @Test
    public void theOtpSmsFillsTheCode() {
        signUp("9100000003");
        main = MainScreen.open();
        main.nav().navigate(R.id.loginFragment);
        type(R.id.phone_input_field, "9100000003");
        click(R.id.otp_sign_btn);
        Launcher.await(() -> main.destination() == R.id.otpVerificationFragment);

        // A success broadcast shaped like an SMS Retriever result, carrying the code 4821 in its
        // message text.
        Intent sms = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> Your Transz code is 4821");
        main.activity.sendBroadcast(sms, "com.google.android.gms.auth.api.phone.permission.SEND");
        Launcher.idle();

        // The fourth box holds 1, the last digit of 4821, and the verify button is enabled once
        // the code is filled.
        assertEquals("1", ((EditText) screen().findViewById(R.id.pin_four_input)).getText().toString());
        assertTrue(screen().findViewById(R.id.verify_btn).isEnabled());
    }

    @Test
    public void aWrongCodeShowsTheBackendsError() {
        signUp("9100000004");
        main = MainScreen.open();
        main.nav().navigate(R.id.loginFragment);
        type(R.id.phone_input_field, "9100000004");
        click(R.id.otp_sign_btn);
        Launcher.await(() -> main.destination() == R.id.otpVerificationFragment);
        // Adding 1 modulo 10000 and padding to four digits always gives a different four-digit
        // code. For example, 9999 becomes 0000 and 0042 becomes 0043.
        String wrong = String.format("%04d", (Integer.parseInt(backend.otpFor("9100000004")) + 1) % 10000);
        type(R.id.pin_one_input, wrong.substring(0, 1));
        type(R.id.pin_two_input, wrong.substring(1, 2));
        type(R.id.pin_three_input, wrong.substring(2, 3));
        type(R.id.pin_four_input, wrong.substring(3, 4));
        click(R.id.verify_btn);

        Launcher.await(() -> "Invalid OTP".equals(Launcher.snackbarText(main.activity)));
        assertEquals(R.id.otpVerificationFragment, main.destination());
    }

    @Test
    public void signUpRefusesPasswordsThatDoNotMatch() {
        // No account is signed up first; the mismatch has to be caught on the screen.
        click(R.id.sign_up_link);
        type(R.id.name_input_field, "Asha");
        type(R.id.phone_input_field, "9100000005");
        type(R.id.password_input_field, "secret");
        type(R.id.confirm_password_input_field, "secrat");
        type(R.id.company_input_field, "Asha Stores");
        click(R.id.sign_up_btn);

        assertEquals("Password does not match", String.valueOf(
                ((com.google.android.material.textfield.TextInputLayout) screen()
                        .findViewById(R.id.confirm_password_input_layout)).getError()));
        // The button stays enabled for another try, and no user with this phone reached the
        // backend.
        assertTrue(screen().findViewById(R.id.sign_up_btn).isEnabled());
        assertTrue(backend.records("users").stream().noneMatch(u -> "9100000005".equals(u.get("phone"))));
    }
}
