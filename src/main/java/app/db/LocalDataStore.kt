/*
 * Keeps the app's local copy of items, stock rows, taxes, units, item groups, customers,
 * suppliers, users and company details in one SQLiteDatabase, converting rows to model objects and
 * back. Readers send parameterised rawQuery calls and read the first row or every row, closing the
 * cursor with use; the methods that return a Cursor leave closing to the caller. The getUnSynced
 * methods collect rows whose sync flag is 0 and tag each one with the server id of the first
 * user_accounts row and the first company row, so both tables need a row first. Save methods that
 * take data from the server set the sync flag to 1, while local inserts set it to 0. This is how
 * each row is marked for the next upload or as already matching the server.
 */
package app.db

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.dorvavia.android.transz.model.BarcodeStock
import com.dorvavia.android.transz.model.Company
import com.dorvavia.android.transz.model.Customer
import com.dorvavia.android.transz.model.Item
import com.dorvavia.android.transz.model.ItemGroup
import com.dorvavia.android.transz.model.MeasuringUnit
import com.dorvavia.android.transz.model.Stock
import com.dorvavia.android.transz.model.StockIn
import com.dorvavia.android.transz.model.Supplier
import com.dorvavia.android.transz.model.Tax
import com.dorvavia.android.transz.userauth.User
import timber.log.Timber
import java.util.UUID

/**
 * Holds nothing but the database handle, so every method reads the current table contents and no
 * result is cached between calls.
 */
class LocalDataStore(private val database: SQLiteDatabase) {

    companion object {

    }

    // Keeps generating a new UUID until no customer already uses it
    private fun uniqueUuid(uuid: String): String {
        // Any match on UUID counts as taken. Only the CUSTOMER table is checked, not the
        // suppliers' UUID column.
        val cursor = database.rawQuery("SELECT * FROM CUSTOMER WHERE UUID =?", arrayOf(uuid))
        cursor.use { c ->
            return if (c.moveToFirst()) {
                // The outer cursor stays open until the recursive call returns, so each collision
                // adds one open cursor and one stack frame.
                uniqueUuid(UUID.randomUUID().toString())
            } else {
                // A free UUID comes back exactly as the caller passed it, so a caller-chosen id
                // survives when it is not taken.
                uuid
            }
        }
    }

    /**
     * The group id is bound as its decimal text, and IDs come back as strings. An unknown group or
     * an empty group gives an empty list.
     */
    fun getItemIdsByGroup(itemGroupId: Long): List<String> {
        val itemIds = mutableListOf<String>()
        val cursor = database.rawQuery("SELECT ID FROM ITEM_TABLE WHERE ITEM_GROUP_ID=?", arrayOf(itemGroupId.toString()))
        cursor.use { c ->
            while (c.moveToNext()) {
                itemIds.add(c.getString(c.getColumnIndexOrThrow("ID")))
            }
        }
        return itemIds
    }

    /**
     * Returns the BARCODE value of every barcode-enabled stock row, not item names. Rows for items
     * that have no barcode row add nothing.
     */
    fun getBarcodeItemNames(): MutableList<String> {
        val itemsName = mutableListOf<String>()
        // rawQuery binds every argument as text, so the CAST turns "1" into the integer 1 before
        // it is compared with the flag column.
        val cursor = database.rawQuery("SELECT BARCODE FROM STOCK_TABLE WHERE BARCODE_ENABLED=CAST(? as INTEGER)", arrayOf("1"))
        cursor.use { c ->
            while (c.moveToNext()) {
                itemsName.add(c.getString(c.getColumnIndexOrThrow("BARCODE")))
            }
        }
        return itemsName
    }

    /**
     * Result slots are 0 remaining stock, 1 rate, 2 ID, 3 item tax, 4 name and 5 cost code, all as
     * text. Every slot stays null when no item has exactly this name (the match is
     * case-sensitive), and only the first joined row is read.
     */
    fun getStockByItemName(itemName: String): Array<String?> {
        val cursor = database.rawQuery("SELECT * FROM STOCK_TABLE ST INNER JOIN ITEM_TABLE IT ON ST.ITEM_ID=IT.ID WHERE IT.NAME =?", arrayOf(itemName))
        cursor.use { c ->
            val res = Array<String?>(6) { null }
            if (c.moveToFirst()) {
                res[0] = c.getString(c.getColumnIndexOrThrow("REMAINING_STOCK"))
                res[1] = c.getString(c.getColumnIndexOrThrow("RATE"))
                res[2] = c.getString(c.getColumnIndexOrThrow("ID"))
                res[3] = c.getString(c.getColumnIndexOrThrow("ITEM_TAX"))
                res[4] = c.getString(c.getColumnIndexOrThrow("NAME"))
                res[5] = c.getString(c.getColumnIndexOrThrow("COST_CODE"))
            }
            return res
        }
    }

    /**
     * The name matches regardless of case, so "Drinks" finds "DRINKS". The result is 0 when no
     * group matches.
     */
    fun getItemGroupIdByName(name: String): Long {
        val cursor = database.rawQuery(
            "SELECT id FROM item_groups WHERE lower(name)=lower(?)",
            arrayOf(name)
        )
        cursor.use { c ->
            if (c.moveToFirst()) {
                return c.getLong(c.getColumnIndexOrThrow("id"))
            }
        }
        return 0
    }

    /**
     * Returns "" when no group has this id, so callers cannot tell a missing group from one whose
     * name is empty.
     */
    fun getItemGroupNameById(id: String): String {
        val cursor = database.rawQuery(
            "SELECT name FROM item_groups WHERE id=?",
            arrayOf(id)
        )
        cursor.use {
            if (it.moveToFirst()) {
                return it.getString(it.getColumnIndexOrThrow("name"))
            }
        }
        return ""
    }

    /**
     * Skips the group called "none" in any letter case ("None", "NONE"), which getItemGroupNames
     * still includes.
     */
    fun getItemGroupNamesExceptNone(): List<String> {
        val items = mutableListOf<String>()
        database.rawQuery(
            "SELECT name FROM item_groups WHERE lower(name)!=lower(?)",
            arrayOf("none")
        ).use { cursor ->
            while (cursor.moveToNext()) {
                items.add(
                    cursor.getString(cursor.getColumnIndexOrThrow("name"))
                )
            }
        }
        return items
    }

    /**
     * Maps a server item id to the local ITEM_TABLE ID and returns 0 when the item has not been
     * stored locally.
     */
    fun getItemIdByServerId(itemServerId: String): Long {
        database.rawQuery(
            "SELECT ID FROM ITEM_TABLE WHERE SERVER_ITEM_AUTO_ID=?",
            arrayOf(itemServerId)
        ).use { cursor ->
            if (cursor.moveToFirst()) {
                return cursor.getLong(cursor.getColumnIndexOrThrow("ID"))
            }
        }
        return 0
    }

    /**
     * The barcode must already be in STOCK_TABLE. The moveToFirst result is not checked, so with
     * no matching row the getString call on the unpositioned cursor throws.
     */
    fun getItemIdByBarcode(barcode: String): String {
        val cursor = database.rawQuery("SELECT ITEM_ID FROM STOCK_TABLE WHERE BARCODE=?", arrayOf(barcode))
        cursor.use { c ->
            c.moveToFirst()
            return c.getString(c.getColumnIndexOrThrow("ITEM_ID"))
        }
    }

    /**
     * The name matches regardless of case. When several rows match, the first one SQLite returns
     * wins, and "" means no match.
     */
    fun getItemIdByName(itemName: String): String {
        var id = ""
        val cursor = database.rawQuery("SELECT ID FROM ITEM_TABLE WHERE lower(NAME)=lower(?)", arrayOf(itemName))
        cursor.use { c ->
            if (c.moveToFirst()) {
                id = c.getString(c.getColumnIndexOrThrow("ID"))
            }
        }
        return id
    }

    /**
     * The caller owns and must close the returned cursor. The name must match exactly, including
     * case, and every stock row of the item is included, whether or not it has a barcode.
     */
    fun getStockCursorByItemName(name: String): Cursor {
        return database.rawQuery(
            "SELECT * FROM STOCK_TABLE st, ITEM_TABLE it WHERE st.ITEM_ID = it.ID and it.NAME =?",
            arrayOf(name)
        )
    }

    /**
     * The item must exist. No check is made on moveToFirst, so an unknown id makes getString
     * throw.
     */
    fun getItemName(itemId: String): String {
        val cursor = database.rawQuery("SELECT NAME FROM ITEM_TABLE WHERE ID=?", arrayOf(itemId))
        cursor.use { c ->
            c.moveToFirst()
            return c.getString(c.getColumnIndexOrThrow("NAME"))
        }
    }

    /**
     * Reads every item row in table order. Rows whose NAME is NULL add null entries to the list.
     */
    fun getAllItemNames(): MutableList<String> {
        val items = mutableListOf<String>()
        val cursor = database.rawQuery("SELECT * FROM ITEM_TABLE", null)
        cursor.use { c ->
            while (c.moveToNext()) {
                items.add(c.getString(c.getColumnIndexOrThrow("NAME")))
            }
        }
        return items
    }

