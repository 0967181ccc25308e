/*
 * Runs the code-entry step of sign-in for args.mobileNumber: the user types a four-digit code, or
 * the SMS Retriever broadcast handled by SmsReceiver fills it, and OtpVerifyViewModel checks it.
 * Button taps become OtpEvent values sent to the view model. The events flow collected in
 * onViewCreated brings them back to renderState, which starts verification or a resend and sets
 * the spinners. Results return through three LiveData streams: the installation ID, an auth token
 * and the user record, and the last two are written to encrypted preferences. The user record also
 * picks the next screen: home, demo or subscription.
 */
package com.dorvavia.android.transz.userauth

import android.content.Context
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.Bundle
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
import androidx.navigation.fragment.navArgs
import app.auth.OtpEvent
import app.auth.OtpVerificationFragmentArgs
import app.auth.OtpVerificationFragmentDirections
import app.auth.OtpVerifyViewModel
import app.auth.PinBackspaceListener
import app.auth.PinTextWatcher
import app.auth.SmsReceiver
import app.databinding.FragmentOtpVerificationBinding
import app.db.DatabaseManager
import timber.log.Timber
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import app.util.EncryptedPreferencesKt.createEncryptedPreferences
import api.ApiClient
import api.AuthApi
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.installations.FirebaseInstallations
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class OtpVerificationFragment : Fragment() {
    private lateinit var binding: FragmentOtpVerificationBinding
    /**
     * Created lazily through createViewModelFactory, whose factory reads dbManager and userApi.
     * The first access that builds the model must come after onViewCreated assigns them, or the
     * lateinit reads throw.
     */
    private val viewModel by viewModels<OtpVerifyViewModel> { createViewModelFactory() }
    private val args by navArgs<OtpVerificationFragmentArgs>()
    /**
     * Assigned only by the fidLiveData observer on Success, so it can still be unset when verify
     * is tapped.
     */
    private lateinit var fid: String
    private lateinit var smsBroadcastReceiver: SmsReceiver

    /**
     * Resolved on first use, which needs an attached fragment because of requireContext.
     */
    private val inputMethodManager by lazy {
        requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    private var firstArgument: String? = null
    private var secondArgument: String? = null
    private lateinit var sharedPreferences: SharedPreferences

    private lateinit var dbManager: DatabaseManager
    private lateinit var userApi: AuthApi

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            firstArgument = it.getString(ARG_PARAM1)
            secondArgument = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        binding = FragmentOtpVerificationBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Joins the four boxes in order and parses the result: 0, 4, 1, 7 gives "0417" and then 417,
     * so a leading zero is not kept in the number. An empty or non-digit box makes toInt throw
     * NumberFormatException.
     */
    private fun readOtp(): Int {
        val layout = binding.otpLayout
        val pin1 = layout.pinOneInput.text
        val pin2 = layout.pinTwoInput.text
        val pin3 = layout.pinThreeInput.text
        val pin4 = layout.pinFourInput.text

        val pin = "$pin1$pin2$pin3$pin4"
        return pin.toInt()

    }

    /**
     * Turns each OtpEvent from the events flow into a UI action; events without a branch here are
     * ignored.
     */
    private fun renderState(event: OtpEvent) {
        val layout = binding.otpLayout
        when (event) {

            OtpEvent.Cancelled -> {

                // Read before either branch, so the same value is verified whether fid is known
                // already or fetched now.
                val otpCode = readOtp()
                // fid is set only once the installation ID arrives through fidLiveData. Until then
                // (or after a failed fetch) the ID is fetched again and the code verified with it.
                if (::fid.isInitialized) viewModel.verifyOtp(fid, args.mobileNumber, otpCode)
                else FirebaseInstallations.getInstance().id.addOnCompleteListener { task ->
                    if (task.isSuccessful) viewModel.verifyOtp(task.result, args.mobileNumber, otpCode)
                    else layout.progressCard.visibility = View.GONE
                }

            }

            // The resend button emits Expired. The sent message stays hidden until ResendSuccess
            // or Response hides the spinner.
            OtpEvent.Expired -> {
                layout.otpSentMessage.visibility = View.GONE
                layout.resendProgress.visibility = View.VISIBLE
                viewModel.resendOtp(args.mobileNumber)
            }

            OtpEvent.ResendSuccess -> {
                layout.resendProgress.visibility = View.GONE
                layout.otpSentMessage.visibility = View.VISIBLE
            }

            is OtpEvent.Response -> {
                // A Response can end either a verify or a resend, so both spinners are hidden
                // whichever one was running.
                layout.progressCard.visibility = View.GONE
                layout.resendProgress.visibility = View.GONE
                viewModel.clearMessage()

                // A null message still shows a snackbar, with empty text.
                Snackbar.make(binding.root, event.message ?: "", Snackbar.LENGTH_SHORT).show()
            }

            else -> {}
        }
    }

    /**
     * Returns true only when user.toDate is at least one whole day after today in the Asia/Kolkata
     * zone, whatever the device zone is. An expiry one day ahead gives 1 and true, the same day
     * gives 0 and false, and a past date gives a negative count and false. toDate must match
     * yyyy-MM-dd, or parse throws DateTimeParseException.
     */
    private fun isExpiryAfterToday(user: User): Boolean {

        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
        val today = LocalDate.now(ZoneId.of("Asia/Kolkata"))
        // LocalDate.toString gives ISO yyyy-MM-dd for four-digit years, so this round trip yields
        // the same date.
        val todayStr = today.toString()
        val todayDate = LocalDate.parse(todayStr, formatter)
        val expiryDate = LocalDate.parse(user.toDate, formatter)

        val daysDifference = ChronoUnit.DAYS.between(todayDate, expiryDate)

        return daysDifference > 0

    }

    /**
     * Builds OtpVerifyViewModel from the fragment's database manager and auth API, plus RxJava
     * schedulers for I/O, one serial worker and the Android main thread. Any other requested class
     * is rejected with IllegalArgumentException.
     */
    private fun createViewModelFactory() = object : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            when {
                modelClass.isAssignableFrom(OtpVerifyViewModel::class.java) -> {
                    return OtpVerifyViewModel(
                        dbManager = dbManager,
                        userApi = userApi,
                        io = Schedulers.io(),
                        single = Schedulers.single(),
                        main = AndroidSchedulers.mainThread()
                    ) as T

                }

                else -> throw IllegalArgumentException("Unknown ViewModel class")
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered with the SMS Retriever send permission, so only broadcasters holding it can
        // deliver SMS_RETRIEVED_ACTION. The null handler means onReceive runs on the main thread.
        // It is unregistered in onDestroy.
        smsBroadcastReceiver = SmsReceiver(binding)
        requireContext().registerReceiver(
            smsBroadcastReceiver,
            IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION),
            "com.google.android.gms.auth.api.phone.permission.SEND",
            null,
        )

        sharedPreferences = createEncryptedPreferences(requireContext())
        // Opened here and must precede any use of viewModel, since the factory reads dbManager and
        // userApi.
        dbManager = DatabaseManager(requireContext()).also { it.open() }
        userApi = ApiClient.createAuthApi()

        val toolbar = binding.toolbar
        toolbar.setNavigationOnClickListener {
            findNavController().navigateUp()
        }

        // Fetched at start so fid is usually ready before verify is tapped. On failure only a
        // warning is logged, and the Cancelled branch in renderState fetches again.
        FirebaseInstallations.getInstance().id.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                viewModel.setFid(task.result)
            } else Timber.w("Installations: Unable to get Installation ID")
        }

        val layout = binding.otpLayout

        layout.mobileNo.setText(args.mobileNumber)
        layout.verifyButton.setOnClickListener {
            // Stays visible until a Response event arrives or the fallback ID fetch in renderState
            // fails.
            layout.progressCard.visibility = View.VISIBLE
            viewLifecycleOwner.lifecycleScope.launch {
                // The tap only emits an event; verification starts when renderState receives it
                // back through the events flow.
                viewModel.sendEvent(OtpEvent.Cancelled)
            }
        }

        layout.resendButton.setOnClickListener {

            viewLifecycleOwner.lifecycleScope.launch {
                viewModel.sendEvent(OtpEvent.Expired)
            }
        }

        // The four boxes form a chain from one to four. Each gets a text watcher given the
        // following box, and a key listener given the preceding box and the verify button.
        layout.pinOneInput.apply {
            addTextChangedListener(
                PinTextWatcher(
                    binding,
                    this,
                    layout.pinTwoInput,
                    inputMethodManager
                )
            )

            // The first box has no preceding box, so null is passed.
            setOnKeyListener(PinBackspaceListener(this, null, layout.verifyButton))
        }
        layout.pinTwoInput.apply {
            addTextChangedListener(
                PinTextWatcher(
                    binding,
                    this,
                    layout.pinThreeInput,
                    inputMethodManager
                )
            )

            setOnKeyListener(
                PinBackspaceListener(
                    this,
                    layout.pinOneInput,
                    layout.verifyButton
                )
            )
        }

        layout.pinThreeInput.apply {
            addTextChangedListener(
                PinTextWatcher(
                    binding,
                    this,
                    layout.pinFourInput,
                    inputMethodManager
                )
            )

            setOnKeyListener(
                PinBackspaceListener(
                    this,
                    layout.pinTwoInput,
                    layout.verifyButton
                )
            )
        }

        layout.pinFourInput.apply {
            addTextChangedListener(
                PinTextWatcher(
                    binding,
                    this,
                    null,
                    inputMethodManager
                )
            )

            setOnKeyListener(
                PinBackspaceListener(
                    this,
                    layout.pinThreeInput,
                    layout.verifyButton
                )
            )
        }

        viewLifecycleOwner.lifecycleScope.launch {

            // Collects only while the view is at least STARTED and restarts each time it returns
            // there. collectLatest would cancel an unfinished handler when a newer event arrives,
            // but renderState does not suspend.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.events.collectLatest {
                    renderState(it)
                }
            }
        }

        // Only Success assigns fid; other results leave it as it was, so verify may fall back to a
        // fresh fetch.
        viewModel.fidLiveData.observe(viewLifecycleOwner)
        {
            when (it) {
                is app.util.Result.Success -> fid = it.value
                else -> {
                }
            }
        }

        viewModel.messageLiveData.observe(viewLifecycleOwner)
        {
            when (it) {
                is app.util.Result.Success -> {

                    // Kept under AUTH_TOKEN in the encrypted preferences; apply commits to memory
                    // at once and writes to disk in the background.
                    val authToken = it.value
                    val editor = sharedPreferences.edit()
                    editor.putString("AUTH_TOKEN", authToken)
                    editor.apply()

                }

                else -> {
                }
            }
        }

        viewModel.userLiveData.observe(viewLifecycleOwner)
        {

            when (it) {
                is app.util.Result.Success -> {
                    val res = it.value
                    // Marks the session as logged in and stores the role, URL, account type and
                    // user ID from the returned record. User and LANGUAGE get fixed values here.
                    val editor = sharedPreferences.edit()

                    editor.putBoolean("isLoggedIn", true)
                    editor.putString("USER_TYPE", res.role)
                    editor.putString("URL", res.url)
                    // Any isOnline value other than 0 is stored as online.
                    editor.putString("USER_ACCOUNT_TYPE", if (res.isOnline == 0) "offline" else "online")
                    editor.putString("User", "Admin")
                    editor.putString("LANGUAGE", "ENGLISH")
                    editor.putString("USER_ID", res.id.toString())
                    editor.apply()

                    val navController = findNavController()

                    // An active subscription wins over demo status: home first, then demo when
                    // isDemo is 1, and the subscription screen otherwise.
                    val isUserSubscribed = isExpiryAfterToday(res)
                    if (isUserSubscribed == true) {
                        navController.navigate(OtpVerificationFragmentDirections.actionToHomeFragment())
                    } else if (res.isDemo == 1) navController.navigate(
                        OtpVerificationFragmentDirections.actionToDemoFragment(),
                    ) else {
                        navController.navigate(
                            OtpVerificationFragmentDirections.actionToSubscriptionFragment(),
                        )
                    }
                }

                else -> {
                }
            }
        }


        val client = SmsRetriever.getClient(requireContext())
        // Starts listening for the verification SMS; a matching message comes back as the
        // broadcast handled by the receiver registered above. A failure is only logged, which
        // leaves manual entry.
        val statusTask:Task<Void> = client.startSmsRetriever()
        statusTask.addOnSuccessListener(object : OnSuccessListener<Void?> {
            override fun onSuccess(unused: Void?) {
                // Successfully started retriever, expect broadcast intent
                Timber.i("onViewCreated: sms success")
            }
        })

        statusTask.addOnFailureListener(object : OnFailureListener {
            override fun onFailure(exception: Exception) {
                Timber.e(exception, "onViewCreated: sms failure:")
                // Failed to start retriever, inspect Exception for more details
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()

        // Pairs with the registration in onViewCreated.
        requireContext().unregisterReceiver(smsBroadcastReceiver);
    }

    /**
     * Keys for the two optional strings read from the arguments bundle in onCreate.
     */
    companion object {
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"
    }
}
