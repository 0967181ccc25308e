package app.sales

/**
 * An item with its stock quantity, as DatabaseManager.getItemsWithStock lists it; isItemAdded tells
 * whether the bill already holds it.
 */
data class ItemWithStock(
    val id: Long,
    val serverId: Long,
    val name: String?,
    val code: String?,
    val brand: String?,
    val rate: Double,
    val tax: Double,
    val taxItemId: Int,
    val unit: String?,
    val unitId: Int,
    val quantity: Int,
    val isItemAdded: Boolean
)
