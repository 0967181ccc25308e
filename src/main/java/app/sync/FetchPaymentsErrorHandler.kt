/*
 * Handles a failed payment fetch: ApiErrors.parse turns the Retrofit response into a message that
 * is logged at error level through Timber.
 */
package app.sync

import api.ApiErrors
import com.dorvavia.android.transz.payment.Payment
import com.dorvavia.android.transz.transzapi.ApiResponse
import retrofit2.Response
import timber.log.Timber

internal object FetchPaymentsErrorHandler : (Response<ApiResponse<List<Payment>>>) -> Boolean {
    override fun invoke(result: Response<ApiResponse<List<Payment>>>): Boolean {
        val errorMessage = ApiErrors.parse(result).message
        Timber.e("fetchPayments: error: $errorMessage")

        // Returns false for every response.
        return false
    }
}
