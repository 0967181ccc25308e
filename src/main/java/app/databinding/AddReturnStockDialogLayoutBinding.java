/*
 * Holds typed references to the twelve child views of R.layout.add_return_stock_dialog_layout: six
 * buttons, a divider, the item name and stock text views, and a quantity field with its layout.
 * inflate creates the tree without attaching it, attaches it on request, and defers to bind. bind
 * resolves every child under the root and builds the holder only when all are present. Otherwise
 * it throws with the resource name of the first missing id. After construction the fields never
 * change, and getRoot exposes the same root that bind was given.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.dorvavia.android.transz.R;

public final class AddReturnStockDialogLayoutBinding {
  /**
   * The root given to bind, returned unchanged by getRoot.
   */
  private final ConstraintLayout rootView;

  public final MaterialButton addBtn;

  public final MaterialButton allBtn;

  public final MaterialButton clearBtn;

  public final MaterialButton dismissBtn;

  /**
   * Typed as plain View, so any view class under R.id.divider satisfies the lookup.
   */
  public final View divider;

  public final MaterialTextView itemName;

  public final MaterialButton minusBtn;

  public final MaterialButton plusBtn;

  public final TextInputEditText qtyInput;

  public final TextInputLayout qtyLayout;

  public final MaterialTextView stockLabel;

  public final MaterialTextView stockQty;

  /**
   * Private and reached only from bind, so each argument has already been checked for null.
   */
  private AddReturnStockDialogLayoutBinding(ConstraintLayout rootView,
      MaterialButton addBtn, MaterialButton allBtn,
      MaterialButton clearBtn, MaterialButton dismissBtn, View divider,
      MaterialTextView itemName, MaterialButton minusBtn,
      MaterialButton plusBtn, TextInputEditText qtyInput,
      TextInputLayout qtyLayout, MaterialTextView stockLabel,
      MaterialTextView stockQty) {
    this.rootView = rootView;
    this.addBtn = addBtn;
    this.allBtn = allBtn;
    this.clearBtn = clearBtn;
    this.dismissBtn = dismissBtn;
    this.divider = divider;
    this.itemName = itemName;
    this.minusBtn = minusBtn;
    this.plusBtn = plusBtn;
    this.qtyInput = qtyInput;
    this.qtyLayout = qtyLayout;
    this.stockLabel = stockLabel;
    this.stockQty = stockQty;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static AddReturnStockDialogLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Always inflated with attach false. Attaching, when requested, is a separate addView call on
    // the next lines.
    View root = inflater.inflate(R.layout.add_return_stock_dialog_layout, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  public static AddReturnStockDialogLayoutBinding bind(View rootView) {
    // Each child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // The block's end is the failure path. A successful run returns from within it, so the throw
    // below is skipped.
    missingId: {
      id = R.id.add_btn;
      MaterialButton addBtn = ViewBindings.findChildViewById(rootView, id);
      if (addBtn == null) {
        break missingId;
      }

      id = R.id.all_btn;
      MaterialButton allBtn = ViewBindings.findChildViewById(rootView, id);
      if (allBtn == null) {
        break missingId;
      }

      id = R.id.clear_btn;
      MaterialButton clearBtn = ViewBindings.findChildViewById(rootView, id);
      if (clearBtn == null) {
        break missingId;
      }

      id = R.id.dismiss_btn;
      MaterialButton dismissBtn = ViewBindings.findChildViewById(rootView, id);
      if (dismissBtn == null) {
        break missingId;
      }

      id = R.id.divider;
      // A missing divider fails the whole bind like any other child, even though it is typed only
      // as View.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.item_name;
      MaterialTextView itemName = ViewBindings.findChildViewById(rootView, id);
      if (itemName == null) {
        break missingId;
      }

      id = R.id.minus_btn;
      MaterialButton minusBtn = ViewBindings.findChildViewById(rootView, id);
      if (minusBtn == null) {
        break missingId;
      }

      id = R.id.plus_btn;
      MaterialButton plusBtn = ViewBindings.findChildViewById(rootView, id);
      if (plusBtn == null) {
        break missingId;
      }

      id = R.id.qty_input_field;
      // The field names qtyInput and qtyLayout do not match the ids qty_input_field and
      // qty_input_layout, so a rename in the layout must be matched on this line and at the layout
      // lookup.
      TextInputEditText qtyInput = ViewBindings.findChildViewById(rootView, id);
      if (qtyInput == null) {
        break missingId;
      }

      id = R.id.qty_input_layout;
      TextInputLayout qtyLayout = ViewBindings.findChildViewById(rootView, id);
      if (qtyLayout == null) {
        break missingId;
      }

      id = R.id.stock_label;
      MaterialTextView stockLabel = ViewBindings.findChildViewById(rootView, id);
      if (stockLabel == null) {
        break missingId;
      }

      id = R.id.stock_qty;
      MaterialTextView stockQty = ViewBindings.findChildViewById(rootView, id);
      if (stockQty == null) {
        break missingId;
      }

      // Six of these arguments are MaterialButton. Their order must follow the constructor's
      // parameters, because a swap compiles but binds the wrong buttons.
      return new AddReturnStockDialogLayoutBinding((ConstraintLayout) rootView, addBtn, allBtn,
          clearBtn, dismissBtn, divider, itemName, minusBtn, plusBtn, qtyInput, qtyLayout,
          stockLabel, stockQty);
    }
    // Names the id whose lookup set it last. If minus_btn and plus_btn are both missing, the
    // message names minus_btn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
