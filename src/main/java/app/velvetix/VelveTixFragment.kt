/*
 * Shows the items of one issued stock in a table view. The issued id comes from the fragment
 * arguments, and the activity-shared view model loads that stock's items from the database. One
 * observer turns each loaded list into row numbers and cell rows. Column headers, row numbers and
 * cells then arrive through separate LiveData streams; each handler stores its piece in a field
 * and passes all three to the table again. After resume, the columns are widened to fill the view.
 */
package app.velvetix

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.databinding.FragmentVelveTixItemsBinding
import app.db.DatabaseManager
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

/**
 * Argument keys written by newInstance and read back in onCreate.
 */
private const val ARG_ISSUED_ID = "param1"
private const val ARG_EXTRA = "param2"

class VelveTixFragment : Fragment() {
    //#region Variables
    private var issuedId: String? = null
    private var extra: String? = null

    private lateinit var binding: FragmentVelveTixItemsBinding
    /**
     * Set in onCreateView; it must be assigned before viewModel is first read, because the factory
     * passes it to the view model constructor.
     */
    private lateinit var dbManager: DatabaseManager

    // Get the VelveTixViewModel shared with the host activity
    private val viewModel: VelveTixViewModel by activityViewModels(factoryProducer = {
        createViewModelFactory()
    })


    /**
     * Latest pieces of the table; they start empty, so whichever piece arrives first is passed
     * together with two empty lists.
     */
    private var columnHeaders = emptyList<ColumnHeader>()
    private var rowHeaders = emptyList<RowHeader>()
    private var cells = emptyList<List<Cell>>()


    //#region overriden methods
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are absent when the fragment was made without newInstance, and the fields then
        // stay null.
        arguments?.let {
            issuedId = it.getString(ARG_ISSUED_ID)
            extra = it.getString(ARG_EXTRA)
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentVelveTixItemsBinding.inflate(inflater, container, false)

        // The view model is first read just below, so the factory sees this opened dbManager; if
        // the activity already holds a VelveTixViewModel, that instance and its own dbManager are
        // reused.
        dbManager = DatabaseManager(requireContext())
        dbManager.open()

        // Starts an asynchronous load; the result reaches stockItemsLiveData on the main thread.
        viewModel.loadStockItems(issuedId = issuedId.toString())


        val adapter = TableDataAdapter()

        binding.stocksIssuedItemsTableView.adapter = adapter
        binding.stocksIssuedItemsTableView.tableViewListener = TableViewListener(
            binding.stocksIssuedItemsTableView,
            onCellClick = CellClickAction
        )


        // Row numbers are posted before item rows so the row header count already matches when the
        // cells arrive. The list goes through toList() before it becomes cells.
        viewModel.stockItemsLiveData.observe(viewLifecycleOwner) { itemsStock ->
            viewModel.createRowNumbers(
                rowCount = itemsStock.size
            )
            viewModel.postItemRows(itemsStock.toList())
        }



        // rowHeadersLiveData carries the item column headers (Barcode, Name, Stock, Price, Tax,
        // Unit), so it feeds the column header handler.
        viewModel.rowHeadersLiveData.observe(viewLifecycleOwner) { headers ->
            onColumnHeadersLoaded(adapter, headers)
        }


        // Row numbers 1 to n, one for each loaded item.
        viewModel.rowNumbersLiveData.observe(viewLifecycleOwner) { rowHeaders ->
            onRowHeadersLoaded(adapter, rowHeaders)
        }


        viewModel.itemRowsLiveData.observe(viewLifecycleOwner) { cells ->
            onCellsLoaded(adapter, cells)
        }


        return binding.root
    }

    override fun onResume() {
        super.onResume()
        Timber.d("onResume: enter")
        // Runs in the view lifecycle scope, so it is cancelled if the view is destroyed during the
        // one-second wait; after the wait, the columns are widened to the root's width.
        viewLifecycleOwner.lifecycleScope.launch {
            delay(1000)
            expandColumnsToFill(binding.stocksIssuedItemsTableView, binding.root)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Timber.d("onDestroy: enter")
    }

    //#endregion

    //#region Private methods
    private fun onColumnHeadersLoaded(
        tableViewAdapter: TableDataAdapter,
        headers: List<ColumnHeader>
    ) {
        // Each of the three handlers replaces only its own field and then passes all three lists,
        // so the table gets the latest of each.
        columnHeaders = headers;
        setTableData(
            tableViewAdapter,
            columnHeaders,
            rowHeaders,
            cells
        )
    }


    private fun onRowHeadersLoaded(tableViewAdapter: TableDataAdapter, headers: List<RowHeader>) {
        rowHeaders = headers;
        setTableData(
            tableViewAdapter,
            columnHeaders,
            rowHeaders,
            cells
        )
    }


    private fun onCellsLoaded(tableViewAdapter: TableDataAdapter, loadedCells: List<List<Cell>>) {
        cells = loadedCells;
        setTableData(
            tableViewAdapter,
            columnHeaders,
            rowHeaders,
            cells
        )
    }


    /**
     * Builds only VelveTixViewModel; any other requested class throws IllegalArgumentException.
     */
    private fun createViewModelFactory(): ViewModelProvider.Factory {
        return object : ViewModelProvider.Factory {
            /**
             * isAssignableFrom also accepts a request for a supertype of VelveTixViewModel, such
             * as ViewModel itself.
             */
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                if (modelClass.isAssignableFrom(VelveTixViewModel::class.java)) {
                    @Suppress("UNCHECKED_CAST") return VelveTixViewModel(dbManager) as T
                }
                throw IllegalArgumentException("Unknown ViewModel class")
            }
        }
    }

    //#endregion

    //#region Listeners

    private object CellClickAction : (RecyclerView.ViewHolder, Int, Int) -> Unit {

        // Cell clicks need no action on this screen
        override fun invoke(cellView: RecyclerView.ViewHolder, row: Int, column: Int) {
        }
    }

    companion object Factory {
        /**
         * Values go into arguments rather than fields, so they are still there when the fragment
         * is re-created. extra defaults to an empty string.
         */
        fun newInstance(issuedID: String, extra: String = ""): VelveTixFragment {
            val fragment = VelveTixFragment()
            val args = Bundle().apply {
                putString(ARG_ISSUED_ID, issuedID)
                putString(ARG_EXTRA, extra)
            }
            fragment.arguments = args
            return fragment
        }
    }
    //#endregion
}
