/*
 * Handles a failed income sync by reducing the Retrofit response to a message with ApiErrors.parse
 * and logging it through Timber.
 */
package app.sync

import api.ApiErrors
import com.dorvavia.android.transz.income.Income
import com.dorvavia.android.transz.transzapi.ApiResponse
import retrofit2.Response
import timber.log.Timber

internal object SyncIncomesErrorHandler : (Response<ApiResponse<List<Income>>>) -> Boolean {
    override fun invoke(result: Response<ApiResponse<List<Income>>>): Boolean {
        val errorMessage = ApiErrors.parse(result).message
        Timber.e("syncIncomes: error: $errorMessage")

        // The result is always false.
        return false
    }
}
