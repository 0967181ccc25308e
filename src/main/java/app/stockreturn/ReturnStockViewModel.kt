/*
 * Keeps the stock-return records for a bill in the local database through DatabaseManager and
 * uploads them through MobileUserApi, publishing every outcome to the screen as LiveData. Each
 * operation wraps one database call in Observable.fromCallable, usually runs it on the computation
 * scheduler, and delivers the result on the main thread into a private MutableLiveData that a
 * getter exposes read-only. The two upload methods chain a database read into an API call with
 * flatMap. They wrap the outcome in ApiResult, so failures reach observers rather than only the
 * log. Every subscription goes into one CompositeDisposable that onCleared disposes.
 */
package app.stockreturn

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import api.ApiResult
import api.MobileUserApi
import app.db.DatabaseManager
import app.util.DateTimeUtilsKt.currentDate
import app.util.DateTimeUtilsKt.currentDateTime
import app.util.DateTimeUtilsKt.currentTime
import com.dorvavia.android.transz.stockreturn.StockReturn
import com.dorvavia.android.transz.stockreturn.StockReturnItem
import com.dorvavia.android.transz.transzapi.Request
import com.dorvavia.android.transz.transzapi.Response

class ReturnStockViewModel(
    private val transzApi: MobileUserApi,
    private val dbManager: DatabaseManager
) : ViewModel() {

    /**
     * Holds every pending database or network subscription so onCleared can cancel them together;
     * once disposed, anything added later is disposed at once and never delivers.
     */
    private val disposables = CompositeDisposable()

    /**
     * Screen state; the set and reset methods below use setValue, so they must be called on the
     * main thread.
     */
    private val stockItems = MutableLiveData<List<ItemStockDetail>>()
    private val isEnabled = MutableLiveData<Boolean>()
    private val isVerified = MutableLiveData<Boolean>()
    private val isProcessing = MutableLiveData<Boolean>()
    private val selectedItem = MutableLiveData<ItemStockDetail>()
    private val selectedStockReturnItem = MutableLiveData<StockReturnItem>()

    /**
     * Last values read by loadStockReturn and loadStockReturnItems; a failed load leaves the
     * previous value in place.
     */
    private val stockReturn = MutableLiveData<StockReturn>()
    private val stockReturnItems = MutableLiveData<List<StockReturnItem>>()

    /**
     * Each flag holds whatever the matching DatabaseManager call returned, posted on the main
     * thread; on error it is left unchanged, so observers get no signal.
     */
    private val deleteStockReturnResult = MutableLiveData<Boolean>()
    private val addStockReturnResult = MutableLiveData<Boolean>()
    private val addStockReturnItemResult = MutableLiveData<Boolean>()
    private val updateStockReturnItemResult = MutableLiveData<Boolean>()
    private val deleteStockReturnItemResult = MutableLiveData<Boolean>()
    private val completedResult = MutableLiveData<Boolean>()
    /**
     * Upload outcomes: Success carries the API Response, while Failure carries the message
     * "failure" and the Throwable from either the database read or the network call.
     */
    private val createStockReturnResult = MutableLiveData<ApiResult<Response<StockReturn>>>()
    private val createStockReturnItemsResult = MutableLiveData<ApiResult<Response<StockReturnItem>>>()

    /**
     * Returns the API Observable as is. Because it is called inside flatMap, it is subscribed on
     * the computation thread that emitted the record, unless the API sets its own scheduler.
     */
    private fun submitStockReturn(stockReturn: StockReturn): Observable<Response<StockReturn>> {
        return transzApi.createStockReturn(
             stockReturn
        )
    }

    /**
     * Sends the whole list as the body of a single Request rather than one call per item.
     */
    private fun submitStockReturnItems(stockReturnItems: List<StockReturnItem>): Observable<Response<StockReturnItem>> {
        return transzApi.createStockReturnItems(
            Request(stockReturnItems)
        )
    }

    /**
     * With no subscribeOn, the callable runs inside subscribe, so the status update has finished
     * before disposables.add returns. Only the completedResult update is posted later to the main
     * thread.
     */
    fun finishStockReturn(remarks: String, billNum: String) {
        // Runs at once on the caller's thread, not on computation: the screen calls
        // createStockReturn right after, which must read the saved remarks and status.
        val single = Observable.fromCallable { dbManager.updateStockReturnStatus(remarks, billNum) }
            .observeOn(AndroidSchedulers.mainThread())
        // An error is only logged, and completedResult keeps its old value.
        disposables.add(
            single.subscribeBy({ error ->
                    Log.e("ReturnStockViewModel", "stockReturnCompleted: error: ", error)
                }, {
                }, { completed ->
                    completedResult.value = (completed)
                    Log.d("ReturnStockViewModel", "stockReturnCompleted: completed: $completed")
                })
        )
    }

    /**
     * Reads the bill's item stock details on computation and posts the list to stockItems.
     */
    fun loadStockItems(billNum: String) {
        val single = Observable.fromCallable { dbManager.getItemStockDetails(billNum) }
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
        disposables.add(
            single.subscribeBy({ error ->
                    Log.e("ReturnStockViewModel", "getItems: error: ", error)
                }, {
                }, { items ->
                    stockItems.value = (items)
                })
        )
    }

    /**
     * Getters hand out LiveData, not MutableLiveData, so only this ViewModel can write the values.
     */
    fun getSelectedItemLiveData(): LiveData<ItemStockDetail> = selectedItem
    fun getSelectedStockReturnItemLiveData(): LiveData<StockReturnItem> = selectedStockReturnItem
    fun getIsEnabledLiveData(): LiveData<Boolean> = isEnabled
    fun getIsProcessingLiveData(): LiveData<Boolean> = isProcessing
    fun getIsVerifiedLiveData(): LiveData<Boolean> = isVerified
    fun getStockItemsLiveData(): LiveData<List<ItemStockDetail>> = stockItems
    fun getAddStockReturnResultLiveData(): LiveData<Boolean> = addStockReturnResult
    fun getCompletedResultLiveData(): LiveData<Boolean> = completedResult
    fun getCreateStockReturnResultLiveData(): LiveData<ApiResult<Response<StockReturn>>> =
        createStockReturnResult

    fun getDeleteStockReturnResultLiveData(): LiveData<Boolean> = deleteStockReturnResult
    fun getStockReturnLiveData(): LiveData<StockReturn> = stockReturn

    /**
     * Reads the stock return for the bill on computation and posts it to stockReturn for display.
     */
    fun loadStockReturn(billNum: String) {
        val single = Observable.fromCallable { dbManager.getStockReturn(billNum) }
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
        disposables.add(
            single.subscribeBy({ error ->
                    Log.e("ReturnStockViewModel", "getStockReturnDetails: error: ", error)
                }, {
                }, { res ->
                    stockReturn.value = (res)
                })
        )
    }

    fun getAddStockReturnItemResultLiveData(): LiveData<Boolean> = addStockReturnItemResult
    fun getStockReturnItemsLiveData(): LiveData<List<StockReturnItem>> = stockReturnItems

    /**
     * Reads the bill's return items on computation and posts the list to stockReturnItems.
     */
    fun loadStockReturnItems(billNum: String) {
        val single = Observable.fromCallable { dbManager.getStockReturnItems(billNum) }
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
        disposables.add(
            single.subscribeBy({ error ->
                    Log.e("ReturnStockViewModel", "getStockReturnItems: error: ", error)
                }, {
                }, { res ->
                    stockReturnItems.value = (res)
                })
        )
    }

    fun getCreateStockReturnItemsResultLiveData(): LiveData<ApiResult<Response<StockReturnItem>>> =
        createStockReturnItemsResult
    /**
     * The reset and set pairs below only write false or true. Screens toggle these flags around an
     * action, for example setIsProcessing before an upload and resetIsProcessing when its result
     * arrives.
     */
    fun resetIsEnabled() {
        isEnabled.value = (false)
    }

    fun resetIsProcessing() {
        isProcessing.value = (false)
    }

    fun resetIsVerified() {
        isVerified.value = (false)
    }

    /**
     * Stores the chosen item so other observers of selectedItem can react to the same selection.
     */
    fun selectItem(item: ItemStockDetail) {
        selectedItem.value = (item)
    }

    fun selectStockReturnItem(item: StockReturnItem) {
        selectedStockReturnItem.value = (item)
    }

    /**
     * The returned status is only logged; no LiveData carries it.
     */
    fun setStockReturnItemsSyncStatus(billNum: String, status: Int) {
        // Runs at once on the caller's thread, not on computation: the screen finishes right after,
        // and clearing the ViewModel would drop a write not yet started.
        val single = Observable.fromCallable { dbManager.setStockReturnItemSyncStatus(billNum, status) }
            .observeOn(AndroidSchedulers.mainThread())
        disposables.add(
            single.subscribeBy({ error ->
                    Log.e("ReturnStockViewModel", "setStockReturnItemsSyncStatus: error: ", error)
                }, {
                }, { completed ->
                    Log.d("ReturnStockViewModel", "setStockReturnItemsSyncStatus: status: $completed")
                })
        )
    }

    /**
     * Unlike the items version, this write is scheduled on computation, so it may still be pending
     * when the method returns. If onCleared runs before it starts, it does not run.
     */
    fun setStockReturnSyncStatus(billNum: String, status: Int) {
        val single = Observable.fromCallable { dbManager.setStockReturnSyncStatus(billNum, status) }
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
        disposables.add(
            single.subscribeBy({ error ->
                    Log.e("ReturnStockViewModel", "setStockReturnSyncStatus: error: ", error)
                }, {
                }, { completed ->
                    Log.d("ReturnStockViewModel", "setStockReturnSyncStatus: status: $completed")
                })
        )
    }

    fun setIsEnabled() {
        isEnabled.value = (true)
    }

    fun setIsProcessing() {
        isProcessing.value = (true)
    }

    fun setIsVerified() {
        isVerified.value = (true)
    }

    /**
     * The callable runs during subscribe, so the database row is already changed when this method
     * returns. updateStockReturnItemResult is set afterwards on the main thread.
     */
    fun updateStockReturnItem(stockReturnItem: StockReturnItem) {
        // Runs at once on the caller's thread, not on computation: the screen reloads the lists
        // right after, which must see the change.
        val single = Observable.fromCallable { dbManager.updateStockReturnItem(stockReturnItem) }
            .observeOn(AndroidSchedulers.mainThread())
        disposables.add(
            single.subscribeBy({ error ->
                    Log.e("ReturnStockViewModel", "updateStockReturnItem: error: ", error)
                }, {
                }, { updated ->
                    updateStockReturnItemResult.value = (updated)
                    Log.d("ReturnStockViewModel", "updateStockReturnItem: updated: $updated")
                })
        )
    }

    /**
     * Disposing here stops work that has not yet delivered, so no LiveData is written after the
     * ViewModel is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    companion object
    {

    }


    /**
     * The date, time and date-time are read inside the callable, so they reflect when the
     * computation thread runs it. The other constructor arguments start at null, zero, 0.0 or an
     * empty string.
     */
    fun addStockReturn(billNum: String) {
        // New stock return for the bill, stamped with the current date and time
        val single = Observable.fromCallable { dbManager.saveStockReturn(StockReturn(
            null, null, billNum, currentDate(), currentTime(), currentDateTime(), 0, 0.0, ""
        )) }.subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
        disposables.add(
            single.subscribeBy({ error ->
                    Log.e("ReturnStockViewModel", "addStockReturn: error: ", error)
                }, {
                }, { added ->
                    addStockReturnResult.value = (added)
                    Log.d("ReturnStockViewModel", "addStockReturn: added: $added")
                })
        )
    }

    /**
     * Inserts one item on computation and posts the insert result to addStockReturnItemResult.
     */
    fun addStockReturnItem(stockReturnItem: StockReturnItem) {
        val single = Observable.fromCallable { dbManager.insertStockReturnItem(stockReturnItem) }
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
        disposables.add(
            single.subscribeBy({ error ->
                    Log.e("ReturnStockViewModel", "addStockReturnItem: error: ", error)
                }, {
                }, { added ->
                    addStockReturnItemResult.value = (added)
                    Log.d("ReturnStockViewModel", "addStockReturnItem: added: $added")
                })
        )
    }

    /**
     * Two steps in one chain: the record is read on computation, then flatMap sends it to the API.
     * If the read throws, or yields null (which fromCallable turns into a NullPointerException in
     * RxJava 3), the API is never called and a Failure is posted.
     */
    fun createStockReturn(billNum: String) {
        val single = Observable.fromCallable { dbManager.getStockReturn(billNum) }
            .subscribeOn(Schedulers.computation())
            .flatMap { return@flatMap submitStockReturn(it) }
            .observeOn(AndroidSchedulers.mainThread())


        // Every Response the API Observable emits posts its own Success, so observers see one
        // value per emission.
        disposables.add(
            single.subscribeBy({ error ->
                createStockReturnResult.value = (ApiResult.Failure("failure", error))
                Log.e("ReturnStockViewModel", "createStockReturn: error: ", error)
            }, {
            }, { res ->
                createStockReturnResult.value = (ApiResult.Success(res))
            })
        )
    }

    /**
     * Same chain as createStockReturn, but for the bill's item list: one database read, then one
     * request carrying every item.
     */
    fun createStockReturnItems(billNum: String) {
        val single = Observable.fromCallable { dbManager.getStockReturnItems(billNum) }
            .subscribeOn(Schedulers.computation())
            .flatMap { return@flatMap submitStockReturnItems(it) }
            .observeOn(AndroidSchedulers.mainThread())

        // Failure wraps errors from the database read and from the network call alike; only the
        // Throwable tells them apart.
        disposables.add(
            single.subscribeBy({ error ->
                createStockReturnItemsResult.value = (ApiResult.Failure("failure", error))
                Log.e("ReturnStockViewModel", "createStockReturnItems: error: ", error)
            }, {
            }, { res ->
                createStockReturnItemsResult.value = (ApiResult.Success(res))
            })
        )
    }

    /**
     * Deletes the bill's stock return on computation; the result goes to deleteStockReturnResult
     * and the log, and errors are only logged.
     */
    fun deleteStockReturn(billNum: String) {
        val single = Observable.fromCallable { dbManager.deleteStockReturn(billNum) }
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
        disposables.add(
            single.subscribeBy({ error ->
                    Log.e("ReturnStockViewModel", "deleteStockReturn: error: ", error)
                }, {
                }, { deleted ->
                    deleteStockReturnResult.value = (deleted)
                    Log.d("ReturnStockViewModel", "deleteStockReturn: $deleted")
                })
        )
    }

    /**
     * Removes the item matching both billNum and itemId. The callable runs during subscribe, so
     * the row is gone before this method returns.
     */
    fun deleteStockReturnItem(billNum: String, itemId: Long) {
        // Runs at once on the caller's thread, not on computation: the screen reloads the lists
        // right after, which must see the change.
        val single = Observable.fromCallable { dbManager.deleteStockReturnItem(billNum, itemId) }
            .observeOn(AndroidSchedulers.mainThread())
        disposables.add(
            single.subscribeBy({ error ->
                    Log.e("ReturnStockViewModel", "deleteStockReturnItem: error: ", error)
                }, {
                }, { deleted ->
                    deleteStockReturnItemResult.value = (deleted)
                    Log.d("ReturnStockViewModel", "deleteStockReturnItem: deleted: $deleted")
                })
        )
    }

}
