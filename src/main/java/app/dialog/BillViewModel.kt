/*
 * Holds the state of a bill form and its background work: it reads the next bill number and group,
 * party and category names from DatabaseManager, saves either kind of bill, and keeps each form
 * field as LiveData of Result. Each database call runs in a fromCallable Observable on the io
 * scheduler and posts a Success on the main thread. A separate chain uploads unsynced categories,
 * then groups, parties and incomes through MobileUserApi, marking each returned row locally. Each
 * step starts only from the previous step's onSuccess. All subscriptions share one
 * CompositeDisposable that onCleared disposes.
 */
package app.dialog

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import api.ApiErrors
import api.MobileUserApi
import api.handle
import app.billing.Amount
import app.billing.BillNum
import app.billing.PersonName
import com.dorvavia.android.transz.income.Income
import com.dorvavia.android.transz.model.Category
import com.dorvavia.android.transz.model.Group
import com.dorvavia.android.transz.model.Party
import com.dorvavia.android.transz.transzapi.ApiResponse
import com.dorvavia.android.transz.transzapi.Request
import app.db.DatabaseManager
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import timber.log.Timber
import retrofit2.Response
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import app.sync.CategoryName
import app.sync.GroupName
import app.sync.GroupType
import app.sync.PartyName
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import app.util.Result

/**
 * dbManager serves every read and write. apiService is used only by the sync steps, which
 * force-unwrap it, so it must be non-null before startSync is called. The form and lookup methods
 * never touch it.
 */
