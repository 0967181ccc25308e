/*
 * Handles a failed fetch of updated barcode stocks by parsing the Retrofit response with ApiErrors
 * and logging only the resulting message through Timber.
 */
package app.sync

import api.ApiErrors
import com.dorvavia.android.transz.model.BarcodeStock
import com.dorvavia.android.transz.transzapi.ApiResponse
import retrofit2.Response
import timber.log.Timber

internal object FetchBarcodeStocksUpdatedErrorHandler :
    (Response<ApiResponse<List<BarcodeStock>>>) -> Boolean {
    override fun invoke(result: Response<ApiResponse<List<BarcodeStock>>>): Boolean {
        val errorMessage = ApiErrors.parse(result).message
        Timber.e("fetchBarcodeStocksUpdated: error: $errorMessage")

        // False is returned for every input.
        return false
    }
}
