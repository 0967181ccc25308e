/*
 * Handles a failed purchase order fetch: the response is reduced to a message by ApiErrors.parse
 * and logged at error level with a fetchPurchaseOrders prefix.
 */
package app.sync

import api.ApiErrors
import com.dorvavia.android.transz.purchase.PurchaseOrder
import com.dorvavia.android.transz.transzapi.ApiResponse
import retrofit2.Response
import timber.log.Timber

internal object FetchPurchaseOrdersErrorHandler :
    (Response<ApiResponse<List<PurchaseOrder>>>) -> Boolean {
    override fun invoke(result: Response<ApiResponse<List<PurchaseOrder>>>): Boolean {
        val errorMessage = ApiErrors.parse(result).message
        Timber.e("fetchPurchaseOrders: error: $errorMessage")

        // Returns false for every input.
        return false
    }
}
