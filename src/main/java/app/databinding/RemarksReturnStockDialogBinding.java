/*
 * Gives typed access to the remarks_return_stock_dialog_layout views: a remarks text field with
 * its input layout, and cancel and send buttons. inflate creates the layout and passes its root to
 * bind, which resolves the four children by id and builds the binding only when all are present.
 * Unlike getRoot in the other bindings, the root is returned through getRootView.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dorvavia.android.transz.R;
import androidx.viewbinding.ViewBindings;

public final class RemarksReturnStockDialogBinding {
  /**
   * Returned by getRootView. The cast in bind guarantees it is a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnCancel;

  @NonNull
  public final MaterialButton btnSend;

  @NonNull
  public final TextInputEditText remarksInputField;

  @NonNull
  public final TextInputLayout remarksInputLayout;

  private RemarksReturnStockDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnCancel, @NonNull MaterialButton btnSend,
      @NonNull TextInputEditText remarksInputField,
      @NonNull TextInputLayout remarksInputLayout) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnSend = btnSend;
    this.remarksInputField = remarksInputField;
    this.remarksInputLayout = remarksInputLayout;
  }

  /**
   * Callers must use this name to get the root; this class has no getRoot method.
   */
  @NonNull
  public ConstraintLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static RemarksReturnStockDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes root the layout's own top view; with true the inflater would hand back parent,
    // and bind would search from the wrong view.
    View root = inflater.inflate(R.layout.remarks_return_stock_dialog_layout, parent, false);
    // A true attachToParent with a null parent fails here, since addView is called on parent
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RemarksReturnStockDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Search order is cancel, send, field, layout. If btn_send is absent, id stays at
    // R.id.btn_send, and the two remarks views are never looked up.
    missingId: {
      id = R.id.btn_cancel;
      MaterialButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_send;
      MaterialButton btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.remarks_input_field;
      TextInputEditText remarksInputField = ViewBindings.findChildViewById(rootView, id);
      if (remarksInputField == null) {
        break missingId;
      }

      id = R.id.remarks_input_layout;
      TextInputLayout remarksInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (remarksInputLayout == null) {
        break missingId;
      }

      // Reached only when all four lookups returned a view. The cast assumes the root is a
      // ConstraintLayout.
      return new RemarksReturnStockDialogBinding((ConstraintLayout) rootView, btnCancel, btnSend,
          remarksInputField, remarksInputLayout);
    }
    // Turns the failing id into its resource name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
