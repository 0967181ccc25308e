/*
 * Binds each map in the stock list to one row view: getView reuses or inflates the row layout,
 * then copies six string values, looked up by key, into six TextViews. The same list is handed to
 * ArrayAdapter and kept in stocks, which getView indexes by position.
 */
package app.velvetix

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.dorvavia.android.transz.R

class StockAdapter @JvmOverloads constructor(
    private val adapterContext: Context,
    private var stocks: List<HashMap<String, String>> = mutableListOf<HashMap<String, String>>()
) : ArrayAdapter<HashMap<String, String>>(adapterContext, 0, stocks) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row is reused as it is; otherwise the layout is inflated with parent for its
        // layout params but not attached, because the list view adds the row itself.
        val view = convertView ?: LayoutInflater.from(context).inflate(
            R.layout.view_stock_adapter_e,
            parent,
            false
        )

        val stockItem = stocks[position]

        val itemName = view.findViewById<TextView>(R.id.name)
        val stockTextView = view.findViewById<TextView>(R.id.stock)
        val rateTextView = view.findViewById<TextView>(R.id.total)
        val total_rateTextView = view.findViewById<TextView>(R.id.total_rate)
        val b_rateTextView = view.findViewById<TextView>(R.id.b_price)
        val b_total_rateTextView = view.findViewById<TextView>(R.id.b_total_rate)

        // A missing key gives null, which a TextView shows as empty text; "rate" fills R.id.total
        // and "total" fills R.id.total_rate.
        itemName.text = stockItem["item_name"]
        stockTextView.text = stockItem["stock"]
        rateTextView.text = stockItem["rate"]
        total_rateTextView.text = stockItem["total"]
        b_rateTextView.text = stockItem["brate"]
        b_total_rateTextView.text = stockItem["btotal"]

        return view
    }

    companion object AdapterCompanion
}
