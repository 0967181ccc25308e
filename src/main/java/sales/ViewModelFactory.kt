/*
 * Supplies CreateSalesViewModel, built on the API client and database manager given to the
 * factory; a request for any other ViewModel class throws.
 */
package sales

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import api.MobileUserApi
import app.db.DatabaseManager
import app.sales.CreateSalesViewModel

/** Makes CreateSalesOrderActivity's CreateSalesViewModel with the API and the open database. */
class ViewModelFactory(
    private val transzApi: MobileUserApi,
    private val dbManager: DatabaseManager
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for a supertype, such as ViewModel itself, which
        // still yields a CreateSalesViewModel.
        if (modelClass.isAssignableFrom(CreateSalesViewModel::class.java)) {
            return CreateSalesViewModel(transzApi, dbManager) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
