package app.auth

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.ApiErrors
import api.AuthApi
import api.ResultHandler
import ce.h_2
import ce.k_2
import com.dorvavia.android.transz.model.Company
import com.dorvavia.android.transz.userauth.LoginResponse
import com.dorvavia.android.transz.userauth.User
import app.db.DatabaseManager
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import pk.t_2
import te.a
import te.e
import te.f
import app.util.Result

class LoginViewModel(
    private val dbManager: DatabaseManager,
    private val userApi: AuthApi,
    private val io: k_2,
    private val single: k_2,
    private val main: k_2

) : ViewModel()
{
    private val disposables: de.a_2 = de.a_2()


    /**
     * With no replay, an event emitted while nothing is collecting is dropped, so the screen must
     * collect before a login call can report an error.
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
     * Only message and user are reset; fid, loading and loggedIn keep their last values.
     */
    fun clearState() {
        _message.n(Result.Empty)
        _user.n(Result.Empty)
    }

    /**
     * The token goes to _message, then the company and user are saved. API errors and throwables
     * become one-shot Message2 events instead of state, so they are not shown again after a
     * configuration change.
     */
    private fun handleUserResponse(t: t_2<LoginResponse>) {
        vk.a_2.a.a("handleUserResponse: res code: ${t.b()}")
        ResultHandler.handle(
            response = t,
            onSuccess = {
                it.a()?.let {
                    // When it.a() returns null, no token is published and neither save runs.
                    _message.n(Result.Success(it.token))
                    saveCompany(it.company)
                    saveUser(it.user)
                }

                true
            },
            onApiError = {
                val e = ApiErrors.from(it)
                viewModelScope.launch {
                    _events.emit(OtpEvent.Message2(e.message))
                }
                false
            },
            onThrowable = {
                viewModelScope.launch {
                    // The throwable's text is not shown, only this fixed message.
                    _events.emit(OtpEvent.Message2("Something went wrong"))
                }
                false
            }
        )
    }

    private fun saveCompany(company : Company) {


        h_2.l(dbManager.generalDao.insertCompany(company))
            .w(single)
            .o(main)
            .f (
                onSuccess = {
                    vk.a_2.a.a("saveCompany: status: $it")
                },
                onError = {
                    vk.a_2.a.a("saveCompany: error: $it")
                }

            ).a(disposables)

    }

    /**
     * _user is set only after the save succeeds. A failed save is just logged, so observers never
     * see a user that was not stored.
     */
    private fun saveUser(userToSave : User) {


        h_2.l(dbManager.userAuthDao.saveUser(user = userToSave))
            .w(single)
            .o(main)
            .f (
                onSuccess = {
                    _user.n(Result.Success(userToSave))
                },
                onError = {
                    vk.a_2.a.c(it, "saveUser: error: ")
                }

            ).a(disposables)

    }


    fun loginWithOtp(phone: String) {

        userApi.loginWithOtp( phone)
            .l(io)
            .h(main)
            .e (
                onError = {
                    vk.a_2.a.a("loginWithOtp: error: $it")
                    viewModelScope.launch {
                        _events.emit(OtpEvent.Message2("Something went wrong"))
                    }
                },
                onSuccess = {
                    ResultHandler.handle(
                        it,
                        onSuccess = {
                            _loggedIn.n(Result.Success(it.a()?.success!!))
                            true
                        },
                        onApiError = {
                            val e = ApiErrors.from(it)
                            viewModelScope.launch {
                                _events.emit(OtpEvent.Message2(e.message))
                            }
                            false
                        },
                        onThrowable = {
                            viewModelScope.launch {
                                _events.emit(OtpEvent.Message2("Something went wrong"))
                            }
                            false
                        }
                    )

                }

                ).a(disposables)

    }

    fun loginWithPassword(user : User) {

        userApi.loginWithPassword(user)
            .l(single)
            .h(main)
            .e (
                onError = {
                    vk.a_2.a.a("loginWithPassword: error: $it")
                    viewModelScope.launch {
                        _events.emit(OtpEvent.Message2("Something went wrong"))
                    }
                },
                onSuccess = { handleUserResponse(it)}

                ).a(disposables)

    }

    /** ---------- One-shot events ---------- **/

    suspend fun emitEvent(event: OtpEvent) {
        // Emitting suspends until every current collector has taken the event; with none, it
        // returns at once and the event is lost.
        _events.emit(event)
    }

    /** ---------- Setters ---------- **/

    fun setFid(fid: String) {
        _fid.n(Result.Success(fid))
    }

    fun setLoading(isLoading: Boolean)
    {
        _loading.n(Result.Success(isLoading))
    }



    companion object


}
