/*
 * Shows one cell's value as text. Factory.create inflates the layout and is the only caller of the
 * private constructor.
 */
package app.table

import android.view.LayoutInflater
import android.view.ViewGroup
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder
import app.databinding.TableViewCellLayoutBinding

class ColumnHeaderViewHolder private constructor(
    private val binding: TableViewCellLayoutBinding,
) : AbstractViewHolder(binding.root) {

    fun bindData(cell: Cell?) {
        binding.apply {
            // A null cell or null data shows empty text.
            cellData.text = cell?.data?.toString() ?: ""
            // The width is reset to wrap content on each bind, then requestLayout runs, so a
            // recycled holder is measured again for its new text.
            cellLayout.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            cellData.requestLayout()
        }
    }

    companion object Factory {

        fun create(parent: ViewGroup): ColumnHeaderViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val binding = TableViewCellLayoutBinding.inflate(inflater, parent, false)
            return ColumnHeaderViewHolder(binding)
        }
    }

}
