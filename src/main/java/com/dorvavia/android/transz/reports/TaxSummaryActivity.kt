/*
 * Shows a tax summary report for a chosen date range. The two date buttons open date pickers, and
 * each picker sends its chosen day to the view model as a dd/MM/yyyy string. The date observers
 * parse that string back into startDate or endDate and ask the view model to reload summaries and
 * net tax in yyyy-MM-dd form. Column headers, row numbers and cells arrive separately, so each is
 * cached in a field and the whole table is redrawn whenever any one of them changes.
 */
package com.dorvavia.android.transz.reports

import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.material.datepicker.MaterialDatePicker
import app.databinding.ActivityTaxSummaryBinding
import app.db.DatabaseManager
import app.velvetix.TaxSummaryViewModel
import app.table.Cell
import app.table.ColumnHeader
import app.table.RowHeader
import app.table.TableDataAdapter
import app.table.TableViewListener
import app.util.EncryptedPreferencesKt.createEncryptedPreferences
import app.util.TableViewUtilsKt.expandColumnsToFill
import app.util.TableViewUtilsKt.setTableData
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TaxSummaryActivity : AppCompatActivity() {

    private lateinit var binding : ActivityTaxSummaryBinding
    private lateinit var startDate : LocalDate
    private lateinit var endDate : LocalDate
    private lateinit var viewModel: TaxSummaryViewModel
    /**
     * These hold the latest header and cell lists from the view model, so an update to any one can
     * redraw the table with the other two.
     */
    private var columnHeaders = listOf<ColumnHeader>()
    private var rowHeaders = listOf<RowHeader>()
    private var cells = listOf<List<Cell>>()

    private lateinit var sharedPreferences: SharedPreferences
    /**
     * Set by the bill-prefix observer and empty until a value arrives, so summaries built before
     * then get no prefix text.
     */
    private var billPrefix : String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityTaxSummaryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        sharedPreferences = createEncryptedPreferences(this)

        // The opened manager goes to the factory, which passes it to the view model's constructor.
        val dbOpenHelper = DatabaseManager(this)
        dbOpenHelper.open()

        val viewModelFactory = ViewModelFactory(dbOpenHelper)
        viewModel = ViewModelProvider(this, viewModelFactory)[TaxSummaryViewModel::class.java]

        val adapter = TableDataAdapter()

        viewModel.loadBillPrefix()

        binding.root.requestFocus()

        // The default range is the last seven days up to today, in the device's zone.
        startDate = LocalDate.now(ZoneId.systemDefault()).minusDays(7)
        // This is the start day's midnight as UTC epoch millis, the form the picker uses for its
        // selection.
        val startTimeInMillis = startDate.atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli()
        endDate = LocalDate.now(ZoneId.systemDefault())
        val endTimeInMillis = MaterialDatePicker.todayInUtcMilliseconds()

        val printInputFieldDateFormatter = DateTimeFormatter.ofPattern("dd/MM/yyyy")
        val dbDateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")

        // Both dates are seeded here so that the date observers below can load the report for the
        // default range.
        viewModel.setFromDate(startDate.format(printInputFieldDateFormatter))
        viewModel.setToDate(endDate.format(printInputFieldDateFormatter))

        // Opened by the from-date button; the day chosen here becomes the from date.
        val toDatePicker =
            MaterialDatePicker.Builder
                .datePicker()
                .setTitleText("Select Start Date")
                .setSelection(startTimeInMillis)
                .build()

        // Opened by the to-date button; the day chosen here becomes the to date.
        val fromDatePicker =
            MaterialDatePicker.Builder
                .datePicker()
                .setTitleText("Select End Date")
                .setSelection(endTimeInMillis)
                .build()

        binding.fromCalendarBtn.setOnClickListener {
            toDatePicker.show(
                supportFragmentManager,
                "from"
            )
        }

        binding.toCalendarBtn.setOnClickListener {
            fromDatePicker.show(
                supportFragmentManager,
                "to"
            )
        }

        // The picker reports the chosen day as UTC midnight
        toDatePicker.addOnPositiveButtonClickListener {
            val date =
                Instant.ofEpochMilli(it).atZone(ZoneOffset.UTC).toLocalDate()
            // The date goes through the view model and not into startDate directly, so the
            // from-date observer both fills the text field and reloads.
            viewModel.setFromDate(date.format(printInputFieldDateFormatter))
        }

        fromDatePicker.addOnPositiveButtonClickListener {
            val date =
                Instant.ofEpochMilli(it).atZone(ZoneOffset.UTC).toLocalDate()
            viewModel.setToDate(date.format(printInputFieldDateFormatter))
        }


        binding.taxSummaryReportTableView.setAdapter(adapter)
        binding.taxSummaryReportTableView.setTableViewListener(TableViewListener(binding.taxSummaryReportTableView))

        viewModel.getBillPrefix().observe(this) { prefix ->
            billPrefix = prefix
        }

        viewModel.getFromDate().observe(this) { date ->
            binding.fromDateInputField.setText(date)
            // Each reload pairs the new end with the other end as last stored, so changing either
            // date refreshes the whole range.
            startDate = LocalDate.parse(date, printInputFieldDateFormatter)
            viewModel.loadTaxSummaries(startDate.format(dbDateFormatter), endDate.format(dbDateFormatter))
            viewModel.loadNetTax(startDate.format(dbDateFormatter), endDate.format(dbDateFormatter))
        }

        viewModel.getToDate().observe(this) { date ->
            binding.toDateInputField.setText(date)
            endDate = LocalDate.parse(date, printInputFieldDateFormatter)
            viewModel.loadTaxSummaries(startDate.format(dbDateFormatter), endDate.format(dbDateFormatter))
            viewModel.loadNetTax(startDate.format(dbDateFormatter), endDate.format(dbDateFormatter))
        }

        viewModel.getTaxSummaries().observe(this) { taxSummaries ->
            Log.d("ExpenseReportAct", "onCreate: expenses: $taxSummaries")
            // Row headers are rebuilt from the count, one per summary.
            viewModel.buildRowNumbers(taxSummaries.size)
            val enableBillPrefix = sharedPreferences.getBoolean("ENABLE_BILL_PREFIX", false)

            // With ENABLE_BILL_PREFIX on, each summary is copied with its bill number prefixed;
            // with prefix "INV" and billNo 12, the shown number becomes "INV12". Otherwise the
            // list passes through unchanged.
            viewModel.buildCells(if (enableBillPrefix.not()) taxSummaries.toList() else taxSummaries.map { it.copy(it.date, "$billPrefix${it.billNo}", it.name, it.purchaseTax, it.salesTax, it.srTax, it.prTax) }.toList())
        }

        viewModel.getNetTax().observe(this) { taxNet ->
            binding.netTax.setText(taxNet.toString())
        }

        viewModel.getColumnHeaders().observe(this) { columns ->
            columnHeaders = columns
            // Any of the three lists may still be empty here; the table is redrawn with whatever
            // is cached.
            setTableData(adapter, columnHeaders, rowHeaders, cells)
        }

        viewModel.getRowNumbers().observe(this) { rows ->
            rowHeaders = rows
            setTableData(adapter, columnHeaders, rowHeaders, cells)
        }

        viewModel.getCells().observe(this) { cells ->
            this.cells = cells
            setTableData(adapter, columnHeaders, rowHeaders, cells)
            // Columns are refit after every cell update so that they stretch to the new content.
            remeasureTable()
        }

    }

    override fun onResume() {
        super.onResume()
    }

    // Fits the table's columns to the root layout after a short delay
    fun remeasureTable() {
        // Each call starts its own delayed pass, and lifecycleScope cancels it if the activity is
        // destroyed first.
        lifecycleScope.launch {
            delay(1000)
            expandColumnsToFill(binding.taxSummaryReportTableView, binding.root)
        }
    }


    companion object {

    }
}
