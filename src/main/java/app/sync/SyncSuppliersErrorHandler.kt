package app.sync

import api.ApiErrors
import com.dorvavia.android.transz.model.Supplier
import com.dorvavia.android.transz.transzapi.ApiResponse
import pk.t_2
import vk.a_2

/**
 * Stateless object, so one shared instance serves all calls; each returns false.
 */
internal object SyncSuppliersErrorHandler : (t_2<ApiResponse<List<Supplier>>>) -> Boolean {
    override fun invoke(result: t_2<ApiResponse<List<Supplier>>>): Boolean {
        val errorMessage = ApiErrors.fromResult(result).message
        a_2.a.b("syncSuppliers: error: $errorMessage")

        return false
    }
}
