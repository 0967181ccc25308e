/*
 * Runs the sign-up screen: it collects name, phone, password, confirmation and company, checks
 * them, and asks RegisterViewModel to create an account tied to this install's Firebase
 * installation ID. Button taps do not act directly; they emit OtpEvent values, and the eventFlow
 * collector in initObservers sends them on to validation or navigation. Validation reports a flag
 * through setFlagState, and the flagState observer either builds a User for createAccount or
 * restores the form. The installation ID, token and created user come back through LiveData
 * observers, which store them in fid or encrypted preferences. onViewCreated must set
 * sharedPreferences and userApi before anything touches viewModel.
 */
package com.dorvavia.android.transz.userauth

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.core.content.edit
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import com.google.android.gms.tasks.Task
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.installations.FirebaseInstallations
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import api.ApiClient
import api.AuthApi
import app.auth.OtpEvent
import app.auth.RegisterFragmentDirections
import app.auth.RegisterViewModel
import app.databinding.FragmentRegisterBinding
import app.databinding.SignUpBinding
import app.db.DatabaseManager
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import app.util.CharacterInputFilters
import app.util.Result
import app.util.EncryptedPreferencesKt.createEncryptedPreferences
import app.util.KeyboardKt.hideKeyboard
import timber.log.Timber

class RegisterFragment : Fragment() {
    private var param1: String? = null
    private var param2: String? = null

    /**
     * Set in onCreateView; every handler below reads views through it, so they must only run while
     * the view exists.
     */
    private lateinit var binding: FragmentRegisterBinding
    private lateinit var sharedPreferences: SharedPreferences
    private lateinit var dbManager: DatabaseManager
    private lateinit var userApi: AuthApi
    /**
     * Holds the installation ID once onFidReceived stores it; readers check isInitialized first,
     * because the ID arrives asynchronously and may never arrive.
     */
    private lateinit var fid: String

