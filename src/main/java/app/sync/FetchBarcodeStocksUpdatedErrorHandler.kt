package app.sync

import api.ApiErrors
import com.dorvavia.android.transz.model.BarcodeStock
import com.dorvavia.android.transz.transzapi.ApiResponse
import pk.t_2
import vk.a_2

internal object FetchBarcodeStocksUpdatedErrorHandler :
    (t_2<ApiResponse<List<BarcodeStock>>>) -> Boolean {
    override fun invoke(result: t_2<ApiResponse<List<BarcodeStock>>>): Boolean {
        val errorMessage = ApiErrors.fromResult(result).message
        // The fetchBarcodeStocksUpdated prefix separates these lines from fetchBarcodeStocks,
        // which shares this handler's type.
        a_2.a.b("fetchBarcodeStocksUpdated: error: $errorMessage")

        return false
    }
}
