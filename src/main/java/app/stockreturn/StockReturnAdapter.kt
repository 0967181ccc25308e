/*
 * Lists the items picked for a stock return, one row each, showing the item's name, available
 * stock and return quantity. onCreateViewHolder inflates rows through ViewHolder.create.
 * onBindViewHolder fills each row from getItem(position) and wires its edit button to the listener
 * passed in at construction. ListAdapter keeps the list and compares new submissions with the
 * companion's DIFF_CALLBACK.
 */
package app.stockreturn

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.databinding.BottomSheetStockReturnItemBinding
import com.dorvavia.android.transz.stockreturn.StockReturnItem

class StockReturnAdapter(private val clickListener: StockReturnClickListener): ListAdapter<StockReturnItem, StockReturnAdapter.ViewHolder>(
    DIFF_CALLBACK) {

    companion object {
        @JvmStatic
        private val DIFF_CALLBACK : DiffUtil.ItemCallback<StockReturnItem> = object : DiffUtil.ItemCallback<StockReturnItem>(){
            override fun areItemsTheSame(
                oldItem: StockReturnItem,
                newItem: StockReturnItem
            ): Boolean = oldItem == newItem

            override fun areContentsTheSame(
                oldItem: StockReturnItem,
                newItem: StockReturnItem
            ): Boolean = oldItem.itemId == newItem.itemId
        }
    }

    class ViewHolder private constructor(private val binding : BottomSheetStockReturnItemBinding) :
        RecyclerView.ViewHolder(binding.root){
        @SuppressLint("SetTextI18n")
        fun bind(
            item: StockReturnItem,
            clickListener: StockReturnClickListener
        ){
            binding.itemName.text = item.itemName
            // currentQty fills the available-stock field and qty fills the return field, so an
            // item with 10 in stock and 3 to return shows 10 and 3.
            binding.availableStock.text = item.currentQty.toString()
            binding.returnStock.text = item.qty.toString()
            // Only the edit button is clickable. Because the listener is set again on each bind,
            // it receives the item bound most recently.
            binding.editBtn.setOnClickListener {
                clickListener.onItemClick(item)
            }
        }

        companion object {
            fun create(parent: ViewGroup): ViewHolder{
                val inflater = LayoutInflater.from(parent.context)
                val binding = BottomSheetStockReturnItemBinding.inflate(inflater,parent,false)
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
