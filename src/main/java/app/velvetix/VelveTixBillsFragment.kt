/*
 * Shows a table of issued stocks from a VelveTixViewModel shared at activity scope.
 * Double-clicking a row swaps in a child VelveTixFragment listing that issue's items, and back or
 * toolbar navigation returns to the table or finishes the activity. When issued stocks arrive, the
 * fragment caches the list and asks the ViewModel for row numbers and cell rows. Separate
 * observers for headers, row numbers and cells each cache their value and push all three to the
 * adapter. The DatabaseManager opened in onCreateView is handed to the ViewModel through the
 * factory.
 */
package app.velvetix

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.databinding.FragmentVelveTixBillsBinding
import app.db.DatabaseManager
import app.table.Cell
import app.table.ColumnHeader
import app.table.RowHeader
import app.table.TableDataAdapter
import app.table.TableViewListener
import app.util.TableViewUtilsKt.expandColumnsToFill
import app.util.TableViewUtilsKt.setTableData
import com.dorvavia.android.transz.model.StockIssued
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class VelveTixBillsFragment : Fragment() {
    private var param1: String? = null
    private var param2: String? = null
    private lateinit var dbManager: DatabaseManager
    private lateinit var binding: FragmentVelveTixBillsBinding

    /**
     * Resolved lazily on first use in onCreateView, after dbManager is assigned; the factory is
     * used only if the activity has no VelveTixViewModel yet.
     */
    private val viewModel: VelveTixViewModel by activityViewModels {
        createViewModelFactory()
    }

    /**
     * The table's row index is used directly on this list, so its order must match the rows of
     * cells.
     */
    private lateinit var stocksIssued: List<StockIssued>
    /**
     * These three caches start empty so setTableData can be called before every LiveData has
     * emitted.
     */
    private var columnHeaders: List<ColumnHeader> = emptyList()
    private var rowHeaders: List<RowHeader> = emptyList()
    private var cells: List<List<Cell>> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }

        // The callback stays enabled while the fragment is alive, so system back always goes
        // through showIssueTableOrExit.
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(
            true
        ) {
            override fun handleOnBackPressed() {
                showIssueTableOrExit()
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentVelveTixBillsBinding.inflate(inflater, container, false)
        dbManager = DatabaseManager(this.requireContext())
        dbManager.open()

        binding.stocksIssuedToolbar.setNavigationOnClickListener { showIssueTableOrExit() }

        val tableViewAdapter = TableDataAdapter()
        val tableView = binding.stocksIssuedTableView
        tableView.adapter = tableViewAdapter
        // Only the row index is used; addToBackStack gives the child manager the entry that
        // showIssueTableOrExit checks to tell which view is showing.
        val tableViewListener =
            TableViewListener(tableView, onCellDoubleClick = { _, _, row ->
                childFragmentManager.beginTransaction()
                    .replace(
                        binding.itemsContainer.id, VelveTixFragment.newInstance(
                            stocksIssued[row].id.toString()
                        )
                    )
                    .addToBackStack(null)
                    .commit()

                binding.stocksIssuedTableView.visibility = View.GONE
                binding.itemsContainer.visibility = View.VISIBLE
                binding.stocksIssuedToolbar.title =
                    "Issue No: ${stocksIssued[row].issueNo} - Items"
            })

        tableView.tableViewListener = tableViewListener

        // The list is stored before row numbers and cells are requested, so a double-click on any
        // displayed row finds its StockIssued.
        viewModel.issuedStocksLiveData.observe(viewLifecycleOwner) { issuedStocks ->
            stocksIssued = issuedStocks.toList()
            viewModel.createRowNumbers(issuedStocks.size)
            viewModel.postIssuedRows(issuedStocks.toList())
        }

        viewModel.columnHeadersLiveData.observe(viewLifecycleOwner) {
            columnHeaders = it
            // Any observer may fire first, so each call passes the latest cached values, which may
            // still be empty.
            setTableData(tableViewAdapter, columnHeaders, rowHeaders, cells)
        }

        viewModel.rowNumbersLiveData.observe(viewLifecycleOwner) {
            rowHeaders = it
            setTableData(tableViewAdapter, columnHeaders, rowHeaders, cells)
        }

        viewModel.issuedRowsLiveData.observe(viewLifecycleOwner) {
            cells = it
            setTableData(tableViewAdapter, columnHeaders, rowHeaders, cells)
        }

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Launched in the view's lifecycle scope, so the one-second wait and column widening are
        // cancelled if the view is destroyed first.
        viewLifecycleOwner.lifecycleScope.launch {
            delay(1000)
            expandColumnsToFill(binding.stocksIssuedTableView, binding.root)
        }
    }

    // Returns from the items view to the issue table, or closes the activity if already there
    private fun showIssueTableOrExit() {
        // A back-stack entry means the items view is showing; row numbers are rebuilt from the
        // cached list size and the table is shown again.
        if (childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStack()
            viewModel.createRowNumbers(stocksIssued.size)
            binding.stocksIssuedToolbar.title = "Stocks Issued"

            binding.itemsContainer.visibility = View.GONE
            binding.stocksIssuedTableView.visibility = View.VISIBLE

            viewLifecycleOwner.lifecycleScope.launch {
                delay(1000)
                expandColumnsToFill(binding.stocksIssuedTableView, binding.root)
            }
        } else {
            requireActivity().finish()
        }
    }

    companion object

    /**
     * The returned factory builds VelveTixViewModel with this fragment's dbManager.
     */
    private fun createViewModelFactory() = object : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Only VelveTixViewModel can be built; any other class throws.
            if (modelClass.isAssignableFrom(VelveTixViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return VelveTixViewModel(dbManager) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
