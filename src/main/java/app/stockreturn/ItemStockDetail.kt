package app.stockreturn

/**
 * An item with its remaining stock, as DatabaseManager.getItemStockDetails lists it; isAdded tells
 * whether the stock return bill already holds it.
 */
data class ItemStockDetail(
    val id: Long,
    val serverId: Long,
    val name: String?,
    val stock: Int,
    val hsnCode: String?,
    val brand: String?,
    val rate: Double,
    val tax: Double,
    val billNo: String,
    val isAdded: Boolean
)
