package app.sync

import api.ApiErrors
import com.dorvavia.android.transz.transzapi.ApiResponse
import com.dorvavia.android.transz.userauth.User
import pk.t_2
import vk.a_2

internal object SyncUserDetailsErrorHandler : (t_2<ApiResponse<User>>) -> Boolean {
    override fun invoke(result: t_2<ApiResponse<User>>): Boolean {
        // The raw result goes out first, so it is recorded even if fromResult throws.
        a_2.a.b("syncUserDetails: error: $result")

        val errorMessage = ApiErrors.fromResult(result).message
        a_2.a.b("syncUserDetails: error: $errorMessage")

        return false
    }
}
