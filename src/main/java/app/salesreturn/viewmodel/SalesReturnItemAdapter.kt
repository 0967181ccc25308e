/*
 * Shows the lines of a sales order in a RecyclerView list for a return screen, one row per
 * SalesOrderItem. ListAdapter holds the current list and compares newly submitted lists with the
 * shared DIFF_CALLBACK. onCreateViewHolder inflates each row through ViewHolder.create, and
 * onBindViewHolder passes the item, the click listener and the row position to bind. Taps on a row
 * go back to the listener given at construction.
 */
package app.salesreturn.viewmodel

import android.annotation.SuppressLint
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.databinding.SalesReturnItemBinding
import com.dorvavia.android.transz.salesorder.SalesOrderItem
import java.math.BigDecimal

class SalesReturnItemAdapter(
    private val clickListener: SalesReturnItemClickListener
) : ListAdapter<SalesOrderItem, SalesReturnItemAdapter.ViewHolder>(DIFF_CALLBACK) {

    private class DiffCallback : DiffUtil.ItemCallback<SalesOrderItem>() {
        override fun areItemsTheSame(oldItem: SalesOrderItem, newItem: SalesOrderItem): Boolean =
            oldItem == newItem

        override fun areContentsTheSame(oldItem: SalesOrderItem, newItem: SalesOrderItem): Boolean =
            oldItem.localId == newItem.localId
    }

    /**
     * The constructor is private, so holders are made only through create, which inflates the row
     * binding.
     */
    class ViewHolder private constructor(private val binding: SalesReturnItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        @SuppressLint("SetTextI18n")
        fun bind(item: SalesOrderItem, clickListener: SalesReturnItemClickListener, position: Int) {
            // The listener is set again on each bind, so a recycled row reports the item it shows
            // now.
            binding.root.setOnClickListener {
                clickListener.onItemClick(item)
            }
            // Serial numbers start at 1, so position 0 shows "1".
            binding.serialNo.text = (position + 1).toString()
            binding.itemName.text = item.itemName
            binding.quantity.text = item.quantity.toString()
            binding.price.text = item.price.toString()
            // Shows the total minus the tax. Going through toString lets BigDecimal parse the
            // printed decimal digits, so "118.0" and "18.0" give "100.0".
            binding.totalAmount.text = BigDecimal(item.totalAmt.toString()).subtract(BigDecimal(item.taxAmt.toString())).toString()
            binding.returnQty.text = item.returnQty.toString()
        }

        companion object {
            fun create(parent: ViewGroup): ViewHolder {
                val inflater = LayoutInflater.from(parent.context)
                val binding = SalesReturnItemBinding.inflate(inflater, parent, false)
                return ViewHolder(binding)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder.create(parent)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        Log.d("SReturnItemListAdapter", "onBindViewHolder: getItem: ${getItem(position)}")
        holder.bind(getItem(position), clickListener, position)
    }

    companion object {
        @JvmStatic
        private val DIFF_CALLBACK: DiffUtil.ItemCallback<SalesOrderItem> = DiffCallback()
    }

}
