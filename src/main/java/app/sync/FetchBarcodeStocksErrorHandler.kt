package app.sync

import api.ApiErrors
import com.dorvavia.android.transz.model.BarcodeStock
import com.dorvavia.android.transz.transzapi.ApiResponse
import pk.t_2
import vk.a_2

/**
 * Same type as FetchBarcodeStocksUpdatedErrorHandler; the fetchBarcodeStocks prefix is what tells
 * their lines apart.
 */
internal object FetchBarcodeStocksErrorHandler :
    (t_2<ApiResponse<List<BarcodeStock>>>) -> Boolean {
    override fun invoke(result: t_2<ApiResponse<List<BarcodeStock>>>): Boolean {
        val errorMessage = ApiErrors.fromResult(result).message
        a_2.a.b("fetchBarcodeStocks: error: $errorMessage")

        return false
    }
}
