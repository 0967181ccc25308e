/*
 * Shows stock-in report rows from the local database with a running total of their quantities,
 * filtered by a date range and optionally by an item name. On create it opens the database, makes
 * the two date fields open date picker dialogs, and starts background loads of the item names for
 * the autocomplete and of every stock-in row. Each load runs on the io scheduler, delivers on the
 * main thread, and is kept in one CompositeDisposable that onDestroy disposes. Picking a date, or
 * choosing an item suggestion, re-queries once both date fields hold text. Dates are shown as
 * dd-MM-yyyy but passed to the database as yyyy-MM-dd.
 */
package com.dorvavia.android.transz.reports

import adapters.StockInReportAdapter
import android.app.DatePickerDialog
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.DatePicker
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvavia.android.transz.R
import app.databinding.ActivityStockInReportBinding
import app.db.DatabaseManager
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import timber.log.Timber
import app.sync.StockInReport
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Serves as the click listener for both date fields; onClick picks the dialog by comparing the
 * clicked view with each field.
 */
class StockInReportActivity : AppCompatActivity(), View.OnClickListener {
    private lateinit var binding: ActivityStockInReportBinding
    /**
     * Used for the strings sent to the database queries, while displayDateFormat below is used for
     * what the date fields show; converting between them is parse with one and format with the
     * other.
     */
    private lateinit var fetchDateFormat: SimpleDateFormat
    private lateinit var displayDateFormat: SimpleDateFormat
    private lateinit var stockInListAdapter: StockInReportAdapter
    private lateinit var dbManager: DatabaseManager
    private lateinit var itemAdapter: ArrayAdapter<String>
    private lateinit var fromDatePicker: DatePickerDialog
    private lateinit var toDatePicker: DatePickerDialog
    /**
     * Every Rx subscription made here is added to this container so that onDestroy can cancel
     * queries still running and drop results that would arrive after the screen is gone.
     */
    private val disposables = CompositeDisposable()

    /**
     * Must run after binding is set and before any load starts, because the loaders use dbManager
     * and the two adapters created here.
     */
    private fun initViews() {
        dbManager = DatabaseManager(this@StockInReportActivity)
        dbManager.open()
        fetchDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        displayDateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())

        // With no input type the field is not typed into; its text is set only by the date
        // dialogs, which the click listener opens.
        binding.fromInputField.inputType = InputType.TYPE_NULL
        binding.fromInputField.setOnClickListener(this)
        binding.toInputField.inputType = InputType.TYPE_NULL
        binding.toInputField.setOnClickListener(this)