    /**
     * Returns 0.0 both for an unknown id and for an item whose rate is 0.
     */
    fun getItemRate(id: String): Double {
        var cost = 0.0
        val cursor = database.rawQuery("SELECT RATE FROM ITEM_TABLE WHERE ID=?", arrayOf(id))
        cursor.use {
            if (it.moveToFirst()) {
                cost = it.getDouble(it.getColumnIndexOrThrow("RATE"))
            }
        }
        return cost
    }

    /**
     * The caller must close the cursor. Both the barcode and the non-barcode stock rows of the
     * item come back, one per row.
     */
    fun getStockCursorByItemId(itemId: String): Cursor {
        return database.rawQuery(" SELECT REMAINING_STOCK, OPEN_STOCK FROM STOCK_TABLE WHERE ITEM_ID =?", arrayOf(itemId))
    }

    /**
     * The caller must close the cursor. getTaxIdByValue runs the same query but reads and closes
     * it itself.
     */
    fun getTaxIdCursor(taxValue: String): Cursor {
        return database.rawQuery("SELECT TAX_ID FROM TAX_TABLE WHERE TAX_VALUE =?", arrayOf(taxValue))
    }

    /**
     * The value is bound as text, so the caller must pass it in the form stored, for example "5"
     * for 5. Returns 0 when no tax has that value.
     */
    fun getTaxIdByValue(taxValue: String): Long {
        database.rawQuery("SELECT TAX_ID FROM TAX_TABLE WHERE TAX_VALUE =?", arrayOf(taxValue)).use { cursor ->
            if (cursor.moveToFirst()) {
                return cursor.getLong(cursor.getColumnIndexOrThrow("TAX_ID"))
            }
        }
        return 0
    }

    /**
     * Collects customers with EDIT_MODE 0 and SYNC_STATUS 0, which are the rows
     * insertCustomerIfAbsent writes. Rows from insertCustomer carry EDIT_MODE 1 and never appear
     * here. serverId is left null because these customers have no server record yet.
     */
    fun getUnSyncedCustomers(): MutableList<Customer> {
        val customerList = mutableListOf<Customer>()
        // Both ids are read once before the loop and shared by every customer. getServerUserId
        // throws when user_accounts is empty, and companyServerId is null when no company row
        // exists.
        val userServerId = getServerUserId()
        val company = getCompanyById()
        val companyServerId = company?.id
        val cursor = database.rawQuery(
            "SELECT * FROM CUSTOMER WHERE EDIT_MODE=? and SYNC_STATUS=?", arrayOf("0","0"))
        cursor.use { c ->
            while (c.moveToNext()) {
                // The shop name and Arabic name are sent as one string joined by "?", the Arabic
                // part only when present.
                customerList.add(
                    Customer(

                        c.getString(c.getColumnIndexOrThrow("UUID")),
                        userServerId,
                        companyServerId,
                        serverId = null,
                        name = c.getString(c.getColumnIndexOrThrow("SHOP_NAME")) + (c.getString(c.getColumnIndexOrThrow("ARABIC_NAME"))?.let { "?" + it } ?: ""),
                        type = c.getString(c.getColumnIndexOrThrow("CUSTOMER_TYPE")),
                        contact = c.getString(c.getColumnIndexOrThrow("CONTACT")),
                        address = c.getString(c.getColumnIndexOrThrow("ADDRESS")),
                        remarks = c.getString(c.getColumnIndexOrThrow("REMARKS")),
                        openBalance = c.getString(c.getColumnIndexOrThrow("OP_BALANCE")),
                        taxType = c.getString(c.getColumnIndexOrThrow("GST_TYPE")),
                        gstNo = c.getString(c.getColumnIndexOrThrow("GST_NO"))
                    )
                )
            }
        }
        return customerList
    }

    /**
     * Picks up groups stored with sync_status 0, such as those from insertItemGroup. The server id
     * is left null and only the name is sent.
     */
    fun getUnSyncedItemGroups(): MutableList<ItemGroup> {
        val groups = mutableListOf<ItemGroup>()
        database.rawQuery(
            "SELECT * FROM item_groups WHERE sync_status=CAST(? as INTEGER)",
            arrayOf("0")
        ).use { cursor ->
            val userId = getServerUserId()
            val company = getCompanyById()
            while (cursor.moveToNext()) {
                groups.add(
                    ItemGroup(
                        null,
                        userId,
                        company?.id,
                        cursor.getString(cursor.getColumnIndexOrThrow("name"))
                    )
                )
            }
        }
        return groups
    }

    /**
     * Builds upload records for items that have no server id yet, resolving the local tax, unit
     * and group ids to their server ids. For each item it also looks up the item's non-barcode
     * stock row.
     */
    fun getUnSyncedItems(): MutableList<Item> {
        val items = mutableListOf<Item>()
        val userId = getServerUserId()
        val company = getCompanyById()
        val companyId = company?.id

        // SQL binds AND before OR, so a row qualifies when it has status 0 and a NULL server id,
        // or when its server id is the empty string, whatever its status.
        val cursor = database.rawQuery( "SELECT * FROM ITEM_TABLE WHERE ITEM_SYNC_STATUS=CAST(? as INTEGER) and SERVER_ITEM_AUTO_ID IS NULL OR SERVER_ITEM_AUTO_ID=?", arrayOf("0", ""))
        cursor.use { c ->
            while (c.moveToNext()) {
                var stockCount2 = 0
                // Only the item's non-barcode stock row counts here. Its OPEN_STOCK feeds stock,
                // totalStock and openingStock alike, and stays 0 when the item has no such row.
                val stCursor = database.rawQuery("SELECT QUANTITY, OPEN_STOCK FROM STOCK_TABLE WHERE ITEM_ID=? and BARCODE_ENABLED=CAST(? as INTEGER)", arrayOf(c.getString(c.getColumnIndexOrThrow("ID")), "0"))
                stCursor.use { sc ->
                    if (sc.moveToFirst()) {
                        sc.getInt(sc.getColumnIndexOrThrow("QUANTITY"))
                        stockCount2 = sc.getInt(sc.getColumnIndexOrThrow("OPEN_STOCK"))
                    }
                }
                // The item's ITEM_TAX_ID must point at a TAX_TABLE row. moveToFirst is not
                // checked, so a missing tax row makes getLong throw and ends the whole call. The
                // unit lookup below has the same requirement.
                var taxId: Long = 0
                database.rawQuery("SELECT SERVER_TAX_AUTO_ID FROM TAX_TABLE WHERE TAX_ID=?", arrayOf(c.getString(c.getColumnIndexOrThrow("ITEM_TAX_ID")))).use { tc ->
                    tc.moveToFirst()
                    taxId = tc.getLong(tc.getColumnIndexOrThrow("SERVER_TAX_AUTO_ID"))
                }
                var unitId: Long = 0
                database.rawQuery("SELECT SERVER_UNIT_AUTO_ID FROM UNIT_TABLE WHERE UNIT_ID=?", arrayOf(c.getString(c.getColumnIndexOrThrow("ITEM_UNIT_ID")))).use { uc ->
                    uc.moveToFirst()
                    unitId = uc.getLong(uc.getColumnIndexOrThrow("SERVER_UNIT_AUTO_ID"))
                }
                // Unlike the tax and unit lookups, a missing group is allowed: itemGroupId stays
                // 0.
                var itemGroupId: Long = 0
                database.rawQuery("SELECT server_id FROM item_groups WHERE id=?", arrayOf(c.getString(c.getColumnIndexOrThrow("ITEM_GROUP_ID")))).use { gc ->
                    if (gc.moveToFirst()) {
                        itemGroupId = gc.getLong(gc.getColumnIndexOrThrow("server_id"))
                    }
                }
                // Name "Pen" with Arabic name "Qalam" is sent as "Pen?Qalam". A NULL Arabic name
                // leaves "Pen" unchanged.
                var itemName = c.getString(c.getColumnIndexOrThrow("NAME"))
                val arabicName = c.getString(c.getColumnIndexOrThrow("ARABIC_NAME"))
                if(arabicName != null) {
                    itemName += "?" + arabicName
                }
                // The itemId comes from SERVER_ITEM_AUTO_ID, which is NULL or empty for the rows
                // this query selects.
                val itemRecord = Item(
                    itemId = c.getLong(c.getColumnIndexOrThrow("SERVER_ITEM_AUTO_ID")),
                    userId = userId,
                    companyId = companyId,
                    name = itemName,
                    stock = stockCount2,
                    hsnNo = c.getString(c.getColumnIndexOrThrow("HSN_CODE")),
                    brand = c.getString(c.getColumnIndexOrThrow("ITEM_BRAND")),
                    buyingPrice = c.getDouble(c.getColumnIndexOrThrow("ITEM_PURCHASE_RATE")),
                    sellingPrice = c.getDouble(c.getColumnIndexOrThrow("RATE")),
                    taxId = taxId,
                    unitId = unitId,
                    printName = c.getString(c.getColumnIndexOrThrow("PRINT_NAME")),
                    alternativeName = c.getString(c.getColumnIndexOrThrow("ALTERNATIVE_NAME")),
                    taxValue = c.getInt(c.getColumnIndexOrThrow("ITEM_TAX")),
                    unitName = c.getString(c.getColumnIndexOrThrow("ITEM_UNIT")),
                    itemGroupId = itemGroupId,
                    totalStock = stockCount2,
                    openingStock = stockCount2
                )
                items.add(itemRecord)
            }
            // Logs the whole list once, after the loop has finished, not per item.
            Timber.d("getUnSyncedItems: item: $items")

        }
        return items
    }

