/*
 * Handles a failed supplier sync: the Retrofit response goes through ApiErrors.parse, and only the
 * extracted message is logged at error level.
 */
package app.sync

import api.ApiErrors
import com.dorvavia.android.transz.model.Supplier
import com.dorvavia.android.transz.transzapi.ApiResponse
import retrofit2.Response
import timber.log.Timber

internal object SyncSuppliersErrorHandler : (Response<ApiResponse<List<Supplier>>>) -> Boolean {
    override fun invoke(result: Response<ApiResponse<List<Supplier>>>): Boolean {
        val errorMessage = ApiErrors.parse(result).message
        Timber.e("syncSuppliers: error: $errorMessage")

        // Returns false for every response.
        return false
    }
}
