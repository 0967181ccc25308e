package app.sync

import api.ApiErrors
import com.dorvavia.android.transz.model.Bank
import com.dorvavia.android.transz.transzapi.ApiResponse
import pk.t_2
import vk.a_2

internal object FetchBanksErrorHandler : (t_2<ApiResponse<List<Bank>>>) -> Boolean {
    override fun invoke(result: t_2<ApiResponse<List<Bank>>>): Boolean {
        val errorMessage = ApiErrors.fromResult(result).message
        // The fetchBanks prefix tells these lines apart from SyncBanksErrorHandler, which shares
        // this type.
        a_2.a.b("fetchBanks: error: $errorMessage")

        return false
    }
}
