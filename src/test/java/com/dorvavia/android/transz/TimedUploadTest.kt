package com.dorvavia.android.transz

import android.content.ContentValues
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import app.db.DatabaseManager
import app.util.EncryptedPreferencesKt
import backend.Backend
import com.dorvavia.android.transz.service.Services
import com.dorvavia.android.transz.service.background_service
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The older form-POST upload to the registered user's server (the stand-in): on a timer by
 * background_service, set from Upload_data_based_timeActivity, and by hand from
 * SyncSqlliteDbToApiActivity, each opened from its home tile.
 */
@RunWith(RobolectricTestRunner::class)
class TimedUploadTest {
    private lateinit var backend: Backend
    private lateinit var db: DatabaseManager
    private lateinit var home: HomeScreen
    // Each test's registered user: the stand-in keeps what earlier tests posted.
    private val regId = nextRegId++

    @Before
    fun setUp() {
        backend = Backend.shared()
        home = HomeScreen.signUp()
        val app = RuntimeEnvironment.getApplication()
        db = DatabaseManager(app).open()
        // The registered user (as the company-server sign-in stores it) and an unsynced tax.
        db.db.delete("REGISTER_DETAIL_TABLE", null, null)
        db.db.insert("REGISTER_DETAIL_TABLE", null, ContentValues().apply {
            put("U_ID", regId)
            put("URL", backend.url())
        })
        db.db.insert("TAX_TABLE", null, ContentValues().apply {
            put("TAX_VALUE", "12")
            put("SERVER_TAX_AUTO_ID", "null")
            put("TAX_SYNC_STATUS", "0")
        })
        EncryptedPreferencesKt.createEncryptedPreferences(app).edit().putString("LANGUAGE", "ENGLISH").commit()
    }

    @After
    fun tearDown() {
        Launcher.endProcess()
    }

    private fun taxSynced(): Boolean =
        db.db.rawQuery("SELECT TAX_SYNC_STATUS FROM TAX_TABLE WHERE TAX_VALUE=?", arrayOf("12")).use {
            it.moveToFirst() && it.getString(0) == "1"
        }

    private fun runUntil(done: () -> Boolean) = Services.runUntil(30, done)

    private fun postedTaxes() = backend.records("Andgeneric/Tax").filter { it["tax"] == "12" && it["reg_id"] == regId.toString() }

    @Test
    fun timerSetOnTheUploadScreenPostsUnsyncedTaxesAndMarksThemSynced() {
        val screen = home.open(R.id.ll_upload_service)
        screen.findViewById<CheckBox>(R.id.checkBoxEnable_new).isChecked = true
        screen.findViewById<EditText>(R.id.etTimeInterval).setText("5")
        screen.findViewById<Button>(R.id.btOkServer).performClick()

        val started = Services.started(background_service::class.java)
        assertEquals("5", started.getStringExtra("TIME_INTERVAL"))
        val service = Robolectric.buildService(background_service::class.java, started).create().startCommand(0, 1)
        runUntil { taxSynced() }
        service.destroy()

        assertTrue(taxSynced())
        assertEquals(1, postedTaxes().size)
        assertEquals("5mins", EncryptedPreferencesKt.createEncryptedPreferences(RuntimeEnvironment.getApplication())
            .getString("TIME_UPLOAD", ""))
    }

    @Test
    fun syncButtonPostsUnsyncedTaxesAndMarksThemSynced() {
        val screen = home.open(R.id.ll_SyncData)
        screen.findViewById<Button>(R.id.btnSynData).performClick()
        runUntil { taxSynced() }

        assertTrue(taxSynced())
        assertEquals(1, postedTaxes().size)
    }

    companion object {
        private var nextRegId = 700
    }
}
