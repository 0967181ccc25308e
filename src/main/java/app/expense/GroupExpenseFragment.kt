/*
 * Records an expense against a chosen group and party. onCreateView opens the database and starts
 * loadUserDetails, which reads the first stored user off the main thread, builds the API client
 * from its url, then creates the activity-shared BillViewModel, binds the views and requests a
 * bill number. Field edits and spinner picks are pushed into the view model, and its LiveData
 * streams flow back to fill spinners and empty fields. Saving validates the form and inserts the
 * bill. A successful insert syncs categories, fetches the next bill number and resets the form.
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
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.billing.Amount
import app.billing.BillNum
import app.databinding.FragmentGroupExpenseBinding
import app.db.DatabaseManager
import app.sync.GroupName
import app.sync.GroupType
import app.sync.PartyName
import app.util.Result
import app.util.EncryptedPreferencesKt.createEncryptedPreferences
import app.util.KeyboardKt.hideKeyboard
import api.ApiClient
import api.MobileUserApi
import com.dorvavia.android.transz.R
import java.util.Locale
import java.util.Optional

@SuppressLint("Range")
class GroupExpenseFragment : Fragment() {
    private lateinit var binding: FragmentGroupExpenseBinding
    private lateinit var viewModel: BillViewModel
    private lateinit var dbManager: DatabaseManager
    private lateinit var sharedPreferences: SharedPreferences

    /**
     * Stays null unless the stored user has a non-empty url; it is passed to the view model as is.
     */
    private var apiService: MobileUserApi? = null

    /**
     * Set only by storeBillNum; submitExpense checks isInitialized before using it.
     */
    private lateinit var billNum: String
    /**
     * Lowercased selected names; an empty string means nothing is selected, and submitExpense and
     * the default binders rely on that.
     */
    private var group: String = ""
    private var party: String = ""

    /**
     * Holds only the prefix until onCreateView appends the stored token.
     */
    private var authToken: String = "Bearer "
    private val disposables = CompositeDisposable()

    companion object{
    }

    /**
     * Runs once, after the view model exists, and clears any earlier selections. It wires each
     * input to the view model and registers observers on viewLifecycleOwner, so they stop when the
     * view is destroyed.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun bindViews() {
        // Selections start empty each time the views are bound
        group = ""
        party = ""
        // The group list arrives later through the groupNames observer.
        viewModel.loadGroups("expense")
        binding.root.requestFocus()
        // Tapping outside the inputs clears the amount hint, closes both dropdowns and hides the
        // keyboard.
        binding.root.setOnTouchListener { view, motionEvent ->
            binding.amountInputField.hint = ""
            binding.root.requestFocus()
            binding.groupSpinner.dismiss()
            binding.partySpinner.dismiss()
            hideKeyboard(binding.root, inputMethodManager)
            view.performClick()
        }

        binding.groupSpinner.setOnSpinnerItemSelectedListener<String> { _, _, newIndex, newItem ->
            binding.errorText.visibility = GONE
            binding.resultText.visibility = GONE
            group = newItem.lowercase()
            viewModel.setGroupTotal(newItem, newIndex)
            // The lowercased name is what is passed, so parties are requested by the same key that
            // is stored in group.
            viewModel.loadParties(group)
        }

        binding.partySpinner.setOnSpinnerItemSelectedListener<String> { _, _, newIndex, newItem ->
            binding.errorText.visibility = GONE
            binding.resultText.visibility = GONE
            party = newItem.lowercase()
            viewModel.setPartyTotal(newItem, newIndex)
        }

        binding.amountInputField.setOnTouchListener { view, motionEvent ->
            binding.amountInputLayout.postOnAnimationDelayed({
                resetAmountHint()
            }, 150)
            view.performClick()
        }

        binding.amountInputField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.isNullOrEmpty()) {
                    binding.amountInputField.hint = "0.00"
                }
            }
            override fun afterTextChanged(editable: Editable?) {
                // Clearing the field pushes nothing, so the view model keeps its last amount. A
                // lone "." is sent as 0.0, because "." does not parse as a Double.
                if (editable.toString().isNotEmpty()){
                    viewModel.setIncomeAmount(if(editable.toString() == ".")0.0 else editable.toString().toDouble())
                }
            }
        })

        binding.remarksInputField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                // Blank remarks are not pushed, so the view model keeps the previous text.
                if (!editable.isNullOrBlank()){
                    viewModel.setRemarks(editable.toString())
                }
            }
        })

        // Clears the form without showing the result message.
        binding.clearButton.setOnClickListener { onSubmitClick(it) }
        binding.saveButton.setOnClickListener { submitExpense(it) }
        // bindAmount and bindRemarks only fill fields that are blank, so values restored from the
        // view model never overwrite what the user typed.
        viewModel.billNumber.observe(viewLifecycleOwner){ storeBillNum(it) }
        viewModel.groupNames.observe(viewLifecycleOwner){ bindGroups(it) }
        viewModel.partyNames.observe(viewLifecycleOwner){ bindParties(it) }
        viewModel.groupTotals.observe(viewLifecycleOwner){ bindGroupDefault(it) }
        viewModel.partyTotals.observe(viewLifecycleOwner){ bindPartyDefault(it) }
        viewModel.incomeAmount.observe(viewLifecycleOwner){ bindAmount(it) }
        viewModel.remarks.observe(viewLifecycleOwner){ bindRemarks(it) }
        viewModel.groupInsertStatus.observe(viewLifecycleOwner){ onSubmitSuccess(it) }
    }

    override fun onPause() {
        // Closes open dropdowns so they do not outlive the visible fragment.
        binding.groupSpinner.dismiss()
        binding.partySpinner.dismiss()
        super.onPause()
    }

    override fun onStop() {
        binding.groupSpinner.dismiss()
        binding.partySpinner.dismiss()
        super.onStop()
    }

    override fun onDestroyView() {
        // Disposes a pending user lookup so its callbacks cannot touch a destroyed view.
        disposables.clear()
        super.onDestroyView()
    }

    /**
     * Resolved on first use, which is the first keyboard hide.
     */
    private val inputMethodManager: InputMethodManager by lazy {
        requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    /**
     * Capitalises the first letter of each name, then removes duplicates while keeping first-seen
     * order: ["food","Food","rent"] becomes ["Food","Rent"]. An empty or failed result leaves the
     * current items as they were.
     */
    private fun bindGroups(n: Result<*>){
        if (n is Result.Success<*> && (n.value as List<String>).isNotEmpty()){
            binding.groupSpinner.setItems((n.value as List<String>).map {
                it.replaceFirstChar { char -> if (char.isLowerCase()) char.titlecase(Locale.getDefault()) else char.toString() }
            }.toSet().toList())
        }
    }

    /**
     * Follows the same capitalise-and-dedupe path as bindGroups, and logs the raw list first.
     */
    private fun bindParties(n: Result<*>){
        if (n is Result.Success<*>){
            Timber.d("bindData: parties: ${(n.value as List<String>)}")
            if ((n.value as List<String>).isNotEmpty()){
                binding.partySpinner.setItems((n.value as List<String>).map {
                    it.replaceFirstChar { char -> if (char.isLowerCase()) char.titlecase(Locale.getDefault()) else char.toString() }
                }.toSet().toList())
            }
        }
    }

    /**
     * Applies the view model's stored group only when none is selected yet. The pair's second
     * value is used as the spinner index and its first value as the stored name.
     */
    private fun bindGroupDefault(n: Result<*>){
        if (n is Result.Success<*>){
            if (group.isEmpty() && (n.value as Pair<String, Number>).first.isNotEmpty()){
                binding.groupSpinner.selectItemByIndex((n.value as Pair<String, Number>).second.toInt())
                group = (n.value as Pair<String, Number>).first.lowercase()
            }
        }
    }

    /**
     * Party counterpart of bindGroupDefault, with the same only-when-empty rule.
     */
    private fun bindPartyDefault(n: Result<*>){
        if (n is Result.Success<*>){
            if (party.isEmpty() && (n.value as Pair<String, Number>).first.isNotEmpty()) {
                binding.partySpinner.selectItemByIndex((n.value as Pair<String, Number>).second.toInt())
                party = (n.value as Pair<String, Number>).first.lowercase()
            }
        }
    }

    /**
     * Fills the field only when it is blank. An amount of 0.0 is shown as an empty field, while
     * 12.5 shows as "12.5".
     */
    private fun bindAmount(n: Result<*>){
        if (n is Result.Success<*>) {
            val amount = (n.value as Number).toDouble()
            if (binding.amountInputField.text.isNullOrBlank()) {
                binding.amountInputField.setText(if (amount == 0.0) "" else amount.toString())
                binding.amountInputField.hint = ""
            }
        }
    }

    private fun bindRemarks(n: Result<*>){
        if (n is Result.Success<*>) {
            val remark = (n.value as String)
            if (binding.remarksInputField.text.isNullOrBlank()) {
                binding.remarksInputField.setText(remark)
            }
        }
    }

    /**
     * Only a true insert status counts as success. It requests a fresh bill number so the next
     * expense does not reuse the one just saved.
     */
    private fun onSubmitSuccess(n: Result<*>) {
        if (n is Result.Success<*> && (n.value as Boolean)) {
            viewModel.syncCategories(authToken)
            viewModel.requestBillNumber()
            binding.resultText.text = getString(R.string.expense_success_msg)
            binding.resultText.visibility = VISIBLE
            resetForm(true)
        }
    }

    private fun resetAmountHint() {
        binding.amountInputField.hint = "0.00"
    }

    private fun onSubmitClick(v: View?) {
        resetForm(false)
    }

    /**
     * Checks run in order and only the first failure is shown. Group and party errors go to
     * errorText; amount errors go to the input layout. An input of "." becomes "0.0" and then
     * fails the greater-than-zero check.
     */
    private fun submitExpense(v: View?) {
        var amount = binding.amountInputField.getText().toString().trim()
        if (amount == "."){
            amount = "0.0"
        }
        val remarks = binding.remarksInputField.getText().toString().trim()

        binding.errorText.visibility = GONE
        binding.resultText.visibility = GONE
        if (group.isEmpty()) {
            binding.errorText.text = getString(R.string.select_group_error_msg)
            binding.errorText.visibility = VISIBLE
        } else if (party.isEmpty()) {
            binding.errorText.text = getString(R.string.select_party_error_msg)
            binding.errorText.visibility = VISIBLE
        } else if (amount.isEmpty()) {
            binding.amountInputLayout.setError("Enter Amount")
        } else if (amount.toDouble() <= 0.0) {
            binding.amountInputLayout.setError("Amount should be greater than zero")
        } else if (::billNum.isInitialized) {
            // billNum is set by storeBillNum once the bill number request succeeds.
            viewModel.insertGroupBill(
                billNum, group,
                party, amount.toDouble(), remarks)
        } else {
            // The user has to press save again once the new bill number arrives.
            binding.errorText.text = "Bill number not ready, try again"
            binding.errorText.visibility = VISIBLE
            viewModel.requestBillNumber()
        }
    }

    /**
     * A failed result leaves any earlier bill number in place.
     */
    private fun storeBillNum(n: Result<*>) {
        if (n is Result.Success<*>) {
            billNum = n.value as String
        }
    }

    /**
     * hasResult decides whether the success message stays visible. The group list is kept, and the
     * view model's stored totals are reset too.
     */
    private fun resetForm(hasResult: Boolean) {
        binding.errorText.visibility = GONE
        binding.resultText.visibility = if (hasResult) VISIBLE else GONE
        binding.groupSpinner.clearSelectedItem()
        binding.partySpinner.clearSelectedItem()
        group = ""
        party = ""
        // Empties the party list, so parties appear again only after a group is chosen.
        binding.partySpinner.setItems(listOf<String>())
        binding.amountInputLayout.setErrorEnabled(false)
        binding.amountInputField.setText("")
        binding.amountInputField.hint = ""
        binding.remarksInputLayout.setErrorEnabled(false)
        binding.remarksInputField.setText("")
        binding.root.requestFocus()
        hideKeyboard(binding.root, inputMethodManager)
        viewModel.resetTotals()
    }

    /**
     * filter turns a missing user into an empty stream, and onComplete still runs, so the view
     * model is built with a null apiService. Only on an error are the view model and the views
     * left unbound.
     */
    private fun loadUserDetails() {
        Timber.d("getUserDetails: enter")
        val user = Observable.fromCallable { Optional.ofNullable(dbManager.session.getFirstUser()) }
            .subscribeOn(Schedulers.io())
            .filter { it.isPresent }
            .map { it.get() }
            .observeOn(AndroidSchedulers.mainThread())

        val disposable = user.subscribeBy(
            { throwable -> Timber.e(throwable, "getUserDetails: error: ") },
            {
                createViewModel(dbManager, apiService)
                bindViews()
                viewModel.requestBillNumber()
            },
            { user ->
                user.url?.takeIf { it.isNotEmpty() }?.let {
                    apiService = ApiClient.createMobileUserApi(it.trim() + "/api/")
                }
            }
        )
        disposable.addTo(disposables)
    }

    /**
     * The view model is scoped to the activity, so other fragments in the same activity share it.
     * If an instance already exists, the factory is not called and the apiService passed here is
     * ignored.
     */
    private fun createViewModel(dbManager: DatabaseManager, apiService: MobileUserApi?) {
        val factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                if (modelClass.isAssignableFrom(BillViewModel::class.java)) {
                    return BillViewModel(dbManager, apiService) as T
                }
                throw IllegalArgumentException("Unknown ViewModel class")
            }
        }
        viewModel = ViewModelProvider(requireActivity(), factory).get(BillViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding must exist before loadUserDetails, because its callbacks bind views. Those
        // callbacks run through the main-thread scheduler, which posts them after this method
        // returns, so authToken is already set when a success handler uses it.
        binding = FragmentGroupExpenseBinding.inflate(inflater, container, false)
        sharedPreferences = createEncryptedPreferences(requireContext())
        dbManager =  DatabaseManager(requireContext())
        dbManager.open()
        loadUserDetails()
        // A missing token leaves just "Bearer ".
        authToken = "Bearer " + sharedPreferences.getString("AUTH_TOKEN", "")
        return binding.root
    }
}
