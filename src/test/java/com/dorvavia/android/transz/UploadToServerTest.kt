package com.dorvavia.android.transz

import android.app.Application
import android.content.ContentValues
import android.os.Looper
import app.db.DatabaseManager
import app.util.AndroidKeyStoreStandIn
import backend.Backend
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The customer upload to the LAN server, here the stand-in through the transz.upload.url setting. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UploadToServerTest {

    @Test
    fun storedCustomerIsPostedToTheServer() {
        AndroidKeyStoreStandIn.install()
        val backend = Backend.shared()
        val db = DatabaseManager(RuntimeEnvironment.getApplication()).open()
        db.db.delete("CUSTOMER", null, null)
        db.db.insert("CUSTOMER", null, ContentValues().apply {
            put("SHOP_NAME", "Sri Ganesh Stores")
            put("UUID", "uuid-ganesh")
            put("CONTACT", "9876500000")
            put("OP_BALANCE", "250")
            put("ADDRESS", "Main Bazaar")
            put("REMARKS", "null")
        })

        Robolectric.buildActivity(UploadToServer::class.java).setup()

        val end = System.currentTimeMillis() + 30_000
        while (backend.records("generic/customer").none { it["SHOP_NAME"] == "Sri Ganesh Stores" } &&
            System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        val posted = backend.records("generic/customer").single { it["SHOP_NAME"] == "Sri Ganesh Stores" }
        assertEquals(9876500000L, posted["CONTACT"])
        assertEquals(250L, posted["OP_BALANCE"])
        assertEquals("Main Bazaar", posted["ADDRESS"])
    }
}
