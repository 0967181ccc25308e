package com.dorvavia.android.transz.service

import android.app.Application
import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import api.ApiClient
import app.db.DatabaseManager
import app.sync.SyncStatus
import app.sync.SyncTable
import app.sync.SyncViewModel3
import app.util.AndroidKeyStoreStandIn
import app.util.EncryptedPreferencesKt
import backend.Backend
import com.dorvavia.android.transz.HomeScreen
import com.dorvavia.android.transz.Launcher
import com.dorvavia.android.transz.model.Bank
import com.dorvavia.android.transz.transzapi.Request
import com.dorvavia.android.transz.userauth.LoginResponse
import com.dorvavia.android.transz.userauth.User
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * The full two-way sync as SyncBackgroundService runs it on its timer, against the backend
 * stand-in: started by the home screen after sign-up (the stored online user, AUTH_TOKEN and
 * SYNC_ALLOWED as sign-up and the home leave them).
 */
@RunWith(RobolectricTestRunner::class)
class SyncBackgroundServiceTest {
    private lateinit var backend: Backend
    private lateinit var db: DatabaseManager
    private var controller: ServiceController<SyncBackgroundService>? = null
    private val broadcasts = mutableListOf<Intent>()

    @Before
    fun setUp() {
        AndroidKeyStoreStandIn.install()
        backend = Backend.shared()
        val app = RuntimeEnvironment.getApplication()
        HomeScreen.internet()
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                broadcasts.add(intent)
            }
        }, IntentFilter("com.dorvavia.android.transz.SYNC_DATA_ACTION"))
    }

    @After
    fun tearDown() {
        controller?.destroy()
        Launcher.endProcess()
    }

    /** Registers a user on the stand-in and stores it locally as sign-in does; returns the token. */
    private fun signIn(phone: String, toDate: String): Pair<LoginResponse, String> {
        db = DatabaseManager(RuntimeEnvironment.getApplication()).open()
        // The database file outlives a test in this process: start each from no signed-in user.
        for (table in listOf("user_accounts", "COMPANY_DETAILS_TABLE", "CUSTOMER", "banks")) {
            db.db.delete(table, null, null)
        }
        val login = ApiClient.createAuthApi().register(
            User(null, null, null, "Asha", phone, "pw", "Asha Stores", url = backend.url(), isOnline = 1,
                isDemo = 0, toDate = toDate)
        ).blockingGet().body()!!
        db.helper.saveCompanyDetails(login.company)
        db.session.saveUser(login.user)
        val token = login.token
        EncryptedPreferencesKt.createEncryptedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString("AUTH_TOKEN", token)
            .putString("USER_ACCOUNT_TYPE", "online")
            .putBoolean("SYNC_ALLOWED", true)
            .commit()
        return login to "Bearer $token"
    }

    private fun addUnsyncedCustomer(name: String) {
        db.db.insert("CUSTOMER", null, ContentValues().apply {
            put("SHOP_NAME", name)
            put("UUID", "uuid-$name")
            put("GST_TYPE", "B2C")
            put("CUSTOMER_TYPE", "W")
            put("EDIT_MODE", 0)
            put("SYNC_STATUS", "0")
        })
    }

    private fun customerSynced(name: String): Boolean =
        db.db.rawQuery("SELECT SYNC_STATUS FROM CUSTOMER WHERE SHOP_NAME=?", arrayOf(name)).use {
            it.moveToFirst() && it.getInt(0) == 1
        }

    private fun startService(intent: Intent = Intent().putExtra("TIME_INTERVAL", "5")): SyncBackgroundService {
        controller = Robolectric.buildService(SyncBackgroundService::class.java, intent).create().startCommand(0, 1)
        return controller!!.get()
    }

    @Suppress("UNCHECKED_CAST")
    private fun statuses(service: SyncBackgroundService): Map<SyncTable, SyncStatus> {
        val field = SyncBackgroundService::class.java.getDeclaredField("syncViewModel")
        field.isAccessible = true
        val model = field.get(service) as SyncViewModel3? ?: return emptyMap()
        return model.syncStatus.value ?: emptyMap()
    }

    private fun runUntil(done: () -> Boolean) = Services.runUntil(60, done)

    @Test
    fun homeStartsTheTimerThatUploadsUnsyncedRowsDownloadsServerRowsAndStoresSyncTime() {
        HomeScreen.signUp()
        HomeScreen.online()
        val app = RuntimeEnvironment.getApplication()
        db = DatabaseManager(app).open()
        val user = db.session.getFirstUser()!!
        addUnsyncedCustomer("Ganesh Traders")
        // A bank the server already holds (entered on another device of this user).
        val prefs = EncryptedPreferencesKt.createEncryptedPreferences(app)
        val bearer = "Bearer " + prefs.getString("AUTH_TOKEN", "")
        ApiClient.createMobileUserApi(backend.url() + "/api/")
            .createBanks(bearer, Request(listOf(Bank(null, null, null, "Canara Bank", 0)))).blockingGet()
        broadcasts.clear()
        prefs.edit().remove("SYNC_DATE_TIME").commit()

        // The home starts the service a second after it shows, with the intent it builds.
        val service = startService(Services.started(SyncBackgroundService::class.java))
        runUntil {
            val status = statuses(service)
            status.size > 20 && status.values.all { it == SyncStatus.SUCCESS }
        }

        val status = statuses(service)
        assertTrue(status.toString(), status.size > 20 && status.values.all { it == SyncStatus.SUCCESS })
        assertTrue(customerSynced("Ganesh Traders"))
        val uploaded = backend.records("customers").single { (it["name"] as String).startsWith("Ganesh Traders") }
        assertEquals(user.id, uploaded["user_id"])
        assertTrue(db.banks.any { it.name == "Canara Bank" })
        assertNotNull(prefs.getString("SYNC_DATE_TIME", null))
        assertTrue(broadcasts.any { it.getStringExtra("status") == "synced" })
    }

    @Test
    @Config(application = Application::class)
    fun lapsedSubscriptionStopsTheSync() {
        signIn("9140000302", "2020-01-01")
        addUnsyncedCustomer("Old Stores")

        val service = startService()
        runUntil { broadcasts.any { it.getBooleanExtra("expire_screen", false) } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))

        assertTrue(broadcasts.any { it.getBooleanExtra("expire_screen", false) && !it.getBooleanExtra("is_demo", true) })
        assertFalse(customerSynced("Old Stores"))
        assertNull(statuses(service)[SyncTable.CUSTOMERS])
        assertTrue(backend.records("customers").none { (it["name"] as String).startsWith("Old Stores") })
    }
}
