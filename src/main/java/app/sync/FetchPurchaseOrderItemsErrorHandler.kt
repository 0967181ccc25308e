package app.sync

import api.ApiErrors
import com.dorvavia.android.transz.purchase.PurchaseOrderItem
import com.dorvavia.android.transz.transzapi.ApiResponse
import pk.t_2
import vk.a_2

/**
 * Same type as SyncPurchaseOrderItemsErrorHandler; the fetchPurchaseOrderItems prefix in the
 * message is the only difference.
 */
internal object FetchPurchaseOrderItemsErrorHandler :
    (t_2<ApiResponse<List<PurchaseOrderItem>>>) -> Boolean {
    override fun invoke(result: t_2<ApiResponse<List<PurchaseOrderItem>>>): Boolean {
        val errorMessage = ApiErrors.fromResult(result).message
        a_2.a.b("fetchPurchaseOrderItems: error: $errorMessage")

        return false
    }
}
