package app.table

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.evrencoskun.tableview.TableView
import com.evrencoskun.tableview.listener.ITableViewListener
import com.dorvavia.android.transz.R

/**
 * Listener for user interactions with [com.evrencoskun.tableview.TableView] cells.
 *
 * A clicked cell is highlighted with the `R.color.grey` background via
 * [android.view.View.setBackgroundColor].
 *
 * Column and row header events are ignored.
 *
 * Cell events are routed to optional Kotlin lambda hooks. Default hooks are no-ops.
 *
 * @property tableView target TableView; used to default [context] when not supplied.
 */
class TableViewListener(
    private val tableView: TableView,
    private val context: Context = tableView.context,
    private val onCellClick: (RecyclerView.ViewHolder, Int, Int) -> Unit = { _, _, _ -> },
    private val onCellDoubleClick: (RecyclerView.ViewHolder, Int, Int) -> Unit = { _, _, _ -> },
    private val onCellLongPress: (RecyclerView.ViewHolder, Int, Int) -> Unit = { _, _, _ -> },
) : ITableViewListener {

    // Every header callback is a no-op, so clicks on column or row headers never reach the cell
    // hooks.
    override fun onColumnHeaderClicked(columnHeaderView: RecyclerView.ViewHolder, position: Int) {
        // Intentionally empty: header events are ignored.
    }

    // Long press and double click go straight to their hooks with no highlight; only single click
    // changes the background.
    override fun onCellLongPressed(cellView: RecyclerView.ViewHolder, column: Int, row: Int) {
        onCellLongPress(cellView, column, row)
    }

    override fun onColumnHeaderDoubleClicked(columnHeaderView: RecyclerView.ViewHolder, position: Int) {
        // Intentionally empty: see [onColumnHeaderClicked].
    }

    override fun onRowHeaderClicked(rowHeaderView: RecyclerView.ViewHolder, position: Int) {
        // Intentionally empty: see [onColumnHeaderClicked].
    }

    override fun onColumnHeaderLongPressed(columnHeaderView: RecyclerView.ViewHolder, position: Int) {
        // Intentionally empty: see [onColumnHeaderClicked].
    }

    override fun onRowHeaderDoubleClicked(rowHeaderView: RecyclerView.ViewHolder, position: Int) {
        // Intentionally empty: see [onColumnHeaderClicked].
    }

    // The grey background is applied before onCellClick runs, so the hook sees the cell already
    // highlighted. This listener never restores the background.
    override fun onCellClicked(cellView: RecyclerView.ViewHolder, column: Int, row: Int) {
        cellView.itemView.setBackgroundColor(cellView.itemView.resources.getColor(R.color.grey))
        onCellClick(cellView, column, row)
    }

    override fun onRowHeaderLongPressed(rowHeaderView: RecyclerView.ViewHolder, position: Int) {
        // Intentionally empty: see [onColumnHeaderClicked].
    }

    override fun onCellDoubleClicked(cellView: RecyclerView.ViewHolder, column: Int, row: Int) {
        onCellDoubleClick(cellView, column, row)
    }
}
