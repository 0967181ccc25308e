/*
 * A started service that, on a repeating timer, reads the first stored user from the local
 * database, builds a sync view model for that user and drives table syncs with the server. Each
 * run rebuilds the API client and FullSyncViewModel in onNext, then in onComplete starts the
 * USER_DETAILS and USERS syncs when connected and attaches observers. Progress updates restart
 * each failed table once per run, and when every table succeeds they store the sync time and
 * broadcast "synced". User updates store role and account type in preferences, broadcast
 * subscription status and may start a full sync.
 */
package com.dorvavia.android.transz.service

import android.annotation.SuppressLint
import android.app.Service
import android.content.Intent
import android.content.SharedPreferences
import android.os.IBinder
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import api.ApiClient
import api.AuthApi
import api.MobileUserApi
import com.dorvavia.android.transz.R
import com.dorvavia.android.transz.userauth.User
import app.db.DatabaseManager
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import timber.log.Timber
import network.AppExecutors
import network.ConnectivityChecker
import app.sync.SyncStatus
import app.sync.SyncManager
import app.sync.SyncTable
import app.sync.FullSyncViewModel
import app.util.EncryptedPreferencesKt.createEncryptedPreferences
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Optional
import java.util.Timer
import java.util.TimerTask

@SuppressLint("Range")
class SyncBackgroundService : Service() {
    companion object

    private lateinit var dbManager: DatabaseManager

    private lateinit var timer: Timer
    private lateinit var networkConnectivity: ConnectivityChecker
    private lateinit var sharedPreferences: SharedPreferences
    private lateinit var uid: String
    private lateinit var userApi: AuthApi
    private var apiClient: MobileUserApi? = null
    private lateinit var syncViewModel: FullSyncViewModel
    private lateinit var progressObserver: Observer<Map<SyncTable, SyncStatus>>
    private lateinit var userObserver: Observer<User>
    private val disposables = CompositeDisposable()
    // The tables this run has already restarted after a failure.
    private val restarted = mutableSetOf<SyncTable>()

    /**
     * Takes today's date in the Asia/Kolkata zone and counts days to user.toDate, parsed with the
     * same pattern. A toDate three days ahead gives 3, the same day gives 0 and a past date is
     * negative. A toDate not in yyyy-MM-dd form makes parse throw.
     */
    private fun daysUntilExpiry(user: User): Long {
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
        val kolkataZone = ZoneId.of("Asia/Kolkata")
        val today = LocalDate.now(kolkataZone).toString()
        val todayDate = LocalDate.parse(today, formatter)
        val toDate = LocalDate.parse(user.toDate, formatter)
        return ChronoUnit.DAYS.between(todayDate, toDate)
    }

    /**
     * Zero counts as expired, so the expiry day itself is treated as expired.
     */
    private fun isNotExpired(days: Long) = days > 0L

    /**
     * Sends one or two local broadcasts and returns whether days is above zero. With days 5 it
     * sends a visible warning ending in "days". With days 0 it first sends a hide-message intent
     * and then an expire_screen intent, in that order.
     */
    private fun sendSubscriptionStatus(user: User): Boolean {
        val broadLocal = LocalBroadcastManager.getInstance(this)
        val days = daysUntilExpiry(user)

        // Show warning if expiring within 10 days
        if (days in 1..10) {
            val unit = if (days == 1L) "day" else "days"
            val accountType = if (user.isDemo == 1) "demo" else "subscription"
            val msg = getString(R.string.subscription_home_msg, days, unit, accountType)

            Intent("com.dorvavia.android.transz.SYNC_DATA_ACTION").apply {
                putExtra("subscription_msg", msg)
                putExtra("msg_visibility", true)
                putExtra("expire_screen", false)
                broadLocal.sendBroadcast(this)
            }
        } else {
            Intent("com.dorvavia.android.transz.SYNC_DATA_ACTION").apply {
                putExtra("msg_visibility", false)
                putExtra("expire_screen", false)
                broadLocal.sendBroadcast(this)
            }
        }

        // Handle expired subscription
        if (!isNotExpired(days)) {
            val isDemo = user.isDemo == 1
            Intent("com.dorvavia.android.transz.SYNC_DATA_ACTION").apply {
                putExtra("msg_visibility", false)
                putExtra("expire_screen", true)
                putExtra("is_demo", isDemo)
                broadLocal.sendBroadcast(this)
            }
            return false
        }

        return true
    }

