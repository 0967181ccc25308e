package com.dorvavia.android.transz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Job 7: the home screen's Share DB and Backup tiles. Both copy the database from fixed device
 * paths (/data/data/...), which a Robolectric run does not have: the copy fails and a toast says so.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareBackupTest {
    @After
    public void endProcess() {
        Launcher.endProcess();
    }

    private static void grantStorage() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE");
    }

    /** Signs up and drops what the home screen started on its own (its start-up permission requests). */
    private static HomeScreen home() {
        HomeScreen home = HomeScreen.signUp();
        shadowOf(home.main.activity).clearNextStartedActivities();
        return home;
    }

    @Test
    public void shareDbAsksForStorageThenSaysTheExportFailed() {
        HomeScreen home = home();
        // Without the storage permission the tile asks for it and shares nothing.
        Intent asked = home.tap(R.id.ll_ShareDB);
        assertTrue(asked == null || !Intent.ACTION_CHOOSER.equals(asked.getAction()));

        grantStorage();
        // The export to the files directory (API > 28) copies nothing here: the tile says so and
        // shares no missing file.
        int toasts = ShadowToast.shownToastCount();
        Intent chooser = home.tap(R.id.ll_ShareDB);
        assertTrue(chooser == null || !Intent.ACTION_CHOOSER.equals(chooser.getAction()));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("DB Export failed", ShadowToast.getTextOfLatestToast());
        File[] exports = home.main.activity.getFilesDir().listFiles((dir, n) -> n.startsWith("Transz") && n.endsWith(".DB"));
        assertTrue(exports == null || exports.length == 0);
    }

    @Test
    public void backupNeedsAFolderNameAndWritesNothingHere() {
        HomeScreen home = home();
        grantStorage();
        assertNull(home.tap(R.id.ll_backup));
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = HomeScreen.dialog();
        EditText folder = view.findViewById(R.id.et_folder);
        assertEquals("Folder name", folder.getText().toString());

        folder.setText("");
        view.findViewById(R.id.btOkServer).performClick();
        assertNotNull(folder.getError());
        assertTrue(dialog.isShowing());

        folder.setText("shop");
        int toasts = ShadowToast.shownToastCount();
        view.findViewById(R.id.btOkServer).performClick();
        Launcher.idle();
        assertFalse(dialog.isShowing());
        // The copy to /sdcard fails, and a toast says so.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("DB Export failed", ShadowToast.getTextOfLatestToast());
    }
}
