/*
 * Binds the views of a layout whose root is a ConstraintLayout, exposing its labels, buttons, list
 * and totals as final fields. Only bind is offered, so the caller must already have an inflated
 * tree to pass in. bind looks up thirteen children by id in order, casts each to its widget type,
 * and takes the root itself by a cast. It builds the binding only when all children are present.
 * The first missing id ends the search and is reported by name in a NullPointerException.
 */
package app.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.dorvavia.android.transz.R;

/**
 * The constructor is private, so instances come only from bind, and every field keeps the
 * reference it was given.
 */
public final class StockReturnBinding {
  private final ConstraintLayout rootView;

  /**
   * Filled from the id divider2 and kept as a plain View, so no cast is applied and any view type
   * under that id is accepted.
   */
  public final View divider;

  public final MaterialTextView labelCurrentQty;

  public final MaterialTextView labelItemName;

  public final MaterialTextView labelReturnQty;

  public final MaterialTextView labelUpdateDelete;

  /**
   * Refers to the same object as rootView, not to a separate child.
   */
  public final ConstraintLayout constraintRoot;

  public final MaterialButton sendStockBt;

  public final MaterialButton sendStockBtn;

  /**
   * Looked up like the other children; this class only holds the reference and attaches no
   * adapter.
   */
  public final RecyclerView stockReturnItemList;

  public final RelativeLayout topLay;

  public final MaterialTextView totalStock;

  public final MaterialTextView totalStockL;

  public final MaterialTextView totalStockLabel;

  public final MaterialTextView totalStockN;

  /**
   * Stores the arguments unchanged, in bind's lookup order. It relies on bind having already
   * rejected any null.
   */
  private StockReturnBinding(ConstraintLayout rootView, View divider,
      MaterialTextView labelCurrentQty, MaterialTextView labelItemName,
      MaterialTextView labelReturnQty, MaterialTextView labelUpdateDelete,
      ConstraintLayout constraintRoot, MaterialButton sendStockBt,
      MaterialButton sendStockBtn, RecyclerView stockReturnItemList,
      RelativeLayout topLay, MaterialTextView totalStock,
      MaterialTextView totalStockL, MaterialTextView totalStockLabel,
      MaterialTextView totalStockN) {
    this.rootView = rootView;
    this.divider = divider;
    this.labelCurrentQty = labelCurrentQty;
    this.labelItemName = labelItemName;
    this.labelReturnQty = labelReturnQty;
    this.labelUpdateDelete = labelUpdateDelete;
    this.constraintRoot = constraintRoot;
    this.sendStockBt = sendStockBt;
    this.sendStockBtn = sendStockBtn;
    this.stockReturnItemList = stockReturnItemList;
    this.topLay = topLay;
    this.totalStock = totalStock;
    this.totalStockL = totalStockL;
    this.totalStockLabel = totalStockLabel;
    this.totalStockN = totalStockN;
  }

  /**
   * Needs a root that is a ConstraintLayout holding all thirteen ids. A wrong root type throws
   * ClassCastException partway through, at the constraintRoot cast.
   */
  public static StockReturnBinding bind(View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out with id set to the failing id, so only the first missing view in
    // this order is reported.
    missingId: {
      id = R.id.divider2;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.label_current_qty;
      MaterialTextView labelCurrentQty = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (labelCurrentQty == null) {
        break missingId;
      }

      id = R.id.label_item_name;
      MaterialTextView labelItemName = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (labelItemName == null) {
        break missingId;
      }

      id = R.id.label_return_qty;
      MaterialTextView labelReturnQty = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (labelReturnQty == null) {
        break missingId;
      }

      id = R.id.label_update_delete;
      MaterialTextView labelUpdateDelete = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (labelUpdateDelete == null) {
        break missingId;
      }

      // Taken from rootView by cast rather than lookup, so it can never be missing. A root that is
      // not a ConstraintLayout throws here, before the remaining lookups run.
      ConstraintLayout constraintRoot = (ConstraintLayout) rootView;

      id = R.id.send_stock_bt;
      MaterialButton sendStockBt = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (sendStockBt == null) {
        break missingId;
      }

      // send_stock_bt and send_stock_btn are distinct ids, and both must exist in the tree.
      id = R.id.send_stock_btn;
      MaterialButton sendStockBtn = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (sendStockBtn == null) {
        break missingId;
      }

      id = R.id.stock_return_item_list;
      RecyclerView stockReturnItemList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (stockReturnItemList == null) {
        break missingId;
      }

      id = R.id.top_lay;
      RelativeLayout topLay = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (topLay == null) {
        break missingId;
      }

      id = R.id.total_stock;
      MaterialTextView totalStock = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (totalStock == null) {
        break missingId;
      }

      id = R.id.total_stock_l;
      MaterialTextView totalStockL = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (totalStockL == null) {
        break missingId;
      }

      id = R.id.total_stock_label;
      MaterialTextView totalStockLabel = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (totalStockLabel == null) {
        break missingId;
      }

      id = R.id.total_stock_n;
      MaterialTextView totalStockN = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (totalStockN == null) {
        break missingId;
      }

      // The root is cast again here; that cast already succeeded above, so only the lookups in
      // between could have stopped bind.
      return new StockReturnBinding((ConstraintLayout) rootView, divider, labelCurrentQty,
          labelItemName, labelReturnQty, labelUpdateDelete, constraintRoot, sendStockBt, sendStockBtn,
          stockReturnItemList, topLay, totalStock, totalStockL, totalStockLabel, totalStockN);
    }
    // id holds the failed id. getResourceName converts it to a package:type/entry name, or throws
    // Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
