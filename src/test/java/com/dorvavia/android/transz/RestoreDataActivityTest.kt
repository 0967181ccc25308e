/*
 * Checks the server restore path. A cleared database gets a registered-user row (U_ID 11 with the
 * shared backend's URL), and the backend serves a restore document holding one issued item. The
 * test taps restore and polls until the stock row for issue IS-900 appears. It then checks stock
 * 12, and the item row found by server id 81 with its name and its unit from the measuring
 * details. The test runs on a plain Application rather than the app's own class.
 */
package com.dorvavia.android.transz

import android.app.Application
import android.content.ContentValues
import android.os.Looper
import android.widget.Button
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

/** Restore from the server: the registered user's issued stock comes back into a fresh database. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RestoreDataActivityTest {

    @Test
    fun restoreSavesTheIssuedItemsTheServerHolds() {
        AndroidKeyStoreStandIn.install()
        val backend = Backend.shared()
        val db = DatabaseManager(RuntimeEnvironment.getApplication()).open()
        // Emptying these tables means stock() returns null until the restore writes, and that null
        // is what the poll loop waits on.
        for (table in listOf("REGISTER_DETAIL_TABLE", "ITEM_TABLE", "STOCK_TABLE_NEW")) {
            db.db.delete(table, null, null)
        }
        // The restore reads this row: U_ID 11 picks the document path ending in /11, and URL picks
        // the server.
        db.db.insert("REGISTER_DETAIL_TABLE", null, ContentValues().apply {
            put("U_ID", 11)
            put("URL", backend.url())
        })
        backend.putDocument("/api/newmobileuser/restore/11", """
            {"status": "success", "data": {
              "issue_details": [[{"issued_items": [{"stock": "12", "is_id": "IS-900", "selling_price": "60",
                "tax_details": {"id": 4, "tax": "12", "tax_type": "GST"},
                "mesuring_details": {"id": 5, "name": "BOX"},
                "item_details": {"id": 81, "mu_id": "5", "name": "Green Tea", "sold_price": "0", "brand": "Leaf",
                  "mrp": "65", "issue_qty": "12", "buying_price": "50", "is_inclusive_tax": "0", "other_name": "",
                  "tax_id": "4", "print_name": "Green Tea", "selling_price": "60", "type": "item"}}]}]],
              "purchase_details": [], "sales_details": [], "recipt_details": []}}
        """.trimIndent())

        val screen = Robolectric.buildActivity(RestoreDataActivity::class.java).setup().get()
        screen.findViewById<Button>(R.id.bt_restore).performClick()

        // A 30-second deadline. If it passes with no row, stock() is still null and the assertion
        // below fails.
        val end = System.currentTimeMillis() + 30_000
        while (stock(db) == null && System.currentTimeMillis() < end) {
            // idleFor advances the main looper by 100 ms so posted callbacks run. The sleep gives
            // work off the main thread time to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        assertEquals("12", stock(db))
        db.db.rawQuery("SELECT NAME, ITEM_UNIT FROM ITEM_TABLE WHERE SERVER_ITEM_AUTO_ID=?", arrayOf("81")).use {
            it.moveToFirst()
            assertEquals("Green Tea", it.getString(0))
            // "BOX" is the name in mesuring_details, not the mu_id value "5", so the unit is
            // stored by name.
            assertEquals("BOX", it.getString(1))
        }
    }

    private fun stock(db: DatabaseManager): String? =
        db.db.rawQuery("SELECT ITEM_STOCK_N FROM STOCK_TABLE_NEW WHERE ISSUED_NO_N=?", arrayOf("IS-900")).use {
            // Returns null when no stock row for IS-900 exists yet.
            if (it.moveToFirst()) it.getString(0) else null
        }
}
