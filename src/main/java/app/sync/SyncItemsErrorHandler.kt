package app.sync

import api.ApiErrors
import com.dorvavia.android.transz.model.Item
import com.dorvavia.android.transz.transzapi.ApiResponse
import pk.t_2
import vk.a_2

internal object SyncItemsErrorHandler : (t_2<ApiResponse<List<Item>>>) -> Boolean {
    override fun invoke(result: t_2<ApiResponse<List<Item>>>): Boolean {
        val errorMessage = ApiErrors.fromResult(result).message
        a_2.a.b("syncItems: error: $errorMessage")

        // Returns false whatever result holds; only the message text varies between calls.
        return false
    }
}
