package com.dorvavia.android.transz

import android.Manifest
import android.app.Dialog
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.database.sqlite.SQLiteDatabase
import android.os.Environment
import android.view.View
import android.widget.ListView
import app.db.DatabaseManager
import app.util.AndroidKeyStoreStandIn
import com.skydoves.powerspinner.PowerSpinnerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

/**
 * Restoring the database from a backup file picked on the storage screen. Its opener, the offline
 * login's admin dialog's Restore, is not offered on the demo licence a test can get.
 */
@RunWith(RobolectricTestRunner::class)
class RestoreActivityTest {
    @get:Rule
    val folder = TemporaryFolder()

    @After
    fun tearDown() {
        Launcher.endProcess()
    }

    @Test
    fun pickedBackupFileReplacesTheDatabase() {
        AndroidKeyStoreStandIn.install()
        val app = RuntimeEnvironment.getApplication()
        val db = DatabaseManager(app).open()
        db.db.delete("CUSTOMER", null, null)
        // A backup holding one customer, taken before that customer was deleted here.
        db.db.insert("CUSTOMER", null, ContentValues().apply { put("SHOP_NAME", "Backed Up Stores") })
        db.db.rawQuery("PRAGMA wal_checkpoint(FULL)", null).use { it.moveToFirst() }
        val storage = folder.newFolder("sdcard")
        val backup = File(storage, "transz-backup.db")
        File(db.db.path).copyTo(backup)
        db.db.delete("CUSTOMER", null, null)

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // From the launcher: owner, offline, Next; the offline login asks for the first admin.
        val userType = Launcher.launch(app)
        userType.findViewById<View>(R.id.owner_radio_btn).performClick()
        userType.findViewById<PowerSpinnerView>(R.id.usertype_spinner).selectItemByIndex(0)
        userType.findViewById<View>(R.id.next_btn).performClick()
        // No licence yet: the demo licence, the one a test can get, then the first admin's dialog.
        val licence = Launcher.follow(Launcher.follow(userType))
        licence.findViewById<View>(R.id.btRegister).performClick()
        Launcher.follow(licence)
        val adminDialog: Dialog = ShadowDialog.getLatestDialog()
        // The dialog's Restore (the screen's opener) is not offered on a demo licence: that check
        // stays, so the screen is started here as that button starts it.
        assertEquals(View.GONE, adminDialog.findViewById<View>(R.id.btrestore).visibility)
        val screen = Launcher.start(Intent(app, RestoreActivity::class.java)) as RestoreActivity
        // The storage button starts at the device's EXTERNAL_STORAGE, which this JVM has not got:
        // the path goes where the button puts it, then the listing runs as after the permission
        // prompt.
        screen.pathIndex = 0
        screen.pathStack = arrayListOf(storage.absolutePath)
        screen.onRequestPermissionsResult(1, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
            intArrayOf(PackageManager.PERMISSION_GRANTED))
        val list = screen.findViewById<ListView>(R.id.lvInternalStorage)
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it) == backup.absolutePath }
        // The first tap opens the entry; a second tap on the file itself restores it.
        list.performItemClick(null, position, 0)
        list.performItemClick(null, position, 0)

        assertEquals(LoginForAdminandEmployeeActivity::class.java.name,
            shadowOf(screen).nextStartedActivity.component!!.className)
        val restored = SQLiteDatabase.openDatabase(db.db.path, null, SQLiteDatabase.OPEN_READONLY)
        restored.rawQuery("SELECT SHOP_NAME FROM CUSTOMER", null).use {
            assertEquals(1, it.count)
            it.moveToFirst()
            assertEquals("Backed Up Stores", it.getString(0))
        }
        restored.close()
    }
}
