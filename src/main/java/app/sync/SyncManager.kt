/*
 * Bridges the local database and two remote APIs for a two-way sync. fetch methods wrap a remote
 * read in a Single whose work runs on the injected scheduler, and the handle methods save the
 * downloaded records after swapping server ids for local keys. sync methods capture the pending
 * local rows and upload them in one Request; store methods take records of the type that upload
 * returns and mark or update the matching local rows. The class keeps no state beyond its four
 * constructor dependencies, so callers set the order: child records such as bill items, payment
 * details, receipt details and return items resolve their parent through a server-id lookup, so
 * the parent must be saved first. Most store and handle loops report only the outcome of their
 * last record.
 */
package app.sync

import api.AuthApi
import api.MobileUserApi
import app.db.DatabaseManager
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import com.dorvavia.android.transz.expense.Expense
import com.dorvavia.android.transz.income.Income
import com.dorvavia.android.transz.model.Bank
import com.dorvavia.android.transz.model.BarcodeStock
import com.dorvavia.android.transz.model.Category
import com.dorvavia.android.transz.model.Company
import com.dorvavia.android.transz.model.Customer
import com.dorvavia.android.transz.model.Group
import com.dorvavia.android.transz.model.IssuedDetail
import com.dorvavia.android.transz.model.Item
import com.dorvavia.android.transz.model.ItemGroup
import com.dorvavia.android.transz.model.MeasuringUnit
import com.dorvavia.android.transz.model.Party
import com.dorvavia.android.transz.model.StockIn
import com.dorvavia.android.transz.model.Supplier
import com.dorvavia.android.transz.model.Tax
import com.dorvavia.android.transz.payment.Payment
import com.dorvavia.android.transz.payment.PaymentDetail
import com.dorvavia.android.transz.purchase.PurchaseOrder
import com.dorvavia.android.transz.purchase.PurchaseOrderItem
import com.dorvavia.android.transz.sales.SalesItem
import com.dorvavia.android.transz.sales.SalesOrder
import com.dorvavia.android.transz.salesorder.SalesOrderItem
import com.dorvavia.android.transz.salesreceipt.SalesReceipt
import com.dorvavia.android.transz.salesreceipt.SalesReceiptDetail
import com.dorvavia.android.transz.salesreturn.SalesReturn
import com.dorvavia.android.transz.salesreturn.SalesReturnItem
import com.dorvavia.android.transz.transzapi.ApiResponse
import com.dorvavia.android.transz.transzapi.Request
import com.dorvavia.android.transz.userauth.User
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeFormatterBuilder
import retrofit2.Response
import timber.log.Timber

/**
 * transzApi may be null, and every use of it goes through !!. Each fetch method therefore throws
 * NullPointerException as soon as it is called. Each sync method still builds its Single and fails
 * with that exception only once subscribed, because its !! sits inside the flatMap lambda. Only
 * fetchUser, fetchCompanyDetails and syncUsers use userApi, so those three work without transzApi.
 * The store and handle methods touch only dbManager and do no threading of their own, so they run
 * on whichever thread calls them.
 */
