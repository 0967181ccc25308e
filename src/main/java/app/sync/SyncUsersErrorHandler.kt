package app.sync

import api.ApiErrors
import com.dorvavia.android.transz.transzapi.ApiResponse
import com.dorvavia.android.transz.userauth.User
import pk.t_2
import vk.a_2

/**
 * Takes a list of User, unlike SyncUserDetailsErrorHandler, which takes a single User.
 */
internal object SyncUsersErrorHandler : (t_2<ApiResponse<List<User>>>) -> Boolean {
    override fun invoke(result: t_2<ApiResponse<List<User>>>): Boolean {
        val errorMessage = ApiErrors.fromResult(result).message
        a_2.a.b("syncUsers: error: $errorMessage")

        return false
    }
}
