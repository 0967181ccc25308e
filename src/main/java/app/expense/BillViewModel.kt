/*
 * Backs a bill-entry screen by reading and writing the local database and holding the screen's
 * current values as LiveData of Result. Each database call runs inside an Observable on the io
 * scheduler and switches to the main thread before writing its LiveData, and every subscription is
 * collected so that onCleared can dispose it. A bill number is requested as soon as the model is
 * built. Entered values are pushed in through the setters, and resetTotals clears them.
 * syncCategories starts a chain that uploads unsynced categories, groups, parties and expenses in
 * that order, each step starting the next from its onSuccess.
 */
package app.expense

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import timber.log.Timber
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData

import app.billing.Amount
import app.billing.BillNum
import app.billing.PersonName
import app.db.DatabaseManager
import app.sync.CategoryName
import app.sync.GroupName
import app.sync.GroupType
import app.sync.PartyName
import app.util.Result

import api.ApiErrors
import api.MobileUserApi
import api.ResultHandler

import com.dorvavia.android.transz.expense.Expense
import com.dorvavia.android.transz.model.Category
import com.dorvavia.android.transz.model.Group
import com.dorvavia.android.transz.model.Party
import com.dorvavia.android.transz.transzapi.ApiResponse
import com.dorvavia.android.transz.transzapi.Request

/**
 * A null api is accepted, but each upload dereferences it with !! inside flatMap, so with no api
 * the resulting NullPointerException reaches that step's onError and the chain stops.
 */
