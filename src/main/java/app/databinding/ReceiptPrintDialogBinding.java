/*
 * Wraps the receipt_pdf_print_dialog layout, exposing its close, print and share buttons as typed
 * fields. inflate creates the layout and passes the root to bind. bind finds the three buttons by
 * id, in that order, and constructs the binding only if all three are present; otherwise it
 * throws, naming the first one missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.dorvavia.android.transz.R;
import androidx.viewbinding.ViewBindings;

public final class ReceiptPrintDialogBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton closeBtn;

  @NonNull
  public final MaterialButton printBtn;

  @NonNull
  public final MaterialButton shareBtn;

  private ReceiptPrintDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton closeBtn, @NonNull MaterialButton printBtn,
      @NonNull MaterialButton shareBtn) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.printBtn = printBtn;
    this.shareBtn = shareBtn;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReceiptPrintDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps root as the layout's top view rather than parent. Attaching, if requested, needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.receipt_pdf_print_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReceiptPrintDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // If close_btn is found but print_btn is not, the exception names print_btn, and share_btn is
    // never searched.
    missingId: {
      id = R.id.close_btn;
      MaterialButton closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.print_btn;
      MaterialButton printBtn = ViewBindings.findChildViewById(rootView, id);
      if (printBtn == null) {
        break missingId;
      }

      id = R.id.share_btn;
      MaterialButton shareBtn = ViewBindings.findChildViewById(rootView, id);
      if (shareBtn == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; another type fails here with a
      // ClassCastException.
      return new ReceiptPrintDialogBinding((ConstraintLayout) rootView, closeBtn, printBtn,
          shareBtn);
    }
    // Resolves the numeric id to its resource name so the message identifies the button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
