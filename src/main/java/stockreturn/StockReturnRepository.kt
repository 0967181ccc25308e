package stockreturn

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import api.MobileUserApi
import app.db.DatabaseManager
import app.stockreturn.ReturnStockViewModel

/**
 * ReturnStockActivity's repository: the API service and the open database, handed to the
 * ReturnStockViewModel it makes as the screen's ViewModel factory.
 */
class StockReturnRepository(
    private val transzApi: MobileUserApi,
    private val dbManager: DatabaseManager
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(ReturnStockViewModel::class.java)) {
            return ReturnStockViewModel(transzApi, dbManager) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
