/*
 * Runs a multi-table sync with the server as chained RxJava requests and reports each table's
 * progress through LiveData. Most tables have a sync* step and a paired fetch* step. Each step
 * hands its response to a save* method, usually on an IO thread, and then, on the main thread,
 * either starts the next step or records the outcome in statusMap. statusMap is the one progress
 * record shared by every step and is republished after each change. startSync runs either one
 * table's chain or, for ALL, several chains at once plus a delayed item or issued-stock chain
 * chosen by userType. All subscriptions go into one CompositeDisposable, which stopSync clears and
 * onCleared disposes.
 */
package app.sync

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import api.ResultHandler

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
import com.dorvavia.android.transz.userauth.User

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import timber.log.Timber

import retrofit2.Response

/**
 * Drives a chained sync with the server. Each sync* step calls syncRepository and stores the
 * response through a save* method. On success it starts its paired fetch* step, which stores its
 * own response, marks the SyncTable SUCCESS and may start further steps. A failure marks only that
 * type FAILURE and ends that chain. Later steps keep whatever status they had, which after
 * resetStatuses is STARTED. token, userId and companyId are fixed for the ViewModel's lifetime.
 * userType is read again at every branch point, so changing it mid-run changes the branches taken
 * after that.
 */
class FullSyncViewModel(
    var syncRepository: SyncManager,
    private val userId: String,
    private val companyId: String,
    private val token: String,
    var syncEnabled: Boolean,
    var userType: String
) : ViewModel() {
    /**
     * Every step adds its subscription here, including steps chained from inside earlier
     * callbacks, so the set grows during a run. Finished subscriptions stay in it until the next
     * clear or dispose, because CompositeDisposable does not remove them by itself.
     */
    private val disposables = CompositeDisposable()
    /**
     * Only the ALL branch of startSync assigns this, with the coroutine that starts the first
     * chains and then waits before the item or issued-stock chain. A second ALL call replaces the
     * reference without cancelling the earlier coroutine, so stopSync then cancels only the newest
     * one.
     */
    private var syncJob: Job? = null
    /**
     * Carries statusMap itself, not a copy, so every publish hands observers the same MutableMap
     * instance and a value read later already shows changes made after that delivery. Every
     * publish uses setValue, so each one must happen on the main thread.
     */
    private val statusLiveData: MutableLiveData<Map<SyncTable, SyncStatus>> = MutableLiveData()
    /**
     * Written only by saveUserDetails through postValue, and that method is reached only by
     * startSync(SyncTable.USER_DETAILS), so a full ALL run never updates it.
     */
    private val userLiveData: MutableLiveData<User> = MutableLiveData()
    /**
     * Progress record keyed by SyncTable. It is never cleared, so keys keep their last value
     * across runs, and a key no step has touched yet is simply absent; observers must cope with
     * missing entries.
     */
    private val statusMap: MutableMap<SyncTable, SyncStatus> = mutableMapOf()

    /**
     * Read-only view for the UI, but the map it delivers is the live statusMap typed as Map, not a
     * snapshot.
     */
    val syncStatus: LiveData<Map<SyncTable, SyncStatus>>
        get() = statusLiveData

    /**
     * Emits the User from the last successful user-details request and stays empty until
     * startSync(SyncTable.USER_DETAILS) has succeeded at least once.
     */
    val userStatusLiveData: LiveData<User>
        get() = userLiveData

    /**
     * Second half of the incomes chain, started only by syncIncomes after its save step returned.
     * It sets no STARTED of its own and relies on the key already holding STARTED from
     * syncIncomes; SUCCESS here ends the chain.
     */
    private fun fetchIncomes(token: String, userId: String) {
        // The first observeOn moves the save call off the thread the repository emits on and onto
        // an IO thread. The second brings the result back to the main thread, where the callbacks
        // may call setValue; every step below follows this pattern.
        val observable =
            syncRepository.fetchIncomes(token, userId)
                .observeOn(Schedulers.io()).map {
                    saveIncomes(it)
                }.observeOn(AndroidSchedulers.mainThread())
        // subscribeBy takes onError first and the success callback second, so swapping the two
        // lambdas would report failures as progress.
        observable.subscribeBy(
            {
                statusMap[SyncTable.INCOMES] = SyncStatus.FAILURE
                statusLiveData.value = statusMap
                Timber.e(it, "fetchIncomes: error: ")
            },
            {
                Timber.i("fetchIncomes: status: $it")
                statusMap[SyncTable.INCOMES] = SyncStatus.SUCCESS
                statusLiveData.value = statusMap
            }
        ).addTo(disposables)
    }

    /**
     * body() is nullable. Casting null to the non-null ApiResponse type throws, and because this
     * runs inside map, the error reaches onError and the step is marked FAILURE. Only ApiResponse
     * itself is checked by the cast; its type argument is not. The trailing error handler (the
     * step's *ErrorHandler, which logs the server's error, or a plain lambda) yields false,
     * and whichever Boolean comes back is only logged by the subscriber. Every save* method below
     * has this shape.
     */
    private fun saveCompany(result: Response<ApiResponse<Company>>): Boolean {
        // Reached from syncCompanyDetails, whose map has no observeOn(Schedulers.io()) before it,
        // so this save runs on the thread the repository's stream emits on rather than on an IO
        // thread.
        return ResultHandler.handle(
            result,
            onSuccess = { res ->
                syncRepository.handleCompanyDetails((res.body() as ApiResponse<Company>).data)
            },
            SyncCompanyDetailsErrorHandler
        )
    }

    /**
     * Used by fetchIncomes and passes the list to handleIncomesFetched, whereas syncIncomes saves
     * through saveIncomeDetails and storeIncomes.
     */
    private fun saveIncomes(result: Response<ApiResponse<List<Income>>>): Boolean {
        return ResultHandler.handle(
            result,
            onSuccess = { res ->
                syncRepository.handleIncomesFetched((res.body() as ApiResponse<List<Income>>).data)
            },
            FetchIncomesErrorHandler
        )
    }

    /**
     * Starts the customers chain for every user type, from startSync(ALL) or startSync(CUSTOMERS).
     * After its save step returns it runs fetchCustomers, which marks CUSTOMERS SUCCESS and ends
     * the chain.
     */
    private fun syncCustomers(token: String, userId: String) {
        // Setting STARTED here, even though resetStatuses already did so in a full run, lets a
        // single-table startSync show progress as well; every sync* step opens the same way.
        statusMap[SyncTable.CUSTOMERS] = SyncStatus.STARTED
        statusLiveData.value = statusMap
        val observable = syncRepository.syncCustomers(token, userId)
            .observeOn(Schedulers.io()).map {
                saveCustomers(it)
            }.observeOn(AndroidSchedulers.mainThread())

        observable.subscribeBy(
            {
                statusMap[SyncTable.CUSTOMERS] = SyncStatus.FAILURE
                statusLiveData.value = statusMap
                Timber.e(it, "syncCustomers: error: ")
            },
            {
                Timber.i("syncCustomers: status: $it")
                // The fetch half is chained only from this success callback, so a failed sync
                // leaves CUSTOMERS at FAILURE and no fetch request is ever sent.
                fetchCustomers(token, userId)
            }
        ).addTo(disposables)
    }

    /**
     * Entry step for a salesperson in a full run, started after the two-second wait in startSync,
     * and also by startSync(ISSUED_STOCKS). No sync* step comes before it, so it sets its own
     * STARTED. On success it opens the sales chain, which leads on to receipts and sales returns.
     */
    private fun fetchIssuedStocks(token: String, companyId: String, userId: String) {
        statusMap[SyncTable.ISSUED_STOCKS] = SyncStatus.STARTED
        statusLiveData.value = statusMap
        val observable = syncRepository.fetchIssuedStocks(token, companyId, userId)
            .observeOn(Schedulers.io()).map {
                saveIssuedDetail(it)
            }.observeOn(AndroidSchedulers.mainThread())


        observable.subscribeBy(
            {
                statusMap[SyncTable.ISSUED_STOCKS] = SyncStatus.FAILURE
                statusLiveData.value = statusMap
            },
            {
                Timber.i("fetchIssuedStocks: status: $it")
                statusMap[SyncTable.ISSUED_STOCKS] = SyncStatus.SUCCESS
                statusLiveData.value = statusMap
                // For a salesperson this is the only route into the sales chain during a full run;
                // other user types reach syncSalesOrders from fetchStockIns instead.
                syncSalesOrders(token, userId)
            }
        ).addTo(disposables)
    }

    /**
     * Used by syncCustomers and stores through storeCustomers; fetchCustomers goes through
     * saveCustomersList and handleCustomersFetched instead.
     */
    private fun saveCustomers(result: Response<ApiResponse<List<Customer>>>): Boolean {
        return ResultHandler.handle(
            result,
            onSuccess = { res ->
                syncRepository.storeCustomers((res.body() as ApiResponse<List<Customer>>).data)
            },
            { false }
        )
    }

    /**
     * The response carries a single IssuedDetail rather than a list, and it is handed whole to
     * handleIssuedStocks.
     */
    private fun saveIssuedDetail(result: Response<ApiResponse<IssuedDetail>>): Boolean {
        return ResultHandler.handle(
            result,
            onSuccess = { res ->
                syncRepository.handleIssuedStocks((res.body() as ApiResponse<IssuedDetail>).data)
            },
            FetchIssuedStocksErrorHandler
        )
    }

    /**
     * Started together with syncIncomes from fetchParties, so the two chains run side by side, or
     * started alone by startSync(EXPENSES). Its fetch half, fetchExpenses, ends the chain.
     */
    private fun syncExpenses(token: String, userId: String) {
        statusMap[SyncTable.EXPENSES] = SyncStatus.STARTED
        statusLiveData.value = statusMap
        val observable = syncRepository.syncExpenses(token, userId)
            .observeOn(Schedulers.io()).map {
                saveExpenses(it)
            }.observeOn(AndroidSchedulers.mainThread())

        observable.subscribeBy(
            {
                statusMap[SyncTable.EXPENSES] = SyncStatus.FAILURE
                statusLiveData.value = statusMap
                Timber.e(it, "syncExpenses: error: ")
            },
            {
                Timber.i("syncExpenses: status: $it")
                fetchExpenses(token, userId)
            }
        ).addTo(disposables)
    }

    /**
     * Second half of the item-groups chain, started only from syncItemGroups. Its save step calls
     * storeItemGroups, the same repository method the sync half reaches through
     * saveItemGroupsList. SUCCESS here ends the chain.
     */
    private fun fetchItemGroups(token: String, companyId: String, userId: String) {
        val observable = syncRepository.fetchItemGroups(token, companyId, userId)
            .observeOn(Schedulers.io()).map {
                saveItemGroups(it)
            }.observeOn(AndroidSchedulers.mainThread())

        observable.subscribeBy(
            {
                Timber.e(it, "fetchItemGroups: error: ")
                statusMap[SyncTable.ITEM_GROUPS] = SyncStatus.FAILURE
                statusLiveData.value = statusMap
            },
            {
                Timber.i("fetchItemGroups: status: $it")
                statusMap[SyncTable.ITEM_GROUPS] = SyncStatus.SUCCESS
                statusLiveData.value = statusMap
            }
        ).addTo(disposables)
    }

    /**
     * Used by syncExpenses and stores through storeExpenses; fetchExpenses uses saveExpensesList
     * instead.
     */
    private fun saveExpenses(result: Response<ApiResponse<List<Expense>>>): Boolean {
        return ResultHandler.handle(
            result,
            onSuccess = { res ->
                syncRepository.storeExpenses((res.body() as ApiResponse<List<Expense>>).data)
            },
            { false }
        )
    }

    /**
     * Used by fetchItemGroups; it makes the same storeItemGroups call as saveItemGroupsList and
     * differs from it only in using a plain false-returning error lambda.
     */
    private fun saveItemGroups(result: Response<ApiResponse<List<ItemGroup>>>): Boolean {
        return ResultHandler.handle(
            result,
            onSuccess = { res ->
                syncRepository.storeItemGroups((res.body() as ApiResponse<List<ItemGroup>>).data)
            },
            { false }
        )
    }


    /**
     * Started only from the success of fetchCategories or by startSync(GROUPS), so in a full run
     * groups wait until categories have been both synced and fetched. It leads on to fetchGroups
     * and from there into the parties chain.
     */
    private fun syncGroups(token: String, userId: String) {
        statusMap[SyncTable.GROUPS] = SyncStatus.STARTED
        statusLiveData.value = statusMap
        val observable = syncRepository.syncGroups(token, userId)
            .observeOn(Schedulers.io()).map {
                saveGroups(it)
            }.observeOn(AndroidSchedulers.mainThread())
        observable.subscribeBy(
            {
                statusMap[SyncTable.GROUPS] = SyncStatus.FAILURE
                statusLiveData.value = statusMap
                Timber.e(it, "syncGroups: error: ")
            },
            {
                Timber.i("syncGroups: status: $it")
                // The companyId passed here is the constructor property, because this method takes
                // only token and userId.
                fetchGroups(token, companyId, userId)
            }
        ).addTo(disposables)
    }

    /**
     * Reached from syncUpdatedItems once UPDATED_ITEMS is SUCCESS. Its success starts
     * syncStockIns, which opens the stock-in part of the item branch that later fans out to
     * barcode stocks, purchase orders and sales orders.
     */
    private fun fetchItems(token: String, companyId: String, userId: String) {
        val observable =
            syncRepository.fetchItems(token, companyId, userId)
                .observeOn(Schedulers.io()).map {
                    saveItems(it)
                }.observeOn(AndroidSchedulers.mainThread())
        observable.subscribeBy(
            {
                Timber.e(it, "fetchItems: error: ")
                statusMap[SyncTable.ITEMS] = SyncStatus.FAILURE
                statusLiveData.value = statusMap
            },
            {
                Timber.i("fetchItems: status: $it")
                statusMap[SyncTable.ITEMS] = SyncStatus.SUCCESS
                statusLiveData.value = statusMap
                // syncStockIns takes only the token and reads companyId and userId from the
                // constructor properties when it calls fetchStockIns.
                syncStockIns(token)
            }
        ).addTo(disposables)
    }

    /**
     * Used by syncGroups and stores through storeGroups; fetchGroups uses saveGroupsList instead.
     */
    private fun saveGroups(result: Response<ApiResponse<List<Group>>>): Boolean {
        return ResultHandler.handle(
            result,
            onSuccess = { res ->
                syncRepository.storeGroups((res.body() as ApiResponse<List<Group>>).data)
            },
            { false }
        )
    }

    /**
     * Used by fetchItems and passes the list to handleItemsFetched; the two item sync steps use
     * saveItemsList and saveItemsUpdate, which both call storeItems.
     */
    private fun saveItems(result: Response<ApiResponse<List<Item>>>): Boolean {
        return ResultHandler.handle(
            result,
            onSuccess = { res ->
                syncRepository.handleItemsFetched((res.body() as ApiResponse<List<Item>>).data)
            },
            { false }
        )
    }


    /**
     * Started together with syncExpenses from fetchParties, or alone by startSync(INCOMES).
     * INCOMES is written by this step and by fetchIncomes, so the key reaches SUCCESS only when
     * both halves succeed.
     */
    private fun syncIncomes(token: String, userId: String) {
        statusMap[SyncTable.INCOMES] = SyncStatus.STARTED
        statusLiveData.value = statusMap

        val observable = syncRepository.syncIncomes(token, userId)
            .observeOn(Schedulers.io())
            .map { result ->
                saveIncomeDetails(result)
            }
            .observeOn(AndroidSchedulers.mainThread())

        observable.subscribeBy(
            {
                statusMap[SyncTable.INCOMES] = SyncStatus.FAILURE
                statusLiveData.value = statusMap
                Timber.e(it, "syncIncomes: error: ")
            },
            {
                Timber.i("syncIncomes: status: $it")
                fetchIncomes(token, userId)
            }
        ).addTo(disposables)
    }

    /**
     * Last step of the categories, groups and parties chain before it splits into incomes and
     * expenses.
     */
    private fun fetchParties(token: String, companyId: String, userId: String) {
        val observable =
            syncRepository.fetchParties(token, companyId, userId)
                .observeOn(Schedulers.io())
                .map { result ->
                    saveParties(result)
                }.observeOn(AndroidSchedulers.mainThread())

        observable.subscribeBy(
            {
                statusMap[SyncTable.PARTIES] = SyncStatus.FAILURE
                statusLiveData.value = statusMap
                Timber.e(it, "fetchParties: error: ")
            },
            {
                Timber.i("fetchParties: status: $it")
                statusMap[SyncTable.PARTIES] = SyncStatus.SUCCESS
                statusLiveData.value = statusMap
                // Both calls run back to back on the main thread and only subscribe, so the
                // incomes and expenses requests are in flight together and may finish in either
                // order.
                syncIncomes(token, userId)
                syncExpenses(token, userId)
            }
        ).addTo(disposables)
    }


    /**
     * Used by syncIncomes and stores the list through storeIncomes.
     */
    private fun saveIncomeDetails(result: Response<ApiResponse<List<Income>>>): Boolean {
        return ResultHandler.handle(
            result,
            onSuccess = { res ->
                syncRepository.storeIncomes((res.body() as ApiResponse<List<Income>>).data)
            },
            SyncIncomesErrorHandler
        )
    }

    /**
     * Used by fetchParties and passes the list to handlePartiesFetched; syncParties uses
     * savePartiesList, which calls storeParties.
     */
    private fun saveParties(result: Response<ApiResponse<List<Party>>>): Boolean {
        return ResultHandler.handle(
            result,
            onSuccess = { res ->
                syncRepository.handlePartiesFetched((res.body() as ApiResponse<List<Party>>).data)
            },
            { false }
        )
    }

    /**
     * Part of a full run only when userType is not "salesperson", or run by
     * startSync(ITEM_GROUPS). It takes only the token and gives fetchItemGroups the constructor
     * companyId and userId.
     */
    private fun syncItemGroups(token: String) {
        statusMap[SyncTable.ITEM_GROUPS] = SyncStatus.STARTED
        statusLiveData.value = statusMap
        val observable = syncRepository.syncItemGroups(token)
            .observeOn(Schedulers.io()).map {
                saveItemGroupsList(it)
            }.observeOn(AndroidSchedulers.mainThread())
        observable.subscribeBy(
            {
                Timber.e(it, "syncItemGroups: error: ")
                statusMap[SyncTable.ITEM_GROUPS] = SyncStatus.FAILURE
                statusLiveData.value = statusMap
            },
            {
                Timber.i("syncItemGroups: status: $it")
                fetchItemGroups(token, companyId, userId)
            }
        ).addTo(disposables)
    }

    /**
     * End of the payments part of the purchase branch; on success it starts syncSalesReturns. In a
     * full run for a non-salesperson, fetchSalesReceiptDetails also starts syncSalesReturns, so
     * the sales-return chain can be started twice, once from each branch.
     */
    private fun fetchPaymentDetails(token: String, userId: String) {
        val observable =
            syncRepository.fetchPaymentDetails(token, userId).observeOn(Schedulers.io()).map {
                savePaymentDetails(it)
            }.observeOn(AndroidSchedulers.mainThread())
        observable.subscribeBy(
            {
                statusMap[SyncTable.PAYMENT_DETAILS] = SyncStatus.FAILURE
                statusLiveData.value = statusMap
                Timber.e(it, "fetchPaymentDetails: error: ")
            },
            {
                Timber.i("fetchPaymentDetails: status: $it")
                statusMap[SyncTable.PAYMENT_DETAILS] = SyncStatus.SUCCESS
                statusLiveData.value = statusMap
                // syncSalesReturns sets SALES_RETURNS back to STARTED when it runs. If the other
                // branch's run already reached SUCCESS, the key goes back to STARTED, and the run
                // that finishes last decides the final value.
                syncSalesReturns(token, userId)
            }
        ).addTo(disposables)
    }

    /**
     * Used by syncItemGroups; same storeItemGroups call as saveItemGroups, but with
     * SyncItemGroupsErrorHandler.
     */
    private fun saveItemGroupsList(result: Response<ApiResponse<List<ItemGroup>>>): Boolean {
        return ResultHandler.handle(
            result,
            onSuccess = { res ->
                syncRepository.storeItemGroups((res.body() as ApiResponse<List<ItemGroup>>).data)
            },
            SyncItemGroupsErrorHandler
        )
    }

    /**
     * Used by fetchPaymentDetails and passes the list to handlePaymentDetailsFetched.
     */
    private fun savePaymentDetails(result: Response<ApiResponse<List<PaymentDetail>>>): Boolean {
        return ResultHandler.handle(
            result,
            onSuccess = { res ->
                syncRepository.handlePaymentDetailsFetched((res.body() as ApiResponse<List<PaymentDetail>>).data)
            },
            { false }
        )
    }

    /**
     * Head of the item branch, started after the two-second wait of a full run for users other
     * than a salesperson, or directly by startSync(ITEMS). It hands on to syncUpdatedItems rather
     * than to a fetch* step, so the branch runs syncItems, then syncUpdatedItems, fetchItems and
     * syncStockIns. ITEMS is marked SUCCESS only by fetchItems, two steps later.
     */
    private fun syncItems(token: String) {
        statusMap[SyncTable.ITEMS] = SyncStatus.STARTED
        statusLiveData.value = statusMap
        val observable =
            syncRepository.syncItems(token).observeOn(Schedulers.io()).map {
                saveItemsList(it)
            }.observeOn(AndroidSchedulers.mainThread())

        observable.subscribeBy(
            {
                Timber.e(it, "syncItems: error: ")
                statusMap[SyncTable.ITEMS] = SyncStatus.FAILURE
                statusLiveData.value = statusMap
            },
            {
                Timber.i("syncItems: status: $it")
                syncUpdatedItems(token)
            }
        ).addTo(disposables)
    }

    /**
     * Success starts syncPaymentDetails, the next step of the purchase branch.
     */
    private fun fetchPayments(token: String, userId: String) {
        val observable =
            syncRepository.fetchPayments(token, userId).observeOn(Schedulers.io()).map {
                savePayments(it)
            }.observeOn(AndroidSchedulers.mainThread())
        observable.subscribeBy(
            {
                statusMap[SyncTable.PAYMENTS] = SyncStatus.FAILURE
                statusLiveData.value = statusMap
                Timber.e(it, "fetchPayments: error: ")
            },
            {
                Timber.i("fetchPayments: status: $it")
                statusMap[SyncTable.PAYMENTS] = SyncStatus.SUCCESS
                statusLiveData.value = statusMap
                syncPaymentDetails(token, userId)
            }
        ).addTo(disposables)
    }

    /**
     * Used by syncItems and stores through storeItems with SyncItemsErrorHandler.
     */
    private fun saveItemsList(result: Response<ApiResponse<List<Item>>>): Boolean {
        return ResultHandler.handle(
            result,
            onSuccess = { res ->
                syncRepository.storeItems((res.body() as ApiResponse<List<Item>>).data)
            },
            SyncItemsErrorHandler
        )
    }

    /**
     * Reached from fetchGroups or startSync(PARTIES). Its fetch half, fetchParties, is where
     * incomes and expenses branch off.
     */
    private fun syncParties(token: String, userId: String) {
        statusMap[SyncTable.PARTIES] = SyncStatus.STARTED
        statusLiveData.value = statusMap
        val observable = syncRepository.syncParties(token, userId).observeOn(Schedulers.io()).map {
            savePartiesList(
                it
            )
        }.observeOn(AndroidSchedulers.mainThread())
        observable.subscribeBy(
            {
                statusMap[SyncTable.PARTIES] = SyncStatus.FAILURE
                statusLiveData.value = statusMap
                Timber.e(
                    it, "syncParties: error: "

                )
            },
            {
                Timber.i("syncParties: status: $it")
                fetchParties(
                    token,
                    companyId, userId,
                )
            }
        ).addTo(disposables)
    }

    /**
     * Used by fetchPayments and passes the list to handlePaymentsFetched.
     */
    private fun savePayments(result: Response<ApiResponse<List<Payment>>>): Boolean {
        return ResultHandler.handle(
            result,
            onSuccess = { res ->
                syncRepository.handlePaymentsFetched((res.body() as ApiResponse<List<Payment>>).data)
            },
            FetchPaymentsErrorHandler
        )
    }

    /**
     * Success moves the purchase branch on to payments through syncPayments.
     */
    private fun fetchPurchaseOrderItems(token: String, userId: String) {
        val observable =
            syncRepository.fetchPurchaseOrderItems(token, userId).observeOn(Schedulers.io()).map {
                savePurchaseOrderItems(
                    it
                )
            }.observeOn(AndroidSchedulers.mainThread())


        observable.subscribeBy(
            {
                statusMap[SyncTable.PURCHASE_ITEMS] = SyncStatus.FAILURE
                statusLiveData.value = statusMap
                Timber.e(it, "fetchPurchaseOrderItems: error: ")
            },
            {
                Timber.i("fetchPurchaseOrderItems: status: $it")
                statusMap[SyncTable.PURCHASE_ITEMS] = SyncStatus.SUCCESS
                statusLiveData.value = statusMap
                syncPayments(token, userId)
            }
        ).addTo(disposables)
    }

    /**
     * Used by syncParties and stores through storeParties.
     */
    private fun savePartiesList(result: Response<ApiResponse<List<Party>>>): Boolean {
        return ResultHandler.handle(
            result,
            onSuccess = { res ->
                syncRepository.storeParties((res.body() as ApiResponse<List<Party>>).data)
            },
            { false }
        )
    }

    /**
     * Used by fetchPurchaseOrderItems and passes the list to handlePurchaseItemsFetched.
     */
    private fun savePurchaseOrderItems(result: Response<ApiResponse<List<PurchaseOrderItem>>>): Boolean {
        return ResultHandler.handle(
            result,
            onSuccess = { res ->
                syncRepository.handlePurchaseItemsFetched((res.body() as ApiResponse<List<PurchaseOrderItem>>).data)
            },
            FetchPurchaseOrderItemsErrorHandler
        )
    }

    /**
     * Reached from fetchPayments or startSync(PAYMENT_DETAILS). From here the path runs
     * fetchPaymentDetails and then the whole sales-return chain.
     */
    private fun syncPaymentDetails(token: String, userId: String) {
        statusMap[SyncTable.PAYMENT_DETAILS] = SyncStatus.STARTED
        statusLiveData.value = statusMap
        val observable =
            syncRepository.syncPaymentDetails(token, userId).observeOn(Schedulers.io()).map {
                savePaymentDetailsList(it)
            }.observeOn(AndroidSchedulers.mainThread())
        observable.subscribeBy(
            {
                statusMap[SyncTable.PAYMENT_DETAILS] = SyncStatus.FAILURE
                statusLiveData.value = statusMap
                Timber.e(it, "syncPaymentDetails: error: ")
            },
            {
                Timber.i("syncPaymentDetails: status: $it")
                fetchPaymentDetails(token, userId)
            }
        ).addTo(disposables)
    }

    /**
     * Runs after syncPurchaseOrders; its success begins the purchase-items part of the branch.
     */
    private fun fetchPurchaseOrders(token: String, userId: String) {
        val observable = syncRepository.fetchPurchaseOrders(token, userId)
            .observeOn(Schedulers.io()).map {
                savePurchaseOrders(it)
            }.observeOn(AndroidSchedulers.mainThread())

        observable.subscribeBy(
            {
                statusMap[SyncTable.PURCHASES] = SyncStatus.FAILURE
                statusLiveData.value = statusMap
                Timber.e(it, "fetchPurchaseOrders: error: ")
            },
            {
                Timber.i("fetchPurchaseOrders: status: $it")
                statusMap[SyncTable.PURCHASES] = SyncStatus.SUCCESS
                statusLiveData.value = statusMap
                syncPurchaseOrderItems(token, userId)
            }
        ).addTo(disposables)
    }

    /**
     * Used by fetchPurchaseOrders and passes the list to handlePurchaseOrdersFetched.
     */
    private fun savePurchaseOrders(result: Response<ApiResponse<List<PurchaseOrder>>>): Boolean {
        return ResultHandler.handle(
            result,
            onSuccess = { res ->
                syncRepository.handlePurchaseOrdersFetched((res.body() as ApiResponse<List<PurchaseOrder>>).data)
            },
            FetchPurchaseOrdersErrorHandler
        )
    }

    /**
     * Used by syncPaymentDetails and stores through storePaymentDetails.
     */
    private fun savePaymentDetailsList(result: Response<ApiResponse<List<PaymentDetail>>>): Boolean {
        return ResultHandler.handle(
            result,
            onSuccess = { res ->
                syncRepository.storePaymentDetails((res.body() as ApiResponse<List<PaymentDetail>>).data)
            },
            { false }
        )
    }

    /**
     * Reached from fetchPurchaseOrderItems or startSync(PAYMENTS). A salesperson's full run never
     * gets here, because the purchase branch starts from the item branch; resetStatuses also
     * leaves PAYMENTS as it was for that user type.
     */
    private fun syncPayments(token: String, userId: String) {
        statusMap[SyncTable.PAYMENTS] = SyncStatus.STARTED
        statusLiveData.value = statusMap
        val observable = syncRepository.syncPayments(token, userId).observeOn(Schedulers.io()).map {
            savePaymentsList(
                it
            )
        }.observeOn(AndroidSchedulers.mainThread())
        observable.subscribeBy(
            {
                statusMap[SyncTable.PAYMENTS] = SyncStatus.FAILURE
                statusLiveData.value = statusMap
                Timber.e(
                    it, "syncPayments: error: "

                )
            },
            {
                Timber.i("syncPayments: status: $it")
                fetchPayments(
                    token, userId,
                )
            }
        ).addTo(disposables)
    }

    /**
     * Success moves the sales chain on to receipts through syncSalesReceipts.
     */
    private fun fetchSalesOrderItems(token: String, userId: String) {
        val observable =
            syncRepository.fetchSalesOrderItems(token, userId).observeOn(Schedulers.io()).map {
                saveSalesItems(
                    it
                )
            }.observeOn(AndroidSchedulers.mainThread())
        observable.subscribeBy(
            {
                statusMap[SyncTable.SALES_ITEMS] = SyncStatus.FAILURE
                statusLiveData.value = statusMap
                Timber.e(it, "fetchSalesOrderItems: error: ")
            },
            {
                Timber.i("fetchSalesOrderItems: status: $it")
                statusMap[SyncTable.SALES_ITEMS] = SyncStatus.SUCCESS
                statusLiveData.value = statusMap
                syncSalesReceipts(token, userId)

            }
        ).addTo(disposables)
    }

    /**
     * Used by syncPayments and stores through storePayments.
     */
    private fun savePaymentsList(result: Response<ApiResponse<List<Payment>>>): Boolean {
        return ResultHandler.handle(
            result,
            onSuccess = { res ->
                syncRepository.storePayments((res.body() as ApiResponse<List<Payment>>).data)
            },
            { false }
        )
    }

    /**
     * Used by fetchSalesOrderItems and works with SalesItem, while its sync half,
     * saveSalesOrderItems, works with SalesOrderItem; both feed the same SALES_ITEMS key.
     */
    private fun saveSalesItems(result: Response<ApiResponse<List<SalesItem>>>): Boolean {
        return ResultHandler.handle(
            result,
            onSuccess = { res ->
                syncRepository.handleSalesItemsFetched((res.body() as ApiResponse<List<SalesItem>>).data)
            },
            { false }
        )
    }

    /**
     * Reached from fetchPurchaseOrders or startSync(PURCHASE_ITEMS), and leads on to
     * fetchPurchaseOrderItems.
     */
    private fun syncPurchaseOrderItems(token: String, userId: String) {
        statusMap[SyncTable.PURCHASE_ITEMS] = SyncStatus.STARTED
        statusLiveData.value = statusMap
        val observable =
            syncRepository.syncPurchaseOrderItems(token, userId).observeOn(Schedulers.io()).map {
                savePurchaseOrderItemsList(it)
            }.observeOn(AndroidSchedulers.mainThread())
        observable.subscribeBy(
            {
                statusMap[SyncTable.PURCHASE_ITEMS] = SyncStatus.FAILURE
                statusLiveData.value = statusMap
                Timber.e(it, "syncPurchaseOrderItems: error: ")
            },
            {
                Timber.i("syncPurchaseOrderItems: status: $it")
                fetchPurchaseOrderItems(token, userId)
            }
        ).addTo(disposables)
    }

    /**
     * Fetch half of the sales-order chain. It calls the repository's fetchSalesOrders, reports
     * under SALES and, on success, starts syncSalesOrderItems.
     */
    private fun fetchSalesBills(token: String, userId: String) {
        val observable =
            syncRepository.fetchSalesOrders(token, userId).observeOn(Schedulers.io()).map {
                saveSalesOrders(it)
            }.observeOn(AndroidSchedulers.mainThread())

        observable.subscribeBy(
            {
                statusMap[SyncTable.SALES] = SyncStatus.FAILURE
                statusLiveData.value = statusMap
                Timber.e(it, "fetchSalesBills: error: ")
            },
            {
                Timber.i("fetchSalesBills: status: $it")
                statusMap[SyncTable.SALES] = SyncStatus.SUCCESS
                statusLiveData.value = statusMap
                syncSalesOrderItems(token, userId)
            }
        ).addTo(disposables)
    }

    /**
     * Used by syncPurchaseOrderItems and stores through storePurchaseItems.
     */
    private fun savePurchaseOrderItemsList(result: Response<ApiResponse<List<PurchaseOrderItem>>>): Boolean {
        return ResultHandler.handle(
            result,
            onSuccess = { res ->
                syncRepository.storePurchaseItems((res.body() as ApiResponse<List<PurchaseOrderItem>>).data)
            },
            SyncPurchaseOrderItemsErrorHandler
        )
    }

    /**
     * Used by fetchSalesBills and passes the list to handleSalesOrdersFetched.
     */
    private fun saveSalesOrders(result: Response<ApiResponse<List<SalesOrder>>>): Boolean {
        return ResultHandler.handle(
            result,
            onSuccess = { res ->
                syncRepository.handleSalesOrdersFetched((res.body() as ApiResponse<List<SalesOrder>>).data)
            },
            { false }
        )
    }


    /**
     * Started by fetchStockIns at the same moment as syncSalesOrders and fetchBarcodeStocks, or by
     * startSync(PURCHASES). From here the purchase branch runs purchase orders, purchase items,
     * payments and payment details, and finally the sales returns.
     */
    private fun syncPurchaseOrders(token: String, userId: String) {
        statusMap[SyncTable.PURCHASES] = SyncStatus.STARTED
        statusLiveData.value = statusMap
        val observable =
            syncRepository.syncPurchaseOrders(token, userId).observeOn(Schedulers.io()).map {
                savePurchaseOrdersList(
                    it
                )
            }.observeOn(AndroidSchedulers.mainThread())
        observable.subscribeBy(
            {
                statusMap[SyncTable.PURCHASES] = SyncStatus.FAILURE
                statusLiveData.value = statusMap
                Timber.e(it, "syncPurchaseOrders: error: ")
            },
            {
                Timber.i("syncPurchaseOrders: status: $it")
                fetchPurchaseOrders(token, userId)
            }
        ).addTo(disposables)
    }

    /**
     * End of the receipts part of the sales chain; its success starts syncSalesReturns, the same
     * step fetchPaymentDetails starts.
     */
    private fun fetchSalesReceiptDetails(token: String, userId: String) {
        val observable =
            syncRepository.fetchReceiptDetails(token, userId).observeOn(Schedulers.io()).map {
                saveSalesReceiptDetails(
                    it
                )
            }.observeOn(AndroidSchedulers.mainThread())


        observable.subscribeBy(
            {
                statusMap[SyncTable.RECEIPT_DETAILS] = SyncStatus.FAILURE
                statusLiveData.value = statusMap
                Timber.e(it, "fetchSalesReceiptDetails: error: ")
            },
            {
                Timber.i("fetchSalesReceiptDetails: status: $it")
                statusMap[SyncTable.RECEIPT_DETAILS] = SyncStatus.SUCCESS
                statusLiveData.value = statusMap
                syncSalesReturns(token, userId)
            }
        ).addTo(disposables)
    }

    /**
     * Used by syncPurchaseOrders and stores through storePurchaseOrders.
     */
    private fun savePurchaseOrdersList(result: Response<ApiResponse<List<PurchaseOrder>>>): Boolean {
        return ResultHandler.handle(
            result,
            onSuccess = { res ->
                syncRepository.storePurchaseOrders((res.body() as ApiResponse<List<PurchaseOrder>>).data)
            },
            SyncPurchaseOrdersErrorHandler
        )
    }

    /**
     * Used by fetchSalesReceiptDetails and passes the list to handleReceiptDetailsFetched.
     */
    private fun saveSalesReceiptDetails(result: Response<ApiResponse<List<SalesReceiptDetail>>>): Boolean {
        return ResultHandler.handle(
            result,
            onSuccess = { res ->
                syncRepository.handleReceiptDetailsFetched((res.body() as ApiResponse<List<SalesReceiptDetail>>).data)
            },
            { false }
        )
    }

    /**
     * Reached from fetchSalesBills or startSync(SALES_ITEMS), and leads on to
     * fetchSalesOrderItems.
     */
    private fun syncSalesOrderItems(token: String, userId: String) {
        statusMap[SyncTable.SALES_ITEMS] = SyncStatus.STARTED
        statusLiveData.value = statusMap
        val observable =
            syncRepository.syncSalesOrderItems(token, userId).observeOn(Schedulers.io()).map {
                saveSalesOrderItems(it)
            }.observeOn(AndroidSchedulers.mainThread())
        observable.subscribeBy(
            {
                statusMap[SyncTable.SALES_ITEMS] = SyncStatus.FAILURE
                statusLiveData.value = statusMap
                Timber.e(it, "syncSalesOrderItems: error: ")
            },
            {
                Timber.i("syncSalesOrderItems: status: $it")
                fetchSalesOrderItems(token, userId)
            }
        ).addTo(disposables)
    }

    /**
     * Success starts syncSalesReceiptDetails, the last sales-chain table before the returns.
     */
    private fun fetchSalesReceipts(token: String, userId: String) {
        val observable =
            syncRepository.fetchSalesReceipts(token, userId).observeOn(Schedulers.io()).map {
                saveSalesReceipts(it)
            }.observeOn(AndroidSchedulers.mainThread())

        observable.subscribeBy(
            {
                statusMap[SyncTable.RECEIPTS] = SyncStatus.FAILURE
                statusLiveData.value = statusMap
                Timber.e(it, "fetchSalesReceipts: error: ")
            },
            {
                Timber.i("fetchSalesReceipts: status: $it")
                statusMap[SyncTable.RECEIPTS] = SyncStatus.SUCCESS
                statusLiveData.value = statusMap
                syncSalesReceiptDetails(token, userId)
            }
        ).addTo(disposables)
    }

    /**
     * Used by syncSalesOrderItems and stores through storeSalesOrderItems.
     */
    private fun saveSalesOrderItems(result: Response<ApiResponse<List<SalesOrderItem>>>): Boolean {
        return ResultHandler.handle(
            result,
            onSuccess = { res ->
                syncRepository.storeSalesOrderItems((res.body() as ApiResponse<List<SalesOrderItem>>).data)
            },
            SyncSalesOrderItemsErrorHandler
        )
    }

    /**
     * Used by fetchSalesReceipts and passes the list to handleReceiptsFetched.
     */
    private fun saveSalesReceipts(result: Response<ApiResponse<List<SalesReceipt>>>): Boolean {
        return ResultHandler.handle(
            result,
            onSuccess = { res ->
                syncRepository.handleReceiptsFetched((res.body() as ApiResponse<List<SalesReceipt>>).data)
            },
            FetchSalesReceiptsErrorHandler
        )
    }


    /**
     * Head of the sales chain. In a full run it is started from fetchIssuedStocks for a
     * salesperson and from fetchStockIns for anyone else, and startSync(SALES) starts it directly.
     * The chain continues through SALES, SALES_ITEMS, RECEIPTS and RECEIPT_DETAILS, then the
     * sales-return steps.
     */
    private fun syncSalesOrders(token: String, userId: String) {
        statusMap[SyncTable.SALES] = SyncStatus.STARTED
        statusLiveData.value = statusMap
        val observable = syncRepository.syncSalesOrders(token, userId).observeOn(Schedulers.io())
            .map { result ->
                saveSalesOrdersList(result)
            }.observeOn(AndroidSchedulers.mainThread())

        observable.subscribeBy(
            {
                statusMap[SyncTable.SALES] = SyncStatus.FAILURE
                statusLiveData.value = statusMap
                Timber.e(it, "syncSalesOrders: error: ")
            },
            {
                Timber.i("syncSalesOrders: status: $it")
                fetchSalesBills(
                    token,
                    userId
                )
            }
        ).addTo(disposables)
    }

    /**
     * Last step of the sales-return chain. For any userType other than exactly "salesperson" it
     * also starts fetchBarcodeStocksUpdated; for a salesperson the chain ends here.
     */
    private fun fetchSalesReturnItems(token: String, userId: String) {
        val observable = syncRepository.fetchSalesReturnItems(token, userId)
            .observeOn(Schedulers.io()).map { result ->
                saveSalesReturnItems(result)
            }.observeOn(AndroidSchedulers.mainThread())

        observable.subscribeBy(
            {
                statusMap[SyncTable.SALES_RETURN_ITEMS] = SyncStatus.FAILURE
                statusLiveData.value = statusMap
                Timber.e(it, "fetchSalesReturnItems: error: ")
            },
            {
                Timber.i("fetchSalesReturnItems: status: $it")
                statusMap[SyncTable.SALES_RETURN_ITEMS] = SyncStatus.SUCCESS
                statusLiveData.value = statusMap
                // The match is exact and case-sensitive, so a userType of "Salesperson" or an
                // empty string counts as not a salesperson and gets the barcode step.
                if (userType != "salesperson")
                    fetchBarcodeStocksUpdated(token, companyId, userId)
            }
        ).addTo(disposables)
    }

    /**
     * Used by syncSalesOrders and stores through storeSalesOrders.
     */
    private fun saveSalesOrdersList(result: Response<ApiResponse<List<SalesOrder>>>): Boolean {
        return ResultHandler.handle(
            result,
            onSuccess = { res ->
                syncRepository.storeSalesOrders((res.body() as ApiResponse<List<SalesOrder>>).data)
            },
            SyncSalesOrdersErrorHandler
        )
    }

    /**
     * Used by fetchSalesReturnItems and passes the list to handleSalesReturnItemsFetched.
     */
    private fun saveSalesReturnItems(result: Response<ApiResponse<List<SalesReturnItem>>>): Boolean {
        return ResultHandler.handle(
            result,
            onSuccess = { res ->
                syncRepository.handleSalesReturnItemsFetched((res.body() as ApiResponse<List<SalesReturnItem>>).data)
            },
            FetchSalesReturnItemsErrorHandler
        )
    }

    /**
     * Reached from fetchSalesReceipts or startSync(RECEIPT_DETAILS), and leads on to
     * fetchSalesReceiptDetails.
     */
    private fun syncSalesReceiptDetails(token: String, userId: String) {
        statusMap[SyncTable.RECEIPT_DETAILS] = SyncStatus.STARTED
        statusLiveData.value = statusMap
        val observable =
            syncRepository.syncSalesReceiptDetails(token, userId).observeOn(Schedulers.io()).map {
                saveSalesReceiptDetailsList(it)
            }.observeOn(AndroidSchedulers.mainThread())
        observable.subscribeBy(
            {
                statusMap[SyncTable.RECEIPT_DETAILS] = SyncStatus.FAILURE
                statusLiveData.value = statusMap
                Timber.e(it, "syncSalesReceiptDetails: error: ")
            },
            {
                Timber.i("syncSalesReceiptDetails: status: $it")
                fetchSalesReceiptDetails(token, userId)
            }
        ).addTo(disposables)
    }

    /**
     * Success starts syncSalesReturnItems, the second half of the sales-return chain.
     */
    private fun fetchSalesReturns(token: String, userId: String) {
        val observable =
            syncRepository.fetchSalesReturns(token, userId).observeOn(Schedulers.io()).map {
                saveSalesReturns(it)
            }.observeOn(AndroidSchedulers.mainThread())

        observable.subscribeBy(
            {
                statusMap[SyncTable.SALES_RETURNS] = SyncStatus.FAILURE
                statusLiveData.value = statusMap
                Timber.e(it, "fetchSalesReturns: error: ")
            },
            {
                Timber.i("fetchSalesReturns: status: $it")
                statusMap[SyncTable.SALES_RETURNS] = SyncStatus.SUCCESS
                statusLiveData.value = statusMap
                syncSalesReturnItems(token, userId)
            }
        ).addTo(disposables)
    }

    /**
     * Used by syncSalesReceiptDetails and stores through storeReceiptDetails.
     */
    private fun saveSalesReceiptDetailsList(result: Response<ApiResponse<List<SalesReceiptDetail>>>): Boolean {
        return ResultHandler.handle(
            result,
            onSuccess = { res ->
                syncRepository.storeReceiptDetails((res.body() as ApiResponse<List<SalesReceiptDetail>>).data)
            },
            { false }
        )
    }


    /**
     * Used by fetchSalesReturns and passes the list to handleSalesReturnsFetched.
     */
    private fun saveSalesReturns(result: Response<ApiResponse<List<SalesReturn>>>): Boolean {
        return ResultHandler.handle(
            result,
            onSuccess = { res ->
                syncRepository.handleSalesReturnsFetched((res.body() as ApiResponse<List<SalesReturn>>).data)
            },
            FetchSalesReturnsErrorHandler
        )
    }

    /**
     * Reached from fetchSalesOrderItems or startSync(RECEIPTS), and leads on to
     * fetchSalesReceipts.
     */
    private fun syncSalesReceipts(token: String, userId: String) {
        statusMap[SyncTable.RECEIPTS] = SyncStatus.STARTED
        statusLiveData.value = statusMap
        val observable =
            syncRepository.syncSalesReceipts(token, userId).observeOn(Schedulers.io()).map {
                saveSalesReceiptsList(it)
            }.observeOn(AndroidSchedulers.mainThread())

        observable.subscribeBy(
            {
                statusMap[SyncTable.RECEIPTS] = SyncStatus.FAILURE
                statusLiveData.value = statusMap
                Timber.e(it, "syncSalesReceipts: error: ")
            },
            {
                Timber.i("syncSalesReceipts: status: $it")
                fetchSalesReceipts(
                    token,
                    userId,
                )
            }
        ).addTo(disposables)
    }

    /**
     * Fork point of the item branch: on success it starts three independent steps at once.
     */
    private fun fetchStockIns(token: String, companyId: String, userId: String) {
        val observable =
            syncRepository.fetchStockIns(token, companyId, userId).observeOn(Schedulers.io()).map {
                saveStockIns(it)
            }.observeOn(AndroidSchedulers.mainThread())


        observable.subscribeBy(
            {
                Timber.e(it, "fetchStockIns: error: ")
                statusMap[SyncTable.STOCK_IN] = SyncStatus.FAILURE
                statusLiveData.value = statusMap
            },
            {
                Timber.i("fetchStockIns: status: $it")
                statusMap[SyncTable.STOCK_IN] = SyncStatus.SUCCESS
                statusLiveData.value = statusMap
                // These three calls only subscribe, so the barcode-stock fetch, the purchase
                // branch and the sales chain all run at the same time. The purchase branch and the
                // sales chain each end in syncSalesReturns, which is why the sales-return steps
                // can run twice in one full run.
                fetchBarcodeStocks(token, companyId, userId)
                syncPurchaseOrders(token, userId)
                syncSalesOrders(
                    token,
                    userId
                )
            }
        ).addTo(disposables)
    }

    /**
     * Used by syncSalesReceipts and stores through storeReceipts.
     */
    private fun saveSalesReceiptsList(result: Response<ApiResponse<List<SalesReceipt>>>): Boolean {
        return ResultHandler.handle(
            result,
            onSuccess = { res ->
                syncRepository.storeReceipts((res.body() as ApiResponse<List<SalesReceipt>>).data)
            },
            { false }
        )
    }

    /**
     * Reached from fetchSalesReturns or startSync(SALES_RETURN_ITEMS), and leads on to
     * fetchSalesReturnItems.
     */
    private fun syncSalesReturnItems(token: String, userId: String) {
        statusMap[SyncTable.SALES_RETURN_ITEMS] = SyncStatus.STARTED
        statusLiveData.value = statusMap
        val observable = syncRepository.syncSalesReturnItems(token, userId)
            .observeOn(Schedulers.io()).map { result ->
                saveSalesReturnItemsList(result)
            }.observeOn(AndroidSchedulers.mainThread())

        observable.subscribeBy(
            {
                statusMap[SyncTable.SALES_RETURN_ITEMS] = SyncStatus.FAILURE
                statusLiveData.value = statusMap
                Timber.e(
                    it, "syncSalesReturnItems: error: "

                )
            },
            {
                Timber.i("syncSalesReturnItems: status: $it")
                fetchSalesReturnItems(
                    token,
                    userId,
                )
            }
        ).addTo(disposables)
    }

    /**
     * Used by fetchStockIns. It calls storeStockIns, the same method saveStockInsList uses for the
     * sync half, and differs from it only in its plain false-returning error lambda.
     */
    private fun saveStockIns(result: Response<ApiResponse<List<StockIn>>>): Boolean {
        return ResultHandler.handle(
            result,
            onSuccess = { res ->
                syncRepository.storeStockIns((res.body() as ApiResponse<List<StockIn>>).data)
            },
            { false }
        )
    }

    /**
     * Used by syncSalesReturnItems and stores through storeSalesReturnItems.
     */
    private fun saveSalesReturnItemsList(result: Response<ApiResponse<List<SalesReturnItem>>>): Boolean {
        return ResultHandler.handle(
            result,
            onSuccess = { res ->
                syncRepository.storeSalesReturnItems((res.body() as ApiResponse<List<SalesReturnItem>>).data)
            },
            { false }
        )
    }

    /**
     * Second half of the suppliers chain, started only from syncSuppliers; SUCCESS here ends the
     * chain.
     */
    private fun fetchSuppliers(token: String, userId: String) {

        val observable = syncRepository.fetchSuppliers(token, userId)
            .observeOn(Schedulers.io()).map { result ->
                saveSuppliers(result)
            }.observeOn(AndroidSchedulers.mainThread())

        observable.subscribeBy(
            {
                statusMap[SyncTable.SUPPLIERS] = SyncStatus.FAILURE
                statusLiveData.value = statusMap
                Timber.e(it, "fetchSuppliers: error: ")
            },
            {
                Timber.i("fetchSuppliers: status: $it")
                statusMap[SyncTable.SUPPLIERS] = SyncStatus.SUCCESS
                statusLiveData.value = statusMap
            }
        ).addTo(disposables)
    }

    /**
     * Used by fetchSuppliers and passes the list to handleSuppliersFetched.
     */
    private fun saveSuppliers(result: Response<ApiResponse<List<Supplier>>>): Boolean {
        return ResultHandler.handle(
            result,
            onSuccess = { res ->
                syncRepository.handleSuppliersFetched((res.body() as ApiResponse<List<Supplier>>).data)
            },
            { false }
        )
    }

    /**
     * Head of the sales-return chain: returns, then return items, then, for users other than a
     * salesperson, the updated barcode stocks. It is called from fetchPaymentDetails,
     * fetchSalesReceiptDetails and startSync(SALES_RETURNS).
     */
    private fun syncSalesReturns(token: String, userId: String) {
        statusMap[SyncTable.SALES_RETURNS] = SyncStatus.STARTED
        statusLiveData.value = statusMap
        val observable =
            syncRepository.syncSalesReturns(token, userId).observeOn(Schedulers.io()).map {
                saveSalesReturnsList(it)
            }.observeOn(AndroidSchedulers.mainThread())
        observable.subscribeBy(
            {
                statusMap[SyncTable.SALES_RETURNS] = SyncStatus.FAILURE
                statusLiveData.value = statusMap
                Timber.e(
                    it, "syncSalesReturns: error: "

                )
            },
            {
                Timber.i("syncSalesReturns: status: $it")
                fetchSalesReturns(
                    token,
                    userId,

                    )
            }
        ).addTo(disposables)
    }


    /**
     * Fetch half of the taxes chain; nothing follows its SUCCESS.
     */
    private fun fetchTaxes(token: String, companyId: String, userId: String) {

        val observable =
            syncRepository.fetchTaxes(token, companyId, userId).observeOn(Schedulers.io()).map { result ->
                saveTaxes(result)
            }.observeOn(AndroidSchedulers.mainThread())

        observable.subscribeBy(
            {
                Timber.e(it, "fetchTaxes: error: ")
                statusMap[SyncTable.TAXES] = SyncStatus.FAILURE
                statusLiveData.value = statusMap
            },
            {
                Timber.i("fetchTaxes: status: $it")
                statusMap[SyncTable.TAXES] = SyncStatus.SUCCESS
                statusLiveData.value = statusMap
            }
        ).addTo(disposables)
    }

    /**
     * Used by syncSalesReturns and stores through storeSalesReturns.
     */
    private fun saveSalesReturnsList(result: Response<ApiResponse<List<SalesReturn>>>): Boolean {
        return ResultHandler.handle(
            result,
            onSuccess = { res ->
                syncRepository.storeSalesReturns((res.body() as ApiResponse<List<SalesReturn>>).data)
            },
            SyncSalesReturnsErrorHandler
        )
    }


    /**
     * Reached from fetchItems or startSync(STOCK_IN). The token is its only parameter, and the
     * following fetchStockIns receives the constructor companyId and userId.
     */
    private fun syncStockIns(token: String) {
        statusMap[SyncTable.STOCK_IN] = SyncStatus.STARTED
        statusLiveData.value = statusMap
        val observable = syncRepository.syncStockIns(token)
            .observeOn(Schedulers.io()).map { result ->
                saveStockInsList(result)
            }.observeOn(AndroidSchedulers.mainThread())

        observable.subscribeBy(
            {
                Timber.e(it, "syncStockIns: error: ")
                statusMap[SyncTable.STOCK_IN] = SyncStatus.FAILURE
                statusLiveData.value = statusMap
            },
            {
                Timber.i("syncStockIns: status: $it")
                fetchStockIns(token, companyId, userId)
            }
        ).addTo(disposables)
    }

    /**
     * Used by fetchTaxes and passes the list to handleTaxesFetched.
     */
    private fun saveTaxes(result: Response<ApiResponse<List<Tax>>>): Boolean {
        return ResultHandler.handle(
            result,
            onSuccess = { res ->
                syncRepository.handleTaxesFetched((res.body() as ApiResponse<List<Tax>>).data)
            },
            { false }
        )
    }

    /**
     * Used by syncStockIns with SyncStockInsErrorHandler.
     */
    private fun saveStockInsList(result: Response<ApiResponse<List<StockIn>>>): Boolean {
        return ResultHandler.handle(
            result,
            onSuccess = { res ->
                syncRepository.storeStockIns((res.body() as ApiResponse<List<StockIn>>).data)
            },
            SyncStockInsErrorHandler
        )
    }


    /**
     * Fetch half of the units chain. It calls the repository's fetchMeasuringUnits, reports under
     * UNITS and starts nothing after SUCCESS.
     */
    private fun fetchUnits(token: String, companyId: String, userId: String) {

        val observable =
            syncRepository.fetchMeasuringUnits(token, companyId, userId).observeOn(Schedulers.io()).map { result ->
                saveMeasuringUnits(result)
            }.observeOn(AndroidSchedulers.mainThread())

        observable.subscribeBy(
            {
                Timber.e(it, "fetchUnits: error: ")
                statusMap[SyncTable.UNITS] = SyncStatus.FAILURE
                statusLiveData.value = statusMap
            },
            {
                Timber.i("fetchUnits: status: $it")
                statusMap[SyncTable.UNITS] = SyncStatus.SUCCESS
                statusLiveData.value = statusMap
            }
        ).addTo(disposables)
    }

    /**
     * Used by fetchUnits and passes the list to handleUnitsFetched.
     */
    private fun saveMeasuringUnits(result: Response<ApiResponse<List<MeasuringUnit>>>): Boolean {
        return ResultHandler.handle(
            result,
            onSuccess = { res ->
                syncRepository.handleUnitsFetched((res.body() as ApiResponse<List<MeasuringUnit>>).data)
            },
            { false }
        )
    }


    /**
     * Part of a full run only when userType is not "salesperson", or run by startSync(SUPPLIERS),
     * and leads on to fetchSuppliers.
     */
    private fun syncSuppliers(token: String, userId: String) {
        statusMap[SyncTable.SUPPLIERS] = SyncStatus.STARTED
        statusLiveData.value = statusMap
        val observable =
            syncRepository.syncSuppliers(token, userId).observeOn(Schedulers.io()).map { result ->
                saveSuppliersList(result)
            }.observeOn(AndroidSchedulers.mainThread())
        observable.subscribeBy(
            {
                statusMap[SyncTable.SUPPLIERS] = SyncStatus.FAILURE
                statusLiveData.value = statusMap
                Timber.e(
                    it, "syncSuppliers: error: "
                )
            },
            {
                Timber.i("syncSuppliers: status: $it")
                fetchSuppliers(
                    token,
                    userId,
                )
            }
        ).addTo(disposables)
    }

    /**
     * Fetch half of the banks chain; nothing follows its SUCCESS.
     */
    private fun fetchBanks(token: String, companyId: String, userId: String) {

        val observable = syncRepository.fetchBanks(token, companyId, userId).observeOn(Schedulers.io()).map { result ->
            saveBanks(result)
        }.observeOn(AndroidSchedulers.mainThread())

        observable.subscribeBy(
            {
                statusMap[SyncTable.BANKS] = SyncStatus.FAILURE
                statusLiveData.value = statusMap
                Timber.e(it, "fetchBanks: error: ")
            },
            {
                Timber.i("fetchBanks: status: $it")
                statusMap[SyncTable.BANKS] = SyncStatus.SUCCESS
                statusLiveData.value = statusMap

            }
        ).addTo(disposables)
    }

    /**
     * Used by syncSuppliers and stores through storeSuppliers.
     */
    private fun saveSuppliersList(result: Response<ApiResponse<List<Supplier>>>): Boolean {
        return ResultHandler.handle(
            result,
            onSuccess = { res ->
                syncRepository.storeSuppliers((res.body() as ApiResponse<List<Supplier>>).data)
            },
            SyncSuppliersErrorHandler
        )
    }

    /**
     * Used by fetchBanks and passes the list to handleBanksFetched.
     */
    private fun saveBanks(result: Response<ApiResponse<List<Bank>>>): Boolean {
        return ResultHandler.handle(
            result,
            onSuccess = { res ->
                syncRepository.handleBanksFetched((res.body() as ApiResponse<List<Bank>>).data)
            },
            FetchBanksErrorHandler
        )
    }


    /**
     * Part of a full run only for users other than a salesperson, or run by startSync(TAXES). It
     * leads to fetchTaxes with the constructor companyId and userId.
     */
    private fun syncTaxes(token: String) {
        statusMap[SyncTable.TAXES] = SyncStatus.STARTED
        statusLiveData.value = statusMap
        val observable =
            syncRepository.syncTaxes(token).observeOn(Schedulers.io()).map { result ->
                saveTaxesList(result)
            }.observeOn(AndroidSchedulers.mainThread())
        observable.subscribeBy(
            {
                Timber.e(it, "syncTaxes: error: ")
                statusMap[SyncTable.TAXES] = SyncStatus.FAILURE
                statusLiveData.value = statusMap
            },
            {
                Timber.i("syncTaxes: status: $it")
                fetchTaxes(
                    token,
                    companyId,
                    userId
                )
            }
        ).addTo(disposables)
    }

    /**
     * Started from fetchStockIns alongside the purchase and sales chains, or by
     * startSync(BARCODE_STOCKS). No sync* step comes first, so it sets STARTED itself, and it ends
     * its own branch.
     */
    private fun fetchBarcodeStocks(token: String, companyId: String, userId: String) {
        statusMap[SyncTable.BARCODE_STOCKS] = SyncStatus.STARTED
        statusLiveData.value = statusMap

        val observable =
            syncRepository.fetchBarcodeStocks(token, companyId, userId).observeOn(Schedulers.io()).map { result ->
                saveBarcodeStocks(result)
            }.observeOn(AndroidSchedulers.mainThread())

        observable.subscribeBy(
            {
                Timber.e(it, "fetchBarcodeStocks: error: ")
                statusMap[SyncTable.BARCODE_STOCKS] = SyncStatus.FAILURE
                statusLiveData.value = statusMap
            },
            {
                Timber.i("fetchBarcodeStocks: status: $it")
                statusMap[SyncTable.BARCODE_STOCKS] = SyncStatus.SUCCESS
                statusLiveData.value = statusMap

            }
        ).addTo(disposables)
    }

    /**
     * Used by syncTaxes and stores through storeTaxes.
     */
    private fun saveTaxesList(result: Response<ApiResponse<List<Tax>>>): Boolean {
        return ResultHandler.handle(
            result,
            onSuccess = { res ->
                syncRepository.storeTaxes((res.body() as ApiResponse<List<Tax>>).data)
            },
            { false }
        )
    }

    /**
     * Used by fetchBarcodeStocks; saveBarcodeStockUpdates makes the same
     * handleBarcodeStocksFetched call with a different error handler.
     */
    private fun saveBarcodeStocks(result: Response<ApiResponse<List<BarcodeStock>>>): Boolean {
        return ResultHandler.handle(
            result,
            onSuccess = { res ->
                syncRepository.handleBarcodeStocksFetched((res.body() as ApiResponse<List<BarcodeStock>>).data)
            },
            FetchBarcodeStocksErrorHandler
        )
    }


    /**
     * Part of a full run only for users other than a salesperson, or run by startSync(UNITS), and
     * leads on to fetchUnits.
     */
    private fun syncUnits(token: String) {
        statusMap[SyncTable.UNITS] = SyncStatus.STARTED
        statusLiveData.value = statusMap

        val observable = syncRepository.syncUnits(token).observeOn(Schedulers.io()).map { result ->
            saveMeasuringUnitsList(result)
        }.observeOn(AndroidSchedulers.mainThread())
        observable.subscribeBy(
            {
                Timber.e(it, "syncUnits: error: ")
                statusMap[SyncTable.UNITS] = SyncStatus.FAILURE
                statusLiveData.value = statusMap
            },
            {
                Timber.i("syncUnits: status: $it")
                fetchUnits(
                    token,
                    companyId, userId
                )
            }
        ).addTo(disposables)
    }

    /**
     * Sends the same repository fetchBarcodeStocks request as fetchBarcodeStocks but reports under
     * its own key, BARCODE_STOCKS_UPDATED, so observers can tell the two apart. It is started at
     * the end of the sales-return chain for users other than a salesperson, so a full run can
     * start it up to twice, once for each route into syncSalesReturns.
     */
    private fun fetchBarcodeStocksUpdated(token: String, companyId: String, userId: String) {
        statusMap[SyncTable.BARCODE_STOCKS_UPDATED] = SyncStatus.STARTED
        statusLiveData.value = statusMap
        val observable = syncRepository.fetchBarcodeStocks(token, companyId, userId).observeOn(Schedulers.io()).map { result ->
            saveBarcodeStockUpdates(result)
        }.observeOn(AndroidSchedulers.mainThread())
        observable.subscribeBy(
            {
                Timber.e(it, "fetchBarcodeStocksUpdated: error: ")
                statusMap[SyncTable.BARCODE_STOCKS_UPDATED] = SyncStatus.FAILURE
                statusLiveData.value = statusMap
            },
            {
                Timber.i("fetchBarcodeStocksUpdated: status: $it")
                statusMap[SyncTable.BARCODE_STOCKS_UPDATED] = SyncStatus.SUCCESS
                statusLiveData.value = statusMap
            }
        ).addTo(disposables)
    }

    /**
     * Marks every step that a full sync for the current userType will report as STARTED, then
     * publishes once. For a salesperson, the supplier, tax, unit, item, stock, purchase, payment
     * and barcode keys are left as they were (their chains start from the item chain, which a
     * salesperson does not run). USER_DETAILS, USERS and ISSUED_STOCKS are not reset
     * here; fetchIssuedStocks sets its own key.
     */
    private fun resetStatuses() {

        // Fourteen keys are reset for every user type and the block below adds thirteen more, so a
        // non-salesperson run starts with 27 STARTED entries and a salesperson run with 14.
        statusMap[SyncTable.COMPANY_DETAILS] = SyncStatus.STARTED
        statusMap[SyncTable.CUSTOMERS] = SyncStatus.STARTED
        statusMap[SyncTable.BANKS] = SyncStatus.STARTED
        statusMap[SyncTable.CATEGORIES] = SyncStatus.STARTED
        statusMap[SyncTable.GROUPS] = SyncStatus.STARTED
        statusMap[SyncTable.PARTIES] = SyncStatus.STARTED
        statusMap[SyncTable.INCOMES] = SyncStatus.STARTED
        statusMap[SyncTable.EXPENSES] = SyncStatus.STARTED
        statusMap[SyncTable.SALES] = SyncStatus.STARTED
        statusMap[SyncTable.SALES_ITEMS] = SyncStatus.STARTED
        statusMap[SyncTable.RECEIPTS] = SyncStatus.STARTED
        statusMap[SyncTable.RECEIPT_DETAILS] = SyncStatus.STARTED
        statusMap[SyncTable.SALES_RETURNS] = SyncStatus.STARTED
        statusMap[SyncTable.SALES_RETURN_ITEMS] = SyncStatus.STARTED
        if (userType != "salesperson") {
            statusMap[SyncTable.PAYMENTS] = SyncStatus.STARTED
            statusMap[SyncTable.PAYMENT_DETAILS] = SyncStatus.STARTED
            statusMap[SyncTable.SUPPLIERS] = SyncStatus.STARTED
            statusMap[SyncTable.TAXES] = SyncStatus.STARTED
            statusMap[SyncTable.UNITS] = SyncStatus.STARTED
            statusMap[SyncTable.ITEM_GROUPS] = SyncStatus.STARTED
            statusMap[SyncTable.BARCODE_STOCKS] = SyncStatus.STARTED
            statusMap[SyncTable.UPDATED_ITEMS] = SyncStatus.STARTED
            statusMap[SyncTable.ITEMS] = SyncStatus.STARTED
            statusMap[SyncTable.STOCK_IN] = SyncStatus.STARTED
            statusMap[SyncTable.PURCHASES] = SyncStatus.STARTED
            statusMap[SyncTable.PURCHASE_ITEMS] = SyncStatus.STARTED
            statusMap[SyncTable.BARCODE_STOCKS_UPDATED] = SyncStatus.STARTED
        }
        // A single publish after all writes lets observers see the whole reset at once, instead of
        // 14 or 27 separate updates.
        statusLiveData.value = statusMap

    }

    /**
     * Used by syncUnits and stores through storeMeasuringUnits.
     */
    private fun saveMeasuringUnitsList(result: Response<ApiResponse<List<MeasuringUnit>>>): Boolean {
        return ResultHandler.handle(
            result,
            onSuccess = { res ->
                syncRepository.storeMeasuringUnits((res.body() as ApiResponse<List<MeasuringUnit>>).data)
            },
            { false }
        )
    }

    /**
     * Used by fetchBarcodeStocksUpdated; it differs from saveBarcodeStocks only in
     * FetchBarcodeStocksUpdatedErrorHandler.
     */
    private fun saveBarcodeStockUpdates(result: Response<ApiResponse<List<BarcodeStock>>>): Boolean {
        return ResultHandler.handle(
            result,
            onSuccess = { res ->
                syncRepository.handleBarcodeStocksFetched((res.body() as ApiResponse<List<BarcodeStock>>).data)
            },
            FetchBarcodeStocksUpdatedErrorHandler
        )
    }

    /**
     * Sits between syncItems and fetchItems in the item branch and calls the repository's
     * syncItemRecords. UPDATED_ITEMS has no separate fetch step, so this step marks its own key
     * SUCCESS before handing on. startSync(UPDATED_ITEMS) enters the branch here, skipping
     * syncItems.
     */
    private fun syncUpdatedItems(token: String) {
        statusMap[SyncTable.UPDATED_ITEMS] = SyncStatus.STARTED
        statusLiveData.value = statusMap
        val observable = syncRepository.syncItemRecords(token).observeOn(Schedulers.io()).map { result ->
            saveItemsUpdate(result)
        }.observeOn(AndroidSchedulers.mainThread())

        observable.subscribeBy(
            {
                Timber.e(it, "syncUpdatedItems: error: ")
                statusMap[SyncTable.UPDATED_ITEMS] = SyncStatus.FAILURE
                statusLiveData.value = statusMap
            },
            {
                Timber.i("syncUpdatedItems: status: $it")
                statusMap[SyncTable.UPDATED_ITEMS] = SyncStatus.SUCCESS
                statusLiveData.value = statusMap
                fetchItems(
                    token,
                    companyId, userId

                )
            }
        ).addTo(disposables)
    }

    /**
     * Used by syncUpdatedItems; same storeItems call as saveItemsList, but with a plain
     * false-returning error lambda.
     */
    private fun saveItemsUpdate(result: Response<ApiResponse<List<Item>>>): Boolean {
        return ResultHandler.handle(
            result,
            onSuccess = { res ->
                syncRepository.storeItems((res.body() as ApiResponse<List<Item>>).data)
            },
            { false }
        )
    }

    /**
     * Success starts syncGroups, so categories must finish before groups, parties, incomes and
     * expenses can run.
     */
    private fun fetchCategories(token: String, companyId: String, userId: String) {

        val observable = syncRepository.fetchCategories(token, companyId, userId)
            .observeOn(Schedulers.io()).map { result ->
                saveCategories(result)
            }.observeOn(AndroidSchedulers.mainThread())
        observable.subscribeBy(
            {
                statusMap[SyncTable.CATEGORIES] = SyncStatus.FAILURE
                statusLiveData.value = statusMap
                Timber.e(it, "fetchCategories: error: ")
            },
            {
                Timber.i("fetchCategories: status: $it")
                statusMap[SyncTable.CATEGORIES] = SyncStatus.SUCCESS
                statusLiveData.value = statusMap
                syncGroups(token, userId)

            }
        ).addTo(disposables)


    }

    /**
     * Used by fetchCategories and passes the list to handleCategoriesFetched.
     */
    private fun saveCategories(result: Response<ApiResponse<List<Category>>>): Boolean {
        return ResultHandler.handle(
            result,
            onSuccess = { res ->
                syncRepository.handleCategoriesFetched((res.body() as ApiResponse<List<Category>>).data)
            },
            { false }
        )
    }

    /**
     * Reachable only through startSync(USER_DETAILS); a full run neither calls it nor resets its
     * key. It sends a single fetchUser request and has no paired fetch* step.
     */
    private fun syncUserDetails(token: String, userId: String) {
        statusMap[SyncTable.USER_DETAILS] = SyncStatus.STARTED
        statusLiveData.value = statusMap
        // There is no observeOn(Schedulers.io()) before map, so saveUserDetails runs on the thread
        // the repository's stream emits on. It therefore publishes the user with postValue, which
        // is valid from any thread, rather than setValue.
        val observable =
            syncRepository.fetchUser(token, userId).map { result ->
                saveUserDetails(result)
            }.observeOn(AndroidSchedulers.mainThread())
        observable.subscribeBy(
            {
                Timber.e(it, "syncUserDetails: error: ")
                statusMap[SyncTable.USER_DETAILS] = SyncStatus.FAILURE
                statusLiveData.value = statusMap
            },
            {
                Timber.i("syncUserDetails: status: $it")
                statusMap[SyncTable.USER_DETAILS] = SyncStatus.SUCCESS
                statusLiveData.value = statusMap
            }
        ).addTo(disposables)
    }

    /**
     * The user is posted to userLiveData before handleUserDetails runs, so observers can still
     * receive it even if the repository call then throws and the step is marked FAILURE.
     */
    private fun saveUserDetails(result: Response<ApiResponse<User>>): Boolean {
        return ResultHandler.handle(
            result,
            onSuccess = { res ->
                val user = (res.body() as ApiResponse<User>).data
                userLiveData.postValue(user)
                syncRepository.handleUserDetails(user)
            },
            SyncUserDetailsErrorHandler
        )
    }

    /**
     * Fetch half of the customers chain, started from syncCustomers; SUCCESS here ends the chain.
     */
    private fun fetchCustomers(token: String, userId: String) {

        val observable =
            syncRepository.fetchCustomers(token, userId)
                .observeOn(Schedulers.io()).map { result ->
                    saveCustomersList(result)
                }.observeOn(AndroidSchedulers.mainThread())

        observable.subscribeBy(
            {
                statusMap[SyncTable.CUSTOMERS] = SyncStatus.FAILURE
                statusLiveData.value = statusMap
                Timber.e(it, "fetchCustomers: error: ")
            },
            {
                Timber.i("fetchCustomers: status: $it")
                statusMap[SyncTable.CUSTOMERS] = SyncStatus.SUCCESS
                statusLiveData.value = statusMap
            }
        ).addTo(disposables)


    }

    /**
     * Used by fetchCustomers and passes the list to handleCustomersFetched.
     */
    private fun saveCustomersList(result: Response<ApiResponse<List<Customer>>>): Boolean {
        return ResultHandler.handle(
            result,
            onSuccess = { res ->
                syncRepository.handleCustomersFetched((res.body() as ApiResponse<List<Customer>>).data)
            },
            { false }
        )
    }

    /**
     * Runs for every user type in a full run and alone for startSync(BANKS), and leads on to
     * fetchBanks with the constructor companyId.
     */
    private fun syncBanks(token: String, userId: String) {
        statusMap[SyncTable.BANKS] = SyncStatus.STARTED
        statusLiveData.value = statusMap
        val observable = syncRepository.syncBanks(token, userId).observeOn(Schedulers.io()).map { result ->
            saveBanksList(result)
        }.observeOn(AndroidSchedulers.mainThread())
        observable.subscribeBy(
            {
                statusMap[SyncTable.BANKS] = SyncStatus.FAILURE
                statusLiveData.value = statusMap
                Timber.e(it, "syncBanks: error: ")
            },
            {
                Timber.i("syncBanks: status: $it")
                fetchBanks(
                    token,
                    companyId,
                    userId,
                )
            }
        ).addTo(disposables)
    }

    /**
     * Reachable only through startSync(USERS). It is a one-request step with no fetch half, and a
     * full run neither calls it nor resets its key.
     */
    private fun syncUsers(token: String) {
        statusMap[SyncTable.USERS] = SyncStatus.STARTED
        statusLiveData.value = statusMap
        val observable = syncRepository.syncUsers(token).observeOn(Schedulers.io()).map { result ->
            saveUsers(result)
        }.observeOn(AndroidSchedulers.mainThread())
        observable.subscribeBy(
            {
                Timber.e(it, "syncUsers: error: ")
                statusMap[SyncTable.USERS] = SyncStatus.FAILURE
                statusLiveData.value = statusMap
            },
            {
                Timber.i("syncUsers: status: $it")
                statusMap[SyncTable.USERS] = SyncStatus.SUCCESS
                statusLiveData.value = statusMap
            }
        ).addTo(disposables)
    }

    /**
     * Fetch half of the expenses chain; nothing follows its SUCCESS.
     */
    private fun fetchExpenses(token: String, userId: String) {

        val observable =
            syncRepository.fetchExpenses(token, userId).observeOn(Schedulers.io()).map { result ->
                saveExpensesList(result)
            }.observeOn(AndroidSchedulers.mainThread())

        observable.subscribeBy(
            {
                statusMap[SyncTable.EXPENSES] = SyncStatus.FAILURE
                statusLiveData.value = statusMap
                Timber.e(it, "fetchExpenses: error: ")
            },
            {
                Timber.i("fetchExpenses: status: $it")
                statusMap[SyncTable.EXPENSES] = SyncStatus.SUCCESS
                statusLiveData.value = statusMap
            }
        ).addTo(disposables)


    }

    /**
     * Used by syncBanks and stores through storeBanks.
     */
    private fun saveBanksList(result: Response<ApiResponse<List<Bank>>>): Boolean {
        return ResultHandler.handle(
            result,
            onSuccess = { res ->
                syncRepository.storeBanks((res.body() as ApiResponse<List<Bank>>).data)
            },
            SyncBanksErrorHandler
        )
    }

    /**
     * Used by syncUsers and stores the list through storeUsers.
     */
    private fun saveUsers(result: Response<ApiResponse<List<User>>>): Boolean {
        return ResultHandler.handle(
            result,
            onSuccess = { res ->
                syncRepository.storeUsers((res.body() as ApiResponse<List<User>>).data)
            },
            SyncUsersErrorHandler
        )
    }

    /**
     * Used by fetchExpenses and passes the list to handleExpensesFetched.
     */
    private fun saveExpensesList(result: Response<ApiResponse<List<Expense>>>): Boolean {
        return ResultHandler.handle(
            result,
            onSuccess = { res ->
                syncRepository.handleExpensesFetched((res.body() as ApiResponse<List<Expense>>).data)
            },
            { false }
        )
    }

    /**
     * Head of the longest chain run for every user type: categories, groups and parties, then
     * incomes and expenses side by side.
     */
    private fun syncCategories(token: String, userId: String) {

        statusMap[SyncTable.CATEGORIES] = SyncStatus.STARTED
        statusLiveData.value = statusMap
        val observable =
            syncRepository.syncCategories(token, userId).observeOn(Schedulers.io()).map { result ->
                saveCategoriesList(result)
            }.observeOn(AndroidSchedulers.mainThread())

        observable.subscribeBy(
            {
                statusMap[SyncTable.CATEGORIES] = SyncStatus.FAILURE
                statusLiveData.value = statusMap
                Timber.e(it, "syncCategories: error: ")
            },
            {

                Timber.i("syncCategories: status: $it")
                fetchCategories(
                    token,
                    companyId,
                    userId,
                )
            }
        ).addTo(disposables)

    }

    /**
     * Success starts syncParties, the next link after groups.
     */
    private fun fetchGroups(token: String, companyId: String, userId: String) {
        val observable = syncRepository.fetchGroups(token, companyId, userId)
            .observeOn(Schedulers.io()).map { result ->
                saveGroupsList(result)
            }.observeOn(AndroidSchedulers.mainThread())
        observable.subscribeBy(
            {
                statusMap[SyncTable.GROUPS] = SyncStatus.FAILURE
                statusLiveData.value = statusMap
                Timber.e(it, "fetchGroups: error: ")
            },
            {
                Timber.i("fetchGroups: status: $it")
                statusMap[SyncTable.GROUPS] = SyncStatus.SUCCESS
                statusLiveData.value = statusMap
                syncParties(token, userId)
            }
        ).addTo(disposables)
    }

    /**
     * Used by fetchGroups and passes the list to handleGroupsFetched.
     */
    private fun saveGroupsList(result: Response<ApiResponse<List<Group>>>): Boolean {
        return ResultHandler.handle(
            result,
            onSuccess = { res ->
                syncRepository.handleGroupsFetched((res.body() as ApiResponse<List<Group>>).data)
            },
            FetchGroupsErrorHandler
        )
    }

    /**
     * Used by syncCategories and stores through storeCategories.
     */
    private fun saveCategoriesList(result: Response<ApiResponse<List<Category>>>): Boolean {
        return ResultHandler.handle(
            result,
            onSuccess = { res ->
                syncRepository.storeCategories((res.body() as ApiResponse<List<Category>>).data)
            },
            SyncCategoriesErrorHandler
        )
    }


    /**
     * One-request step that runs first in every full run, or alone for startSync(COMPANY_DETAILS).
     * The fetchCompanyDetails response goes straight through saveCompany to SUCCESS, with no
     * fetch* step after it. Like syncUserDetails, it maps without first moving to an IO thread.
     */
    private fun syncCompanyDetails(token: String, companyId: String) {
        statusMap[SyncTable.COMPANY_DETAILS] = SyncStatus.STARTED
        statusLiveData.value = statusMap
        val observable =
            syncRepository.fetchCompanyDetails(token, companyId).map { result ->
                saveCompany(result)
            }.observeOn(AndroidSchedulers.mainThread())
        observable.subscribeBy(
            {
                Timber.e(it, "syncCompanyDetails: error: ")
                statusMap[SyncTable.COMPANY_DETAILS] = SyncStatus.FAILURE
                statusLiveData.value = statusMap

            },
            {
                Timber.i("syncCompanyDetails: status: $it")
                statusMap[SyncTable.COMPANY_DETAILS] = SyncStatus.SUCCESS
                statusLiveData.value = statusMap
            }
        ).addTo(disposables)
    }


    /**
     * Uses dispose() rather than clear(), so the container cannot be reused once the ViewModel is
     * cleared; any later add would be disposed at once. syncJob needs no cancel here, because
     * viewModelScope is cancelled when the ViewModel is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    companion object

    /**
     * clear() disposes every running subscription but keeps the container usable, so a later
     * startSync can add new ones. Statuses stay as they were, so steps cut off here remain
     * STARTED. The coroutine in startSync is cancelled too, so a pending delay does not go on to
     * start the item or issued-stock chain.
     */
    fun stopSync() {
        syncJob?.cancel()
        // Both running and finished subscriptions are removed from the container.
        disposables.clear()
    }

    /**
     * Single entry point for callers, and it must be called on the main thread, because every path
     * publishes with setValue before subscribing. syncEnabled gates only the ALL case; a single
     * table runs even when it is false.
     */
    fun startSync(syncData: SyncTable) {
        Timber.i("startSync: enter")
        when (syncData) {
            // Example for a salesperson: resetStatuses marks 14 keys, then company details,
            // customers, banks and categories start at once, and two seconds later
            // fetchIssuedStocks opens the sales chain. Any other userType also starts suppliers,
            // taxes, units and item groups before the wait, and syncItems after it.
            SyncTable.ALL -> {
                // With syncEnabled false this case does nothing at all, with no reset and no
                // publish, so observers see no change.
                if (syncEnabled) {
                    resetStatuses()
                    // viewModelScope runs this block on the main thread, so the status writes
                    // inside the steps stay on the thread setValue requires.
                    syncJob = viewModelScope.launch {
                        // Each of these calls only sets a status and subscribes before returning,
                        // so all these chains are in flight together and complete in any order.
                        syncCompanyDetails(token, companyId)
                        syncCustomers(token, userId)
                        if (userType != "salesperson") {
                            syncSuppliers(token, userId)
                            syncTaxes(token)
                            syncUnits(token)
                            syncItemGroups(token)
                        }
                        syncBanks(token, userId)
                        syncCategories(token, userId)

                        // This is a fixed wait from the moment the earlier chains were subscribed,
                        // not a wait for them to finish. If their responses take longer, the item
                        // or issued-stock chain still starts after two seconds. delay suspends
                        // without blocking the main thread.
                        delay(2000)
                        if (userType == "salesperson") {

                            fetchIssuedStocks(
                                token,
                                companyId,
                                userId
                            )
                        } else {
                            syncItems(token)
                        }
                    }
                }
            }
            // Each single-table case starts that table's chain at its head and lets it run on, so
            // one call can cover more than one table. For example, startSync(SyncTable.CATEGORIES)
            // also runs groups, parties, incomes and expenses, and startSync(SyncTable.ITEMS) runs
            // the whole item branch through purchases, payments, sales, returns and barcode
            // stocks.
            SyncTable.CUSTOMERS -> syncCustomers(token, userId)
            SyncTable.ISSUED_STOCKS -> fetchIssuedStocks(token, companyId, userId)
            SyncTable.BANKS -> syncBanks(token, userId)
            SyncTable.CATEGORIES -> syncCategories(token, userId)
            SyncTable.GROUPS -> syncGroups(token, userId)
            SyncTable.PARTIES -> syncParties(token, userId)
            SyncTable.INCOMES -> syncIncomes(token, userId)
            SyncTable.EXPENSES -> syncExpenses(token, userId)
            SyncTable.SALES -> syncSalesOrders(token, userId)
            SyncTable.SALES_ITEMS -> syncSalesOrderItems(token, userId)
            SyncTable.RECEIPTS -> syncSalesReceipts(token, userId)
            SyncTable.RECEIPT_DETAILS -> syncSalesReceiptDetails(token, userId)
            // USER_DETAILS and USERS appear only in this when, so these cases are their only entry
            // points.
            SyncTable.USER_DETAILS -> syncUserDetails(token, userId)
            SyncTable.TAXES -> syncTaxes(token)
            SyncTable.UNITS -> syncUnits(token)
            SyncTable.ITEMS -> syncItems(token)
            SyncTable.STOCK_IN -> syncStockIns(token)
            SyncTable.USERS -> syncUsers(token)
            SyncTable.SUPPLIERS -> syncSuppliers(token, userId)
            SyncTable.PURCHASES -> syncPurchaseOrders(token, userId)
            SyncTable.PURCHASE_ITEMS -> syncPurchaseOrderItems(token, userId)
            SyncTable.SALES_RETURNS -> syncSalesReturns(token, userId)
            SyncTable.SALES_RETURN_ITEMS -> syncSalesReturnItems(token, userId)
            // Enters the item branch partway, skipping syncItems but running fetchItems and
            // everything after it.
            SyncTable.UPDATED_ITEMS -> syncUpdatedItems(token)
            SyncTable.ITEM_GROUPS -> syncItemGroups(token)
            SyncTable.BARCODE_STOCKS -> fetchBarcodeStocks(token, companyId, userId)
            // Runs only the updated-barcode request; nothing is chained after it.
            SyncTable.BARCODE_STOCKS_UPDATED -> fetchBarcodeStocksUpdated(token, companyId, userId)
            SyncTable.COMPANY_DETAILS -> syncCompanyDetails(token, companyId)
            SyncTable.PAYMENTS -> syncPayments(token, userId)
            SyncTable.PAYMENT_DETAILS -> syncPaymentDetails(token, userId)
            else -> {

            }
        }
    }
}
