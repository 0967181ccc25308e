package app.stockreturn

import com.dorvavia.android.transz.stockreturn.StockReturnItem

/** Told which stock item a row of StockAdapter was picked for returning. */
interface StockItemClickListener {
    fun onItemClick(item: ItemStockDetail)
}

/** Told which return line of StockReturnAdapter was picked for editing. */
interface StockReturnClickListener {
    fun onItemClick(item: StockReturnItem)
}
