/*
 * Handles a failed income fetch by extracting the error message with ApiErrors.parse and logging
 * it through Timber with a fetchIncomes prefix.
 */
package app.sync

import api.ApiErrors
import com.dorvavia.android.transz.income.Income
import com.dorvavia.android.transz.transzapi.ApiResponse
import retrofit2.Response
import timber.log.Timber

internal object FetchIncomesErrorHandler : (Response<ApiResponse<List<Income>>>) -> Boolean {
    override fun invoke(result: Response<ApiResponse<List<Income>>>): Boolean {
        val errorMessage = ApiErrors.parse(result).message
        Timber.e("fetchIncomes: error: $errorMessage")

        // The result is always false.
        return false
    }
}
