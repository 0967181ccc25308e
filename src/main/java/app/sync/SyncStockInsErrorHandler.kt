package app.sync

import api.ApiErrors
import com.dorvavia.android.transz.model.StockIn
import com.dorvavia.android.transz.transzapi.ApiResponse
import retrofit2.Response
import timber.log.Timber

internal object SyncStockInsErrorHandler : (Response<ApiResponse<List<StockIn>>>) -> Boolean {
    override fun invoke(result: Response<ApiResponse<List<StockIn>>>): Boolean {
        // Only the message extracted by ApiErrors.parse is passed on, not the raw result.
        val errorMessage = ApiErrors.parse(result).message
        Timber.e("syncStockIns: error: $errorMessage")

        return false
    }
}
