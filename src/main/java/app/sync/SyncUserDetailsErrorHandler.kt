package app.sync

import api.ApiErrors
import com.dorvavia.android.transz.transzapi.ApiResponse
import com.dorvavia.android.transz.userauth.User
import retrofit2.Response
import timber.log.Timber

internal object SyncUserDetailsErrorHandler : (Response<ApiResponse<User>>) -> Boolean {
    override fun invoke(result: Response<ApiResponse<User>>): Boolean {
        // The raw result goes out first, so it is recorded even if parse throws.
        Timber.e("syncUserDetails: error: $result")

        val errorMessage = ApiErrors.parse(result).message
        Timber.e("syncUserDetails: error: $errorMessage")

        return false
    }
}
