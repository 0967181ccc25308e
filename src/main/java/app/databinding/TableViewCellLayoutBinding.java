/*
 * Keeps typed references to the table_view_cell_layout views: the root LinearLayout and its
 * cell_data text view. inflate creates the view tree and passes its root to bind. bind exposes the
 * root as cellLayout as well, then checks that the text view exists before it builds the holder.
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

public final class TableViewCellLayoutBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same object as rootView, because bind assigns both from the root it receives.
   */
  @NonNull
  public final LinearLayout cellLayout;

  @NonNull
  public final TextView cellData;

  private TableViewCellLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout cellLayout, @NonNull TextView cellData) {
    this.rootView = rootView;
    this.cellLayout = cellLayout;
    this.cellData = cellData;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TableViewCellLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the cell root, not parent; attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.table_view_cell_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TableViewCellLayoutBinding bind(@NonNull View rootView) {
    // The root is used directly rather than looked up, so the cast throws ClassCastException
    // before any lookup if the root is not a LinearLayout.
    LinearLayout cellLayout = (LinearLayout) rootView;

    int id;
    missingId: {
      id = R.id.cell_data;
      // cell_data is the only required lookup; if it is absent, the break leads to the throw.
      TextView cellData = ViewBindings.findChildViewById(rootView, id);
      if (cellData == null) {
        break missingId;
      }

      return new TableViewCellLayoutBinding((LinearLayout) rootView, cellLayout, cellData);
    }
    // For a missing cell_data, the message ends in ":id/cell_data".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
