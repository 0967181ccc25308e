/*
 * Loads tax summaries, net tax and the bill prefix from the database on the IO scheduler and
 * publishes each result to LiveData on the main thread. It also turns summary lists into table
 * cells and row numbers, and it provides fixed column headers for a table view. All subscriptions
 * go into one CompositeDisposable, which is disposed when the ViewModel is cleared. Cells and row
 * numbers are not derived automatically: a caller must pass the loaded summaries to buildCells and
 * their count to buildRowNumbers.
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
import java.util.Locale
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.kotlin.addTo

class TaxSummaryViewModel constructor(private val dbManager: DatabaseManager) : ViewModel() {
    private val disposables = CompositeDisposable()
    private val taxSummaries: MutableLiveData<List<TaxSummary>> = MutableLiveData()
    private val columnHeaders: MutableLiveData<List<ColumnHeader>> = MutableLiveData()
    private val rowNumbers: MutableLiveData<List<RowHeader>> = MutableLiveData()
    private val cells: MutableLiveData<List<List<Cell>>> = MutableLiveData()
    private val billPrefix: MutableLiveData<String> = MutableLiveData()
    private val toDate = MutableLiveData<String>()
    private val fromDate = MutableLiveData<String>()
    private val netTax = MutableLiveData<Double>()

    /**
     * The headers are fixed, so they are published once at construction.
     */
    init {
        loadColumnHeaders()
    }

    /**
     * The cell order must match the seven headers in loadColumnHeaders: date, bill number, name,
     * then the four tax columns.
     */
    private fun buildRow(taxSummary: TaxSummary): MutableList<Cell> {
        val row: MutableList<Cell> = mutableListOf()
        row.add(Cell(taxSummary.date))
        row.add(Cell(taxSummary.billNo))
        // The first letter of each space-separated word is raised, so "red oak stores" becomes
        // "Red Oak Stores"; repeated spaces survive because the empty pieces rejoin unchanged.
        row.add(Cell(taxSummary.name.split(" ").joinToString(" ") { it.capitalizeFirst() }))
        // A null tax value shows as "---", so every row still has seven cells.
        row.add(Cell(taxSummary.purchaseTax ?: "---"))
        row.add(Cell(taxSummary.salesTax ?: "---"))
        row.add(Cell(taxSummary.srTax ?: "---"))
        row.add(Cell(taxSummary.prTax ?: "---"))
        return row
    }

    private fun String.capitalizeFirst(): String {
        // Only a lowercase first character is changed, titlecased in the default locale; the rest
        // is kept, and an empty string is returned as is.
        return if (isNotEmpty()) first().run { if (isLowerCase()) titlecase(Locale.getDefault()) else toString() } + substring(1) else this
    }

    private fun loadColumnHeaders() {
        columnHeaders.value = listOf(
                ColumnHeader("Date"),
                ColumnHeader("BillNo"),
                ColumnHeader("Name"),
                ColumnHeader("Purchase Tax"),
                ColumnHeader("Sales Tax"),
                ColumnHeader("SR Tax"),
                ColumnHeader("PR Tax")
        )
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing cancels pending database loads, so no callback sets a value after the
        // ViewModel is cleared.
        disposables.dispose()
    }

    fun buildCells(taxSummaries: List<TaxSummary>) {
        Log.d(TAG, "getCells: expenses: $taxSummaries")
        val cells = taxSummaries.map { taxSummary -> buildRow(taxSummary) }
        Log.d(TAG, "getCells: cells: $cells")
        // setValue must run on the main thread, so buildCells must be called there too.
        this.cells.value = cells
    }

    fun buildRowNumbers(size: Int) {
        Log.d(TAG, "getRowHeaders: size: $size")
        val rowNumbers: MutableList<RowHeader> = mutableListOf()
        // Row labels start at one: size 3 gives "1", "2", "3", and size 0 gives an empty list.
        for (i in 0 until size) {
            rowNumbers.add(RowHeader("${i + 1}"))
        }
        this.rowNumbers.value = rowNumbers
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun getBillPrefix(): LiveData<String> {
        return billPrefix
    }

    fun loadBillPrefix() {
        // fromCallable treats a null return as an error, which then goes to the error handler
        // instead of billPrefix.
        val observable = Observable.fromCallable { dbManager.helper.getBillPrefix() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        // Subscribes with an error and a value callback; the completion callback keeps its default.
        observable.subscribeBy(onError = BillPrefixErrorHandler::logError, onNext = billPrefix::setValue).addTo(disposables)
    }

    fun getCells(): LiveData<List<List<Cell>>> {
        return this.cells
    }

    fun getColumnHeaders(): LiveData<List<ColumnHeader>> {
        return columnHeaders
    }

    fun getTaxSummaries(): LiveData<List<TaxSummary>> {
        return taxSummaries
    }

    fun getFromDate(): LiveData<String> {
        return fromDate
    }

    fun getNetTax() : LiveData<Double> {
        return netTax
    }

    fun getRowNumbers(): LiveData<List<RowHeader>> {
        return rowNumbers
    }

    fun getToDate(): LiveData<String> {
        return this.toDate
    }

    fun loadTaxSummaries(fromDate: String, toDate: String) {
        val observable = Observable.fromCallable { dbManager.getTransactionsBetween(fromDate, toDate) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        // Each call adds a new subscription without disposing earlier ones, so when calls overlap,
        // the last one to finish sets the value.
        observable.subscribeBy(onError = TaxSummariesErrorHandler::logError, onNext = taxSummaries::setValue).addTo(disposables)
    }

    fun loadNetTax(fromDate: String, toDate: String) {
        val observable = Observable.fromCallable { dbManager.getNetTaxBetween(fromDate, toDate) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribeBy(onError = NetTaxErrorHandler::logError, onNext = netTax::setValue).addTo(disposables)
    }

    /**
     * The dates are set only here; the load methods take their range as arguments and do not
     * update fromDate or toDate.
     */
    fun setFromDate(date: String) {
        this.fromDate.value = date
    }

    fun setToDate(date: String) {
        this.toDate.value = date
    }

    /**
     * The error handlers only log, so the matching LiveData keeps whatever value it held before.
     */
    private object BillPrefixErrorHandler {
        @JvmStatic
        fun logError(throwable: Throwable) {
            Log.e(TAG, "getBillPrefix: error: ", throwable)
        }
    }

    private object TaxSummariesErrorHandler {
        @JvmStatic
        fun logError(throwable: Throwable) {
            Log.e(TAG, "getTaxSummaries: error: ", throwable)
        }
    }

    private object NetTaxErrorHandler {
        @JvmStatic
        fun logError(throwable: Throwable) {
            Log.e(TAG, "getTaxSummariesNetTax: error: ", throwable)
        }
    }

    companion object {
        private const val TAG = "TaxSummaryViewModel"
    }
}
