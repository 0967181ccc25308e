/*
 * Shows the stored groups as a table whose column headers, row numbers and cells arrive on three
 * separate LiveData streams of a GroupViewModel built over an opened DatabaseManager. When the
 * group list arrives, its size and contents are handed back to the view model through
 * publishNumbers and publishGroupRows. Each table stream's observer keeps its latest part in a
 * field and redraws the whole table from all three. One second after each resume, the columns are
 * stretched to fill the screen.
 */
package com.dorvavia.android.transz

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.table.Cell
import app.table.ColumnHeader
import app.table.RowHeader
import app.table.TableDataAdapter
import app.table.TableViewListener
import app.sync.GroupViewModel
import app.util.TableViewUtilsKt.expandColumnsToFill
import app.util.TableViewUtilsKt.setTableData
import app.db.DatabaseManager
import com.dorvavia.android.transz.model.Group
import app.databinding.GroupDetailsBinding

class GroupDetailsActivity : AppCompatActivity() {

    private var columnHeaders: List<ColumnHeader> = emptyList()
    private var rowHeaders: List<RowHeader> = emptyList()
    private var cells: List<List<Cell>> = emptyList()
    private lateinit var dbManager: DatabaseManager
    private lateinit var binding: GroupDetailsBinding
    /**
     * viewModels is lazy, so the factory first runs when onCreate reads viewModel; dbManager must
     * be assigned and opened before that, or reading the lateinit field throws.
     */
    private val viewModel: GroupViewModel by viewModels{ createViewModelFactory()}
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = GroupDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        dbManager = DatabaseManager(this)
        dbManager.open()
        binding.groupDetailsToolbar.setNavigationOnClickListener(::onNavigateBack)
        val tableViewAdapter = TableDataAdapter()
        val tableView = binding.groupDetailsTableView
        tableView.adapter = tableViewAdapter
        tableView.tableViewListener =
            TableViewListener(tableView)
        // These observers are bound to the activity's lifecycle, so they deliver only while it is
        // at least started and are removed when it is destroyed.
        viewModel.groups.observe(this, ::updateHeaderCount)
        viewModel.headers.observe(this) { updateColumnHeaders(tableViewAdapter, it) }
        viewModel.numbers.observe(this) { updateRowHeaders(tableViewAdapter, it) }
        viewModel.groupedRows.observe(this) { updateCells(tableViewAdapter, it) }
    }

    override fun onResume() {
        super.onResume()
        lifecycleScope.launch {
            // Runs 1000 ms after each resume on the main thread; lifecycleScope cancels the wait
            // if the activity is destroyed first.
            delay(1000)
            expandColumnsToFill(binding.groupDetailsTableView, binding.root)
        }
    }

    private fun onNavigateBack(v: View) {
        onBackPressed()
    }

    private fun updateHeaderCount(headers: List<Group>) {
        viewModel.publishNumbers(headers.size)
        viewModel.publishGroupRows(headers.toList())
    }

    /**
     * Each of the three update methods replaces one part and redraws from all stored parts, so
     * parts not yet received go out as empty lists; for example, headers arriving first draw
     * columns with no rows.
     */
    private fun updateColumnHeaders(
        tableViewAdapter: TableDataAdapter,
        headers: List<ColumnHeader>,
    ) {
        columnHeaders = headers
        setTableData(tableViewAdapter, columnHeaders, rowHeaders, cells)
    }

    private fun updateRowHeaders(tableViewAdapter: TableDataAdapter, headers: List<RowHeader>) {
        rowHeaders = headers
        setTableData(tableViewAdapter, columnHeaders, rowHeaders, cells)
    }

    private fun updateCells(tableViewAdapter: TableDataAdapter, groupedRows: List<List<Cell>>) {
        cells = groupedRows
        setTableData(tableViewAdapter, columnHeaders, rowHeaders, cells)
    }

    /**
     * Builds a GroupViewModel when the requested class is GroupViewModel or one of its supertypes,
     * and throws IllegalArgumentException for any other class.
     */
    private fun createViewModelFactory() = object :
        ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return if (modelClass.isAssignableFrom(GroupViewModel::class.java)) {
                GroupViewModel(dbManager) as T
            } else {
                throw IllegalArgumentException("Unknown ViewModel class")
            }
        }
    }

    companion object
}