    /**
     * Resolved on first use, which is the hideKeyboard call in handleState, so the fragment must
     * be attached by then.
     */
    private val inputMethodManager by lazy {
        requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    /**
     * The factory opens dbManager and reads userApi, so the first access to viewModel must come
     * after onViewCreated assigns userApi. Every use below runs from initInputs or initObservers,
     * which follow that assignment.
     */
    private val viewModel: RegisterViewModel by viewModels {
        createViewModelFactory()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments bundle both params stay null.
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The root is not attached here because the fragment manager adds the returned view
        // itself.
        binding = FragmentRegisterBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These two must be assigned before the init calls below, because initInputs and
        // initObservers are the first to touch viewModel, and that first touch runs the factory.
        sharedPreferences = createEncryptedPreferences(requireContext())
        userApi = ApiClient.createAuthApi()

        initToolbar()
        initInputs()
        initRegisterForm()
        initClickListeners()
        initObservers()
    }

    // ---------------------------------------------------------------------
    // UI Initialization
    // ---------------------------------------------------------------------

    private fun initToolbar() {
        binding.registerToolbar.setNavigationOnClickListener {
            navigateBack()
        }
    }

    private fun initInputs() {
        addTextWatchers()
        requestInstallationId()
    }

    private fun initRegisterForm() {
        with(binding.registerLayout) {
            // Only the phone field gets the character filter; the other fields accept any text.
            phoneInputField.filters = CharacterInputFilters.specialCharacterFilter()
        }
    }

    private fun initClickListeners() {
        val layout = binding.registerLayout

        layout.signUpBtn.setOnClickListener {
            onRegisterClicked(layout)
        }

        layout.signInLink.setOnClickListener {
            onLoginClicked()
        }
    }

    private fun initObservers() {

        // Collection is tied to the view's lifecycle and repeatOnLifecycle cancels it when the
        // view drops below STARTED and restarts it on the next start, so handleState only touches
        // binding while the view is visible.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.eventFlow.collect {
                    handleState(it)
                }
            }
        }

        viewModel.fidState.observe(viewLifecycleOwner, ::onFidReceived)

        viewModel.flagState.observe(viewLifecycleOwner) { result ->
            onValidationResult(binding.registerLayout, result)
        }

        viewModel.messageState.observe(viewLifecycleOwner, ::onTokenReceived)

        viewModel.userState.observe(viewLifecycleOwner) { result ->
            onRegisterSuccess(binding.registerLayout, result)
        }
    }

    // ---------------------------------------------------------------------
    // User Actions
    // ---------------------------------------------------------------------

    private fun navigateBack() {
        findNavController().navigateUp()
    }

    /**
     * The progress card shows and the button stays disabled until a false validation flag, a
     * Response event or a register result comes back.
     */
    private fun onRegisterClicked(layout: SignUpBinding) {
        layout.progressCard.visibility = View.VISIBLE
        layout.signUpBtn.isEnabled = false

        viewLifecycleOwner.lifecycleScope.launch {
            // Validation does not run here; the Completed event is handled by the eventFlow
            // collector, which calls validateAndRegister.
            viewModel.emitEvent(OtpEvent.Completed)
        }
    }

    private fun onLoginClicked() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Navigation to login happens in handleState when the Started event is collected.
            viewModel.emitEvent(OtpEvent.Started)
        }
    }

    // ---------------------------------------------------------------------
    // Validation
    // ---------------------------------------------------------------------

    private fun validateAndRegister() {
        // Old errors are wiped first so only the field that fails now shows one.
        clearErrors()

        val layout = binding.registerLayout

        // The first failing check wins and the rest are skipped, so one error shows at a time;
        // with name filled and phone blank, only the phone layout shows an error even if the
        // password is blank too.
        when {

            layout.nameInputField.text.isNullOrBlank() -> {
                layout.nameInputLayout.apply {
                    isErrorEnabled = true
                    error = "Enter Name"
                }
                viewModel.setFlagState(false)
            }

            layout.phoneInputField.text.isNullOrBlank() -> {
                layout.phoneInputLayout.apply {
                    isErrorEnabled = true
                    error = "Enter Mobile Number"
                }
                viewModel.setFlagState(false)
            }

            layout.passwordInputField.text.isNullOrBlank() -> {
                layout.passwordInputLayout.apply {
                    isErrorEnabled = true
                    error = "Enter Password"
                }
                viewModel.setFlagState(false)
            }

            layout.confirmPasswordInputField.text.isNullOrBlank() -> {
                layout.confirmPasswordInputLayout.apply {
                    isErrorEnabled = true
                    error = "Enter Password"
                }
                viewModel.setFlagState(false)
            }

            // Compares the raw texts before any trimming, so "abc " and "abc" fail here even
            // though both would be sent as "abc".
            layout.passwordInputField.text.toString() !=
                    layout.confirmPasswordInputField.text.toString() -> {

                layout.confirmPasswordInputLayout.apply {
                    isErrorEnabled = true
                    error = "Password does not match"
                }
                viewModel.setFlagState(false)
            }

            // Company is checked last, so a blank company is only reported once the password pair
            // matches.
            layout.companyInputField.text.isNullOrBlank() -> {
                layout.companyInputLayout.apply {
                    isErrorEnabled = true
                    error = "Enter Company Name"
                }
                viewModel.setFlagState(false)
            }

            else -> {
                clearErrors()
                viewModel.setFlagState(true)
            }
        }
    }

    private fun clearErrors() {
        val layout = binding.registerLayout

        layout.nameInputLayout.isErrorEnabled = false
        layout.phoneInputLayout.isErrorEnabled = false
        layout.passwordInputLayout.isErrorEnabled = false
        layout.confirmPasswordInputLayout.isErrorEnabled = false
        layout.companyInputLayout.isErrorEnabled = false
    }

    // ---------------------------------------------------------------------
    // Text Watchers
    // ---------------------------------------------------------------------

    private fun addTextWatchers() {

        with(binding.registerLayout) {

            // An edit in name, phone, password or company clears the error state of all five
            // layouts, including a mismatch error on the confirm field.
            nameInputField.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) = clearErrors()
            })

            phoneInputField.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) = clearErrors()
            })

            passwordInputField.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) = clearErrors()
            })

            // The confirm field gets a live comparison instead of the plain error-clearing
            // watcher.
            confirmPasswordInputField.addTextChangedListener(
                PasswordConfirmWatcher(this)
            )

            companyInputField.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) = clearErrors()
            })
        }
    }

    /**
     * A nested, not inner, class, so it sees only the binding passed in; it reacts to edits of the
     * field it is attached to, which here is the confirm field alone.
     */
    class PasswordConfirmWatcher(
        private val layout: SignUpBinding
    ) : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun afterTextChanged(s: Editable?) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            // s is the confirm text after the change; an equal pair hides the error, any
            // difference shows it.
            if (layout.passwordInputField.text.toString() != s.toString()) {
                layout.confirmPasswordInputLayout.apply {
                    isErrorEnabled = true
                    error = "Password does not match"
                }
            } else {
                layout.confirmPasswordInputLayout.isErrorEnabled = false
            }
        }
    }

    // ---------------------------------------------------------------------
    // Installation ID
    // ---------------------------------------------------------------------

    private fun requestInstallationId() {
        // The call returns at once; the outcome reaches onInstallationIdResult through the task's
        // completion listener.
        FirebaseInstallations.getInstance().id
            .addOnCompleteListener(::onInstallationIdResult)
    }

    private fun onInstallationIdResult(task: Task<String>) {

        if (task.isSuccessful) {
            Timber.d("Installations: Installation ID: ${task.result}")
            // The ID is handed to the view model and comes back through fidState into
            // onFidReceived.
            viewModel.setFidState(task.result)
        } else {
            // A failure is only logged and fid stays unset, so onValidationResult later resets the
            // form and asks again.
            Timber.e("Installations: Unable to get Installation ID")
        }
    }

    // ---------------------------------------------------------------------
    // Event Handling
    // ---------------------------------------------------------------------

    private fun handleState(event: OtpEvent) {

        // Runs on the collector for each event the view model emits.
        when (event) {

            OtpEvent.Completed -> {
                validateAndRegister()
            }

            OtpEvent.Started -> {
                findNavController().navigate(
                    RegisterFragmentDirections.actionToLoginFragment()
                )
            }

            is OtpEvent.Response -> {

                val layout = binding.registerLayout

                // A Response event ends a submit attempt, so the progress card hides and the
                // button becomes usable again.
                layout.progressCard.visibility = View.GONE
                layout.signUpBtn.isEnabled = true

                viewModel.clearState()
                // A null message shows a snackbar with empty text.
                Snackbar.make(binding.root, event.message ?: "", Snackbar.LENGTH_SHORT).show()
            }

            else -> {}
        }

        // Runs after every event kind, including the ones the when ignores.
        hideKeyboard(binding.root, inputMethodManager)
    }

    private fun onFidReceived(result: Result<*>) {
        when (result) {
            is Result.Success<*> -> {
                // Any result other than Success leaves fid as it was, unset or holding an earlier
                // ID.
                fid = result.value as String
            }
            else -> Unit
        }
    }

    /**
     * Handles the flag that validateAndRegister passed to setFlagState.
     */
    private fun onValidationResult(layout: SignUpBinding, result: Result<*>) {
        when (result) {

            is Result.Success<*> -> {

                // fid is lateinit, so registration proceeds only once onFidReceived has set it.
                if (result.value as Boolean && ::fid.isInitialized) {

                    // Fields are trimmed here, after the match check, and id, companyId and email
                    // are left null for the server side to fill or omit.
                    viewModel.createAccount(
                        User(
                            id = null,
                            companyId = null,
                            company = layout.companyInputField.text.toString().trim(),
                            fid = fid,
                            name = layout.nameInputField.text.toString().trim(),
                            phone = layout.phoneInputField.text.toString().trim(),
                            password = layout.passwordInputField.text.toString().trim(),
                            email = null
                        )
                    )

                } else {
                    // Reached for a false flag or a missing fid; the form is restored and the view
                    // model state cleared so the next tap starts fresh.
                    layout.progressCard.visibility = View.GONE
                    layout.signUpBtn.isEnabled = true
                    viewModel.clearState()
                    // If the ID request failed or has not finished, a new one starts, so a later
                    // tap can pass; tapping before the ID arrives resets the form once and then
                    // works.
                    if (!::fid.isInitialized) requestInstallationId()
                }
            }

            else -> Unit
        }
    }

    private fun onTokenReceived(result: Result<*>) {

        when (result) {
            is Result.Success<*> -> {

                // The token is stored under AUTH_TOKEN; the KTX edit block applies asynchronously
                // by default.
                val token = result.value as String

                sharedPreferences.edit {
                    putString("AUTH_TOKEN", token)
                }
            }

            else -> Unit
        }
    }

    private fun onRegisterSuccess(layout: SignUpBinding, result: Result<*>) {

        // The progress card hides for every result, while only Success writes the session and
        // leaves the screen.
        layout.progressCard.visibility = View.GONE

        when (result) {

            is Result.Success<*> -> {

                val user = result.value as User

                // These session values are applied before navigating, so the in-memory preferences
                // already hold them when the home screen reads them.
                with(sharedPreferences.edit()) {
                    putBoolean("isLoggedIn", true)
                    putString("USER_TYPE", "admin")
                    putString("USER_ACCOUNT_TYPE", "offline")
                    putString("User", "Admin")
                    putString("LANGUAGE", "ENGLISH")
                    // The user's id is stored as its string form.
                    putString("USER_ID", user.id.toString())
                    apply()
                }

                findNavController().navigate(
                    RegisterFragmentDirections.actionToHomeFragment()
                )
            }

            else -> Unit
        }
    }

    // ---------------------------------------------------------------------
    // ViewModel Factory
    // ---------------------------------------------------------------------

    private fun createViewModelFactory(): ViewModelProvider.Factory {

        return object : ViewModelProvider.Factory {

            /**
             * The viewModels delegate calls this on the first access to viewModel, and only then
             * is the database opened and assigned to dbManager.
             */
            override fun <T : ViewModel> create(modelClass: Class<T>): T {

                if (modelClass.isAssignableFrom(RegisterViewModel::class.java)) {

                    dbManager = DatabaseManager(requireContext()).apply { open() }

                    @Suppress("UNCHECKED_CAST")
                    return RegisterViewModel(
                        dbManager,
                        userApi,
                        Schedulers.io(),
                        Schedulers.single(),
                        AndroidSchedulers.mainThread()
                    ) as T
                }

                // Only RegisterViewModel can be built by this factory; any other class throws.
                throw IllegalArgumentException("Unknown ViewModel class")
            }
        }
    }

    /**
     * The companion object is empty.
     */
    companion object
}
