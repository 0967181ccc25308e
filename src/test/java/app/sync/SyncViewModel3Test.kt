package app.sync

import android.app.Application
import android.content.ContentValues
import android.os.Looper
import android.view.View
import api.ApiClient
import app.db.DatabaseManager
import app.util.AndroidKeyStoreStandIn
import app.util.EncryptedPreferencesKt
import backend.Backend
import com.dorvavia.android.transz.HomeScreen
import com.dorvavia.android.transz.Launcher
import com.dorvavia.android.transz.R
import com.dorvavia.android.transz.model.Bank
import com.dorvavia.android.transz.model.Item
import com.dorvavia.android.transz.transzapi.Request
import com.dorvavia.android.transz.userauth.User
import com.dorvavia.android.transz.service.Services
import com.squareup.moshi.Moshi
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The full sync from home ("sync now"), and a salesperson's: the stock issued to them, then the sales chain. */
@RunWith(RobolectricTestRunner::class)
class SyncViewModel3Test {

    @After
    fun tearDown() {
        Launcher.endProcess()
    }

    @Test
    fun syncNowOnHomeUploadsUnsyncedRowsDownloadsServerRowsAndStoresTheSyncTime() {
        val backend = Backend.shared()
        val home = HomeScreen.signUp()
        HomeScreen.internet()
        // The account is turned online on the server; the home learns it on "sync now".
        Services.enableCloudSync(backend)
        val db = DatabaseManager(RuntimeEnvironment.getApplication()).open()
        // A customer saved while offline: not yet synced.
        db.db.insert("CUSTOMER", null, ContentValues().apply {
            put("SHOP_NAME", "Lakshmi Stores")
            put("UUID", "uuid-lakshmi")
            put("GST_TYPE", "B2C")
            put("CUSTOMER_TYPE", "W")
            put("EDIT_MODE", 0)
            put("SYNC_STATUS", "0")
        })
        val prefs = EncryptedPreferencesKt.createEncryptedPreferences(RuntimeEnvironment.getApplication())
        // A bank the server already holds (entered on another device of this user).
        ApiClient.createMobileUserApi(backend.url() + "/api/").createBanks("Bearer " + prefs.getString("AUTH_TOKEN", ""),
            Request(listOf(Bank(null, null, null, "Indian Bank", 0)))).blockingGet()

        home.view().findViewById<View>(R.id.ll_sync_data).performClick()
        Services.runUntil { synced(db) && prefs.getString("SYNC_DATE_TIME", null) != null }

        assertTrue(synced(db))
        assertTrue(backend.records("customers").any { it["uid"] == "uuid-lakshmi" })
        assertTrue(db.banks.any { it.name == "Indian Bank" })
        assertNotNull(prefs.getString("SYNC_DATE_TIME", null))
    }

    private fun synced(db: DatabaseManager): Boolean =
        db.db.rawQuery("SELECT SYNC_STATUS FROM CUSTOMER WHERE UUID=?", arrayOf("uuid-lakshmi")).use {
            it.moveToFirst() && it.getInt(0) == 1
        }

    @Suppress("UNCHECKED_CAST")
    @Test
    @Config(application = Application::class)
    fun salespersonSyncFetchesIssuedStockAndSkipsTheStoreMasters() {
        AndroidKeyStoreStandIn.install()
        val backend = Backend.shared()
        val login = ApiClient.createAuthApi().register(
            User(null, null, null, "Vijay", "9140000501", "pw", "Vijay Agencies", url = backend.url(), role = "salesperson")
        ).blockingGet().body()!!
        val db = DatabaseManager(RuntimeEnvironment.getApplication()).open()
        for (table in listOf("user_accounts", "COMPANY_DETAILS_TABLE", "ITEM_TABLE")) {
            db.db.delete(table, null, null)
        }
        db.helper.saveCompanyDetails(login.company)
        db.session.saveUser(login.user)
        // An item the company server has issued to this salesperson.
        val item = Item(null, null, null, "Salt 1kg", 30, null, "Tata", 18.0, 22.0, null, null, itemGroupId = null)
        backend.add("items", Moshi.Builder().build().adapter(Item::class.java).toJsonValue(item) as Map<String, Any?>)

        // As HomeFragment builds it (createMainViewModel) and starts it once the user is known.
        val manager = SyncManager(db, ApiClient.createAuthApi(), ApiClient.createMobileUserApi(backend.url() + "/api/"),
            Schedulers.single())
        val model = SyncViewModel3(manager, login.user.id.toString(), login.company.id.toString(),
            "Bearer " + login.token, true, "salesperson")
        model.startSync(SyncTable.ALL)

        val end = System.currentTimeMillis() + 60_000
        while (!done(model.syncStatus.value) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(20)
        }
        val status = model.syncStatus.value!!
        assertTrue(status.toString(), done(status))
        assertFalse(status.containsKey(SyncTable.SUPPLIERS))
        db.db.rawQuery("SELECT * FROM ITEM_TABLE WHERE NAME=?", arrayOf("Salt 1kg")).use {
            assertEquals(1, it.count)
        }
    }

    private fun done(status: Map<SyncTable, SyncStatus>?): Boolean =
        status != null && status[SyncTable.SALES_RETURN_ITEMS] == SyncStatus.SUCCESS &&
            status[SyncTable.ISSUED_STOCKS] == SyncStatus.SUCCESS && status.values.all { it == SyncStatus.SUCCESS }
}
