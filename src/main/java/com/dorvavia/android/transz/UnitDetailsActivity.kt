/*
 * Lists the units stored in the database with a serial number. onCreate finds the views, opens
 * DatabaseManager and reads encrypted preferences. Based on LANGUAGE, it shows either the English
 * header and list or the Arabic ones, then calls loadUnitDetails. For English, that method reads
 * the units cursor on an RxJava IO thread and turns each row into a map. Back on the UI thread, it
 * binds the maps to the English list through a SimpleAdapter; the Arabic list gets no data here.
 * The subscription is held in a CompositeDisposable that onDestroy disposes.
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
import app.util.EncryptedPreferencesKt.createEncryptedPreferences
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Optional

/**
 * Suppresses lint about getColumnIndex possibly returning -1 in the cursor reads.
 */
@SuppressLint("Range")
class UnitDetailsActivity : AppCompatActivity() {
    private lateinit var unitIdView: TextView
    private lateinit var unitIdView1: TextView
    private lateinit var unitNameView: TextView
    private lateinit var unitNameView1: TextView
    private lateinit var unitListView: ListView
    private lateinit var listA: ListView
    private lateinit var unitListAdapter: ListAdapter
    private lateinit var dbManager: DatabaseManager
    private lateinit var sharedPreferences: SharedPreferences
    /**
     * Backing list of the English adapter. Each map holds unit_id, unit_name and sl_no.
     */
    private lateinit var unitDetailsList: ArrayList<HashMap<String, String>>
    /**
     * Together with unitNames, this is recreated at the cursor's row count on each load, on the IO
     * thread.
     */
    private lateinit var unitIds: Array<String>
    private lateinit var unitNames: Array<String>
    private lateinit var header: LinearLayout
    private lateinit var header1: LinearLayout
    private val disposables = CompositeDisposable()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_unit_details)
        unitIdView1 = findViewById(R.id.id_unit1_U)
        unitIdView = findViewById(R.id.id_unit_U)
        unitNameView = findViewById(R.id.unit_name_U)
        unitNameView1 = findViewById(R.id.unit_name1_U)
        header = findViewById(R.id.header)
        header1 = findViewById(R.id.header1)
        listA = findViewById(R.id.list_A)
        unitListView = findViewById(R.id.list_E)

        dbManager = DatabaseManager(this)
        dbManager.open()
        // The !! throws if the helper returns null, so later preference reads can assume a value.
        sharedPreferences = createEncryptedPreferences(this)!!
        unitDetailsList = ArrayList()
        // A missing LANGUAGE counts as ENGLISH. Any other value leaves the four views as the
        // layout file sets them.
        if (sharedPreferences.getString("LANGUAGE", "ENGLISH") == "ENGLISH") {
            header.visibility = View.VISIBLE
            unitListView.visibility = View.VISIBLE
            header1.visibility = View.GONE
            listA.visibility = View.GONE
        } else if (sharedPreferences.getString("LANGUAGE", "ENGLISH") == "ARABIC") {
            header.visibility = View.GONE
            unitListView.visibility = View.GONE
            header1.visibility = View.VISIBLE
            listA.visibility = View.VISIBLE
        }
        loadUnitDetails()
    }

    private fun loadUnitDetails() {
        if (sharedPreferences.getString("LANGUAGE", "ENGLISH") == "ENGLISH") {
            // Cleared first so a repeated load does not append duplicate rows.
            if (unitDetailsList.size > 0) {
                unitDetailsList.clear()
            }
            unitListView.visibility = View.VISIBLE
            listA.visibility = View.GONE
            disposables.add(
                Observable
                    .fromCallable { Optional.ofNullable(dbManager.units) }
                    .subscribeOn(Schedulers.io())
                    .filter { it.isPresent }
                    .map {
                        it.get()
                    }
                    .map { cursorUnits: Cursor ->
                        unitIds = Array(cursorUnits.count) { "" }
                        unitNames = Array(cursorUnits.count) { "" }
                        val list = ArrayList<HashMap<String, String>>()
                        var i = 0
                        // A fresh cursor sits before the first row, so moveToNext visits every row
                        // once.
                        while (cursorUnits.moveToNext()) {
                            unitIds[i] = cursorUnits.getString(cursorUnits.getColumnIndex("UNIT_ID"))
                            unitNames[i] =
                                cursorUnits.getString(cursorUnits.getColumnIndex("UNIT_NAME"))
                            val map = HashMap<String, String>()
                            map["unit_id"] = unitIds[i]
                            map["unit_name"] = unitNames[i]
                            // i is incremented before sl_no is set, so numbering starts at 1: the
                            // first row gets "1" and the third gets "3".
                            i++
                            map["sl_no"] = i.toString() + ""
                            list.add(map)
                        }
                        // Closed here on the IO thread once all rows are copied into maps.
                        cursorUnits.close()
                        list
                    }
                    .subscribe { unitList -> runOnUiThread {
                        unitDetailsList.addAll(unitList)
                        val from = arrayOf("unit_id", "unit_name", "sl_no")
                        // Positions match those in from: unit_id goes to id_unit_U, unit_name to
                        // unit_name_U and sl_no to sl_no in each unit_update_e row.
                        val to = intArrayOf(R.id.id_unit_U, R.id.unit_name_U, R.id.sl_no)
                        unitListAdapter = SimpleAdapter(
                            this@UnitDetailsActivity,
                            unitDetailsList,
                            R.layout.unit_update_e,
                            from,
                            to
                        )
                        unitListView.adapter = unitListAdapter
                    } })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops a pending load from delivering its results after the activity is
        // destroyed.
        disposables.dispose()
    }

    companion object
}
