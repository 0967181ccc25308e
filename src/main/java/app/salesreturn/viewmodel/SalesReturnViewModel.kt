/*
 * Holds the state of a sales return screen as LiveData fields, each wrapping a Result, and fills
 * them from the local database through dbManager. Database reads and writes run on RxJava
 * background schedulers, and results are delivered on the main thread, where the LiveData values
 * are set. Syncing is chained: syncSalesReturns posts the unsynced returns and, only on a fully
 * successful result, starts syncSalesReturnItems with the same token. Every subscription goes into
 * the shared disposables container, which onCleared disposes. clearState resets most fields to
 * Result.Empty between entries.
 */
package app.salesreturn.viewmodel

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import timber.log.Timber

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

/**
 * The injected disposables container is disposed in onCleared, and RxJava's CompositeDisposable
 * disposes anything added after that point, so no work started afterward will run.
 */
class SalesReturnViewModel(
    private val dbManager: DatabaseManager,
    private var apiService: MobileUserApi?,
    private val disposables: CompositeDisposable
) : ViewModel() {

    /**
     * Each private MutableLiveData is written only inside this class, and observers read it
     * through the read-only LiveData getter below it.
     */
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
     * These setters assign value directly, and LiveData only allows that on the main thread, so
     * callers must be on it.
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
        // fromCallable emits the one list that was read, and firstOrError turns it into a Single
        // for the API call. No emptiness check is made, so an empty unsynced list is still posted.
        // The second observeOn(io) keeps the database lookups in map off the thread that delivered
        // the response.
        val single = Observable.fromCallable { dbManager.reportStore.getUnsyncedSalesReturnItems() }
            .subscribeOn(Schedulers.io())
            .firstOrError()
            .flatMap { items -> apiService!!.createSalesReturnItems(token, Request(items)) }
            .observeOn(Schedulers.io())
            .map { response -> ResultHandler.handle(response, onSuccess = {
                val items = (it.body() as ApiResponse<List<SalesReturnItem>>).data
                var synced = items.isNotEmpty()
                items.forEach { item ->
                    val returnBillNo = dbManager.reportStore
                        .getSalesReturnBillNoByServerId(item.salesReturnServerId.toString())
                    // The item id is resolved first because the item name lookup needs it. Each
                    // item object from the response is updated in place before it is marked as
                    // synced.
                    val itemId = dbManager.helper.getItemIdByServerId(item.itemServerId.toString())
                    val itemName = dbManager.helper.getItemName(itemId.toString())
                    item.salesReturnBillNo = returnBillNo
                    item.itemId = itemId
                    item.itemName = itemName
                    // synced is false if any item fails to be marked; an empty response gives false.
                    synced = dbManager.reportStore.markSalesReturnItemSynced(item) && synced
                }
                synced
            }, onError = {
                val error = ApiErrors.parse(it)
                Timber.e("syncSalesReturnItems: ${error.message}")
                false
            })}
            .observeOn(AndroidSchedulers.mainThread())
        // The first lambda passed to subscribeBy is the error handler and the second handles
        // success. Exceptions from the database calls inside map also arrive at the error handler.
        disposables.add(single.subscribeBy({ e -> Timber.e(e, "syncSalesReturnItems: error: ") }, { status ->
                Timber.d("syncSalesReturnItems: status: $status")
                // This publishes the completed result, including false from the failure
                // handler; only an error reaches the error callback instead.
                _salesReturnSyncStatus.value = Result.Success(status)
            }))
    }

    /*
     * Posts the unsynced sales returns to the server, to the central endpoint when enableSync is set.
     * Each returned sales return gets its customer UUID and sales bill number resolved from the
     * server ids and the branch prefix removed from its bill number before it is marked as synced.
     * With enableSync, the first one also replaces currentBillNo locally and its bill number is
     * published as the generated bill number. After a successful sync the items are synced too.
     */
    fun syncSalesReturns(token: String, currentBillNo: String, enableSync: Boolean) {
        // newBillNo is written inside map on an io thread and read later in the success callback
        // on the main thread. It keeps its initial value unless enableSync is set and
        // updateSalesReturnBillNo reports success.
        var newBillNo = ""
        val single = Observable.fromCallable { dbManager.reportStore.getUnsyncedSalesReturns() }
            .subscribeOn(Schedulers.io())
            .firstOrError()
            .flatMap { returnItems -> if (enableSync)
                // The same Request wrapper goes to one of two endpoints, chosen only by
                // enableSync.
                apiService!!.createCentralSalesReturns(token, Request(returnItems))
            else
                apiService!!.createSalesReturns(token, Request(returnItems))
            }
            .observeOn(Schedulers.io())
            .map { response -> ResultHandler.handle(response, onSuccess = {
                val salesReturns = (it.body() as ApiResponse<List<SalesReturn>>).data
                if (enableSync && salesReturns.isNotEmpty()) {
                    // With enableSync, only the first returned record replaces currentBillNo
                    // locally; any later records are only marked as synced in the loop below.
                    val returnData = salesReturns.first()
                    val customerUUID = dbManager.helper.getCustomerUuidByServerId(returnData.customerServerId!!)
                    val salesBillNo = dbManager.reportStore.getBillNoByServerId(returnData.salesServerId.toString())
                    val branchPrefix = dbManager.helper.getBillPrefix()
                    // The branch prefix is removed only when it starts the bill number. For
                    // example, prefix "BR" and server bill number "BR105" give "105", and "X105"
                    // stays as it is.
                    val formattedBillNo = if (returnData.billNo.startsWith(branchPrefix))
                        returnData.billNo.substring(branchPrefix.length) else returnData.billNo
                    returnData.customerUUID = customerUUID
                    returnData.salesBillNo = salesBillNo
                    returnData.billNo = formattedBillNo
                    // The local record stored under currentBillNo takes the server-formatted bill
                    // number. Only a true result lets that number be published as the generated
                    // bill number.
                    val status = dbManager.reportStore.updateSalesReturnBillNo(returnData, currentBillNo)
                    if (status) newBillNo = formattedBillNo
                }
                var synced = salesReturns.isNotEmpty()
                salesReturns.forEach { returnItem->
                    val customerUUID = dbManager.helper.getCustomerUuidByServerId(returnItem.customerServerId!!)
                    // For the first record under enableSync, these lookups repeat the ones above
                    // and give the same values.
                    val salesBillNo = dbManager.reportStore.getBillNoByServerId(returnItem.salesServerId.toString())
                    val branchPrefix = dbManager.helper.getBillPrefix()
                    // The identity check skips the first record under enableSync because its
                    // billNo was already stripped above on the same object. Stripping it again
                    // could cut real digits: with prefix "1", "1105" becomes "105", and a second
                    // pass would give "05".
                    val formattedBillNo = if (!(enableSync && returnItem === salesReturns.first()) && returnItem.billNo.startsWith(branchPrefix))
                        returnItem.billNo.substring(branchPrefix.length) else returnItem.billNo
                    returnItem.customerUUID = customerUUID
                    returnItem.salesBillNo = salesBillNo
                    returnItem.billNo = formattedBillNo
                    // synced is false if any record fails to be marked, and an empty response
                    // gives false.
                    synced = dbManager.reportStore.markSalesReturnSynced(returnItem) && synced
                }
                synced
            }, onError = {
                val error = ApiErrors.parse(it)
                Timber.e("syncSalesReturns: error: ${error.message}")
                false
                 })
            }
            .observeOn(AndroidSchedulers.mainThread())
        // The success callback receives false both from the API failure handler and from any
        // record that could not be marked as synced, and nothing further happens in that case.
        disposables.add(single.subscribeBy({ e -> Timber.e(e, "syncSalesReturns: error: ")}, {
                status ->
                Timber.d("syncSalesReturns: status: $status")
                // Items are synced only after every returned sales return was marked as synced.
                // With enableSync, the generated bill number is published before the item sync
                // starts.
                if (status) {
                    if (enableSync) _generatedBillNo.value = Result.Success(newBillNo)
                    syncSalesReturnItems(token)
                }
            }))
    }

    /*
     * Loads the bill numbers for the given period.
     */
    fun loadBillNumbersByDate(startDate: String, endDate: String) {
        // fromCallable emits once and completes. An exception, or a null from the store, which
        // RxJava 3 treats as an error here, reaches onError and is only logged, so billNumbers
        // keeps its old value.
        val observable = Observable.fromCallable { dbManager.reportStore.getFinishedBillNos(startDate, endDate) }
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
        disposables.add(observable.subscribeBy(onError = {e -> Timber.e(e, "getBillNumbers: error: ")}, onNext = { items -> _billNumbers.value = Result.Success(items) }))
    }

    /*
     * Loads the bill numbers for the given period and customer.
     */
    fun loadBillNumbersByCustomer(startDate: String, endDate: String, customerId: String) {
        // Results go to the same billNumbers field as the date-only query, so the later of the two
        // calls decides what observers see.
        val observable = Observable.fromCallable { dbManager.reportStore.getBillNosByDateAndCustomer(startDate, endDate, customerId) }
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
        disposables.add(observable.subscribeBy(onError = {e -> Timber.e(e, "getBillNumbers: error: ")}, onNext = { items -> _billNumbers.value = Result.Success(items) }))
    }

    /**
     * Any failure is only logged, and customers keeps its previous value.
     */
    fun loadCustomers() {
        val observable = Observable.fromCallable { dbManager.helper.getEditedCustomers() }
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
        disposables.add(observable.subscribeBy(onError = {e -> Timber.e(e, "getCustomers: error: ")}, onNext = { items -> _customers.value = Result.Success(items) }))
    }

    /**
     * The value returned by getCustomerIdByBill is published on the salesBillNo field.
     */
    fun loadSalesCustomerUuid(billNum: String) {
        val observable = Observable.fromCallable { dbManager.reportStore.getCustomerIdByBill(billNum) }
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
        disposables.add(observable.subscribeBy(onError = {e -> Timber.e(e, "getSalesCustomerUUID: error: ")}, onNext = {
                customer ->
                Timber.d("getSalesCustomerUUID: uuid: $customer")
                _salesBillNo.value = Result.Success(customer)
            }))
    }

    /**
     * The order for billNum is published as it is returned.
     */
    fun loadSalesOrder(billNum: String) {
        val observable = Observable.fromCallable { dbManager.reportStore.getSalesOrder(billNum) }
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
        disposables.add(observable.subscribeBy(onError = {e -> Timber.e(e, "getSalesOrder: error: ")}, onNext = { order-> _salesOrder.value = Result.Success(order)  }))
    }

    /**
     * This publishes to the same field that setSalesOrderItems writes, so the later write replaces
     * the earlier one.
     */
    fun loadSalesOrderItems(billNum: String) {
        val observable = Observable.fromCallable { dbManager.reportStore.getSalesOrderItems(billNum) }
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
        disposables.add(observable.subscribeBy(onError = {e -> Timber.e(e, "getSalesOrderItems: error: ")}, onNext = { items-> _salesOrderItems.value = Result.Success(items)  }))
    }

    /**
     * The total is published for the given bill number, and failures only reach the log.
     */
    fun loadSalesReturnTotal(billNum: String) {
        val observable = Observable.fromCallable { dbManager.reportStore.getSalesReturnTotal(billNum) }
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
        disposables.add(observable.subscribeBy(onError = {e -> Timber.e(e, "getSalesReturnTotal: error: ")}, onNext = { total-> _salesReturnTotal.value = Result.Success(total)  }))
    }

    /**
     * Every field is reset except dateFilter, dateInput and customers, so the chosen dates and the
     * loaded customer list survive a reset. This must be called on the main thread because it
     * assigns value directly.
     */
    fun clearState() {
        _generatedBillNo.value = Result.Empty
        _billNumbers.value = Result.Empty
        _billNumber.value = Result.Empty
        _customerFilter.value = Result.Empty
        salesReturn.value = Result.Empty
        _salesReturnItems.value = Result.Empty
        _salesOrder.value = Result.Empty
        _salesOrderItems.value = Result.Empty
        _itemsSyncStatus.value = Result.Empty
        _customerSelection.value = Result.Empty
        _salesBillNo.value = Result.Empty
        _salesReturnTotal.value = Result.Empty
        _salesReturnSyncStatus.value = Result.Empty
        _editEnabled.value = Result.Empty
    }

    /**
     * The upsert result is only logged, so observers get no signal that the return was saved.
     */
    fun createSalesReturn(salesReturn: SalesReturn) {
        val observable = Observable.fromCallable { dbManager.reportStore.upsertSalesReturn(salesReturn) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        disposables.add(observable.subscribeBy(onError = { e -> Timber.e(e, "createSalesReturn: error: ") }, onNext = { status -> Timber.d("createSalesReturn: status: $status")}))
    }

    /**
     * fromIterable emits each item in order, and map saves it on an io thread. Each save status is
     * published separately, so observers see the last one. An exception stops the remaining items,
     * and an empty list publishes nothing.
     */
    fun createSalesReturnItems(salesReturnItems: List<SalesReturnItem>) {
        val observable = Observable.fromIterable(salesReturnItems)
            .subscribeOn(Schedulers.io())
            .map { dbManager.reportStore.saveSalesReturnItemWithStock(it) }
            .observeOn(AndroidSchedulers.mainThread())
        disposables.add(observable.subscribeBy(onError = {e -> Timber.e(e, "createSalesReturnItems: error: ")}, onNext = { status -> _itemsSyncStatus.value = Result.Success(status) }))
    }

    /*
     * Generates a sales return bill number.
     */
    fun generateSrBillNo() {
        // The next number is published on generatedBillNo, the same field that syncSalesReturns
        // writes with the server bill number under enableSync.
        val observable = Observable.fromCallable { dbManager.reportStore.getNextSalesReturnBillNo() }
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
        disposables.add(observable.subscribeBy(onError = { e -> Timber.e(e, "generateSRBillNo: error: ")}, onNext = { billNo -> _generatedBillNo.value = Result.Success(billNo) }))
    }

    /**
     * Disposing here cancels any pending database or network work still running when the ViewModel
     * is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    companion object
}
