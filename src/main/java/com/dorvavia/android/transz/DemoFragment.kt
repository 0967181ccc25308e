/*
 * Shows a screen that, while its view is started, fetches the stored user from the auth API every
 * minute, saves it to the local database and reads it back, then navigates home when the user's
 * licence end date is after today. The token and first user are read once when the view is
 * created. Each poll is an RxJava chain whose subscription sits in disposables until the view is
 * destroyed. The back button finishes the whole activity instead of popping the navigation stack.
 */
package com.dorvavia.android.transz

import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import com.dorvavia.android.transz.transzapi.ApiResponse
import com.dorvavia.android.transz.userauth.User
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import api.ApiClient
import api.ApiErrors
import api.AuthApi
import api.ResultHandler
import retrofit2.Response
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import timber.log.Timber
import app.sync.DemoToHomeDirections
import app.util.EncryptedPreferencesKt.createEncryptedPreferences
import app.db.DatabaseManager
import app.databinding.FragmentDemoBinding
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

class DemoFragment : Fragment() {
    // TODO: Rename and change types of parameters
    private var mParam1: String? = null
    private var mParam2: String? = null
    private lateinit var binding: FragmentDemoBinding
    private lateinit var dbManager: DatabaseManager
    private lateinit var userApi: AuthApi
    private lateinit var sharedPreferences: SharedPreferences
    private val disposables = CompositeDisposable()
    /**
     * Replaced in onCreateView by the prefix plus the stored AUTH_TOKEN value; later polls reuse
     * that value and do not re-read preferences.
     */
    private var authToken = "Bearer "
    /**
     * Loaded from the database in onCreateView and replaced after each successful sync; polls send
     * requests only while it is non-null.
     */
    private var user: User? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mParam1 = it.getString("param1")
            mParam2 = it.getString("param2")
        }

        // This callback will have the fragment do sth special, when you press back button
        val callback = object : OnBackPressedCallback(true /* enabled by default */) {
            override fun handleOnBackPressed() {
                // Handle the back button event
                requireActivity().finish()
            }
        }
        // Registered with the fragment as lifecycle owner, so the callback is active only while the
        // fragment is started and is removed when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentDemoBinding.inflate(inflater, container, false);
        dbManager = DatabaseManager(requireContext())
        dbManager.open()
        sharedPreferences = createEncryptedPreferences(requireContext())
        authToken = "Bearer " + sharedPreferences.getString("AUTH_TOKEN", "")
        user = dbManager.session.getFirstUser();
        userApi = ApiClient.createAuthApi()
        // repeatOnLifecycle cancels this loop when the view drops below STARTED and restarts it on
        // return, so a sync runs at once on each start and then every 60000 ms.
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                while (true){
                    if(user !=null){
                        syncUserDetails(authToken, user?.id.toString())
                    }
                    delay(60000)
                }
            }
        }
        binding.contactUsBtn.setOnClickListener() { view ->
            onSyncButtonClick(view)
        }

        return binding.root;
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing pending subscriptions keeps a late sync result from navigating after the view
        // is gone.
        disposables.clear()
    }

    /**
     * Returns true only when the yyyy-MM-dd date in user.toDate is strictly after today in
     * Asia/Kolkata: one day ahead gives days = 1 and true, the same day gives 0 and false, a past
     * date gives a negative count and false.
     */
    private fun checkLicenseExpired(): Boolean {
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
        // Get the current date with a specific time zone
        val zone = ZoneId.of("Asia/Kolkata")
        val today = LocalDate.now(zone)

        val currentDateStr = today.toString()
        val currentDate = LocalDate.parse(currentDateStr, formatter)

        val licenseExpireDateStr = user?.toDate
        val licenseExpireDate = LocalDate.parse(licenseExpireDateStr, formatter)

        val days = ChronoUnit.DAYS.between(currentDate, licenseExpireDate)
        if (days > 0) {// hasn't expired
            return true
        } else {// expired
            return false
        }
    }

    private fun onSyncButtonClick(view: View?) {
    }

    /**
     * retry(3) resubscribes up to three more times on error, so one poll makes at most four
     * attempts before SyncErrorLogger gets the error; the maps run on the io thread, the success
     * block on the main thread.
     */
    private fun syncUserDetails(token: String, id: String) {
        // subscribe on the io scheduler, retry three times, store the user and observe on the main thread
        val observable = userApi.getUser(token, id)
            .subscribeOn(Schedulers.io())
            .retry(3)
            .map { saveUserInDatabase(it) }
            .map { loadSavedUser(it) }
            .observeOn(AndroidSchedulers.mainThread())
        observable.subscribeBy(SyncErrorLogger) { status ->
                Timber.d("syncUserDetails: status: $status")
                user = status
                if(checkLicenseExpired()){
                   findNavController().navigate(DemoToHomeDirections.toHomeAction())
                }
            }.addTo(disposables)
    }

    private fun saveUserInDatabase(t: Response<ApiResponse<User>>): Boolean {
        // Saves the received user on success, logs the error otherwise
        return ResultHandler.handle(t, { response ->
            val user = (response.body() as ApiResponse<User>).data
            dbManager.session.saveUser(user)
        }, UserSyncFailureHandler)
    }

    /**
     * The save result is ignored and the first stored user is read back either way; the !! throws
     * on an empty table, ending the chain as an error.
     */
    private fun loadSavedUser(b: Boolean): User {
        return dbManager.session.getFirstUser()!!
    }

    /**
     * Failure branch handed to ResultHandler.handle: logs the raw response and the message
     * ApiErrors.parse gives, then returns false.
     */
    private object UserSyncFailureHandler : (Response<ApiResponse<User>>) -> Boolean {
        override operator fun invoke(apiError: Response<ApiResponse<User>>): Boolean {
            Timber.e("syncUserDetails: error: $apiError")
            Timber.e("syncUserDetails: error: ${ApiErrors.parse(apiError).message}")
            return false
        }
    }

    private object SyncErrorLogger : (Throwable) -> Unit {
        override operator fun invoke(throwable: Throwable) {
            Timber.e(throwable, "syncUserDetails: error: ")
        }
    }

    companion object
}
