/*
 * Keeps a subscription screen open until the stored user's subscription is found valid, then
 * navigates to home. When the view is created it opens the database, builds a bearer header from
 * the stored token and loads the first saved user. While the view is started, a coroutine loop
 * calls syncUserDetails once a minute. Each sync fetches the user from the API, saves it, reads it
 * back from the database and, on the main thread, checks the expiry date before navigating. Back
 * presses finish the whole activity.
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
import api.ApiClient
import api.AuthApi
import api.errors
import api.handle
import com.dorvavia.android.transz.transzapi.ApiResponse
import com.dorvavia.android.transz.userauth.User
import app.databinding.FragmentSubscriptionBinding
import app.db.DatabaseManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.sync.SubscriptionToHomeDirections
import timber.log.Timber
import app.util.EncryptedPreferencesKt.createEncryptedPreferences

class SubscriptionFragment : Fragment() {
    private var param1Value: String? = null
    private var param2Value: String? = null
    private lateinit var binding: FragmentSubscriptionBinding

    private lateinit var dbManager: DatabaseManager
    private lateinit var userApi : AuthApi
    private lateinit var sharedPreferences: SharedPreferences

    private var user : User? = null
    private val disposables = CompositeDisposable()

   /**
    * Rebuilt in onCreateView from the AUTH_TOKEN preference; with no stored token it stays just
    * "Bearer ".
    */
   private var authHeader= "Bearer "

    /**
     * Reads toDate as yyyy-MM-dd and counts days from today's date in the Asia/Kolkata zone, so
     * the subscription is valid only while expiry is strictly in the future: an expiry one day
     * ahead gives 1 and passes, an expiry of today gives 0 and fails.
     */
    private fun isSubscriptionValid(): Boolean {
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
        val systemZoneId = ZoneId.of("Asia/Kolkata")
        val currentDate = LocalDate.parse(LocalDate.now(systemZoneId).toString(), formatter)
        val expiryDate = LocalDate.parse(user?.toDate, formatter)
        val timeUnit = ChronoUnit.DAYS
        val remainingDays = timeUnit.between(currentDate, expiryDate)
        return remainingDays > 0
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1Value = it.getString("param1")
            param2Value = it.getString("param2")
        }

        // The callback is tied to this fragment's lifecycle, so while the fragment is active Back
        // closes the activity instead of popping the navigation stack.
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                requireActivity().finish()
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentSubscriptionBinding.inflate(inflater, container, false)
        dbManager = DatabaseManager(requireContext())
        dbManager.open()
        sharedPreferences = createEncryptedPreferences(requireContext())
        authHeader = "Bearer " + sharedPreferences.getString("AUTH_TOKEN", "")

        // Seeds user for the first loop pass; if no user is stored, the loop only waits and never
        // calls the API, because user is otherwise set only by a successful sync.
        user = dbManager.session.getFirstUser()

        userApi = ApiClient.createAuthApi()

        // Refresh the user's details every minute while the view is started
        lifecycleScope.launch {
            // repeatOnLifecycle cancels the loop when the view drops below STARTED and restarts it
            // on the next start, which syncs again right away.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                while (true) {
                    if (user != null) {
                        syncUserDetails(authHeader, user?.id.toString())
                    }
                    delay(60000)
                }

            }

        }

        // No action on click
        binding.contactUsBtn.setOnClickListener { }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear disposes any running sync but leaves the container usable for the next view this
        // fragment creates.
        disposables.clear()
    }

    private fun syncUserDetails(authHeader: String, userId : String) {

        // retry(3) resubscribes up to three more times after an error before onError is reached.
        // The first map saves a successful response, or logs and returns false on an API error.
        // Either way the second map reads the stored first user back, so an API error still yields
        // the previously saved user.
        userApi.getUser(authHeader, userId)
            .subscribeOn(Schedulers.io())
            .retry(3)
            .map { response ->
                response.handle(
                    onSuccess = { apiSuccess ->
                        val user = (apiSuccess.body() as ApiResponse<User>).data
                        dbManager.session.saveUser(user)
                    },
                    onError = {
                        Timber.e("syncUserDetails: error: $it")
                        Timber.e("syncUserDetails: error: ${it.errors().message}")
                        false
                    }
                )
            }
            .map { dbManager.session.getFirstUser()!! }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { Timber.e(it, "syncUserDetails: error: ") },
                onSuccess = { status ->
                    Timber.d("syncUserDetails: status: $status")
                    user = status
                    if (isSubscriptionValid()) {
                        // This runs on the main thread because of observeOn, and only after the
                        // refreshed user passes isSubscriptionValid.
                        findNavController().navigate(SubscriptionToHomeDirections.toHomeAction())

                    }
                }
            )
            .addTo(disposables)

    }

    companion object

}
