package app.sync

import api.ApiErrors
import com.dorvavia.android.transz.income.Income
import com.dorvavia.android.transz.transzapi.ApiResponse
import pk.t_2
import vk.a_2

internal object FetchIncomesErrorHandler : (t_2<ApiResponse<List<Income>>>) -> Boolean {
    override fun invoke(result: t_2<ApiResponse<List<Income>>>): Boolean {
        val errorMessage = ApiErrors.fromResult(result).message
        // The fetchIncomes prefix keeps these lines distinct from syncIncomes, which has the same
        // type.
        a_2.a.b("fetchIncomes: error: $errorMessage")

        return false
    }
}
