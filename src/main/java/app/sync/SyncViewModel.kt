/*
 * Reads each kind of unsynced record from the local database, posts it in one batch to the
 * matching MobileUserApi endpoint, and updates the local row for each record the server sends back
 * through DatabaseManager. The six create methods share one pipeline shape: the database read runs
 * on the io scheduler, the API call is chained with flatMap, the whole chain is retried up to
 * three times on error, and the result is logged on the Android main thread. All subscriptions go
 * into one CompositeDisposable, which is disposed when the ViewModel is cleared. setApi swaps the
 * client that later calls use, and a create call made while it is null fails inside flatMap.
 */
package app.sync

import androidx.lifecycle.ViewModel
import api.ApiErrors
import api.MobileUserApi
import api.handle
import com.dorvavia.android.transz.model.Customer
import com.dorvavia.android.transz.model.Item
import com.dorvavia.android.transz.model.MeasuringUnit
import com.dorvavia.android.transz.model.StockIn
import com.dorvavia.android.transz.model.Supplier
import com.dorvavia.android.transz.model.Tax
import com.dorvavia.android.transz.transzapi.ApiResponse
import com.dorvavia.android.transz.transzapi.Request
import app.db.DatabaseManager
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import timber.log.Timber

/**
 * Uploads locally created records and marks the ones returned by the server as synced.
 */
