/*
 * Holds typed references to the views of the add_group_dialog layout: a name input with its
 * layout, two radio buttons in a group, two text views and two buttons. inflate creates the layout
 * and passes its root to bind. bind resolves every child by id in a fixed order and builds the
 * binding only when none is missing. getRoot hands back the ConstraintLayout root for display.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.radiobutton.MaterialRadioButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.dorvavia.android.transz.R;
import androidx.viewbinding.ViewBindings;

public final class AddGroupDialogBinding {
  /**
   * Private root, reachable through getRoot. Its type is enforced by the cast in bind, so a layout
   * whose root is not a ConstraintLayout cannot produce a binding.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton cancelBtn;

  @NonNull
  public final MaterialTextView errorText;

  @NonNull
  public final MaterialRadioButton expenseType;

  @NonNull
  public final TextInputEditText groupNameInputField;

  @NonNull
  public final TextInputLayout groupNameInputLayout;

  @NonNull
  public final RadioGroup groupTypeRdGroup;

  @NonNull
  public final MaterialRadioButton incomeType;

  @NonNull
  public final MaterialTextView resultText;

  @NonNull
  public final MaterialButton saveBtn;

  /**
   * Called only from bind after every argument has been checked against null, so all public fields
   * are non-null once a binding exists.
   */
  private AddGroupDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton cancelBtn, @NonNull MaterialTextView errorText,
      @NonNull MaterialRadioButton expenseType, @NonNull TextInputEditText groupNameInputField,
      @NonNull TextInputLayout groupNameInputLayout, @NonNull RadioGroup groupTypeRdGroup,
      @NonNull MaterialRadioButton incomeType, @NonNull MaterialTextView resultText,
      @NonNull MaterialButton saveBtn) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.errorText = errorText;
    this.expenseType = expenseType;
    this.groupNameInputField = groupNameInputField;
    this.groupNameInputLayout = groupNameInputLayout;
    this.groupTypeRdGroup = groupTypeRdGroup;
    this.incomeType = incomeType;
    this.resultText = resultText;
    this.saveBtn = saveBtn;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddGroupDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout's root itself; with true the inflater would return
    // parent instead, and bind would search the wrong view.
    View root = inflater.inflate(R.layout.add_group_dialog, parent, false);
    // attachToParent true is only valid with a non-null parent, because addView is called on it
    // without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddGroupDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The order below decides which view the exception names. If cancel_btn is present but
    // error_text is not, id is left at R.id.error_text, and the seven later lookups are skipped.
    missingId: {
      id = R.id.cancel_btn;
      MaterialButton cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.error_text;
      MaterialTextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.expense_type;
      MaterialRadioButton expenseType = ViewBindings.findChildViewById(rootView, id);
      if (expenseType == null) {
        break missingId;
      }

      id = R.id.group_name_input_field;
      TextInputEditText groupNameInputField = ViewBindings.findChildViewById(rootView, id);
      if (groupNameInputField == null) {
        break missingId;
      }

      id = R.id.group_name_input_layout;
      TextInputLayout groupNameInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (groupNameInputLayout == null) {
        break missingId;
      }

      id = R.id.group_type_rd_group;
      RadioGroup groupTypeRdGroup = ViewBindings.findChildViewById(rootView, id);
      if (groupTypeRdGroup == null) {
        break missingId;
      }

      id = R.id.income_type;
      MaterialRadioButton incomeType = ViewBindings.findChildViewById(rootView, id);
      if (incomeType == null) {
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

      // Runs only after all nine lookups succeed. The cast assumes the passed root is a
      // ConstraintLayout.
      return new AddGroupDialogBinding((ConstraintLayout) rootView, cancelBtn, errorText,
          expenseType, groupNameInputField, groupNameInputLayout, groupTypeRdGroup, incomeType,
          resultText, saveBtn);
    }
    // Looks up the text name of the last id tried, which is the first missing view, so the message
    // is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
