/*
 * Loads every party from the database on an IO thread, capitalizes the names and groups, and
 * publishes the list sorted by name in reverse order through partyList. The column headers are
 * fixed and posted when the view model is created. Table rows and row numbers are filled only when
 * a caller passes data to showParties and setRowNumbers.
 */
package app.sync

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.db.DatabaseManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import timber.log.Timber
import app.billing.PartyDetail
import app.table.ColumnHeader
import app.table.Cell
import app.table.RowHeader
import java.util.Locale

class PartyListViewModel(private val dbManager: DatabaseManager) : ViewModel() {
    companion object

    /**
     * Holds the database subscription so onCleared can stop it when the view model is discarded.
     */
    private val disposables = CompositeDisposable()
    private val parties = MutableLiveData<List<PartyDetail>>()
    private val columns = MutableLiveData<List<ColumnHeader>>()
    private val rowNumbers = MutableLiveData<List<RowHeader>>()
    private val rows = MutableLiveData<List<List<Cell>>>()

    init {
        loadColumns()
        loadParties()
    }

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    private fun loadParties() {
        // The query runs on an IO thread and results arrive on the main thread; on error it is
        // only logged and partyList keeps no value.
        disposables.add(Observable.fromCallable { dbManager.allParties }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onError = { Timber.e(it, "getParties: error: ") },
                        onNext = {
                            // Capitalize name and group, upper-case the type, then sort by name descending
                            parties.postValue(it.map { party ->
                                party.copy(
                                        party.name.replaceFirstChar { c -> if (c.isLowerCase()) c.titlecase(Locale.getDefault()) else c.toString() },
                                        party.group.replaceFirstChar { c -> if (c.isLowerCase()) c.titlecase(Locale.getDefault()) else c.toString() },
                                        party.type.uppercase())
                            }.sortedWith(NameComparator()))
                        }))
    }

    fun showParties(parties: List<PartyDetail>) {
        // Each party becomes one row whose three cells follow the column order set in loadColumns.
        val rowsItems = parties.map(this::toRowItems)
        rows.postValue(rowsItems)
    }

    private fun toRowItems(party: PartyDetail): MutableList<Cell> {
        return mutableListOf(
                Cell(party.name),
                Cell(party.group),
                Cell(party.type))
    }

    private fun loadColumns() {
        val columnItems = listOf(
                ColumnHeader("Name"),
                ColumnHeader("Group"),
                ColumnHeader("Type")
        )
        columns.postValue(columnItems)
    }

    fun setRowNumbers(count: Int) {
        // For a count of 3 this posts "1", "2", "3"; zero or a negative count gives an empty list.
        rowNumbers.postValue((1..count).map { RowHeader("$it") })
    }

    val partyList: LiveData<List<PartyDetail>> get() = parties
    val rowList: LiveData<List<List<Cell>>> get() = rows
    val columnList: LiveData<List<ColumnHeader>> get() = columns
    val rowNumberList: LiveData<List<RowHeader>> get() = rowNumbers
}

private class NameComparator : Comparator<PartyDetail> {
    override fun compare(lhs: PartyDetail, rhs: PartyDetail): Int {
        // Swapping the arguments reverses normal String order, so "Zed" comes before "Amy"; the
        // comparison is case-sensitive.
        return rhs.name.compareTo(lhs.name)
    }
}
