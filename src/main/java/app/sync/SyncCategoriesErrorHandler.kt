package app.sync

import api.ApiErrors
import com.dorvavia.android.transz.model.Category
import com.dorvavia.android.transz.transzapi.ApiResponse
import pk.t_2
import vk.a_2

internal object SyncCategoriesErrorHandler : (t_2<ApiResponse<List<Category>>>) -> Boolean {
    override fun invoke(result: t_2<ApiResponse<List<Category>>>): Boolean {
        val errorMessage = ApiErrors.fromResult(result).message
        a_2.a.b("syncCategories: error: $errorMessage")

        // Always false: the handler passes the message on but never varies its result.
        return false
    }
}