        stockInListAdapter = StockInReportAdapter()
        binding.stockInList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.stockInList.addItemDecoration(
            DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        )
        binding.stockInList.adapter = stockInListAdapter
        // Starts empty and is filled once the item name query returns.
        itemAdapter = ArrayAdapter(this, R.layout.item)
    }

    /**
     * Turns two day-month-year strings from the date fields into year-month-day strings for the
     * query, keeping the from/to order in slots 0 and 1.
     */
    private fun formatDateRange(fromDate: String?, toDate: String?): Array<String> {
        var tFromDate: Date? = null
        var tToDate: Date? = null
        try {
            tFromDate = displayDateFormat.parse(fromDate)
            tToDate = displayDateFormat.parse(toDate)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        // If either parse failed, its date is still null here and the non-null assertion throws
        // instead of returning.
        val dateRange = arrayOf("", "")
        dateRange[0] = fetchDateFormat.format(tFromDate!!)
        dateRange[1] = fetchDateFormat.format(tToDate!!)

        return dateRange
    }

    private fun loadAllItems() {
        val disposable = Observable.fromCallable { dbManager.itemNames }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = FetchAllItemsErrorHandler, onNext = ::inflateItemNamesIntoAdapter)
        disposables.add(disposable)
    }

    /**
     * addAll appends to whatever the adapter already holds; onCreate loads the names once, so the
     * list is filled a single time.
     */
    private fun inflateItemNamesIntoAdapter(itemNames: Array<String>) {
        itemAdapter.addAll(*itemNames)
        binding.itemNameEditor.setAdapter(itemAdapter)
    }

    private fun loadAllStockIns() {
        val disposable = Observable.fromCallable { dbManager.stockInReports }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = FetchAllStockInsErrorHandler, onNext = ::inflateAllStockInsIntoAdapter)
        disposables.add(disposable)
    }

    /**
     * Replaces the list contents, then sums each row's quantity after toInt; walking from the last
     * row to the first does not change the sum. Quantities 3 and 5 show 8, and an empty list shows
     * 0.
     */
    private fun inflateAllStockInsIntoAdapter(stockIns: List<StockInReport>) {
        stockInListAdapter.setItems(stockIns.toMutableList())
        binding.stockInList.adapter = stockInListAdapter
        var totalQty = 0

        if (stockIns.isNotEmpty()) {
            val iterator = stockIns.listIterator(stockIns.size)
            while (iterator.hasPrevious()) {
                val stockInReport = iterator.previous()
                totalQty += stockInReport.quantity.toInt()
            }
        }
        binding.totalQtyValue.text = totalQty.toString()
    }

    /**
     * Both dialogs open on the date held by the given calendar, which onCreate takes as now;
     * Calendar months are zero-based, as the dialog expects.
     */
    private fun setupDatePickers(calendar: Calendar) {
        fromDatePicker = DatePickerDialog(this, { view, year, month, dayOfMonth ->
            onFromDateSet(
                binding,
                this,
                view,
                year,
                month,
                dayOfMonth
            )
        },
            calendar[Calendar.YEAR],
            calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH]
        )

        toDatePicker = DatePickerDialog(this, { view, year, month, dayOfMonth ->
            onToDateSet(
                binding,
                this,
                view,
                year,
                month,
                dayOfMonth
            )
        },
            calendar[Calendar.YEAR],
            calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH]
        )
    }

    /**
     * Checks the on-screen fields, not the date arguments: the from field is tested first, so when
     * both are empty only it gets the error. The item is trimmed of leading and trailing
     * characters at or below space before searching.
     */
    private fun validateAndSearch(fromDate: String, toDate: String, item: String) {
        var inputField: EditText? = null
        var errorMsg = ""

        when {
            binding.fromInputField.text.toString().isEmpty() -> {
                inputField = binding.fromInputField
                errorMsg = "Select From Date"
            }
            binding.toInputField.text.toString().isEmpty() -> {
                inputField = binding.toInputField
                errorMsg = "Select To Date"
            }
            else -> inputField = null
        }

        if (inputField != null) {
            inputField.error = errorMsg
        } else {
            searchStockIns(fromDate, toDate, item.trim { it <= ' ' })
        }
    }

    /**
     * Queries rows within the range that match the item and hands the result to the list on the
     * main thread.
     */
    private fun searchStockIns(fromDate: String?, toDate: String?, item: String?) {
        val disposable = Observable.fromCallable { dbManager.getStockInReports(fromDate, toDate, item) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = FetchFilteredStockInsErrorHandler, onNext = ::inflateStockInReportsForItemIntoAdapter)
        disposables.add(disposable)
    }

    /**
     * Same refresh and total as for the full load, applied to the item-filtered result.
     */
    private fun inflateStockInReportsForItemIntoAdapter(stockIns: List<StockInReport>) {
        stockInListAdapter.setItems(stockIns.toMutableList())
        binding.stockInList.adapter = stockInListAdapter
        var totalQty = 0
        if (stockIns.isNotEmpty()) {
            val iterator = stockIns.listIterator(stockIns.size)
            while (iterator.hasPrevious()) {
                val stockInReport = iterator.previous()
                totalQty += stockInReport.quantity.toInt()
            }
        }
        binding.totalQtyValue.text = totalQty.toString()
    }

    /**
     * Does nothing unless both dates are present; both are formatted to year-month-day before the
     * query.
     */
    private fun loadStockInsBetween(fromDate: Date?, toDate: Date?) {
        if (fromDate != null && toDate != null) {
            val tFromDate = fetchDateFormat.format(fromDate)
            val tToDate = fetchDateFormat.format(toDate)
            val disposable = Observable.fromCallable { dbManager.getStockInReports(tFromDate, tToDate) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onError = FetchDateRangeStockInsErrorHandler, onNext = ::inflateStockInReportsBetweenIntoAdapter)
            disposables.add(disposable)
        }
    }

    private fun inflateStockInReportsBetweenIntoAdapter(stockIns: List<StockInReport>) {
        stockInListAdapter.setItems(stockIns.toMutableList())
        binding.stockInList.adapter = stockInListAdapter
        var totalQty = 0
        if (stockIns.isNotEmpty()) {
            val iterator = stockIns.listIterator(stockIns.size)
            while (iterator.hasPrevious()) {
                val stockInReport = iterator.previous()
                totalQty += stockInReport.quantity.toInt()
            }
        }
        binding.totalQtyValue.text = totalQty.toString()
    }

    private fun formatCurrentDate() {
        val currentDate = Date()
        displayDateFormat.format(currentDate)
    }

    /**
     * Choosing a suggestion searches for that item only when both date fields already hold text;
     * otherwise the choice has no effect beyond filling the field.
     */
    private fun setupItemSelection() {
        binding.itemNameEditor.onItemClickListener =
            AdapterView.OnItemClickListener { adapterView: AdapterView<*>, _: View?, i: Int, _: Long ->
                val fromDateInput: String
                val toDateInput: String
                if (binding.fromInputField.text.toString().isNotEmpty() && binding.toInputField.text.toString().isNotEmpty()) {
                    fromDateInput = binding.fromInputField.text.toString()
                    toDateInput = binding.toInputField.text.toString()
                    val itemName = adapterView.getItemAtPosition(i).toString()
                    val dateRange = formatDateRange(fromDateInput, toDateInput)
                    validateAndSearch(dateRange[0], dateRange[1], itemName)
                }
            }
    }

    /**
     * Any other view passed here is ignored.
     */
    override fun onClick(v: View) {
        if (v == binding.fromInputField) {
            fromDatePicker.show()
        } else if (v == binding.toInputField) {
            toDatePicker.show()
        }
    }

    /**
     * Binding is inflated and set before initViews, and the database is open before the loads,
     * since the loaders use them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityStockInReportBinding.inflate(
            layoutInflater
        )
        setContentView(binding.root)
        initViews()
        formatCurrentDate()
        loadAllItems()
        loadAllStockIns()
        val calendar = Calendar.getInstance()
        setupDatePickers(calendar)
        setupItemSelection()
    }

    /**
     * Disposing first stops pending queries from updating views while the screen is torn down.
     */
    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    /**
     * Writes the picked date into the from field, then re-queries only if the to field already has
     * text. The to field is parsed from display form and reformatted into query form; with item
     * text present it runs the item search, otherwise the range load.
     */
    private fun onFromDateSet(
        binding: ActivityStockInReportBinding,
        appCompatActivity: StockInReportActivity,
        view: DatePicker?,
        year: Int,
        month: Int,
        dayOfMonth: Int
    ) {
        val calendar = Calendar.getInstance()
        // Only year, month and day are set; the time of day stays at now, which the year-month-day
        // formatting later drops.
        calendar.set(year, month, dayOfMonth)
        var currentDate = appCompatActivity.displayDateFormat.format(calendar.time)
        binding.fromInputField.setText(currentDate)

        try {
            if (binding.toInputField.text.toString().isNotEmpty()) {
                val date = appCompatActivity.displayDateFormat.parse(binding.toInputField.text.toString())
                // currentDate is reused to hold the other field's date in query form.
                currentDate = appCompatActivity.fetchDateFormat.format(date)
                if (binding.itemNameEditor.text.toString().isNotEmpty()) {
                    Timber.d("fetchBasedOnSelectedDate: fromDate")
                    appCompatActivity.validateAndSearch(
                        appCompatActivity.fetchDateFormat.format(calendar.time),
                        currentDate,
                        binding.itemNameEditor.text.toString().trim { it <= ' ' }
                    )
                } else {
                    // The range loader takes Date values, so the query-form string is parsed back
                    // into a Date here.
                    appCompatActivity.loadStockInsBetween(
                        calendar.time,
                        appCompatActivity.fetchDateFormat.parse(currentDate)
                    )
                }
            }
        } catch (e: ParseException) {
            e.printStackTrace()
        }
    }

    /**
     * Mirror of onFromDateSet: the picked date fills the to field and the from field supplies the
     * start of the range.
     */
    private fun onToDateSet(
        binding: ActivityStockInReportBinding,
        appCompatActivity: StockInReportActivity,
        view: DatePicker?,
        year: Int,
        month: Int,
        dayOfMonth: Int
    ) {
        val calendar = Calendar.getInstance()
        calendar.set(year, month, dayOfMonth)
        var currentDate = appCompatActivity.displayDateFormat.format(calendar.time)
        binding.toInputField.setText(currentDate)

        try {
            if (binding.fromInputField.text.toString().isNotEmpty()) {
                val date = appCompatActivity.displayDateFormat.parse(binding.fromInputField.text.toString())
                currentDate = appCompatActivity.fetchDateFormat.format(date)
                if (binding.itemNameEditor.text.toString().isNotEmpty()) {
                    Timber.d("fetchBasedOnSelectedDate: toDate")
                    appCompatActivity.validateAndSearch(
                        currentDate,
                        appCompatActivity.fetchDateFormat.format(calendar.time),
                        binding.itemNameEditor.text.toString().trim { it <= ' ' }
                    )
                } else {
                    appCompatActivity.loadStockInsBetween(
                        appCompatActivity.fetchDateFormat.parse(currentDate),
                        calendar.time
                    )
                }
            }
        } catch (e: ParseException) {
            e.printStackTrace()
        }
    }

    /**
     * Each error handler only logs; the list and total keep whatever they showed before the failed
     * query.
     */
    private object FetchAllItemsErrorHandler : (Throwable) -> Unit {
        override fun invoke(throwable: Throwable) {
            Timber.e(throwable, "fetchAllItems: error: ")
        }
    }

    private object FetchAllStockInsErrorHandler : (Throwable) -> Unit {
        override fun invoke(throwable: Throwable) {
            Timber.e(throwable, "fetchAllStockInReports: error: ")
        }
    }

    private object FetchFilteredStockInsErrorHandler : (Throwable) -> Unit {
        override fun invoke(throwable: Throwable) {
            Timber.e(throwable, "fetchStockInReports: error: ")
        }
    }

    /**
     * Logs the same message as the item-filtered handler, so a log line alone does not show which
     * of the two queries failed.
     */
    private object FetchDateRangeStockInsErrorHandler : (Throwable) -> Unit {
        override fun invoke(throwable: Throwable) {
            Timber.e(throwable, "fetchStockInReports: error: ")
        }
    }

    companion object
}
