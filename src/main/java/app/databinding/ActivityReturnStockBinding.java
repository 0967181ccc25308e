/*
 * Wraps the views of the activity_return_stock layout. inflate builds the view tree without
 * letting the inflater attach it, then bind looks up the nested bottom_layout and the item_list
 * RecyclerView beneath the root and returns them together. bottom_layout is bound in turn through
 * StockReturnBinding, so its own child views are reached through bottomLayout. Every field is set
 * once by the private constructor, and bind throws if a required view is absent.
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

public final class ActivityReturnStockBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final StockReturnBinding bottomLayout;

  @NonNull
  public final RecyclerView itemList;

  private ActivityReturnStockBinding(@NonNull CoordinatorLayout rootView,
      @NonNull StockReturnBinding bottomLayout, @NonNull RecyclerView itemList) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.itemList = itemList;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReturnStockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReturnStockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false still lets the inflater use parent to build layout params, while attaching
    // happens on the next lines, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_return_stock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReturnStockBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.bottom_layout;
      View bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }
      StockReturnBinding binding_bottomLayout = StockReturnBinding.bind(bottomLayout);

      id = R.id.item_list;
      RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a CoordinatorLayout; any other root type fails here
      // with a ClassCastException.
      return new ActivityReturnStockBinding((CoordinatorLayout) rootView, binding_bottomLayout,
          itemList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
