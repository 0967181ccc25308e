/*
 * Handles a failed bank sync by logging the message that ApiErrors.parse extracts from the
 * Retrofit response, at error level through Timber.
 */
package app.sync

import api.ApiErrors
import com.dorvavia.android.transz.model.Bank
import com.dorvavia.android.transz.transzapi.ApiResponse
import retrofit2.Response
import timber.log.Timber

internal object SyncBanksErrorHandler : (Response<ApiResponse<List<Bank>>>) -> Boolean {
    override fun invoke(result: Response<ApiResponse<List<Bank>>>): Boolean {
        val errorMessage = ApiErrors.parse(result).message
        Timber.e("syncBanks: error: $errorMessage")

        // False is returned for every response.
        return false
    }
}
