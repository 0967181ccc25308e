/*
 * Runs OTP verification and resend calls through AuthApi on Rx schedulers and reports their
 * outcomes to the UI, with results delivered back on `main`. Messages and one-off outcomes go to a
 * SharedFlow of OtpEvent, and values go to LiveData. A successful verify publishes the token to
 * messageLiveData, then stores the company and user on the `single` scheduler. userLiveData
 * changes only once the user save has completed. Every Rx subscription joins one
 * CompositeDisposable, which is disposed in onCleared.
 */
package app.auth

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.ApiErrors
import api.AuthApi
import api.ResultHandler
import com.dorvavia.android.transz.model.Company
import com.dorvavia.android.transz.userauth.LoginResponse
import com.dorvavia.android.transz.userauth.User
import app.db.DatabaseManager
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import timber.log.Timber
import retrofit2.Response
import app.util.Result

class OtpVerifyViewModel(
    private val dbManager: DatabaseManager,
    private val userApi: AuthApi,
    private val io: Scheduler,
    private val single: Scheduler,
    private val main: Scheduler
) : ViewModel() {

    /**
     * Holds every subscription started here, so onCleared can stop pending network and database
     * work.
     */
    private val disposables = CompositeDisposable()

    // Flow
    private val _events = MutableSharedFlow<OtpEvent>()
    val events: SharedFlow<OtpEvent> get() = _events

    // Livedata
    private val _fidLiveData = MutableLiveData<Result<String>>()
    val fidLiveData: LiveData<Result<String>> get() = _fidLiveData

    private val _messageLiveData = MutableLiveData<Result<String>>()
    val messageLiveData: LiveData<Result<String>> get() = _messageLiveData

    private val _userLiveData = MutableLiveData<Result<User>>()
    val userLiveData: LiveData<Result<User>> get() = _userLiveData

    /**
     * Uses setValue, so this must be called on the main thread.
     */
    fun setFid(fid: String) {
        _fidLiveData.value = Result.Success(fid)
    }

    /**
     * Lets the UI push its own events, such as Cancelled, into the same stream that network
     * outcomes use.
     */
    suspend fun sendEvent(event: OtpEvent) {
        _events.emit(event)
    }

    /**
     * A received Response of any status goes to handleUserResponse. Only a thrown error, such as a
     * transport failure, ends up in the generic message.
     */
    fun verifyOtp(fid: String, phone: String, otp: Int) {
        val observable = userApi.verifyOtp(fid, phone, otp)
            .subscribeOn(single)
            .observeOn(main)

        val disposable = observable.subscribeBy(
            onError = { e ->
                Timber.e(e, "verifyOtp: error: ")
                viewModelScope.launch {
                    // emit is a suspend call, so the Rx callback starts a coroutine in
                    // viewModelScope to run it.
                    _events.emit(OtpEvent.Response("Something went wrong"))
                }
            },
            onSuccess = {
                handleUserResponse(it)
            }
        )
        disposable.addTo(disposables)
    }

    /**
     * The success value is ignored; only ResendSuccess is emitted.
     */
    fun resendOtp(phone: String) {
        val observable = userApi.resendOtp(phone)
            .subscribeOn(io)
            .observeOn(main)

        val disposable = observable.subscribeBy(
            onError = { e ->
                viewModelScope.launch {
                    _events.emit(OtpEvent.Response("Something went wrong"))
                }
            },
            onSuccess = {
                viewModelScope.launch {
                    _events.emit(OtpEvent.ResendSuccess)
                }
            }
        )
        disposable.addTo(disposables)
    }

    /**
     * Runs on `main` because of observeOn, which lets the LiveData setValue calls run directly. A
     * successful result with a null body updates nothing and emits nothing. The token is published
     * before either save starts.
     */
    private fun handleUserResponse(result: Response<LoginResponse>) {
        ResultHandler.handle(
            result = result,
            onSuccess = {
                it.body()?.let { data ->
                    _messageLiveData.value = Result.Success(data.token)
                    saveCompany(data.company)
                    saveUser(data.user)
                }
                true
            },
            onError = {
                val apiError = ApiErrors.parse(it)
                viewModelScope.launch {
                    _events.emit(OtpEvent.Response(apiError.message))
                }
                false
            },
            onFailure = {
                viewModelScope.launch {
                    _events.emit(OtpEvent.Response("Something went wrong"))
                }
                false
            }
        )
    }

    private fun saveCompany(company: Company) {
        // fromCallable defers the insert until subscription, so it runs on `single`.
        // saveUser works the same way.
        val observable = Observable.fromCallable { dbManager.helper.saveCompanyDetails(company) }
            .subscribeOn(single)
            .observeOn(main)

        // Failures are only logged, and the UI is not told of them.
        val disposable = observable.subscribeBy(
            onError = { e -> Timber.d("saveCompany: error: $e") },
            onNext = { status -> Timber.d("saveCompany: status: $status") }
        )
        disposable.addTo(disposables)
    }

    private fun saveUser(user: User) {
        val observable = Observable.fromCallable { dbManager.session.saveUser(user) }
            .subscribeOn(single)
            .observeOn(main)

        // If the save throws, only the log records it and userLiveData keeps its previous value.
        val disposable = observable.subscribeBy(
            onError = { e -> Timber.e(e, "saveUser: error: ") },
            onNext = { _userLiveData.value = Result.Success(user) }
        )
        disposable.addTo(disposables)
    }


    /**
     * Disposing stops any pending Rx callbacks from touching LiveData after the ViewModel is gone.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    /**
     * Clearing matters because LiveData replays its latest value to each new observer, which would
     * otherwise receive the old token and user again.
     */
    fun clearMessage() {
        _messageLiveData.value = Result.Empty
        _userLiveData.value = Result.Empty
    }
}
