/*
 * Holds typed references to the six child views of R.layout.add_item_group_dialog, so callers
 * reach them without repeated lookups. inflate builds the view tree and passes its root to bind,
 * which finds each required child under that root and stops at the first absent one. Only when
 * every child is found does bind build the holder, and getRoot hands the root back to be shown.
 * References are set once and never change.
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

public final class AddItemGroupDialogBinding {
  /**
   * The same view that bind received, cast to ConstraintLayout, and reachable only through
   * getRoot.
   */
  private final ConstraintLayout rootView;

  public final MaterialButton cancelBtn;

  public final MaterialTextView errorText;

  public final TextInputEditText groupNameInput;

  public final TextInputLayout groupNameLayout;

  public final MaterialTextView resultText;

  public final MaterialButton saveBtn;

  /**
   * Private, so bind is the only caller, and it calls only after every lookup returned non-null;
   * no public field can be null.
   */
  private AddItemGroupDialogBinding(ConstraintLayout rootView,
      MaterialButton cancelBtn, MaterialTextView errorText,
      TextInputEditText groupNameInput, TextInputLayout groupNameLayout,
      MaterialTextView resultText, MaterialButton saveBtn) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.errorText = errorText;
    this.groupNameInput = groupNameInput;
    this.groupNameLayout = groupNameLayout;
    this.resultText = resultText;
    this.saveBtn = saveBtn;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static AddItemGroupDialogBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params from the parent without
    // adding the view to it; attaching is done separately just below.
    View root = inflater.inflate(R.layout.add_item_group_dialog, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  public static AddItemGroupDialogBinding bind(View rootView) {
    // Each child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // A failed lookup breaks out of this block to the error path. A full success returns from
    // inside it, so the throw below runs only for a missing child.
    missingId: {
      id = R.id.cancel_btn;
      // The lookup is generic, so a view under this id that is not a MaterialButton fails here
      // with ClassCastException, not with the missing-view error.
      MaterialButton cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.error_text;
      MaterialTextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.group_name_input_field;
      TextInputEditText groupNameInput = ViewBindings.findChildViewById(rootView, id);
      if (groupNameInput == null) {
        break missingId;
      }

      id = R.id.group_name_input_layout;
      TextInputLayout groupNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (groupNameLayout == null) {
        break missingId;
      }

      id = R.id.result_text;
      MaterialTextView resultText = ViewBindings.findChildViewById(rootView, id);
      if (resultText == null) {
        break missingId;
      }

      id = R.id.save_btn;
      MaterialButton saveBtn = ViewBindings.findChildViewById(rootView, id);
      if (saveBtn == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new AddItemGroupDialogBinding((ConstraintLayout) rootView, cancelBtn, errorText,
          groupNameInput, groupNameLayout, resultText, saveBtn);
    }
    // id still holds the lookup that failed; if only save_btn is absent, the message names
    // save_btn. The local name does not clash with the label because Java keeps labels in their
    // own namespace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
