/*
 * Binds the table_view_row_header_layout: a RelativeLayout root holding a LinearLayout container
 * and a TextView. inflate passes the inflated root to bind, which finds both children or throws
 * naming the first one missing. The binding exposes the root twice, through getRoot and the
 * rootLayout field.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.dorvavia.android.transz.R;

public final class TableViewRowHeaderLayoutBinding {
  private final RelativeLayout rootView;

  public final LinearLayout rowHeaderContainer;

  public final TextView rowHeaderTextView;

  /**
   * Holds the same object as rootView; it is set by casting the root, not by a lookup, because
   * findChildViewById searches only children and would not find the root's own ID.
   */
  public final RelativeLayout rootLayout;

  private TableViewRowHeaderLayoutBinding(final RelativeLayout rootView,
      final LinearLayout rowHeaderContainer, final TextView rowHeaderTextView,
      final RelativeLayout rootLayout) {
    this.rootView = rootView;
    this.rowHeaderContainer = rowHeaderContainer;
    this.rowHeaderTextView = rowHeaderTextView;
    this.rootLayout = rootLayout;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static TableViewRowHeaderLayoutBinding inflate(final LayoutInflater inflater,
      final ViewGroup parent, final boolean attachToParent) {
    final View root = inflater.inflate(R.layout.table_view_row_header_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return TableViewRowHeaderLayoutBinding.bind(root);
  }

  public static TableViewRowHeaderLayoutBinding bind(final View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.row_header_container;
      final LinearLayout rowHeaderContainer = ViewBindings.findChildViewById(rootView, id);
      if (rowHeaderContainer == null) {
        break missingId;
      }

      // Checked after row_header_container, so if both are missing the error names the container.
      id = R.id.row_header_textView;
      final TextView rowHeaderTextView = ViewBindings.findChildViewById(rootView, id);
      if (rowHeaderTextView == null) {
        break missingId;
      }

      // Both this cast and the one in the constructor call use rootView, so a non-RelativeLayout
      // root throws ClassCastException here before any binding is built.
      final RelativeLayout rootLayout = (RelativeLayout) rootView;

      return new TableViewRowHeaderLayoutBinding((RelativeLayout) rootView, rowHeaderContainer,
          rowHeaderTextView, rootLayout);
    }
    // Reached only through a break, with id holding whichever of the two lookups failed.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
