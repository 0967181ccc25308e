/*
 * Handles a failed issued stock fetch, whose response wraps a single IssuedDetail rather than a
 * list, by logging the ApiErrors.parse message.
 */
package app.sync

import api.ApiErrors
import com.dorvavia.android.transz.model.IssuedDetail
import com.dorvavia.android.transz.transzapi.ApiResponse
import retrofit2.Response
import timber.log.Timber

internal object FetchIssuedStocksErrorHandler :
    (Response<ApiResponse<IssuedDetail>>) -> Boolean {
    override fun invoke(result: Response<ApiResponse<IssuedDetail>>): Boolean {
        val errorMessage = ApiErrors.parse(result).message
        // Unlike the other handlers here, this log line has no "error:" label before the message.
        Timber.e("fetchIssuedStocks: $errorMessage")

        return false
    }
}
