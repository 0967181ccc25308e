/*
 * Lists items with their stock in a RecyclerView so the user can pick which ones to return.
 * onCreateViewHolder inflates a row through ViewHolder.create. onBindViewHolder then hands each
 * item and the constructor's click listener to bind, which fills in the name and stock and picks
 * which button to show. ListAdapter keeps the current list and compares submitted lists with the
 * DIFF_CALLBACK in the companion.
 */
package app.stockreturn

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ReturnStockItemBinding

class StockAdapter(private val clickListener: StockItemClickListener) : ListAdapter<ItemStockDetail, StockAdapter.ViewHolder>(
    DIFF_CALLBACK) {

    companion object {
        @JvmStatic
        private val DIFF_CALLBACK : DiffUtil.ItemCallback<ItemStockDetail> = object : DiffUtil.ItemCallback<ItemStockDetail>(){
            override fun areItemsTheSame(
                oldItem: ItemStockDetail,
                newItem: ItemStockDetail
            ): Boolean = oldItem == newItem

            override fun areContentsTheSame(
                oldItem: ItemStockDetail,
                newItem: ItemStockDetail
            ): Boolean = oldItem.id == newItem.id
        }
    }

    class ViewHolder private constructor(private val binding : ReturnStockItemBinding) :
        RecyclerView.ViewHolder(binding.root){
        @SuppressLint("SetTextI18n")
        fun bind(
            item: ItemStockDetail,
            clickListener: StockItemClickListener
        ){
            // Only the return button carries the listener. bind shows that button only for items
            // that have stock and are not yet added, so taps on the added or empty buttons are not
            // passed to the listener.
            binding.returnStockBtn.setOnClickListener {
                clickListener.onItemClick(item)
            }
            binding.itemName.text = item.name
            binding.itemStock.text = item.stock.toString()
            // Items with stock, or already added ones, show the return/added buttons; others show the empty marker.
            if (item.stock > 0 || (item.stock == 0 && item.isAdded)) {
                // At most one of the return and added buttons shows here. Stock 5 and not added
                // shows the return button; stock 0 and added shows the added button.
                binding.returnStockBtn.visibility = if (!item.isAdded) View.VISIBLE else View.GONE
                binding.addedBtn.visibility = if (!item.isAdded) View.GONE else View.VISIBLE
                binding.emptyBtn.visibility = View.GONE
            } else {
                // This branch is reached for stock 0 when the item is not added, and for any
                // negative stock whether added or not.
                binding.returnStockBtn.visibility = View.GONE
                binding.addedBtn.visibility = View.GONE
                binding.emptyBtn.visibility = View.VISIBLE
            }
        }

        companion object {
            fun create(parent: ViewGroup): ViewHolder{
                val inflater = LayoutInflater.from(parent.context)
                val binding = ReturnStockItemBinding.inflate(inflater,parent,false)
                return ViewHolder(binding)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder = ViewHolder.create(parent)

    override fun onBindViewHolder(holder: ViewHolder, position: Int){
        holder.bind(getItem(position),clickListener)
    }
}
