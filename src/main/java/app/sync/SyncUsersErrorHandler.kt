/*
 * Handles a failed user list sync by parsing the Retrofit response with ApiErrors and logging the
 * message through Timber.
 */
package app.sync

import api.ApiErrors
import com.dorvavia.android.transz.transzapi.ApiResponse
import com.dorvavia.android.transz.userauth.User
import retrofit2.Response
import timber.log.Timber

internal object SyncUsersErrorHandler : (Response<ApiResponse<List<User>>>) -> Boolean {
    override fun invoke(result: Response<ApiResponse<List<User>>>): Boolean {
        val errorMessage = ApiErrors.parse(result).message
        Timber.e("syncUsers: error: $errorMessage")

        // The result is always false.
        return false
    }
}
