/*
 * Handles a failed sales order sync by logging the message that ApiErrors.parse extracts from the
 * response, tagged syncSalesOrders.
 */
package app.sync

import api.ApiErrors
import com.dorvavia.android.transz.sales.SalesOrder
import com.dorvavia.android.transz.transzapi.ApiResponse
import retrofit2.Response
import timber.log.Timber

internal object SyncSalesOrdersErrorHandler : (Response<ApiResponse<List<SalesOrder>>>) -> Boolean {
    override fun invoke(result: Response<ApiResponse<List<SalesOrder>>>): Boolean {
        val errorMessage = ApiErrors.parse(result).message
        Timber.e("syncSalesOrders: error: $errorMessage")

        // False is returned for every input.
        return false
    }
}
