package com.dorvavia.android.transz.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import api.ApiClient
import app.db.DatabaseManager
import app.sync.SyncStatus
import app.sync.SyncTable
import app.sync.FullSyncViewModel
import app.util.AndroidKeyStoreStandIn
import app.util.EncryptedPreferencesKt
import backend.Backend
import com.dorvavia.android.transz.HomeScreen
import com.dorvavia.android.transz.Launcher
import com.dorvavia.android.transz.model.Bank
import com.dorvavia.android.transz.transzapi.Request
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
import java.time.Duration

/**
 * The full two-way sync as SyncBackgroundService runs it on its timer, against the backend
 * stand-in: started by the home screen after sign-up (the stored user, AUTH_TOKEN and SYNC_ALLOWED
 * as sign-up and the home leave them), for an account its server has since turned online.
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

    /** The signed-up account as its server's admin side sets it: online on the stand-in, and more. */
    private fun accountOnServer(vararg fields: Pair<String, Any>) {
        backend.add("users", mapOf("id" to db.session.getFirstUser()!!.id, "url" to backend.url(), "is_online" to 1L) + fields)
    }

    private fun customerSynced(name: String): Boolean =
        db.db.rawQuery("SELECT SYNC_STATUS FROM CUSTOMER WHERE SHOP_NAME=?", arrayOf(name)).use {
            it.moveToFirst() && it.getInt(0) == 1
        }

    /** The home starts the service a second after it shows, with the intent it builds. */
    private fun startService(): SyncBackgroundService {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val intent = Services.started(SyncBackgroundService::class.java)
        controller = Robolectric.buildService(SyncBackgroundService::class.java, intent).create().startCommand(0, 1)
        return controller!!.get()
    }

    private fun model(service: SyncBackgroundService): FullSyncViewModel? {
        val field = SyncBackgroundService::class.java.getDeclaredField("syncViewModel")
        field.isAccessible = true
        return field.get(service) as FullSyncViewModel?
    }

    private fun statuses(service: SyncBackgroundService): Map<SyncTable, SyncStatus> =
        model(service)?.syncStatus?.value ?: emptyMap()

    private fun runUntil(done: () -> Boolean) = Services.runUntil(60, done)

    @Test
    fun homeStartsTheTimerThatUploadsUnsyncedRowsDownloadsServerRowsAndStoresSyncTime() {
        val home = HomeScreen.signUp()
        val app = RuntimeEnvironment.getApplication()
        db = DatabaseManager(app).open()
        val user = db.session.getFirstUser()!!
        home.customer("Ganesh Traders", "")  // the account offline: not uploaded
        // The account is turned online on the server; the service's user fetch brings it in.
        accountOnServer()
        // A bank the server already holds (entered on another device of this user).
        val prefs = EncryptedPreferencesKt.createEncryptedPreferences(app)
        val bearer = "Bearer " + prefs.getString("AUTH_TOKEN", "")
        ApiClient.createMobileUserApi(backend.url() + "/api/")
            .createBanks(bearer, Request(listOf(Bank(null, null, null, "Canara Bank", 0)))).blockingGet()
        broadcasts.clear()
        assertFalse(customerSynced("Ganesh Traders"))
        assertNull(prefs.getString("SYNC_DATE_TIME", null))

        val service = startService()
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

        // The home shown again starts the service again: the next run's view model takes over.
        val first = model(service)!!
        controller!!.startCommand(0, 2)
        runUntil { model(service) !== first && model(service)!!.syncStatus.hasObservers() }
        assertFalse(first.syncStatus.hasObservers())
        assertFalse(first.userStatusLiveData.hasObservers())
    }

    @Test
    fun lapsedSubscriptionStopsTheSync() {
        val home = HomeScreen.signUp()
        db = DatabaseManager(RuntimeEnvironment.getApplication()).open()
        home.customer("Old Stores", "")  // the account offline: not uploaded
        // Online on the server, but its subscription ran out.
        accountOnServer("to_date" to "2020-01-01", "is_demo" to 0L)

        val service = startService()
        runUntil { broadcasts.any { it.getBooleanExtra("expire_screen", false) } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))

        assertTrue(broadcasts.any { it.getBooleanExtra("expire_screen", false) && !it.getBooleanExtra("is_demo", true) })
        assertFalse(customerSynced("Old Stores"))
        assertNull(statuses(service)[SyncTable.CUSTOMERS])
        assertTrue(backend.records("customers").none { (it["name"] as String).startsWith("Old Stores") })
    }

    /**
     * The app's backend up but dropping every connection: the user details and users syncs fail,
     * are started again once, and then rest until the timer's next run, instead of being restarted
     * on every failure report for as long as the service lives.
     */
    @Test
    fun failedTablesAreRestartedOnceNotOnEveryFailure() {
        HomeScreen.signUp()
        db = DatabaseManager(RuntimeEnvironment.getApplication()).open()
        val connections = java.util.concurrent.atomic.AtomicInteger()
        val server = Services.droppingServer(connections)
        try {
            System.setProperty(Backend.API_URL_PROPERTY, "http://127.0.0.1:${server.localPort}/api/")
            val service = startService()
            Services.runUntil(8) { false }
            val settled = connections.get()
            Services.runUntil(4) { false }

            assertTrue("no request reached the server", settled > 0)
            assertEquals("requests went on after the retry", settled, connections.get())
            assertEquals(SyncStatus.FAILURE, statuses(service)[SyncTable.USER_DETAILS])
            assertEquals(SyncStatus.FAILURE, statuses(service)[SyncTable.USERS])
            assertTrue(broadcasts.none { it.getStringExtra("status") == "synced" })
        } finally {
            System.setProperty(Backend.API_URL_PROPERTY, backend.apiUrl())
            server.close()
        }
    }
}
