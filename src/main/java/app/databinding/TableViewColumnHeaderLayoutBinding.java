/*
 * Keeps typed references to the table_view_column_header_layout views: the root LinearLayout and
 * its header text view. inflate creates the view tree and passes its root to bind. bind exposes
 * the root as headerLayout too, then verifies the text view before it builds the holder.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.dorvavia.android.transz.R;

public final class TableViewColumnHeaderLayoutBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same object as rootView, because bind assigns both from the root it receives.
   */
  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final TextView columnHeaderTextView;

  private TableViewColumnHeaderLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout headerLayout, @NonNull TextView columnHeaderTextView) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.columnHeaderTextView = columnHeaderTextView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TableViewColumnHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the header root rather than parent; attachToParent
    // true requires a non-null parent.
    View root = inflater.inflate(R.layout.table_view_column_header_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TableViewColumnHeaderLayoutBinding bind(@NonNull View rootView) {
    // The root is cast directly instead of being looked up, so a root that is not a LinearLayout
    // fails here with ClassCastException, before the text view is searched.
    LinearLayout headerLayout = (LinearLayout) rootView;

    int id;
    missingId: {
      // The ID is written with mixed case, column_header_textView, and must match the layout
      // exactly; otherwise the lookup returns null and bind throws.
      id = R.id.column_header_textView;
      TextView columnHeaderTextView = ViewBindings.findChildViewById(rootView, id);
      if (columnHeaderTextView == null) {
        break missingId;
      }

      return new TableViewColumnHeaderLayoutBinding((LinearLayout) rootView, headerLayout,
          columnHeaderTextView);
    }
    // For a missing text view, the message ends in ":id/column_header_textView".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
