package com.dorvavia.android.transz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The home screen: a signed-up user lands on it in MainActivity, and its Masters tile opens Masters. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    @After
    public void endProcess() {
        Launcher.endProcess();
    }

    @Before
    public void startBackend() throws Exception {
        Backend.shared();
    }

    @Test
    public void signedUpUserSeesHomeAndMastersTileOpensMasters() {
        MainScreen main = MainScreen.open();
        android.view.View screen = main.shown().requireView();
        screen.findViewById(R.id.sign_up_link).performClick();
        Launcher.idle();
        android.view.View register = main.shown().requireView();
        ((EditText) register.findViewById(R.id.name_input_field)).setText("Asha");
        ((EditText) register.findViewById(R.id.phone_input_field)).setText("9100000091");
        ((EditText) register.findViewById(R.id.password_input_field)).setText("secret");
        ((EditText) register.findViewById(R.id.confirm_password_input_field)).setText("secret");
        ((EditText) register.findViewById(R.id.company_input_field)).setText("Asha Stores");
        register.findViewById(R.id.sign_up_btn).performClick();
        Launcher.await(() -> main.destination() == R.id.homeFragment);

        assertTrue(main.shown() instanceof HomeFragment);
        main.shown().requireView().findViewById(R.id.ll_master).performClick();
        Intent next = Shadows.shadowOf(main.activity).getNextStartedActivity();
        assertEquals(MastersActivity.class.getName(), next.getComponent().getClassName());
    }
}
