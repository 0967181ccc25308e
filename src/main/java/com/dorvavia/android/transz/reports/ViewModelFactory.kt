/*
 * Builds the tax summary view model with the given database manager, because its constructor needs
 * an argument the default provider cannot supply.
 */
package com.dorvavia.android.transz.reports

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.db.DatabaseManager
import app.velvetix.TaxSummaryViewModel

class ViewModelFactory(private val databaseManager: DatabaseManager): ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T: ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(TaxSummaryViewModel::class.java)) {
            return TaxSummaryViewModel(databaseManager) as T
        }
        // Any other requested class is rejected.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
