package com.dorvavia.android.transz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dorvavia.android.transz.usertypes.UserTypeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Starts the app as its host does (the manifest's launcher activity, through the PackageManager)
 * and prints what the first screen shows, one text a line.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {
    @After
    public void endProcess() {
        Launcher.endProcess();
    }


    @Test
    public void launcherShowsTheUserTypeScreen() {
        Activity first = Launcher.launch(RuntimeEnvironment.getApplication());
        List<String> texts = Launcher.visibleTexts(first.getWindow().getDecorView());

        System.out.println("Screen: " + first.getClass().getSimpleName());
        for (String text : texts) {
            System.out.println(text);
        }
        assertEquals(UserTypeActivity.class, first.getClass());
        assertTrue(texts.contains(first.getString(R.string.start_next)));
    }
}