    /**
     * Turns each stock-in report with SYNC_STATUS 0 into a StockIn that carries the item's server
     * id. The bill number has the user's bill prefix in front of it.
     */
    fun getUnSyncedStockIns(): MutableList<StockIn> {
        val stockIns = mutableListOf<StockIn>()
        val userServerId = getServerUserId()
        val company = getCompanyById()
        val companyServerId = company?.id
        // Read once for the batch. With prefix "ST" and BILL_NO 42 the record carries "ST42".
        val billPrefix = getBillPrefix()
        val cursor = database.rawQuery("SELECT * FROM STOCK_IN_REPORTS WHERE SYNC_STATUS=?", arrayOf("0"))
        cursor.use { c ->
            while (c.moveToNext()) {
                // Resolve item server id from item local id
                var itemServerId: Long = 0
                // The report's ITEM_ID must match an item row. moveToFirst is not checked, so an
                // orphaned report makes getLong throw.
                database.rawQuery("SELECT SERVER_ITEM_AUTO_ID FROM ITEM_TABLE WHERE ID=?", arrayOf(c.getString(c.getColumnIndexOrThrow("ITEM_ID")))).use { ic ->
                    ic.moveToFirst()
                    itemServerId = ic.getLong(ic.getColumnIndexOrThrow("SERVER_ITEM_AUTO_ID"))
                }
                val billNo = billPrefix + c.getString(c.getColumnIndexOrThrow("BILL_NO"))
                stockIns.add(
                    StockIn(
                        null,
                        userServerId,
                        companyServerId,
                        itemServerId,
                        billNo,
                        c.getInt(c.getColumnIndexOrThrow("QUANTITY")),
                        c.getString(c.getColumnIndexOrThrow("DATE")),
                        c.getString(c.getColumnIndexOrThrow("TIME")),
                        c.getString(c.getColumnIndexOrThrow("REMARKS"))
                    )
                )
            }
        }
        return stockIns
    }

    /**
     * Suppliers with SUP_SYNC_STATUS 0 carry whatever SERVER_SUPPLIER_ID the row holds.
     * openingBalance is read from the OldBalance column as a double.
     */
    fun getUnSyncedSuppliers(): MutableList<Supplier> {
        val suppliers = mutableListOf<Supplier>()
        val cursor = database.rawQuery("SELECT * FROM SUPPLIER WHERE SUP_SYNC_STATUS=CAST(? as INTEGER)", arrayOf("0"))
        cursor.use { c ->
            val userServerId = getServerUserId()
            val company = getCompanyById()
            while (c.moveToNext()) {
                suppliers.add(
                    Supplier(
                        serverId = c.getLong(c.getColumnIndexOrThrow("SERVER_SUPPLIER_ID")),
                        userServerId = userServerId,
                        companyServerId = company?.id,
                        uuid = c.getString(c.getColumnIndexOrThrow("UUID")),
                        name = c.getString(c.getColumnIndexOrThrow("SUPPLIER_NAME")),
                        address = c.getString(c.getColumnIndexOrThrow("SUPPLIER_ADDRESS")),
                        mobile = c.getString(c.getColumnIndexOrThrow("SUPPLIER_CONTACT")),
                        gstin = c.getString(c.getColumnIndexOrThrow("VAT")),
                        openingBalance = c.getDouble(c.getColumnIndexOrThrow("OldBalance")),
                        remarks = c.getString(c.getColumnIndexOrThrow("SUPPLIER_REMARKS"))
                    )
                )
            }
        }
        return suppliers
    }

    /**
     * Each tax with TAX_SYNC_STATUS 0 is sent with a null id, its value read as an Int and its
     * type.
     */
    fun getUnSyncedTaxes(): MutableList<Tax> {
        val taxes = mutableListOf<Tax>()
        val cursor = database.rawQuery("SELECT * FROM TAX_TABLE WHERE TAX_SYNC_STATUS=?", arrayOf("0"))
        cursor.use { c ->
            val userId = getServerUserId()
            val company = getCompanyById()
            val companyId = company?.id
            while (c.moveToNext()) {
                taxes.add(
                    Tax(
                        null,
                        userId,
                        companyId,
                        c.getInt(c.getColumnIndexOrThrow("TAX_VALUE")),
                        c.getString(c.getColumnIndexOrThrow("TAX_TYPE"))
                    )
                )
            }
        }
        return taxes
    }

    /**
     * Each unit with UNIT_SYNC_STATUS 0 is sent with a null id, its name, its QUANTITY and its
     * IS_PACKAGE flag read as ints.
     */
    fun getUnSyncedUnits(): MutableList<MeasuringUnit> {
        val measuringUnits = mutableListOf<MeasuringUnit>()
        val cursor = database.rawQuery("SELECT * FROM UNIT_TABLE WHERE UNIT_SYNC_STATUS=?", arrayOf("0"))
        cursor.use { c ->
            val userId = getServerUserId()
            val company = getCompanyById()
            val companyId = company?.id
            while (c.moveToNext()) {
                measuringUnits.add(
                    MeasuringUnit(
                        null,
                        userId,
                        companyId,
                        c.getString(c.getColumnIndexOrThrow("UNIT_NAME")),
                        c.getInt(c.getColumnIndexOrThrow("QUANTITY")),
                        c.getInt(c.getColumnIndexOrThrow("IS_PACKAGE"))
                    )
                )
            }
        }
        return measuringUnits
    }

    /**
     * Covers items that have a non-empty server id and status 0, meaning items changed locally
     * after they were uploaded. The tax, unit and group lookups work as in getUnSyncedItems.
     */
    fun getUnSyncedUpdatedItems(): MutableList<Item> {
        val items = mutableListOf<Item>()
        val userId = getServerUserId()
        val company = getCompanyById()
        val companyId = company?.id

        val cursor = database.rawQuery("SELECT * FROM ITEM_TABLE WHERE ITEM_SYNC_STATUS=CAST(? as INTEGER) and SERVER_ITEM_AUTO_ID IS NOT NULL AND SERVER_ITEM_AUTO_ID!=?", arrayOf("0", ""))
        cursor.use { c ->
            while (c.moveToNext()) {
                // Unlike getUnSyncedItems, stock here is the non-barcode row's QUANTITY rather
                // than OPEN_STOCK. openingStock is not passed, so Item's own default applies.
                var stockCount = 0
                val stCursor = database.rawQuery("SELECT QUANTITY FROM STOCK_TABLE WHERE ITEM_ID=? and BARCODE_ENABLED=CAST(? as INTEGER)", arrayOf(c.getString(c.getColumnIndexOrThrow("ID")), "0"))
                stCursor.use { sc ->
                    if (sc.moveToFirst()) {
                        stockCount = sc.getInt(sc.getColumnIndexOrThrow("QUANTITY"))
                    }
                }
                var taxId: Long = 0
                // This lookup has the same requirement as in getUnSyncedItems: a missing tax or
                // unit row makes the call throw.
                database.rawQuery("SELECT SERVER_TAX_AUTO_ID FROM TAX_TABLE WHERE TAX_ID=?", arrayOf(c.getString(c.getColumnIndexOrThrow("ITEM_TAX_ID")))).use { tc ->
                    tc.moveToFirst()
                    taxId = tc.getLong(tc.getColumnIndexOrThrow("SERVER_TAX_AUTO_ID"))
                }
                var unitId: Long = 0
                database.rawQuery("SELECT SERVER_UNIT_AUTO_ID FROM UNIT_TABLE WHERE UNIT_ID=?", arrayOf(c.getString(c.getColumnIndexOrThrow("ITEM_UNIT_ID")))).use { uc ->
                    uc.moveToFirst()
                    unitId = uc.getLong(uc.getColumnIndexOrThrow("SERVER_UNIT_AUTO_ID"))
                }
                var itemGroupId: Long = 0
                database.rawQuery("SELECT server_id FROM item_groups WHERE id=?", arrayOf(c.getString(c.getColumnIndexOrThrow("ITEM_GROUP_ID")))).use { gc ->
                    if (gc.moveToFirst()) {
                        itemGroupId = gc.getLong(gc.getColumnIndexOrThrow("server_id"))
                    }
                }
                var itemName = c.getString(c.getColumnIndexOrThrow("NAME"))
                val arabicName = c.getString(c.getColumnIndexOrThrow("ARABIC_NAME"))
                if(arabicName != null) {
                    itemName += "?" + arabicName
                }
                val curItem = Item(
                    itemId = c.getLong(c.getColumnIndexOrThrow("SERVER_ITEM_AUTO_ID")),
                    userId = userId,
                    companyId = companyId,
                    name = itemName,
                    stock = stockCount,
                    hsnNo = c.getString(c.getColumnIndexOrThrow("HSN_CODE")),
                    brand = c.getString(c.getColumnIndexOrThrow("ITEM_BRAND")),
                    buyingPrice = c.getDouble(c.getColumnIndexOrThrow("ITEM_PURCHASE_RATE")),
                    sellingPrice = c.getDouble(c.getColumnIndexOrThrow("RATE")),
                    taxId = taxId,
                    unitId = unitId,
                    printName = c.getString(c.getColumnIndexOrThrow("PRINT_NAME")),
                    alternativeName = c.getString(c.getColumnIndexOrThrow("ALTERNATIVE_NAME")),
                    taxValue = c.getInt(c.getColumnIndexOrThrow("ITEM_TAX")),
                    unitName = c.getString(c.getColumnIndexOrThrow("ITEM_UNIT")),
                    itemGroupId = itemGroupId,
                    totalStock = stockCount
                )
                items.add(curItem)
            }
            // Logs the finished list once.
            Timber.d("getUnSyncedUpdatedItems: item: $items")

        }

        return items
    }

