/*
 * Stand-in for the TableView library's TableView widget (com.evrencoskun.tableview), which no
 * registry here serves: a corner, a row of column headers, a column of row headers and the cells,
 * each list a RecyclerView fed from an AbstractTableAdapter; cell clicks, double clicks (a second
 * click within the double-tap timeout) and long presses go to the ITableViewListener.
 */
package com.evrencoskun.tableview;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrencoskun.tableview.adapter.AbstractTableAdapter;
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;
import com.evrencoskun.tableview.layoutmanager.CellLayoutManager;
import com.evrencoskun.tableview.layoutmanager.ColumnHeaderLayoutManager;
import com.evrencoskun.tableview.listener.ITableViewListener;

import java.util.List;

/**
 * Builds the table as a LinearLayout: a corner and a column-header strip sit above a row-header
 * list, which sits beside a vertical list of rows. Each row is a plain horizontal LinearLayout
 * whose cell views are created again on every bind. The library's TableView is instead a
 * FrameLayout whose rows are horizontal RecyclerViews that scroll sideways with the column
 * headers, and it keeps the row headers and cells scrolling together. Nothing here links the
 * scrolling of any of the lists.
 */
public class TableView extends LinearLayout {
    private final FrameLayout cornerContainer;
    private final RecyclerView columnHeaderRecyclerView;
    private final RecyclerView rowHeaderRecyclerView;
    private final RecyclerView cellRecyclerView;
    private final ColumnHeaderLayoutManager columnHeaderLayoutManager;
    private final LinearLayoutManager rowHeaderLayoutManager;
    private final CellLayoutManager cellLayoutManager;
    private AbstractTableAdapter adapter;
    private ITableViewListener tableViewListener;
    private long lastCellClickTime;
    private int lastCellColumn = -1;
    private int lastCellRow = -1;

    public TableView(@NonNull Context context) {
        this(context, null);
    }

