/*
 * Handles a failed purchase order item fetch by parsing the Retrofit response with ApiErrors and
 * logging the extracted message via Timber at error level.
 */
package app.sync

import api.ApiErrors
import com.dorvavia.android.transz.purchase.PurchaseOrderItem
import com.dorvavia.android.transz.transzapi.ApiResponse
import retrofit2.Response
import timber.log.Timber

internal object FetchPurchaseOrderItemsErrorHandler :
    (Response<ApiResponse<List<PurchaseOrderItem>>>) -> Boolean {
    override fun invoke(result: Response<ApiResponse<List<PurchaseOrderItem>>>): Boolean {
        val errorMessage = ApiErrors.parse(result).message
        Timber.e("fetchPurchaseOrderItems: error: $errorMessage")

        // False is returned whatever the response holds.
        return false
    }
}