    /**
     * Gathers non-default users with sync_status 0, which excludes the rows insertUser writes
     * (sync_status 1). localId carries the row id, but updateUserSyncStatus matches users by
     * phone, not by this id.
     */
    fun getUnSyncedUsers(): MutableList<User> {
        val users = mutableListOf<User>()
        val cursor = database.rawQuery("SELECT * FROM user_accounts WHERE is_default_user=CAST(? as INTEGER) and sync_status=CAST(? as INTEGER)", arrayOf("0", "0"))
        cursor.use { c ->
            val company = getCompanyById()
            while (c.moveToNext()) {
                users.add(
                    User(
                        id = c.getLong(c.getColumnIndexOrThrow("server_id")),
                        companyId = company?.id,
                        name = c.getString(c.getColumnIndexOrThrow("name")),
                        phone = c.getString(c.getColumnIndexOrThrow("phone")),
                        password = c.getString(c.getColumnIndexOrThrow("password")),
                        fid = null,
                        company = company?.name,
                        email = c.getString(c.getColumnIndexOrThrow("email")),
                        role = c.getString(c.getColumnIndexOrThrow("role")),
                        url = c.getString(c.getColumnIndexOrThrow("url")),
                        isDemo = c.getInt(c.getColumnIndexOrThrow("is_demo")),
                        isEnabled = c.getInt(c.getColumnIndexOrThrow("is_enabled")),
                        isOnline = c.getInt(c.getColumnIndexOrThrow("is_online")),
                        fromDate = c.getString(c.getColumnIndexOrThrow("from_date")),
                        toDate = c.getString(c.getColumnIndexOrThrow("to_date")),
                        accessPeriod = c.getInt(c.getColumnIndexOrThrow("access_period")),
                        localId = c.getLong(c.getColumnIndexOrThrow("id")),
                        companyLocalId = company?.localId
                    )
                )
            }
        }
        return users
    }

    /**
     * The name matches regardless of case, and the unit must exist: an unknown name makes
     * getString throw, because moveToFirst is not checked.
     */
    fun getUnitIdByName(unitName: String): String {
        var id = ""
        val cursor = database.rawQuery("SELECT UNIT_ID FROM UNIT_TABLE WHERE lower(UNIT_NAME)=lower(?)", arrayOf(unitName))
        cursor.use { c ->
            c.moveToFirst()
            id = c.getString(c.getColumnIndexOrThrow("UNIT_ID"))
        }
        return id
    }

