package app.sync

import android.view.View
import android.widget.Spinner
import api.ApiClient
import app.db.DatabaseManager
import app.util.EncryptedPreferencesKt
import backend.Backend
import com.dorvavia.android.transz.HomeScreen
import com.dorvavia.android.transz.Launcher
import com.dorvavia.android.transz.R
import com.dorvavia.android.transz.model.Bank
import com.dorvavia.android.transz.transzapi.Request
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The full sync from home ("sync now"). */
@RunWith(RobolectricTestRunner::class)
class FullSyncViewModelTest {

    @After
    fun tearDown() {
        Launcher.endProcess()
    }

    @Test
    fun syncNowOnHomeUploadsUnsyncedRowsDownloadsServerRowsAndStoresTheSyncTime() {
        val backend = Backend.shared()
        val home = HomeScreen.signUp()
        val db = DatabaseManager(RuntimeEnvironment.getApplication()).open()
        // A customer saved while the account is offline: not yet synced.
        home.tap(R.id.rrCustomer)
        HomeScreen.type(HomeScreen.dialog(), R.id.customer_name_input_field, "Lakshmi Stores")
        HomeScreen.dialog().findViewById<View>(R.id.save_btn).performClick()
        val prefs = EncryptedPreferencesKt.createEncryptedPreferences(RuntimeEnvironment.getApplication())
        // A bank and a tax the server already holds (entered on another device of this user).
        ApiClient.createMobileUserApi(backend.url() + "/api/").createBanks("Bearer " + prefs.getString("AUTH_TOKEN", ""),
            Request(listOf(Bank(null, null, null, "Indian Bank", 0)))).blockingGet()
        backend.add("taxes", mapOf("user_id" to db.session.getFirstUser()!!.id, "company_id" to db.helper.getCompany()!!.id,
            "tax" to 9, "tax_type" to "VAT"))

        // The account is turned online on the server; the home learns it on "sync now".
        HomeScreen.online()

        assertTrue(synced(db))
        assertTrue(backend.records("customers").any { (it["name"] as String).startsWith("Lakshmi Stores") })
        assertTrue(db.banks.any { it.name == "Indian Bank" })
        assertNotNull(prefs.getString("SYNC_DATE_TIME", null))
        // The server's tax is offered where an item is added.
        home.tap(R.id.rrItem)
        val taxes = HomeScreen.dialog().findViewById<Spinner>(R.id.spTax)
        assertTrue((0 until taxes.count).any { taxes.getItemAtPosition(it).toString() == "9" })
    }

    private fun synced(db: DatabaseManager): Boolean =
        db.db.rawQuery("SELECT SYNC_STATUS FROM CUSTOMER WHERE SHOP_NAME=?", arrayOf("Lakshmi Stores")).use {
            it.moveToFirst() && it.getInt(0) == 1
        }

    /**
     * The app's backend up but dropping every connection: sync now on the home fails the user
     * details and users syncs, starts each again once and then rests with the screen open (its
     * Cancel left to the user), instead of restarting them on every failure report.
     */
    @Test
    fun syncNowRestartsFailedTablesOnceNotOnEveryFailure() {
        HomeScreen.signUp()
        val connections = java.util.concurrent.atomic.AtomicInteger()
        val server = com.dorvavia.android.transz.service.Services.droppingServer(connections)
        try {
            // The app opened again while its backend drops every connection.
            System.setProperty(Backend.API_URL_PROPERTY, "http://127.0.0.1:${server.localPort}/api/")
            val home = com.dorvavia.android.transz.MainScreen.open().shown().requireView()
            HomeScreen.internet()
            home.findViewById<View>(R.id.ll_sync_data).performClick()
            com.dorvavia.android.transz.service.Services.runUntil(5) { false }
            val settled = connections.get()
            com.dorvavia.android.transz.service.Services.runUntil(3) { false }

            assertTrue("no request reached the server", settled > 0)
            org.junit.Assert.assertEquals("requests went on after the retry", settled, connections.get())
        } finally {
            System.setProperty(Backend.API_URL_PROPERTY, Backend.shared().apiUrl())
            server.close()
        }
    }
}
