/*
 * Shows income reports as a table. The IncomeViewModel is created through the nested factory with
 * an opened DatabaseManager. Its categories become the column headers, its items the row headers
 * and its grouped rows the cells, and each is cached in a field before the full table is redrawn.
 * Every new income report list is sent back to the view model through generateNumbers and
 * showIncomeRows. After each resume, a delayed coroutine widens the columns to the root view.
 */
package com.dorvavia.android.transz.reports

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.db.DatabaseManager
import app.databinding.IncomeReportBinding
import app.velvetix.IncomeReport
import app.velvetix.IncomeViewModel
import app.table.Cell
import app.table.ColumnHeader
import app.table.RowHeader
import app.table.TableDataAdapter
import app.table.TableViewListener
import app.util.TableViewUtilsKt.expandColumnsToFill
import app.util.TableViewUtilsKt.setTableData
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

class IncomeReportActivity : AppCompatActivity() {

    private lateinit var binding: IncomeReportBinding
    private lateinit var viewModel: IncomeViewModel

    // holding reference for listener to update cell
    private var columnHeaders: List<ColumnHeader> = emptyList()
    /**
     * These fields start empty, so the first redraws may show a table with no row headers or cells
     * until their sources deliver. Each update replaces its list entirely.
     */
    private var rowHeaders: List<RowHeader> = emptyList()
    private var cells: List<List<Cell>> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = IncomeReportBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)

        // set up database
        val db = DatabaseManager(this)
        db.open()
        val viewModelFactory = ViewModelFactory(db)
        // The factory is only called when the provider holds no IncomeViewModel for this activity,
        // for example on first launch but not after a rotation.
        viewModel = ViewModelProvider(this, viewModelFactory)[IncomeViewModel::class.java]

        // toolbar
        binding.incomeToolbar.setNavigationOnClickListener(::onNavigationClick)

        // populate the column and row headers, and cells of the table view
        val tableViewAdapter = TableDataAdapter()
        // get reference to the table view
        val tableView = binding.incomeReportTableView
        tableView.adapter = tableViewAdapter
        tableView.tableViewListener = TableViewListener(tableView)

        // observe live data
        viewModel.getIncomeReports().observe(this, ::onIncomeChanged)
        // Categories, items and grouped rows can arrive in any order. Every arrival triggers a
        // full redraw from the three cached lists.
        viewModel.getCategories().observe(this) { headers ->
            onColumnHeadersChanged(tableViewAdapter, headers)
        }
        viewModel.getItems().observe(this) { headers ->
            onRowHeadersChanged(tableViewAdapter, headers)
        }
        viewModel.getGroupedRows().observe(this) { columns ->
            onCellsChanged(tableViewAdapter, columns)
        }
    }

    override fun onResume() {
        super.onResume()
        // The one-second delay runs inside lifecycleScope, so the resize is dropped if the
        // activity is destroyed first. It is repeated on every resume.
        lifecycleScope.launch {
            delay(1000)
            expandColumnsToFill(binding.incomeReportTableView, binding.root)
        }
    }

    private fun onNavigationClick(view: View) {
        onBackPressed()
    }

    private fun onIncomeChanged(incomeReports: List<IncomeReport>) {
        Timber.d("onCreate: data: $incomeReports")
        // generateNumbers gets just the size, for example 5 for five reports. showIncomeRows gets
        // a new list copied by toList rather than the observed instance.
        viewModel.generateNumbers(incomeReports.size)
        viewModel.showIncomeRows(incomeReports.toList())
    }

    private fun onColumnHeadersChanged(tableView: TableDataAdapter, headers: List<ColumnHeader>) {
        columnHeaders = headers
        setTableData(tableView, columnHeaders, rowHeaders, cells)
    }

    private fun onRowHeadersChanged(tableView: TableDataAdapter, headers: List<RowHeader>) {
        rowHeaders = headers
        setTableData(tableView, columnHeaders, rowHeaders, cells)
    }

    private fun onCellsChanged(tableView: TableDataAdapter, columns: List<List<Cell>>) {
        cells = columns
        setTableData(tableView, columnHeaders, rowHeaders, cells)
    }


    class ViewModelFactory(private val db: DatabaseManager) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // isAssignableFrom is true for IncomeViewModel itself or any of its supertypes. Every
            // other requested class makes create throw.
            if (modelClass.isAssignableFrom(IncomeViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return IncomeViewModel(db) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }

    companion object
}
