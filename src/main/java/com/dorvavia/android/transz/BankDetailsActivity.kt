/*
 * Shows the banks as a table. onCreate opens the database, gives the table a TableDataAdapter and
 * observes the view model. A new bank list makes the view model build row numbers and cell rows.
 * Each of the column, number and row streams stores its part in a field and sends all three parts
 * to the adapter again. Parts not yet published are still empty lists, so the table fills in as
 * each part arrives. onResume widens the columns a second after each resume.
 */
package com.dorvavia.android.transz

import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.db.DatabaseManager
import app.sync.BankViewModel
import app.table.Cell
import app.table.ColumnHeader
import app.table.RowHeader
import app.table.TableDataAdapter
import com.evrencoskun.tableview.TableView
import app.table.TableViewListener
import app.util.TableViewUtilsKt.expandColumnsToFill
import app.util.TableViewUtilsKt.setTableData
import com.dorvavia.android.transz.model.Bank
import com.google.android.material.appbar.MaterialToolbar
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The list of banks, opened from DetailsListActivity. Built as
 * GroupDetailsActivity is, on BankViewModel.
 */
class BankDetailsActivity : AppCompatActivity() {

    /**
     * These fields hold the latest table parts, so that each observer can resend the full set to
     * setTableData.
     */
    private var columnHeaders: List<ColumnHeader> = emptyList()
    private var rowHeaders: List<RowHeader> = emptyList()
    private var cells: List<List<Cell>> = emptyList()
    private lateinit var dbManager: DatabaseManager
    private lateinit var tableView: TableView
    /**
     * The model is created on first access, which comes after dbManager is set in onCreate; any
     * earlier access would reach the uninitialised lateinit in the factory.
     */
    private val viewModel: BankViewModel by viewModels { createViewModelFactory() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bank_details)
        dbManager = DatabaseManager(this)
        dbManager.open()
        findViewById<MaterialToolbar>(R.id.bank_details_toolbar).setNavigationOnClickListener { onBackPressed() }
        val tableViewAdapter = TableDataAdapter()
        tableView = findViewById(R.id.bank_details_table_view)
        tableView.adapter = tableViewAdapter
        tableView.tableViewListener = TableViewListener(tableView)
        viewModel.banksLiveData.observe(this) { banks: List<Bank> ->
            viewModel.buildNumbers(banks.size)
            viewModel.setBankRows(banks)
        }
        viewModel.columnsLiveData.observe(this) {
            columnHeaders = it
            setTableData(tableViewAdapter, columnHeaders, rowHeaders, cells)
        }
        viewModel.numbersLiveData.observe(this) {
            rowHeaders = it
            setTableData(tableViewAdapter, columnHeaders, rowHeaders, cells)
        }
        viewModel.rowsLiveData.observe(this) {
            cells = it
            setTableData(tableViewAdapter, columnHeaders, rowHeaders, cells)
        }
    }

    override fun onResume() {
        super.onResume()
        lifecycleScope.launch {
            // lifecycleScope cancels this wait if the activity is destroyed first; each resume
            // starts a new one.
            delay(1000)
            expandColumnsToFill(tableView, tableView.rootView)
        }
    }

    private fun createViewModelFactory() = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(BankViewModel::class.java)) {
                return BankViewModel(dbManager) as T
            }
            // The factory builds only BankViewModel; asking it for any other class throws.
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