    /**
     * Stores items received in bulk inside one transaction. An exception, such as a null name
     * hitting the !! below, rolls back every row, because setTransactionSuccessful is then
     * skipped. Returns true whatever the individual inserts did.
     */
    fun insertItems(items: MutableList<Item>): Boolean {
        val db = database
        db.beginTransaction()
        try {
        var itemId: Long
        for (item in items) {
            // Skips any name that already exists in any letter case. A duplicate name later in the
            // same list is also skipped, because the earlier insert is already visible inside the
            // transaction.
            if (!itemExists(item.name!!)) {
                db.rawQuery("SELECT * FROM ITEM_TABLE WHERE NAME =?", arrayOf(item.name)).use { cursor ->
                    if (!cursor.moveToFirst()) {
                        val cv = ContentValues()
                        cv.put("NAME", item.name)
                        cv.put("ARABIC_NAME", item.arabicName)
                        cv.put("HSN_CODE", item.hsnNo)
                        cv.put("SERVER_ITEM_AUTO_ID", item.itemId)
                        cv.put("ITEM_BRAND", item.brand)
                        cv.put("RATE", item.sellingPrice)
                        cv.put("ITEM_PURCHASE_RATE", item.buyingPrice)
                        cv.put("ITEM_TAX", item.taxValue)
                        cv.put("PRINT_NAME", item.printName)
                        cv.put("ALTERNATIVE_NAME", item.printName)
                        cv.put("ITEM_UNIT", item.unitName)
                        // ITEM_GROUP_ID is not written here, unlike in insertItem.
                        cv.put("ITEM_UNIT_ID", item.unitId)
                        cv.put("ITEM_TAX_ID", item.taxId)
                        cv.put("ITEM_PACKAGE_NAME", "null")
                        cv.put("ITEM_SOLED_RATE", "0")
                        cv.put("ITEM_SOLED_QTY", "0")
                        // Status 0 means the row is picked up by whichever unsynced-item query
                        // matches its SERVER_ITEM_AUTO_ID.
                        cv.put("ITEM_SYNC_STATUS", "0")
                        itemId = db.insert("ITEM_TABLE", null, cv)
                        // Only a successful insert gets a non-barcode stock row. saveStock writes
                        // QUANTITY and OPEN_STOCK from the stock figure passed to it.
                        if (itemId != -1L) saveStock(Stock(null, null, null, itemId, null, item.buyingPrice, item.sellingPrice, item.stock, 0, 0, 0, item.stock,null))
                    }
                }
            }
        }
        db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
        return true
    }

    /**
     * The caller closes the cursor. The match is exact and case-sensitive, unlike getUnitIdByName.
     */
    fun getUnitIdCursor(unitName: String): Cursor {
        return database.rawQuery("SELECT UNIT_ID FROM UNIT_TABLE WHERE UNIT_NAME =?", arrayOf(unitName))
    }

    /**
     * Returns false when an item with exactly this name exists or the insert fails. Stock is saved
     * afterwards outside any transaction, and saveStock's result is not read, so true can come
     * back even if no stock row was written.
     */
    fun insertItem(item: Item): Boolean {
        var itemId: Long = 0
        var flag = true
        database.rawQuery("SELECT * FROM ITEM_TABLE WHERE NAME =?", arrayOf(item.name)).use { cursor ->
            if (!cursor.moveToFirst()) {
                val cv = ContentValues()
                cv.put("NAME", item.name)
                cv.put("ARABIC_NAME", item.arabicName)
                cv.put("HSN_CODE", item.hsnNo)
                cv.put("SERVER_ITEM_AUTO_ID", item.itemId)
                cv.put("ITEM_GROUP_ID", item.itemGroupId)
                cv.put("ITEM_BRAND", item.brand)
                cv.put("RATE", item.sellingPrice)
                cv.put("ITEM_PURCHASE_RATE", item.buyingPrice)
                cv.put("ITEM_TAX", item.taxValue)
                cv.put("PRINT_NAME", item.printName)
                cv.put("ALTERNATIVE_NAME", item.printName)
                cv.put("ITEM_UNIT", item.unitName)
                cv.put("ITEM_UNIT_ID", item.unitId)
                cv.put("ITEM_TAX_ID", item.taxId)
                cv.put("ITEM_PACKAGE_NAME", "null")
                cv.put("ITEM_SOLED_RATE", "0")
                cv.put("ITEM_SOLED_QTY", "0")
                cv.put("ITEM_SYNC_STATUS", "0")
                itemId = database.insert("ITEM_TABLE", null, cv)
                if (itemId == -1L) flag = false
                else saveStock(Stock(null, null, null, itemId, null, item.buyingPrice, item.sellingPrice, item.stock, 0, 0, 0, item.stock,null))
            } else flag = false
        }
        return flag
    }

    /**
     * The unit must exist: an unknown id makes getString throw, because moveToFirst is not
     * checked.
     */
    fun getUnitNameById(unitId: String): String {
        var id = ""
        val cursor = database.rawQuery("SELECT UNIT_NAME FROM UNIT_TABLE WHERE UNIT_ID=?", arrayOf(unitId))
        cursor.use { c ->
            c.moveToFirst()
            id = c.getString(c.getColumnIndexOrThrow("UNIT_NAME"))
        }
        return id
    }

    /**
     * Returns false when a supplier of that name exists in any letter case or the insert fails.
     * New rows get status 0 and are sent by getUnSyncedSuppliers.
     */
    fun insertSupplier(supplier: Supplier): Boolean {
        var isAdded = true
        val cursor = database.rawQuery("SELECT * FROM SUPPLIER WHERE lower(SUPPLIER_NAME)=lower(?)", arrayOf(supplier.name))
        cursor.use { c ->
            if (!c.moveToFirst()) {
                val cv = ContentValues()
                cv.put("SUPPLIER_NAME", supplier.name)
                cv.put("UUID", supplier.uuid)
                cv.put("SERVER_SUPPLIER_ID", supplier.serverId)
                cv.put("SUPPLIER_ADDRESS", supplier.address)
                cv.put("VAT", supplier.gstin)
                cv.put("SUPPLIER_CONTACT", supplier.mobile)
                cv.put("SUPPLIER_REMARKS", supplier.remarks)
                cv.put("OldBalance", supplier.openingBalance)
                cv.put("SUP_SYNC_STATUS", 0)
                val id = database.insert("SUPPLIER", null, cv)
                if (id == -1L) isAdded = false
            } else isAdded = false
        }
        return isAdded
    }

    /**
     * Returns 0 both when the unit is missing and when its QUANTITY is 0.
     */
    fun getUnitQuantityByName(unitName: String): Int {
        var quantity = 0
        val cursor = database.rawQuery("SELECT QUANTITY FROM UNIT_TABLE WHERE lower(UNIT_NAME)=lower(?)", arrayOf(unitName))
        cursor.use { c ->
            if (c.moveToFirst()) {
                quantity = c.getInt(c.getColumnIndexOrThrow("QUANTITY"))
            }
        }
        return quantity
    }

    /**
     * Adds a quick customer of type "W" under a UUID that insertCustomer makes unique first, and
     * returns that UUID even if the insert fails. The unknown fields hold the text "null", not SQL
     * NULL. EDIT_MODE 1 keeps the row out of getUnSyncedCustomers and getEditedCustomers.
     */
    fun insertCustomer(name: String, gstType: String, uid: String): String {
        val uuid = uniqueUuid(uid)
        val cv = ContentValues()
        cv.put("SHOP_NAME", name)
        cv.put("SERVER_CUSTOMER_ID", "null")
        cv.put("UUID", uuid)
        cv.put("OWNER_NAME", "null")
        cv.put("CONTACT", "null")
        cv.put("GST_NO", "null")
        cv.put("GST_TYPE", gstType)
        cv.put("ADDRESS", "null")
        cv.put("REMARKS", "null")
        cv.put("OP_BALANCE", "null")
        cv.put("CUSTOMER_TYPE", "W")
        cv.put("CUSTOMER_SHOP_CHECKED", 1)
        cv.put("EDIT_MODE", 1)
        cv.put("SYNC_STATUS", "0")
        database.insert("CUSTOMER", null, cv)

        return uuid
    }

    /**
     * Reads from the user row with the lowest id. A NULL prefix becomes "". An empty table makes
     * getString throw, because moveToFirst is not checked.
     */
    fun getBillPrefix(): String {
        var billPrefix = ""
        database.rawQuery("SELECT bill_prefix FROM user_accounts ORDER BY id ASC LIMIT 1", null).use { cursor ->
            cursor.moveToFirst()
            billPrefix = cursor.getString(cursor.getColumnIndexOrThrow("bill_prefix")) ?: ""
        }
        return billPrefix
    }

    /**
     * Reads from the same lowest-id user row as getBillPrefix. It throws when user_accounts is
     * empty, and every getUnSynced method other than getUnSyncedUsers calls it.
     */
    fun getServerUserId(): Long {
        var userId: Long = 0
        database.rawQuery("SELECT server_id FROM user_accounts ORDER BY id ASC LIMIT 1", null).use { cursor ->
            cursor.moveToFirst()
            userId = cursor.getLong(cursor.getColumnIndexOrThrow("server_id"))
        }
        return userId
    }

    /**
     * Stores a user received from the server, linked to the first company's local id, or NULL when
     * no company exists. sync_status 1 keeps the user out of getUnSyncedUsers.
     */
    fun insertUser(user: User): Boolean {
        val cv = ContentValues()
        cv.put("server_id", user.id)
        val company = getCompanyById()
        cv.put("company_id", company?.localId)
        cv.put("name", user.name)
        cv.put("email", user.email)
        cv.put("phone", user.phone)
        cv.put("role", user.role)
        cv.put("password", user.password)
        cv.put("url", user.url)
        cv.put("bill_prefix", user.billPrefix)
        cv.put("is_enabled", user.isEnabled)
        cv.put("is_online", user.isOnline)
        cv.put("is_demo", user.isDemo)
        cv.put("is_default_user", 0)
        cv.put("access_period", user.accessPeriod)
        cv.put("from_date", user.fromDate)
        cv.put("to_date", user.toDate)
        cv.put("sync_status", 1)
        return database.insert("user_accounts", null, cv) != -1L
    }

    /**
     * Saves a customer only when no customer of the same type has the name in any letter case,
     * returning false for such a duplicate. EDIT_MODE 0 and SYNC_STATUS 0 put the new row in both
     * getUnSyncedCustomers and getEditedCustomers.
     */
    fun insertCustomerIfAbsent(customer: Customer): Boolean {
        val cv = ContentValues()
        cv.put("SHOP_NAME", customer.name)
        cv.put("ARABIC_NAME", customer.arabicName)
        cv.put("SERVER_CUSTOMER_ID", customer.serverId)
        cv.put("UUID", customer.uuid)
        cv.put("OWNER_NAME", customer.ownerName)
        cv.put("CONTACT", customer.contact)
        cv.put("GST_NO", customer.gstNo)
        cv.put("GST_TYPE", customer.taxType)
        cv.put("ADDRESS", customer.address)
        cv.put("REMARKS", customer.remarks)
        cv.put("OP_BALANCE", customer.openBalance)
        cv.put("CUSTOMER_TYPE", customer.type)
        cv.put("CUSTOMER_SHOP_CHECKED", 0)
        cv.put("EDIT_MODE", 0)
        cv.put("SYNC_STATUS", 0)
        val cursor = database.rawQuery(
            "SELECT * FROM CUSTOMER WHERE lower(SHOP_NAME)=lower(?) and CUSTOMER_TYPE =?",
            arrayOf(customer.name, customer.type)
        )
        cursor.use { c ->
            return if (!c.moveToFirst()) {
                database.insert("CUSTOMER", null, cv) != -1L
            } else false
        }
    }

    /**
     * A retail customer is one of type "R", the default that hasCustomer applies.
     */
    fun hasRetailCustomer(name: String): Boolean {
        return hasCustomer(name)
    }

    /**
     * Inserts without checking for an existing name, so callers that need unique groups must check
     * with itemGroupExists first. server_id is left unset until updateItemGroup or saveItemGroup
     * stores it.
     */
    fun insertItemGroup(itemGroup: String): Boolean {
        val cv = ContentValues()
        cv.put("name", itemGroup)
        cv.put("sync_status", 0)
        return database.insert("item_groups", null, cv) != -1L
    }

    /**
     * The name matches in any letter case, but the type must match exactly.
     */
    fun hasCustomer(name: String, type: String = "R"): Boolean {
        val cursor = database.rawQuery("SELECT * FROM CUSTOMER WHERE lower(SHOP_NAME)=lower(?) and CUSTOMER_TYPE =?", arrayOf(name, type))
        cursor.use { return it.moveToFirst() }
    }

    /**
     * Upserts one barcode stock row from server data, keyed by local item id and barcode. Returns
     * false when the item's server id has no local item, and otherwise true if the insert or
     * update ran.
     */
    fun saveBarcodeStock(barcodeStock: BarcodeStock): Boolean {
        Timber.d("enter")
        var itemId = "0"
        var isSuccess = false

        database.rawQuery("SELECT ID FROM ITEM_TABLE WHERE SERVER_ITEM_AUTO_ID=?", arrayOf(barcodeStock.itemServerId.toString())).use { cursor ->
            if (cursor.moveToFirst()) {
                itemId = cursor.getString(cursor.getColumnIndexOrThrow("ID"))
            }
        }
        // "0" doubles as the not-found marker because the local ID is read as text.
        if (itemId == "0") return false

        val billPrefix = getBillPrefix()
        var barcode = barcodeStock.barcode
        // replace removes every occurrence of the prefix, not only the leading one: prefix "B"
        // turns "B12B3" into "123".
        if (!barcode.isNullOrEmpty() && barcode.startsWith(billPrefix)) {
            barcode = barcode.replace(billPrefix, "")
        }

        val cursor = database.rawQuery("SELECT * FROM STOCK_TABLE WHERE ITEM_ID=? and BARCODE=?", arrayOf(itemId, barcode))
        cursor.use { c ->
            val cv = ContentValues()
            cv.put("SERVER_ID", barcodeStock.id)
            cv.put("ITEM_ID", itemId)
            cv.put("SERVER_STOCK_ITEM_ID", barcodeStock.itemServerId)
            cv.put("BARCODE_ENABLED", 1)
            cv.put("BARCODE", barcode)
            cv.put("PURCHASE_PRICE", barcodeStock.buyingPrice)
            cv.put("SALES_PRICE", barcodeStock.sellingPrice)
            // QUANTITY takes the purchase stock, and STOCK_SYNC_STATUS 1 marks the row as already
            // matching the server.
            cv.put("QUANTITY", barcodeStock.purchaseStock)
            cv.put("SOLD_STOCK", barcodeStock.soldStock)
            cv.put("PURCHASE_STOCK", barcodeStock.purchaseStock)
            cv.put("RETURN_STOCK", barcodeStock.returnStock)
            cv.put("SR_STOCK", barcodeStock.salesReturnStock)
            cv.put("PR_STOCK", barcodeStock.purchaseReturnStock)
            cv.put("ISSUED_STOCK", barcodeStock.issuedStock)
            cv.put("REMAINING_STOCK", barcodeStock.remainingStock)
            cv.put("OPEN_STOCK", barcodeStock.openingStock)
            cv.put("TRANSFER_STOCK", 0)
            cv.put("STOCK_SYNC_STATUS", 1)

            if (c.moveToFirst()) {
                // Every row with this item and barcode is overwritten with the new values.
                val rowId = database.update("STOCK_TABLE", cv, "ITEM_ID=? and BARCODE=?", arrayOf(itemId, barcode))
                if (rowId != -1) {
                    isSuccess = true
                }
            } else {
                val rowId = database.insert("STOCK_TABLE", null, cv)
                if (rowId != -1L) {
                    isSuccess = true
                }
            }
        }
        return isSuccess
    }

    /**
     * Each row's save runs inside one transaction. yieldIfContendedSafely may commit the work so
     * far and start a new transaction, so rows saved before an exception can persist. Per-row
     * false results are ignored and true is returned.
     */
    fun saveBarcodeStocks(barcodeStocks: MutableList<BarcodeStock>): Boolean {
        database.beginTransaction()
        try {
            for (barcodeStock in barcodeStocks) {
                saveBarcodeStock(barcodeStock)
                database.yieldIfContendedSafely()
            }
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
        return true
    }

    /**
     * Returns true only when a customer with this UUID existed and at least one row was deleted.
     * An unknown UUID gives false without running the delete.
     */
    fun deleteCustomer(customerId: String): Boolean {
        val cursor = database.rawQuery("SELECT * FROM CUSTOMER WHERE UUID=?", arrayOf(customerId))
        cursor.use { c ->
            if (c.count > 0) {
                val i = database.delete("CUSTOMER", "UUID=?", arrayOf(customerId))
                return i != 0
            }
        }
        return false
    }

    /**
     * Upserts the company keyed by its server id. Null optional fields are stored as "" here,
     * while updateCompany stores them as NULL.
     */
    fun saveCompanyDetails(company: Company): Boolean {
        val cv = ContentValues()
        cv.put("COMPANY_SERVER_ID", company.id)
        cv.put("COMPANY_NAME", company.name)
        cv.put("COMPANY_NAME_TWO", company.nameTwo ?: "")
        cv.put("COMPANY_NAME_ARABIC", company.arabicName ?: "")
        cv.put("COMPANY_NAME_ARABIC_TWO", company.arabicNameTwo ?: "")
        cv.put("ADDRESS_ONE", company.address ?: "")
        cv.put("ADDRESS_TWO", company.addressTwo ?: "")
        cv.put("ADDRESS_ARABIC_ONE", company.arabicAddress ?: "")
        cv.put("ADDRESS_ARABIC_TWO", company.arabicAddressTwo ?: "")
        cv.put("GST_NO", company.gstNo ?: "")
        cv.put("ARABIC_GST_NO", company.arabicGstNo ?: "")
        cv.put("CR_NO", company.crNo ?: "")
        cv.put("ARABIC_CR_NO", company.arabicCrNo ?: "")
        cv.put("TELEPHONE", company.telephone ?: "")
        cv.put("ARABIC_TELEPHONE", company.arabicTelephone ?: "")
        cv.put("MOBILE", company.mobile ?: "")
        cv.put("ARABIC_MOBILE", company.arabicMobile ?: "")
        cv.put("EMAIL", company.email ?: "")
        cv.put("WEBSITE", company.website ?: "")

        val cursor = database.rawQuery("SELECT * FROM COMPANY_DETAILS_TABLE WHERE COMPANY_SERVER_ID =?", arrayOf(company.id.toString()))
        cursor.use { c ->
            val rowId = if (c.moveToFirst()) {
                // update returns a count of rows, converted to Long so one comparison covers both
                // branches.
                database.update("COMPANY_DETAILS_TABLE", cv, "COMPANY_SERVER_ID =?", arrayOf(company.id.toString())).toLong()
            } else {
                database.insert("COMPANY_DETAILS_TABLE", null, cv)
            }
            return rowId != -1L
        }
    }

    /**
     * Returns 1 for an empty report table, otherwise the highest BILL_NO plus one: a highest bill
     * of 41 gives 42.
     */
    fun getNextBillNo(): Int {
        val cursor = database.rawQuery("SELECT * FROM STOCK_IN_REPORTS", arrayOf())
        cursor.use { c ->
            if (c.count > 0) {
                val cur = database.rawQuery("SELECT MAX(BILL_NO) as bill_no FROM STOCK_IN_REPORTS", arrayOf())
                cur.use { curCursor ->
                    if (curCursor.moveToFirst()) {
                        return curCursor.getInt(curCursor.getColumnIndexOrThrow("bill_no")) + 1
                    }
                }
            }
        }
        return 1
    }

    /**
     * Writes issued stock into the item's non-barcode stock row, inserting that row when it is
     * missing. The barcode is cleaned and the item resolved as in saveBarcodeStock.
     */
    fun saveIssuedStock(barcodeStock: BarcodeStock): Boolean {
        Timber.d("insertOrUpdateIssuedStock: enter")
        var itemId = "0"
        var isSuccess = false

        val cursor = database.rawQuery("SELECT ID FROM ITEM_TABLE WHERE SERVER_ITEM_AUTO_ID=?", arrayOf(barcodeStock.itemServerId.toString()))
        cursor.use { c ->
            if (c.moveToFirst()) {
                itemId = c.getString(c.getColumnIndexOrThrow("ID"))
            }
        }
        if (itemId == "0") return false

        val billPrefix = getBillPrefix()
        var barcode = barcodeStock.barcode
        if (!barcode.isNullOrEmpty() && barcode.startsWith(billPrefix)) {
            barcode = barcode.replace(billPrefix, "")
        }

        // The lookup and the update match only rows with BARCODE_ENABLED 0, while the flag that is
        // written comes from barcodeStock.
        val stockCursor = database.rawQuery("SELECT * FROM STOCK_TABLE WHERE ITEM_ID=? and BARCODE_ENABLED=CAST(? as INTEGER)", arrayOf(itemId, "0"))
        stockCursor.use { c ->
            val cv = ContentValues()
            cv.put("SERVER_ID", barcodeStock.id)
            cv.put("ITEM_ID", itemId)
            cv.put("SERVER_STOCK_ITEM_ID", barcodeStock.itemServerId)
            cv.put("BARCODE_ENABLED", barcodeStock.barcodeEnabled)
            cv.put("BARCODE", barcode)
            cv.put("PURCHASE_PRICE", barcodeStock.buyingPrice)
            cv.put("SALES_PRICE", barcodeStock.sellingPrice)
            // Purchase stock 10 with issued stock 5 stores QUANTITY 15.
            cv.put("QUANTITY", barcodeStock.purchaseStock + barcodeStock.issuedStock)
            cv.put("SOLD_STOCK", barcodeStock.soldStock)
            cv.put("PURCHASE_STOCK", barcodeStock.purchaseStock)
            cv.put("RETURN_STOCK", barcodeStock.returnStock)
            cv.put("SR_STOCK", barcodeStock.salesReturnStock)
            cv.put("PR_STOCK", barcodeStock.purchaseReturnStock)
            cv.put("ISSUED_STOCK", barcodeStock.issuedStock)
            cv.put("REMAINING_STOCK", barcodeStock.remainingStock)
            cv.put("OPEN_STOCK", barcodeStock.openingStock)
            cv.put("TRANSFER_STOCK", 0)
            cv.put("STOCK_SYNC_STATUS", 1)

            if (c.moveToFirst()) {
                val rowId = database.update("STOCK_TABLE", cv, "ITEM_ID=? and BARCODE_ENABLED=CAST(? as INTEGER)", arrayOf(itemId, "0"))
                if (rowId != -1) {
                    isSuccess = true
                }
            } else {
                val rowId = database.insert("STOCK_TABLE", null, cv)
                if (rowId != -1L) {
                    isSuccess = true
                }
            }
        }
        return isSuccess
    }


    /**
     * Selects customers with EDIT_MODE 0 whatever their sync status, along with their stored
     * server id. The name is sent without the Arabic part.
     */
    fun getEditedCustomers(): MutableList<Customer> {
        val customers = mutableListOf<Customer>()
        val userServerId = getServerUserId()
        val company = getCompanyById()
        val companyServerId = company?.id
        val cursor = database.rawQuery("SELECT * FROM CUSTOMER WHERE EDIT_MODE=CAST(? as INTEGER)", arrayOf("0"))
        cursor.use { c ->
            while (c.moveToNext()) {
                customers.add(
                    Customer(
                        uuid = c.getString(c.getColumnIndexOrThrow("UUID")),
                        userServerId = userServerId,
                        companyServerId = companyServerId,
                        serverId = c.getString(c.getColumnIndexOrThrow("SERVER_CUSTOMER_ID")),
                        name = c.getString(c.getColumnIndexOrThrow("SHOP_NAME")),
                        type = c.getString(c.getColumnIndexOrThrow("CUSTOMER_TYPE")),
                        contact = c.getString(c.getColumnIndexOrThrow("CONTACT")),
                        address = c.getString(c.getColumnIndexOrThrow("ADDRESS")),
                        remarks = c.getString(c.getColumnIndexOrThrow("REMARKS")),
                        openBalance = c.getString(c.getColumnIndexOrThrow("OP_BALANCE")),
                        taxType = c.getString(c.getColumnIndexOrThrow("GST_TYPE")),
                        gstNo = c.getString(c.getColumnIndexOrThrow("GST_NO"))
                    )
                )
            }
        }
        return customers
    }

    /**
     * Upserts a group received from the server, matching the name in any letter case. It stores
     * the server id, sets sync_status 1 and replaces the name with the incoming spelling.
     */
    fun saveItemGroup(itemGroup: ItemGroup): Boolean {
        var isSuccess = true
        database.rawQuery("SELECT * FROM item_groups WHERE lower(name)=lower(?)", arrayOf(itemGroup.name)).use { cursor ->
            val cv = ContentValues()
            cv.put("server_id", itemGroup.id)
            cv.put("name", itemGroup.name)
            cv.put("sync_status", 1)
            if (cursor.moveToFirst()) {
                val rowId = database.update("item_groups", cv, "lower(name)=lower(?)", arrayOf(itemGroup.name))
                if (rowId == -1) isSuccess = false
            } else {
                val rowId = database.insert("item_groups", null, cv)
                if (rowId == -1L) isSuccess = false
            }
        }
        return isSuccess
    }

    /**
     * Includes the group named "none", which getItemGroupNamesExceptNone leaves out.
     */
    fun getItemGroupNames(): MutableList<String> {
        val itemGroups = mutableListOf<String>()
        val cursor = database.rawQuery("SELECT name FROM item_groups", null)
        cursor.use { c ->
            while (c.moveToNext()) {
                itemGroups.add(
                    c.getString(c.getColumnIndexOrThrow("name"))
                )
            }
        }
        return itemGroups
    }


    /**
     * Upserts the item's single non-barcode stock row. Both QUANTITY and OPEN_STOCK take
     * stock.stock, so an update also resets the opening stock. Status 0 marks the row for upload.
     */
    fun saveStock(stock: Stock): Boolean {
        var isSuccess = false
        database.rawQuery("SELECT * FROM STOCK_TABLE WHERE ITEM_ID=? AND BARCODE_ENABLED=CAST(? as INTEGER)", arrayOf(stock.itemId.toString(), "0")).use { cursor ->
            val cv = ContentValues()
            cv.put("ITEM_ID", stock.itemId)
            cv.put("QUANTITY", stock.stock)
            cv.put("OPEN_STOCK", stock.stock)
            cv.put("REMAINING_STOCK", stock.remainingStock)
            cv.put("SOLD_STOCK", stock.soldStock)
            cv.put("RETURN_STOCK", stock.returnStock)
            cv.put("STOCK_SYNC_STATUS", 0)

            if (cursor.moveToFirst()) {
                val rowId = database.update("STOCK_TABLE", cv, "ITEM_ID=? and BARCODE_ENABLED=CAST(? as INTEGER)", arrayOf(stock.itemId.toString(), "0"))
                if (rowId != -1) isSuccess = true
            } else {
                val rowId = database.insert("STOCK_TABLE", null, cv)
                if (rowId != -1L) isSuccess = true
            }
        }
        return isSuccess
    }

    /**
     * Lists every supplier name in table order.
     */
    fun getSupplierNames(): MutableList<String> {
        val suppliers = mutableListOf<String>()
        val cursor = database.rawQuery("SELECT * FROM SUPPLIER", null)
        cursor.use { c ->
            while (c.moveToNext()) {
                suppliers.add(
                    c.getString(c.getColumnIndexOrThrow("SUPPLIER_NAME"))
                )
            }
        }
        return suppliers
    }

    /**
     * Adds a tax only when no row has the same value; a tax of 5 is compared as "5". Status 0 is
     * written even when a server id is present.
     */
    fun insertTax(tax: Tax): Boolean {
        var isTaxAdded = true
        val cv = ContentValues()
        cv.put("TAX_VALUE", tax.tax)
        cv.put("SERVER_TAX_AUTO_ID", tax.recordId)
        cv.put("TAX_TYPE", tax.taxType)
        cv.put("TAX_SYNC_STATUS", 0)
        val cursor = database.rawQuery("SELECT * FROM TAX_TABLE WHERE TAX_VALUE =?", arrayOf(tax.tax.toString()))
        cursor.use { c ->
            if (!c.moveToFirst()) {
                val id = database.insert("TAX_TABLE", null, cv)
                if (id == -1L) isTaxAdded = false
            } else {
                isTaxAdded = false
            }
        }
        return isTaxAdded
    }

    fun getBankIdByName(name: String): String {
        var bankId = ""
        // The name is matched ignoring case (the bill screens look it up lower-cased, from a list
        // shown upper-cased); returns "" when no bank matches.
        val cursor = database.rawQuery("SELECT id FROM banks WHERE lower(name) =lower(?)", arrayOf(name))
        cursor.use { c ->
            if (c.moveToFirst()) {
                bankId = c.getString(c.getColumnIndexOrThrow("id"))
            }
        }
        return bankId
    }

    /**
     * Unit names are stored in upper case and compared in any letter case, so "kg" after "KG" is
     * rejected. Returns false for a duplicate or a failed insert.
     */
    fun insertUnit(unit: MeasuringUnit): Boolean {
        var isUnitAdded = false
        val cursor = database.rawQuery("SELECT * FROM UNIT_TABLE WHERE lower(UNIT_NAME)=lower(?)", arrayOf(unit.name))
        cursor.use { c ->
            val cv = ContentValues()
            cv.put("UNIT_NAME", unit.name.uppercase())
            cv.put("QUANTITY", unit.quantity)
            cv.put("IS_PACKAGE", unit.isPackage)
            cv.put("SERVER_UNIT_AUTO_ID", unit.id)
            cv.put("UNIT_SYNC_STATUS", 0)
            if (!c.moveToFirst()) {
                val id = database.insert("UNIT_TABLE", null, cv)
                isUnitAdded = id != -1L
            }
        }
        return isUnitAdded
    }

    /**
     * The caller closes the cursor. Both the item id and the barcode must match exactly.
     */
    fun getStockCursor(itemId: String, barcode: String): Cursor {
        return database.rawQuery("SELECT REMAINING_STOCK, OPEN_STOCK FROM STOCK_TABLE WHERE ITEM_ID=? AND BARCODE=?", arrayOf(itemId, barcode))
    }

    /**
     * The name matches in any letter case. insertItems relies on this check to skip existing
     * items.
     */
    fun itemExists(name: String): Boolean {
        val cursor = database.rawQuery("SELECT * FROM ITEM_TABLE WHERE lower(NAME)=lower(?)", arrayOf(name))
        cursor.use { return it.moveToFirst() }
    }

    /**
     * The default id of 0 selects the first company row.
     */
    fun getCompany(): Company? {
        return getCompanyById()
    }

    fun itemGroupExists(itemGroup: String): Boolean {
        val cursor = database.rawQuery("SELECT * FROM item_groups WHERE lower(name)=lower(?)", arrayOf(itemGroup))
        cursor.use { return it.moveToFirst() }
    }

    /**
     * With id 0, the first company row SQLite returns is used; with any other id, the row with
     * that server id. Returns null when nothing matches. Most sync methods call it with no
     * argument.
     */
    fun getCompanyById(id: Long = 0): Company? {
        val cursor = if (id != 0L) {
            database.rawQuery("SELECT * FROM COMPANY_DETAILS_TABLE WHERE COMPANY_SERVER_ID =?", arrayOf(id.toString()))
        } else {
            database.rawQuery("SELECT * FROM COMPANY_DETAILS_TABLE LIMIT 1", null)
        }
        cursor.use { c ->
            if (c.moveToFirst()) {
                return Company(
                    id = c.getLong(c.getColumnIndexOrThrow("COMPANY_SERVER_ID")),
                    name = c.getString(c.getColumnIndexOrThrow("COMPANY_NAME")),
                    nameTwo = c.getString(c.getColumnIndexOrThrow("COMPANY_NAME_TWO")),
                    address = c.getString(c.getColumnIndexOrThrow("ADDRESS_ONE")),
                    addressTwo = c.getString(c.getColumnIndexOrThrow("ADDRESS_TWO")),
                    gstNo = c.getString(c.getColumnIndexOrThrow("GST_NO")),
                    arabicGstNo = c.getString(c.getColumnIndexOrThrow("ARABIC_GST_NO")),
                    crNo = c.getString(c.getColumnIndexOrThrow("CR_NO")),
                    arabicCrNo = c.getString(c.getColumnIndexOrThrow("ARABIC_CR_NO")),
                    arabicName = c.getString(c.getColumnIndexOrThrow("COMPANY_NAME_ARABIC")),
                    arabicNameTwo = c.getString(c.getColumnIndexOrThrow("COMPANY_NAME_ARABIC_TWO")),
                    arabicAddress = c.getString(c.getColumnIndexOrThrow("ADDRESS_ARABIC_ONE")),
                    arabicAddressTwo = c.getString(c.getColumnIndexOrThrow("ADDRESS_ARABIC_TWO")),
                    mobile = c.getString(c.getColumnIndexOrThrow("MOBILE")),
                    arabicMobile = c.getString(c.getColumnIndexOrThrow("ARABIC_MOBILE")),
                    telephone = c.getString(c.getColumnIndexOrThrow("TELEPHONE")),
                    arabicTelephone = c.getString(c.getColumnIndexOrThrow("ARABIC_TELEPHONE")),
                    email = c.getString(c.getColumnIndexOrThrow("EMAIL")),
                    website = c.getString(c.getColumnIndexOrThrow("WEBSITE")),
                    localId = c.getLong(c.getColumnIndexOrThrow("COMPANY_DETAILS_ID"))
                )
            }
        }
        return null
    }

    /**
     * Updates the company by its local id and marks it with SYNC_STATUS 0. Null fields are written
     * as NULL. The update runs whether or not the query found the row.
     */
    fun updateCompany(company: Company): Boolean {
        val cv = ContentValues()
        cv.put("COMPANY_NAME", company.name)
        cv.put("COMPANY_NAME_TWO", company.nameTwo)
        cv.put("COMPANY_NAME_ARABIC", company.arabicName)
        cv.put("COMPANY_NAME_ARABIC_TWO", company.arabicNameTwo)
        cv.put("ADDRESS_ONE", company.address)
        cv.put("ADDRESS_TWO", company.addressTwo)
        cv.put("ADDRESS_ARABIC_ONE", company.arabicAddress)
        cv.put("ADDRESS_ARABIC_TWO", company.arabicAddressTwo)
        cv.put("GST_NO", company.gstNo)
        cv.put("ARABIC_GST_NO", company.arabicGstNo)
        cv.put("CR_NO", company.crNo)
        cv.put("ARABIC_CR_NO", company.arabicCrNo)
        cv.put("TELEPHONE", company.telephone)
        cv.put("ARABIC_TELEPHONE", company.arabicTelephone)
        cv.put("MOBILE", company.mobile)
        cv.put("ARABIC_MOBILE", company.arabicMobile)
        cv.put("EMAIL", company.email)
        cv.put("WEBSITE", company.website)
        cv.put("SYNC_STATUS", 0)
        val cursor = database.rawQuery("SELECT * FROM COMPANY_DETAILS_TABLE WHERE COMPANY_DETAILS_ID=?", arrayOf(company.localId.toString()))
        cursor.use { c ->
            val rowId = database.update("COMPANY_DETAILS_TABLE", cv, "COMPANY_DETAILS_ID=?", arrayOf(company.localId.toString()))
            return rowId != -1
        }
    }

    /**
     * Only fills in the server id and sets sync_status 1 on an existing group, matched by name in
     * any letter case. Returns false when no group has that name.
     */
    fun updateItemGroup(itemGroup: ItemGroup): Boolean {
        var isSuccess = true
        database.rawQuery("SELECT * FROM item_groups WHERE lower(name)=lower(?)", arrayOf(itemGroup.name)).use { cursor ->
            if (cursor.moveToFirst()) {
                val cv = ContentValues()
                cv.put("server_id", itemGroup.id)
                cv.put("sync_status", 1)
                val rowId = database.update("item_groups", cv, "lower(name)=lower(?)", arrayOf(itemGroup.name))
                if (rowId == -1) isSuccess = false
            } else {
                isSuccess = false
            }
        }
        return isSuccess
    }

    /**
     * The UUID must exist: moveToFirst is not checked, so an unknown UUID makes getString throw.
     * The user and company ids and ownerName are left null.
     */
    fun getCustomerByUuid(customerUUID: String): Customer {
        database.rawQuery("SELECT * FROM CUSTOMER WHERE UUID =?", arrayOf(customerUUID)).use { c ->
            c.moveToFirst()
            return Customer(
                uuid = c.getString(c.getColumnIndexOrThrow("UUID")),
                userServerId = null,
                companyServerId = null,
                serverId = c.getString(c.getColumnIndexOrThrow("SERVER_CUSTOMER_ID")),
                name = c.getString(c.getColumnIndexOrThrow("SHOP_NAME")),
                type = c.getString(c.getColumnIndexOrThrow("CUSTOMER_TYPE")),
                contact = c.getString(c.getColumnIndexOrThrow("CONTACT")),
                address = c.getString(c.getColumnIndexOrThrow("ADDRESS")),
                remarks = c.getString(c.getColumnIndexOrThrow("REMARKS")),
                openBalance = c.getString(c.getColumnIndexOrThrow("OP_BALANCE")),
                taxType = c.getString(c.getColumnIndexOrThrow("GST_TYPE")),
                gstNo = c.getString(c.getColumnIndexOrThrow("GST_NO")),
                ownerName = null,
                arabicName = c.getString(c.getColumnIndexOrThrow("ARABIC_NAME"))
            )
        }
    }

    /**
     * Marks an uploaded user as synced and stores its server id, matching non-default unsynced
     * users by phone. Every such user with that phone is updated. Returns true when at least one
     * row changed.
     */
    fun updateUserSyncStatus(user: User): Boolean {
        var isSuccess = false
        val phone = user.phone
        database.rawQuery("SELECT * FROM user_accounts WHERE is_default_user=CAST(? as INTEGER) and sync_status=CAST(? as INTEGER) and phone=?", arrayOf("0", "0", phone)).use { cursor ->
            val cv = ContentValues()
            cv.put("server_id", user.id)
            cv.put("sync_status", 1)
            if (cursor.moveToFirst()) {
                val rowId = database.update("user_accounts", cv, "is_default_user=CAST(? as INTEGER) and sync_status=CAST(? as INTEGER) and phone=?", arrayOf("0", "0", phone))
                if (rowId != 0) isSuccess = true
            }
        }
        return isSuccess
    }

    /**
     * Returns null when no customer has this UUID.
     */
    fun getCustomerGstType(customerId: String): String? {
        database.rawQuery("SELECT GST_TYPE FROM CUSTOMER WHERE UUID =?", arrayOf(customerId)).use { cursor ->
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("GST_TYPE"))
            }
        }
        return null
    }

