package app.sync

import api.ApiErrors
import com.dorvavia.android.transz.salesreceipt.SalesReceipt
import com.dorvavia.android.transz.transzapi.ApiResponse
import pk.t_2
import vk.a_2

internal object FetchSalesReceiptsErrorHandler : (t_2<ApiResponse<List<SalesReceipt>>>) -> Boolean {
    override fun invoke(result: t_2<ApiResponse<List<SalesReceipt>>>): Boolean {
        // The message comes from ApiErrors.fromResult; the raw result itself is never passed on
        // here.
        val errorMessage = ApiErrors.fromResult(result).message
        a_2.a.b("fetchSalesReceipts: error: $errorMessage")

        return false
    }
}
