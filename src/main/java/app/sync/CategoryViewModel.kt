/*
 * Loads categories from the database on a background thread, reformats them for display and
 * exposes them as read-only LiveData, together with table headers and rows. Building the model
 * seeds the two column headers and starts the load. Rows and row numbers are filled only when a
 * caller passes data to the publish methods, not from the loaded categories.
 */
package app.sync

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.db.DatabaseManager
import app.table.Cell
import app.table.ColumnHeader
import app.table.RowHeader
import com.dorvavia.android.transz.model.Category
import java.util.Locale
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import timber.log.Timber

class CategoryViewModel(private val dbManager: DatabaseManager) : ViewModel() {
    private val disposables = CompositeDisposable()
    private val _categories = MutableLiveData<List<Category>>()
    private val _headers = MutableLiveData<List<ColumnHeader>>()
    private val _numbers = MutableLiveData<List<RowHeader>>()
    private val _groupedRows = MutableLiveData<List<List<Cell>>>()
    val categories: LiveData<List<Category>> get() = _categories
    val headers: LiveData<List<ColumnHeader>> get() = _headers
    val numbers: LiveData<List<RowHeader>> get() = _numbers
    val groupedRows: LiveData<List<List<Cell>>> get() = _groupedRows

    init {
        seedHeaders()
        loadCategories()
    }

    private fun seedHeaders() {
        _headers.value = listOf(
            ColumnHeader("Name"),
            ColumnHeader("Type")
        )
    }

    private fun loadCategories() {
        // fromCallable runs the query only when subscribed; in RxJava 3 a null result is delivered
        // as an error, not as a value.
        val observable = Observable.fromCallable { dbManager.categories }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        observable.subscribeBy(onError = { Timber.e(it, "getGroups: error: ") }, onNext = { categories: List<Category> ->
            // Capitalise each name, upper-case each type and sort by name, descending
            _categories.value = categories.map { category ->
                val name = category.name.replaceFirstChar { ch ->
                    if (ch.isLowerCase()) ch.titlecase(Locale.getDefault()) else ch.toString()
                }
                // Example: name "food" and type "expense" become "Food" and "EXPENSE"; the first
                // letter follows the default locale, while uppercase() does not depend on locale.
                // The positional arguments rely on copy taking id, userServerId, companyServerId,
                // name and type in that order.
                category.copy(category.id, category.userServerId, category.companyServerId, name, category.type.uppercase())
            }.sortedByDescending { it.name }
        }).addTo(disposables)
    }

    override fun onCleared() {
        super.onCleared(); disposables.dispose()
    }

    private fun toRows(cat: Category): List<Cell> =
        listOf(Cell(cat.name), Cell(cat.type))

    /**
     * Each category becomes one row, name cell then type cell, matching the seeded headers, and
     * the input order is kept.
     */
    fun publishCategoryRows(categories: List<Category>) {
        _groupedRows.value = categories.map { toRows(it) }
    }

    /**
     * A count of 3 gives headers "1", "2", "3"; zero or a negative count gives an empty list
     * because the range is empty.
     */
    fun publishNumbers(count: Int) {
        _numbers.value = (1..count).map { i -> RowHeader(i.toString()) }
    }
}
