/*
 * Runs the phone login screen, with a password sign-in path and an OTP path. Button clicks emit
 * OtpEvent values into the view model, and handleUiEvent receives them back while the view is at
 * least STARTED. Validation then reports loading through the view model. The LiveData observers
 * set up in onViewCreated react to each view model result: they send the password login, store the
 * session in encrypted preferences, and navigate. dbManager and userApi must be assigned before
 * viewModel is first read, because the factory uses them; onViewCreated assigns both before it
 * touches viewModel.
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
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import app.auth.LoginFragmentDirections
import app.auth.LoginViewModel
import app.auth.OtpEvent
import app.databinding.LoginBinding
import app.databinding.SignInBinding
import app.db.DatabaseManager
import timber.log.Timber
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import app.util.CharacterInputFilters
import app.util.Result
import app.util.EncryptedPreferencesKt.createEncryptedPreferences
import app.util.KeyboardKt.hideKeyboard
import api.ApiClient
import api.AuthApi
import com.google.android.gms.tasks.Task
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.installations.FirebaseInstallations
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * A simple [Fragment] subclass.
 */
class LoginFragment : Fragment() {
    private var param1: String? = null
    private var param2: String? = null
    /**
     * Assigned in onCreateView; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: LoginBinding
    /**
     * Opened once per fragment instance; the isInitialized check in onViewCreated keeps a
     * recreated view from opening a second one.
     */
    private lateinit var dbManager: DatabaseManager
    private lateinit var userApi: AuthApi
    private lateinit var sharedPreferences: SharedPreferences
    /**
     * Read only behind an isInitialized guard, so a missing installation ID blocks the password
     * sign-in instead of crashing it.
     */
    private lateinit var fid: String

    /**
     * The factory lambda runs lazily on first access and reads dbManager and userApi, so viewModel
     * must not be touched before onViewCreated sets them.
     */
    private val viewModel: LoginViewModel by viewModels {
        createFactory()
    }
    /**
     * Resolved on first use in handleUiEvent; requireContext throws if the fragment is detached by
     * then.
     */
    private val inputMethodManager by lazy {
        requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    /**
     * Clears the error state of both fields at once; every text change in either field calls it.
     */
    private fun clearInputErrors() {
        binding.loginLayout.phoneInputLayout.isErrorEnabled = false
        binding.loginLayout.passwordInputLayout.isErrorEnabled = false
    }

    /**
     * Started runs validation, Verified starts OTP login, Completed opens registration, and
     * Response resets the busy UI; whichever branch runs, the keyboard is hidden afterwards.
     */
    private fun handleUiEvent(event: OtpEvent) {
        when (event) {
            OtpEvent.Completed -> {
                findNavController().navigate(LoginFragmentDirections.actionToRegisterFragment())
            }

            OtpEvent.Started -> {
                validateAndLogin()
            }

            is OtpEvent.Response -> {
                // Re-enables both buttons, whichever one started the request, so the user can
                // retry either path; a null message shows an empty snackbar.
                binding.loginLayout.progressCard.visibility = View.GONE
                binding.loginLayout.signInButton.isEnabled = true
                binding.loginLayout.otpSignButton.isEnabled = true
                viewModel.clearState()
                Snackbar.make(binding.root, event.message ?: "", Snackbar.LENGTH_SHORT).show()
            }

            OtpEvent.Verified -> {
                val binding = binding.loginLayout
                // The OTP path checks only the phone number; the password field is ignored here.
                if (binding.phoneInputField.text.isNullOrBlank()) {
                    binding.phoneInputLayout.isErrorEnabled = true
                    binding.phoneInputLayout.error = "Enter Mobile Number"
                } else {
                    binding.progressCard.visibility = View.VISIBLE
                    binding.otpSignButton.isEnabled = false
                    // The number is trimmed, so " 98765 " is sent as "98765".
                    viewModel.loginWithOtp(binding.phoneInputField.text.toString().trim())
                }
            }

            else -> Unit
        }
        hideKeyboard(binding.root, inputMethodManager)
    }

    /**
     * Counts whole days in the Asia/Kolkata zone. user.toDate must match yyyy-MM-dd, otherwise
     * parse throws DateTimeParseException.
     */
    private fun isDateAfterToday(user: User): Boolean {
        val dateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
        val today =
            LocalDate.parse(LocalDate.now(ZoneId.of("Asia/Kolkata")).toString(), dateFormatter)
        val toDate = LocalDate.parse(user.toDate, dateFormatter)
        val daysBetween = ChronoUnit.DAYS.between(today, toDate)
        // If toDate is tomorrow, the count is 1 and the result is true. If toDate is today, the
        // count is 0 and the result is false, so a plan ending today is treated as expired.
        return daysBetween > 0 // returns true if toDate is after today
    }

    private fun onNavigationClick(view: View) {
        // Finishes the whole activity instead of popping the back stack.
        requireActivity().finish()
    }

    private fun onInstallationIdReady(task: Task<String>) {
        // On success the ID is handed to the view model. On failure it is only logged, and the fid
        // property stays unset.
        if (task.isSuccessful) {
            val fid = task.result
            viewModel.setFid(fid)
        } else {
            Timber.e("Installations: Unable to get Installation ID")
        }
    }

    /**
     * binding here is the sign-in layout. The button stays disabled until a Response event or a
     * false password check re-enables it.
     */
    private fun onLoginClick(binding: SignInBinding, view: View) {
        binding.progressCard.visibility = View.VISIBLE
        binding.signInButton.isEnabled = false
        // The event travels through the view model's events stream and returns via handleUiEvent,
        // where validateAndLogin runs.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.emitEvent(OtpEvent.Started)
        }
    }

