package app.sync

import api.ApiErrors
import com.dorvavia.android.transz.purchase.PurchaseOrder
import com.dorvavia.android.transz.transzapi.ApiResponse
import pk.t_2
import vk.a_2

internal object FetchPurchaseOrdersErrorHandler :
    (t_2<ApiResponse<List<PurchaseOrder>>>) -> Boolean {
    override fun invoke(result: t_2<ApiResponse<List<PurchaseOrder>>>): Boolean {
        val errorMessage = ApiErrors.fromResult(result).message
        // The fetchPurchaseOrders prefix distinguishes this from syncPurchaseOrders, whose handler
        // has the identical type.
        a_2.a.b("fetchPurchaseOrders: error: $errorMessage")

        return false
    }
}
