/*
 * Handles a failed sales return item fetch by extracting the error message with ApiErrors.parse
 * and writing it to Timber at error level, tagged fetchSalesReturnItems.
 */
package app.sync

import api.ApiErrors
import com.dorvavia.android.transz.salesreturn.SalesReturnItem
import com.dorvavia.android.transz.transzapi.ApiResponse
import retrofit2.Response
import timber.log.Timber

internal object FetchSalesReturnItemsErrorHandler :
    (Response<ApiResponse<List<SalesReturnItem>>>) -> Boolean {
    override fun invoke(result: Response<ApiResponse<List<SalesReturnItem>>>): Boolean {
        val errorMessage = ApiErrors.parse(result).message
        Timber.e("fetchSalesReturnItems: error: $errorMessage")

        // The result is always false.
        return false
    }
}
