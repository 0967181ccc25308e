/*
 * Shows a form for recording an income entry with a person name, a category picked from a spinner,
 * an amount and optional remarks, and saves it through a BillViewModel shared with the activity.
 * onCreateView opens the database and starts a background lookup of the first stored user. Only
 * when that lookup completes are the view model built, the listeners and observers bound and a
 * bill number requested, so no listener runs before viewModel is set. Field edits are pushed into
 * the view model, and its LiveData values refill blank fields when the view is recreated. A
 * successful save starts a sync with the stored auth token, asks for the next bill number and
 * clears the form.
 */
package app.dialog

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
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import api.ApiClient
import api.MobileUserApi
import app.billing.Amount
import app.billing.BillNum
import app.billing.PersonName
import app.databinding.FragmentOtherIncomeBinding
import app.db.DatabaseManager
import app.sync.CategoryName
import app.sync.CategoryType
import app.util.Result
import app.util.EncryptedPreferencesKt.createEncryptedPreferences
import app.util.KeyboardKt.hideKeyboard
import com.dorvavia.android.transz.userauth.User
import java.util.Locale
import java.util.Optional

@SuppressLint("Range")
class IncomeFragment : Fragment() {
    private lateinit var binding: FragmentOtherIncomeBinding

    private lateinit var dbManager: DatabaseManager
    /**
     * Stays null unless the stored user has a non-empty url; initViewModel reads it only after the
     * user lookup has finished.
     */
    private var apiClient: MobileUserApi? = null
    /**
     * Set in initViewModel, which loadUserDetails calls on completion; any access before that
     * throws.
     */
    private lateinit var viewModel: BillViewModel
    private lateinit var sharedPreferences: SharedPreferences
    /**
     * Filled by the billNo observer on each successful result; the save button checks
     * isInitialized and asks for a number again instead of saving without one.
     */
    private lateinit var billNum: String
    /**
     * Lazy so the activity is looked up on first use, when the fragment is attached, rather than
     * at construction.
     */
    private val inputMethodManager by lazy { requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager }

    /**
     * Holds the user lookup subscription and is cleared in onDestroyView.
     */
    private val disposables = CompositeDisposable()

    private var authToken = "Bearer "

    companion object

