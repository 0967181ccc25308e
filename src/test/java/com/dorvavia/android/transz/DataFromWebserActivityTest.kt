/*
 * Checks that tapping Fetch on the screen opened by the home screen's ll_download tile pulls the
 * stock issued to a registered user from the backend and saves it. The test clears three tables,
 * registers user 9 with the backend's URL, serves that user's issue document, taps bt_fetch, then
 * polls until item 77 has a row. Only then does it check the item row and the stock row.
 */
package com.dorvavia.android.transz

import android.content.ContentValues
import android.widget.Button
import app.db.DatabaseManager
import backend.Backend
import com.dorvavia.android.transz.service.Services
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The download of the stock issued to the user, from the registered user's server (home tile ll_download). */
@RunWith(RobolectricTestRunner::class)
class DataFromWebserActivityTest {

    @After
    fun tearDown() {
        Launcher.endProcess()
    }

    @Test
    fun fetchSavesTheIssuedItemWithItsStock() {
        val backend = Backend.shared()
        val home = HomeScreen.signUp()
        val db = DatabaseManager(RuntimeEnvironment.getApplication()).open()
        // Emptied first so the one-row count and the lookups below see only what this fetch
        // writes.
        for (table in listOf("REGISTER_DETAIL_TABLE", "ITEM_TABLE", "STOCK_TABLE_NEW")) {
            db.db.delete(table, null, null)
        }
        // U_ID 9 matches the last segment of the path the document is served under, and URL is the
        // backend's.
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

        val screen = home.open(R.id.ll_download)
        screen.findViewById<Button>(R.id.bt_fetch).performClick()

        // Polls until item 77 has a row, so the checks below don't read the tables before the
        // fetch has saved.
        Services.runUntil(30) { itemRows(db) > 0 }
        db.db.rawQuery("SELECT RATE, ITEM_UNIT, ITEM_TAX FROM ITEM_TABLE WHERE SERVER_ITEM_AUTO_ID=?", arrayOf("77")).use {
            assertEquals(1, it.count)
            it.moveToFirst()
            // 25.0 is the issued entry's selling_price; the item_details price of 24.00 is not the
            // one saved.
            assertEquals(25.0, it.getDouble(0), 0.0)
            // The unit comes from mesuring_details' name and the tax from tax_details' tax.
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
