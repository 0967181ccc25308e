package app.sync

import api.ApiErrors
import com.dorvavia.android.transz.model.Company
import com.dorvavia.android.transz.transzapi.ApiResponse
import pk.t_2
import vk.a_2

internal object SyncCompanyDetailsErrorHandler : (t_2<ApiResponse<Company>>) -> Boolean {
    override fun invoke(result: t_2<ApiResponse<Company>>): Boolean {
        // The raw result is passed on before fromResult runs, so it still goes out if extraction
        // throws.
        a_2.a.b("syncCompanyDetails: error: $result")

        val errorMessage = ApiErrors.fromResult(result).message
        a_2.a.b("syncCompanyDetails: error: $errorMessage")

        return false
    }
}
