/*
 * Runs the server login check and publishes its outcome as LiveData, with a factory that builds
 * the model on a given API client. login subscribes to checkExists on the IO scheduler and
 * delivers on the main thread, wrapping each emission as Success and an error as Failure. All
 * subscriptions collect in one CompositeDisposable, which onCleared disposes.
 */
package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import api.ApiResult
import api.MobileUserApi
import com.dorvavia.android.transz.userlogin.User
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Signs a salesperson or owner in to the company's own server (UserServerLoginActivity): the
 * server's answer to androidusers/checkexists, or the failure, is published on loginResult.
 */
class UserServerLoginViewModel(private val client: MobileUserApi) : ViewModel() {
    private val disposables = CompositeDisposable()
    private val _loginResult = MutableLiveData<ApiResult<User>>()
    val loginResult: LiveData<ApiResult<User>> get() = _loginResult

    fun login(username: String, password: String) {
        // Observing on the main thread is what allows the plain value assignment, since LiveData's
        // setValue must run there. Each call adds a new subscription, so two quick logins publish
        // two results.
        client.checkExists(username, password)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onNext = { _loginResult.value = ApiResult.Success(it) },
                onError = { _loginResult.value = ApiResult.Failure(it.message ?: "failure", it) }
            )
            .addTo(disposables)
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing drops any request still in flight, so no result is posted after the model is
        // cleared.
        disposables.dispose()
    }
}

/** Builds UserServerLoginViewModel on the API client made for the entered server URL. */
class UserServerLoginViewModelFactory(private val client: MobileUserApi) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(UserServerLoginViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return UserServerLoginViewModel(client) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
