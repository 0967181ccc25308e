package app.expense

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import logging.AppLog
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.z_2

import app.billing.Amount
import app.billing.BillNum
import app.billing.PersonName
import app.db.DatabaseManager
import sync.CategoryName
import sync.GroupName
import app.sync.GroupType
import sync.PartyName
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

class BillViewModel(private val dbManager: DatabaseManager,
                                      private val api: MobileUserApi?) : ViewModel() {

    private val billNumberData = z_2<Result<String>>()
    private val groupTotalsData = z_2<Result<Pair<String, Int>>>()
    private val partyTotalsData = z_2<Result<Pair<String, Int>>>()
    private val incomeAmountData = z_2<Result<Double>>()
    private val remarksData = z_2<Result<String>>()
    private val groupNamesData = z_2<Result<List<String>>>()
    private val partyNamesData = z_2<Result<List<String>>>()
    private val groupInsertStatusData = z_2<Result<Boolean>>()
    private val partyNameData = z_2<Result<String>>()
    private val categoryTotalsData = z_2<Result<Pair<String, Int>>>()
    private val expenseAmountData = z_2<Result<Double>>()
    private val otherRemarksData = z_2<Result<String>>()
    private val otherInsertStatusData = z_2<Result<Boolean>>()
    private val categoryNamesData = z_2<Result<List<String>>>()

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

    private val disposables = CompositeDisposable()

    init {
        // A bill number is requested as soon as the model is created. requestBillNumber can be
        // called again later to publish a new one.
        requestBillNumber()
    }

    private fun onBillNumberGenerated(number: String) {
        AppLog.debug("generateBillNo: $number")
        billNumberData.n(Result.Success(number))
    }

    fun requestBillNumber() {
        val disposable = Observable.just(dbManager.generateExpenseBillNo())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .s(this::onBillNumberGenerated)

        te.a_2.a(disposable, disposables)
    }

    fun loadCategories(categoryType: String) {
        val disposable = Observable.just(dbManager.getCategoryNames(categoryType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .s(this::onCategoriesLoaded)

        te.a_2.a(disposable, disposables)
    }

    private fun onCategoriesLoaded(result: List<String>) {
        categoryNamesData.n(Result.Success(result))
    }

    fun loadGroups(groupType: String) {
        // The type string is wrapped in GroupType before it reaches the database, and names are
        // published as a list in whatever order getGroupsByType returns.
        val disposable = Observable.just(dbManager.getGroupsByType(GroupType(groupType)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .s(this::onGroupsLoaded)

        te.a_2.a(disposable, disposables)
    }

    private fun onGroupsLoaded(result: List<String>) {
        groupNamesData.n(Result.Success(result))
    }

    fun loadParties(group: String) {
        AppLog.debug("getParties: enter $group")

        // The group name here selects which parties are loaded, and the result replaces any
        // earlier list in partyNames.
        val disposable = Observable.just(dbManager.getPartiesByGroup(GroupName(group)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .s(this::onPartiesLoaded)

        te.a_2.a(disposable, disposables)
    }

    private fun onPartiesLoaded(result: List<String>) {
        AppLog.debug("getParties: $result")
        partyNamesData.n(Result.Success(result))
    }

    // Group and category name lists are kept; everything else is cleared.
    fun resetTotals() {
        // The bill number is also left as it is. Party names are cleared because they are loaded
        // for one group at a time.
        groupTotalsData.n(Result.Empty)
        partyTotalsData.n(Result.Empty)
        incomeAmountData.n(Result.Empty)
        remarksData.n(Result.Empty)
        // loadParties must run again after a reset before party names are shown.
        partyNamesData.n(Result.Empty)
        groupInsertStatusData.n(Result.Empty)
        partyNameData.n(Result.Empty)
        categoryTotalsData.n(Result.Empty)
        expenseAmountData.n(Result.Empty)
        otherRemarksData.n(Result.Empty)
        otherInsertStatusData.n(Result.Empty)
    }

    fun insertGroupBill(billNum: String, group: String,
                              party: String, amount: Double, remarks: String) {

        // Plain arguments are wrapped in BillNum, GroupName, PartyName and Amount, while remarks
        // is passed through as a raw string.
        val disposable = Observable.just(dbManager.insertGroupBill(
                BillNum(billNum), GroupName(group),
                PartyName(party), Amount(amount), remarks
        )).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .s(this::onGroupInserted)

        te.a_2.a(disposable, disposables)
    }

    fun insertOtherBill(billNum: String, name: String,
                              category: String, amount: Double, remarks: String) {

        val selected = Observable.just(dbManager.insertOtherBill(
                BillNum(billNum), PersonName(name),
                CategoryName(category), Amount(amount), remarks
        )).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .s(this::onOtherInserted)

        te.a_2.a(selected, disposables)
    }

    private fun onGroupInserted(status: Boolean) {
        // This publishes only the Boolean from the insert, and a new insert overwrites the
        // previous status.
        groupInsertStatusData.n(Result.Success(status))
    }

    private fun onOtherInserted(status: Boolean) {
        otherInsertStatusData.n(Result.Success(status))
    }

    fun setGroupTotal(group: String, total: Int) {
        // The pair holds the name first and the total second, matching the Pair<String, Int> that
        // observers read.
        val categoryTotal = group to total
        groupTotalsData.n(Result.Success(categoryTotal))
    }

    fun setIncomeAmount(amount: Double) {
        incomeAmountData.n(Result.Success(amount))
    }

    fun setRemarks(remarks: String) {
        remarksData.n(Result.Success(remarks))
    }

    fun setPartyName(name: String) {
        partyNameData.n(Result.Success(name))
    }

    fun setExpenseAmount(amount: Double) {
        expenseAmountData.n(Result.Success(amount))
    }

    override fun onCleared() {
        super.onCleared()
        // disposables is passed along with every chain in this model, so disposing it here ties
        // their lifetime to the model's.
        disposables.dispose()
    }

    fun setCategoryTotal(category: String, total: Int) {
        val categoryTotal = category to total
        categoryTotalsData.n(Result.Success(categoryTotal))
    }

    fun setOtherRemarks(remarks: String) {
        otherRemarksData.n(Result.Success(remarks))
    }

    fun setPartyTotal(party: String, total: Int) {
        val categoryTotal = party to total
        partyTotalsData.n(Result.Success(categoryTotal))
    }

    // Starts the upload chain: categories, then groups, parties and expenses.
    fun syncCategories(token: String) {
        // The same token is passed through every stage of the chain unchanged.
        uploadCategories(token)
    }

    private fun uploadCategories(token: String) {
        val disposable = Observable.just(dbManager.categoriesToSync())
                .w(we.a_2.b())
                .r()

                .f { api!!.createCategories(token, Request(it)) }
                .g { result ->
                    ResultHandler.handle(result,
                            { apiResult ->
                                val apiRes: ApiResponse<List<Category>> = apiResult.a() as ApiResponse<List<Category>>
                                // status ends up holding only the result of the last update. For
                                // three categories updated as true, false, true it is true, and an
                                // empty data list leaves it false.
                                var status = false
                                // The cast above is unchecked: generics are erased, so a list
                                // holding another element type fails only here, when each element
                                // is passed to updateCategorySync.
                                apiRes.data.forEach { category ->
                                    status = dbManager.updateCategorySync(category)
                                }
                                status
                            },
                            { apiResult ->
                                val apiErrors = ApiErrors.parse(apiResult)
                                vk.a_2.a.b("syncCategories: error: ${apiErrors.message}")
                                // The error branch yields false, the same value a successful
                                // response with no data gives, so the status log alone cannot tell
                                // them apart.
                                false
                            })
                }

        val disposable1 = te.b_2.e(disposable,
                {
                    AppLog.error(it, "syncCategories: error: ")
                },
                {
                    AppLog.debug("syncCategories: status: $it")
                    // The next stage is started whatever the status value is, so a false status
                    // does not stop the chain. It is only started from this block, never from the
                    // one that logs the error.
                    uploadGroups(token)
                })

        te.a_2.a(disposable1, disposables)
    }

    private fun uploadExpenses(token: String) {
        AppLog.debug("syncExpenses: enter")
        val disposable = Observable.just(dbManager.unSyncedExpenses())
                .w(we.a_2.b())
                .r()
                .f { api!!.createExpenses(token, Request(it)) }
                .g { result ->
                    ResultHandler.handle(result,
                            { apiResult ->
                                val apiRes: ApiResponse<List<Expense>> = apiResult.a() as ApiResponse<List<Expense>>
                                // As with categories, only the last updateExpenseSync result
                                // survives, and an empty list gives false.
                                var status = false
                                apiRes.data.forEach { expense ->
                                    status = dbManager.updateExpenseSync(expense)
                                }
                                status
                            },
                            { apiResult ->
                                val apiErrors = ApiErrors.parse(apiResult)
                                vk.a_2.a.b("syncExpenses: error: ${apiErrors.message}")
                                false
                            })
                }

        val disposable1 = te.b_2.e(disposable,
                {
                    AppLog.error(it, "syncExpenses: error: ")

                },
                {
                    // Expenses are the last stage, so nothing follows this status log.
                    AppLog.debug("syncExpenses: status: $it")
                })

        te.a_2.a(disposable1, disposables)
    }

    private fun uploadParties(token: String) {
        val disposable = Observable.just(dbManager.unSyncedParties())
                .w(we.a_2.b())
                .r()

                .f { api!!.createParties(token, Request(it)) }
                .g { result ->
                    ResultHandler.handle(result,
                            { apiResult ->
                                val apiRes: ApiResponse<List<Party>> = apiResult.a() as ApiResponse<List<Party>>
                                // Only the last syncParty result is kept, and an empty list gives
                                // false.
                                var status = false
                                apiRes.data.forEach { party ->
                                    status = dbManager.syncParty(party)
                                }
                                status
                            },
                            { apiResult ->
                                val apiErrors = ApiErrors.parse(apiResult)
                                vk.a_2.a.b("syncParties: error: ${apiErrors.message}")
                                false
                            })
                }

        val disposable1 = te.b_2.e(disposable,
                {
                    AppLog.error(it, "syncParties: error: ")
                },
                {
                    AppLog.debug("syncParties: status: $it")
                    // Expenses are uploaded after parties, last in the chain.
                    uploadExpenses(token)
                })

        te.a_2.a(disposable1, disposables)
    }

    private fun uploadGroups(token: String) {
        val disposable = Observable.just(dbManager.unSyncedGroups())
                .w(we.a_2.b())
                .r()

                .f { api!!.createGroups(token, Request(it)) }
                .g { result ->
                    ResultHandler.handle(result,
                            { apiResult ->
                                val apiRes: ApiResponse<List<Group>> = apiResult.a() as ApiResponse<List<Group>>
                                // Only the last updateGroupSync result is kept, and an empty list
                                // gives false.
                                var status = false
                                apiRes.data.forEach { group ->
                                    status = dbManager.updateGroupSync(group)
                                }
                                status
                            },
                            { apiResult ->
                                val apiErrors = ApiErrors.parse(apiResult)
                                vk.a_2.a.b("syncGroups: error: ${apiErrors.message}")
                                false
                            })
                }

        val disposable1 = te.b_2.e(disposable,
                {
                    AppLog.error(it, "syncGroups: error: ")
                },
                {
                    AppLog.debug("syncGroups: status: $it")
                    // Parties are uploaded only after the groups stage reaches this block.
                    uploadParties(token)
                })

        te.a_2.a(disposable1, disposables)
    }

    companion object
}
