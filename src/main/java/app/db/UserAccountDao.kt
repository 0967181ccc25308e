/*
 * Reads and writes the user_accounts table, pairing each user row with a Company from
 * LocalDataStore. getFirstUser builds a User from the row with the lowest id. saveUser upserts by
 * server_id: it queries for that id, then updates the match or inserts a new row, keeping the
 * cursor open until the write is done.
 */
package app.db

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.dorvavia.android.transz.model.Company
import com.dorvavia.android.transz.userauth.User

class UserAccountDao @JvmOverloads constructor(private val db: SQLiteDatabase, private val generalData: LocalDataStore = LocalDataStore(db)) {

    fun getFirstUser(): User? {
        val cursor = db.rawQuery("SELECT * FROM user_accounts ORDER BY id ASC LIMIT 1", null)
        // The company is fetched before the cursor is read and with no id argument, so it is
        // looked up even when the table is empty and does not depend on the row's company_id.
        val company: Company? = generalData.getCompanyById()

        return cursor.use {
            if (it.moveToFirst()) {
                // Columns are resolved by name, so a missing column throws rather than reading a
                // wrong index; fid and password are never restored, id comes from server_id and
                // localId from the local id.
                User(
                    id = it.getLong(it.getColumnIndexOrThrow("server_id")),
                    companyId = company?.id,
                    fid = null,
                    name = it.getString(it.getColumnIndexOrThrow("name")),
                    phone = it.getString(it.getColumnIndexOrThrow("phone")),
                    password = null,
                    company = company?.name,
                    email = it.getString(it.getColumnIndexOrThrow("email")),
                    role = it.getString(it.getColumnIndexOrThrow("role")),
                    url = it.getString(it.getColumnIndexOrThrow("url")),
                    isEnabled = it.getInt(it.getColumnIndexOrThrow("is_enabled")),
                    isOnline = it.getInt(it.getColumnIndexOrThrow("is_online")),
                    isDemo = it.getInt(it.getColumnIndexOrThrow("is_demo")),
                    accessPeriod = it.getInt(it.getColumnIndexOrThrow("access_period")),
                    fromDate = it.getString(it.getColumnIndexOrThrow("from_date")),
                    toDate = it.getString(it.getColumnIndexOrThrow("to_date")),
                    localId = it.getLong(it.getColumnIndexOrThrow("id")),
                    companyLocalId = company?.localId,
                )
            } else {
                null
            }
        }
    }

    fun saveUser(user: User): Boolean {
        var success = true
        // The !! throws before any query runs when user.companyId is null, while a company that is
        // not found leaves company_id null in the stored row.
        val company: Company? = generalData.getCompanyById(user.companyId!!)
        val cursor = db.rawQuery(
            "SELECT * FROM user_accounts WHERE server_id =?", arrayOf(
                user.id.toString()
            )
        )
        cursor.use {
            val values = ContentValues().apply {
                put("server_id", user.id)
                put("company_id", company?.localId)
                put("name", user.name)
                put("email", user.email)
                put("phone", user.phone)
                put("role", user.role)
                put("url", user.url)
                put("bill_prefix", user.billPrefix)
                put("is_enabled", user.isEnabled)
                put("is_online", user.isOnline)
                put("is_demo", user.isDemo)
                // Every saved row gets is_default_user and sync_status set to 1, whatever the
                // incoming User holds.
                put("is_default_user", 1)
                put("is_central_bill", user.isCentralBill)
                put("access_period", user.accessPeriod)
                put("from_date", user.fromDate)
                put("to_date", user.toDate)
                put("sync_status", 1)
            }
            // The lookup cursor picks the branch: an existing server_id is updated in place,
            // otherwise a new row is inserted.
            if (cursor.moveToFirst()) {
                val result = db.update(
                    "user_accounts",
                    values,
                    "server_id =?",
                    arrayOf(user.id.toString())
                )
                if (result == -1) {
                    success = false
                }
            } else {
                val result = db.insert("user_accounts", null, values)
                // insert reports failure as -1L, which clears success for this branch.
                if (result == -1L) {
                    success = false
                }
            }
        }

        return success
    }

}
