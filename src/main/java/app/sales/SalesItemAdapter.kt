/*
 * Shows stock items as rows with a name, the stock quantity and an add button that passes the
 * row's item to the given listener. ListAdapter diffs each submitted list using DIFF_CALLBACK,
 * creates holders through SalesItemViewHolder.from and binds the item at each position.
 */
package app.sales

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.databinding.SalesOrderItemBinding

class SalesItemAdapter(private val clickListener: OnItemClickListener) : ListAdapter<ItemWithStock, SalesItemAdapter.SalesItemViewHolder>(
    DIFF_CALLBACK
) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SalesItemViewHolder {
        return SalesItemViewHolder.from(parent)
    }

    override fun onBindViewHolder(holder: SalesItemViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item, clickListener)
    }

    companion object {
        /**
         * Rows are matched by id. A matched row is rebound only when ItemWithStock.equals reports a
         * change.
         */
        private val DIFF_CALLBACK: DiffUtil.ItemCallback<ItemWithStock> = object : DiffUtil.ItemCallback<ItemWithStock>() {
            override fun areItemsTheSame(oldItem: ItemWithStock, newItem: ItemWithStock): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: ItemWithStock, newItem: ItemWithStock): Boolean {
                return oldItem == newItem
            }
        }
    }

    /**
     * The constructor is private, so holders are made only through from, which inflates the
     * binding.
     */
    class SalesItemViewHolder private constructor(private val binding: SalesOrderItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: ItemWithStock, clickListener: OnItemClickListener) {
            // The listener is set again on every bind because holders are recycled; the new lambda
            // captures the current item, so a click reports the row now shown, not one bound
            // earlier.
            binding.addItemBtn.setOnClickListener {
                clickListener.onItemClick(item)
            }
            binding.itemName.text = item.name
            // text takes a CharSequence, so the number is converted; a quantity of 12 shows as
            // "12".
            binding.itemStock.text = item.quantity.toString()
        }

        companion object {
            fun from(parent: ViewGroup): SalesItemViewHolder {
                val inflater = LayoutInflater.from(parent.context)
                // attachToParent is false because RecyclerView adds the row itself.
                val binding = SalesOrderItemBinding.inflate(inflater, parent, false)
                return SalesItemViewHolder(binding)
            }
        }
    }
}
