package app.sync

import api.ApiErrors
import com.dorvavia.android.transz.model.Bank
import com.dorvavia.android.transz.transzapi.ApiResponse
import pk.t_2
import vk.a_2

internal object SyncBanksErrorHandler : (t_2<ApiResponse<List<Bank>>>) -> Boolean {
    override fun invoke(result: t_2<ApiResponse<List<Bank>>>): Boolean {
        val errorMessage = ApiErrors.fromResult(result).message
        // The syncBanks prefix separates these lines from fetchBanks ones; both handlers share one
        // type.
        a_2.a.b("syncBanks: error: $errorMessage")

        return false
    }
}
