package app.sync

import api.ApiErrors
import com.dorvavia.android.transz.purchase.PurchaseOrder
import com.dorvavia.android.transz.transzapi.ApiResponse
import pk.t_2
import vk.a_2

/**
 * Shares its type with FetchPurchaseOrdersErrorHandler; only the syncPurchaseOrders prefix in the
 * text differs.
 */
internal object SyncPurchaseOrdersErrorHandler :
    (t_2<ApiResponse<List<PurchaseOrder>>>) -> Boolean {
    override fun invoke(result: t_2<ApiResponse<List<PurchaseOrder>>>): Boolean {
        val errorMessage = ApiErrors.fromResult(result).message
        a_2.a.b("syncPurchaseOrders: error: $errorMessage")

        return false
    }
}
