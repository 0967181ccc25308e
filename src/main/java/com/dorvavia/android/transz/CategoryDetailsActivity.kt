/*
 * Shows the income and expense categories as a table. onCreate opens the database, attaches a
 * TableDataAdapter and observes the view model. A new category list makes the view model publish
 * the row numbers and the cell rows. The headers, numbers and groupedRows observers each keep
 * their part and hand all three parts to setTableData. The table is therefore rebuilt whenever any
 * part changes, with parts not yet published left empty. A second after each resume, the columns
 * are widened to fill.
 */
package com.dorvavia.android.transz

import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.db.DatabaseManager
import app.sync.CategoryViewModel
import app.table.Cell
import app.table.ColumnHeader
import app.table.RowHeader
import app.table.TableDataAdapter
import com.evrencoskun.tableview.TableView
import app.table.TableViewListener
import app.util.TableViewUtilsKt.expandColumnsToFill
import app.util.TableViewUtilsKt.setTableData
import com.dorvavia.android.transz.model.Category
import com.google.android.material.appbar.MaterialToolbar
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The list of income and expense categories, opened from DetailsListActivity. Built as
 * GroupDetailsActivity is, on CategoryViewModel.
 */
class CategoryDetailsActivity : AppCompatActivity() {

    /**
     * Each part starts empty and is replaced when its stream publishes.
     */
    private var columnHeaders: List<ColumnHeader> = emptyList()
    private var rowHeaders: List<RowHeader> = emptyList()
    private var cells: List<List<Cell>> = emptyList()
    private lateinit var dbManager: DatabaseManager
    private lateinit var tableView: TableView
    /**
     * The viewModels delegate creates the model on first use, which is the observe call in
     * onCreate after dbManager is opened; the factory reads dbManager at that point.
     */
    private val viewModel: CategoryViewModel by viewModels { createViewModelFactory() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category_details)
        dbManager = DatabaseManager(this)
        dbManager.open()
        findViewById<MaterialToolbar>(R.id.category_details_toolbar).setNavigationOnClickListener { onBackPressed() }
        val tableViewAdapter = TableDataAdapter()
        tableView = findViewById(R.id.category_details_table_view)
        tableView.adapter = tableViewAdapter
        tableView.tableViewListener = TableViewListener(tableView)
        viewModel.categories.observe(this) { categories: List<Category> ->
            viewModel.publishNumbers(categories.size)
            // toList hands the view model a copy of the observed list, not the same instance.
            viewModel.publishCategoryRows(categories.toList())
        }
        viewModel.headers.observe(this) {
            columnHeaders = it
            setTableData(tableViewAdapter, columnHeaders, rowHeaders, cells)
        }
        viewModel.numbers.observe(this) {
            rowHeaders = it
            setTableData(tableViewAdapter, columnHeaders, rowHeaders, cells)
        }
        viewModel.groupedRows.observe(this) {
            cells = it
            setTableData(tableViewAdapter, columnHeaders, rowHeaders, cells)
        }
    }

    override fun onResume() {
        super.onResume()
        lifecycleScope.launch {
            // The wait is tied to lifecycleScope, so it is cancelled if the activity is destroyed
            // within the second.
            delay(1000)
            expandColumnsToFill(tableView, tableView.rootView)
        }
    }

    private fun createViewModelFactory() = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(CategoryViewModel::class.java)) {
                return CategoryViewModel(dbManager) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
