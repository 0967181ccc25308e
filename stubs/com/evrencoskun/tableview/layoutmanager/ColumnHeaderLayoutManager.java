/*
 * Stand-in for the TableView library's ColumnHeaderLayoutManager (com.evrencoskun.tableview),
 * which no registry here serves: lays the column headers out in a row and keeps set column widths.
 */
package com.evrencoskun.tableview.layoutmanager;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ColumnHeaderLayoutManager extends LinearLayoutManager {
    private final SparseIntArray cachedWidths = new SparseIntArray();

    public ColumnHeaderLayoutManager(Context context) {
        super(context, HORIZONTAL, false);
    }

    /**
     * Unlike the library, which only stores the width for measuring headers later, this stub also
     * resizes the header now on screen at that position, and headers laid out afterwards are not
     * given it.
     */
    public void setCacheWidth(int position, int width) {
        cachedWidths.put(position, width);
        View view = findViewByPosition(position);
        if (view != null) {
            applyWidth(view, width);
        }
    }

    public int getCacheWidth(int position) {
        return cachedWidths.get(position, -1);
    }

    /** The holders of the headers now laid out, in column order. */
    public AbstractViewHolder[] getVisibleViewHolders() {
        List<AbstractViewHolder> holders = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            holders.add((AbstractViewHolder) ((androidx.recyclerview.widget.RecyclerView) child.getParent()).getChildViewHolder(child));
        }
        holders.sort((a, b) -> Integer.compare(a.getBindingAdapterPosition(), b.getBindingAdapterPosition()));
        return holders.toArray(new AbstractViewHolder[0]);
    }

    public static void applyWidth(View view, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null && width >= 0) {
            params.width = width;
            view.setLayoutParams(params);
        }
    }
}
