/*
 * Drives a login screen: two RxJava calls, one for OTP by phone and one for password login by
 * user, run on injected schedulers and hand their results back on the main scheduler. A password
 * login that succeeds publishes the token to the message state and saves the company and the user.
 * The user state is set only after the user save emits. The OTP call publishes the server's
 * success flag. Failures become one-shot messages on a shared flow instead of LiveData state.
 * Every subscription goes into one composite disposable, which is cleared when the ViewModel is
 * cleared.
 */
package app.auth

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.ApiErrors
import api.AuthApi
import api.ResultHandler
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import com.dorvavia.android.transz.model.Company
import com.dorvavia.android.transz.userauth.LoginResponse
import com.dorvavia.android.transz.userauth.User
import app.db.DatabaseManager
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import timber.log.Timber
import retrofit2.Response
import app.util.Result

class LoginViewModel(
    private val dbManager: DatabaseManager,
    private val userApi: AuthApi,
    private val io: Scheduler,
    private val single: Scheduler,
    private val main: Scheduler

) : ViewModel()
{
    /**
     * Holds the subscriptions from the login calls and both saves. clear() disposes them but
     * leaves the container usable, unlike dispose().
     */
    private val disposables: CompositeDisposable = CompositeDisposable()

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }


    /**
     * Has no replay and no buffer, so an event emitted while nothing collects is lost, and emit
     * suspends until current collectors take it.
     */
    private val _events = MutableSharedFlow<OtpEvent>()
    val events: SharedFlow<OtpEvent> = _events

    /** ---------- states ---------**/
    private val _fid = MutableLiveData<Result<String>>()
    private val _message = MutableLiveData<Result<String>>()
    private val _loading = MutableLiveData<Result<Boolean>>()
    private val _user = MutableLiveData<Result<User>>()
    private val _loggedIn = MutableLiveData<Result<Boolean>>()

    val fidLiveData: LiveData<Result<String>> = _fid
    val userLiveData: LiveData<Result<User>> = _user
    val loggedInLiveData: LiveData<Result<Boolean>> = _loggedIn
    val messageLiveData: LiveData<Result<String>> = _message
    val loadingLiveData: LiveData<Result<Boolean>> = _loading


    /**
     * Resets only the token and user states, so a returning observer does not act on an old login;
     * fid, loading and loggedIn keep their values. It assigns value directly, so it must run on
     * the main thread.
     */
    fun clearState() {
        _message.value = Result.Empty
        _user.value = Result.Empty
    }

    /**
     * The token goes to _message, then the company and user are saved. API errors and throwables
     * become one-shot Response events instead of state, so they are not shown again after a
     * configuration change.
     */
    private fun handleUserResponse(t: Response<LoginResponse>) {
        Timber.d("handleUserResponse: res code: ${t.code()}")
        ResultHandler.handle(
            result = t,
            onSuccess = {
                it.body()?.let {
                    // When it.body() returns null, no token is published and neither save runs.
                    _message.value = Result.Success(it.token)
                    saveCompany(it.company)
                    saveUser(it.user)
                }

                true
            },
            onError = {
                val e = ApiErrors.parse(it)
                viewModelScope.launch {
                    _events.emit(OtpEvent.Response(e.message))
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

    private fun saveCompany(company : Company) {


        // The save runs inside fromCallable on the single scheduler and its result is only logged.
        // A failure here does not stop saveUser, which is started right after.
        Observable.fromCallable { dbManager.helper.saveCompanyDetails(company) }
            .subscribeOn(single)
            .observeOn(main)
            .subscribeBy (
                onNext = {
                    Timber.d("saveCompany: status: $it")
                },
                onError = {
                    Timber.d("saveCompany: error: $it")
                }

            ).addTo(disposables)

    }

    private fun saveUser(userToSave : User) {


        // The user state is set in onNext, so observers see the user only after the session save
        // has returned on the main scheduler.
        Observable.fromCallable { dbManager.session.saveUser(user = userToSave) }
            .subscribeOn(single)
            .observeOn(main)
            .subscribeBy (
                onNext = {
                    _user.value = Result.Success(userToSave)
                },
                onError = {
                    Timber.e(it, "saveUser: error: ")
                }

            ).addTo(disposables)

    }


    fun loginWithOtp(phone: String) {

        // observeOn(main) matters because the success handler writes LiveData.value, which is only
        // allowed on the main thread.
        userApi.loginWithOtp( phone)
            .subscribeOn(io)
            .observeOn(main)
            .subscribeBy (
                onError = {
                    Timber.d("loginWithOtp: error: $it")
                    viewModelScope.launch {
                        // A transport error or thrown exception skips ResultHandler and always
                        // shows the generic text.
                        _events.emit(OtpEvent.Response("Something went wrong"))
                    }
                },
                onSuccess = {
                    ResultHandler.handle(
                        it,
                        onSuccess = {
                            _loggedIn.value = Result.Success(it.body()?.success!!)
                            true
                        },
                        onError = {
                            val e = ApiErrors.parse(it)
                            viewModelScope.launch {
                                _events.emit(OtpEvent.Response(e.message))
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

                ).addTo(disposables)

    }

    fun loginWithPassword(user : User) {

        // The request subscribes on the single scheduler, the same one used by saveCompany and
        // saveUser, not on io as loginWithOtp does.
        userApi.loginWithPassword(user)
            .subscribeOn(single)
            .observeOn(main)
            .subscribeBy (
                onError = {
                    Timber.d("loginWithPassword: error: $it")
                    viewModelScope.launch {
                        _events.emit(OtpEvent.Response("Something went wrong"))
                    }
                },
                onSuccess = { handleUserResponse(it)}

                ).addTo(disposables)

    }

    /** ---------- One-shot events ---------- **/

    suspend fun emitEvent(event: OtpEvent) {
        // This is a suspend function because it calls emit, so callers need a coroutine such as
        // one in a lifecycle scope.
        _events.emit(event)
    }

    /** ---------- Setters ---------- **/

    fun setFid(fid: String) {
        // Each call wraps the id as Success, so observers never get an error or empty state from
        // this field.
        _fid.value = Result.Success(fid)
    }

    /**
     * Like setFid, this writes value directly and must be called from the main thread.
     */
    fun setLoading(isLoading: Boolean)
    {
        _loading.value = Result.Success(isLoading)
    }



    companion object


}
