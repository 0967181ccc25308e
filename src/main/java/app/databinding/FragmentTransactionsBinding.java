/*
 * Binds the views of the fragment_transactions layout to typed, final fields. It checks the same
 * twenty-five ids, in the same order, as ActivityTransactionsBinding in this package. inflate
 * builds the tree against the caller's parent and passes its root to bind, which looks up and
 * casts each child and builds the binding only when all are found. The first missing id ends the
 * lookups and is reported by name in a NullPointerException. Unlike the activity binding, it has
 * no single-argument inflate, so callers always supply parent and the attach flag.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvavia.android.transz.R;

/**
 * The constructor is private, so bind, directly or through inflate, is the only way to obtain an
 * instance. All view references are final and fixed to one tree.
 */
public final class FragmentTransactionsBinding {
  /**
   * Private root reference returned by getRoot; it is the object bind received, cast to
   * RelativeLayout.
   */
  private final RelativeLayout rootView;

  public final ImageView imgBackup;

  /**
   * Filled from the id Img_blutooth. The field and id spellings differ, and both must be kept in
   * step when either changes.
   */
  public final ImageView imgBluetooth;

  public final ImageView imgExpense;

  public final ImageView imgIncome;

  public final ImageView imgPayment;

  public final ImageView imgPurchaseReturn;

  public final ImageView imgSalesReturn;

  public final ImageView imgStockReturn;

  public final LinearLayout backupLayout;

  public final LinearLayout expenseLayout;

  /**
   * grid is required like every other field, even though no image or text field pairs with it.
   */
  public final LinearLayout grid;

  public final LinearLayout incomeLayout;

  public final LinearLayout paymentLayout;

  public final LinearLayout purchaseReturnLayout;

  public final LinearLayout receiptLayout;

  public final LinearLayout salesReturnLayout;

  public final LinearLayout stockReturnLayout;

  public final TextView txtBackup;

  public final TextView txtExpense;

  public final TextView txtIncome;

  public final TextView txtPayment;

  public final TextView txtPurchaseReturn;

  public final TextView txtReceipt;

  public final TextView txtSalesReturn;

  public final TextView txtStockReturn;

  /**
   * Stores the views exactly as bind passes them, in the same order as bind's lookups. No null
   * checks happen here, so callers other than bind would have to guarantee non-null arguments
   * themselves.
   */
  private FragmentTransactionsBinding(RelativeLayout rootView, ImageView imgBackup,
      ImageView imgBluetooth, ImageView imgExpense, ImageView imgIncome,
      ImageView imgPayment, ImageView imgPurchaseReturn,
      ImageView imgSalesReturn, ImageView imgStockReturn,
      LinearLayout backupLayout, LinearLayout expenseLayout,
      LinearLayout grid, LinearLayout incomeLayout,
      LinearLayout paymentLayout, LinearLayout purchaseReturnLayout,
      LinearLayout receiptLayout, LinearLayout salesReturnLayout,
      LinearLayout stockReturnLayout, TextView txtBackup,
      TextView txtExpense, TextView txtIncome, TextView txtPayment,
      TextView txtPurchaseReturn, TextView txtReceipt,
      TextView txtSalesReturn, TextView txtStockReturn) {
    this.rootView = rootView;
    this.imgBackup = imgBackup;
    this.imgBluetooth = imgBluetooth;
    this.imgExpense = imgExpense;
    this.imgIncome = imgIncome;
    this.imgPayment = imgPayment;
    this.imgPurchaseReturn = imgPurchaseReturn;
    this.imgSalesReturn = imgSalesReturn;
    this.imgStockReturn = imgStockReturn;
    this.backupLayout = backupLayout;
    this.expenseLayout = expenseLayout;
    this.grid = grid;
    this.incomeLayout = incomeLayout;
    this.paymentLayout = paymentLayout;
    this.purchaseReturnLayout = purchaseReturnLayout;
    this.receiptLayout = receiptLayout;
    this.salesReturnLayout = salesReturnLayout;
    this.stockReturnLayout = stockReturnLayout;
    this.txtBackup = txtBackup;
    this.txtExpense = txtExpense;
    this.txtIncome = txtIncome;
    this.txtPayment = txtPayment;
    this.txtPurchaseReturn = txtPurchaseReturn;
    this.txtReceipt = txtReceipt;
    this.txtSalesReturn = txtSalesReturn;
    this.txtStockReturn = txtStockReturn;
  }

  /**
   * Returns the inflated or bound root as a RelativeLayout, the type bind casts it to.
   */
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passing attachToParent false leaves the returned root detached so the caller decides where it
   * goes. Passing true requires a non-null parent, or addView throws a NullPointerException.
   */
  public static FragmentTransactionsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout root itself for bind, while
    // parent still supplies matching LayoutParams.
    View root = inflater.inflate(R.layout.fragment_transactions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a failing lookup throws while the root is already a child of
    // parent.
    return bind(root);
  }

