/*
 * Handles a failed category sync: the response passes through ApiErrors.parse, and only its
 * message is logged at error level via Timber.
 */
package app.sync

import api.ApiErrors
import com.dorvavia.android.transz.model.Category
import com.dorvavia.android.transz.transzapi.ApiResponse
import retrofit2.Response
import timber.log.Timber

internal object SyncCategoriesErrorHandler : (Response<ApiResponse<List<Category>>>) -> Boolean {
    override fun invoke(result: Response<ApiResponse<List<Category>>>): Boolean {
        val errorMessage = ApiErrors.parse(result).message
        Timber.e("syncCategories: error: $errorMessage")

        // Returns false for every input.
        return false
    }
}
