package app.sync

/**
 * One STOCK_IN_REPORTS row with its item's name, as DatabaseManager.getStockInReports builds it.
 */
data class StockInReport(
    val stockInId: String?,
    val stockId: String?,
    val itemId: String?,
    val quantity: String,
    val remarks: String?,
    val date: String?,
    val time: String?,
    val name: String?
)
