package com.dorvavia.android.transz;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        MainScreen main = MainScreen.openOnline();
        assertEquals(R.id.loginFragment, main.destination());
        HomeScreen home = HomeScreen.signUpOn(main);
        assertEquals(TransactionsActivity.class.getName(), home.tap(R.id.ll_transaction).getComponent().getClassName());
    }
}
