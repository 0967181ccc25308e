package app.sync

import api.ApiErrors
import com.dorvavia.android.transz.model.Company
import com.dorvavia.android.transz.transzapi.ApiResponse
import retrofit2.Response
import timber.log.Timber

internal object SyncCompanyDetailsErrorHandler : (Response<ApiResponse<Company>>) -> Boolean {
    override fun invoke(result: Response<ApiResponse<Company>>): Boolean {
        // The raw result is passed on before parse runs, so it still goes out if extraction
        // throws.
        Timber.e("syncCompanyDetails: error: $result")

        val errorMessage = ApiErrors.parse(result).message
        Timber.e("syncCompanyDetails: error: $errorMessage")

        return false
    }
}
