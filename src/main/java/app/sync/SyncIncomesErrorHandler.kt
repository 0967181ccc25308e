package app.sync

import api.ApiErrors
import com.dorvavia.android.transz.income.Income
import com.dorvavia.android.transz.transzapi.ApiResponse
import pk.t_2
import vk.a_2

internal object SyncIncomesErrorHandler : (t_2<ApiResponse<List<Income>>>) -> Boolean {
    override fun invoke(result: t_2<ApiResponse<List<Income>>>): Boolean {
        val errorMessage = ApiErrors.fromResult(result).message
        a_2.a.b("syncIncomes: error: $errorMessage")

        // Returns false whatever the failure was; no branch inspects result beyond its message.
        return false
    }
}
