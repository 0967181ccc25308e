/*
 * Shows a row header's value as text in the row header layout. Factory.create inflates that layout
 * without attaching it to the parent and is the only way to build a holder.
 */
package app.table

import android.view.LayoutInflater
import android.view.ViewGroup
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder
import app.databinding.TableViewRowHeaderLayoutBinding

class CornerViewHolder private constructor(
    private val binding: TableViewRowHeaderLayoutBinding,
) : AbstractViewHolder(binding.root) {

    fun bindData(rowHeader: RowHeader?) {
        binding.apply {
            // A null header or null data shows empty text.
            rowHeaderTextView.text = rowHeader?.data?.toString() ?: ""
        }
    }

    companion object Factory {

        fun create(parent: ViewGroup): CornerViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val binding = TableViewRowHeaderLayoutBinding.inflate(inflater, parent, false)
            return CornerViewHolder(binding)
        }
    }

}
