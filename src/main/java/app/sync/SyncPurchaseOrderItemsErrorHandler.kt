/*
 * Handles a failed purchase order item sync: the Retrofit response is parsed by ApiErrors, and the
 * resulting message is logged at error level with a syncPurchaseOrderItems prefix.
 */
package app.sync

import api.ApiErrors
import com.dorvavia.android.transz.purchase.PurchaseOrderItem
import com.dorvavia.android.transz.transzapi.ApiResponse
import retrofit2.Response
import timber.log.Timber

internal object SyncPurchaseOrderItemsErrorHandler : (Response<ApiResponse<List<PurchaseOrderItem>>>) -> Boolean {
    override fun invoke(result: Response<ApiResponse<List<PurchaseOrderItem>>>): Boolean {
        val errorMessage = ApiErrors.parse(result).message
        Timber.e("syncPurchaseOrderItems: error: $errorMessage")

        // Returns false for every input.
        return false
    }
}
