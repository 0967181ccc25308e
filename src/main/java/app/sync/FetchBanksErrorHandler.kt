/*
 * Handles a failed bank fetch by turning the Retrofit response into a message with ApiErrors.parse
 * and logging it at error level through Timber.
 */
package app.sync

import api.ApiErrors
import com.dorvavia.android.transz.model.Bank
import com.dorvavia.android.transz.transzapi.ApiResponse
import retrofit2.Response
import timber.log.Timber

internal object FetchBanksErrorHandler : (Response<ApiResponse<List<Bank>>>) -> Boolean {
    override fun invoke(result: Response<ApiResponse<List<Bank>>>): Boolean {
        val errorMessage = ApiErrors.parse(result).message
        Timber.e("fetchBanks: error: $errorMessage")

        // The result is false for every response.
        return false
    }
}
