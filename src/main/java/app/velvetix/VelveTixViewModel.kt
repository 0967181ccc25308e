/*
 * Holds the table data for issued stocks and their items. On creation it fixes two header lists
 * and starts loading the issued stocks; item loading starts when a caller passes an issued id.
 * Database reads run on the io scheduler, and their results are stored in LiveData on the main
 * thread. Callers then turn the loaded lists into cell rows with the post methods and into row
 * numbers with createRowNumbers. Every subscription is kept in one CompositeDisposable, which is
 * disposed when the view model is cleared.
 */
package app.velvetix

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.db.DatabaseManager
import app.table.Cell
import app.table.ColumnHeader
import app.table.RowHeader
import com.dorvavia.android.transz.model.VelveTixItem
import com.dorvavia.android.transz.model.StockIssued
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.kotlin.addTo

class VelveTixViewModel(private val dbManager: DatabaseManager) : ViewModel() {

    /**
     * Collects the database subscriptions so onCleared can stop any that are still running.
     */
    private val disposables = CompositeDisposable()

    //#region LiveData
    private val issuedStocks = MutableLiveData<List<StockIssued>>()
    private val stockItems = MutableLiveData<List<VelveTixItem>>()
    private val columnHeaders = MutableLiveData<List<ColumnHeader>>()
    /**
     * Holds column headers for the item table, not row headers; the fragment shows them as
     * columns.
     */
    private val rowHeaders = MutableLiveData<List<ColumnHeader>>()
    private val rowNumbers = MutableLiveData<List<RowHeader>>()
    private val issuedRows =
        MutableLiveData<List<List<Cell>>>()
    private val itemRows =
        MutableLiveData<List<List<Cell>>>()
    //#endregion

    //#region Public Fields
    init {
        // The init block comes after the MutableLiveData fields because Kotlin runs initializers
        // in declaration order; placed earlier, these calls would find the fields still null.
        // Setting value here also requires the main thread.
        buildIssuedColumnHeaders()
        buildItemColumnHeaders()
        loadIssuedStocks()
    }

    val stockItemsLiveData: LiveData<List<VelveTixItem>> get() = stockItems
    val rowHeadersLiveData: LiveData<List<ColumnHeader>> get() = rowHeaders
    val rowNumbersLiveData: LiveData<List<RowHeader>> get() = rowNumbers
    val itemRowsLiveData: LiveData<List<List<Cell>>> get() = itemRows

    val issuedStocksLiveData: LiveData<List<StockIssued>> get() = issuedStocks
    val columnHeadersLiveData: LiveData<List<ColumnHeader>> get() = columnHeaders
    val issuedRowsLiveData: LiveData<List<List<Cell>>> get() = issuedRows
    //#endregion

    //#region private methods

    private fun toIssuedRow(
        stocksIssued: StockIssued
    ): List<Cell> {
        val cells = mutableListOf<Cell>()
        // Cells follow the order of the issued column headers; a null remark shows as "---".
        cells.add(Cell(data = stocksIssued.issuedDate))
        cells.add(Cell(data = stocksIssued.issueNo))
        cells.add(Cell(data = stocksIssued.netTotal))
        cells.add(Cell(data = stocksIssued.remarks ?: "---"))
        return cells
    }


    private fun toItemRow(
        stockIssuedItems: VelveTixItem
    ): List<Cell> {
        val cells = mutableListOf<Cell>()
        // Six cells in the same order as the item headers, so column i of every row lines up with
        // header i.
        cells.add(Cell(data = stockIssuedItems.barcode))
        cells.add(Cell(data = stockIssuedItems.itemName))
        cells.add(Cell(data = stockIssuedItems.stock))
        cells.add(Cell(data = stockIssuedItems.sellingPrice))
        cells.add(Cell(data = stockIssuedItems.itemTax))
        cells.add(Cell(data = stockIssuedItems.itemUnit))
        return cells
    }


    private fun buildIssuedColumnHeaders() {
        columnHeaders.value = listOf(
            ColumnHeader(data = "Date"),
            ColumnHeader(data = "IssuedNo"),
            ColumnHeader(data = "NetTotal"),
            ColumnHeader(data = "Remarks")
        )
    }


    private fun buildItemColumnHeaders() {
        rowHeaders.value = listOf(
            ColumnHeader(data = "Barcode"),
            ColumnHeader(data = "Name"),
            ColumnHeader(data = "Stock"),
            ColumnHeader(data = "Price"),
            ColumnHeader(data = "Tax"),
            ColumnHeader(data = "Unit")
        )
    }


    private fun loadIssuedStocks() {
        // fromCallable runs the query on an io thread when subscribed; an exception goes to
        // onError and is only logged, leaving issuedStocks unset.
        val resultBuilder = Observable.fromCallable { dbManager.getIssuedStocks() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        resultBuilder.subscribeBy(
            onError = IssuedStocksErrorHandler,
            onNext = {
                issuedStocks.value = it
            }
        ).addTo(disposables)
    }
    //#endregion

    //#region Public methods
    fun loadStockItems(issuedId: String) {
        // Each call adds a new subscription; if two loads overlap, whichever finishes last sets
        // stockItems.
        val resultBuilder = Observable.fromCallable { dbManager.getIssuedStockItems(issuedId) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        resultBuilder.subscribeBy(
            onError = StockItemsErrorHandler,
            onNext = {
                stockItems.value = it
            }
        ).addTo(disposables)
    }


    /**
     * Maps each issued stock to a row in list order; an empty list posts an empty row list.
     */
    fun postIssuedRows(stocksIssuedList: List<StockIssued>) {
        val rowsList = mutableListOf<List<Cell>>()
        stocksIssuedList.forEach { stocksIssued ->
            rowsList.add(toIssuedRow(stocksIssued))
        }
        issuedRows.value = rowsList
    }


    fun postItemRows(velveTixItems: List<VelveTixItem>) {
        val rowsList = mutableListOf<List<Cell>>()
        velveTixItems.forEach { stockIssuedItems ->
            rowsList.add(toItemRow(stockIssuedItems))
        }
        itemRows.value = rowsList
    }


    fun createRowNumbers(rowCount: Int) {
        val rowsList = mutableListOf<RowHeader>()
        // For rowCount 3 this gives "1", "2", "3"; for zero or a negative count the range is
        // empty, and an empty list is posted.
        for (i in 1..rowCount) {
            rowsList.add(RowHeader(i.toString()))
        }
        rowNumbers.value = rowsList
    }
    //#endregion

    //#region Error handlers
    private object IssuedStocksErrorHandler : (Throwable) -> Unit {
        override fun invoke(throwable: Throwable) {
            logError(throwable)
        }


        private fun logError(
            throwable: Throwable
        ) {
            Log.e(
                "VelveTixViewModel",
                "getStocksIssuedBills(): error: ",
                throwable
            )
        }
    }


    private object StockItemsErrorHandler : (Throwable) -> Unit {
        override fun invoke(t: Throwable) {
            logError(t)
        }


        private fun logError(
            throwable: Throwable
        ) {
            Log.e(
                "VelveTixViewModel",
                "getStockItems: error: ",
                throwable
            )
        }
    }
    //#endregion

    //#region Override methods
    override fun onCleared() {
        super.onCleared()
        // Disposing stops any pending database result from being delivered after the view model is
        // gone.
        disposables.dispose()
    }
    //#endregion
}
