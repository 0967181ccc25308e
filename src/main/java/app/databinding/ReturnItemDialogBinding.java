/*
 * Holds typed references to the fourteen child views of R.layout.return_item_dialog: label and
 * value text views for barcode, item, price and quantity, two buttons, and input fields with their
 * layouts for a return amount and a return quantity. inflate creates the tree, attaches it to the
 * parent only on request, and passes the root to bind. bind looks up each child under the root in
 * a fixed order and fails on the first one absent. Only a complete set produces a holder. Callers
 * then read the fields and show getRoot.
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

public final class ReturnItemDialogBinding {
  /**
   * The view that bind received, cast to ConstraintLayout; getRoot returns it.
   */
  private final ConstraintLayout rootView;

  public final MaterialTextView barcode;

  public final MaterialTextView barcodeLabel;

  public final MaterialButton cancelBtn;

  public final MaterialTextView itemLabel;

  public final MaterialTextView itemName;

  public final MaterialTextView price;

  public final MaterialTextView priceLabel;

  /**
   * A MaterialTextView, separate from returnQtyInput, which is the editable quantity field.
   */
  public final MaterialTextView qty;

  public final MaterialTextView qtyLabel;

  public final TextInputEditText returnAmtInput;

  public final TextInputLayout returnAmtLayout;

  public final MaterialButton returnBtn;

  public final TextInputEditText returnQtyInput;

  public final TextInputLayout returnQtyLayout;

  /**
   * Called only from bind after all fourteen lookups succeed, so no field is ever null.
   */
  private ReturnItemDialogBinding(ConstraintLayout rootView,
      MaterialTextView barcode, MaterialTextView barcodeLabel,
      MaterialButton cancelBtn, MaterialTextView itemLabel,
      MaterialTextView itemName, MaterialTextView price,
      MaterialTextView priceLabel, MaterialTextView qty,
      MaterialTextView qtyLabel, TextInputEditText returnAmtInput,
      TextInputLayout returnAmtLayout, MaterialButton returnBtn,
      TextInputEditText returnQtyInput, TextInputLayout returnQtyLayout) {
    this.rootView = rootView;
    this.barcode = barcode;
    this.barcodeLabel = barcodeLabel;
    this.cancelBtn = cancelBtn;
    this.itemLabel = itemLabel;
    this.itemName = itemName;
    this.price = price;
    this.priceLabel = priceLabel;
    this.qty = qty;
    this.qtyLabel = qtyLabel;
    this.returnAmtInput = returnAmtInput;
    this.returnAmtLayout = returnAmtLayout;
    this.returnBtn = returnBtn;
    this.returnQtyInput = returnQtyInput;
    this.returnQtyLayout = returnQtyLayout;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ReturnItemDialogBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching gives the root layout params that suit that
    // parent.
    View root = inflater.inflate(R.layout.return_item_dialog, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent, this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  public static ReturnItemDialogBinding bind(View rootView) {
    // Each child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // Any failed lookup jumps past the return to the error code after the block.
    missingId: {
      id = R.id.barcode;
      // The assignment fixes the type. A view under R.id.barcode that is not a MaterialTextView
      // throws ClassCastException here rather than being reported as missing.
      MaterialTextView barcode = ViewBindings.findChildViewById(rootView, id);
      if (barcode == null) {
        break missingId;
      }

      id = R.id.barcode_label;
      MaterialTextView barcodeLabel = ViewBindings.findChildViewById(rootView, id);
      if (barcodeLabel == null) {
        break missingId;
      }

      id = R.id.cancel_btn;
      MaterialButton cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.item_label;
      MaterialTextView itemLabel = ViewBindings.findChildViewById(rootView, id);
      if (itemLabel == null) {
        break missingId;
      }

      id = R.id.item_name;
      // R.id.item_name is shared with the other item layouts. The search is limited to rootView,
      // so only a duplicate within this layout could be picked up.
      MaterialTextView itemName = ViewBindings.findChildViewById(rootView, id);
      if (itemName == null) {
        break missingId;
      }

      id = R.id.price;
      MaterialTextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.price_label;
      MaterialTextView priceLabel = ViewBindings.findChildViewById(rootView, id);
      if (priceLabel == null) {
        break missingId;
      }

      id = R.id.qty;
      MaterialTextView qty = ViewBindings.findChildViewById(rootView, id);
      if (qty == null) {
        break missingId;
      }

      id = R.id.qty_label;
      MaterialTextView qtyLabel = ViewBindings.findChildViewById(rootView, id);
      if (qtyLabel == null) {
        break missingId;
      }

      id = R.id.return_amt_input_field;
      // Field names drop the _field and _layout suffixes of the ids, so renaming an id means
      // editing this constant, not the field.
      TextInputEditText returnAmtInput = ViewBindings.findChildViewById(rootView, id);
      if (returnAmtInput == null) {
        break missingId;
      }

      id = R.id.return_amt_input_layout;
      TextInputLayout returnAmtLayout = ViewBindings.findChildViewById(rootView, id);
      if (returnAmtLayout == null) {
        break missingId;
      }

      id = R.id.return_btn;
      MaterialButton returnBtn = ViewBindings.findChildViewById(rootView, id);
      if (returnBtn == null) {
        break missingId;
      }

      id = R.id.return_qty_input_field;
      TextInputEditText returnQtyInput = ViewBindings.findChildViewById(rootView, id);
      if (returnQtyInput == null) {
        break missingId;
      }

      id = R.id.return_qty_input_layout;
      TextInputLayout returnQtyLayout = ViewBindings.findChildViewById(rootView, id);
      if (returnQtyLayout == null) {
        break missingId;
      }

      // Nine arguments share the type MaterialTextView, such as price and priceLabel. Only their
      // position against the constructor decides which field gets which view.
      return new ReturnItemDialogBinding((ConstraintLayout) rootView, barcode, barcodeLabel,
          cancelBtn, itemLabel, itemName, price, priceLabel, qty, qtyLabel, returnAmtInput,
          returnAmtLayout, returnBtn, returnQtyInput, returnQtyLayout);
    }
    // With both price and qty missing, the message names price, which is looked up earlier.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
