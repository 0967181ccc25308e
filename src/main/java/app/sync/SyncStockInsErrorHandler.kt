package app.sync

import api.ApiErrors
import com.dorvavia.android.transz.model.StockIn
import com.dorvavia.android.transz.transzapi.ApiResponse
import pk.t_2
import vk.a_2

internal object SyncStockInsErrorHandler : (t_2<ApiResponse<List<StockIn>>>) -> Boolean {
    override fun invoke(result: t_2<ApiResponse<List<StockIn>>>): Boolean {
        // Only the message extracted by ApiErrors.fromResult is passed on, not the raw result.
        val errorMessage = ApiErrors.fromResult(result).message
        a_2.a.b("syncStockIns: error: $errorMessage")

        return false
    }
}
