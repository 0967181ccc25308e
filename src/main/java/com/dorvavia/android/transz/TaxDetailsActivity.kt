/*
 * Shows a numbered list of tax ids and values read from the local database. onCreate binds two
 * header/list pairs and picks one by the LANGUAGE preference, which defaults to ENGLISH; any other
 * unknown value returns before anything is loaded. loadTaxDetails reads all tax rows on an io
 * thread and turns each row into a map for a SimpleAdapter, which is then set on the UI thread.
 * The query's subscription is held in a CompositeDisposable that is disposed when the activity is
 * destroyed.
 */
package com.dorvavia.android.transz

import android.annotation.SuppressLint
import android.content.SharedPreferences
import android.database.Cursor
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ListAdapter
import android.widget.ListView
import android.widget.SimpleAdapter
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.db.DatabaseManager
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Optional
import app.util.EncryptedPreferencesKt.createEncryptedPreferences

/**
 * Suppresses the lint check on getColumnIndex, which returns -1 for a missing column; the row loop
 * relies on TAX_ID and TAX_VALUE being present.
 */
@SuppressLint("Range")
class TaxDetailsActivity : AppCompatActivity() {

    /**
     * taxList with header is the English pair and taxListView with header1 is the Arabic pair;
     * only one pair is made visible, according to LANGUAGE.
     */
    private lateinit var taxListView: ListView
    private lateinit var taxList: ListView
    private lateinit var taxListAdapter: ListAdapter
    /**
     * Parallel arrays sized to the cursor's row count, filled at the same index as each row map is
     * built.
     */
    private lateinit var taxId: Array<String?>
    private lateinit var taxValue: Array<String?>

    /**
     * Backing list of the adapter; each map holds tax_id, tax_value and a 1-based slono.
     */
    private lateinit var taxDetailsList: ArrayList<HashMap<String, String?>>

    private lateinit var dbManager: DatabaseManager
    private lateinit var sharedPreferences: SharedPreferences

    private lateinit var taxIdText: TextView
    private lateinit var taxValue1Text: TextView
    private lateinit var taxValueText: TextView
    private lateinit var header: LinearLayout
    private lateinit var header1: LinearLayout

    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tax_details)
        taxValue1Text = findViewById(R.id.tax_value1_U)
        taxValueText = findViewById(R.id.tax_value_U)
        taxIdText = findViewById(R.id.id_tax1_U)
        taxIdText = findViewById(R.id.id_tax1_U)
        header = findViewById(R.id.header)
        header1 = findViewById(R.id.header1)
        taxListView = findViewById(R.id.list_A)
        taxList = findViewById(R.id.list_E)
        dbManager = DatabaseManager(this)
        dbManager.open()
        sharedPreferences = createEncryptedPreferences(this)

        taxDetailsList = ArrayList()
        // getString is given ENGLISH as its default, so an unset preference takes this branch.
        if (sharedPreferences.getString("LANGUAGE", "ENGLISH") == "ENGLISH") {
            header.visibility = View.VISIBLE
            taxList.visibility = View.VISIBLE
            header1.visibility = View.GONE
            taxListView.visibility = View.GONE
        } else if (sharedPreferences.getString("LANGUAGE", "ENGLISH") == "ARABIC") {
            header.visibility = View.GONE
            taxList.visibility = View.GONE
            header1.visibility = View.VISIBLE
            taxListView.visibility = View.VISIBLE
        } else {
            // Any other language leaves both pairs at their layout visibilities and loads no data.
            return
        }

        loadTaxDetails()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unlike clear, dispose also disposes anything added later, which is harmless once the
        // activity is being destroyed.
        disposables.dispose()
    }

    // Only the English list is filled from the database
    private fun loadTaxDetails() {
        if (sharedPreferences.getString("LANGUAGE", "ENGLISH") == "ENGLISH") {
            taxList.visibility = View.VISIBLE
            taxListView.visibility = View.GONE

            // Cleared so that a repeat call does not append the same rows a second time.
            if (taxDetailsList.size > 0) {
                taxDetailsList.clear()
            }

            // fromCallable defers getAllTaxes() to the io thread. A null cursor becomes an empty
            // Optional, and the filter ends the stream without setting an adapter.
            disposables.add(
                Observable.fromCallable {
                    Optional.ofNullable(
                        dbManager.getAllTaxes()
                    )
                }
                    .subscribeOn(Schedulers.io())
                    .filter(Optional<Cursor>::isPresent)
                    .map(Optional<Cursor>::get)
                    .map { cursor: Cursor ->
                        taxId = arrayOfNulls(cursor.count)
                        taxValue = arrayOfNulls(cursor.count)
                        val details: ArrayList<HashMap<String, String?>> = ArrayList()
                        var i = 0
                        var tax1: String?
                        var tax2: String?
                        while (cursor.moveToNext()) {
                            tax1 = cursor.getString(cursor.getColumnIndex("TAX_ID"))
                            taxId[i] = tax1
                            tax2 = cursor.getString(cursor.getColumnIndex("TAX_VALUE"))
                            taxValue[i] = tax2
                            val taxDetails1 = HashMap<String, String?>()
                            taxDetails1["tax_id"] = tax1
                            taxDetails1["tax_value"] = tax2
                            // i is incremented before slono is set, so numbering starts at 1:
                            // three rows give slono 1, 2 and 3, while taxId and taxValue use
                            // indices 0 to 2.
                            i++
                            taxDetails1["slono"] = i.toString()
                            details.add(taxDetails1)
                        }
                        // The cursor is closed once every row has been copied into maps, so the
                        // adapter only ever holds plain strings.
                        cursor.close()
                        details
                    }
                    .subscribe { taxDetails ->
                        taxDetailsList.addAll(taxDetails)

                        // Keys and view ids pair by position. tax_id fills id_tax_U, tax_value
                        // fills tax_value_U, and slono fills sl_no in each tax_update_e row.
                        val adapterHeaders = arrayOf(
                            "tax_id", "tax_value",
                            "slono"
                        )
                        val adapterHeadersIds =
                            intArrayOf(R.id.id_tax_U, R.id.tax_value_U, R.id.sl_no)

                        taxListAdapter = SimpleAdapter(
                            this,
                            taxDetailsList,
                            R.layout.tax_update_e,
                            adapterHeaders,
                            adapterHeadersIds
                        )

                        // No observeOn comes before subscribe, so this block, including addAll,
                        // runs on the io thread. Only the adapter assignment is posted to the UI
                        // thread.
                        runOnUiThread { taxList.adapter = taxListAdapter }
                    }

            )

        }
    }

    companion object
}
