/*
 * Wraps the table_view_corner_layout root, a RelativeLayout with no child views that need
 * references. Because there are no children to check, bind only rejects null and casts.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dorvavia.android.transz.R;

public final class TableViewCornerLayoutBinding {
  private final RelativeLayout rootView;

  private TableViewCornerLayoutBinding(final RelativeLayout rootView) {
    this.rootView = rootView;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static TableViewCornerLayoutBinding inflate(final LayoutInflater inflater,
      final ViewGroup parent, final boolean attachToParent) {
    final View root = inflater.inflate(R.layout.table_view_corner_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Unlike the other bindings, bind here does no child lookups, so it cannot report a missing
    // view.
    return TableViewCornerLayoutBinding.bind(root);
  }

  public static TableViewCornerLayoutBinding bind(final View rootView) {
    // A null root is rejected with a message naming the parameter; a non-null root of the wrong
    // type fails the cast below instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new TableViewCornerLayoutBinding((RelativeLayout) rootView);
  }
}
