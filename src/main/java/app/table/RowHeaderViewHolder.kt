/*
 * Shows a column header's value as text in the column header layout. Factory.create inflates that
 * layout without attaching it to the parent and is the only caller of the private constructor.
 */
package app.table

import android.view.LayoutInflater
import android.view.ViewGroup
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder
import app.databinding.TableViewColumnHeaderLayoutBinding

class RowHeaderViewHolder private constructor(
    private val binding: TableViewColumnHeaderLayoutBinding,
) : AbstractViewHolder(binding.root) {

    fun bindData(columnHeader: ColumnHeader?) {
        binding.apply {
            // A null header or null data shows empty text.
            columnHeaderTextView.text = columnHeader?.data?.toString() ?: ""
            // The wrap-content width and requestLayout let a recycled holder measure again for its
            // new text.
            headerLayout.layoutParams.width =ViewGroup.LayoutParams.WRAP_CONTENT
            columnHeaderTextView.requestLayout()
        }
    }

    companion object Factory {

        fun create(parent: ViewGroup): RowHeaderViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val binding = TableViewColumnHeaderLayoutBinding.inflate(inflater, parent, false)
            return RowHeaderViewHolder(binding)
        }
    }
}
