package app.sync

import api.ApiErrors
import com.dorvavia.android.transz.model.ItemGroup
import com.dorvavia.android.transz.transzapi.ApiResponse
import pk.t_2
import vk.a_2

internal object SyncItemGroupsErrorHandler : (t_2<ApiResponse<List<ItemGroup>>>) -> Boolean {
    override fun invoke(result: t_2<ApiResponse<List<ItemGroup>>>): Boolean {
        val errorMessage = ApiErrors.fromResult(result).message
        a_2.a.b("syncItemGroups: error: $errorMessage")

        // False is returned on every call; the message is only passed on, never checked.
        return false
    }
}