class BillViewModel(private val dbManager: DatabaseManager,
                                      private val api: MobileUserApi?) : ViewModel() {

    /**
     * The mutable backing fields stay private; each is exposed below as read-only LiveData, so
     * only this class can post values.
     */
    private val billNumberData = MutableLiveData<Result<String>>()
    private val groupTotalsData = MutableLiveData<Result<Pair<String, Int>>>()
    private val partyTotalsData = MutableLiveData<Result<Pair<String, Int>>>()
    private val incomeAmountData = MutableLiveData<Result<Double>>()
    private val remarksData = MutableLiveData<Result<String>>()
    private val groupNamesData = MutableLiveData<Result<List<String>>>()
    private val partyNamesData = MutableLiveData<Result<List<String>>>()
    private val groupInsertStatusData = MutableLiveData<Result<Boolean>>()
    private val partyNameData = MutableLiveData<Result<String>>()
    private val categoryTotalsData = MutableLiveData<Result<Pair<String, Int>>>()
    private val expenseAmountData = MutableLiveData<Result<Double>>()
    private val otherRemarksData = MutableLiveData<Result<String>>()
    private val otherInsertStatusData = MutableLiveData<Result<Boolean>>()
    private val categoryNamesData = MutableLiveData<Result<List<String>>>()

    /**
     * The getter returns the same backing instance typed as LiveData, so observers can read it but
     * cannot call setValue.
     */
    val billNumber: LiveData<Result<String>>
        get() = billNumberData

    val groupTotals: LiveData<Result<Pair<String, Int>>>
        get() = groupTotalsData

    val incomeAmount: LiveData<Result<Double>>
        get() = incomeAmountData

    val groupInsertStatus: LiveData<Result<Boolean>>
        get() = groupInsertStatusData

    val remarks: LiveData<Result<String>>
        get() = remarksData

    val groupNames: LiveData<Result<List<String>>>
        get() = groupNamesData

    val partyNames: LiveData<Result<List<String>>>
        get() = partyNamesData

    val partyTotals: LiveData<Result<Pair<String, Int>>>
        get() = partyTotalsData

    val partyName: LiveData<Result<String>>
        get() = partyNameData

    val categoryTotals: LiveData<Result<Pair<String, Int>>>
        get() = categoryTotalsData

    val expenseAmount: LiveData<Result<Double>>
        get() = expenseAmountData

    val otherRemarks: LiveData<Result<String>>
        get() = otherRemarksData

    val otherInsertStatus: LiveData<Result<Boolean>>
        get() = otherInsertStatusData

    val categoryNames: LiveData<Result<List<String>>>
        get() = categoryNamesData

    /**
     * Holds every subscription made here, so one dispose call in onCleared cancels any pending
     * database work or upload.
     */
    private val disposables = CompositeDisposable()

    init {
        // Runs at construction, so dbManager must be usable before the model is created, and
        // billNumber gets a value without any call from the screen.
        requestBillNumber()
    }

    private fun onBillNumberGenerated(number: String) {
        Timber.d("generateBillNo: $number")
        // setValue may only be called on the main thread; observeOn(mainThread) in
        // requestBillNumber delivers this callback there.
        billNumberData.setValue(Result.Success(number))
    }

    fun requestBillNumber() {
        // fromCallable defers nextExpenseBillNo until subscription, so the query runs on the io
        // thread rather than on the caller's thread.
        val disposable = Observable.fromCallable { dbManager.nextExpenseBillNo() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onBillNumberGenerated)

        // Registering the subscription lets onCleared cancel a query that is still running.
        disposable.addTo(disposables)
    }

    fun loadCategories(categoryType: String) {
        // The category type is passed to the database as a raw string, while loadGroups wraps its
        // type in GroupType.
        val disposable = Observable.fromCallable { dbManager.getCategoryNames(categoryType) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCategoriesLoaded)

        disposable.addTo(disposables)
    }

    private fun onCategoriesLoaded(result: List<String>) {
        categoryNamesData.setValue(Result.Success(result))
    }

    fun loadGroups(groupType: String) {
        val disposable = Observable.fromCallable { dbManager.getGroupNamesByType(GroupType(groupType)) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onGroupsLoaded)

        disposable.addTo(disposables)
    }

    private fun onGroupsLoaded(result: List<String>) {
        groupNamesData.setValue(Result.Success(result))
    }

    fun loadParties(group: String) {
        Timber.d("getParties: enter $group")

        // The parties are looked up by group name, so a screen would normally call this after a
        // group is picked from groupNames.
        val disposable = Observable.fromCallable { dbManager.getPartyNamesByGroupName(GroupName.of(group)) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPartiesLoaded)

        disposable.addTo(disposables)
    }

    private fun onPartiesLoaded(result: List<String>) {
        Timber.d("getParties: $result")
        partyNamesData.setValue(Result.Success(result))
    }

    // Group and category name lists are kept; everything else is cleared.
    fun resetTotals() {
        // Each field is set to Result.Empty rather than null, so observers get an explicit cleared
        // state; billNumber is also kept, and requestBillNumber must be called for a fresh one.
        groupTotalsData.setValue(Result.Empty)
        partyTotalsData.setValue(Result.Empty)
        incomeAmountData.setValue(Result.Empty)
        remarksData.setValue(Result.Empty)
        partyNamesData.setValue(Result.Empty)
        groupInsertStatusData.setValue(Result.Empty)
        partyNameData.setValue(Result.Empty)
        categoryTotalsData.setValue(Result.Empty)
        expenseAmountData.setValue(Result.Empty)
        otherRemarksData.setValue(Result.Empty)
        otherInsertStatusData.setValue(Result.Empty)
    }

    fun insertGroupBill(billNum: String, group: String,
                              party: String, amount: Double, remarks: String) {

        // Uses the group-and-party overload of insertExpense; its Boolean result is routed to
        // groupInsertStatus.
        val disposable = Observable.fromCallable { dbManager.insertExpense(
                BillNum.box(billNum), GroupName.of(group),
                PartyName.of(party), Amount.box(amount), remarks
        ) }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onGroupInserted)

        disposable.addTo(disposables)
    }

    fun insertOtherBill(billNum: String, name: String,
                              category: String, amount: Double, remarks: String) {

        // Uses the person-and-category overload of insertExpense, which keeps these bills apart
        // from group bills; its result goes to otherInsertStatus instead.
        val selected = Observable.fromCallable { dbManager.insertExpense(
                BillNum.box(billNum), PersonName.box(name),
                CategoryName.of(category), Amount.box(amount), remarks
        ) }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onOtherInserted)

        selected.addTo(disposables)
    }

    private fun onGroupInserted(status: Boolean) {
        groupInsertStatusData.setValue(Result.Success(status))
    }

    private fun onOtherInserted(status: Boolean) {
        otherInsertStatusData.setValue(Result.Success(status))
    }

    fun setGroupTotal(group: String, total: Int) {
        // Packs the two arguments into a Pair, for example ("Rent", 3) becomes Success(("Rent",
        // 3)).
        val categoryTotal = group to total
        groupTotalsData.setValue(Result.Success(categoryTotal))
    }

    fun setIncomeAmount(amount: Double) {
        incomeAmountData.setValue(Result.Success(amount))
    }

    fun setRemarks(remarks: String) {
        remarksData.setValue(Result.Success(remarks))
    }

    fun setPartyName(name: String) {
        partyNameData.setValue(Result.Success(name))
    }

    fun setExpenseAmount(amount: Double) {
        expenseAmountData.setValue(Result.Success(amount))
    }

    override fun onCleared() {
        super.onCleared()
        // After dispose, any later addTo on this composite disposes the new subscription at once,
        // so calls made after clearing never deliver results.
        disposables.dispose()
    }

    fun setCategoryTotal(category: String, total: Int) {
        val categoryTotal = category to total
        categoryTotalsData.setValue(Result.Success(categoryTotal))
    }

    fun setOtherRemarks(remarks: String) {
        otherRemarksData.setValue(Result.Success(remarks))
    }

    fun setPartyTotal(party: String, total: Int) {
        val categoryTotal = party to total
        partyTotalsData.setValue(Result.Success(categoryTotal))
    }

    // Starts the upload chain: categories, then groups, parties and expenses.
    fun syncCategories(token: String) {
        uploadCategories(token)
    }

    private fun uploadCategories(token: String) {
        // fromCallable reads unsyncedCategories only on subscription, on the computation thread,
        // and singleOrError turns the single emitted list into a Single that flatMap can chain to
        // the API call.
        val disposable = Observable.fromCallable { dbManager.unsyncedCategories }
                .subscribeOn(Schedulers.computation())
                .singleOrError()

                .flatMap { api!!.createCategories(token, Request(it)) }
                .map { result ->
                    ResultHandler.handle(result,
                            { apiResult ->
                                val apiRes: ApiResponse<List<Category>> = apiResult.body() as ApiResponse<List<Category>>
                                // Only the last category's update sets the result: updates
                                // returning true, true, false give false, and an empty data list
                                // gives false.
                                var status = false
                                apiRes.data.forEach { category ->
                                    status = dbManager.updateCategorySync(category)
                                }
                                status
                            },
                            { apiResult ->
                                val apiErrors = ApiErrors.parse(apiResult)
                                // The error branch logs and yields false instead of throwing, so a
                                // rejected request still completes as a success with status false.
                                Timber.e("syncCategories: error: ${apiErrors.message}")
                                false
                            })
                }

        // There is no observeOn here, so these callbacks run off the main thread; they only log
        // and start the next upload.
        val disposable1 = disposable.subscribeBy(
                onError = {
                    Timber.e(it, "syncCategories: error: ")
                },
                onSuccess = {
                    Timber.d("syncCategories: status: $it")
                    uploadGroups(token)
                })

        disposable1.addTo(disposables)
    }

    private fun uploadExpenses(token: String) {
        Timber.d("syncExpenses: enter")
        // Observable.just reads unsyncedExpenses when uploadExpenses is called, on the thread that
        // ran the previous onSuccess, before subscribeOn takes effect.
        val disposable = Observable.just(dbManager.unsyncedExpenses)
                .subscribeOn(Schedulers.computation())
                .singleOrError()
                .flatMap { api!!.createExpenses(token, Request(it)) }
                .map { result ->
                    ResultHandler.handle(result,
                            { apiResult ->
                                val apiRes: ApiResponse<List<Expense>> = apiResult.body() as ApiResponse<List<Expense>>
                                // Each expense returned by the server is saved locally, and as
                                // with categories the final status comes from the last save alone.
                                var status = false
                                apiRes.data.forEach { expense ->
                                    status = dbManager.saveExpense(expense)
                                }
                                status
                            },
                            { apiResult ->
                                val apiErrors = ApiErrors.parse(apiResult)
                                Timber.e("syncExpenses: error: ${apiErrors.message}")
                                false
                            })
                }

        // This is the last step of the chain, so its success handler only logs the status and
        // starts nothing further.
        val disposable1 = disposable.subscribeBy(
                onError = {
                    Timber.e(it, "syncExpenses: error: ")

                },
                {
                    Timber.d("syncExpenses: status: $it")
                })

        disposable1.addTo(disposables)
    }

    private fun uploadParties(token: String) {
        // As with expenses, unsyncedParties is read at the call rather than on the computation
        // thread.
        val disposable = Observable.just(dbManager.unsyncedParties)
                .subscribeOn(Schedulers.computation())
                .singleOrError()

                .flatMap { api!!.createParties(token, Request(it)) }
                .map { result ->
                    ResultHandler.handle(result,
                            { apiResult ->
                                val apiRes: ApiResponse<List<Party>> = apiResult.body() as ApiResponse<List<Party>>
                                // Each returned party is passed to syncParty, and the status
                                // reports only the last of these calls.
                                var status = false
                                apiRes.data.forEach { party ->
                                    status = dbManager.syncParty(party)
                                }
                                status
                            },
                            { apiResult ->
                                val apiErrors = ApiErrors.parse(apiResult)
                                Timber.e("syncParties: error: ${apiErrors.message}")
                                false
                            })
                }

        val disposable1 = disposable.subscribeBy(
                onError = {
                    Timber.e(it, "syncParties: error: ")
                },
                onSuccess = {
                    Timber.d("syncParties: status: $it")
                    uploadExpenses(token)
                })

        disposable1.addTo(disposables)
    }

    private fun uploadGroups(token: String) {
        // The groups list is read at the call, and the groups must go up after categories and
        // before parties, the order this chain follows.
        val disposable = Observable.just(dbManager.unsyncedGroups)
                .subscribeOn(Schedulers.computation())
                .singleOrError()

                .flatMap { api!!.createGroups(token, Request(it)) }
                .map { result ->
                    ResultHandler.handle(result,
                            { apiResult ->
                                val apiRes: ApiResponse<List<Group>> = apiResult.body() as ApiResponse<List<Group>>
                                var status = false
                                // markGroupSynced runs once per group in the response, and a
                                // response with no groups leaves the status false.
                                apiRes.data.forEach { group ->
                                    status = dbManager.markGroupSynced(group)
                                }
                                status
                            },
                            { apiResult ->
                                val apiErrors = ApiErrors.parse(apiResult)
                                Timber.e("syncGroups: error: ${apiErrors.message}")
                                false
                            })
                }

        val disposable1 = disposable.subscribeBy(
                onError = {
                    Timber.e(it, "syncGroups: error: ")
                },
                onSuccess = {
                    Timber.d("syncGroups: status: $it")
                    uploadParties(token)
                })

        disposable1.addTo(disposables)
    }

    companion object
}
