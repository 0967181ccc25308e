/*
 * Stand-in for the TableView library's AbstractViewHolder (com.evrencoskun.tableview), which no
 * registry here serves: a RecyclerView holder for the table's cells and headers.
 */
package com.evrencoskun.tableview.adapter.recyclerview.holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class AbstractViewHolder extends RecyclerView.ViewHolder {
    public AbstractViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
