package app.sync

import api.ApiErrors
import com.dorvavia.android.transz.model.IssuedDetail
import com.dorvavia.android.transz.transzapi.ApiResponse
import pk.t_2
import vk.a_2

/**
 * Handles a single IssuedDetail response, not a list, unlike most handlers in this package.
 */
internal object FetchIssuedStocksErrorHandler :
    (t_2<ApiResponse<IssuedDetail>>) -> Boolean {
    override fun invoke(result: t_2<ApiResponse<IssuedDetail>>): Boolean {
        val errorMessage = ApiErrors.fromResult(result).message
        a_2.a.b("fetchIssuedStocks: $errorMessage")

        return false
    }
}
