/*
 * Collects an expense entry (name, category, amount, remarks) and hands it to an activity-scoped
 * BillViewModel for saving. onCreateView inflates the binding, opens the database and builds the
 * auth header, then loadUserDetails reads the stored user on an IO thread. Only when that stream
 * completes are the view model created and the listeners wired, so neither exists before then.
 * Text watchers push edits into the view model, and LiveData observers write its values back into
 * fields that are still empty. Submit validates the form and calls insertOtherBill; a true insert
 * status syncs categories, requests a new bill number and resets the form.
 */
package app.expense

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import timber.log.Timber
import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.billing.Amount
import app.billing.BillNum
import app.billing.PersonName
import app.databinding.FragmentOtherExpenseBinding
import app.db.DatabaseManager
import app.sync.CategoryName
import app.sync.CategoryType
import app.util.Result
import app.util.EncryptedPreferencesKt.createEncryptedPreferences
import app.util.KeyboardKt.hideKeyboard
import api.ApiClient
import api.MobileUserApi
import com.dorvavia.android.transz.R
import com.dorvavia.android.transz.userauth.User
import java.util.Optional

@SuppressLint("Range")
class ExpenseFragment : Fragment() {

    companion object

    private lateinit var binding: FragmentOtherExpenseBinding
    /**
     * Resolved on first use; requireActivity throws if the fragment is not attached at that
     * moment.
     */
    private val inputMethodManager: InputMethodManager by lazy {
        requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    /**
     * Assigned only in initViewModel, from the onComplete of loadUserDetails; any earlier access
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: BillViewModel
    private lateinit var dbManager: DatabaseManager
    private lateinit var sharedPreferences: SharedPreferences
    /**
     * Stays null unless the stored user has a non-empty url; it is passed to the view model only
     * when the view model is first created.
     */
    private var bill: MobileUserApi? = null
    /**
     * Lowercased name of the chosen category, or empty when none is chosen; shared by the spinner
     * listener, the default-category observer, resetForm and onSubmitClick, and submit refuses an
     * empty value.
     */
    private var category: String = ""
    private val disposables = CompositeDisposable()
    /**
     * Replaced in onCreateView by "Bearer " followed by the token stored under "AUTH_TOKEN".
     */
    private var authHeaderPrefix = "Bearer "
    /**
     * Set only from a successful bill-number result; onSubmitClick checks isInitialized before
     * using it.
     */
    private lateinit var billNum: String

    @SuppressLint("ClickableViewAccessibility")
    private fun setupListeners() {
        // Requested before the observers below are registered; LiveData hands its latest value to
        // an observer when it is added, so the result is not lost.
        viewModel.loadCategories(CategoryType.checkType("expense"))
        category = ""
        binding.apply {
            root.requestFocus()
            // A touch on the background clears the amount hint, moves focus off the inputs and
            // hides the keyboard; performClick's result becomes the touch-consumed flag.
            root.setOnTouchListener { v, event ->
                amountInputField.hint = ""
                root.requestFocus()
                hideKeyboard(root, inputMethodManager) // hides the soft keyboard
                v.performClick()
            }

            nameInputField.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Blank text is not forwarded, so clearing the field leaves the view model's
                    // last name in place.
                    if (!s.toString().isBlank()) {
                        viewModel.setPartyName(PersonName.validate(s.toString()))
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (!s.toString().isBlank()) {
                        nameInputLayout.isErrorEnabled = false
                    }
                }
            })

            remarksInputField.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    if (!s.toString().isBlank()) {
                        viewModel.setOtherRemarks(s.toString())
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })

            // Hides the category error, stores the lowercased name and sends the name and index to
            // the view model, which reports them back through categoryTotals.
            categorySpinner.setOnSpinnerItemSelectedListener<String> { oldIndex, oldItem, newIndex: Int, newItem ->
                errorText.visibility = View.GONE
                category = newItem.lowercase()
                viewModel.setCategoryTotal(CategoryName.checkCategory(newItem), newIndex)
            }

            amountInputField.apply {
                // Shows the "0.00" hint 150 ms after the touch, posted through the layout's
                // animation queue.
                setOnTouchListener { v, _ ->
                    amountInputLayout.postOnAnimationDelayed({
                        amountInputField.setHint("0.00")
                    }, 150)
                    v.performClick()
                }
                addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                        // Emptying the field clears its error and brings the hint back.
                        if (s.isNullOrEmpty()) {
                            amountInputLayout.isErrorEnabled = false
                            this@apply.setHint("0.00")
                        }
                    }

