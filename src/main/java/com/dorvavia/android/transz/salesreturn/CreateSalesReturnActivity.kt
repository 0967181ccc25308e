/*
 * Drives the sales return screen from a SalesReturnViewModel built over the local database.
 * onCreate wires the item list, filters and observers, then fills both date fields with today and
 * loads the customers and today's bill numbers. Choosing a customer narrows the bills. Choosing a
 * bill loads its customer, its items and a new return number, and tapping an item sets its return
 * quantity through a dialog. The view model's results land in this activity's fields, and
 * saveSalesReturn reads those fields to build the return and its items.
 */
package com.dorvavia.android.transz.salesreturn

import android.app.DatePickerDialog
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ActivityCreateSalesReturnBinding
import app.databinding.ReturnItemDialogBinding
import app.db.DatabaseManager
import app.salesreturn.viewmodel.SalesReturnItemAdapter
import app.salesreturn.viewmodel.SalesReturnItemClickListener
import app.salesreturn.viewmodel.SalesReturnViewModel
import app.util.Result
import com.dorvavia.android.transz.R
import com.dorvavia.android.transz.model.Customer
import com.dorvavia.android.transz.salesorder.SalesOrderItem
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * New sales return: pick a finished bill (by date range, optionally by customer), set a return
 * quantity on its items, and save. Saving stores the return and its items; each new item puts its
 * quantity back into stock (SalesDao.saveSalesReturnItemWithStock).
 */
