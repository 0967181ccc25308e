package app.sync

import api.ApiErrors
import com.dorvavia.android.transz.salesreceipt.SalesReceipt
import com.dorvavia.android.transz.transzapi.ApiResponse
import retrofit2.Response
import timber.log.Timber

internal object FetchSalesReceiptsErrorHandler : (Response<ApiResponse<List<SalesReceipt>>>) -> Boolean {
    override fun invoke(result: Response<ApiResponse<List<SalesReceipt>>>): Boolean {
        // The message comes from ApiErrors.parse; the raw result itself is never passed on
        // here.
        val errorMessage = ApiErrors.parse(result).message
        Timber.e("fetchSalesReceipts: error: $errorMessage")

        return false
    }
}
