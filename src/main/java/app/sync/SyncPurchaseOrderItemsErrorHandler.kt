package app.sync

import api.ApiErrors
import com.dorvavia.android.transz.purchase.PurchaseOrderItem
import com.dorvavia.android.transz.transzapi.ApiResponse
import pk.t_2
import vk.a_2

/**
 * Stateless singleton, so one instance serves every call; it returns false no matter what result
 * holds.
 */
internal object SyncPurchaseOrderItemsErrorHandler : (t_2<ApiResponse<List<PurchaseOrderItem>>>) -> Boolean {
    override fun invoke(result: t_2<ApiResponse<List<PurchaseOrderItem>>>): Boolean {
        val errorMessage = ApiErrors.fromResult(result).message
        a_2.a.b("syncPurchaseOrderItems: error: $errorMessage")

        return false
    }
}
