package stockreturn

import app.stockreturn.StockReturnClickListener
import com.dorvavia.android.transz.stockreturn.StockReturnItem

/** ReturnStockActivity's return-line listener: hands the picked line to the given lambda. */
class StockReturnItemListener(private val clickListener: (StockReturnItem) -> Unit) : StockReturnClickListener {
    override fun onItemClick(item: StockReturnItem) = clickListener(item)
}
