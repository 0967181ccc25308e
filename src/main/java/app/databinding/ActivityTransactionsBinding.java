/*
 * Binds the views of the activity_transactions layout to typed, final fields so callers can reach
 * them without repeated lookups. inflate builds the view tree and hands its root to bind, and bind
 * can also be called directly on a tree that already exists. bind finds each child by id in a
 * fixed order and casts it to its declared widget type. Only when all twenty-five are present does
 * it call the private constructor, which stores them with the root. The first lookup that comes
 * back null stops the sequence and raises a NullPointerException naming that id.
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
 * Instances come only from bind, because the constructor is private. Every field is final and set
 * once, so a binding stays tied to the single view tree it was built from.
 */
public final class ActivityTransactionsBinding {
  /**
   * The layout root, kept private and exposed through getRoot. It is the same object that was
   * passed to bind, cast to RelativeLayout.
   */
  private final RelativeLayout rootView;

  public final ImageView imgBackup;

  /**
   * Filled from the id Img_blutooth, so the field name and the id name are spelled differently;
   * renaming the id means changing the lookup in bind too.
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
   * grid has no matching image or text field, unlike the other layout fields, but it is still
   * required and its absence fails bind.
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
   * Receives the found views in the same order bind collects them and stores each unchanged. It
   * checks nothing itself and relies on bind calling it only after every lookup has returned
   * non-null.
   */
  private ActivityTransactionsBinding(RelativeLayout rootView,
      ImageView imgBackup, ImageView imgBluetooth,
      ImageView imgExpense, ImageView imgIncome, ImageView imgPayment,
      ImageView imgPurchaseReturn, ImageView imgSalesReturn,
      ImageView imgStockReturn, LinearLayout backupLayout,
      LinearLayout expenseLayout, LinearLayout grid,
      LinearLayout incomeLayout, LinearLayout paymentLayout,
      LinearLayout purchaseReturnLayout, LinearLayout receiptLayout,
      LinearLayout salesReturnLayout, LinearLayout stockReturnLayout,
      TextView txtBackup, TextView txtExpense, TextView txtIncome,
      TextView txtPayment, TextView txtPurchaseReturn, TextView txtReceipt,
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
   * Returns the view a caller shows or attaches; its static type is RelativeLayout because bind
   * casts the root to that type.
   */
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the root's layout_ attributes have no parent to build LayoutParams from,
   * and the view is left unattached for the caller to place.
   */
  public static ActivityTransactionsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityTransactionsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that LayoutInflater returns the layout's own root rather than
    // parent, which is what bind needs. parent is still passed so the root gets layout parameters
    // suited to it.
    View root = inflater.inflate(R.layout.activity_transactions, parent, false);
    // Attaching is done by hand after inflation. If attachToParent is true and parent is null,
    // addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so a missing view throws while the root is already added to
    // parent.
    return bind(root);
  }

  /**
   * Accepts any tree whose root is a RelativeLayout and which holds all twenty-five ids. A root of
   * another type throws ClassCastException at the final cast, but only after every lookup has
   * succeeded.
   */
  public static ActivityTransactionsBinding bind(View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Any failed lookup breaks out of this labeled block straight to the error path below, with id
    // still set to the id that failed. Lookups run top to bottom, so when several views are
    // missing only the first in this order is reported.
    missingId: {
      id = R.id.Img_backup;
      // A view that exists under this id but is not an ImageView fails here with
      // ClassCastException rather than with the missing-view error; the same holds for every cast
      // below.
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

      // The nine LinearLayout lookups start here. Each is checked on its own, so a missing
      // container fails bind even if its image and text views are found.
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

      // The eight TextView lookups follow. There is a text view for receipt but no image lookup
      // for it, and an image for Img_blutooth but no text view.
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

      // Reached only when no lookup broke out of the block, so every argument here is non-null.
      return new ActivityTransactionsBinding((RelativeLayout) rootView, imgBackup, imgBluetooth,
          imgExpense, imgIncome, imgPayment, imgPurchaseReturn, imgSalesReturn, imgStockReturn,
          backupLayout, expenseLayout, grid, incomeLayout, paymentLayout, purchaseReturnLayout,
          receiptLayout, salesReturnLayout, stockReturnLayout, txtBackup, txtExpense, txtIncome,
          txtPayment, txtPurchaseReturn, txtReceipt, txtSalesReturn, txtStockReturn);
    }
    // id holds the last value assigned before the break, which is the id that failed.
    // getResourceName turns it into its package:type/entry name and throws
    // Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // This String shares its name with the block label; Java keeps labels and variables in
    // separate namespaces, so the two do not clash.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
