package app.sync

import api.ApiErrors
import com.dorvavia.android.transz.salesorder.SalesOrderItem
import com.dorvavia.android.transz.transzapi.ApiResponse
import pk.t_2
import vk.a_2

/**
 * Stateless singleton handler; every call passes on the ApiErrors message and returns false.
 */
internal object SyncSalesOrderItemsErrorHandler :
    (t_2<ApiResponse<List<SalesOrderItem>>>) -> Boolean {
    override fun invoke(result: t_2<ApiResponse<List<SalesOrderItem>>>): Boolean {
        val errorMessage = ApiErrors.fromResult(result).message
        a_2.a.b("syncSalesOrderItems: error: $errorMessage")

        return false
    }
}
