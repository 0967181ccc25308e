/*
 * Fills a list row from a map of text fields for each stock entry, and inflates the row layout
 * only when no recycled view is supplied. The base adapter is given layout id 0 because getView
 * inflates its own layout.
 */
package app.velvetix

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.dorvavia.android.transz.R

class StockDetailAdapter(
        private val adapterContext: Context,
        private val stocks: List<HashMap<String, String>> = mutableListOf()
) : ArrayAdapter<HashMap<String, String>>(adapterContext, 0, stocks) {

    @Suppress("MemberVisibilityCanBePrivate")
    companion object ViewIds

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.stock_detail_item_row, parent, false)
        // Reads the constructor list by position, so a position past its end throws.
        val stock = stocks[position]

        val barcodeTv:TextView = view.findViewById(R.id.barcode)
        val nameTv:TextView = view.findViewById(R.id.name)
        val stockTv:TextView = view.findViewById(R.id.stock)
        val rateTv:TextView = view.findViewById(R.id.total)
        val totalTv:TextView = view.findViewById(R.id.total_rate)
        val brateTv:TextView = view.findViewById(R.id.b_price)
        val btotalTv:TextView = view.findViewById(R.id.b_total_rate)

        // A key missing from the map yields null for that field.
        barcodeTv.text = stock["barcode"]
        nameTv.text = stock["item_name"]
        stockTv.text = stock["stock"]
        rateTv.text = stock["rate"]
        totalTv.text = stock["total"]
        brateTv.text = stock["brate"]
        btotalTv.text = stock["btotal"]
        return view
    }

}
