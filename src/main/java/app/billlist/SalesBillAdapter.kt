/*
 * Turns each string map in a list into one bill row with seven text fields, each read from a fixed
 * key. getView reuses a recycled row when given one and inflates the layout only otherwise, then
 * copies that position's values into the row.
 */
package app.billlist

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.dorvavia.android.transz.R

class SalesBillAdapter @JvmOverloads constructor(
    private val adapterContext: Context,
    private var items: List<HashMap<String, String>> = ArrayList()
) : ArrayAdapter<HashMap<String, String>>(adapterContext, 0, items) {

    override fun getView(position: Int, reusableView: View?, parent: ViewGroup): View {
        // reusableView is null the first time a slot is drawn; otherwise it is an earlier row,
        // refilled below instead of being inflated again.
        var view = reusableView
        if (view == null) {
            val inflater = LayoutInflater.from(context)
            // attachToRoot is false because the list adds the returned row to parent itself.
            view = inflater.inflate(R.layout.view_bill_adapter_salebill, parent, false)
        }

        val currentItem = items[position]
        val txt_bill_bill_id = view.findViewById<TextView>(R.id.bill_item_ID)
        val txt_bill_sl_no = view.findViewById<TextView>(R.id.sl_no)
        val txt_cart_itemName = view.findViewById<TextView>(R.id.item_name)
        val txt_cart_itemAmt = view.findViewById<TextView>(R.id.item_rate)
        val txt_cart_itemQty = view.findViewById<TextView>(R.id.item_qty)
        val total_value = view.findViewById<TextView>(R.id.total)
        val spot_id = view.findViewById<TextView>(R.id.spotbillvalue)

        // A map lacking a key yields null, which clears that field, so text from a reused row's
        // earlier item does not remain.
        txt_bill_bill_id.text = currentItem["bill_id"]
        txt_bill_sl_no.text = currentItem["sl_no"]
        txt_cart_itemName.text = currentItem["item"]
        txt_cart_itemAmt.text = currentItem["rate"]
        txt_cart_itemQty.text = currentItem["qty"]
        total_value.text = currentItem["total"]
        spot_id.text = currentItem["spot"]

        return view
    }
}
