/*
 * Binds each sale-bill line, held as a map of strings, to one inflated list row by copying seven
 * keyed values into its TextViews. The list passed in becomes the ArrayAdapter's backing list and
 * is also read by position in getView.
 */
package salebill

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.dorvavia.android.transz.R

class SaleBillAdapter @JvmOverloads constructor(
    private val adapterContext: Context,
    private var items: List<HashMap<String, String>> = ArrayList()
) : ArrayAdapter<HashMap<String, String>>(adapterContext, 0, items as MutableList<HashMap<String, String>>) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Reuses a recycled row when one is given. Inflating with attachToRoot set to false leaves
        // attaching the row to the list.
        val view =
            convertView ?: LayoutInflater.from(context)
                .inflate(R.layout.view_bill_adapter_salebill, parent, false)
        val item = items[position]

        val billId = view.findViewById<TextView>(R.id.bill_item_ID)
        val slNo = view.findViewById<TextView>(R.id.sl_no)
        val name = view.findViewById<TextView>(R.id.item_name)
        val rate = view.findViewById<TextView>(R.id.item_rate)
        val quantity = view.findViewById<TextView>(R.id.item_qty)
        val amount = view.findViewById<TextView>(R.id.total)
        val spotBill = view.findViewById<TextView>(R.id.spotbillvalue)


        // A key missing from the map gives null, which leaves that TextView empty.
        billId.text = item["bill_id"]
        slNo.text = item["sl_no"]
        name.text = item["item"]
        rate.text = item["rate"]
        quantity.text = item["qty"]
        amount.text = item["total"]
        spotBill.text = item["spot"]

        return view
    }

    companion object
}