    public TableView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout top = new LinearLayout(context);
        LinearLayout bottom = new LinearLayout(context);
        cornerContainer = new FrameLayout(context);
        columnHeaderRecyclerView = new RecyclerView(context);
        rowHeaderRecyclerView = new RecyclerView(context);
        cellRecyclerView = new RecyclerView(context);
        columnHeaderLayoutManager = new ColumnHeaderLayoutManager(context);
        rowHeaderLayoutManager = new LinearLayoutManager(context);
        cellLayoutManager = new CellLayoutManager(context);
        columnHeaderRecyclerView.setLayoutManager(columnHeaderLayoutManager);
        rowHeaderRecyclerView.setLayoutManager(rowHeaderLayoutManager);
        cellRecyclerView.setLayoutManager(cellLayoutManager);
        columnHeaderRecyclerView.setAdapter(new ColumnHeaders());
        rowHeaderRecyclerView.setAdapter(new RowHeaders());
        cellRecyclerView.setAdapter(new Rows());
        top.addView(cornerContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        top.addView(columnHeaderRecyclerView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bottom.addView(rowHeaderRecyclerView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        bottom.addView(cellRecyclerView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(top, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(bottom, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public void setAdapter(@Nullable AbstractTableAdapter adapter) {
        this.adapter = adapter;
        if (adapter != null) {
            adapter.setTableView(this);
        }
    }

    @Nullable
    public AbstractTableAdapter getAdapter() {
        return adapter;
    }

    public void setTableViewListener(@Nullable ITableViewListener listener) {
        this.tableViewListener = listener;
    }

    @Nullable
    public ITableViewListener getTableViewListener() {
        return tableViewListener;
    }

    public CellLayoutManager getCellLayoutManager() {
        return cellLayoutManager;
    }

    public ColumnHeaderLayoutManager getColumnHeaderLayoutManager() {
        return columnHeaderLayoutManager;
    }

    public LinearLayoutManager getRowHeaderLayoutManager() {
        return rowHeaderLayoutManager;
    }

    public RecyclerView getColumnHeaderRecyclerView() {
        return columnHeaderRecyclerView;
    }

    public RecyclerView getRowHeaderRecyclerView() {
        return rowHeaderRecyclerView;
    }

    public RecyclerView getCellRecyclerView() {
        return cellRecyclerView;
    }

    /** Called by the adapter: puts its corner view in the corner. */
    public void setCornerView(View corner) {
        cornerContainer.removeAllViews();
        if (corner != null) {
            if (corner.getParent() instanceof ViewGroup) {
                ((ViewGroup) corner.getParent()).removeView(corner);
            }
            cornerContainer.addView(corner);
        }
    }

    /** Called by the adapter when its items change. */
    @SuppressWarnings("NotifyDataSetChanged")
    public void dataChanged() {
        columnHeaderRecyclerView.getAdapter().notifyDataSetChanged();
        rowHeaderRecyclerView.getAdapter().notifyDataSetChanged();
        cellRecyclerView.getAdapter().notifyDataSetChanged();
    }

    private void onCellClick(AbstractViewHolder holder, int column, int row) {
        if (tableViewListener == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (column == lastCellColumn && row == lastCellRow
                && now - lastCellClickTime <= ViewConfiguration.getDoubleTapTimeout()) {
            lastCellColumn = -1;
            lastCellRow = -1;
            tableViewListener.onCellDoubleClicked(holder, column, row);
        } else {
            lastCellColumn = column;
            lastCellRow = row;
            lastCellClickTime = now;
            tableViewListener.onCellClicked(holder, column, row);
        }
    }

    private final class ColumnHeaders extends RecyclerView.Adapter<AbstractViewHolder> {
        @NonNull
        @Override
        public AbstractViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return adapter.onCreateColumnHeaderViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull AbstractViewHolder holder, int position) {
            adapter.onBindColumnHeaderViewHolder(holder, adapter.getColumnHeaderItems().get(position), position);
            int width = columnHeaderLayoutManager.getCacheWidth(position);
            if (width >= 0) {
                ColumnHeaderLayoutManager.applyWidth(holder.itemView, width);
            }
            holder.itemView.setOnClickListener(v -> {
                if (tableViewListener != null) {
                    tableViewListener.onColumnHeaderClicked(holder, holder.getBindingAdapterPosition());
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getColumnHeaderItemViewType(position);
        }

        @Override
        public int getItemCount() {
            return adapter == null ? 0 : adapter.getColumnHeaderItems().size();
        }
    }

    private final class RowHeaders extends RecyclerView.Adapter<AbstractViewHolder> {
        @NonNull
        @Override
        public AbstractViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return adapter.onCreateRowHeaderViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull AbstractViewHolder holder, int position) {
            adapter.onBindRowHeaderViewHolder(holder, adapter.getRowHeaderItems().get(position), position);
            holder.itemView.setOnClickListener(v -> {
                if (tableViewListener != null) {
                    tableViewListener.onRowHeaderClicked(holder, holder.getBindingAdapterPosition());
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getRowHeaderItemViewType(position);
        }

        @Override
        public int getItemCount() {
            return adapter == null ? 0 : adapter.getRowHeaderItems().size();
        }
    }

    /** One holder a row: a horizontal strip of the row's cell views. */
    private static final class RowHolder extends RecyclerView.ViewHolder {
        RowHolder(LinearLayout itemView) {
            super(itemView);
        }
    }

    private final class Rows extends RecyclerView.Adapter<RowHolder> {
        @NonNull
        @Override
        public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setOrientation(HORIZONTAL);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RowHolder(row);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull RowHolder rowHolder, int position) {
            LinearLayout row = (LinearLayout) rowHolder.itemView;
            row.removeAllViews();
            List<Object> cells = (List<Object>) adapter.getCellItems().get(position);
            for (int column = 0; column < cells.size(); column++) {
                AbstractViewHolder holder = adapter.onCreateCellViewHolder(row, adapter.getCellItemViewType(column));
                adapter.onBindCellViewHolder(holder, cells.get(column), column, position);
                row.addView(holder.itemView);
                int width = cellLayoutManager.getCacheWidth(column);
                if (width >= 0) {
                    ColumnHeaderLayoutManager.applyWidth(holder.itemView, width);
                }
                final int cellColumn = column;
                // Clicks come through each cell view's OnClickListener, set after the subclass
                // binds, so any click listener the subclass set during binding is replaced. The
                // library detects clicks with an item touch listener on the RecyclerView instead.
                holder.itemView.setOnClickListener(v -> onCellClick(holder, cellColumn, rowHolder.getBindingAdapterPosition()));
                holder.itemView.setOnLongClickListener(v -> {
                    if (tableViewListener != null) {
                        tableViewListener.onCellLongPressed(holder, cellColumn, rowHolder.getBindingAdapterPosition());
                    }
                    return true;
                });
            }
        }

        @Override
        public int getItemCount() {
            return adapter == null ? 0 : adapter.getCellItems().size();
        }
    }
}
