/*
 * Shows the party list in a table fed by PartyListViewModel's LiveData. The activity keeps the
 * latest column headers, row headers and cell matrix. Each observer replaces its own piece and
 * pushes all three to the adapter, so the table is redrawn whenever any one changes, with empty
 * lists for pieces not yet received. When the party list arrives, its size sets the row numbers
 * and the list goes back to the view model through showParties.
 */
package com.dorvavia.android.transz

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.databinding.ActivityPartyDetailsBinding
import app.db.DatabaseManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.billing.PartyDetail
import app.sync.PartyListViewModel
import app.table.Cell
import app.table.ColumnHeader
import app.table.RowHeader
import app.table.TableDataAdapter
import app.table.TableViewListener
import app.util.TableViewUtilsKt.expandColumnsToFill
import app.util.TableViewUtilsKt.setTableData

class PartyDetailsActivity : AppCompatActivity() {
    private lateinit var binding: ActivityPartyDetailsBinding
    private lateinit var dbManager: DatabaseManager
    /**
     * Created lazily; its first access is the observe call in onCreate, after dbManager has been
     * opened, because the factory passes dbManager to the model.
     */
    private val viewModel: PartyListViewModel by viewModels { createViewModelFactory() }

    /**
     * Latest values from the view model. They start empty so the table can be filled before every
     * list has arrived.
     */
    private var columnHeaders: List<ColumnHeader> = emptyList()
    private var rowHeaders: List<RowHeader> = emptyList()
    private var cells: List<List<Cell>> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPartyDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        dbManager = DatabaseManager(this)
        dbManager.open()

        // Configures the back button.
        binding.apply {
            partyDetailsToolbar.setNavigationOnClickListener(::onBackClicked)

            // Prepares the table view with its adapter and listener.
            val tableViewAdapter = TableDataAdapter()
            partyDetailsTableView.apply {
                adapter = tableViewAdapter
                tableViewListener = TableViewListener(this)
            }

            // Observes the view model's data and updates the table accordingly.
            viewModel.partyList.observe(this@PartyDetailsActivity, ::onCategoriesChanged)
            // Each of these three observers passes the adapter along so its handler can redraw the
            // whole table.
            viewModel.columnList.observe(this@PartyDetailsActivity) { headers ->
                onColumnHeadersChanged(tableViewAdapter, headers)
            }
            viewModel.rowNumberList.observe(this@PartyDetailsActivity) { headers ->
                onRowHeadersChanged(tableViewAdapter, headers)
            }
            viewModel.rowList.observe(this@PartyDetailsActivity) { cellMatrix ->
                onCellsChanged(tableViewAdapter, cellMatrix)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume and waits one second before stretching the columns against the root
        // view. The coroutine belongs to lifecycleScope, so it is cancelled if the activity is
        // destroyed before the second passes.
        lifecycleScope.launch {
            delay(1000)
            expandColumnsToFill(binding.partyDetailsTableView, binding.root)
        }
    }

    private fun createViewModelFactory(): ViewModelProvider.Factory {
        return object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                if (modelClass.isAssignableFrom(PartyListViewModel::class.java)) {
                    @Suppress("UNCHECKED_CAST")
                    return PartyListViewModel(dbManager) as T
                }
                // Any class that is not PartyListViewModel or a supertype of it is refused with
                // this exception.
                throw IllegalArgumentException("Unknown ViewModel class")
            }
        }
    }

    private fun onBackClicked(view: View) = onBackPressed()

    /**
     * The row count comes from the list size, so 12 parties give 12 row numbers, and the same list
     * is then handed back for display.
     */
    private fun onCategoriesChanged(categories: List<PartyDetail>) {
        viewModel.setRowNumbers(categories.size)
        viewModel.showParties(categories.toMutableList())
    }

    private fun onColumnHeadersChanged(
        tableViewAdapter: TableDataAdapter,
        headers: List<ColumnHeader>
    ) {
        columnHeaders = headers
        // Uses the stored row headers and cells, which may still be empty lists at this point.
        setTableData(tableViewAdapter, columnHeaders, rowHeaders, cells)
    }

    private fun onRowHeadersChanged(
        tableViewAdapter: TableDataAdapter,
        headers: List<RowHeader>
    ) {
        rowHeaders = headers
        setTableData(tableViewAdapter, columnHeaders, rowHeaders, cells)
    }

    private fun onCellsChanged(tableViewAdapter: TableDataAdapter, cellMatrix: List<List<Cell>>) {
        cells = cellMatrix
        setTableData(tableViewAdapter, columnHeaders, rowHeaders, cells)
    }

    companion object {
    }
}
