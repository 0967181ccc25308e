package com.dorvavia.android.transz;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import backend.Backend;

import com.skydoves.powerspinner.PowerSpinnerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * From the launcher to the home screen: the owner's offline login or the company-server login, then
 * MainActivity's cloud sign-in; a relaunch goes straight to the home.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    @After
    public void endProcess() {
        Launcher.endProcess();
    }

    @Test
    public void ownerOfflineSignsUpInTheCloudThenHomeAndRelaunchGoStraightHome() {
        HomeScreen home = HomeScreen.signUp();
        assertEquals(MastersActivity.class.getName(), home.tap(R.id.ll_master).getComponent().getClassName());

        assertEquals(R.id.homeFragment, MainScreen.open().destination());
    }

    @Test
    public void ownerOnlineSignsInToTheCompanyServerThenTheCloudAndReachesHome() throws Exception {
        Backend backend = Backend.shared();
        String user = "owner" + System.nanoTime();
        backend.addServerUser(user, "pw", "OW");
        Activity userType = Launcher.launch(RuntimeEnvironment.getApplication());
        userType.findViewById(R.id.owner_radio_btn).performClick();
        ((PowerSpinnerView) userType.findViewById(R.id.usertype_spinner)).selectItemByIndex(1);
        userType.findViewById(R.id.next_btn).performClick();
        Activity server = Launcher.follow(userType);
        View screen = server.getWindow().getDecorView();
        HomeScreen.type(screen, R.id.url_input_field, backend.url().substring("http://".length()));
        HomeScreen.type(screen, R.id.username_input_field, user);
        HomeScreen.type(screen, R.id.password_input_field, "pw");
        server.findViewById(R.id.login_btn).performClick();
        Launcher.await(server::isFinishing);

        MainScreen main = MainScreen.of(server);
        assertEquals(R.id.loginFragment, main.destination());
        HomeScreen home = HomeScreen.signUpOn(main);
        assertEquals(TransactionsActivity.class.getName(), home.tap(R.id.ll_transaction).getComponent().getClassName());
    }
}
