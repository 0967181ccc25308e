package app.table

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dorvavia.android.transz.R
import com.evrencoskun.tableview.adapter.AbstractTableAdapter
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder

/**
 * Feeds a report's TableView. Each holder binds the type its layout shows: cells through
 * [ColumnHeaderViewHolder] (the cell layout), column titles through [RowHeaderViewHolder] (the
 * column header layout), row numbers through [CornerViewHolder] (the row header layout).
 */
class TableDataAdapter : AbstractTableAdapter<ColumnHeader, RowHeader, Cell>() {

    override fun onCreateCellViewHolder(parent: ViewGroup, viewType: Int): AbstractViewHolder =
        ColumnHeaderViewHolder.create(parent)

    override fun onBindCellViewHolder(holder: AbstractViewHolder, cellItemModel: Cell?, columnPosition: Int, rowPosition: Int) {
        (holder as ColumnHeaderViewHolder).bindData(cellItemModel)
    }

    override fun onCreateColumnHeaderViewHolder(parent: ViewGroup, viewType: Int): AbstractViewHolder =
        RowHeaderViewHolder.create(parent)

    override fun onBindColumnHeaderViewHolder(holder: AbstractViewHolder, columnHeaderItemModel: ColumnHeader?, columnPosition: Int) {
        (holder as RowHeaderViewHolder).bindData(columnHeaderItemModel)
    }

    override fun onCreateRowHeaderViewHolder(parent: ViewGroup, viewType: Int): AbstractViewHolder =
        CornerViewHolder.create(parent)

    override fun onBindRowHeaderViewHolder(holder: AbstractViewHolder, rowHeaderItemModel: RowHeader?, rowPosition: Int) {
        (holder as CornerViewHolder).bindData(rowHeaderItemModel)
    }

    override fun onCreateCornerView(parent: ViewGroup): View =
        LayoutInflater.from(parent.context).inflate(R.layout.table_view_corner_layout, parent, false)
}
