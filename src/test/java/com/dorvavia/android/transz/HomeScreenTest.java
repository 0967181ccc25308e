package com.dorvavia.android.transz;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home screen: a signed-up user lands on it in MainActivity, and its Masters tile opens Masters. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    @After
    public void endProcess() {
        Launcher.endProcess();
    }

    @Test
    public void signedUpUserSeesHomeAndMastersTileOpensMasters() {
        HomeScreen home = HomeScreen.signUp();
        assertEquals(MastersActivity.class.getName(), home.tap(R.id.ll_master).getComponent().getClassName());
    }
}
