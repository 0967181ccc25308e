/*
 * Keeps the expense table's data as LiveData: on construction it starts an asynchronous load of
 * expense reports from DatabaseManager and publishes seven fixed column headers. A caller that
 * observes expenseReports passes the list to updateCells and createRowHeaders to build the cell
 * grid and 1-based row labels. Those two methods set LiveData values directly, so they must run on
 * the main thread. The database subscription is kept in a CompositeDisposable and disposed in
 * onCleared.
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
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

class ExpenseReportViewModel(private val dbManager: DatabaseManager) : ViewModel() {
    private val disposables = CompositeDisposable()
    private val expenseReportsData = MutableLiveData<List<ExpenseReport>>()
    private val columnHeadersData = MutableLiveData<List<ColumnHeader>>()
    private val rowHeadersData = MutableLiveData<List<RowHeader>>()
    private val cellsData = MutableLiveData<List<List<Cell>>>()
    val expenseReports: LiveData<List<ExpenseReport>> get() = expenseReportsData
    val columnHeaders: LiveData<List<ColumnHeader>> get() = columnHeadersData
    val cells: LiveData<List<List<Cell>>> get() = cellsData
    val rowHeaders: LiveData<List<RowHeader>> get() = rowHeadersData

    init {
        loadExpenses()
        loadColumnHeaders()
    }

    private fun loadColumnHeaders() {
        // The order here must match the order in which buildCells adds cells, or values appear
        // under the wrong header.
        val cls: List<ColumnHeader> = listOf("Date", "BillNo", "Party", "Group", "Category", "Name", "Amount").map { ColumnHeader(it) }
        columnHeadersData.value = cls
    }

    /**
     * Builds one row per report, in input order; an empty list publishes an empty grid.
     */
    fun updateCells(expenseReports: List<ExpenseReport>) {
        Log.d(TAG, "getCells: expenses: $expenseReports")
        val cells = mutableListOf<List<Cell>>()
        for (r: ExpenseReport in expenseReports) {
            cells.add(buildCells(r))
        }
        Log.d(TAG, "getCells: cells: $cells")
        this.cellsData.value = cells
    }

    /**
     * Labels are 1-based, so n = 3 gives "1", "2", "3"; n of zero or less gives an empty list.
     */
    fun createRowHeaders(n: Int) {
        Log.d(TAG, "getRowHeaders: size: ${n}")
        val rh = mutableListOf<RowHeader>()
        for (i: Int in 0 until n) {
            rh.add(RowHeader((i + 1).toString()))
        }
        rowHeadersData.value = rh
    }

    fun loadExpenses() {
        // getExpenses() runs on the io scheduler when subscribed, and the result is delivered on
        // the main thread.
        val getExpenses =
            Observable.fromCallable { dbManager.getExpenses() }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        // Errors are only logged, so expenseReports keeps its previous value; each call adds
        // another subscription to disposables.
        val getIncomeDisposable = getExpenses.subscribeBy(
            onNext = { inc -> expenseReportsData.value = inc },
            onError = { Log.e(TAG, "getIncomeReports: error: ", it) }
        )
        getIncomeDisposable.addTo(disposables)
    }

    /**
     * The text of dateTime before the first space must be an ISO yyyy-MM-dd date, or
     * LocalDate.parse throws; it is shown as day, abbreviated month and year.
     */
    private fun buildCells(m: ExpenseReport): List<Cell> {
        val cells = mutableListOf<Cell>()
        val dt =
            LocalDate.parse(m.dateTime.split(" ")[0]).format(DateTimeFormatter.ofPattern("dd, MMM yyyy"))
        cells.add(Cell(dt))
        cells.add(Cell(m.billNo))
        // Party and group capitalize only the first character of the whole value, e.g. "office
        // supplies" becomes "Office supplies"; null shows "---".
        cells.add(Cell(m.party?.replaceFirstChar { c -> if (c.isLowerCase()) c.titlecase(Locale.getDefault()) else c.toString() } ?: "---"))
        cells.add(Cell(m.group?.replaceFirstChar { c -> if (c.isLowerCase()) c.titlecase(Locale.getDefault()) else c.toString() } ?: "---"))
        // Capitalize each word of multi-word values
        cells.add(Cell(m.category?.let { it.split(" ").joinToString(separator = " ") { it2 -> it2.replaceFirstChar { c -> if (c.isLowerCase()) c.titlecase(Locale.getDefault()) else c.toString() } } } ?: "---"))
        // Splitting on single spaces keeps runs of spaces, because empty words pass through
        // unchanged.
        cells.add(Cell(m.name?.let { it.split(" ").joinToString (separator = " ") { it2 -> it2.replaceFirstChar { c -> if (c.isLowerCase()) c.titlecase(Locale.getDefault()) else c.toString() } } } ?: "---"))
        cells.add(Cell(m.amount.toString()))
        return cells
    }

    /**
     * Disposing stops a pending database result from being delivered after the ViewModel is gone.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    companion object {
        const val TAG = "ExpenseRViewModel"
    }
}
