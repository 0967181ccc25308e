/*
 * Adds customers through the home screen's customer dialog and starts UploadToServer by its
 * intent. It then waits for the backend to receive each customer under generic/customer and checks
 * the posted contact, opening balance and address.
 */
package com.dorvavia.android.transz

import android.content.Intent
import android.view.View
import backend.Backend
import com.dorvavia.android.transz.service.Services
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The customer upload to the LAN server, here the stand-in through the transz.upload.url setting. */
@RunWith(RobolectricTestRunner::class)
class UploadToServerTest {

    @After
    fun tearDown() {
        Launcher.endProcess()
    }

    /**
     * Each call opens a fresh dialog from the customer tile. It fills the name, contact, opening
     * balance and a fixed address, then saves.
     */
    private fun addCustomer(home: HomeScreen, name: String, contact: String, balance: String) {
        home.tap(R.id.rrCustomer)
        HomeScreen.type(HomeScreen.dialog(), R.id.customer_name_input_field, name)
        HomeScreen.type(HomeScreen.dialog(), R.id.contact_input_field, contact)
        HomeScreen.type(HomeScreen.dialog(), R.id.open_balance_input_field, balance)
        HomeScreen.type(HomeScreen.dialog(), R.id.address_input_field, "Main Bazaar")
        HomeScreen.dialog().findViewById<View>(R.id.save_btn).performClick()
        Launcher.idle()
    }

    @Test
    fun customersSavedOnHomeArePostedToTheServerABlankContactAndBalanceAsZero() {
        val backend = Backend.shared()
        val home = HomeScreen.signUp()
        addCustomer(home, "Sri Ganesh Stores", "9876500000", "250")
        // This customer has a blank contact and balance, and both must arrive as 0.
        addCustomer(home, "Lakshmi Stores", "", "")

        // Nothing in the app opens the screen (README): it starts from its intent.
        Launcher.start(Intent(RuntimeEnvironment.getApplication(), UploadToServer::class.java))

        // This is the latest record posted for that shop name, or null until one arrives.
        fun posted(name: String) = backend.records("generic/customer").lastOrNull { it["SHOP_NAME"] == name }
        Services.runUntil(30) { posted("Sri Ganesh Stores") != null && posted("Lakshmi Stores") != null }
        // The contact is compared as a Long because 9876500000 is past the Int maximum of
        // 2147483647.
        assertEquals(9876500000L, posted("Sri Ganesh Stores")!!["CONTACT"])
        assertEquals(250L, posted("Sri Ganesh Stores")!!["OP_BALANCE"])
        assertEquals("Main Bazaar", posted("Sri Ganesh Stores")!!["ADDRESS"])
        assertEquals(0L, posted("Lakshmi Stores")!!["CONTACT"])
        assertEquals(0L, posted("Lakshmi Stores")!!["OP_BALANCE"])
    }
}
