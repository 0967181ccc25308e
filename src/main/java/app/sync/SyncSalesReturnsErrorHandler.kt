package app.sync

import api.ApiErrors
import com.dorvavia.android.transz.salesreturn.SalesReturn
import com.dorvavia.android.transz.transzapi.ApiResponse
import retrofit2.Response
import timber.log.Timber

/**
 * Singleton function object, so it can be passed wherever a (Response<...>) -> Boolean is expected.
 */
internal object SyncSalesReturnsErrorHandler :
    (Response<ApiResponse<List<SalesReturn>>>) -> Boolean {
    override fun invoke(result: Response<ApiResponse<List<SalesReturn>>>): Boolean {
        val errorMessage = ApiErrors.parse(result).message
        Timber.e("syncSalesReturns: error: $errorMessage")

        return false
    }
}
