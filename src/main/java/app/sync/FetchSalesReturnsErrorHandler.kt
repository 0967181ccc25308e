package app.sync

import api.ApiErrors
import com.dorvavia.android.transz.salesreturn.SalesReturn
import com.dorvavia.android.transz.transzapi.ApiResponse
import pk.t_2
import vk.a_2

/**
 * Same type as SyncSalesReturnsErrorHandler; the fetchSalesReturns prefix tells their output
 * apart.
 */
internal object FetchSalesReturnsErrorHandler : (t_2<ApiResponse<List<SalesReturn>>>) -> Boolean {
    override fun invoke(result: t_2<ApiResponse<List<SalesReturn>>>): Boolean {
        val errorMessage = ApiErrors.fromResult(result).message
        a_2.a.b("fetchSalesReturns: error: $errorMessage")

        return false
    }
}