    /**
     * Renames the newest "W" customer, the highest ID, whose name matches exactly. Adding the ID
     * to the update keeps older namesakes unchanged. SYNC_STATUS 0 queues the change.
     */
    fun renameCustomer(oldName: String, name: String): Boolean {
        var isRenamed = false
        database.rawQuery("SELECT * FROM CUSTOMER WHERE SHOP_NAME =? and CUSTOMER_TYPE =? ORDER BY ID DESC LIMIT 1 ", arrayOf(oldName, "W")).use { cursor ->
            if (cursor.moveToFirst()) {
                val customerId = cursor.getString(cursor.getColumnIndexOrThrow("ID"))
                val cv = ContentValues()
                cv.put("SHOP_NAME", name)
                cv.put("SYNC_STATUS", 0)
                val rowId = database.update("CUSTOMER", cv, "SHOP_NAME =? and CUSTOMER_TYPE =? and ID =?", arrayOf(oldName, "W", customerId))
                if (rowId != -1) isRenamed = true
            }
        }
        return isRenamed
    }

    /**
     * Returns null only when the UUID is unknown.
     */
    fun getCustomerServerId(uuid: String): Long? {
        database.rawQuery("SELECT SERVER_CUSTOMER_ID FROM CUSTOMER WHERE UUID=?", arrayOf(uuid)).use { cursor ->
            if (cursor.moveToFirst()) {
                return cursor.getLong(cursor.getColumnIndexOrThrow("SERVER_CUSTOMER_ID"))
            }
        }
        return null
    }

