/*
 * Gives typed access to the views of the add_category_dialog layout, so callers use fields instead
 * of repeating id lookups. inflate builds the layout and hands its root to bind. bind looks up
 * each required child by id in a fixed order and calls the private constructor only after all nine
 * are found, so a binding never exists with a view absent. getRoot returns the layout root, which
 * callers set as the dialog's content.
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

public final class AddCategoryDialogBinding {
  /**
   * Root of the inflated layout, exposed only through getRoot. bind casts the view it receives to
   * ConstraintLayout, so a root of any other type fails there with a ClassCastException rather
   * than later.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton cancelBtn;

  @NonNull
  public final TextInputEditText categoryInputField;

  @NonNull
  public final TextInputLayout categoryInputLayout;

  @NonNull
  public final RadioGroup categoryTypeRdGroup;

  @NonNull
  public final MaterialTextView errorText;

  @NonNull
  public final MaterialRadioButton expenseType;

  @NonNull
  public final MaterialRadioButton incomeType;

  @NonNull
  public final MaterialTextView resultText;

  @NonNull
  public final MaterialButton saveBtn;

  /**
   * Only bind calls this, and it passes references it has already checked against null. Every
   * public field therefore stays non-null for the life of the binding.
   */
  private AddCategoryDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton cancelBtn, @NonNull TextInputEditText categoryInputField,
      @NonNull TextInputLayout categoryInputLayout, @NonNull RadioGroup categoryTypeRdGroup,
      @NonNull MaterialTextView errorText, @NonNull MaterialRadioButton expenseType,
      @NonNull MaterialRadioButton incomeType, @NonNull MaterialTextView resultText,
      @NonNull MaterialButton saveBtn) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.categoryInputField = categoryInputField;
    this.categoryInputLayout = categoryInputLayout;
    this.categoryTypeRdGroup = categoryTypeRdGroup;
    this.errorText = errorText;
    this.expenseType = expenseType;
    this.incomeType = incomeType;
    this.resultText = resultText;
    this.saveBtn = saveBtn;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddCategoryDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than parent, so bind always
    // searches the right tree. parent still supplies layout parameters, and any attaching happens
    // in the step below.
    View root = inflater.inflate(R.layout.add_category_dialog, parent, false);
    // With attachToParent true, parent must be non-null, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddCategoryDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each step sets id before searching, so on a break id names exactly the view that was absent.
    // For example, if cancel_btn is found but category_input_field is not, the block exits with id
    // = R.id.category_input_field, and the remaining seven views are never searched.
    missingId: {
      id = R.id.cancel_btn;
      MaterialButton cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.category_input_field;
      TextInputEditText categoryInputField = ViewBindings.findChildViewById(rootView, id);
      if (categoryInputField == null) {
        break missingId;
      }

      id = R.id.category_input_layout;
      TextInputLayout categoryInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (categoryInputLayout == null) {
        break missingId;
      }

      id = R.id.category_type_rd_group;
      RadioGroup categoryTypeRdGroup = ViewBindings.findChildViewById(rootView, id);
      if (categoryTypeRdGroup == null) {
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

      // Reached only when all nine lookups returned a view. The cast assumes the caller passed the
      // layout's ConstraintLayout root.
      return new AddCategoryDialogBinding((ConstraintLayout) rootView, cancelBtn,
          categoryInputField, categoryInputLayout, categoryTypeRdGroup, errorText, expenseType,
          incomeType, resultText, saveBtn);
    }
    // getResourceName turns the numeric id into its full resource name, so the exception message
    // names the absent view instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
