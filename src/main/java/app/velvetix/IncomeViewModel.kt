/*
 * Loads income reports from the database on a background thread and exposes them as LiveData for a
 * table screen, together with fixed column headers, numbered row headers and formatted cell rows.
 * Reports arrive asynchronously after construction. A caller observes them and passes the list
 * back to showIncomeRows, which turns each report into seven cells in the same order as the
 * headers. generateNumbers fills the row headers separately, so matching their count to the rows
 * is up to the caller. Load subscriptions are kept in one CompositeDisposable that is disposed
 * when the ViewModel is cleared.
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

class IncomeViewModel(private val dbManager: DatabaseManager) : ViewModel() {

    /**
     * Holds every load subscription so onCleared can cancel them together; loadIncomeReports adds
     * a new one on each call.
     */
    private val disposables = CompositeDisposable()
    private val incomeReports = MutableLiveData<List<IncomeReport>>()
    private val categories = MutableLiveData<List<ColumnHeader>>()
    private val items = MutableLiveData<List<RowHeader>>()
    private val groupedRows = MutableLiveData<List<List<Cell>>>()

    init {
        this.loadIncomeReports()
        this.loadCategories()
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing stops a load that is still running on the IO thread from writing to LiveData
        // after the ViewModel is gone.
        disposables.dispose()
    }

    fun getGroupedRows(): LiveData<List<List<Cell>>> {
        return groupedRows
    }

    fun getCategories(): LiveData<List<ColumnHeader>> {
        return categories
    }

    fun getIncomeReports(): LiveData<List<IncomeReport>> {
        return incomeReports
    }

    private fun loadCategories() {
        val headers = listOf(
            ColumnHeader("Date"),
            ColumnHeader("BillNo"),
            ColumnHeader("Party"),
            ColumnHeader("Group"),
            ColumnHeader("Category"),
            ColumnHeader("Name"),
            ColumnHeader("Amount")
        )
        // The seven titles must stay in the same order as the cells built in toRowCells, because
        // the table pairs headers and cells by position.
        categories.value = headers
    }

    fun loadIncomeReports() {
        // fromCallable emits the single query result. A database error is only logged, which
        // leaves the previous list in place. The result is set on the main thread, as LiveData
        // setValue requires.
        Observable.fromCallable { dbManager.incomeReports }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { error ->
                    Log.e("IncomeViewModel", "getIncomeReports: error: ", error)
                },
                onNext = { result ->
                    incomeReports.value = result
                }
            )
            .addTo(disposables)
    }

    // Builds the table cells for one report, capitalizing text columns and using "---" for missing values
    private fun toRowCells(report: IncomeReport): List<Cell> {
        val rows = mutableListOf<Cell>()
        // Keeps the text before the first space, which LocalDate.parse needs in ISO yyyy-MM-dd
        // form or it throws. It then reformats the date with the default locale's month
        // abbreviation.
        rows.add(Cell(LocalDate.parse(report.dateTime.split(" ")[0]).format(DateTimeFormatter.ofPattern("dd, MMM yyyy"))))
        rows.add(Cell(report.billNo))
        // Only the first character is capitalized, so "cash sale" becomes "Cash sale"; a null
        // value shows as ---.
        rows.add(Cell(report.party?.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() } ?: "---"))
        rows.add(Cell(report.group?.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() } ?: "---"))
        // Capitalizes every space-separated word, so "fixed deposit" becomes "Fixed Deposit". The
        // empty pieces produced by double spaces pass through unchanged, which keeps the original
        // spacing.
        rows.add(Cell(report.category?.split(" ")?.joinToString(" ") { str ->
            str.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
        } ?: "---"))
        rows.add(Cell(report.name?.split(" ")?.joinToString(" ") { str ->
            str.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
        } ?: "---"))
        rows.add(Cell(report.amount.toString()))
        return rows
    }

    fun getItems(): LiveData<List<RowHeader>> {
        return items
    }

    fun showIncomeRows(incomeReports: List<IncomeReport>) {
        // Sets the value directly, so this must be called on the main thread.
        groupedRows.value = incomeReports.map { report ->
            toRowCells(report)
        }
    }

    fun generateNumbers(maxNumber: Int) {
        val numbers = mutableListOf<RowHeader>()
        // A maxNumber below 1 gives an empty range and an empty header list; a maxNumber of 3
        // yields headers 1, 2 and 3.
        for (i in 1..maxNumber) {
            numbers.add(RowHeader(i.toString()))
        }
        items.value = numbers
    }

    companion object
}
