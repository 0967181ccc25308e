/*
 * Handles a failed item sync by logging, at error level through Timber, the message
 * ApiErrors.parse takes from the response.
 */
package app.sync

import api.ApiErrors
import com.dorvavia.android.transz.model.Item
import com.dorvavia.android.transz.transzapi.ApiResponse
import retrofit2.Response
import timber.log.Timber

internal object SyncItemsErrorHandler : (Response<ApiResponse<List<Item>>>) -> Boolean {
    override fun invoke(result: Response<ApiResponse<List<Item>>>): Boolean {
        val errorMessage = ApiErrors.parse(result).message
        Timber.e("syncItems: error: $errorMessage")

        // False is returned whatever the response holds.
        return false
    }
}