class SyncViewModel(
    private val dbManager: DatabaseManager,
    private var api: MobileUserApi?,
    private val io: Scheduler,
    private val single: Scheduler,
    private val main: Scheduler
) : ViewModel() {
    companion object

    /**
     * Holds every sync subscription so onCleared can cancel in-flight reads and requests together;
     * once it is disposed, anything added to it later is disposed at once.
     */
    private val disposables = CompositeDisposable()

    fun createItems(token: String) {
        // fromCallable emits exactly one list, so singleOrError sees a single value. Because
        // retry(3) sits after flatMap, an error from the query, the null-api case or the request
        // resubscribes from here and rereads the unsynced rows, for up to three extra attempts
        // before onError logs the failure.
        Observable.fromCallable { dbManager.helper.getUnSyncedItems() }
            .subscribeOn(io)
            .singleOrError()
            .flatMap { api!!.createItemsV2(token, Request(it)) }
            .retry(3)
            .map {
                // handle is given a success branch and an error branch that both yield a Boolean,
                // so a failure routed to the error branch reaches onSuccess as false rather than
                // reaching onError.
                it.handle({ res ->
                    var status = false
                    // The body is cast to the response type without a type check; data is the list
                    // of records as the server returned them, and each one is marked locally.
                    val items = (res.body() as ApiResponse<List<Item>>).data
                    // status is overwritten on each pass, so it reports only the last record's
                    // result: three records returning true, true, false log false, and an empty
                    // list leaves it false.
                    for (item in items) {
                        status = dbManager.markItemSynced(item)
                    }
                    status
                }, { err ->
                    val errRes = ApiErrors.parse(err)
                    // The parsed message is only logged; no local rows change, so the same records
                    // are picked up again on the next call.
                    Timber.e("createItems: error: ${errRes.message}")
                    false
                })
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy (
                onError = { Timber.e(it, "createItems: error: ") },
                onSuccess = { status -> Timber.d("createItems: status: $status") }
            ).addTo(disposables)
    }

    /**
     * Same pipeline as createItems, for unsynced customers sent to createCustomers; the logged
     * status again reflects only the last returned customer.
     */
    fun createCustomers(token: String) {
        Observable.fromCallable { dbManager.helper.getUnSyncedCustomers() }
            .subscribeOn(io)
            .singleOrError()
            .flatMap { api!!.createCustomers(token, Request(it)) }
            .retry(3)
            .map {
                it.handle({ res ->
                    var status = false
                    val customers = (res.body() as ApiResponse<List<Customer>>).data
                    for (customer in customers) {
                        status = dbManager.markCustomerSynced(customer)
                    }
                    status
                }, { err ->
                    val errRes = ApiErrors.parse(err)
                    Timber.e("createCustomers: error: ${errRes.message}")
                    false
                })
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy (
                onError = { Timber.e(it, "createCustomers: error: ") },
                onSuccess = { status -> Timber.d("createCustomers: status: $status") }
            ).addTo(disposables)
    }

    /**
     * Same pipeline as createItems, for suppliers; the returned list is also logged in full before
     * the marking loop runs.
     */
    fun createSuppliers(token: String) {
        Observable.fromCallable { dbManager.helper.getUnSyncedSuppliers() }
            .subscribeOn(io)
            .singleOrError()
            .flatMap { api!!.createSuppliers(token, Request(it)) }
            .retry(3)
            .map {
                it.handle({ res ->
                    var status = false
                    val suppliers = (res.body() as ApiResponse<List<Supplier>>).data
                    Timber.d("createSuppliers: suppliers: $suppliers")
                    for (supplier in suppliers) {
                        status = dbManager.markSupplierSynced(supplier)
                    }
                    status
                }, { err ->
                    val errRes = ApiErrors.parse(err)
                    Timber.e("createSuppliers: error: ${errRes.message}")
                    false
                })
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy (
                onError = { Timber.e(it, "createSuppliers: error: ") },
                onSuccess = { status -> Timber.d("createSuppliers: status: $status") }
            ).addTo(disposables)
    }

    /**
     * Same pipeline as createItems, for measuring units sent to createUnits.
     */
    fun createUnits(token: String) {
        Observable.fromCallable { dbManager.helper.getUnSyncedUnits() }
            .subscribeOn(io)
            .singleOrError()
            .flatMap { api!!.createUnits(token, Request(it)) }
            .retry(3)
            .map {
                it.handle({ res ->
                    var status = false
                    val units = (res.body() as ApiResponse<List<MeasuringUnit>>).data
                    for (unit in units) {
                        status = dbManager.markUnitSynced(unit)
                    }
                    status
                }, { err ->
                    val errRes = ApiErrors.parse(err)
                    Timber.e("createUnits: error: ${errRes.message}")
                    false
                })
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy (
                onError = { Timber.e(it, "createUnits: error: ") },
                onSuccess = { status -> Timber.d("createUnits: status: $status") }
            ).addTo(disposables)
    }

    /**
     * Same pipeline as createItems, for taxes sent to createTaxes.
     */
    fun createTaxes(token: String) {
        Observable.fromCallable { dbManager.helper.getUnSyncedTaxes() }
            .subscribeOn(io)
            .singleOrError()
            .flatMap { api!!.createTaxes(token, Request(it)) }
            .retry(3)
            .map {
                it.handle({ res ->
                    var status = false
                    val taxes = (res.body() as ApiResponse<List<Tax>>).data
                    for (tax in taxes) {
                        // Returned taxes go through updateTax rather than a mark-synced call, and
                        // as above only the last result survives in status.
                        status = dbManager.updateTax(tax)
                    }
                    status
                }, { err ->
                    val errRes = ApiErrors.parse(err)
                    Timber.e("createTaxes: error: ${errRes.message}")
                    false
                })
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy (
                onError = { Timber.e(it, "createTaxes: error: ") },
                onSuccess = { status -> Timber.d("createTaxes: status: $status") }
            ).addTo(disposables)
    }

    /**
     * Same pipeline as createItems, for stock-in records sent to createStockIns.
     */
    fun createStockIns(token: String) {
        Observable.fromCallable { dbManager.helper.getUnSyncedStockIns() }
            .subscribeOn(io)
            .singleOrError()
            .flatMap { api!!.createStockIns(token, Request(it)) }
            .retry(3)
            .map {
                it.handle({ res ->
                    var status = false
                    val stockIns = (res.body() as ApiResponse<List<StockIn>>).data
                    for (stockIn in stockIns) {
                        status = dbManager.markStockInSynced(stockIn)
                    }
                    status
                }, { err ->
                    val errRes = ApiErrors.parse(err)
                    Timber.e("createStockIns: error: ${errRes.message}")
                    false
                })
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy (
                onError = { Timber.e(it, "createStockIns: error: ") },
                onSuccess = { status -> Timber.d("createStockIns: status: $status") }
            ).addTo(disposables)
    }

    /**
     * The flatMap lambdas read this field each time they run, so a new client applies to later
     * calls and to retries of chains that are already running.
     */
    fun setApi(api: MobileUserApi?) {
        this.api = api
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing cancels pending reads, requests and retries, so no more results are delivered
        // to the logging callbacks after the ViewModel is cleared.
        disposables.dispose()
    }

}