    /**
     * Binding always throws, so the service can only be used through startService.
     */
    override fun onBind(intent: Intent): IBinder = throw UnsupportedOperationException("Not yet implemented")

    /**
     * The timer, database and preferences are created here, before onStartCommand or any timer run
     * can use them.
     */
    override fun onCreate() {
        super.onCreate()
        val executors = AppExecutors()
        networkConnectivity = ConnectivityChecker(executors, this)
        timer = Timer()

        dbManager = DatabaseManager(this)
        dbManager.open()

        sharedPreferences = createEncryptedPreferences(this)
        userApi = ApiClient.createAuthApi()
    }

    /**
     * Observers are removed only when a view model was ever built, because the lateinit fields are
     * unset otherwise.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
        timer.purge()

        if (this@SyncBackgroundService::syncViewModel.isInitialized) {
            syncViewModel.syncStatus.removeObserver(progressObserver)
            syncViewModel.userStatusLiveData.removeObserver(userObserver)
        }

        disposables.dispose()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // TIME_INTERVAL arrives as a string in minutes. A missing extra or a null intent gives 5,
        // and a non-numeric string throws NumberFormatException.
        val syncInterval = intent?.extras?.getString("TIME_INTERVAL")?.toInt() ?: 5

        // The value is in minutes, so 5 gives a period of 300000 ms. The first run is immediate. A
        // zero or negative period makes scheduleAtFixedRate throw. A new start replaces the earlier
        // schedule.
        timer.cancel()
        timer = Timer()
        // run executes on the Timer's own thread, not the main thread.
        timer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() = getUserDetails()
        }, 0L, (syncInterval * 60 * 1000).toLong())

        // With START_STICKY the system may restart the service with a null intent, which falls
        // back to the 5-minute interval.
        return START_STICKY
    }

    private fun getUserDetails() {
        Timber.d("getUserDetails: enter")
        // Observable.just evaluates its argument at once, so getFirstUser runs on the calling
        // timer thread. With no user the filter emits nothing, onNext is skipped and only
        // onComplete runs.
        val getUser = Observable.just(Optional.ofNullable(dbManager.session.getFirstUser()))
            .subscribeOn(Schedulers.io())
            .filter(::isUserPresent)
            .map(::unwrapUser)
            .observeOn(AndroidSchedulers.mainThread())

        // onNext and onComplete both run on the main thread, onNext first, so onComplete sees the
        // view model built in the same run.
        disposables.add(
            getUser.subscribeBy(
                onError = { Timber.e(it, "getUserDetails: error: ") },
                onComplete = {
                    // With no stored user yet, no view model exists to sync or observe.
                    if (!this@SyncBackgroundService::syncViewModel.isInitialized) return@subscribeBy
                    networkConnectivity.checkConnectivity { isConnected ->
                        if (isConnected) {
                            // Both syncs start only when connected, but observeSync below attaches
                            // observers either way.
                            syncViewModel.startSync(SyncTable.USER_DETAILS)
                            syncViewModel.startSync(SyncTable.USERS)
                        }
                    }
                    observeSync()
                },
                onNext = { user: User ->
                    user.id.toString().also { uid = it }
                    user.url.also { url ->
                        apiClient = if (url.isNullOrEmpty()) null else ApiClient.createMobileUserApi("$url/api/")
                    }

                    val syncManager = SyncManager(dbManager, userApi, apiClient, Schedulers.single())
                    val bearerToken = "Bearer ${sharedPreferences.getString("AUTH_TOKEN", "")}"
                    val isSyncAllowed = sharedPreferences.getString("USER_ACCOUNT_TYPE", "offline") == "online"
                    val companyId = dbManager.helper.getCompany()?.id.toString()
                    if (this@SyncBackgroundService::syncViewModel.isInitialized &&
                        this@SyncBackgroundService::progressObserver.isInitialized) {
                        // Detaching from the old view model's LiveData stops it calling back into
                        // this service once the field is replaced.
                        syncViewModel.syncStatus.removeObserver(progressObserver)
                        syncViewModel.userStatusLiveData.removeObserver(userObserver)
                    }
                    restarted.clear()
                    syncViewModel = FullSyncViewModel(syncManager, uid, companyId, bearerToken, isSyncAllowed, user.role)
                }
            )
        )
    }

    private fun isUserPresent(optional: Optional<User>) = optional.isPresent

    /**
     * Only reached after isUserPresent filtered out empty values, so get never meets an empty
     * Optional.
     */
    private fun unwrapUser(optional: Optional<User>) = optional.get()

