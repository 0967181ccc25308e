/*
 * Reads groups from the database off the main thread, capitalises and sorts them, and publishes
 * them as LiveData for a two-column table. The constructor sets the Name and Type headers first,
 * then starts the query. Row cells and row numbers come only from what callers hand to the publish
 * methods.
 */
package app.sync

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.db.DatabaseManager
import app.table.Cell
import app.table.ColumnHeader
import app.table.RowHeader
import com.dorvavia.android.transz.model.Group
import java.util.Locale
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import timber.log.Timber

class GroupViewModel(private val dbManager: DatabaseManager) : ViewModel() {
    /**
     * Keeps the query subscription so it can be cancelled when the model is cleared.
     */
    private val disposables = CompositeDisposable()

    private val _groups = MutableLiveData<List<Group>>()
     private val _headers = MutableLiveData<List<ColumnHeader>>()
     private val _numbers = MutableLiveData<List<RowHeader>>()
     private val _groupedRows = MutableLiveData<List<List<Cell>>>()
    val groups: LiveData<List<Group>> get() = _groups
    val headers: LiveData<List<ColumnHeader>> get() = _headers
    val numbers: LiveData<List<RowHeader>> get() = _numbers
    val groupedRows: LiveData<List<List<Cell>>> get() = _groupedRows


    init {
        seedHeaders()
        loadGroups()
    }

    private fun seedHeaders() {
        _headers.value = listOf(
            ColumnHeader("Name"),
            ColumnHeader("Type")
        )
    }

    private fun loadGroups() {
        val observable = Observable.fromCallable { dbManager.groups }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        // A failed query is only logged, and groups keeps no value.
        observable.subscribeBy(onError = { Timber.e(it, "getGroups: error: ") }, onNext = { groups: List<Group> ->
            // Capitalise each name, upper-case each type and sort by name, descending
            _groups.value = groups.map { group ->
                val name = group.name.replaceFirstChar { ch ->
                    if (ch.isLowerCase()) ch.titlecase(Locale.getDefault()) else ch.toString()
                }
                // Example: "travel" with type "income" becomes "Travel" and "INCOME"; a name that
                // starts with an upper-case letter, digit or symbol keeps its first character. The
                // arguments are positional, so copy must list id, userServerId, companyServerId,
                // name, type in that order.
                group.copy(group.id, group.userServerId, group.companyServerId, name, group.type.uppercase())
            }.sortedByDescending { it.name }
        }).addTo(disposables)
    }

    override fun onCleared() {
        // Disposing stops a pending query from setting values after the model is gone.
        super.onCleared(); disposables.dispose()
    }

    private fun toRows(group: Group): List<Cell> =
        listOf(Cell(group.name), Cell(group.type))

    /**
     * One row per group, name before type, in the order the caller gives.
     */
    fun publishGroupRows(groups: List<Group>) {
        _groupedRows.value = groups.map { toRows(it) }
    }

    fun publishNumbers(count: Int) {
        // count 2 yields "1" and "2"; count 0 yields an empty list.
        _numbers.value = (1..count).map { i -> RowHeader(i.toString()) }
    }
}