    /**
     * Returns "" when no customer has that server id.
     */
    fun getCustomerUuidByServerId(serverCustomerId: Long): String {
        database.rawQuery("SELECT UUID FROM CUSTOMER WHERE SERVER_CUSTOMER_ID=?", arrayOf(serverCustomerId.toString())).use { cursor ->
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("UUID"))
            }
        }
        return ""
    }

    fun getRetailCustomerUuid(name: String): String {
        return getCustomerUuid(name)
    }

    /**
     * For type "R" the customer is found by name in any letter case. Any other type ignores the
     * name and returns the newest customer of that type: getCustomerUuid("Shop A", "W") returns
     * the last "W" customer's UUID whatever it is called.
     */
    fun getCustomerUuid(name: String, type: String = "R"): String {
        var uuid = ""
        val cursor = if (type == "R") {
            database.rawQuery("SELECT UUID FROM CUSTOMER WHERE lower(SHOP_NAME)=lower(?) and CUSTOMER_TYPE=?", arrayOf(name, type))
        } else {
            database.rawQuery("SELECT UUID FROM CUSTOMER WHERE CUSTOMER_TYPE=? ORDER BY ID DESC LIMIT 1", arrayOf(type))
        }
        cursor.use { c ->
            if (c.moveToFirst()) {
                uuid = c.getString(c.getColumnIndexOrThrow("UUID"))
            }
        }
        return uuid
    }
}
