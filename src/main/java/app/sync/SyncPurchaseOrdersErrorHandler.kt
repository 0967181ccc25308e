/*
 * Handles a failed purchase order sync by extracting the message with ApiErrors.parse and writing
 * it to Timber at error level.
 */
package app.sync

import api.ApiErrors
import com.dorvavia.android.transz.purchase.PurchaseOrder
import com.dorvavia.android.transz.transzapi.ApiResponse
import retrofit2.Response
import timber.log.Timber

internal object SyncPurchaseOrdersErrorHandler :
    (Response<ApiResponse<List<PurchaseOrder>>>) -> Boolean {
    override fun invoke(result: Response<ApiResponse<List<PurchaseOrder>>>): Boolean {
        val errorMessage = ApiErrors.parse(result).message
        Timber.e("syncPurchaseOrders: error: $errorMessage")

        // The result is false for every response.
        return false
    }
}
