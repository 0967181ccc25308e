package app.sync

import api.ApiErrors
import com.dorvavia.android.transz.payment.Payment
import com.dorvavia.android.transz.transzapi.ApiResponse
import pk.t_2
import vk.a_2

internal object FetchPaymentsErrorHandler : (t_2<ApiResponse<List<Payment>>>) -> Boolean {
    override fun invoke(result: t_2<ApiResponse<List<Payment>>>): Boolean {
        val errorMessage = ApiErrors.fromResult(result).message
        a_2.a.b("fetchPayments: error: $errorMessage")

        // Constant false: the outcome never depends on what ApiErrors extracted from result.
        return false
    }
}
