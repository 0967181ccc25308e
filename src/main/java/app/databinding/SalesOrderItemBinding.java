/*
 * Holds typed references to the seven child views of R.layout.sales_order_item: three buttons, a
 * guideline, and the item name, stock and stock label texts. inflate creates the tree from that
 * layout, attaches it to the parent only on request, and delegates to bind. bind looks up each
 * child under the root in a fixed order and builds the holder only if all are present. Otherwise
 * it throws with the resource name of the first missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.dorvavia.android.transz.R;

public final class SalesOrderItemBinding {
  private final ConstraintLayout rootView;

  /**
   * The one field this layout has in place of returnStockBtn in ReturnStockItemBinding; the other
   * six match that class.
   */
  public final MaterialButton addItemBtn;

  public final MaterialButton addedBtn;

  public final MaterialButton emptyBtn;

  public final Guideline guideline;

  public final MaterialTextView itemName;

  public final MaterialTextView itemStock;

  public final MaterialTextView itemStockLabel;

  /**
   * Private, so instances exist only through bind, with every field non-null.
   */
  private SalesOrderItemBinding(ConstraintLayout rootView,
      MaterialButton addItemBtn, MaterialButton addedBtn,
      MaterialButton emptyBtn, Guideline guideline,
      MaterialTextView itemName, MaterialTextView itemStock,
      MaterialTextView itemStockLabel) {
    this.rootView = rootView;
    this.addItemBtn = addItemBtn;
    this.addedBtn = addedBtn;
    this.emptyBtn = emptyBtn;
    this.guideline = guideline;
    this.itemName = itemName;
    this.itemStock = itemStock;
    this.itemStockLabel = itemStockLabel;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static SalesOrderItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false gives the root fitting layout params without adding it.
    View root = inflater.inflate(R.layout.sales_order_item, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  public static SalesOrderItemBinding bind(View rootView) {
    // Each child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // Execution reaches the statements after this block only through a break, that is, only when a
    // child was not found.
    missingId: {
      id = R.id.add_item_btn;
      // A view under this id of a type other than MaterialButton fails the assignment with
      // ClassCastException.
      MaterialButton addItemBtn = ViewBindings.findChildViewById(rootView, id);
      if (addItemBtn == null) {
        break missingId;
      }

      id = R.id.added_btn;
      MaterialButton addedBtn = ViewBindings.findChildViewById(rootView, id);
      if (addedBtn == null) {
        break missingId;
      }

      id = R.id.empty_btn;
      MaterialButton emptyBtn = ViewBindings.findChildViewById(rootView, id);
      if (emptyBtn == null) {
        break missingId;
      }

      // The guideline field is bound to R.id.guideline3. The field name does not follow the
      // id, so an id change in the layout must be made here too.
      id = R.id.guideline3;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.item_name;
      MaterialTextView itemName = ViewBindings.findChildViewById(rootView, id);
      if (itemName == null) {
        break missingId;
      }

      id = R.id.item_stock;
      MaterialTextView itemStock = ViewBindings.findChildViewById(rootView, id);
      if (itemStock == null) {
        break missingId;
      }

      id = R.id.item_stock_label;
      MaterialTextView itemStockLabel = ViewBindings.findChildViewById(rootView, id);
      if (itemStockLabel == null) {
        break missingId;
      }

      // addItemBtn, addedBtn and emptyBtn share a type, so their order must match the constructor
      // exactly.
      return new SalesOrderItemBinding((ConstraintLayout) rootView, addItemBtn, addedBtn, emptyBtn,
          guideline, itemName, itemStock, itemStockLabel);
    }
    // id holds the failed lookup's constant; if add_item_btn is absent, it is reported before any
    // later id is tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