                    override fun afterTextChanged(s: Editable?) {
                        if (s.toString().isNotEmpty()) {
                            viewModel.setExpenseAmount(
                                Amount.validate(
                                    when (s.toString()) {
                                        "." -> 0.0
                                        else -> s.toString().toDouble()
                                    }
                                )
                            )
                        }
                    }
                })
            }

            clearButton.setOnClickListener { resetForm(binding = binding) }
            saveButton.setOnClickListener {
                // validate and insert data
                onSubmitClick(binding = binding, it = it)
            }
            // Each observer below fills a field only when it is still empty, so text the user
            // typed is never overwritten.
            viewModel.billNumber.observe(viewLifecycleOwner) { n -> onBillNumLoaded(n) }
            viewModel.categoryNames.observe(viewLifecycleOwner) { n ->
                onCategoriesLoaded(
                    binding,
                    n
                )
            }
            viewModel.partyName.observe(viewLifecycleOwner) { n -> onNameLoaded(binding, n) }
            viewModel.otherRemarks.observe(viewLifecycleOwner) { n -> onRemarksLoaded(binding, n) }
            viewModel.categoryTotals.observe(viewLifecycleOwner) { n ->
                onDefaultCategoryLoaded(
                    binding,
                    n
                )
            }
            viewModel.expenseAmount.observe(viewLifecycleOwner) { n -> onAmountLoaded(binding, n) }
            viewModel.otherInsertStatus.observe(viewLifecycleOwner) { n ->
                onExpenseSaved(
                    binding,
                    n
                )
            }
        }
    }

    private fun onBillNumLoaded(n: Result<*>) {
        // Error or other non-success results leave billNum as it was.
        if (n is Result.Success) billNum = n.value as String
    }

    private fun onCategoriesLoaded(
        binding: FragmentOtherExpenseBinding,
        n: Result<*>,
    ) {
        if (n is Result.Success<*>) {
            val cs = n.value as List<String>
            binding.categorySpinner.setItems(cs)
        }
    }

    private fun onNameLoaded(
        binding: FragmentOtherExpenseBinding,
        n: Result<*>,
    ) {
        if (n is Result.Success<*>) {
            val name = n.value as String
            // setText fires the name watcher, which sends the same value back to the view model.
            if (binding.nameInputField.text.toString().isBlank()) binding.nameInputField.setText(
                name
            )
        }
    }

    private fun onRemarksLoaded(
        binding: FragmentOtherExpenseBinding,
        n: Result<*>,
    ) {
        if (n is Result.Success<*>) {
            val remarks = n.value as String
            if (binding.remarksInputField.text.toString()
                    .isBlank()
            ) binding.remarksInputField.setText(
                remarks
            )
        }
    }

    private fun onDefaultCategoryLoaded(
        binding: FragmentOtherExpenseBinding,
        n: Result<*>,
    ) {
        if (n is Result.Success<*>) {
            // Holds a category name and its spinner index; for ("Fuel", 2) with no category
            // chosen, index 2 is selected and category becomes "fuel".
            val m = n.value as Pair<String, Int>
            if (category.isEmpty() && m.first.isNotEmpty()) {
                binding.categorySpinner.selectItemByIndex(m.second)
                category = m.first.lowercase()
            }
        }
    }

    private fun onAmountLoaded(
        binding: FragmentOtherExpenseBinding,
        n: Result<*>,
    ) {
        if (n is Result.Success<*>) {
            val amount = n.value as Double
            // A stored 12.5 is shown as "12.5"; setText fires the amount watcher, which sends the
            // same amount back.
            if (binding.amountInputField.text.toString().isBlank()) binding.amountInputField.setText(
                amount.toString()
            )
        }
    }

    private fun onExpenseSaved(
        binding: FragmentOtherExpenseBinding,
        n: Result<*>,
    ) {
        if (n is Result.Success<*>) {
            val sta = n.value as Boolean
            // A false status or a non-success result leaves the form untouched.
            if (sta) {
                // The next bill number is requested so the next submit does not reuse this one,
                // and resetForm is told it follows a result so the success message stays visible.
                viewModel.syncCategories(authHeaderPrefix)
                viewModel.requestBillNumber()
                binding.resultText.text = getString(R.string.expense_success_msg)
                binding.resultText.visibility = View.VISIBLE
                resetForm(binding, true)
            }
        }
    }

    private fun resetForm(
        binding: FragmentOtherExpenseBinding,
        isResult: Boolean = false,
    ) {
        binding.errorText.visibility = View.GONE
        // isResult decides whether the success message survives the reset; the error text is
        // always hidden.
        when (isResult) {
            false -> binding.resultText.visibility = View.GONE
            true -> {
                binding.resultText.visibility = View.VISIBLE
            }
        }
        binding.nameInputLayout.isErrorEnabled = false
        // Empty text fires the watchers, but their blank checks stop anything being forwarded, so
        // the view model's values are cleared separately by resetTotals.
        binding.nameInputField.text = Editable.Factory.getInstance().newEditable("")
        binding.remarksInputLayout.isErrorEnabled = false
        binding.remarksInputField.text = Editable.Factory.getInstance().newEditable("")
        binding.categorySpinner.clearSelectedItem()
        category = ""
        binding.amountInputLayout.isErrorEnabled = false
        binding.amountInputField.text = Editable.Factory.getInstance().newEditable("")
        // The hint stays blank until the amount field is touched again.
        binding.amountInputField.setHint("")
        binding.root.requestFocus()
        hideKeyboard(binding.root, inputMethodManager)
        viewModel.resetTotals()
    }

    /**
     * Checks run in order (name, category, amount present, amount above zero, bill number ready)
     * and the first failure shows its error and returns. An amount of "." becomes "0.0" and fails
     * the above-zero check.
     */
    private fun onSubmitClick(binding: FragmentOtherExpenseBinding, it: View) {
        var amountText = binding.amountInputField.text.toString().trim()
        if (amountText == ".") amountText = "0.0"
        val name = binding.nameInputField.text.toString().trim()
        binding.errorText.visibility = View.GONE
        binding.resultText.visibility = View.GONE
        if (name.isBlank()) {
            binding.nameInputLayout.error = "Enter Name"
            return
        }
        if (category.isEmpty()) {
            binding.errorText.text = getString(R.string.select_category_error_msg)
            binding.errorText.visibility = View.VISIBLE
            return
        }
        if (amountText.isBlank()) {
            binding.amountInputLayout.error = "Enter Amount"
            return
        }
        if (amountText.toDouble() <= 0.0) {
            binding.amountInputLayout.error = "Amount should be greater than zero"
            return
        }
        val remarks = binding.remarksInputField.text.toString().trim()
        // If the bill number has not arrived, it is requested again and the user must press save
        // once more.
        if (!::billNum.isInitialized) {
            binding.errorText.text = "Bill number not ready, try again"
            binding.errorText.visibility = View.VISIBLE
            viewModel.requestBillNumber()
            return
        }
        // Name, category and amount are wrapped through their validate and check helpers before
        // being handed to the view model.
        viewModel.insertOtherBill(
            BillNum.validate(billNum),
            PersonName.validate(name),
            CategoryName.checkCategory(category),
            Amount.validate(
                amountText.toDouble()
            ),
            remarks
        )
    }

    override fun onPause() {
        // Closes the spinner's popup so it is not left open once the fragment is paused.
        binding.categorySpinner.dismiss()
        super.onPause()
    }

    override fun onDestroyView() {
        // Disposes the user-loading subscription; if the view goes away before that load
        // completes, onComplete never runs and no listeners are wired.
        disposables.clear()
        binding.categorySpinner.dismiss()
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View? {
        binding = FragmentOtherExpenseBinding.inflate(inflater, container, false)
        val view = binding.root
        // The auth token is read from these encrypted preferences.
        sharedPreferences = createEncryptedPreferences(requireContext())
        //initialize database
        dbManager = DatabaseManager(requireContext())
        // The same DatabaseManager is used by loadUserDetails and passed into the view model.
        dbManager.open()
        //get user details
        loadUserDetails()
        //get auth token
        authHeaderPrefix = "Bearer " + sharedPreferences.getString("AUTH_TOKEN", "")
        return view
    }

    /**
     * Optional wraps the user because RxJava streams cannot emit null. With no stored user, the
     * filter drops the value and the stream completes without onNext, so the view model is still
     * built, with bill left null. An error skips onComplete, so no view model or listeners are set
     * up. subscribeBy receives onError, onComplete and onNext in that positional order.
     */
    private fun loadUserDetails() {
        Timber.d("getUserDetails: enter")
        (
            // 1) stream of the stored user
            Observable.fromCallable { Optional.ofNullable(dbManager.session.getFirstUser()) }
                .subscribeOn(Schedulers.io())
                .filter { it.isPresent }       // only present values
                .map { it.get() as User }  // unwrap
                .observeOn(AndroidSchedulers.mainThread())).subscribeBy(

            // 2) onError(Throwable t)
            { t -> Timber.e(t, "getUserDetails: error: ") },

            // 3) onComplete()
            { initViewModel(dbManager, bill); setupListeners();viewModel.requestBillNumber() },

            // 4) onNext(User user)
            { user: User ->
                user.url?.takeIf { it.isNotEmpty() }?.let { baseUrl ->
                    bill = ApiClient.createMobileUserApi(baseUrl.trim() + "/api/")
                }
            }
        ).also { d -> d.addTo(disposables) }
    }

    private fun initViewModel(dbManager: DatabaseManager, bill: MobileUserApi?) {
        // Scoped to the activity, so only the first creation uses its dbManager and bill; later
        // calls get the existing instance and their arguments are ignored.
        viewModel = ViewModelProvider(requireActivity(), object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return if (modelClass.isAssignableFrom(BillViewModel::class.java)) {
                    @Suppress("UNCHECKED_CAST")
                    BillViewModel(dbManager, bill) as T
                } else {
                    // Any class other than BillViewModel is rejected.
                    throw IllegalArgumentException("Unknown ViewModel class")
                }
            }
        }).get(BillViewModel::class.java)
    }

}
