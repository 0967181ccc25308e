/*
 * Binds one row of the sales return list. inflate creates the row's views and passes the root to
 * bind, which looks up six text views in a fixed order. bind either returns a binding holding all
 * six or throws a NullPointerException naming the first one not found. The public fields let a
 * list adapter fill a row's texts without searching the view tree again.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.dorvavia.android.transz.R;

/** Binding for R.layout.sales_return_item, one row of the sales return list. */
public final class SalesReturnItemBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final MaterialTextView itemName;

  @NonNull
  public final MaterialTextView price;

  @NonNull
  public final MaterialTextView quantity;

  @NonNull
  public final MaterialTextView returnQty;

  @NonNull
  public final MaterialTextView serialNo;

  @NonNull
  public final MaterialTextView totalAmount;

  private SalesReturnItemBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull MaterialTextView itemName, @NonNull MaterialTextView price,
      @NonNull MaterialTextView quantity, @NonNull MaterialTextView returnQty,
      @NonNull MaterialTextView serialNo, @NonNull MaterialTextView totalAmount) {
    this.rootView = rootView;
    this.itemName = itemName;
    this.price = price;
    this.quantity = quantity;
    this.returnQty = returnQty;
    this.serialNo = serialNo;
    this.totalAmount = totalAmount;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static SalesReturnItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is still passed so the row gets layout parameters suited to it, while attaching
    // is left to the next line.
    View root = inflater.inflate(R.layout.sales_return_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SalesReturnItemBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so after a break it holds the ID of the first view not found;
    // if price is absent, the message names price and the later lookups never run.
    int id;
    // The labeled block sends every failed lookup to one shared error path after the block.
    missingId: {
      id = R.id.item_name;
      MaterialTextView itemName = ViewBindings.findChildViewById(rootView, id);
      if (itemName == null) {
        break missingId;
      }
      id = R.id.price;
      MaterialTextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }
      id = R.id.quantity;
      MaterialTextView quantity = ViewBindings.findChildViewById(rootView, id);
      if (quantity == null) {
        break missingId;
      }
      id = R.id.return_qty;
      MaterialTextView returnQty = ViewBindings.findChildViewById(rootView, id);
      if (returnQty == null) {
        break missingId;
      }
      id = R.id.serial_no;
      MaterialTextView serialNo = ViewBindings.findChildViewById(rootView, id);
      if (serialNo == null) {
        break missingId;
      }
      id = R.id.total_amount;
      MaterialTextView totalAmount = ViewBindings.findChildViewById(rootView, id);
      if (totalAmount == null) {
        break missingId;
      }
      // Reached only when all six views were found.
      return new SalesReturnItemBinding((LinearLayoutCompat) rootView, itemName, price, quantity,
          returnQty, serialNo, totalAmount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
