/*
 * Handles a failed sales order item sync: ApiErrors.parse reduces the Retrofit response to a
 * message, which is logged through Timber at error level.
 */
package app.sync

import api.ApiErrors
import com.dorvavia.android.transz.salesorder.SalesOrderItem
import com.dorvavia.android.transz.transzapi.ApiResponse
import retrofit2.Response
import timber.log.Timber

internal object SyncSalesOrderItemsErrorHandler :
    (Response<ApiResponse<List<SalesOrderItem>>>) -> Boolean {
    override fun invoke(result: Response<ApiResponse<List<SalesOrderItem>>>): Boolean {
        val errorMessage = ApiErrors.parse(result).message
        Timber.e("syncSalesOrderItems: error: $errorMessage")

        // Returns false whatever the response holds.
        return false
    }
}
