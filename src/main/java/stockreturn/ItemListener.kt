package stockreturn

import app.stockreturn.ItemStockDetail
import app.stockreturn.StockItemClickListener

/** ReturnStockActivity's item-row listener: hands the picked item to the given lambda. */
class ItemListener(private val clickListener: (ItemStockDetail) -> Unit) : StockItemClickListener {
    override fun onItemClick(item: ItemStockDetail) = clickListener(item)
}
