/*
 * Keeps typed references to the views of the activity_create_sales_order layout so callers avoid
 * repeated lookups. Inflation goes through inflate, which hands the new root to bind. bind looks
 * up each required child by ID in a fixed order and either builds the holder or throws, naming the
 * first ID it could not find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.dorvavia.android.transz.R;

public final class ActivityCreateSalesOrderBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Nested holder for the bottom_layout view, produced by TotalAmountBinding.bind while this
   * holder is being built.
   */
  @NonNull
  public final TotalAmountBinding bottomLayout;

  @NonNull
  public final RecyclerView itemList;

  private ActivityCreateSalesOrderBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TotalAmountBinding bottomLayout, @NonNull RecyclerView itemList) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.itemList = itemList;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreateSalesOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateSalesOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout's own root rather than parent, and bind
    // needs that root; attaching is done separately, so attachToParent true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_create_sales_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreateSalesOrderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bottom_layout;
      View bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }
      // This call runs before item_list is looked up, so anything it throws is raised ahead of a
      // missing item_list report.
      TotalAmountBinding binding_bottomLayout = TotalAmountBinding.bind(bottomLayout);

      id = R.id.item_list;
      RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      return new ActivityCreateSalesOrderBinding((CoordinatorLayout) rootView,
          binding_bottomLayout, itemList);
    }
    // Reached only by a break, with id still holding the failed lookup; for a missing item_list
    // the message ends in ":id/item_list".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