  /**
   * The root must be a RelativeLayout containing all twenty-five ids. A root of another type fails
   * with ClassCastException only at the final cast, after every lookup has succeeded.
   */
  public static FragmentTransactionsBinding bind(View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // A null lookup breaks to the error path with id still holding the failed id. Lookups run in
    // order, so only the first missing view is named even when several are absent.
    missingId: {
      id = R.id.Img_backup;
      // An existing view of the wrong type under this id throws ClassCastException here, not the
      // missing-view error; every cast below behaves the same way.
      ImageView imgBackup = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (imgBackup == null) {
        break missingId;
      }

      id = R.id.Img_blutooth;
      ImageView imgBluetooth = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (imgBluetooth == null) {
        break missingId;
      }

      id = R.id.Img_expense;
      ImageView imgExpense = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (imgExpense == null) {
        break missingId;
      }

      id = R.id.Img_income;
      ImageView imgIncome = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (imgIncome == null) {
        break missingId;
      }

      id = R.id.Img_payment;
      ImageView imgPayment = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (imgPayment == null) {
        break missingId;
      }

      id = R.id.Img_purchasereturn;
      ImageView imgPurchaseReturn = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (imgPurchaseReturn == null) {
        break missingId;
      }

      id = R.id.Img_salesreturn;
      ImageView imgSalesReturn = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (imgSalesReturn == null) {
        break missingId;
      }

      id = R.id.Img_stockreturn;
      ImageView imgStockReturn = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (imgStockReturn == null) {
        break missingId;
      }

      // The nine LinearLayout containers are checked separately from their image and text views,
      // so a missing container fails bind on its own.
      id = R.id.backup_layout;
      LinearLayout backupLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (backupLayout == null) {
        break missingId;
      }

      id = R.id.expense_layout;
      LinearLayout expenseLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (expenseLayout == null) {
        break missingId;
      }

      id = R.id.grid;
      LinearLayout grid = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (grid == null) {
        break missingId;
      }

      id = R.id.income_layout;
      LinearLayout incomeLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (incomeLayout == null) {
        break missingId;
      }

      id = R.id.payment_layout;
      LinearLayout paymentLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (paymentLayout == null) {
        break missingId;
      }

      id = R.id.purchase_return_layout;
      LinearLayout purchaseReturnLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (purchaseReturnLayout == null) {
        break missingId;
      }

      id = R.id.receipt_layout;
      LinearLayout receiptLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (receiptLayout == null) {
        break missingId;
      }

      id = R.id.sales_return_layout;
      LinearLayout salesReturnLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (salesReturnLayout == null) {
        break missingId;
      }

      id = R.id.stock_return_layout;
      LinearLayout stockReturnLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (stockReturnLayout == null) {
        break missingId;
      }

      // The eight TextView lookups. txt_receipt has no image lookup alongside it, and Img_blutooth
      // has no text lookup.
      id = R.id.txt_backup;
      TextView txtBackup = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (txtBackup == null) {
        break missingId;
      }

      id = R.id.txt_expense;
      TextView txtExpense = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (txtExpense == null) {
        break missingId;
      }

      id = R.id.txt_income;
      TextView txtIncome = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (txtIncome == null) {
        break missingId;
      }

      id = R.id.txt_payment;
      TextView txtPayment = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (txtPayment == null) {
        break missingId;
      }

      id = R.id.txt_purchasereturn;
      TextView txtPurchaseReturn = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (txtPurchaseReturn == null) {
        break missingId;
      }

      id = R.id.txt_receipt;
      TextView txtReceipt = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (txtReceipt == null) {
        break missingId;
      }

      id = R.id.txt_salesreturn;
      TextView txtSalesReturn = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (txtSalesReturn == null) {
        break missingId;
      }

      id = R.id.txt_stockreturn;
      TextView txtStockReturn = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (txtStockReturn == null) {
        break missingId;
      }

      // Only reachable when every lookup above returned non-null.
      return new FragmentTransactionsBinding((RelativeLayout) rootView, imgBackup, imgBluetooth,
          imgExpense, imgIncome, imgPayment, imgPurchaseReturn, imgSalesReturn, imgStockReturn,
          backupLayout, expenseLayout, grid, incomeLayout, paymentLayout, purchaseReturnLayout,
          receiptLayout, salesReturnLayout, stockReturnLayout, txtBackup, txtExpense, txtIncome,
          txtPayment, txtPurchaseReturn, txtReceipt, txtSalesReturn, txtStockReturn);
    }
    // id is whatever was last assigned before the break. getResourceName maps it to a
    // package:type/entry string, throwing Resources.NotFoundException for an id these resources do
    // not know.
    String missingId = rootView.getResources().getResourceName(id);
    // The local String reuses the label's name without conflict, because Java keeps labels and
    // variables apart.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
