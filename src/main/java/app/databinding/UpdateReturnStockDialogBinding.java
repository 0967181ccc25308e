/*
 * Binds the update_return_stock_dialog_layout. inflate creates the tree, and bind looks up 13
 * child views by id: seven buttons, three text views, a quantity edit text with its
 * TextInputLayout, and a divider. It passes them with the ConstraintLayout root to the private
 * constructor. The first id that finds nothing ends the lookups and is reported by name in a
 * NullPointerException.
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
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.dorvavia.android.transz.R;

public final class UpdateReturnStockDialogBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton allButton;

  @NonNull
  public final MaterialButton clearButton;

  @NonNull
  public final MaterialButton deleteButton;

  @NonNull
  public final MaterialButton dismissButton;

  /**
   * Typed as a plain View, so a view of any class with the divider id satisfies the lookup; it is
   * the only field without a narrower type.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final MaterialTextView itemName;

  @NonNull
  public final MaterialButton minusButton;

  @NonNull
  public final MaterialButton plusButton;

  @NonNull
  public final TextInputEditText qtyInputField;

  @NonNull
  public final TextInputLayout qtyInputLayout;

  @NonNull
  public final MaterialTextView stockLabel;

  @NonNull
  public final MaterialTextView stockQty;

  @NonNull
  public final MaterialButton updateButton;

  /**
   * The seven MaterialButton parameters are positional. A misordered argument in bind would still
   * compile and bind, for example, minusButton to the plus control.
   */
  private UpdateReturnStockDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton allButton, @NonNull MaterialButton clearButton,
      @NonNull MaterialButton deleteButton, @NonNull MaterialButton dismissButton,
      @NonNull View divider, @NonNull MaterialTextView itemName,
      @NonNull MaterialButton minusButton, @NonNull MaterialButton plusButton,
      @NonNull TextInputEditText qtyInputField, @NonNull TextInputLayout qtyInputLayout,
      @NonNull MaterialTextView stockLabel, @NonNull MaterialTextView stockQty,
      @NonNull MaterialButton updateButton) {
    this.rootView = rootView;
    this.allButton = allButton;
    this.clearButton = clearButton;
    this.deleteButton = deleteButton;
    this.dismissButton = dismissButton;
    this.divider = divider;
    this.itemName = itemName;
    this.minusButton = minusButton;
    this.plusButton = plusButton;
    this.qtyInputField = qtyInputField;
    this.qtyInputLayout = qtyInputLayout;
    this.stockLabel = stockLabel;
    this.stockQty = stockQty;
    this.updateButton = updateButton;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UpdateReturnStockDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the new root itself; the parent only lends layout
    // params. addView attaches the root when attachToParent is true, which then needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.update_return_stock_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UpdateReturnStockDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // Field names differ from ids here, such as all_btn for allButton, so searching for a
      // field's name will not find its id. Lookups still follow the field names in alphabetical
      // order.
      id = R.id.all_btn;
      MaterialButton allButton = ViewBindings.findChildViewById(rootView, id);
      if (allButton == null) {
        break missingId;
      }

      id = R.id.clear_btn;
      MaterialButton clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.delete_btn;
      MaterialButton deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.dismiss_btn;
      MaterialButton dismissButton = ViewBindings.findChildViewById(rootView, id);
      if (dismissButton == null) {
        break missingId;
      }

      id = R.id.divider;
      // Because the declared type is View, only a missing id can fail this lookup; unlike the
      // typed lookups around it, a class mismatch cannot.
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
      MaterialButton minusButton = ViewBindings.findChildViewById(rootView, id);
      if (minusButton == null) {
        break missingId;
      }

      id = R.id.plus_btn;
      MaterialButton plusButton = ViewBindings.findChildViewById(rootView, id);
      if (plusButton == null) {
        break missingId;
      }

      id = R.id.qty_input_field;
      // qty_input_field and qty_input_layout are two independent required lookups; neither view is
      // derived from the other.
      TextInputEditText qtyInputField = ViewBindings.findChildViewById(rootView, id);
      if (qtyInputField == null) {
        break missingId;
      }

      id = R.id.qty_input_layout;
      TextInputLayout qtyInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (qtyInputLayout == null) {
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

      id = R.id.update_btn;
      MaterialButton updateButton = ViewBindings.findChildViewById(rootView, id);
      if (updateButton == null) {
        break missingId;
      }

      // The cast assumes a ConstraintLayout root; any other type throws ClassCastException, and
      // only after all 13 lookups pass.
      return new UpdateReturnStockDialogBinding((ConstraintLayout) rootView, allButton, clearButton,
          deleteButton, dismissButton, divider, itemName, minusButton, plusButton, qtyInputField,
          qtyInputLayout, stockLabel, stockQty, updateButton);
    }
    // Runs only after a break. id then holds the last id assigned, which is the one whose lookup
    // returned null: for example stock_qty when stock_label was found but stock_qty was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
