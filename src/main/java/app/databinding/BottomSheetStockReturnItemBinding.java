/*
 * Keeps typed references to the four views of the bottom_sheet_stock_return_item layout. inflate
 * builds the view tree and forwards its root to bind. bind checks that each view exists before it
 * constructs the holder, so every field is non-null once an instance exists.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.dorvavia.android.transz.R;

public final class BottomSheetStockReturnItemBinding {
  /**
   * Same object bind received, cast to ConstraintLayout; returned unchanged by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialTextView availableStock;

  @NonNull
  public final MaterialButton editBtn;

  @NonNull
  public final MaterialTextView itemName;

  @NonNull
  public final MaterialTextView returnStock;

  /**
   * Private; only bind calls it, after confirming that all four views exist.
   */
  private BottomSheetStockReturnItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialTextView availableStock, @NonNull MaterialButton editBtn,
      @NonNull MaterialTextView itemName, @NonNull MaterialTextView returnStock) {
    this.rootView = rootView;
    this.availableStock = availableStock;
    this.editBtn = editBtn;
    this.itemName = itemName;
    this.returnStock = returnStock;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * This is the only inflate overload in this class, so callers must pass a parent and an attach
   * flag, and parent must be non-null whenever attachToParent is true.
   */
  @NonNull
  public static BottomSheetStockReturnItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout root, which bind needs, rather than
    // parent.
    View root = inflater.inflate(R.layout.bottom_sheet_stock_return_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetStockReturnItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checked in the order available_stock, edit_btn, item_name, return_stock; if several are
      // missing, the earliest in this order is the one reported.
      id = R.id.available_stock;
      MaterialTextView availableStock = ViewBindings.findChildViewById(rootView, id);
      if (availableStock == null) {
        break missingId;
      }

      id = R.id.edit_btn;
      MaterialButton editBtn = ViewBindings.findChildViewById(rootView, id);
      if (editBtn == null) {
        break missingId;
      }

      id = R.id.item_name;
      MaterialTextView itemName = ViewBindings.findChildViewById(rootView, id);
      if (itemName == null) {
        break missingId;
      }

      id = R.id.return_stock;
      MaterialTextView returnStock = ViewBindings.findChildViewById(rootView, id);
      if (returnStock == null) {
        break missingId;
      }

      // The ConstraintLayout cast throws ClassCastException if the layout's root element has
      // another type.
      return new BottomSheetStockReturnItemBinding((ConstraintLayout) rootView, availableStock,
          editBtn, itemName, returnStock);
    }
    // id still holds the failed lookup, so for a missing edit_btn the message ends in
    // ":id/edit_btn".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
