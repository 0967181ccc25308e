package app.sync

import api.ApiErrors
import com.dorvavia.android.transz.model.Group
import com.dorvavia.android.transz.transzapi.ApiResponse
import pk.t_2
import vk.a_2

internal object FetchGroupsErrorHandler : (t_2<ApiResponse<List<Group>>>) -> Boolean {
    override fun invoke(result: t_2<ApiResponse<List<Group>>>): Boolean {
        val errorMessage = ApiErrors.fromResult(result).message
        a_2.a.b("fetchGroups: error: $errorMessage")

        // False on every path; nothing in result changes the outcome, only the message text.
        return false
    }
}
