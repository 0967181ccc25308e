package com.dorvavia.android.transz

import android.app.Application
import android.content.ContentValues
import android.os.Looper
import android.widget.Button
import app.db.DatabaseHelper
import app.db.DatabaseManager
import app.util.AndroidKeyStoreStandIn
import backend.Backend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The salesperson's download of the stock issued to them, from the registered user's server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DataFromWebserActivityTest {

    @After
    fun tearDown() {
        // The helper is a process-wide singleton: closing it leaves no rows for the next test class.
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).close()
    }

    @Test
    fun fetchSavesTheIssuedItemWithItsStock() {
        AndroidKeyStoreStandIn.install()
        val backend = Backend.shared()
        val db = DatabaseManager(RuntimeEnvironment.getApplication()).open()
        for (table in listOf("REGISTER_DETAIL_TABLE", "ITEM_TABLE", "STOCK_TABLE_NEW")) {
            db.db.delete(table, null, null)
        }
        db.db.insert("REGISTER_DETAIL_TABLE", null, ContentValues().apply {
            put("U_ID", 9)
            put("URL", backend.url())
        })
        // What the server's issue screen has issued to user 9.
        backend.putDocument("/api/IssueStock/SychToAndroid/9", """
            {"status": "success", "data": [[{"issue_date": "2026-12-15", "issued_items": [{
              "stock": "40", "is_id": "IS-501", "selling_price": "25.00",
              "tax_details": {"id": 3, "tax": "5", "tax_type": "GST"},
              "mesuring_details": {"id": 2, "name": "PCS"},
              "item_details": {"id": 77, "mu_id": "2", "name": "Glucose Biscuit", "brand": "Sunrise",
                "other_name": "", "print_name": "Glucose Bis", "buying_price": "20.00",
                "selling_price": "24.00", "sold_price": "0", "tax_id": "3", "stock": "40",
                "is_inclusive_tax": "0", "type": "item"}}]}]]}
        """.trimIndent())

        val screen = Robolectric.buildActivity(DataFromWebserActivity::class.java).setup().get()
        screen.findViewById<Button>(R.id.bt_fetch).performClick()

        val end = System.currentTimeMillis() + 30_000
        while (itemRows(db) == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        db.db.rawQuery("SELECT RATE, ITEM_UNIT, ITEM_TAX FROM ITEM_TABLE WHERE SERVER_ITEM_AUTO_ID=?", arrayOf("77")).use {
            assertEquals(1, it.count)
            it.moveToFirst()
            assertEquals(25.0, it.getDouble(0), 0.0)
            assertEquals("PCS", it.getString(1))
            assertEquals("5", it.getString(2))
        }
        db.db.rawQuery("SELECT ITEM_STOCK_N FROM STOCK_TABLE_NEW WHERE ISSUED_NO_N=?", arrayOf("IS-501")).use {
            it.moveToFirst()
            assertEquals("40", it.getString(0))
        }
    }

    private fun itemRows(db: DatabaseManager): Int =
        db.db.rawQuery("SELECT * FROM ITEM_TABLE WHERE SERVER_ITEM_AUTO_ID=?", arrayOf("77")).use { it.count }
}
