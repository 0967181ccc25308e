/*
 * Handles a failed item group sync: ApiErrors.parse extracts a message from the Retrofit response,
 * and it is logged at error level with a syncItemGroups prefix.
 */
package app.sync

import api.ApiErrors
import com.dorvavia.android.transz.model.ItemGroup
import com.dorvavia.android.transz.transzapi.ApiResponse
import retrofit2.Response
import timber.log.Timber

internal object SyncItemGroupsErrorHandler : (Response<ApiResponse<List<ItemGroup>>>) -> Boolean {
    override fun invoke(result: Response<ApiResponse<List<ItemGroup>>>): Boolean {
        val errorMessage = ApiErrors.parse(result).message
        Timber.e("syncItemGroups: error: $errorMessage")

        // Returns false for every response.
        return false
    }
}
