package app.sync

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.db.DatabaseManager
import app.table.Cell
import app.table.ColumnHeader
import app.table.RowHeader
import com.dorvavia.android.transz.model.Bank
import te.f

class BankViewModel(
    private val dbManager: DatabaseManager
) : ViewModel() {

    /**
     * Disposed in onCleared.
     */
    private val disposables = de.a_2()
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
        columns.n(
            listOf(
                ColumnHeader("Name"),
                ColumnHeader("isDefault")
            )
        )
    }

    private fun loadBanks() {
        // Names are upper-cased before publishing. On error the failure is only logged, and
        // banksLiveData keeps its last value.
        ce.h_2.l(dbManager.allBanks)
            .w(we.a_2.a())
            .o(be.b_2.c())
            .f(onNext = { banks ->
                val sanitizedBanks = banks.map { bank ->
                    bank.copy(name = bank.name.uppercase())
                }
                this.banks.n(sanitizedBanks)
            }, onError = { throwable ->
                vk.a_2.a.c(throwable, "getBanks: error: ")
            })

    }

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    /**
     * Rows come from the given items, not from banks. Cell order matches the columns (Name,
     * isDefault). Only isDefault == 1 shows "Default"; any other value shows "---".
     */
    fun setBankRows(items: List<Bank>) {
        val rows = items.map { bank ->
            val row = mutableListOf<Cell>()
            row.add(Cell(bank.name))
            row.add(Cell( if (bank.isDefault == 1) "Default" else "---"))
            row
        }
        this.rows.n(rows)
    }

    /**
     * For example, i = 3 gives "1", "2", "3". When i is zero or negative the range is empty and an
     * empty list is published.
     */
    fun buildNumbers(i: Int) {
        val mutableList = mutableListOf<RowHeader>()
        for (x in 1..i) {
            mutableList.add(RowHeader(x.toString()))
        }
        this.numbers.n(mutableList)
    }

    companion object
}
