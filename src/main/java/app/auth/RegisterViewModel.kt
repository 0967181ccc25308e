/*
 * Registers a user through the auth API and turns the outcome into UI state. createAccount runs
 * the request on the io scheduler and delivers it on main, where handleUserResponse publishes the
 * token to messageState. It then queues the company and user writes on the injected single
 * scheduler, and userState is set only after the user write finishes. Every failure becomes an
 * OtpEvent.Response on the shared flow, emitted from viewModelScope. Every Rx subscription lands
 * in one CompositeDisposable, which onCleared disposes so pending request and database work stops
 * together.
 */
package app.auth

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.ApiErrors
import api.AuthApi
import api.handle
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

class RegisterViewModel(
    private val dbManager: DatabaseManager,
    private val userApi: AuthApi,
    private val io: Scheduler,
    private val single: Scheduler,
    private val main: Scheduler
): ViewModel() {

    /**
     * Shared by createAccount, saveCompany and saveUser so a single dispose in onCleared cancels
     * all of them.
     */
    private val disposables = CompositeDisposable()
    /**
     * With no replay or buffer, an event emitted while nothing collects is dropped, and emit
     * suspends until current collectors take it.
     */
    private val _eventFlow = MutableSharedFlow<OtpEvent>()
    private val _flagState = MutableLiveData<Result<Boolean>>()
    private val _fidState = MutableLiveData<Result<String>>()
    private val _userState = MutableLiveData<Result<User>>()
    private val _messageState = MutableLiveData<Result<String>>()

    val eventFlow: SharedFlow<OtpEvent>
        get() = _eventFlow

    val flagState: LiveData<Result<Boolean>>
        get() = _flagState

    val fidState: LiveData<Result<String>>
        get() = _fidState

    val userState: LiveData<Result<User>>
        get() = _userState
    val messageState: LiveData<Result<String>>
        get() = _messageState

    /**
     * Resets only flag and user state to Result.Empty so observers don't act again on an earlier
     * success; fid and message states keep their values.
     */
    fun clearState(){
        _flagState.value = Result.Empty
        _userState.value = Result.Empty
    }

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    /**
     * The whole Response reaches handleUserResponse, which sorts out status handling; onError here
     * only sees errors raised by the call itself and shows a generic message.
     */
    fun createAccount(user:User){
        userApi.register(user).subscribeOn(io)
            .observeOn(main)
            .subscribeBy(
                onError = {
                    viewModelScope.launch {
                        _eventFlow.emit(OtpEvent.Response("Something went wrong"))
                    }
                    Timber.e(it, "createAccount: error: ")
                },
                onSuccess = {
                    handleUserResponse(it)
                }
            ).addTo(disposables)
    }

    /**
     * A success with a null body publishes nothing and saves nothing, yet still returns true; the
     * error branch shows the message ApiErrors.parse extracts.
     */
    private fun handleUserResponse(result: Response<LoginResponse>){
        result.handle(
            onSuccess = {
                it.body()?.let { result ->
                    _messageState.value = Result.Success(result.token)
                    saveCompany(result.company)
                    saveUser(result.user)
                }
                return@handle true
            },
            onError = {
                val apiError = ApiErrors.parse(it)
                viewModelScope.launch {
                    _eventFlow.emit(OtpEvent.Response(apiError.message))
                }
                return@handle false
            },
            onFailure = {
                viewModelScope.launch {
                    _eventFlow.emit(OtpEvent.Response("Something went wrong"))
                }
                return@handle false
            }
        )
    }

    /**
     * Uses the same single scheduler as saveUser; the outcome is only logged and changes no state.
     */
    private fun saveCompany(company: Company){

        Observable.fromCallable { dbManager.helper.saveCompanyDetails(company) }
            .subscribeOn(single)
            .observeOn(main)
            .subscribeBy(
                onError = { Timber.d("saveCompany: error: $it")},
                onNext = { Timber.d("saveCompany: status: $it")}
            ).addTo(disposables)
    }

    /**
     * userState becomes Success only once the session write returns, so observers see a stored
     * user; an error is logged and leaves userState unchanged.
     */
    private fun saveUser(user:User){
        Observable.fromCallable { dbManager.session.saveUser(user) }
            .subscribeOn(single)
            .observeOn(main)
            .subscribeBy(
                onError = { Timber.e(it, "saveUser: error: ")},
                onNext = {
                    _userState.value = Result.Success(user)
                }
            ).addTo(disposables)
    }


    /**
     * Lets callers push their own OtpEvent into the same flow the view model uses for error
     * messages.
     */
    suspend fun emitEvent(event: OtpEvent){
        _eventFlow.emit(event)
    }

    /**
     * Wraps the value in Result.Success, the same wrapper the other states use.
     */
    fun setFidState(fid: String) {
        _fidState.value = Result.Success(fid)
    }

    fun setFlagState(flag: Boolean){
        _flagState.value = Result.Success(flag)
    }

    companion object{
    }
}
