package app.sync

import api.ApiErrors
import com.dorvavia.android.transz.salesreturn.SalesReturn
import com.dorvavia.android.transz.transzapi.ApiResponse
import pk.t_2
import vk.a_2

/**
 * Singleton function object, so it can be passed wherever a (t_2<...>) -> Boolean is expected.
 */
internal object SyncSalesReturnsErrorHandler :
    (t_2<ApiResponse<List<SalesReturn>>>) -> Boolean {
    override fun invoke(result: t_2<ApiResponse<List<SalesReturn>>>): Boolean {
        val errorMessage = ApiErrors.fromResult(result).message
        a_2.a.b("syncSalesReturns: error: $errorMessage")

        return false
    }
}
