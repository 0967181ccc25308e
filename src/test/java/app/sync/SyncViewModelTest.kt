package app.sync

import android.app.Application
import android.content.ContentValues
import android.os.Looper
import api.ApiClient
import app.db.DatabaseManager
import app.util.AndroidKeyStoreStandIn
import backend.Backend
import com.dorvavia.android.transz.userauth.User
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The home screen's quick upload after a master is edited, as HomeFragment builds and calls it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SyncViewModelTest {

    @Test
    fun editedCustomerIsUploadedAndMarkedSynced() {
        AndroidKeyStoreStandIn.install()
        val backend = Backend.shared()
        val login = ApiClient.createAuthApi()
            .register(User(null, null, null, "Ravi", "9140000401", "pw", "Ravi Traders", url = backend.url()))
            .blockingGet().body()!!
        val db = DatabaseManager(RuntimeEnvironment.getApplication()).open()
        // The database file outlives a test in this process: start from no signed-in user.
        for (table in listOf("user_accounts", "COMPANY_DETAILS_TABLE", "CUSTOMER")) {
            db.db.delete(table, null, null)
        }
        db.helper.saveCompanyDetails(login.company)
        db.session.saveUser(login.user)
        // The customer as the masters screen leaves it: not yet synced.
        db.db.insert("CUSTOMER", null, ContentValues().apply {
            put("SHOP_NAME", "Meena Traders")
            put("UUID", "uuid-meena")
            put("GST_TYPE", "B2C")
            put("CUSTOMER_TYPE", "W")
            put("EDIT_MODE", 0)
            put("SYNC_STATUS", "0")
        })

        val model = SyncViewModel(db, null, Schedulers.io(), Schedulers.single(), AndroidSchedulers.mainThread())
        model.setApi(ApiClient.createMobileUserApi(backend.url() + "/api/"))
        model.createCustomers("Bearer " + login.token)

        val end = System.currentTimeMillis() + 30_000
        while (!synced(db) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        val uploaded = backend.records("customers").single { it["uid"] == "uuid-meena" }
        assertEquals(login.user.id, uploaded["user_id"])
        db.db.rawQuery("SELECT SYNC_STATUS, SERVER_CUSTOMER_ID FROM CUSTOMER WHERE UUID=?", arrayOf("uuid-meena")).use {
            assertTrue(it.moveToFirst())
            assertEquals(1, it.getInt(0))
            assertEquals(uploaded["id"].toString(), it.getString(1))
        }
    }

    private fun synced(db: DatabaseManager): Boolean =
        db.db.rawQuery("SELECT SYNC_STATUS FROM CUSTOMER WHERE UUID=?", arrayOf("uuid-meena")).use {
            it.moveToFirst() && it.getInt(0) == 1
        }
}
