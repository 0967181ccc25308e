/*
 * Handles a failed group fetch: the response goes through ApiErrors.parse, and only the extracted
 * message is logged at error level via Timber.
 */
package app.sync

import api.ApiErrors
import com.dorvavia.android.transz.model.Group
import com.dorvavia.android.transz.transzapi.ApiResponse
import retrofit2.Response
import timber.log.Timber

internal object FetchGroupsErrorHandler : (Response<ApiResponse<List<Group>>>) -> Boolean {
    override fun invoke(result: Response<ApiResponse<List<Group>>>): Boolean {
        val errorMessage = ApiErrors.parse(result).message
        Timber.e("fetchGroups: error: $errorMessage")

        // Returns false for every response.
        return false
    }
}
