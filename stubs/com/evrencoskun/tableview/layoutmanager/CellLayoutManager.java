/*
 * Stand-in for the TableView library's CellLayoutManager (com.evrencoskun.tableview), which no
 * registry here serves: lays the table's rows out one under another and keeps column widths, which
 * each row's cells take when bound.
 */
package com.evrencoskun.tableview.layoutmanager;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

public class CellLayoutManager extends LinearLayoutManager {
    private final SparseIntArray cachedWidths = new SparseIntArray();

    public CellLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }

    /** Gives every cell of the column this width. */
    public void setCacheWidth(int column, int width) {
        cachedWidths.put(column, width);
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            if (row instanceof ViewGroup && column < ((ViewGroup) row).getChildCount()) {
                ColumnHeaderLayoutManager.applyWidth(((ViewGroup) row).getChildAt(column), width);
            }
        }
    }

    public int getCacheWidth(int column) {
        return cachedWidths.get(column, -1);
    }

    public void clearCachedWidths() {
        cachedWidths.clear();
    }

    /** Lets every row take its content's width again. */
    public void remeasureAllChild() {
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            row.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            row.requestLayout();
        }
    }
}
