/*
 * A form for recording an income bill: the user picks a group and a party from two spinners, types
 * an amount and remarks, and saves. On view creation the fragment opens the database and looks up
 * the first stored user off the main thread. It builds an API client from that user's url and,
 * once the lookup completes, creates the activity-scoped BillViewModel, wires the UI and requests
 * a bill number. Typed and selected values are pushed into the view model, and LiveData observers
 * feed names, restored values and the bill number back. The chosen group and party live in local
 * variables that the listeners in setupUi share.
 */
package app.dialog

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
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
import api.ApiClient
import api.MobileUserApi
import app.billing.Amount
import app.billing.BillNum
import app.databinding.FragmentGroupIncomeBinding
import app.db.DatabaseManager
import timber.log.Timber
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import app.sync.GroupName
import app.sync.GroupType
import app.sync.PartyName
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import app.util.Result
import app.util.EncryptedPreferencesKt.createEncryptedPreferences
import app.util.KeyboardKt.hideKeyboard
import com.dorvavia.android.transz.R
import com.dorvavia.android.transz.userauth.User
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.util.Locale
import java.util.Optional

/**
 * Hosts the income form; viewModel and the UI wiring exist only after loadUserDetails reaches
 * onComplete.
 */
@SuppressLint("Range")
class FirstTabFragment : Fragment() {

    private lateinit var binding: FragmentGroupIncomeBinding
    /**
     * Assigned only in createViewModel; setupUi reads it everywhere, so it must run after
     * createViewModel.
     */
    private lateinit var viewModel: BillViewModel

    /**
     * Created and opened in onCreateView before loadUserDetails, whose callable reads
     * dbManager.session.
     */
    private lateinit var dbManager: DatabaseManager

    @SuppressLint("ClickableViewAccessibility")
    private fun setupUi() {
        // Lowercased names captured by every listener and observer below; empty means nothing is
        // chosen, and the count observers auto-select only while these are empty.
        var group = ""
        var party = ""

        viewModel.loadGroups("income")
        binding.root.requestFocus()
        // A background touch clears the hint, closes both dropdowns and hides the keyboard;
        // performClick's Boolean becomes the listener's return value.
        binding.root.setOnTouchListener { v, event ->
            binding.amountInputField.hint = ""
            binding.root.requestFocus()
            binding.groupSpinner.dismiss()
            binding.partySpinner.dismiss()
            hideKeyboard(binding.root, inputMethodManager)
            v.performClick()
        }

        // Picking "Rent" at index 2 stores group "rent", records ("Rent", 2) in the view model for
        // later restore, and loads the parties of "rent".
        binding.groupSpinner.setOnSpinnerItemSelectedListener<String> { _, _, newIndex, newItem ->
            binding.errorText.visibility = View.GONE
            binding.resultText.visibility = View.GONE
            group = newItem.lowercase()
            viewModel.setGroupCount(newItem, newIndex)
            viewModel.loadParties(group)
        }

        binding.partySpinner.setOnSpinnerItemSelectedListener<String> { _, _, newIndex, newItem ->
            binding.errorText.visibility = View.GONE
            binding.resultText.visibility = View.GONE
            party = newItem.lowercase()
            viewModel.setPartyCount(newItem, newIndex)
        }

        // Shows the "0.00" hint 150 ms after the touch, posted on the layout's animation timeline.
        binding.amountInputField.setOnTouchListener { v, _ ->
            binding.amountInputLayout.postOnAnimationDelayed({
                binding.amountInputField.hint = "0.00"
            }, 150)
            v.performClick()
        }

        binding.amountInputField.apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (s == null || s.isEmpty()) {
                        binding.amountInputField.hint = "0.00"
                    }
                }