    /**
     * observeForever is used because a Service is not a LifecycleOwner. These observers stay
     * attached until removed in onNext or onDestroy.
     */
    private fun observeSync() {
        Timber.d("observeSync: enter")
        progressObserver = Observer { syncStatus -> onProgressChanged(syncStatus) }
        syncViewModel.syncStatus.observeForever(progressObserver)

        userObserver = Observer { user -> onUserChanged(user) }
        syncViewModel.userStatusLiveData.observeForever(userObserver)
    }

    /**
     * Acts only once no table is STARTED. Failures take priority over success handling.
     */
    private fun onProgressChanged(syncStatus: Map<SyncTable, SyncStatus>) {
        if (syncStatus.containsValue(SyncStatus.STARTED)) return

        // Only the failed tables are restarted, each once per run; a table that fails again waits
        // for the timer's next run.
        if (syncStatus.containsValue(SyncStatus.FAILURE)) {
            // restarted.add returns false for a table already in the set. For example, with
            // {USERS: SUCCESS, USER_DETAILS: FAILURE}, USER_DETAILS restarts once, and a second
            // FAILURE for it in the same run is dropped.
            syncStatus.filterValues { it == SyncStatus.FAILURE }
                .filterKeys { restarted.add(it) }
                .keys.forEach { syncTask -> syncViewModel.startSync(syncTask) }
            return
        }

        // An empty status map also passes this all() check and so records a sync time.
        if (syncStatus.values.all { it == SyncStatus.SUCCESS }) {
            with(sharedPreferences.edit()) {
                // hh with a gives a 12-hour clock with an AM/PM marker.
                val pattern = "dd-MM-yyyy hh:mm:ss a"
                val formatter = DateTimeFormatter.ofPattern(pattern)
                putString("SYNC_DATE_TIME", LocalDateTime.now(ZoneId.of("Asia/Kolkata")).format(formatter))
                apply()
            }

            Intent("com.dorvavia.android.transz.SYNC_DATA_ACTION").apply {
                putExtra("status", "synced")
                LocalBroadcastManager.getInstance(this@SyncBackgroundService).sendBroadcast(this)
            }
        }
    }

    /**
     * All preference writes share one editor applied at the end. isValid is computed before the
     * account branch so it can gate the full sync.
     */
    private fun onUserChanged(user: User) {
        with(sharedPreferences.edit()) {
            putString("USER_TYPE", user.role)
            putInt("IS_CENTRAL_BILL", user.isCentralBill)
            val isValid = sendSubscriptionStatus(user)

            if (user.isOnline == 0) {
                putString("USER_ACCOUNT_TYPE", "offline")
                apiClient = null
                // An offline user gets a SyncManager with a null client, and syncing is disabled
                // on the view model.
                syncViewModel.syncRepository = SyncManager(dbManager, userApi, apiClient, Schedulers.single())
                syncViewModel.syncEnabled = false
            } else {
                putString("URL", user.url)
                putString("USER_ACCOUNT_TYPE", "online")
                apiClient = ApiClient.createMobileUserApi("${user.url}/api/")
                syncViewModel.syncRepository = SyncManager(dbManager, userApi, apiClient, Schedulers.single())
                syncViewModel.syncEnabled = true

                // The full sync needs a connection, an unexpired subscription and SYNC_ALLOWED set
                // in preferences, which defaults to false.
                networkConnectivity.checkConnectivity { isConnected ->
                    val isSyncAllowed = sharedPreferences.getBoolean("SYNC_ALLOWED", false)
                    if (isConnected && isValid && isSyncAllowed) {
                        syncViewModel.startSync(SyncTable.ALL)
                    }
                }
            }
            apply()
        }
    }
}
