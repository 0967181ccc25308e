package app.table

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.evrencoskun.tableview.TableView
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
) : j2.a_2 {

    // Every header callback is a no-op, so clicks on column or row headers never reach the cell
    // hooks.
    override fun a(columnHeaderView: RecyclerView.ViewHolder, position: Int) {
        // Intentionally empty: header events are ignored.
    }

    // Long press and double click go straight to their hooks with no highlight; only single click
    // changes the background.
    override fun b(cellView: RecyclerView.ViewHolder, column: Int, row: Int) {
        onCellLongPress(cellView, column, row)
    }

    override fun c(columnHeaderView: RecyclerView.ViewHolder, position: Int) {
        // Intentionally empty: see [a].
    }

    override fun d(rowHeaderView: RecyclerView.ViewHolder, position: Int) {
        // Intentionally empty: see [a].
    }

    override fun e(columnHeaderView: RecyclerView.ViewHolder, position: Int) {
        // Intentionally empty: see [a].
    }

    override fun f(rowHeaderView: RecyclerView.ViewHolder, position: Int) {
        // Intentionally empty: see [a].
    }

    // The grey background is applied before onCellClick runs, so the hook sees the cell already
    // highlighted. This listener never restores the background.
    override fun g(cellView: RecyclerView.ViewHolder, column: Int, row: Int) {
        cellView.itemView.setBackgroundColor(cellView.itemView.resources.getColor(R.color.grey))
        onCellClick(cellView, column, row)
    }

    override fun h(rowHeaderView: RecyclerView.ViewHolder, position: Int) {
        // Intentionally empty: see [a].
    }

    override fun i(cellView: RecyclerView.ViewHolder, column: Int, row: Int) {
        onCellDoubleClick(cellView, column, row)
    }
}
