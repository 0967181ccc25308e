package app.sync

import api.ApiErrors
import com.dorvavia.android.transz.salesreturn.SalesReturnItem
import com.dorvavia.android.transz.transzapi.ApiResponse
import pk.t_2
import vk.a_2

/**
 * Stateless object with no fields, so concurrent calls cannot interfere; each call returns false
 * regardless.
 */
internal object FetchSalesReturnItemsErrorHandler :
    (t_2<ApiResponse<List<SalesReturnItem>>>) -> Boolean {
    override fun invoke(result: t_2<ApiResponse<List<SalesReturnItem>>>): Boolean {
        val errorMessage = ApiErrors.fromResult(result).message
        a_2.a.b("fetchSalesReturnItems: error: $errorMessage")

        return false
    }
}
