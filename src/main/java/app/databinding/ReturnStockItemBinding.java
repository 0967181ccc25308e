/*
 * Holds typed references to the seven child views of R.layout.return_stock_item: three buttons, a
 * guideline, and the item name, stock and stock label texts. inflate creates the tree, attaches it
 * only when asked, and calls bind. bind resolves each child under the root and builds the holder
 * only when none is missing; otherwise it throws, naming the first absent id.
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

public final class ReturnStockItemBinding {
  /**
   * Returned unchanged by getRoot, as the root of the bound item view.
   */
  private final ConstraintLayout rootView;

  public final MaterialButton addedBtn;

  public final MaterialButton emptyBtn;

  /**
   * Guideline is a ConstraintLayout helper view, but bind requires it like any visible child.
   */
  public final Guideline guideline;

  public final MaterialTextView itemName;

  public final MaterialTextView itemStock;

  public final MaterialTextView itemStockLabel;

  public final MaterialButton returnStockBtn;

  /**
   * Reached only from bind, after every argument has been checked for null.
   */
  private ReturnStockItemBinding(ConstraintLayout rootView,
      MaterialButton addedBtn, MaterialButton emptyBtn,
      Guideline guideline, MaterialTextView itemName,
      MaterialTextView itemStock, MaterialTextView itemStockLabel,
      MaterialButton returnStockBtn) {
    this.rootView = rootView;
    this.addedBtn = addedBtn;
    this.emptyBtn = emptyBtn;
    this.guideline = guideline;
    this.itemName = itemName;
    this.itemStock = itemStock;
    this.itemStockLabel = itemStockLabel;
    this.returnStockBtn = returnStockBtn;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ReturnStockItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; nothing is attached yet.
    View root = inflater.inflate(R.layout.return_stock_item, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  public static ReturnStockItemBinding bind(View rootView) {
    // Each child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // A failed lookup exits the block. The successful path returns from inside it.
    missingId: {
      id = R.id.added_btn;
      // added_btn, empty_btn, item_name, item_stock and item_stock_label also appear in
      // SalesOrderItemBinding, but each search stays within its own rootView.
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
      // id, so a layout rename must be matched here.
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

      // This button takes the place that add_item_btn holds in the sales order item.
      id = R.id.return_stock_btn;
      MaterialButton returnStockBtn = ViewBindings.findChildViewById(rootView, id);
      if (returnStockBtn == null) {
        break missingId;
      }

      // The three MaterialButton arguments must stay in constructor order, or the wrong buttons
      // would be bound without a compile error.
      return new ReturnStockItemBinding((ConstraintLayout) rootView, addedBtn, emptyBtn, guideline,
          itemName, itemStock, itemStockLabel, returnStockBtn);
    }
    // Reports whichever id was tried last, e.g. item_stock when it is the first one absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
