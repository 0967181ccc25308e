package app.salesreturn.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import api.ApiErrors
import api.MobileUserApi
import api.ResultHandler
import com.dorvavia.android.transz.model.Customer
import com.dorvavia.android.transz.salesorder.SalesOrder
import com.dorvavia.android.transz.salesorder.SalesOrderItem
import com.dorvavia.android.transz.salesreturn.SalesReturn
import com.dorvavia.android.transz.salesreturn.SalesReturnItem
import com.dorvavia.android.transz.transzapi.ApiResponse
import com.dorvavia.android.transz.transzapi.Request
import app.db.DatabaseManager
import app.util.Result

class SalesReturnViewModel(
    private val dbManager: DatabaseManager,
    private var apiService: MobileUserApi?,
    private val disposables: de.a_2
) : ViewModel() {

    private val _dateFilter = MutableLiveData<Result<String>>()
    val dateFilter: LiveData<Result<String>> get() = _dateFilter
    private val _dateInput = MutableLiveData<Result<String>>()
    val dateInput: LiveData<Result<String>> get() = _dateInput
    private val _customers = MutableLiveData<Result<List<Customer>>>()
    val customers: LiveData<Result<List<Customer>>> get() = _customers
    private val _billNumbers = MutableLiveData<Result<List<String>>>()
    val billNumbers: LiveData<Result<List<String>>> get() = _billNumbers
    private val _customerFilter = MutableLiveData<Result<String>>()
    val customerFilter: LiveData<Result<String>> get() = _customerFilter
    private val _salesBillNo = MutableLiveData<Result<String>>()
    val salesBillNo: LiveData<Result<String>> get() = _salesBillNo
    private val _customerSelection = MutableLiveData<Result<String>>()
    val customerSelection: LiveData<Result<String>> get() = _customerSelection
    private val _billNumber = MutableLiveData<Result<String>>()
    val billNumber: LiveData<Result<String>> get() = _billNumber
    private val _salesOrder = MutableLiveData<Result<SalesOrder>>()
    val salesOrder: LiveData<Result<SalesOrder>> get() = _salesOrder
    private val _salesOrderItems = MutableLiveData<Result<List<SalesOrderItem>>>()
    val salesOrderItems: LiveData<Result<List<SalesOrderItem>>> get() = _salesOrderItems
    private val salesReturn = MutableLiveData<Result<SalesReturn>>()
    private val _salesReturnItems = MutableLiveData<Result<List<SalesReturnItem>>>()
    val salesReturnItems: LiveData<Result<List<SalesReturnItem>>> get() = _salesReturnItems
    private val _generatedBillNo = MutableLiveData<Result<String>>()
    val generatedBillNo: LiveData<Result<String>> get() = _generatedBillNo
    private val _itemsSyncStatus = MutableLiveData<Result<Boolean>>()
    val itemsSyncStatus: LiveData<Result<Boolean>> get() = _itemsSyncStatus
    private val _salesReturnSyncStatus = MutableLiveData<Result<Boolean>>()
    val salesReturnSyncStatus: LiveData<Result<Boolean>> get() = _salesReturnSyncStatus
    private val _salesReturnTotal = MutableLiveData<Result<Double>>()
    val salesReturnTotal: LiveData<Result<Double>> get() = _salesReturnTotal
    private val _editEnabled = MutableLiveData<Result<Boolean>>()
    val editEnabled: LiveData<Result<Boolean>> get() = _editEnabled

    /**
     * These setters use LiveData.setValue, so they must be called on the main thread.
     */
    fun setDateFilter(date: String) { this._dateFilter.value = Result.Success(date) }

    fun setDateInput(date: String) { this._dateInput.value = Result.Success(date) }

    fun setBillNumber(billNum: String) {this._billNumber.value = Result.Success(billNum)}

    fun setSalesOrderItems(salesOrderItems: List<SalesOrderItem>) {this._salesOrderItems.value = Result.Success(salesOrderItems)}

    fun setCustomerFilter(customer: String) {this._customerFilter.value = Result.Success(customer)}

    fun setCustomerSelection(customer: String) {this._customerSelection.value = Result.Success(customer)}

    fun setEditEnabled(enable: Boolean) {this._editEnabled.value = Result.Success(enable)}

    fun setSalesReturnItems(salesReturnItems: List<SalesReturnItem>) {this._salesReturnItems.value = Result.Success(salesReturnItems)}

    /*
     * Posts the unsynced sales return items to the server. On success, each returned item gets
     * its sales return bill number, item id and item name resolved from the server ids
     * and is marked as synced in the database.
     */
    private fun syncSalesReturnItems(token: String) {
        // apiService is nullable and var, so a null value throws here once the stream runs.
        val single = ce.h_2.l(dbManager.salesData.unsyncedSalesReturnItems)
            .w(we.a_2.b())
            .r()
            .f { items -> apiService!!.createSalesReturnItems(token, Request(items)) }
            .h(we.a_2.b())
            .g { response -> ResultHandler.handle(response, success = {
                var synced = false
                (it.a() as ApiResponse<List<SalesReturnItem>>).data.forEach { item ->
                    val returnBillNo = dbManager.salesData
                        .getSalesReturnBillNoByServerId(item.salesReturnServerId.toString())
                    // The local item id comes from the server id first, and the name is then
                    // looked up by that local id, so a missing id also leaves the name unresolved.
                    val itemId = dbManager.generalData.getItemIdByServerId(item.itemServerId.toString())
                    val itemName = dbManager.generalData.getItemName(itemId.toString())
                    item.salesReturnBillNo = returnBillNo
                    item.itemId = itemId
                    item.itemName = itemName
                    // synced holds only the last item's result; an empty response gives false.
                    synced = dbManager.salesData.markSalesReturnItemSynced(item)
                }
                synced
            }, failure = {
                val error = ApiErrors.parse(it)
                vk.a_2.a.b("syncSalesReturnItems: ${error.message}")
                false
            })}
            .h(be.b_2.c())
        te.a_2.a(te.b_2.e(single,
            { e -> vk.a_2.a.c(e, "syncSalesReturnItems: error: ") },
            { status ->
                vk.a_2.a.a("syncSalesReturnItems: status: $status")
                // This publishes true for any completed result, including false from the failure
                // handler; only an error reaches the error callback instead.
                _salesReturnSyncStatus.value = Result.Success(true)
            }), disposables)
    }

    /*
     * Posts the unsynced sales returns to the server, to the central endpoint when enableSync is set.
     * Each returned sales return gets its customer UUID and sales bill number resolved from the
     * server ids and the branch prefix removed from its bill number before it is marked as synced.
     * With enableSync, the first one also replaces currentBillNo locally and its bill number is
     * published as the generated bill number. After a successful sync the items are synced too.
     */
    fun syncSalesReturns(token: String, currentBillNo: String, enableSync: Boolean) {
        // Stays empty unless the enableSync branch updates the local bill number; the status
        // callback publishes it as is, even when still empty.
        var newBillNo = ""
        val single = ce.h_2.l(dbManager.salesData.unsyncedSalesReturns)
            .w(we.a_2.b())
            .r()
            .f { returnItems -> if (enableSync)
                // enableSync only picks the endpoint here; the bill number handling below depends
                // on it too.
                apiService!!.createCentralSalesReturns(token, Request(returnItems))
            else
                apiService!!.createSalesReturns(token, Request(returnItems))
            }
            .h(we.a_2.b())
            .g { response -> ResultHandler.handle(response, success = {
                val salesReturns = (it.a() as ApiResponse<List<SalesReturn>>).data
                if (enableSync && salesReturns.isNotEmpty()) {
                    // This runs only with enableSync and a non-empty response, before the loop
                    // below marks every returned record synced.
                    val returnData = ze.j_2.D(salesReturns)
                    // A null customerServerId throws here, so no record from this response is
                    // marked synced.
                    val customerUUID = dbManager.generalData.getCustomerUuidByServerId(returnData.customerServerId!!)
                    val salesBillNo = dbManager.salesData.getBillNoByServerId(returnData.salesServerId.toString())
                    val branchPrefix = dbManager.generalData.billPrefix
                    // The branch prefix is cut once from the front, so with prefix "BR" the
                    // server's "BR105" is stored as "105"; a bill number without the prefix is
                    // kept unchanged.
                    val formattedBillNo = if (returnData.billNo.startsWith(branchPrefix))
                        returnData.billNo.substring(branchPrefix.length) else returnData.billNo
                    returnData.customerUUID = customerUUID
                    returnData.salesBillNo = salesBillNo
                    returnData.billNo = formattedBillNo
                    // newBillNo is only taken when the local record under currentBillNo is
                    // updated, so a failed update leaves the generated bill number empty.
                    val status = dbManager.salesData.updateSalesReturnBillNo(returnData, currentBillNo)
                    if (status) newBillNo = formattedBillNo
                }
                var synced = false
                salesReturns.forEach { returnItem->
                    val customerUUID = dbManager.generalData.getCustomerUuidByServerId(returnItem.customerServerId!!)
                    val salesBillNo = dbManager.salesData.getBillNoByServerId(returnItem.salesServerId.toString())
                    val branchPrefix = dbManager.generalData.billPrefix
                    val formattedBillNo = if (returnItem.billNo.startsWith(branchPrefix))
                        returnItem.billNo.substring(branchPrefix.length) else returnItem.billNo
                    returnItem.customerUUID = customerUUID
                    returnItem.salesBillNo = salesBillNo
                    returnItem.billNo = formattedBillNo
                    // synced holds only the last record's result, so an earlier failed mark is
                    // hidden, and an empty response gives false.
                    synced = dbManager.salesData.markSalesReturnSynced(returnItem)
                }
                synced
            }, failure = {
                val error = ApiErrors.parse(it)
                vk.a_2.a.b("syncSalesReturns: error: ${error.message}")
                false
                 })
            }
            .h(be.b_2.c())
        te.a_2.a(te.b_2.e(single,
            { e -> vk.a_2.a.c(e, "syncSalesReturns: error: ")},
            {
                status ->
                vk.a_2.a.a("syncSalesReturns: status: $status")
                // Items are sent only after the returns report true, because each item's bill
                // number is looked up by its sales return server id.
                if (status) {
                    // The generated bill number is published before the item sync starts, and only
                    // with enableSync.
                    if (enableSync) _generatedBillNo.value = Result.Success(newBillNo)
                    syncSalesReturnItems(token)
                }
            }), disposables)
    }

    /*
     * Loads the bill numbers for the given period.
     */
    fun loadBillNumbersByDate(startDate: String, endDate: String) {
        val observable = ce.h_2.l(dbManager.salesData.getFinishedBillNos(startDate, endDate))
            .w(we.a_2.a())
            .o(be.b_2.c())
        // The same error tag as loadBillNumbersByCustomer is used, so log lines don't show which
        // query failed.
        te.a_2.a(te.b_2.f(observable,
            {e -> vk.a_2.a.c(e, "getBillNumbers: error: ")},
            null,
            { items -> _billNumbers.value = Result.Success(items) },
            2, null), disposables)
    }

    /*
     * Loads the bill numbers for the given period and customer.
     */
    fun loadBillNumbersByCustomer(startDate: String, endDate: String, customerId: String) {
        val observable = ce.h_2.l(dbManager.salesData.getBillNosByDateAndCustomer(startDate, endDate, customerId))
            .w(we.a_2.a())
            .o(be.b_2.c())
        te.a_2.a(te.b_2.f(observable,
            {e -> vk.a_2.a.c(e, "getBillNumbers: error: ")},
            null,
            { items -> _billNumbers.value = Result.Success(items) },
            2, null), disposables)
    }

    fun loadCustomers() {
        val observable = ce.h_2.l(dbManager.generalData.editedCustomers)
            .w(we.a_2.a())
            .o(be.b_2.c())
        te.a_2.a(te.b_2.f(observable,
            {e -> vk.a_2.a.c(e, "getCustomers: error: ")},
            null,
            { items -> _customers.value = Result.Success(items) },
            2, null), disposables)
    }

    /**
     * The loaded value is published through salesBillNo, not customerSelection.
     */
    fun loadSalesCustomerUuid(billNum: String) {
        val observable = ce.h_2.l(dbManager.salesData.getCustomerIdByBill(billNum))
            .w(we.a_2.a())
            .o(be.b_2.c())
        te.a_2.a(te.b_2.f(observable,
            {e -> vk.a_2.a.c(e, "getSalesCustomerUUID: error: ")},
            null,
            {
                customer ->
                vk.a_2.a.a("getSalesCustomerUUID: uuid: $customer")
                _salesBillNo.value = Result.Success(customer)
            },
            2, null), disposables)
    }

    fun loadSalesOrder(billNum: String) {
        val observable = ce.h_2.l(dbManager.salesData.getSalesOrder(billNum))
            .w(we.a_2.a())
            .o(be.b_2.c())
        te.a_2.a(te.b_2.f(observable,
            {e -> vk.a_2.a.c(e, "getSalesOrder: error: ")},
            null,
            { order-> _salesOrder.value = Result.Success(order)  },
            2, null), disposables)
    }

    fun loadSalesOrderItems(billNum: String) {
        val observable = ce.h_2.l(dbManager.salesData.getSalesOrderItems(billNum))
            .w(we.a_2.a())
            .o(be.b_2.c())
        te.a_2.a(te.b_2.f(observable,
            {e -> vk.a_2.a.c(e, "getSalesOrderItems: error: ")},
            null,
            { items-> _salesOrderItems.value = Result.Success(items)  },
            2, null), disposables)
    }

    fun loadSalesReturnTotal(billNum: String) {
        val observable = ce.h_2.l(dbManager.salesData.getSalesReturnTotal(billNum))
            .w(we.a_2.a())
            .o(be.b_2.c())
        te.a_2.a(te.b_2.f(observable,
            {e -> vk.a_2.a.c(e, "getSalesReturnTotal: error: ")},
            null,
            { total-> _salesReturnTotal.value = Result.Success(total)  },
            2, null), disposables)
    }

    /**
     * dateFilter, dateInput and customers are not reset, so filters and the loaded customer list
     * survive a cleared form.
     */
    fun clearState() {
        _generatedBillNo.value = Result.Empty.instance
        _billNumbers.value = Result.Empty.instance
        _billNumber.value = Result.Empty.instance
        _customerFilter.value = Result.Empty.instance
        salesReturn.value = Result.Empty.instance
        _salesReturnItems.value = Result.Empty.instance
        _salesOrder.value = Result.Empty.instance
        _salesOrderItems.value = Result.Empty.instance
        _itemsSyncStatus.value = Result.Empty.instance
        _customerSelection.value = Result.Empty.instance
        _salesBillNo.value = Result.Empty.instance
        _salesReturnTotal.value = Result.Empty.instance
        _salesReturnSyncStatus.value = Result.Empty.instance
        _editEnabled.value = Result.Empty.instance
    }

    /**
     * Only the sales return record is upserted; its items are saved separately through
     * createSalesReturnItems.
     */
    fun createSalesReturn(salesReturn: SalesReturn) {
        val observable = ce.h_2.l(dbManager.salesData.upsertSalesReturn(salesReturn))
            .w(we.a_2.b())
            .o(be.b_2.c())
        te.a_2.a(te.b_2.f(observable,
            { e -> vk.a_2.a.c(e, "createSalesReturn: error: ") },
            null,
            { status -> vk.a_2.a.a("createSalesReturn: status: $status")},
            2, null), disposables)
    }

    fun createSalesReturnItems(salesReturnItems: List<SalesReturnItem>) {
        // Each item is saved with its stock change; the status goes to itemsSyncStatus even though
        // nothing is sent to the server here.
        val observable = ce.h_2.j(salesReturnItems)
            .w(we.a_2.b())
            .m { dbManager.salesData.saveSalesReturnItemWithStock(it) }
            .o(be.b_2.c())
        te.a_2.a(te.b_2.f(observable,
            {e -> vk.a_2.a.c(e, "createSalesReturnItems: error: ")},
            null,
            { status -> _itemsSyncStatus.value = Result.Success(status) },
            2, null), disposables)
    }

    /*
     * Generates a sales return bill number.
     */
    fun generateSrBillNo() {
        // The new bill number replaces generatedBillNo, which syncSalesReturns may also overwrite
        // after a central sync.
        val observable = ce.h_2.l(dbManager.salesData.nextSalesReturnBillNo)
            .w(we.a_2.a())
            .o(be.b_2.c())
        te.a_2.a(te.b_2.f(observable,
            { e -> vk.a_2.a.c(e, "generateSRBillNo: error: ")},
            null,
            { billNo -> _generatedBillNo.value = Result.Success(billNo) },
            2, null), disposables)
    }

    /**
     * Everything registered in disposables is released here, so no pending load or sync can post
     * to these LiveData fields after the ViewModel is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    companion object
}
