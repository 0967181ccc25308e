package com.dorvavia.android.transz

import android.app.Application
import android.content.ContentValues
import android.os.Looper
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import app.db.DatabaseManager
import app.util.AndroidKeyStoreStandIn
import app.util.EncryptedPreferencesKt
import backend.Backend
import com.dorvavia.android.transz.service.background_service
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * The older form-POST upload to the registered user's server (the stand-in): on a timer by
 * background_service, set from Upload_data_based_timeActivity, and by hand from
 * SyncSqlliteDbToApiActivity.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TimedUploadTest {
    private lateinit var backend: Backend
    private lateinit var db: DatabaseManager

    @Before
    fun setUp() {
        AndroidKeyStoreStandIn.install()
        backend = Backend.shared()
        val app = RuntimeEnvironment.getApplication()
        db = DatabaseManager(app).open()
        // The registered user (as the company-server sign-in stores it) and an unsynced tax.
        for (table in listOf("REGISTER_DETAIL_TABLE", "TAX_TABLE")) {
            db.db.delete(table, null, null)
        }
        db.db.insert("REGISTER_DETAIL_TABLE", null, ContentValues().apply {
            put("U_ID", 7)
            put("URL", backend.url())
        })
        db.db.insert("TAX_TABLE", null, ContentValues().apply {
            put("TAX_VALUE", "12")
            put("SERVER_TAX_AUTO_ID", "null")
            put("TAX_SYNC_STATUS", "0")
        })
        EncryptedPreferencesKt.createEncryptedPreferences(app).edit().putString("LANGUAGE", "ENGLISH").commit()
    }

    private fun taxSynced(): Boolean =
        db.db.rawQuery("SELECT TAX_SYNC_STATUS FROM TAX_TABLE WHERE TAX_VALUE=?", arrayOf("12")).use {
            it.moveToFirst() && it.getString(0) == "1"
        }

    private fun runUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    private fun postedTaxes() = backend.records("Andgeneric/Tax").filter { it["tax"] == "12" && it["reg_id"] == "7" }

    @Test
    fun timerSetOnTheUploadScreenPostsUnsyncedTaxesAndMarksThemSynced() {
        val screen = Robolectric.buildActivity(Upload_data_based_timeActivity::class.java).setup().get()
        screen.findViewById<CheckBox>(R.id.checkBoxEnable_new).isChecked = true
        screen.findViewById<EditText>(R.id.etTimeInterval).setText("5")
        screen.findViewById<Button>(R.id.btOkServer).performClick()

        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(background_service::class.java.name, started.component!!.className)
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
        val before = postedTaxes().size
        val screen = Robolectric.buildActivity(SyncSqlliteDbToApiActivity::class.java).setup().get()
        screen.findViewById<Button>(R.id.btnSynData).performClick()
        runUntil { taxSynced() }

        assertTrue(taxSynced())
        assertEquals(before + 1, postedTaxes().size)
    }
}
