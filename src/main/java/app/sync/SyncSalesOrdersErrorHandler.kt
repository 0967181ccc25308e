package app.sync

import api.ApiErrors
import com.dorvavia.android.transz.sales.SalesOrder
import com.dorvavia.android.transz.transzapi.ApiResponse
import pk.t_2
import vk.a_2

/**
 * Singleton function object taking a list of SalesOrder; every call ends by returning false.
 */
internal object SyncSalesOrdersErrorHandler : (t_2<ApiResponse<List<SalesOrder>>>) -> Boolean {
    override fun invoke(result: t_2<ApiResponse<List<SalesOrder>>>): Boolean {
        val errorMessage = ApiErrors.fromResult(result).message
        a_2.a.b("syncSalesOrders: error: $errorMessage")

        return false
    }
}
