package app.util;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.recyclerview.widget.RecyclerView;

import app.table.Cell;
import app.table.ColumnHeader;
import app.table.RowHeader;
import app.table.TableDataAdapter;

import com.evrencoskun.tableview.TableView;

import java.util.List;

public final class TableViewUtilsKt {

    /**
     * Widens every column equally so the table fills root when it is narrower. Tables already as
     * wide as root keep their widths.
     */
    public static final TableView expandColumnsToFill(TableView tableView, View root) {
        tableView.getCellLayoutManager().clearCachedWidths();
        tableView.getCellLayoutManager().remeasureAllChild();

        var totalWidth = root.getWidth();
        var tableWidth = tableView.getColumnHeaderLayoutManager().getWidth() + tableView.getRowHeaderLayoutManager().getWidth();

        var diff = 0;
        if (totalWidth > tableWidth) {
            diff = totalWidth - tableWidth;
        }
        if (diff > 0) {
            RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter = tableView.getColumnHeaderRecyclerView().getAdapter();
            if (adapter != null && adapter.getItemCount() > 0) {
                int c = adapter.getItemCount();
                // Integer division spreads the gap evenly and drops the remainder. For example,
                // 240 spare px over 7 columns adds 34 px to each and leaves 2 px unused.
                diff = diff / c;

                for (int i = 0; i < c; i++) {
                    var columnHeaderLayoutManager = tableView.getColumnHeaderLayoutManager();
                    var cellLayoutManager = tableView.getCellLayoutManager();
                    var columnHeaderView = columnHeaderLayoutManager.getVisibleViewHolders()[i];
                    var newColumnHeaderWidth = columnHeaderView.itemView
                            .getWidth() + diff;
                    // Set width of header and its column so its size matches the rows size
                    columnHeaderLayoutManager.setCacheWidth(i, newColumnHeaderWidth);
                    // The header and its cell column get the same width so headers stay aligned
                    // with their columns.
                    cellLayoutManager.setCacheWidth(i, newColumnHeaderWidth);
                }
                tableView.getColumnHeaderRecyclerView().requestLayout();
                tableView.getCellRecyclerView().requestLayout();
            }
        }
        // Runs whether or not any column was resized, returning root to its top-left.
        root.scrollTo(0, 0);
        return tableView;
    }

    public static final void setTableData(
            TableDataAdapter tableDataAdapter,
            List<ColumnHeader> columnHeaders,
            List<RowHeader> rowHeaders,
            List<? extends List<? extends Cell>> cells
    ) {
        tableDataAdapter.setAllItems(columnHeaders, rowHeaders, (List<List<Cell>>) cells);
    }
}
