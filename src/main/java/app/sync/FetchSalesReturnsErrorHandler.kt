/*
 * Handles a failed sales return fetch: ApiErrors.parse turns the Retrofit response into a message,
 * which is logged through Timber at error level.
 */
package app.sync

import api.ApiErrors
import com.dorvavia.android.transz.salesreturn.SalesReturn
import com.dorvavia.android.transz.transzapi.ApiResponse
import retrofit2.Response
import timber.log.Timber

internal object FetchSalesReturnsErrorHandler : (Response<ApiResponse<List<SalesReturn>>>) -> Boolean {
    override fun invoke(result: Response<ApiResponse<List<SalesReturn>>>): Boolean {
        val errorMessage = ApiErrors.parse(result).message
        Timber.e("fetchSalesReturns: error: $errorMessage")

        // Returns false whatever the response holds.
        return false
    }
}
