package app.sync

import android.app.Application
import android.os.Looper
import api.ApiClient
import app.db.DatabaseManager
import app.util.AndroidKeyStoreStandIn
import backend.Backend
import com.dorvavia.android.transz.model.Item
import com.dorvavia.android.transz.userauth.User
import com.squareup.moshi.Moshi
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** A salesperson's full sync from home: the stock issued to them, then the sales chain. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SyncViewModel3Test {

    @Suppress("UNCHECKED_CAST")
    @Test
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
