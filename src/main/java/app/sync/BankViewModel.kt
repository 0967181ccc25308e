/*
 * Exposes a bank table as LiveData: the banks, column headers, row-number headers and cell rows.
 * Construction posts two fixed column titles. It also reads banks from the database on an IO
 * thread and posts them with uppercased names. Callers fill the table body with setBankRows and
 * the numbering with buildNumbers, and onCleared disposes the database subscription.
 */
package app.sync

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.db.DatabaseManager
import app.table.Cell
import app.table.ColumnHeader
import app.table.RowHeader
import com.dorvavia.android.transz.model.Bank
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import timber.log.Timber

class BankViewModel(
    private val dbManager: DatabaseManager
) : ViewModel() {

    /**
     * Holds the database subscription so that onCleared can cancel it.
     */
    private val disposables = CompositeDisposable()
    private val banks = MutableLiveData<List<Bank>>()
    val banksLiveData: LiveData<List<Bank>> get() = banks
    private val columns: MutableLiveData<List<ColumnHeader>> = MutableLiveData()
    val columnsLiveData: LiveData<List<ColumnHeader>> get() = columns
    private val numbers: MutableLiveData<List<RowHeader>> = MutableLiveData()
    val numbersLiveData: LiveData<List<RowHeader>> get() = numbers
    private val rows: MutableLiveData<List<List<Cell>>> = MutableLiveData()
    val rowsLiveData: LiveData<List<List<Cell>>> get() = rows


    init {
        loadColumns()
        loadBanks()
    }

    private fun loadColumns() {
        columns.postValue(
            listOf(
                ColumnHeader("Name"),
                ColumnHeader("isDefault")
            )
        )
    }

    private fun loadBanks() {
        // fromCallable emits the whole list once; on error it only logs, so banksLiveData stays
        // unset.
        Observable.fromCallable { dbManager.banks }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = { banks ->
                val sanitizedBanks = banks.map { bank ->
                    bank.copy(bank.id, bank.userServerId, bank.companyServerId, bank.name.uppercase(), bank.isDefault)
                }
                this.banks.postValue(sanitizedBanks)
            }, onError = { throwable ->
                Timber.e(throwable, "getBanks: error: ")
            }).addTo(disposables)

    }

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    fun setBankRows(items: List<Bank>) {
        // Each bank becomes a two-cell row in column order: name, then the default marker.
        val rows = items.map { bank ->
            val row = mutableListOf<Cell>()
            row.add(Cell(bank.name))
            // Only isDefault == 1 counts as default; any other value shows "---".
            row.add(Cell( if (bank.isDefault == 1) "Default" else "---"))
            row
        }
        this.rows.postValue(rows)
    }

    /**
     * Posts headers "1" through "i", so i = 3 gives 1, 2, 3; for i below 1 the range is empty and
     * an empty list is posted.
     */
    fun buildNumbers(i: Int) {
        val mutableList = mutableListOf<RowHeader>()
        for (x in 1..i) {
            mutableList.add(RowHeader(x.toString()))
        }
        this.numbers.postValue(mutableList)
    }

    companion object
}
