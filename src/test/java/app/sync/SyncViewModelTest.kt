/*
 * Drives the home screen's customer tile under Robolectric against the shared test backend, and
 * checks the quick upload that follows a save. After the upload the server holds the customer
 * under the signed-in user, and the local CUSTOMER row has SYNC_STATUS 1 and carries the server's
 * id. Each test signs up, turns the account online and saves through the tile's dialog. It then
 * polls with Services.runUntil until the local row reads as synced, and only after that reads the
 * server and the row.
 */
package app.sync

import android.view.View
import app.db.DatabaseManager
import backend.Backend
import com.dorvavia.android.transz.HomeScreen
import com.dorvavia.android.transz.Launcher
import com.dorvavia.android.transz.R
import com.dorvavia.android.transz.service.Services
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The home screen's quick upload after a master is added from its tile's dialog. */
@RunWith(RobolectricTestRunner::class)
class SyncViewModelTest {

    @After
    fun tearDown() {
        Launcher.endProcess()
    }

    @Test
    fun customerAddedFromHomeIsUploadedAndMarkedSynced() {
        val backend = Backend.shared()
        val home = HomeScreen.signUp()
        HomeScreen.online()
        val db = DatabaseManager(RuntimeEnvironment.getApplication()).open()

        // The customer tile's dialog: a name typed, Save.
        home.tap(R.id.rrCustomer)
        HomeScreen.type(HomeScreen.dialog(), R.id.customer_name_input_field, "Meena Traders")
        HomeScreen.dialog().findViewById<View>(R.id.save_btn).performClick()

        // Waits up to the limit given to Services.runUntil for the row to turn synced, so the
        // checks below never race the upload.
        Services.runUntil(30) { synced(db) }
        // single fails when no record matches or more than one does, so this also checks the
        // customer went up once; startsWith lets the stored name carry text after the typed one.
        val uploaded = backend.records("customers").single { (it["name"] as String).startsWith("Meena Traders") }
        assertEquals(db.session.getFirstUser()!!.id, uploaded["user_id"])
        db.db.rawQuery("SELECT SYNC_STATUS, SERVER_CUSTOMER_ID FROM CUSTOMER WHERE SHOP_NAME=?", arrayOf("Meena Traders")).use {
            assertTrue(it.moveToFirst())
            assertEquals(1, it.getInt(0))
            // Compared as text because the column is read with getString while the record's id may
            // come back as a number.
            assertEquals(uploaded["id"].toString(), it.getString(1))
        }
    }

    @Test
    fun posWalkInCustomerIsUploadedUnderItsOwnName() {
        val backend = Backend.shared()
        val home = HomeScreen.signUp()
        HomeScreen.online()
        val db = DatabaseManager(RuntimeEnvironment.getApplication()).open()

        // The POS button stores its walk-in customer "Walkin", which has no Arabic name; the
        // customer tile's quick upload then sends it with the new customer.
        home.tap(R.id.buttonPos)
        home.tap(R.id.rrCustomer)
        HomeScreen.type(HomeScreen.dialog(), R.id.customer_name_input_field, "Kala Stores")
        HomeScreen.dialog().findViewById<View>(R.id.save_btn).performClick()

        Services.runUntil(30) {
            db.db.rawQuery("SELECT SYNC_STATUS FROM CUSTOMER WHERE SHOP_NAME=?", arrayOf("Walkin")).use {
                it.moveToFirst() && it.getInt(0) == 1
            }
        }
        // last picks the newest matching record, and the exact equals below then rules out any
        // text added after Walkin.
        val uploaded = backend.records("customers").last { (it["name"] as String).startsWith("Walkin") }
        assertEquals("Walkin", uploaded["name"])
    }

    /**
     * True only when the typed customer's row exists and its SYNC_STATUS is 1; with no row yet it
     * gives false, so polling keeps waiting.
     */
    private fun synced(db: DatabaseManager): Boolean =
        db.db.rawQuery("SELECT SYNC_STATUS FROM CUSTOMER WHERE SHOP_NAME=?", arrayOf("Meena Traders")).use {
            it.moveToFirst() && it.getInt(0) == 1
        }
}