class SyncManager(
    private val dbManager: DatabaseManager,
    private val userApi: AuthApi,
    private val transzApi: MobileUserApi?,
    private val scheduler: Scheduler
) {

    /**
     * Every fetch method follows this shape. The Retrofit Single is cold, so nothing is sent until
     * it is subscribed, and subscribeOn moves that subscription, and with it the network call,
     * onto the injected scheduler. doOnError sits before retry, so it logs each failed attempt.
     * retry(3) resubscribes up to three more times, so a call that keeps failing is tried four
     * times before the error reaches the subscriber. An HTTP error status arrives as a Response
     * value, not as an error, so it is neither logged nor retried.
     */
    fun fetchItems(
        token: String,
        companyId: String,
        userId: String
    ): Single<Response<ApiResponse<List<Item>>>> {

        // The message interpolates the throwable's toString followed by a literal period and logs
        // no stack trace. fetchItemGroups, fetchBarcodeStocks and fetchStockIns log the same way,
        // while the other logging fetches pass the throwable as Timber's first argument.
        return transzApi!!.getItems(token, companyId, userId)
            .subscribeOn(scheduler)
            .doOnError { Timber.e("fetchItems: error: $it.") }
            .retry(3)
    }

    /**
     * Takes no company id, so the purchase order list is requested by token and user id alone,
     * like every fetch whose signature lacks companyId.
     */
    fun fetchPurchaseOrders(
        token: String, userId: String
    ): Single<Response<ApiResponse<List<PurchaseOrder>>>> {

        Timber.d("fetchPurchaseOrders: enter")

        return transzApi!!.getPurchaseOrders(token, userId)
            .subscribeOn(scheduler)
            .doOnError { Timber.e(it, "fetchPurchaseOrders: error: ") }
            .retry(3)
    }

    fun fetchSuppliers(
        token: String,
        userId: String
    ): Single<Response<ApiResponse<List<Supplier>>>> {

        Timber.d("fetchSuppliers: enter")

        return transzApi!!.getSuppliers(token, userId)
            .subscribeOn(scheduler)
            .doOnError { Timber.e(it, "fetchSuppliers: error: ") }
            .retry(3)
    }

    /**
     * Unlike the list fetches, the payload is one IssuedDetail object, which handleIssuedStocks
     * imports in a single call.
     */
    fun fetchIssuedStocks(
        token: String,
        companyId: String,
        userId: String
    ): Single<Response<ApiResponse<IssuedDetail>>> {

        Timber.d("fetchIssuedStocks: enter")

        return transzApi!!.getIssuedDetail(token, companyId, userId)
            .subscribeOn(scheduler)
            .doOnError { Timber.e(it, "fetchIssuedStocks: error: ") }
            .retry(3)
    }

    fun fetchPurchaseOrderItems(token: String, userId: String): Single<Response<ApiResponse<List<PurchaseOrderItem>>>> {

        Timber.d("fetchPurchaseOrderItems: enter")

        return transzApi!!.getPurchaseOrderItems(token, userId)
            .subscribeOn(scheduler)
            .doOnError { Timber.e(it, "fetchPurchaseOrderItems: error: ") }
            .retry(3)
    }

    /**
     * There is no doOnError here, so failed attempts are retried silently and only the final error
     * reaches the subscriber. fetchMeasuringUnits, fetchPaymentDetails, fetchPayments,
     * fetchSalesReceipts and fetchReceiptDetails work the same way.
     */
    fun fetchTaxes(token: String, companyId: String, userId: String): Single<Response<ApiResponse<List<Tax>>>> {

        return transzApi!!.getTaxes(token, companyId, userId)
            .subscribeOn(scheduler)
            .retry(3)
    }

    fun fetchMeasuringUnits(token: String, companyId: String, userId: String): Single<Response<ApiResponse<List<MeasuringUnit>>>> {

        return transzApi!!.getUnits(token, companyId, userId)
            .subscribeOn(scheduler)
            .retry(3)
    }

    fun fetchPaymentDetails(token: String, userId: String): Single<Response<ApiResponse<List<PaymentDetail>>>> {

        Timber.d("fetchPaymentDetails: enter")

        return transzApi!!.getPaymentDetails(token, userId)
            .subscribeOn(scheduler)
            .retry(3)
    }

    fun fetchPayments(token: String, userId: String): Single<Response<ApiResponse<List<Payment>>>> {

        Timber.d("fetchPayments: enter")

        return transzApi!!.getPayments(token, userId)
            .subscribeOn(scheduler)
            .retry(3)
    }

    /**
     * Has neither retry nor error logging, so the first failure goes straight to the subscriber.
     * fetchGroups, fetchIncomes, fetchCategories, fetchBanks and fetchParties are built the same
     * way.
     */
    fun fetchExpenses(token: String, userId: String): Single<Response<ApiResponse<List<Expense>>>> {

        Timber.d("fetchExpenses: enter")

        return transzApi!!.getExpenses(token, userId)
            .subscribeOn(scheduler)
    }

    fun fetchGroups(
        token: String,
        companyId: String,
        userId: String
    ): Single<Response<ApiResponse<List<Group>>>> {

        Timber.d("fetchGroups: enter")

        return transzApi!!.getGroups(token, companyId, userId)
            .subscribeOn(scheduler)
    }

    fun fetchSalesReceipts(token: String, userId: String): Single<Response<ApiResponse<List<SalesReceipt>>>> {

        Timber.d("fetchSalesReceipts: enter")

        return transzApi!!.getSalesReceipts(token, userId)
            .subscribeOn(scheduler)
            .retry(3)
    }

    fun fetchIncomes(token: String, userId: String): Single<Response<ApiResponse<List<Income>>>> {

        Timber.d("fetchIncomes: enter")

        return transzApi!!.getIncomes(token, userId)
            .subscribeOn(scheduler)
    }

    /**
     * Returns SalesItem records, which handleSalesItemsFetched maps to local bill, item and unit
     * ids. The upload side, syncSalesOrderItems, sends and receives SalesOrderItem instead.
     */
    fun fetchSalesOrderItems(token: String, userId: String): Single<Response<ApiResponse<List<SalesItem>>>> {

        Timber.d("fetchSalesOrderItems: enter")

        return transzApi!!.getSalesItems(token, userId)
            .subscribeOn(scheduler)
            .doOnError { Timber.e(it, "fetchSalesOrderItems: error: ") }
            .retry(3)
    }

    fun fetchSalesOrders(token: String, userId: String): Single<Response<ApiResponse<List<SalesOrder>>>> {

        Timber.d("fetchSalesOrders: enter")

        return transzApi!!.getSalesOrders(token, userId)
            .subscribeOn(scheduler)
            .doOnError { Timber.e(it, "fetchSalesOrders: error: ") }
            .retry(3)
    }

    fun fetchSalesReturnItems(token: String, userId: String): Single<Response<ApiResponse<List<SalesReturnItem>>>> {

        Timber.d("fetchSalesReturnItems: enter")

        return transzApi!!.getSalesReturnItems(token, userId)
            .subscribeOn(scheduler)
            .doOnError { Timber.e(it, "fetchSalesReturnItems: error: ") }
            .retry(3)
    }

    fun fetchSalesReturns(token: String, userId: String): Single<Response<ApiResponse<List<SalesReturn>>>> {

        Timber.d("fetchSalesReturns: enter")

        return transzApi!!.getSalesReturns(token, userId)
            .subscribeOn(scheduler)
            .doOnError { Timber.e(it, "fetchSalesReturns: error: ") }
            .retry(3)
    }

    fun fetchCategories(
        token: String,
        companyId: String,
        userId: String
    ): Single<Response<ApiResponse<List<Category>>>> {
        Timber.d("fetchCategories: enter")

        return transzApi!!.getCategories(token, companyId, userId)
            .subscribeOn(scheduler)
    }

    fun fetchItemGroups(
        token: String,
        companyId: String,
        userId: String
    ): Single<Response<ApiResponse<List<ItemGroup>>>> {

        return transzApi!!.getItemGroups(token, companyId, userId)
            .subscribeOn(scheduler)
            .doOnError { Timber.e("fetchItemGroups: error: $it.") }
            .retry(3)
    }

    fun fetchCustomers(token: String, userId: String): Single<Response<ApiResponse<List<Customer>>>> {
        Timber.d("fetchCustomers: enter")

        return transzApi!!.getCustomers(token, userId)
            .subscribeOn(scheduler)
            .doOnError { Timber.e(it, "fetchCustomers: error: ") }
            .retry(3)
    }

    fun fetchBanks(
        token: String,
        companyId: String,
        userId: String
    ): Single<Response<ApiResponse<List<Bank>>>> {
        Timber.d("fetchBanks: enter")

        return transzApi!!.getBanks(token, companyId, userId)
            .subscribeOn(scheduler)
    }

    /**
     * Goes through userApi rather than transzApi, so it works even when transzApi is null. Its
     * error log is tagged fetchUserDetails, not the method name.
     */
    fun fetchUser(token: String, userId: String): Single<Response<ApiResponse<User>>> {

        return userApi.getUser(token, userId)
            .subscribeOn(scheduler)
            .doOnError { Timber.e(it, "fetchUserDetails: error: ") }
            .retry(3)
    }

    /**
     * Returns a single Company record rather than a list, to be saved by handleCompanyDetails.
     */
    fun fetchCompanyDetails(token: String, companyId: String): Single<Response<ApiResponse<Company>>> {

        return userApi.getCompany(token, companyId)
            .subscribeOn(scheduler)
            .doOnError { Timber.e(it, "fetchCompanyDetails: error: ") }
            .retry(3)
    }

    fun fetchParties(token: String, companyId: String, userId: String): Single<Response<ApiResponse<List<Party>>>> {
        Timber.d("fetchParties: enter")

        return transzApi!!.getParties(token, companyId, userId)
            .subscribeOn(scheduler)
    }

    fun fetchBarcodeStocks(token: String, companyId: String, userId: String): Single<Response<ApiResponse<List<BarcodeStock>>>> {
        return transzApi!!.getBarcodeStocks(token, companyId, userId)
            .subscribeOn(scheduler)
            .doOnError { Timber.e("fetchBarcodeStocks: error: $it.") }
            .retry(3)
    }

    fun fetchStockIns(token: String, companyId: String, userId: String): Single<Response<ApiResponse<List<StockIn>>>> {
        return transzApi!!.getStockIns(token, companyId, userId)
            .subscribeOn(scheduler)
            .doOnError { Timber.e("fetchStockIns: error: $it.") }
            .retry(3)
    }

    /**
     * The entry log is tagged fetchSalesReceiptDetails, so search the logs by that name.
     */
    fun fetchReceiptDetails(token: String, userId: String): Single<Response<ApiResponse<List<SalesReceiptDetail>>>> {
        Timber.d("fetchSalesReceiptDetails: enter")

        return transzApi!!.getSalesReceiptDetails(token, userId).subscribeOn(scheduler)
            .retry(3)
    }

    /**
     * The unsynced users are read from the database on the caller's thread, at the moment this
     * method is called, because the argument to Observable.just is evaluated before the chain is built. Rows
     * written after this call are not part of this upload. The whole list is sent in one Request.
     * Every sync method below follows this pattern.
     */
    fun syncUsers(token: String): Single<Response<ApiResponse<List<User>>>> {

        // singleOrError turns the one-item Observable into a Single, and flatMap issues the upload
        // with the captured list. retry(3) resubscribes to the whole chain, which re-emits that
        // same list object and posts it again, so each retry sends exactly the first attempt's
        // rows. An empty list is still posted, as a Request with no entries.
        return Observable.just(dbManager.helper.getUnSyncedUsers())
            .subscribeOn(scheduler)
            .singleOrError()
            .flatMap { userApi.createUsers(token, Request(it)) }
            .retry(3)
    }

    /**
     * Sends the list held by dbManager.banks, read once when this method is called. syncCategories
     * sends dbManager.categories in the same way.
     */
    fun syncBanks(token: String, userId: String): Single<Response<ApiResponse<List<Bank>>>> {
        Timber.d("syncBanks: enter")

        return Observable.just(dbManager.banks)
            .subscribeOn(scheduler)
            .singleOrError()
            .flatMap { transzApi!!.createBanks(token, Request(it)) }
            .retry(3)
    }

    /**
     * Has no retry, so the first failed upload is reported at once. syncCategories, syncGroups and
     * syncIncomes are built the same way.
     */
    fun syncExpenses(token: String, userId: String): Single<Response<ApiResponse<List<Expense>>>> {

        Timber.d("syncExpenses: enter")

        return Observable.just(dbManager.unsyncedExpenses)
            .subscribeOn(scheduler)
            .singleOrError()
            .flatMap { transzApi!!.createExpenses(token, Request(it)) }
    }

    fun syncCustomers(token: String, userId: String): Single<Response<ApiResponse<List<Customer>>>> {

        Timber.d("syncCustomers: enter")

        return Observable.just(dbManager.helper.getUnSyncedCustomers())
            .subscribeOn(scheduler)
            .singleOrError()
            .flatMap { customers -> transzApi!!.createCustomers(token, Request(customers)) }
            .retry(3)
    }

    fun syncCategories(token: String, userId: String): Single<Response<ApiResponse<List<Category>>>> {

        Timber.d("syncCategories: enter")

        return Observable.just(dbManager.categories)
            .subscribeOn(scheduler)
            .singleOrError()
            .flatMap { transzApi!!.createCategories(token, Request(it)) }
    }

    fun syncGroups(token: String, userId: String): Single<Response<ApiResponse<List<Group>>>> {

        Timber.d("syncGroups: enter")

        return Observable.just(dbManager.unsyncedGroups)
            .subscribeOn(scheduler)
            .singleOrError()
            .flatMap { transzApi!!.createGroups(token, Request(it)) }
    }

    fun syncIncomes(token: String, userId: String): Single<Response<ApiResponse<List<Income>>>> {

        Timber.d("syncIncomes: enter")

        return Observable.just(dbManager.unsyncedIncomes)
            .subscribeOn(scheduler)
            .singleOrError()
            .flatMap { transzApi!!.createIncomes(token, Request(it)) }
    }

    fun syncSalesOrders(token: String, userId: String): Single<Response<ApiResponse<List<SalesOrder>>>> {

        Timber.d("syncSalesOrders: enter")

        return Observable.just(dbManager.unsyncedSales)
            .subscribeOn(scheduler)
            .singleOrError()
            .flatMap { transzApi!!.createSalesOrders(token, Request(it)) }
            .retry(3)
    }

    fun syncSalesOrderItems(token: String, userId: String): Single<Response<ApiResponse<List<SalesOrderItem>>>> {

        Timber.d("syncSalesOrderItems: enter")

        return Observable.just(dbManager.unsyncedSalesItems)
            .subscribeOn(scheduler)
            .singleOrError()
            .flatMap { transzApi!!.createSalesOrderItems(token, Request(it)) }
            .retry(3)
    }

    fun syncSalesReturns(token: String, userId: String): Single<Response<ApiResponse<List<SalesReturn>>>> {

        Timber.d("syncSalesReturns: enter")
        // Pending sales returns, and in the next method their items, are read through
        // dbManager.reportStore. The matching store and handle methods also write them back
        // through reportStore.
        return Observable.just(dbManager.reportStore.getUnsyncedSalesReturns())
            .subscribeOn(scheduler)
            .singleOrError()
            .flatMap { transzApi!!.createSalesReturns(token, Request(it)) }
            .retry(3)
    }

    fun syncSalesReturnItems(token: String, userId: String): Single<Response<ApiResponse<List<SalesReturnItem>>>> {

        Timber.d("syncSalesReturnItems: enter")

        return Observable.just(dbManager.reportStore.getUnsyncedSalesReturnItems())
            .subscribeOn(scheduler)
            .singleOrError()
            .flatMap { transzApi!!.createSalesReturnItems(token, Request(it)) }
            .retry(3)
    }

    fun syncPurchaseOrders(token: String, userId: String): Single<Response<ApiResponse<List<PurchaseOrder>>>> {

        Timber.d("syncPurchaseOrders: enter")

        // The DAO result is forced with !!, so a null list throws NullPointerException on the
        // calling thread while this method runs, before any Single exists. RxJava's
        // Observable.just would reject a null item anyway. syncPayments and syncPaymentDetails
        // force their DAO results the same way.
        return Observable.just(dbManager.billDao.getUnsyncedPurchases()!!)
            .subscribeOn(scheduler)
            .singleOrError()
            .flatMap { transzApi!!.createPurchaseOrders(token, Request(it)) }
            .retry(3)
    }

    fun syncPurchaseOrderItems(token: String, userId: String): Single<Response<ApiResponse<List<PurchaseOrderItem>>>> {

        Timber.d("syncPurchaseOrderItems: enter")

        return Observable.just(dbManager.billDao.getUnsyncedPurchaseItems())
            .subscribeOn(scheduler)
            .singleOrError()
            .flatMap { transzApi!!.createPurchaseOrderItems(token, Request(it)) }
            .retry(3)
    }

    fun syncSalesReceipts(token: String, userId: String): Single<Response<ApiResponse<List<SalesReceipt>>>> {

        Timber.d("syncSalesReceipts: enter")

        return Observable.just(dbManager.unsyncedReceiptMasters)
            .subscribeOn(scheduler)
            .singleOrError()
            .flatMap { transzApi!!.createSalesReceipts(token, Request(it)) }
            .retry(3)
    }

    fun syncPayments(token: String, userId: String): Single<Response<ApiResponse<List<Payment>>>> {

        Timber.d("syncPayments: enter")

        return Observable.just(dbManager.billDao.getUnsyncedPayments()!!)
            .subscribeOn(scheduler)
            .singleOrError()
            .flatMap { transzApi!!.createPayments(token, Request(it)) }
            .retry(3)
    }

    fun syncPaymentDetails(token: String, userId: String): Single<Response<ApiResponse<List<PaymentDetail>>>> {

        Timber.d("syncPaymentDetails: enter")

        return Observable.just(dbManager.billDao.getPendingPaymentDetails()!!)
            .subscribeOn(scheduler)
            .singleOrError()
            .flatMap { transzApi!!.createPaymentDetails(token, Request(it)) }
            .retry(3)
    }

    fun syncSalesReceiptDetails(token: String, userId: String): Single<Response<ApiResponse<List<SalesReceiptDetail>>>> {

        Timber.d("syncSalesReceiptDetails: enter")

        return Observable.just(dbManager.unsyncedSalesReceipts)
            .subscribeOn(scheduler)
            .singleOrError()
            .flatMap { transzApi!!.createSalesReceiptDetails(token, Request(it)) }
            .retry(3)
    }

    /**
     * New items are uploaded through createItemsV2, while syncItemRecords sends edited items
     * through updateItems. The results of both then pass through the same bulk status update in
     * storeItems and storeUpdatedItems.
     */
    fun syncItems(token: String): Single<Response<ApiResponse<List<Item>>>> {

        return Observable.just(dbManager.helper.getUnSyncedItems())
            .subscribeOn(scheduler)
            .singleOrError()
            .flatMap { transzApi!!.createItemsV2(token, Request(it)) }
            .retry(3)
    }

    fun syncItemRecords(token: String): Single<Response<ApiResponse<List<Item>>>> {

        return Observable.just(dbManager.helper.getUnSyncedUpdatedItems())
            .subscribeOn(scheduler)
            .singleOrError()
            .flatMap { transzApi!!.updateItems(token, Request(it)) }
            .retry(3)
    }

    fun syncItemGroups(token: String): Single<Response<ApiResponse<List<ItemGroup>>>> {

        return Observable.just(dbManager.helper.getUnSyncedItemGroups())
            .subscribeOn(scheduler)
            .singleOrError()
            .flatMap { transzApi!!.createItemGroups(token, Request(it)) }
            .retry(3)
    }

    fun syncParties(token: String, userId: String): Single<Response<ApiResponse<List<Party>>>> {

        Timber.d("syncParties: enter")

        return Observable.just(dbManager.unsyncedParties)
            .subscribeOn(scheduler)
            .singleOrError()
            .flatMap { transzApi!!.createParties(token, Request(it)) }
            .retry(3)
    }

    fun syncSuppliers(token: String, userId: String): Single<Response<ApiResponse<List<Supplier>>>> {

        Timber.d("syncSuppliers: enter")

        return Observable.just(dbManager.helper.getUnSyncedSuppliers())
            .subscribeOn(scheduler)
            .singleOrError()
            .flatMap { suppliers -> transzApi!!.createSuppliers(token, Request(suppliers)) }
            .retry(3)
    }

    fun syncTaxes(token: String): Single<Response<ApiResponse<List<Tax>>>> {

        return Observable.just(dbManager.helper.getUnSyncedTaxes())
            .subscribeOn(scheduler)
            .singleOrError()
            .flatMap { transzApi!!.createTaxes(token, Request(it)) }
            .retry(3)
    }

    fun syncStockIns(token: String): Single<Response<ApiResponse<List<StockIn>>>> {

        return Observable.just(dbManager.helper.getUnSyncedStockIns())
            .subscribeOn(scheduler)
            .singleOrError()
            .flatMap { transzApi!!.createStockIns(token, Request(it)) }
            .retry(3)
    }

    fun syncUnits(token: String): Single<Response<ApiResponse<List<MeasuringUnit>>>> {

        return Observable.just(dbManager.helper.getUnSyncedUnits())
            .subscribeOn(scheduler)
            .singleOrError()
            .flatMap { transzApi!!.createUnits(token, Request(it)) }
            .retry(3)
    }

    /**
     * Each call overwrites isSynced, so the result is the outcome of the last unit only. Outcomes
     * true, false, true return true, and an empty list returns false. Every unit is still passed
     * to the database after an earlier one fails. Every per-record store and handle loop below
     * builds its flag this way.
     */
    fun storeMeasuringUnits(units: List<MeasuringUnit>): Boolean {
        var isSynced = false
        units.forEach {
            isSynced = dbManager.markUnitSynced(it)
        }
        return isSynced
    }

    /**
     * One bulk call marks the whole list, so the returned flag covers all items, unlike the
     * per-record loops.
     */
    fun storeItems(items: List<Item>): Boolean {
        return dbManager.updateBulkItemSyncStatus(items)
    }

    /**
     * Uses the same bulk status update as storeItems, so created and updated items are recorded
     * identically once the server returns them.
     */
    fun storeUpdatedItems(items: List<Item>): Boolean {
        return dbManager.updateBulkItemSyncStatus(items)
    }

    fun storeTaxes(taxes: List<Tax>): Boolean {
        var isSynced = false
        taxes.forEach {
            isSynced = dbManager.updateTax(it)
        }
        return isSynced
    }

    fun storeStockIns(stockIns: List<StockIn>): Boolean {
        var isSynced = false
        stockIns.forEach {
            isSynced = dbManager.markStockInSynced(it)
        }
        return isSynced
    }

    /**
     * Marks each customer through DatabaseManager. The log tag says handleSyncCustomers, the
     * naming used by all the store methods' logs.
     */
    fun storeCustomers(customers: List<Customer>): Boolean {
        Timber.d("handleSyncCustomers: enter")

        var isSynced = false
        customers.forEach {
            isSynced = dbManager.markCustomerSynced(it)
        }
        return isSynced
    }

    fun storeExpenses(expenses: List<Expense>): Boolean {
        Timber.d("handleSyncExpenses: enter")

        var isSynced = false
        expenses.forEach {
            isSynced = dbManager.markExpenseSynced(it)
        }
        return isSynced
    }

    fun storeCategories(categories: List<Category>): Boolean {
        Timber.d("handleSyncCategories: enter")

        var isSynced = false
        categories.forEach {
            isSynced = dbManager.updateCategorySync(it)
        }
        return isSynced
    }

    fun storeParties(parties: List<Party>): Boolean {
        Timber.d("handleSyncParties: enter")

        var isSynced = false
        parties.forEach {
            isSynced = dbManager.syncParty(it)
        }
        return isSynced
    }

    /**
     * Users are marked through dbManager.helper, not through a DatabaseManager method as banks,
     * groups and suppliers are.
     */
    fun storeUsers(users: List<User>): Boolean {
        var isSynced = false
        users.forEach {
            isSynced = dbManager.helper.updateUserSyncStatus(it)
        }
        return isSynced
    }

    fun storeGroups(groups: List<Group>): Boolean {
        Timber.d("handleSyncGroups: enter")

        var isSynced = false
        groups.forEach {
            isSynced = dbManager.markGroupSynced(it)
        }
        return isSynced
    }

    fun storeBanks(banks: List<Bank>): Boolean {
        Timber.d("handleSyncBanks: enter")

        var isSynced = false
        banks.forEach {
            isSynced = dbManager.markBankSynced(it)
        }
        return isSynced
    }

    fun storeItemGroups(itemGroups: List<ItemGroup>): Boolean {
        var isSynced = false
        itemGroups.forEach {
            isSynced = dbManager.helper.updateItemGroup(it)
        }
        return isSynced
    }

    fun storeSuppliers(suppliers: List<Supplier>): Boolean {
        Timber.d("handleSyncSuppliers: enter")

        var isSynced = false
        suppliers.forEach {
            isSynced = dbManager.markSupplierSynced(it)
        }
        return isSynced
    }

    /**
     * Uploaded incomes are recorded through saveIncome, whereas downloaded incomes in
     * handleIncomesFetched go through saveIncome2.
     */
    fun storeIncomes(incomes: List<Income>): Boolean {
        Timber.d("handleSyncIncomes: enter")

        var isSynced = false
        incomes.forEach {
            isSynced = dbManager.saveIncome(it)
        }
        return isSynced
    }

    /**
     * For each detail, the supplier is found from its paymentNo and the purchase bill number from
     * the purchase server id in string form. Both are written onto the record before
     * syncPaymentDetail, so the stored row refers to local keys. handlePaymentDetailsFetched fills
     * the same two fields but saves through savePurchasePayment.
     */
    fun storePaymentDetails(paymentDetails: List<PaymentDetail>): Boolean {
        Timber.d("handleSyncPaymentDetails: enter")

        var isSynced = false
        paymentDetails.forEach {
            val supplierUuid = dbManager.getSupplierIdForBill(it.paymentNo)
            val billId = dbManager.getPurchaseInvoiceNumByServerId(it.purchaseServerId.toString())
            it.supplierUUID = supplierUuid
            it.purchaseBillNo = billId

            isSynced = dbManager.syncPaymentDetail(it)
        }
        return isSynced
    }

    /**
     * The local supplier UUID is resolved from the server supplierId before saving.
     * handlePaymentsFetched does the same, so uploaded and downloaded payments both end up in
     * savePayment.
     */
    fun storePayments(payments: List<Payment>): Boolean {
        Timber.d("handleSyncPayments: enter")

        var isSynced = false
        payments.forEach {
            it.supplierUUID = dbManager.getSupplierUuid(it.supplierId)
            isSynced = dbManager.savePayment(it)
        }
        return isSynced
    }

    fun storePurchaseItems(purchaseOrderItems: List<PurchaseOrderItem>): Boolean {
        Timber.d("handleSyncPurchaseItems: enter")

        var isSynced = false
        purchaseOrderItems.forEach {
            // The invoice number and the bill id both come from the same purchase server id, so
            // the parent purchase must already be findable locally by that id. The bill id is
            // converted to Long for purchaseBillId.
            val invoiceNo = dbManager.getPurchaseBillNoByServerId(it.purchaseServerId.toString())
            val billId = dbManager.getPurchaseInvoiceNumByServerId(it.purchaseServerId.toString())

            it.invoiceNo = invoiceNo
            it.purchaseBillId = billId.toLong()

            isSynced = dbManager.updateSyncStatusItem(it)
        }
        return isSynced
    }

    fun storePurchaseOrders(purchaseOrders: List<PurchaseOrder>): Boolean {
        Timber.d("handleSyncPurchaseOrders: enter")

        var isSynced = false
        purchaseOrders.forEach {
            // supplierServerId is forced with !!. A null value throws and ends the loop, leaving
            // earlier orders in the batch already updated and later ones untouched. The supplier
            // is matched by server id and name together.
            val supplierUUID = dbManager.getSupplierUuid(it.supplierServerId!!, it.supplierName)
            it.supplierUUID = supplierUUID

            isSynced = dbManager.updatePurchaseServerId(it)
        }
        return isSynced
    }

    fun storeSalesOrderItems(salesOrderItems: List<SalesOrderItem>): Boolean {
        Timber.d("handleSyncSalesItems: enter")

        var isSynced = false
        salesOrderItems.forEach {
            // The local bill number comes from the sales server id in string form, so the parent
            // sales order must already be findable by that id before its items are marked.
            it.billNo = dbManager.getBillNoByServerBillId(it.serverSalesId.toString())
            isSynced = dbManager.syncBillItem(it)
        }
        return isSynced
    }

    fun storeSalesReturnItems(salesReturnItems: List<SalesReturnItem>): Boolean {
        Timber.d("handleSyncSalesReturnItems: enter")

        var isSynced = false
        salesReturnItems.forEach {
            // Three lookups run in order: the return bill number from the return's server id, the
            // local item id from the item's server id, then the item name from that local id. The
            // name lookup therefore depends on the item id found just before.
            val salesReturnId = dbManager.reportStore.getSalesReturnBillNoByServerId(it.salesReturnServerId.toString())
            val itemId = dbManager.helper.getItemIdByServerId(it.itemServerId.toString())
            val itemName = dbManager.helper.getItemName(itemId.toString())

            it.salesReturnBillNo = salesReturnId
            it.itemId = itemId
            it.itemName = itemName

            isSynced = dbManager.reportStore.markSalesReturnItemSynced(it)
        }
        return isSynced
    }

    fun storeSalesReturns(salesReturns: List<SalesReturn>): Boolean {
        Timber.d("handleSyncSalesReturns: enter")

        var isSynced = false
        salesReturns.forEach {
            // customerServerId is forced with !!, so a null value throws and stops the batch
            // part-way. Records already handled stay marked.
            val customerUuid = dbManager.helper.getCustomerUuidByServerId(it.customerServerId!!)
            val salesId = dbManager.reportStore.getBillNoByServerId(it.salesServerId.toString())
            val prefix = dbManager.helper.getBillPrefix()
            // The configured bill prefix is stripped from the server bill number before storing.
            // With a prefix of SR, a billNo of SR17 is stored as 17, and a plain 17 is left
            // unchanged. handleSalesReturnsFetched applies the same rule.
            val billNo = if (it.billNo.startsWith(prefix)) {
                it.billNo.substring(prefix.length)
            } else it.billNo

            it.customerUUID = customerUuid
            it.salesBillNo = salesId
            it.billNo = billNo

            isSynced = dbManager.reportStore.markSalesReturnSynced(it)
        }
        return isSynced
    }

    fun storeReceiptDetails(salesReceiptDetails: List<SalesReceiptDetail>): Boolean {
        Timber.d("handleSyncReceiptDetails: enter")

        var isSynced = false
        salesReceiptDetails.forEach {
            // The incoming customerUUID serves as the lookup key and is then replaced by the
            // result, so the lookup must run before that assignment.
            val customerUuid = dbManager.getReceiptCustomerId(it.customerUUID)
            val salesbillId = dbManager.getBillNoByServerBillId(it.salesServerId.toString())

            it.customerUUID = customerUuid

            it.salesBillNo = salesbillId

            isSynced = dbManager.markReceiptDetailSynced(it)
        }
        return isSynced
    }

    fun storeReceipts(salesReceipts: List<SalesReceipt>): Boolean {
        Timber.d("handleSyncReceipts: enter")

        var isSynced = false
        salesReceipts.forEach {
            // The customer UUID is resolved from the server customer id before the receipt is
            // marked. handleReceiptsFetched does the same before saving.
            it.customerUUID = dbManager.getCustomerUuidByServerId(it.customerServerId)
            isSynced = dbManager.markSalesReceiptSynced(it)
        }
        return isSynced
    }

    fun storeSalesOrders(salesOrders: List<SalesOrder>): Boolean {
        Timber.d("handleSyncSalesOrders: enter")

        var isSynced = false
        salesOrders.forEach {
            // The customer is matched by server id and name, and the UUID found is written onto
            // the order before updateBillServerId stores it.
            val customerUUID = dbManager.getCustomerUuid(it.customerServerId, it.customerName)
            it.customerUUID = customerUUID

            isSynced = dbManager.updateBillServerId(it)
        }
        return isSynced
    }

    fun handleUserDetails(user: User): Boolean {
        Timber.d("handleUserDetails: enter")

        // Saves the user through the session held by dbManager, not through the helper that
        // handleCompanyDetails uses for company details.
        return dbManager.session.saveUser(user)
    }

    fun handleCompanyDetails(company: Company): Boolean {
        Timber.d("handleCompanyDetails: enter")

        return dbManager.helper.saveCompanyDetails(company)
    }

    fun handleGroupsFetched(groups: List<Group>): Boolean {
        Timber.d("handleGroupsFetched: enter")

        var isSaved = false
        // Groups are saved one by one with saveGroup, so a failed save does not stop the rest.
        groups.forEach {
            isSaved = dbManager.saveGroup(it)
        }
        return isSaved
    }

    fun handleCategoriesFetched(categories: List<Category>): Boolean {
        Timber.d("handleCategoriesFetched: enter")

        var isSaved = false
        categories.forEach {
            isSaved = dbManager.saveCategory(it)
        }
        return isSaved
    }

    fun handleExpensesFetched(expenses: List<Expense>): Boolean {
        Timber.d("handleExpensesFetched: enter")

        var isSaved = false
        expenses.forEach {
            isSaved = dbManager.saveExpense(it)
        }
        return isSaved
    }

    fun handleBanksFetched(banks: List<Bank>): Boolean {
        Timber.d("handleBanksFetched: enter")

        var isSaved = false
        banks.forEach {
            isSaved = dbManager.saveBank(it)
        }
        return isSaved
    }

    fun handlePartiesFetched(parties: List<Party>): Boolean {
        Timber.d("handlePartiesFetched: enter")

        var isSaved = false
        parties.forEach {
            isSaved = dbManager.saveParty(it)
        }
        return isSaved
    }

    fun handleIncomesFetched(incomes: List<Income>): Boolean {
        Timber.d("handleIncomesFetched: enter")

        var isSaved = false
        incomes.forEach {
            isSaved = dbManager.saveIncome2(it)
        }
        return isSaved
    }

    fun handleSuppliersFetched(suppliers: List<Supplier>): Boolean {
        Timber.d("handleSuppliersFetched: enter")

        var isSaved = false
        suppliers.forEach {
            isSaved = dbManager.saveSupplier(it)
        }
        return isSaved
    }

    fun handleBarcodeStocksFetched(barcodeStocks: List<BarcodeStock>): Boolean {
        // The whole batch goes to the helper as a new mutable copy in one call, so the flag covers
        // every barcode stock.
        return dbManager.helper.saveBarcodeStocks(barcodeStocks.toMutableList())
    }

    fun handleItemGroupsFetched(itemGroups: List<ItemGroup>): Boolean {
        var isSaved = false
        itemGroups.forEach {
            isSaved = dbManager.helper.saveItemGroup(it)
        }
        return isSaved
    }

    fun handleStockInsFetched(stockIns: List<StockIn>): Boolean {
        var isSaved = false
        stockIns.forEach {
            isSaved = dbManager.saveStockIn(it)
        }
        return isSaved
    }

    fun handleTaxesFetched(taxes: List<Tax>): Boolean {
        var isSaved = false
        taxes.forEach {
            isSaved = dbManager.saveTax(it)
        }
        return isSaved
    }

    fun handleUnitsFetched(units: List<MeasuringUnit>): Boolean {
        var isSaved = false
        units.forEach {
            // Each unit is written with insertUnit, and the flag follows the last insert only.
            isSaved = dbManager.insertUnit(it)
        }
        return isSaved
    }

    fun handlePaymentDetailsFetched(paymentDetails: List<PaymentDetail>): Boolean {
        Timber.d("handlePaymentDetailsFetched: enter")

        var isSaved = false
        paymentDetails.forEach {
            val supplierUuid = dbManager.getSupplierIdForBill(it.paymentNo)
            val billId = dbManager.getPurchaseInvoiceNumByServerId(it.purchaseServerId.toString())
            it.supplierUUID = supplierUuid
            it.purchaseBillNo = billId

            // Saved through savePurchasePayment rather than the syncPaymentDetail used by
            // storePaymentDetails, although the supplier and bill lookups above are the same.
            isSaved = dbManager.savePurchasePayment(it)
        }
        return isSaved
    }

    fun handlePaymentsFetched(payments: List<Payment>): Boolean {
        Timber.d("handlePaymentsFetched: enter")

        var isSaved = false
        payments.forEach {
            it.supplierUUID = dbManager.getSupplierUuid(it.supplierId)
            isSaved = dbManager.savePayment(it)
        }
        return isSaved
    }

    fun handleItemsFetched(items: List<Item>): Boolean {
        // A single bulk save whose result is returned directly, with no per-record loop.
        return dbManager.saveItems(items)
    }

    fun handleIssuedStocks(issuedDetail: IssuedDetail): Boolean {
        Timber.d("handleIssuedStocks: enter")

        // The whole IssuedDetail is imported in one call, and the result of that call is returned
        // as is.
        return dbManager.importIssuedDetail(issuedDetail)
    }

    fun handlePurchaseItemsFetched(purchaseItems: List<PurchaseOrderItem>): Boolean {
        Timber.d("handlePurchaseItemsFetched: enter")

        var isSaved = false
        purchaseItems.forEach {
            // Server ids are swapped for local ones. The bill id and invoice number come from the
            // purchase server id, the item id from the item server id via getItemIdByAutoId, and
            // the unit id from the unit server id. The parent purchase, item and unit must already
            // be stored for these lookups to find them. The bill id is kept as Long, and the item
            // and unit ids as strings.
            val billNo = dbManager.getPurchaseInvoiceNumByServerId(it.purchaseServerId.toString())
            val invoiceNo = dbManager.getPurchaseBillNoByServerId(it.purchaseServerId.toString())
            val itemId = dbManager.getItemIdByAutoId(it.itemServerId.toString())
            val unitId = dbManager.getUnitId(it.unitServerId.toString())

            it.purchaseBillId = billNo.toLong()
            it.invoiceNo = invoiceNo
            it.itemId = itemId.toString()
            it.unitId = unitId.toString()

            isSaved = dbManager.billDao.upsertPurchaseItem(it)
        }
        return isSaved
    }

    fun handleCustomersFetched(customers: List<Customer>): Boolean {
        Timber.d("handleCustomersFetched: enter")

        var isSaved = false
        customers.forEach {
            isSaved = dbManager.saveCustomer(it)

        }
        return isSaved
    }

    fun handleReceiptsFetched(salesReceipts: List<SalesReceipt>): Boolean {
        Timber.d("handleReceiptsFetched: enter")

        var isSaved = false
        salesReceipts.forEach {
            // The local customer UUID is looked up from the server customer id and set before
            // saveSalesReceipt writes the receipt.
            it.customerUUID = dbManager.getCustomerUuidByServerId(it.customerServerId)
            isSaved = dbManager.saveSalesReceipt(it)
        }
        return isSaved
    }

    fun handlePurchaseOrdersFetched(purchaseOrders: List<PurchaseOrder>): Boolean {
        Timber.d("handlePurchaseOrdersFetched: enter")

        var isSaved = false
        purchaseOrders.forEach {
            // Forced with !!, a null supplierServerId throws and stops the loop with earlier
            // orders already upserted.
            it.supplierUUID = dbManager.getSupplierUuid(it.supplierServerId!!, it.supplierName)
            // Every downloaded purchase order is stored with status Finish, while downloaded sales
            // orders are stored with Finished.
            it.status = "Finish"

            val time = it.billTime
            // The server sends a 24-hour time such as 14:05:30, and billTime is rewritten in
            // 12-hour form as 02:05:30 PM. The AM/PM text comes from the default locale. A time
            // not in HH:mm:ss form throws DateTimeParseException and stops the loop.
            val timeIn12Hrs = LocalTime.parse(time, DateTimeFormatter.ofPattern("HH:mm:ss"))
                .format(DateTimeFormatter.ofPattern("hh:mm:ss a"))
            it.billTime = timeIn12Hrs
            // dateTime joins billDate with the original 24-hour time kept in time. With a server
            // time of 14:05:30, dateTime ends in 14:05:30 while billTime now reads 02:05:30 PM.
            it.dateTime = it.billDate + " " + time

            isSaved = dbManager.billDao.upsertPurchaseDetails(it)
        }
        return isSaved
    }

    fun handleSalesItemsFetched(salesItems: List<SalesItem>): Boolean {
        Timber.d("handleSalesItemsFetched: enter")

        var isSaved = false
        salesItems.forEach {
            // The server bill, item and unit ids are swapped for local ones and stored as strings.
            // The sales bill, item and unit must already exist locally for the lookups to succeed.
            val billId = dbManager.getSalesBillNoByServerId(it.serverSalesBillNo).toString()
            val itemId = dbManager.getItemIdByAutoId(it.serverItemId).toString()
            val unitId = dbManager.getUnitId(it.serverUnitId).toString()

            it.billNo = billId
            it.itemId = itemId
            it.unitId = unitId

            isSaved = dbManager.saveBillItem(it)
        }
        return isSaved
    }

    fun handleReceiptDetailsFetched(salesReceiptDetails: List<SalesReceiptDetail>): Boolean {
        Timber.d("handleReceiptDetailsFetched: enter")

        var isSaved = false
        salesReceiptDetails.forEach {
            // The two lookups that take customerUUID both read the server-sent value, because the
            // overwrite comes only after them. getReceiptAutoId therefore gets the original key,
            // not the resolved one, and moving the assignment up would change both keys.
            val customerUuid = dbManager.getReceiptCustomerId(it.customerUUID)
            val salesbillId = dbManager.getBillNoByServerBillId(it.salesServerId.toString())
            val receiptId = dbManager.getReceiptAutoId(it.customerUUID)

            it.customerUUID = customerUuid

            it.salesBillNo = salesbillId

            it.receiptID = receiptId

            // Receipt details are saved through saveSalesReceipt, the same method
            // handleReceiptsFetched uses for receipt headers.
            isSaved = dbManager.saveSalesReceipt(it)
        }
        return isSaved
    }

    fun handleSalesReturnItemsFetched(salesReturnItems: List<SalesReturnItem>): Boolean {
        Timber.d("handleSalesReturnItemsFetched: enter")

        var isSaved = false
        salesReturnItems.forEach {
            val salesReturnId = dbManager.reportStore.getSalesReturnBillNoByServerId(it.salesReturnServerId.toString())
            val itemId = dbManager.helper.getItemIdByServerId(it.itemServerId.toString())
            // The sales order behind the return is found from the return's bill number, and the
            // billed total for this item is then read from that order. Both the return header and
            // the original sale's bill items must already be stored.
            val salesNo = dbManager.reportStore.getSalesOrderIdBySrBillNo(salesReturnId)
            val salesTotalAmt = dbManager.reportStore.getBillItemTotal(salesNo, itemId.toString())
            val itemName = dbManager.helper.getItemName(itemId.toString())
            // The tax id is matched by the slab value in string form, not by a server tax id.
            val taxId = dbManager.helper.getTaxIdByValue(it.taxSlab.toString())
            // A null unitId stays null. Otherwise the server unit id is passed to getUnitId as a
            // string and the local id is converted back to Long. Inside let, it is that Long,
            // shadowing the outer return item.
            val unitId = it.unitId?.toLong()?.let { dbManager.getUnitId(it.toString()).toLong() }

            it.salesReturnBillNo = salesReturnId
            it.itemId = itemId
            it.itemName = itemName
            it.salesTotalAmt = salesTotalAmt
            it.taxId = taxId
            it.unitId = unitId

            isSaved = dbManager.reportStore.saveSalesReturnItem(it)
        }
        return isSaved
    }

    fun handleSalesReturnsFetched(salesReturns: List<SalesReturn>): Boolean {
        Timber.d("handleSalesReturnsFetched: enter")

        var isSaved = false
        salesReturns.forEach {
            // customerServerId is forced with !!, so a null value throws and ends the loop with
            // earlier returns already saved.
            val customerUuid = dbManager.helper.getCustomerUuidByServerId(it.customerServerId!!)
            val salesId = dbManager.reportStore.getBillNoByServerId(it.salesServerId.toString())
            val prefix = dbManager.helper.getBillPrefix()
            val billNo = if (it.billNo.startsWith(prefix)) {
                it.billNo.substring(prefix.length)
            } else it.billNo


            it.customerUUID = customerUuid
            it.salesBillNo = salesId
            it.billNo = billNo

            isSaved = dbManager.reportStore.saveSalesReturn(it)
        }
        return isSaved
    }

    fun handleSalesOrdersFetched(salesOrders: List<SalesOrder>): Boolean {
        Timber.d("handleSalesOrdersFetched: enter")

        var isSaved = false
        salesOrders.forEach {
            val customerUuid = dbManager.getCustomerUuid(it.customerServerId, it.customerName)
            it.customerUUID = customerUuid
            // Every downloaded sales order is stored with status Finished, regardless of the
            // status the server sent.
            it.status = "Finished"

            Timber.d("handleSalesOrdersFetched: time: ${it.time}")
            // The server time looks like 02:05:30 pm. Splitting on the space gives the clock part
            // and the marker, and the marker is upper-cased. A time without a space makes
            // timeParts[1] throw IndexOutOfBoundsException and stops the loop.
            val timeParts = it.time.split(" ")
            val time = timeParts[0]
            val ampm = timeParts[1].uppercase()
            val saleDateTime = "${it.date} $time $ampm"
            // Case-insensitive, lenient parsing with hh and a reads the 12-hour time.
            // LocalDateTime.toString then writes ISO form, so date d with 02:05:30 PM becomes
            // dT14:05:30. A time with zero seconds such as 02:05:00 PM drops the seconds and gives
            // dT14:05.
            val builder = DateTimeFormatterBuilder()
                .parseCaseInsensitive()
                .parseLenient()
                .appendPattern("yyyy-MM-dd hh:mm:ss a").toFormatter()
            val dateTime = LocalDateTime.parse(saleDateTime, builder).toString()
            it.dateTime = dateTime

            isSaved = dbManager.saveSalesOrder(it)
        }
        return isSaved
    }

    companion object

}