    @SuppressLint("ClickableViewAccessibility")
    private fun bindListeners() {

        // Loads the income category names; the categoryNames observer below puts them into the
        // spinner.
        viewModel.loadCategories(CategoryType.checkType("income"))
        // Lower-cased spinner choice shared by the listeners and observers created in this call.
        // Empty means nothing is chosen: the save button reports that as an error, and the
        // categoryCounts observer then preselects an item.
        var category = ""

        binding.root.requestFocus()
        // Tapping outside the fields moves focus to the root, hides the keyboard and clears the
        // amount hint.
        binding.root.setOnTouchListener { view: View, event: MotionEvent ->
            binding.amountInputField.hint = ""
            binding.root.requestFocus()
            hideKeyboard(binding.root, inputMethodManager)
            view.performClick()
        }

        binding.nameInputField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.toString().isNotBlank()) {
                    binding.nameInputLayout.isErrorEnabled = false
                }
            }

            // Only non-blank text clears the error or reaches the view model, so erasing the field
            // leaves the last non-blank name in the view model.
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().isNotBlank()) {
                    viewModel.setName(PersonName.validate(s.toString()))
                }
            }
        })

        binding.remarksInputField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // As with the name, clearing the remarks field does not reset the remarks held by
                // the view model.
                if (s.toString().isNotBlank()) {
                    viewModel.setOtherRemarks(s.toString())
                }
            }
        })

        binding.categorySpinner.setOnSpinnerItemSelectedListener<String> { oldIndex, oldItem, newIndex, newItem ->
            binding.errorText.visibility = View.GONE
            // Lower-cased to match what the categoryCounts observer stores; the view model gets
            // the original item and its index.
            category = newItem.lowercase(Locale.ROOT)
            viewModel.setCategoryCount(CategoryName.checkCategory(newItem), newIndex)
        }

        binding.amountInputField.setOnTouchListener { view, event ->
            binding.amountInputLayout.postOnAnimationDelayed({
                binding.amountInputField.hint = "0.00"
            }, 150)
            view.performClick()
        }
        binding.amountInputField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // An emptied amount field drops its error and shows the 0.00 hint again.
                if (s == null || s.isEmpty()) {
                    binding.amountInputLayout.isErrorEnabled = false
                    binding.amountInputField.hint = "0.00"
                }
            }

            override fun afterTextChanged(s: Editable?) {
                if (s.toString().isNotEmpty()) {
                    val amt: Double = if (s.toString() == ".") {
                        0.0
                    } else {
                        s.toString().toDouble()
                    }
                    viewModel.setTotalAmount(Amount.validate(amt))
                }
            }
        })

        binding.clearButton.setOnClickListener {
            category = ""
            // Passing false also hides the success message.
            resetForm(false)
        }

        binding.saveButton.setOnClickListener {
            // Same rule as the amount watcher: "." becomes 0.0, which then fails the
            // greater-than-zero check below.
            var amount = binding.amountInputField.text.toString().trim()
            if (amount == ".") {
                amount = "0.0"
            }
            val name = binding.nameInputField.text.toString().trim()
            binding.errorText.visibility = View.GONE
            binding.resultText.visibility = View.GONE

            // Checks run in order and only the first failure is shown: blank name, no category,
            // empty amount, amount not above zero, then a missing bill number. For example, name A
            // with a chosen category, amount 12.5 and a bill number ready reaches insertOtherBill
            // with 12.5.
            if (name.isBlank()) {
                binding.nameInputLayout.error = "Enter Name"
            } else if (category.isEmpty()) {
                binding.errorText.text =
                    getString(com.dorvavia.android.transz.R.string.select_category_error_msg)
                binding.errorText.visibility = View.VISIBLE
            } else if (amount.isBlank()) {
                binding.amountInputLayout.error = "Enter Amount"
            } else if (amount.toDouble() <= 0) {
                binding.amountInputLayout.error = "Amount should be greater than zero"
            } else if (!::billNum.isInitialized) {
                binding.errorText.text = "Bill number not ready, try again"
                binding.errorText.visibility = View.VISIBLE
                // Requests a number so that a later tap can succeed once the billNo observer has
                // stored it.
                viewModel.requestBillNo()
            } else {
                val code = BillNum.validate(billNum)
                val remarks = binding.remarksInputField.text.toString().trim()
                viewModel.insertOtherBill(
                    code, PersonName.validate(name),
                    CategoryName.checkCategory(category),
                    Amount.validate(amount.toDouble()), remarks
                )
            }
        }

        // Results that are not Success leave the previous billNum in place.
        viewModel.billNo.observe(viewLifecycleOwner) { result ->
            if (result is Result.Success) billNum = result.value
        }

        // Observe categories result
        viewModel.categoryNames.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result.Success -> {
                    binding.categorySpinner.setItems(result.value)
                }

                is Result.Empty -> {
                }
            }
        }

        viewModel.name.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result.Success -> {
                    val name = result.value
                    // Only a blank field is filled, so text being typed is never overwritten; this
                    // restores the name from the activity-scoped view model after the view is
                    // recreated.
                    if (binding.nameInputField.text.toString().isBlank()) {
                        binding.nameInputField.setText(name)
                    }
                }

                is Result.Empty -> {
                }
            }
        }

        viewModel.otherRemarks.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result.Success -> {

                    val remarks = result.value
                    // Same blank-only refill as the name field.
                    if (binding.remarksInputField.text.toString().isBlank()) {
                        binding.remarksInputField.setText(remarks)
                    }
                }

                is Result.Empty -> {
                }
            }
        }

        viewModel.categoryCounts.observe(viewLifecycleOwner) { result ->
            if (result is Result.Success) {
                val counts = result.value
                // counts pairs a category name with its spinner index, and the item is preselected
                // only while no category is chosen. For example, (Salary, 2) selects index 2 and
                // sets category to salary.
                if (category.isEmpty() && counts.first.isNotEmpty()) {
                    binding.categorySpinner.selectItemByIndex(counts.second)
                    category = counts.first.lowercase(Locale.ROOT)
                }
            }
        }

        // Observe total amount
        viewModel.totalAmount.observe(viewLifecycleOwner) { result ->
            if (result is Result.Success) {
                val pending = result.value
                if (binding.amountInputField.text.toString().isBlank()) {
                    // Writing the amount back fires the amount watcher, which passes the same
                    // value to setTotalAmount again.
                    binding.amountInputField.setText(pending.toString())
                }
            }


        }

        // Observe other saved state
        viewModel.otherSaved.observe(viewLifecycleOwner) { result ->
            if (result is Result.Success && result.value) {

                // Sync uses the auth token assigned in onCreateView.
                viewModel.startSync(authToken)


                // Fetches a fresh bill number for the next entry.
                viewModel.requestBillNo()
                binding.resultText.text = getString(
                    com.dorvavia.android.transz.R.string.income_success_msg
                )
                binding.resultText.visibility = View.VISIBLE

                category = ""
                // Passing true keeps the success message visible after the clear.
                resetForm(true)
            }
        }
    }

    /**
     * Clears every field, every error and the spinner choice, hides the keyboard and calls
     * resetStates; status decides whether resultText stays visible. Setting empty text reaches no
     * view model setter, because the watchers skip blank input.
     */
    private fun resetForm(status: Boolean) {

        binding.errorText.visibility = View.GONE
        binding.resultText.visibility = if (status) View.VISIBLE else View.GONE
        binding.nameInputLayout.isErrorEnabled = false
        binding.nameInputField.setText("")
        binding.remarksInputLayout.isErrorEnabled = false
        binding.remarksInputField.setText("")

        binding.categorySpinner.clearSelectedItem()


        binding.amountInputLayout.isErrorEnabled = false
        binding.amountInputField.setText("")
        binding.amountInputField.hint = ""
        binding.root.requestFocus()
        hideKeyboard(binding.root, inputMethodManager)
        viewModel.resetStates()
    }

    private fun loadUserDetails() {
        Timber.d("getUserDetails: enter")

        // Wrapped in Optional because an RxJava callable may not return null. The filter drops a
        // missing user, so the stream then completes without onNext.
        val obs = Observable.fromCallable {
            Optional.ofNullable(dbManager.session.getFirstUser()) }
            .subscribeOn(Schedulers.io())
            .filter { it.isPresent }
            .map { it.get() }
            .observeOn(AndroidSchedulers.mainThread())

        // subscribeBy takes onError, onComplete and onNext in that order; onError only logs.
        obs.subscribeBy(
            { err: Throwable -> Timber.e(err, "getUserDetails: error: ") },
            {
                // Runs after onNext, so apiClient is already set when the user has a url. It also
                // runs when no user is stored.
                initViewModel(dbManager, apiClient)
                bindListeners()
                viewModel.requestBillNo()
            },
            { user: User ->
                val baseUrl = user.url
                if (!baseUrl.isNullOrEmpty()) {
                    // The trimmed url gets /api/ appended; for example, " host " becomes
                    // host/api/.
                    apiClient = ApiClient.createMobileUserApi(baseUrl.trim()+"/api/")
                }
            }
        ).addTo(disposables)
    }

    private fun initViewModel(dbManager: DatabaseManager, apiClient: MobileUserApi?) {
        val factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                if (modelClass.isAssignableFrom(BillViewModel::class.java)) {
                    return BillViewModel(dbManager, apiClient) as T
                }
                throw IllegalArgumentException("Unknown ViewModel class")
            }
        }
        // Scoped to the activity: if the activity already holds a BillViewModel, the provider
        // returns it without calling the factory, so the arguments given here reach only a newly
        // created one.
        viewModel = ViewModelProvider(requireActivity(), factory)[BillViewModel::class.java]


    }

    override fun onDestroyView() {
        // Disposes a pending user lookup so its callbacks cannot touch the binding of a destroyed
        // view.
        disposables.clear()
        binding.categorySpinner.dismiss()
        super.onDestroyView()
    }

    override fun onPause() {
        // Closes the spinner popup when the fragment leaves the foreground.
        binding.categorySpinner.dismiss()
        super.onPause()

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentOtherIncomeBinding.inflate(inflater, container, false)
        sharedPreferences = createEncryptedPreferences(requireContext())

        val view = binding.root
        dbManager = DatabaseManager(requireContext())
        dbManager.open()
        // The lookup results are delivered through the main thread scheduler after this method
        // returns, so the authToken assignment below always runs before bindListeners.
        loadUserDetails()

        // Rebuilt from the prefix each time so a recreated view does not append the token twice
        authToken = "Bearer " + sharedPreferences.getString("AUTH_TOKEN", "")


        return view
    }
}