class CreateSalesReturnActivity : AppCompatActivity() {
    private lateinit var binding: ActivityCreateSalesReturnBinding
    private lateinit var dbManager: DatabaseManager
    private lateinit var disposables: CompositeDisposable
    private lateinit var viewModel: SalesReturnViewModel
    private lateinit var itemAdapter: SalesReturnItemAdapter
    /**
     * Locale.US keeps yyyy-MM-dd in ASCII digits; the same format feeds the date filters and the
     * return's date.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    private var customers: List<Customer> = emptyList()
    private var items: List<SalesOrderItem> = emptyList()
    /**
     * billNo, srBillNo and customerUuid stay empty until their observers receive a success; saving
     * refuses while either bill number is empty.
     */
    private var billNo = ""
    private var srBillNo = ""
    private var customerUuid = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCreateSalesReturnBinding.inflate(layoutInflater)
        setContentView(binding.root)
        disposables = CompositeDisposable()
        dbManager = DatabaseManager(this)
        dbManager.open()
        // No server API here: the return is stored locally and left unsynced for the sync screen.
        viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            // The factory ignores modelClass and always builds a SalesReturnViewModel. It shares
            // this activity's disposables, which onDestroy disposes.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                SalesReturnViewModel(dbManager, null, disposables) as T
        })[SalesReturnViewModel::class.java]

        setupItemList()
        setupFilters()
        observeViewModel()

        // From and to both start at today, so the first bill list covers one day.
        val today = dateFormat.format(Date())
        binding.fromDateInputField.setText(today)
        binding.toDateInputField.setText(today)
        viewModel.setDateFilter(today)
        viewModel.setDateInput(today)
        viewModel.loadCustomers()
        viewModel.loadBillNumbersByDate(today, today)
    }

    private fun setupItemList() {
        binding.salesItemList.setHasFixedSize(true)
        binding.salesItemList.layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        itemAdapter = SalesReturnItemAdapter(object : SalesReturnItemClickListener {
            override fun onItemClick(item: SalesOrderItem) {
                showReturnDialog(item)
            }
        })
        binding.salesItemList.adapter = itemAdapter
    }

    private fun setupFilters() {
        binding.filterDropDownBtn.setOnClickListener {
            binding.filterLayout.isVisible = !binding.filterLayout.isVisible
        }
        binding.fromCalendarBtn.setOnClickListener { pickDate(true) }
        binding.toCalendarBtn.setOnClickListener { pickDate(false) }
        binding.customerNameInputField.setOnItemClickListener { adapterView, _, index, _ ->
            val name = adapterView.getItemAtPosition(index).toString()
            viewModel.setCustomerFilter(name)
            // If names repeat, the first matching customer wins. A name not found sets the filter
            // but does not reload the bills.
            customers.firstOrNull { it.name == name }?.let {
                viewModel.loadBillNumbersByCustomer(fromDate(), toDate(), it.uuid)
            }
        }
        binding.billNumInputField.setOnItemClickListener { adapterView, _, index, _ ->
            val selected = adapterView.getItemAtPosition(index).toString()
            viewModel.setBillNumber(selected)
            viewModel.loadSalesCustomerUuid(selected)
            viewModel.loadSalesOrderItems(selected)
            viewModel.generateSrBillNo()
        }
        binding.saveBtn.setOnClickListener { saveSalesReturn() }
    }

    private fun fromDate() = binding.fromDateInputField.text.toString()

    private fun toDate() = binding.toDateInputField.text.toString()

    private fun pickDate(from: Boolean) {
        // The picker always opens at today, not at the date already in the field.
        val calendar = Calendar.getInstance()
        DatePickerDialog(this, { _, year, month, day ->
            calendar.set(year, month, day)
            val date = dateFormat.format(calendar.time)
            if (from) {
                binding.fromDateInputField.setText(date)
                viewModel.setDateFilter(date)
            } else {
                binding.toDateInputField.setText(date)
                viewModel.setDateInput(date)
            }
            // Reloads by date alone, so a customer picked earlier no longer narrows the bill list
            // until it is picked again.
            viewModel.loadBillNumbersByDate(fromDate(), toDate())
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)).show()
    }

    private fun observeViewModel() {
        viewModel.customers.observe(this) {
            if (it is Result.Success) {
                customers = it.value
                binding.customerNameInputField.setAdapter(
                    ArrayAdapter(this, R.layout.list_item, it.value.map { customer -> customer.name }))
            }
        }
        viewModel.billNumbers.observe(this) {
            if (it is Result.Success) {
                binding.billNumInputField.setAdapter(ArrayAdapter(this, R.layout.list_item, it.value))
            }
        }
        viewModel.billNumber.observe(this) {
            if (it is Result.Success) billNo = it.value
        }
        // loadSalesCustomerUuid publishes the bill's customer through salesBillNo.
        viewModel.salesBillNo.observe(this) {
            if (it is Result.Success) customerUuid = it.value
        }
        viewModel.generatedBillNo.observe(this) {
            if (it is Result.Success) {
                srBillNo = it.value
                binding.srBillNumInputField.setText(it.value)
            }
        }
        viewModel.salesOrderItems.observe(this) {
            // Any result other than success empties the list, which zeroes the totals.
            items = if (it is Result.Success) it.value else emptyList()
            // The adapter gets copies, so the dialog's edits to items do not change the objects it
            // holds. A change shows only when the view model republishes the items and fresh
            // copies are submitted.
            itemAdapter.submitList(items.map { item -> item.copy() })
            // Totals are recomputed only here, so they follow the items the view model last
            // published.
            showTotals()
        }
        viewModel.itemsSyncStatus.observe(this) {
            // Only a true success closes the screen; false or a failure leaves it open with no
            // message.
            if (it is Result.Success && it.value) {
                Toast.makeText(this, "Sales return saved", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

    private fun showReturnDialog(item: SalesOrderItem) {
        val dialogBinding = ReturnItemDialogBinding.inflate(layoutInflater, null, false)
        dialogBinding.itemName.text = item.itemName
        dialogBinding.barcode.text = item.barcode ?: ""
        dialogBinding.qty.text = item.quantity.toString()
        dialogBinding.price.text = item.price.toString()
        dialogBinding.returnQtyInput.setText(item.returnQty.toString())
        val dialog = MaterialAlertDialogBuilder(this).setView(dialogBinding.root).create()
        dialogBinding.cancelBtn.setOnClickListener { dialog.dismiss() }
        dialogBinding.returnBtn.setOnClickListener {
            // Text is read as a decimal and cut toward zero, so "2.7" gives 2. Empty or
            // non-numeric input counts as 0, which clears the item's return.
            val qty = dialogBinding.returnQtyInput.text.toString().toDoubleOrNull()?.toInt() ?: 0
            if (qty < 0 || qty > item.quantity) {
                dialogBinding.returnQtyLayout.error = "Max ${item.quantity}"
            } else {
                // The tapped item is the adapter's copy, so the original in items is found by
                // localId and itemId and changed there. If nothing matches, the list is sent
                // unchanged.
                items.firstOrNull { it.localId == item.localId && it.itemId == item.itemId }?.returnQty = qty
                viewModel.setSalesOrderItems(items)
                dialog.dismiss()
            }
        }
        dialog.show()
    }

    /**
     * Not rounded: price 12.5 with return quantity 3 gives 37.5.
     */
    private fun returnTaxable(item: SalesOrderItem): BigDecimal =
        BigDecimal.valueOf(item.price).multiply(BigDecimal(item.returnQty))

    /**
     * Rounded per item to two places, half up: 37.5 at tax slab 13 is 4.875, kept as 4.88.
     */
    private fun returnTax(item: SalesOrderItem): BigDecimal =
        returnTaxable(item).multiply(BigDecimal(item.taxSlab)).divide(BigDecimal(100), 2, RoundingMode.HALF_UP)

    /**
     * Items with zero return quantity add zero to both sums. The total is taxable plus the
     * per-item rounded tax, e.g. 37.5 + 4.88 = 42.38.
     */
    private fun showTotals() {
        var taxable = BigDecimal.ZERO
        var vat = BigDecimal.ZERO
        items.forEach {
            taxable = taxable.add(returnTaxable(it))
            vat = vat.add(returnTax(it))
        }
        binding.taxable.text = taxable.toString()
        binding.vat.text = vat.toString()
        binding.total.text = taxable.add(vat).toString()
    }

    private fun saveSalesReturn() {
        // Only items with a positive return quantity are saved. The sums equal those on screen
        // because the other items add zero.
        val returned = items.filter { it.returnQty > 0 }
        if (billNo.isEmpty() || srBillNo.isEmpty() || returned.isEmpty()) {
            Toast.makeText(this, "Select a bill and return quantities", Toast.LENGTH_SHORT).show()
            return
        }
        val taxable = returned.fold(BigDecimal.ZERO) { sum, it -> sum.add(returnTaxable(it)) }
        val tax = returned.fold(BigDecimal.ZERO) { sum, it -> sum.add(returnTax(it)) }
        // The BigDecimal sums become Double only here, where they go into the return.
        val total = taxable.add(tax).toDouble()
        viewModel.createSalesReturn(SalesReturn(null, null, null, null, null, srBillNo,
            dateFormat.format(Date()), taxable.toDouble(), tax.toDouble(), 0.0, total, null,
            total, 0.0, salesBillNo = billNo, customerUUID = customerUuid))
        // The return header and its items are handed over in two separate calls; the screen closes
        // only once itemsSyncStatus reports true.
        viewModel.createSalesReturnItems(returned.map {
            // Each line's amount is its taxable value plus its rounded tax; a null pack quantity
            // is stored as 1.
            SalesReturnItem(null, null, null, null, it.itemServerId, it.quantity, it.returnQty,
                it.price, returnTax(it).toDouble(), it.taxSlab,
                returnTaxable(it).add(returnTax(it)).toDouble(), srBillNo, it.barcode,
                it.barcodeEnabled, it.isPackage, it.packQty ?: 1, it.unitId, it.taxId,
                salesTotalAmt = it.totalAmt, itemName = it.itemName,
                taxable = returnTaxable(it).toDouble(), itemId = it.itemId)
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes the CompositeDisposable given to the view model when it was built.
        disposables.dispose()
    }
}