class BillViewModel(
    private val dbManager: DatabaseManager,
    private val apiService: MobileUserApi?
) : ViewModel() {

    /**
     * Every subscription made here is added to this composite. Once onCleared has disposed it, any
     * disposable added later is disposed as soon as it is added.
     */
    private val disposables = CompositeDisposable()

    /**
     * Each private MutableLiveData is written only inside this class and exposed read-only through
     * the getter below it.
     */
    private val mutableBillNo = MutableLiveData<Result<String>>()
    val billNo: LiveData<Result<String>> get() = mutableBillNo

    /**
     * Holds a label paired with its count. For example, setGroupCount("North", 3) stores
     * Success(Pair("North", 3)).
     */
    private val mutableGroupCounts = MutableLiveData<Result<Pair<String, Int>>>()
    val groupCounts: LiveData<Result<Pair<String, Int>>> get() = mutableGroupCounts

    private val mutablePartyCounts = MutableLiveData<Result<Pair<String, Int>>>()
    val partyCounts: LiveData<Result<Pair<String, Int>>> get() = mutablePartyCounts

    private val mutableAmount = MutableLiveData<Result<Double>>()
    val amount: LiveData<Result<Double>> get() = mutableAmount

    private val mutableBillRemarks = MutableLiveData<Result<String>>()
    val billRemarks: LiveData<Result<String>> get() = mutableBillRemarks

    private val mutableGroupNames = MutableLiveData<Result<List<String>>>()
    val groupNames: LiveData<Result<List<String>>> get() = mutableGroupNames

    private val mutablePartyNames = MutableLiveData<Result<List<String>>>()
    val partyNames: LiveData<Result<List<String>>> get() = mutablePartyNames

    /**
     * Success(false) still means insertIncome completed and returned false. Empty means there has
     * been no result since the last resetStates.
     */
    private val mutableGroupSaved = MutableLiveData<Result<Boolean>>()
    val groupSaved: LiveData<Result<Boolean>> get() = mutableGroupSaved

    private val mutableName = MutableLiveData<Result<String>>()
    val name: LiveData<Result<String>> get() = mutableName

    private val mutableCategoryCounts = MutableLiveData<Result<Pair<String, Int>>>()
    val categoryCounts: LiveData<Result<Pair<String, Int>>> get() = mutableCategoryCounts

    private val mutableTotalAmount = MutableLiveData<Result<Double>>()
    val totalAmount: LiveData<Result<Double>> get() = mutableTotalAmount

    private val mutableOtherRemarks = MutableLiveData<Result<String>>()
    val otherRemarks: LiveData<Result<String>> get() = mutableOtherRemarks

    private val mutableOtherSaved = MutableLiveData<Result<Boolean>>()
    val otherSaved: LiveData<Result<Boolean>> get() = mutableOtherSaved

    private val mutableCategoryNames = MutableLiveData<Result<List<String>>>()
    val categoryNames: LiveData<Result<List<String>>> get() = mutableCategoryNames


    /**
     * Starts the bill-number lookup when the model is created, so billNo gets a value without any
     * caller asking for it.
     */
    init {
        requestBillNo()
    }

    fun requestBillNo() {
        // The database query is deferred until subscription, so it runs on the io scheduler.
        // observeOn delivers the result on the main thread.
        val disposable = Observable.fromCallable { dbManager.nextIncomeBillNo() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { billNo ->
                Timber.i("generateBillNo: $billNo")
                // setValue is allowed here only because observeOn moved delivery to the main
                // thread. LiveData rejects setValue from the io thread.
                mutableBillNo.value = Result.Success(billNo)
            }
        disposable.addTo(disposables)
    }

    /**
     * GroupType.of converts the raw string before the lookup. Each result replaces groupNames, but
     * two calls in flight can finish in either order.
     */
    fun loadGroups(groupType: String) {
        // The lookup runs on the io scheduler once subscribed, and the resulting list is posted
        // on the main thread.
        val disposable = Observable.fromCallable { dbManager.getGroupNamesByType(GroupType.of(groupType)) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { list ->
                mutableGroupNames.value = Result.Success(list)
            }
        disposable.addTo(disposables)
    }

    /**
     * Filters parties by GroupName.of(group). The list goes to partyNames, which resetStates
     * clears to Empty, unlike groupNames.
     */
    fun loadParties(group: String) {
        Timber.i("getParties: enter $group")
        val disposable = Observable.fromCallable { dbManager.getPartyNamesByGroupName(GroupName.of(group)) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { list ->
                Timber.i("getParties: $list")
                mutablePartyNames.value = Result.Success(list)
            }
        disposable.addTo(disposables)
    }

    /**
     * Unlike the group and party lookups, the category type string is passed to the database
     * without conversion.
     */
    fun loadCategories(categoryType: String) {
        val disposable = Observable.fromCallable { dbManager.getCategoryNames(categoryType) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { list ->
                mutableCategoryNames.value = Result.Success(list)
            }
        disposable.addTo(disposables)
    }

    /**
     * Returns the form fields to Empty. billNo, groupNames and categoryNames are not touched, so
     * the bill number and the loaded group and category lists keep their values across a reset,
     * while partyNames does not.
     */
    fun resetStates() {
        mutableGroupCounts.value = Result.Empty
        mutablePartyCounts.value = Result.Empty
        mutableAmount.value = Result.Empty
        mutableBillRemarks.value = Result.Empty
        mutablePartyNames.value = Result.Empty
        mutableGroupSaved.value = Result.Empty
        mutableName.value = Result.Empty
        mutableCategoryCounts.value = Result.Empty
        mutableTotalAmount.value = Result.Empty
        mutableOtherRemarks.value = Result.Empty
        mutableOtherSaved.value = Result.Empty
    }

    /**
     * The raw strings and the amount are wrapped in their value types inside the callable. The
     * wrapping therefore runs on the io scheduler together with insertIncome.
     */
    fun insertGroupBill(
        billNum: String,
        group: String,
        party: String,
        amount: Double,
        remarks: String
    ) {
        // The insert runs on the io scheduler once subscribed. groupSaved
        // later reports the Boolean that insertIncome returned.
        val disposable = Observable.fromCallable {
            dbManager.insertIncome(
                BillNum.box(billNum),
                GroupName.of(group),
                PartyName.of(party),
                Amount.box(amount),
                remarks
            )
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { saved ->
                mutableGroupSaved.value = Result.Success(saved)
            }
        disposable.addTo(disposables)
    }

    /**
     * Mirrors insertGroupBill for a bill tied to a person name and a category instead of a group
     * and a party. It calls the five-argument saveIncome and reports through otherSaved rather
     * than groupSaved.
     */
    fun insertOtherBill(
        billNum: String,
        name: String,
        category: String,
        amount: Double,
        remarks: String
    ) {
        val disposable = Observable.fromCallable {
            dbManager.saveIncome(
                BillNum.box(billNum),
                PersonName.box(name),
                CategoryName.of(category),
                Amount.box(amount),
                remarks
            )
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { saved ->
                mutableOtherSaved.value = Result.Success(saved)
            }
        disposable.addTo(disposables)
    }

    /**
     * The set methods store a Success with setValue, so they must be called on the main thread.
     * Pairs keep the label together with its count.
     */
    fun setGroupCount(group: String, count: Int) {
        mutableGroupCounts.value = Result.Success(group to count)
    }

    fun setPartyCount(party: String, count: Int) {
        mutablePartyCounts.value = Result.Success(party to count)
    }

    fun setAmount(amount: Double) {
        mutableAmount.value = Result.Success(amount)
    }

    fun setBillRemarks(remarks: String) {
        mutableBillRemarks.value = Result.Success(remarks)
    }

    fun setName(name: String) {
        mutableName.value = Result.Success(name)
    }

    fun setCategoryCount(category: String, count: Int) {
        mutableCategoryCounts.value = Result.Success(category to count)
    }

    /**
     * Stored separately from amount, and neither setter touches the other's LiveData.
     */
    fun setTotalAmount(amount: Double) {
        mutableTotalAmount.value = Result.Success(amount)
    }

    fun setOtherRemarks(remarks: String) {
        mutableOtherRemarks.value = Result.Success(remarks)
    }


    // Uploads unsynced data in order: categories, groups, parties, incomes
    fun startSync(token: String) {
        // Only the first step is started here and the method returns at once. Later steps are
        // called from the previous step's onSuccess, so a thrown error anywhere stops the rest of
        // the chain.
        syncCategories(token)
    }

    /**
     * The map step's Boolean is only logged, so syncGroups runs after any success, even false. An
     * error from the read, the upload or the handler goes to CategoryFailureHandler, and the chain
     * ends there. An empty category list is still uploaded.
     */
    private fun syncCategories(token: String) {
        // unsyncedCategories is read on subscription, so the read, the upload and the response
        // handling all follow the computation scheduler.
        val disposable = Observable.fromCallable { dbManager.unsyncedCategories }
            .subscribeOn(Schedulers.computation())
            .singleOrError()
            .flatMap { categories ->
                uploadCategories(token, categories)
            }
            .map { res ->
                handleCategorySyncResponse(res)
            }
            .subscribeBy(
                onError = CategoryFailureHandler::onSyncError,
                onSuccess = {
                    Timber.i("syncCategories: status: $it")
                    syncGroups(token)
                }
            )
        // Registering this disposable lets onCleared cancel a pending upload, and with it the
        // later steps it would start.
        disposable.addTo(disposables)
    }

    private fun uploadCategories(
        token: String,
        categories: List<Category>
    ): Single<Response<ApiResponse<List<Category>>>> {
        // If apiService is null, the !! throws inside flatMap's mapper, and Rx delivers that as
        // onError to CategoryFailureHandler.
        return apiService!!.createCategories(token, Request(categories))
    }

    /**
     * res.handle picks one of the two lambdas, and both return a Boolean. The success branch calls
     * updateCategorySync for each returned category and keeps only the last result. For example,
     * true, true, false gives false, and an empty data list also gives false. The cast expects a
     * non-null body.
     */
    private fun handleCategorySyncResponse(res: Response<ApiResponse<List<Category>>>): Boolean {
        return res.handle(
            onSuccess = { result ->
                val response = result.body() as ApiResponse<List<Category>>
                var status = false
                response.data.forEach {
                    status = dbManager.updateCategorySync(it)
                }
                status
            },
            onError = CategoryErrorHandler::onCategoryError
        )
    }

    /**
     * Its method reference serves as the onError callback. It logs the throwable with its stack
     * trace and does nothing else.
     */
    private object CategoryFailureHandler {
        fun onSyncError(error: Throwable) {
            Timber.e(error, "syncCategories: error: ")
        }
    }

    /**
     * ApiErrors.parse extracts only the message for the log. Returning false lets the map step
     * succeed, so syncGroups still runs after an error response.
     */
    private object CategoryErrorHandler {
        fun onCategoryError(res: Response<ApiResponse<List<Category>>>): Boolean {
            val err = ApiErrors.parse(res)
            Timber.e("syncCategories: error: ${err.message}")
            return false
        }
    }

    /**
     * Unlike syncCategories, Observable.just reads unsyncedGroups at once, on whatever thread
     * delivered the category success. subscribeOn moves only the subscription, not this read.
     * Because the read happens after updateCategorySync, the category marks are already written
     * when groups are read.
     */
    private fun syncGroups(token: String) {
        val disposable = Observable.just(dbManager.unsyncedGroups)
            .subscribeOn(Schedulers.computation())
            .singleOrError()
            .flatMap { groups ->
                uploadGroups(token, groups)
            }
            .map { res ->
                handleGroupSyncResponse(res)
            }
            .subscribeBy(
                onError = GroupFailureHandler::onSyncError,
                onSuccess = { status ->
                    Timber.i("syncGroups: status: $status")
                    syncParties(token)
                }
            )
        disposable.addTo(disposables)
    }

    private fun uploadGroups(
        token: String,
        groups: List<Group>
    ): Single<Response<ApiResponse<List<Group>>>> {
        // Carries the same apiService precondition as uploadCategories.
        return apiService!!.createGroups(token, Request(groups))
    }

    /**
     * As with categories, status is the markGroupSynced result for the last returned group, or false if
     * none came back.
     */
    private fun handleGroupSyncResponse(res: Response<ApiResponse<List<Group>>>): Boolean {
        return res.handle(
            onSuccess = { result ->
                val response = result.body() as ApiResponse<List<Group>>
                var status = false
                response.data.forEach {
                    status = dbManager.markGroupSynced(it)
                }
                status
            },
            onError = GroupErrorHandler::onGroupError
        )
    }

    /**
     * Logs group failures with the stack trace. Since nothing calls syncParties afterwards, the
     * chain stops here.
     */
    private object GroupFailureHandler {
        fun onSyncError(ex: Throwable) {
            Timber.e(ex, "syncGroups: error: ")
        }
    }

    /**
     * An error response yields false, and syncParties still runs.
     */
    private object GroupErrorHandler {
        fun onGroupError(res: Response<ApiResponse<List<Group>>>): Boolean {
            val err = ApiErrors.parse(res)
            Timber.e("syncGroups: error: ${err.message}")
            return false
        }
    }

    /**
     * Like syncGroups, this reads unsyncedParties eagerly, when the method runs. That is after the
     * returned groups were passed to markGroupSynced.
     */
    private fun syncParties(token: String) {
        val disposable = Observable.just(dbManager.unsyncedParties)
            .subscribeOn(Schedulers.computation())
            .singleOrError()
            .flatMap { parties ->
                uploadParties(token, parties)
            }
            .map { res ->
                handlePartySyncResponse(res)
            }
            .subscribeBy(
                onError = PartyFailureHandler::onSyncError,
                onSuccess = { status ->
                    Timber.i("syncParties: status: $status")
                    syncIncomes(token)
                }
            )
        disposable.addTo(disposables)
    }

    private fun uploadParties(
        token: String,
        parties: List<Party>
    ): Single<Response<ApiResponse<List<Party>>>> {
        return apiService!!.createParties(token, Request(parties))
    }

    private fun handlePartySyncResponse(res: Response<ApiResponse<List<Party>>>): Boolean {
        return res.handle(
            onSuccess = { result ->
                val response = result.body() as ApiResponse<List<Party>>
                var status = false
                response.data.forEach {
                    // syncParty marks each party here, and status again reflects only the last
                    // party in the response.
                    status = dbManager.syncParty(it)
                }
                status
            },
            onError = PartyErrorHandler::onPartyError
        )
    }

    private object PartyFailureHandler {
        fun onSyncError(ex: Throwable) {
            Timber.e(ex, "syncParties: error: ")
        }
    }

    /**
     * An error response yields false, which still lets syncIncomes run.
     */
    private object PartyErrorHandler {
        fun onPartyError(res: Response<ApiResponse<List<Party>>>): Boolean {
            val err = ApiErrors.parse(res)
            Timber.e("syncParties: error: ${err.message}")
            return false
        }
    }

    /**
     * This is the final step. Its success is only logged through IncomeStatusHandler, and no
     * LiveData is updated, so observers receive no signal when the sync finishes.
     */
    private fun syncIncomes(token: String) {
        Timber.i("syncIncomes: enter")
        val disposable = Observable.just(dbManager.unsyncedIncomes)
            .subscribeOn(Schedulers.computation())
            .singleOrError()
            .flatMap { incomes ->
                uploadIncomes(token, incomes)
            }
            .map { res ->
                handleIncomeSyncResponse(res)
            }
            .subscribeBy(
                onError = IncomeFailureHandler::onSyncError,
                onSuccess = IncomeStatusHandler::onSyncStatus
            )
        disposable.addTo(disposables)
    }

    private fun uploadIncomes(
        token: String,
        incomes: List<Income>
    ): Single<Response<ApiResponse<List<Income>>>> {
        // Carries the same apiService precondition as the other upload methods.
        return apiService!!.createIncomes(token, Request(incomes))
    }

    private fun handleIncomeSyncResponse(res: Response<ApiResponse<List<Income>>>): Boolean {
        return res.handle(
            onSuccess = { result ->
                val response = result.body() as ApiResponse<List<Income>>
                var status = false
                response.data.forEach {
                    // Returned incomes are stored through the one-argument saveIncome, a different
                    // overload from the five-argument one that insertOtherBill calls.
                    status = dbManager.saveIncome(it)
                }
                status
            },
            onError = IncomeErrorHandler::onIncomeError
        )
    }

    /**
     * Logs income failures with the stack trace. No later step exists to skip.
     */
    private object IncomeFailureHandler {
        fun onSyncError(ex: Throwable) {
            Timber.e(ex, "syncIncomes: error: ")
        }
    }

    /**
     * The last status is logged and then dropped.
     */
    private object IncomeStatusHandler {
        fun onSyncStatus(status: Boolean) {
            Timber.i("syncIncomes: status: $status")
        }
    }

    /**
     * Logs the parsed message and returns false, which reaches IncomeStatusHandler as an ordinary
     * status.
     */
    private object IncomeErrorHandler {
        fun onIncomeError(res: Response<ApiResponse<List<Income>>>): Boolean {
            val err = ApiErrors.parse(res)
            Timber.e("syncIncomes: error: ${err.message}")
            return false
        }
    }


    override fun onCleared() {
        super.onCleared()
        // Disposing cancels every pending load, save and sync step. A sync step that still
        // completes cannot start the next one, because the next step's subscription would be
        // disposed as soon as it is added.
        disposables.dispose()
    }

    companion object
}