    private fun onOtpClick(view: View) {
        // The OTP button is not disabled here; handleUiEvent disables it only after the phone
        // number passes its check.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.emitEvent(OtpEvent.Verified)
        }
    }

    private fun onSignUpClick(view: View) {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.emitEvent(OtpEvent.Completed)
        }
    }

    /**
     * Receives each loadingLiveData value. Any result other than Success is ignored.
     */
    private fun onPasswordVerified(binding: SignInBinding, result: Result<*>) {
        when (result) {
            is Result.Success -> {
                if (result.value as Boolean && ::fid.isInitialized) {
                    // fid is lateinit and set only by onFidReceived, because
                    // onInstallationIdReady's local fid shadows the property. Until a successful
                    // fid result has arrived, the sign-in is not sent.
                    viewModel.loginWithPassword(
                        User(
                            null,
                            null,
                            fid,
                            "",
                            binding.phoneInputField.text.toString().trim(),
                            binding.passwordInputField.text.toString().trim(),
                            null,
                        )
                    )
                } else {
                    // A false result, or a missing fid, undoes the disabled state that onLoginClick
                    // set; a missing fid is asked for again.
                    binding.progressCard.visibility = View.GONE
                    binding.signInButton.isEnabled = true
                    viewModel.clearState()
                    if (!::fid.isInitialized) {
                        // The retry runs asynchronously, so the current tap fails; a later tap can
                        // go through once onFidReceived has stored the ID.
                        FirebaseInstallations.getInstance().id.addOnCompleteListener(::onInstallationIdReady)
                    }
                }
            }

            else -> Unit
        }
    }

    private fun onLoginResult(binding: SignInBinding, result: Result<*>) {
        // The progress card is hidden for every result, including failures.
        binding.progressCard.visibility = View.GONE
        when (result) {
            is Result.Success -> {
                val user = result.value as User
                // Stores the session in the encrypted preferences; apply writes to disk
                // asynchronously.
                val editor = sharedPreferences.edit()
                editor.putBoolean("isLoggedIn", true)
                editor.putString("USER_TYPE", user.role)
                editor.putString("URL", user.url)
                editor.putString(
                    "USER_ACCOUNT_TYPE",
                    if (user.isOnline == 0) "offline" else "online"
                )
                editor.putString("User", "Admin")
                editor.putString("LANGUAGE", "ENGLISH")
                editor.putString("USER_ID", user.id.toString())
                editor.apply()

                // Decide navigation destination
                val navDirection = when {
                    isDateAfterToday(user) -> {
                        LoginFragmentDirections.actionToHomeFragment()
                    }

                    user.isDemo == 1 -> {
                        LoginFragmentDirections.actionToDemoFragment()
                    }

                    else -> {
                        LoginFragmentDirections.actionToSubscriptionFragment()
                    }
                }
                findNavController().navigate(navDirection)
            }

            else -> Unit
        }
    }

    /**
     * Only a Success result assigns fid, so a failure keeps any earlier value.
     */
    private fun onFidReceived(result: Result<*>) {
        when (result) {
            is Result.Success -> fid = result.value as String
            else -> Unit
        }
    }

    /**
     * Each successful token overwrites the previous AUTH_TOKEN entry.
     */
    private fun onTokenReceived(result: Result<*>) {
        when (result) {
            is Result.Success -> {
                val token = result.value as String
                val editor = sharedPreferences.edit()
                editor.putString("AUTH_TOKEN", token)
                editor.apply()
            }

            else -> Unit
        }
    }

    private fun navigateToOtp(result: Result<*>) {
        when (result) {
            is Result.Success -> {
                // The phone number is read from the field at the moment of navigation, not from
                // the value sent earlier.
                if (result.value as Boolean) {
                    findNavController().navigate(
                        LoginFragmentDirections.actionToOtpVerificationFragment(
                            binding.loginLayout.phoneInputField.text.toString().trim()
                        )
                    )
                }
            }

            else -> Unit
        }
    }

    /**
     * Either watcher clears the errors of both fields, so typing in one also removes the other's
     * message.
     */
    private fun addTextWatchers() {
        val binding = binding.loginLayout

        binding.phoneInputField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                clearInputErrors()
            }
        })

        binding.passwordInputField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                clearInputErrors()
            }
        })
    }

    /**
     * Checks the phone first and stops at the first empty field, so if both are empty only the
     * phone error shows. The loading flag reports the outcome: false on an error, true when both
     * fields are filled.
     */
    private fun validateAndLogin() {
        clearInputErrors()
        val loginInput = binding.loginLayout
        when {
            loginInput.phoneInputField.text.isNullOrBlank() -> {
                loginInput.phoneInputLayout.isErrorEnabled = true
                loginInput.phoneInputLayout.error = "Enter Mobile Number"
                viewModel.setLoading(false)
            }

            loginInput.passwordInputField.text.isNullOrBlank() -> {
                loginInput.passwordInputLayout.isErrorEnabled = true
                loginInput.passwordInputLayout.error = "Enter Password"
                viewModel.setLoading(false)
            }

            else -> {
                clearInputErrors()
                viewModel.setLoading(true)
            }
        }
    }

    /**
     * Builds only LoginViewModel, giving it the io, single and main-thread schedulers.
     */
    private fun createFactory() : ViewModelProvider.Factory {
        return object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                if (modelClass.isAssignableFrom(LoginViewModel::class.java)) {
                    @Suppress("UNCHECKED_CAST")
                    return LoginViewModel(
                        dbManager,
                        userApi,
                        Schedulers.io(),
                        Schedulers.single(),
                        AndroidSchedulers.mainThread()
                    ) as T
                }
                // A request for any other class fails immediately.
                throw IllegalArgumentException("Unknown ViewModel class")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, both params stay null.
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binding = LoginBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Recreated on each view creation, so it always uses the current context.
        sharedPreferences = createEncryptedPreferences(requireContext())
        if (!::dbManager.isInitialized) {
            dbManager = DatabaseManager(requireContext())
            dbManager.open()
        }
        // A fresh API client is built on each view creation. The view model keeps the first one it
        // received, unless it is recreated.
        userApi = ApiClient.createAuthApi()
        addTextWatchers()
        binding.loginToolbar.setNavigationOnClickListener (::onNavigationClick)

        // Requests the installation ID early, so the ID is usually available before the first
        // sign-in tap.
        FirebaseInstallations.getInstance().id.addOnCompleteListener(::onInstallationIdReady)

        val b = binding.loginLayout
        // Restricts what characters the phone field accepts.
        b.phoneInputField.filters = CharacterInputFilters.specialCharacterFilter()
        // Passes the sign-in layout along, because onLoginClick and the observers below expect
        // that binding.
        b.signInButton.setOnClickListener { view -> onLoginClick(b, view) }
        b.otpSignButton.setOnClickListener(::onOtpClick)
        b.signUpLink.setOnClickListener(::onSignUpClick)
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is cancelled when the view drops below STARTED and restarts on the next
            // start.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.events.collect {
                    handleUiEvent(it)
                }
            }
        }
        // The observers are tied to the view lifecycle, so they detach when the view is destroyed
        // and are added again with the next view.
        viewModel.fidLiveData.observe(viewLifecycleOwner, ::onFidReceived)
        viewModel.loadingLiveData.observe(viewLifecycleOwner) { result -> onPasswordVerified(b, result) }
        viewModel.messageLiveData.observe(viewLifecycleOwner, ::onTokenReceived)
        viewModel.userLiveData.observe(viewLifecycleOwner) { result -> onLoginResult(b, result) }
        viewModel.loggedInLiveData.observe(viewLifecycleOwner, ::navigateToOtp)
    }

    /**
     * Declared empty; nothing in this file uses it.
     */
    companion object
}
