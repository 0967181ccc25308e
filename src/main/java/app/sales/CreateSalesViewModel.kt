/*
 * Loads customer and stock data from the local database for the sales screen and exposes it, with
 * screen flags, as LiveData. Each load wraps one database call in Observable.fromCallable, runs it
 * on the io scheduler, and delivers the result on the main thread to a lambda that writes a
 * MutableLiveData; errors go to a per-load handler object that only logs. Construction starts the
 * two customer-list loads, while the name, phone and item loads run on request. Every subscription
 * is held in one CompositeDisposable that onCleared disposes.
 */
package app.sales

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import api.MobileUserApi
import app.db.DatabaseManager

class CreateSalesViewModel(
    private val transzApi: MobileUserApi,
    private val dbManager: DatabaseManager
) : ViewModel() {

    /**
     * Collects each pending load so they can be cancelled together; once disposed, any
     * subscription added later is disposed at once.
     */
    private val disposables = CompositeDisposable()
    private val salesItems = MutableLiveData<List<ItemWithStock>>()
    private val progressVisible = MutableLiveData<Boolean>()
    private val customerType = MutableLiveData<CustomerType>()
    private val dialogVisible = MutableLiveData<Boolean>()
    private val customerNames = MutableLiveData<List<String>>()
    private val customers = MutableLiveData<List<String>>()
    private val customerName = MutableLiveData<String>()
    private val phoneNumber = MutableLiveData<String>()

    //region loadCustomers

    private fun loadCustomers() {
        // fromCallable runs the query only on subscription, on the io thread chosen below, and
        // emits its single result then completes.
        val observable = Observable.fromCallable {
            dbManager.customerContacts
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        // Results are observed on the main thread because the handler sets MutableLiveData.value,
        // which must be called there.
        val subscription = observable.subscribeBy(onError = CustomerContactsErrorHandler, onNext = handleCustomerList)

        disposables.add(subscription)
    }

    private val handleCustomerList: (customers: List<String>) -> Unit = {
        customers.value = it
    }

    /**
     * A failed query is only logged, so customers keeps its earlier value, or stays unset if no
     * load has succeeded.
     */
    private object CustomerContactsErrorHandler : (Throwable) -> Unit {
        override fun invoke(error: Throwable) {
            Log.e(TAG, "getCustomerContacts: error: ", error)
        }
    }

    //endregion

    //region loadCustomerNames

    private fun loadCustomerNames() {
        val observable = Observable.fromCallable {
            dbManager.registeredShopNames
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        val subscription = observable.subscribeBy(onError = CustomerNamesErrorHandler, onNext = handleCustomerNames)

        disposables.add(subscription)
    }

    private val handleCustomerNames: (customerNames: List<String>) -> Unit = {
        customerNames.value = it
    }

    private object CustomerNamesErrorHandler : (Throwable) -> Unit {
        override fun invoke(error: Throwable) {
            Log.e(TAG, "getCustomerNames: error: ", error)
        }
    }

    //endregion

    //region loadCustomerName

    fun loadCustomerName(contact: String) {
        val observable = Observable.fromCallable {
            // In RxJava 3 a null returned by the callable is signalled to onError as a
            // NullPointerException, so a contact with no shop name reaches
            // CustomerNameErrorHandler and customerName is left unchanged.
            dbManager.getShopname(contact)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        val subscription = observable.subscribeBy(onError = CustomerNameErrorHandler, onNext = handleCustomerName)

        disposables.add(subscription)
    }

    private object CustomerNameErrorHandler : (Throwable) -> Unit {
        override fun invoke(error: Throwable) {
            Log.e(TAG, "getCustomerName: error: ", error)
        }
    }

    /**
     * Replaces any name set through setCustomerName; whichever write happens last wins.
     */
    private val handleCustomerName: (customerName: String?) -> Unit = {
        customerName.value = it
    }

    //endregion

    //region loadSalesItems

    fun loadSalesItems(billNum: String) {
        val observable = Observable.fromCallable {
            // Each call starts a separate query; if two are in flight, the one that finishes last
            // sets salesItems.
            dbManager.getItemsWithStock(billNum)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        val subscription = observable.subscribeBy(onError = SalesItemsErrorHandler, onNext = handleSalesItems)

        disposables.add(subscription)
    }

    private val handleSalesItems: (salesItems: List<ItemWithStock>) -> Unit = {
        salesItems.value = it
    }

    private object SalesItemsErrorHandler : (Throwable) -> Unit {
        override fun invoke(error: Throwable) {
            Log.e(TAG, "getSalesItems: error: ", error)
        }
    }

    //endregion

    //region loadPhoneNumber

    fun loadPhoneNumber(name: String) {
        val observable = Observable.fromCallable {
            dbManager.getCustomerContact(name)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        val subscription = observable.subscribeBy(onError = CustomerContactErrorHandler, onNext = handlePhoneNumber)

        disposables.add(subscription)
    }

    private object CustomerContactErrorHandler : (Throwable) -> Unit {
        override fun invoke(error: Throwable) {
            Log.e(TAG, "getCustomerContact: error: ", error)
        }
    }

    private val handlePhoneNumber: (phoneNumber: String?) -> Unit = {
        phoneNumber.value = it
    }

    /**
     * Kotlin runs property initializers and init blocks in source order, so this block must stay
     * below the handler lambdas it passes; placed above them, those properties would still be null
     * when subscribeBy received them.
     */
    init {
        loadCustomerNames()
        loadCustomers()
    }

    //endregion

    fun getCustomerNames(): LiveData<List<String>> {
        return customerNames
    }

    fun getCustomers(): LiveData<List<String>> {
        return customers
    }

    /**
     * A later loadPhoneNumber result overwrites the value set here.
     */
    fun setPhoneNumber(contact: String) {
        this.phoneNumber.value = contact
    }

    fun setCustomerName(name: String) {
        this.customerName.value = name
    }

    fun getPhoneNumber(): LiveData<String> {
        return phoneNumber
    }

    fun getCustomerName(): LiveData<String> {
        return customerName
    }

    fun getSalesItems(): LiveData<List<ItemWithStock>> = salesItems

    fun getCustomerType(): LiveData<CustomerType> {
        return customerType
    }

    fun setCustomerType(customerType: CustomerType) {
        this.customerType.value = customerType
    }

    fun getProgressVisible(): LiveData<Boolean> {
        return progressVisible
    }

    fun showProgress() {
        progressVisible.value = true
    }

    fun hideProgress() {
        progressVisible.value = false
    }

    fun showDialog() {
        dialogVisible.value = true
    }

    fun hideDialog() {
        dialogVisible.value = false
    }

    /**
     * Disposing stops pending loads, so no handler writes LiveData after the ViewModel is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    companion object {
        private const val TAG = "CreateSalesViewModel"
    }

}
