/*
 * Shows expense reports as a table. The view model is built by the nested factory around an opened
 * DatabaseManager and exposes the report list, column headers, row headers and cells as LiveData.
 * Each header or cell update is stored in a field, and the whole table is redrawn from all three
 * fields. Each new report list is passed back to the view model through createRowHeaders and
 * updateCells. One second after every resume, the columns are stretched to fill the root view.
 */
package com.dorvavia.android.transz.reports

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.db.DatabaseManager
import app.databinding.ActivityExpenseReportBinding
import app.velvetix.ExpenseReport
import app.velvetix.ExpenseReportViewModel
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

class ExpenseReportActivity : AppCompatActivity() {

    private lateinit var binding: ActivityExpenseReportBinding
    private lateinit var viewModel: ExpenseReportViewModel

    // holding reference for listener to update cell
    private var columnHeaders: List<ColumnHeader> = emptyList()
    /**
     * Each list starts empty. A redraw that happens before the other parts arrive draws them
     * empty. Every update replaces a list whole rather than merging into it.
     */
    private var rowHeaders: List<RowHeader> = emptyList()
    private var cells: List<List<Cell>> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityExpenseReportBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val db = DatabaseManager(this)
        db.open()
        val viewModelFactory = ViewModelFactory(db)
        // ViewModelProvider keeps the view model across configuration changes, so the factory is
        // only asked to build a new one when none is stored for this activity yet.
        viewModel = ViewModelProvider(this, viewModelFactory)[ExpenseReportViewModel::class.java]

        val tableViewAdapter = TableDataAdapter()

        // set the toolbar
        binding.expenseToolbar.setNavigationOnClickListener(::onNavigationClick)

        // get reference to the table view
        val tableView = binding.expenseReportTableView
        tableView.adapter = tableViewAdapter
        tableView.tableViewListener = TableViewListener(tableView)

        // observe live data
        viewModel.expenseReports.observe(this, ::onExpensesChanged)
        // The three sources may fire in any order. Each handler stores its own list and redraws
        // using the latest values held for the other two.
        viewModel.columnHeaders.observe(this) { headers ->
            onColumnHeadersChanged(tableViewAdapter, headers)
        }
        viewModel.rowHeaders.observe(this) { headers ->
            onRowHeadersChanged(tableViewAdapter, headers)
        }
        viewModel.cells.observe(this) { columns ->
            onCellsChanged(tableViewAdapter, columns)
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume. The coroutine is bound to the activity lifecycle, so it is
        // cancelled if the activity is destroyed during the one-second wait.
        lifecycleScope.launch {
            with(binding) {
                delay(1000)
                expandColumnsToFill(expenseReportTableView, root)
            }
        }
    }

    private fun onNavigationClick(view: View) {
        onBackPressed()
    }

    private fun onExpensesChanged(expenseReports: List<ExpenseReport>) {
        Timber.d("onCreate: expenses: $expenseReports")
        // Only the count goes to the row headers, for example 3 for three reports. The cells
        // receive a fresh copy of the list made by toList.
        viewModel.createRowHeaders(expenseReports.size)
        viewModel.updateCells(expenseReports.toList())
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
            // The check passes when modelClass is ExpenseReportViewModel or one of its supertypes;
            // any other class ends in the exception below.
            if (modelClass.isAssignableFrom(ExpenseReportViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return ExpenseReportViewModel(db) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }

    companion object
}
