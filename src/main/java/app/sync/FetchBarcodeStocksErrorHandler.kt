/*
 * Handles a failed barcode stock fetch: ApiErrors.parse reduces the Retrofit response to a
 * message, which is logged at error level with the fetchBarcodeStocks prefix.
 */
package app.sync

import api.ApiErrors
import com.dorvavia.android.transz.model.BarcodeStock
import com.dorvavia.android.transz.transzapi.ApiResponse
import retrofit2.Response
import timber.log.Timber

internal object FetchBarcodeStocksErrorHandler :
    (Response<ApiResponse<List<BarcodeStock>>>) -> Boolean {
    override fun invoke(result: Response<ApiResponse<List<BarcodeStock>>>): Boolean {
        val errorMessage = ApiErrors.parse(result).message
        Timber.e("fetchBarcodeStocks: error: $errorMessage")

        // Returns false whatever the response holds.
        return false
    }
}