                // Only non-empty text is pushed, and a lone "." maps to 0.0 so a half-typed
                // decimal still parses; clearing the field pushes nothing, so the view model keeps
                // its last amount.
                override fun afterTextChanged(s: Editable?) {
                    if (s.toString().isNotEmpty()) {
                        viewModel.setAmount(
                                if (s.toString() == ".") 0.0 else s.toString().toDouble()
                        )
                    }
                }
            })
        }

        binding.remarksInputField.apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                // Blank remarks are not pushed, so clearing the field leaves the previous remarks
                // in the view model.
                override fun afterTextChanged(s: Editable?) {
                    if (s.isNullOrBlank().not()) {
                        viewModel.setBillRemarks(s.toString())
                    }
                }
            })
        }

        // Besides resetting the widgets, forgets the chosen group and party so validation requires
        // a new pick.
        binding.clearButton.setOnClickListener {
            resetForm()
            group = ""
            party = ""
        }
        binding.saveButton.setOnClickListener {
            val charge = binding.amountInputField.text.toString().trim()
            // Normalizes a lone ".", so "." becomes "0.0" and then fails the greater-than-zero
            // check below.
            val charge1 = if (charge == ".") "0.0" else charge

            val remarks = binding.remarksInputField.text.toString().trim()

            binding.errorText.visibility = View.GONE
            binding.resultText.visibility = View.GONE

            // Checks run in order (group, party, empty amount, non-positive amount, bill number),
            // and only the first failure is shown.
            when {
                group.isEmpty() -> {
                    binding.errorText.text =
                        getString(R.string.select_group_error_msg)
                    binding.errorText.visibility = View.VISIBLE
                }

                party.isEmpty() -> {
                    binding.errorText.text =
                        getString(R.string.select_party_error_msg)
                    binding.errorText.visibility = View.VISIBLE
                }

                // Amount errors go on the input layout rather than errorText.
                charge1.isEmpty() ->
                    binding.amountInputLayout.error = "Enter Amount"

                charge1.toDouble() <= 0 ->
                    binding.amountInputLayout.error = "Amount should be greater than zero"

                // If the billNo observer has not yet seen a success, the save is refused and a new
                // bill number is requested.
                !::billNum.isInitialized -> {
                    binding.errorText.text = "Bill number not ready, try again"
                    binding.errorText.visibility = View.VISIBLE
                    viewModel.requestBillNo()
                }

                else -> viewModel.insertGroupBill(
                    billNum = billNum, group = group,
                    party = party, amount = charge1.toDouble(),
                    remarks = remarks
                )
            }
        }

        // Only a success updates billNum; a failure leaves any earlier number in place.
        viewModel.billNo.observe(viewLifecycleOwner) { result ->
            if (result is Result.Success) billNum = result.value
        }

        // Capitalizes the first letter and then drops duplicates, so ["rent", "Rent"] becomes
        // ["Rent"]; an empty list leaves the current items untouched.
        viewModel.groupNames.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result.Success -> if (result.value.isNotEmpty()) {
                    binding.groupSpinner.setItems(result.value.map {
                        it.replaceFirstChar {
                            if (it.isLowerCase()) it.titlecase(
                                Locale.getDefault()
                            ) else it.toString()
                        }
                    }.distinct())
                }

                else -> {

                }
            }
        }

        // Same capitalize-then-deduplicate step as for groups; an empty list keeps whatever
        // parties are shown.
        viewModel.partyNames.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result.Success -> {
                    Timber.i("bindData: parties: ${result.value}")
                    if (result.value.isNotEmpty()) {
                        binding.partySpinner.setItems(result.value.map {
                            it.replaceFirstChar {
                                if (it.isLowerCase()) it.titlecase(
                                    Locale.getDefault()
                                ) else it.toString()
                            }
                        }.distinct())
                    }
                }

                else -> {

                }
            }
        }

        // Restores a stored (name, index) selection only when no group is chosen locally,
        // selecting by index and keeping the lowercased name.
        viewModel.groupCounts.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result.Success -> {
                    val item = result.value
                    if (group.isEmpty() && item.first.isNotEmpty()) {
                        binding.groupSpinner.selectItemByIndex(item.second)
                        group = item.first.lowercase()
                    }
                }
                else -> {}
            }
        }

        // Same restore rule for the party selection.
        viewModel.partyCounts.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result.Success -> {
                    val item = result.value
                    if (party.isEmpty() && item.first.isNotEmpty()) {
                        binding.partySpinner.selectItemByIndex(item.second)
                        party = item.first.lowercase()
                    }
                }
                else -> {}
            }
        }

        // Refills only an empty field, and 0.0 is shown as empty text so the hint stays usable.
        viewModel.amount.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result.Success -> {
                    val amount = result.value
                    if (binding.amountInputField.text.isNullOrBlank()) {
                        binding.amountInputField.setText(if (amount == 0.0) "" else amount.toString())
                        binding.amountInputField.hint = ""
                    }
                }
                else -> {}
            }
        }

        // Refills remarks only when the field is blank, so typed text is never overwritten.
        viewModel.billRemarks.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result.Success -> {
                    val remarks = result.value
                    if (binding.remarksInputField.text.isNullOrBlank()) {
                        binding.remarksInputField.setText(remarks)
                    }
                }
                else -> {}
            }
        }

        // On a true result it syncs with the current token, fetches the next bill number, shows
        // the success text and resets the form; resetForm(true) keeps that text visible.
        viewModel.groupSaved.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result.Success -> if (result.value) {
                    viewModel.startSync(authToken)
                    viewModel.requestBillNo()
                    binding.resultText.text = getString(R.string.income_success_msg)
                    binding.resultText.visibility = View.VISIBLE
                    resetForm(true)
                    group = ""
                    party = ""
                }
                else -> {}
            }
        }
    }

    /**
     * The party list is emptied along with the selections; it is refilled only by loadParties
     * after a new group is picked. The view model's stored state is then reset through
     * resetStates.
     */
    private fun resetForm(showSuccess: Boolean = false) {
        binding.errorText.visibility = View.GONE
        binding.resultText.visibility = if (showSuccess) View.VISIBLE else View.GONE
        binding.groupSpinner.clearSelectedItem()
        binding.partySpinner.clearSelectedItem()
        binding.partySpinner.setItems(emptyList<String>())
        binding.amountInputLayout.isErrorEnabled = false
        binding.amountInputField.setText("")
        binding.amountInputField.hint = ""
        binding.remarksInputLayout.isErrorEnabled = false
        binding.remarksInputField.setText("")
        binding.root.requestFocus()
        hideKeyboard(binding.root, inputMethodManager)

        viewModel.resetStates()
    }

    /**
     * Holds the user lookup subscription; cleared in onDestroyView.
     */
    private val disposables = CompositeDisposable()

    /**
     * This is set only by the billNo observer, and the save branch reads it once it is set.
     */
    private lateinit var billNum: String

    /**
     * Resolved on first use, which needs the fragment to be attached to an activity.
     */
    private val inputMethodManager: InputMethodManager by lazy {
        requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    /**
     * Holds the "Bearer " prefix until onCreateView appends the stored AUTH_TOKEN; with no stored
     * token it stays as the bare prefix.
     */
    private var authToken = "Bearer "

    /**
     * Stays null unless the stored user has a non-empty url; passed to the view model as
     * apiService.
     */
    private var userSession: MobileUserApi? = null
    /**
     * Scoped to the activity, so the same instance survives view recreation; the factory runs only
     * on first creation, and later calls return the existing model, ignoring the dbManager and
     * userSession passed here.
     */
    private fun createViewModel(dbManager: DatabaseManager, userSession: MobileUserApi?) {
        viewModel =
            ViewModelProvider(
                requireActivity(),
                object : ViewModelProvider.Factory {
                    override fun <T : ViewModel> create(modelClass: Class<T>): T {
                        if (modelClass.isAssignableFrom(BillViewModel::class.java)) {
                            @Suppress("UNCHECKED_CAST")
                            return BillViewModel(
                                dbManager = dbManager,
                                apiService = userSession
                            ) as T
                        }
                        // Any class other than BillViewModel is rejected.
                        throw IllegalArgumentException("Unknown ViewModel class")
                    }
                }
            )[BillViewModel::class.java]
    }

    private lateinit var sharedPreferences: SharedPreferences

    /**
     * The user is wrapped in Optional because RxJava 3 does not allow null emissions. The filter
     * drops an absent user, so onNext is skipped but onComplete still runs. An error is only
     * logged, and it skips onComplete, so the view model is not created and the UI is not wired.
     */
    private fun loadUserDetails() {
        Timber.i("getUserDetails: enter")
        Observable.fromCallable { Optional.ofNullable(dbManager.session.getFirstUser()) }
                .subscribeOn(Schedulers.io())
                .filter { optional -> optional.isPresent }
                .map { optional -> optional.get() }
                .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
            onError = { error ->
                Timber.e(
                    error,
                    message = "getUserDetails: error: "
                )
            },
            // Runs once the lookup is done, after a stored user (if any) was handled
            onComplete = {
                createViewModel(dbManager, userSession)
                setupUi()
                viewModel.requestBillNo()
            },
            onNext = {
                if (it.url?.isNotEmpty() == true)
                    userSession =
                        ApiClient.createMobileUserApi(it.url?.trim() + "/api/")
            }
        ).addTo(disposables)
    }

    /**
     * Binding, preferences and the open database are set up before loadUserDetails. authToken is
     * read only when a save succeeds, so it is filled in by then.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentGroupIncomeBinding.inflate(inflater, container, false)
        sharedPreferences = createEncryptedPreferences(requireContext())
        dbManager = DatabaseManager(requireContext())
        dbManager.open()
        loadUserDetails()
        authToken = "Bearer " + sharedPreferences.getString("AUTH_TOKEN", "")
        return binding.root
    }

    /**
     * Closes both dropdown popups so they do not stay open over a paused screen.
     */
    override fun onPause() {
        binding.groupSpinner.dismiss()
        binding.partySpinner.dismiss()
        super.onPause()
    }

    /**
     * clear() rather than dispose() cancels a pending lookup, so setupUi never runs against a
     * destroyed view, and it keeps the composite usable for the next onCreateView.
     */
    override fun onDestroyView() {
        disposables.clear()
        binding.groupSpinner.dismiss()
        binding.partySpinner.dismiss()
        super.onDestroyView()
    }

    companion object
}
