/*
 * Wraps the fragment_other_expense layout, a ConstraintLayout form with twelve typed child views.
 * It has name, amount and remarks text inputs, each a TextInputEditText inside a TextInputLayout.
 * It also has a category PowerSpinnerView inside a MaterialCardView, clear and save buttons, and
 * error and result text views. inflate builds the tree and passes it to bind. bind resolves every
 * child in alphabetical id order before constructing the holder. A missing child stops
 * construction with a NullPointerException that names its resource id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.dorvavia.android.transz.R;
import com.skydoves.powerspinner.PowerSpinnerView;

import androidx.viewbinding.ViewBindings;

public final class FragmentOtherExpenseBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Editable field for the amount. Its wrapping TextInputLayout is a separate field.
   */
  @NonNull
  public final TextInputEditText amountInputField;

  /**
   * Wrapper around the amount field, the usual place for hint or error display on a
   * TextInputLayout.
   */
  @NonNull
  public final TextInputLayout amountInputLayout;

  /**
   * Category picker. Its container card is held separately.
   */
  @NonNull
  public final PowerSpinnerView categorySpinner;

  /**
   * Card around the category spinner, typed as MaterialCardView even though the name says layout.
   */
  @NonNull
  public final MaterialCardView categorySpinnerLayout;

  @NonNull
  public final MaterialButton clearButton;

  /**
   * Shown for failures. It is distinct from resultText, and both are always present on a built
   * instance.
   */
  @NonNull
  public final MaterialTextView errorText;

  @NonNull
  public final TextInputEditText nameInputField;

  @NonNull
  public final TextInputLayout nameInputLayout;

  @NonNull
  public final TextInputEditText remarksInputField;

  @NonNull
  public final TextInputLayout remarksInputLayout;

  @NonNull
  public final MaterialTextView resultText;

  @NonNull
  public final MaterialButton saveButton;

  /**
   * Private, so instances exist only through bind, and each parameter has already passed a null
   * check there.
   */
  private FragmentOtherExpenseBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputEditText amountInputField, @NonNull TextInputLayout amountInputLayout,
      @NonNull PowerSpinnerView categorySpinner, @NonNull MaterialCardView categorySpinnerLayout,
      @NonNull MaterialButton clearButton, @NonNull MaterialTextView errorText,
      @NonNull TextInputEditText nameInputField, @NonNull TextInputLayout nameInputLayout,
      @NonNull TextInputEditText remarksInputField, @NonNull TextInputLayout remarksInputLayout,
      @NonNull MaterialTextView resultText, @NonNull MaterialButton saveButton) {
    this.rootView = rootView;
    this.amountInputField = amountInputField;
    this.amountInputLayout = amountInputLayout;
    this.categorySpinner = categorySpinner;
    this.categorySpinnerLayout = categorySpinnerLayout;
    this.clearButton = clearButton;
    this.errorText = errorText;
    this.nameInputField = nameInputField;
    this.nameInputLayout = nameInputLayout;
    this.remarksInputField = remarksInputField;
    this.remarksInputLayout = remarksInputLayout;
    this.resultText = resultText;
    this.saveButton = saveButton;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the view given to bind, typed as ConstraintLayout.
    return rootView;
  }

  @NonNull
  public static FragmentOtherExpenseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only the three-argument inflate exists, so callers such as a fragment's view creation must
    // supply parent and attachToParent themselves. Passing false here lets the parent provide
    // layout params while returning the form's own root.
    View root = inflater.inflate(R.layout.fragment_other_expense, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, since addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOtherExpenseBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its id.
    int id;
    // A break from any lookup below jumps over the return to the throw. id then holds the lookup
    // that failed.
    missingId: {
      // Lookups run in alphabetical id order. If several views are missing, the amount field is
      // checked first and so is the one reported.
      id = R.id.amount_input_field;
      TextInputEditText amountInputField = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (amountInputField == null) {
        break missingId;
      }

      id = R.id.amount_input_layout;
      TextInputLayout amountInputLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (amountInputLayout == null) {
        break missingId;
      }

      id = R.id.category_spinner;
      PowerSpinnerView categorySpinner = (PowerSpinnerView) ViewBindings.findChildViewById(rootView, id);
      if (categorySpinner == null) {
        break missingId;
      }

      id = R.id.category_spinner_layout;
      MaterialCardView categorySpinnerLayout = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (categorySpinnerLayout == null) {
        break missingId;
      }

      // Field names drop the btn suffix: clear_btn is exposed as clearButton and save_btn as
      // saveButton.
      id = R.id.clear_btn;
      MaterialButton clearButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.error_text;
      MaterialTextView errorText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      // Name inputs are checked after the category and message views, following id order rather
      // than on-screen order.
      id = R.id.name_input_field;
      TextInputEditText nameInputField = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (nameInputField == null) {
        break missingId;
      }

      id = R.id.name_input_layout;
      TextInputLayout nameInputLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (nameInputLayout == null) {
        break missingId;
      }

      id = R.id.remarks_input_field;
      TextInputEditText remarksInputField = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (remarksInputField == null) {
        break missingId;
      }

      id = R.id.remarks_input_layout;
      TextInputLayout remarksInputLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (remarksInputLayout == null) {
        break missingId;
      }

      id = R.id.result_text;
      MaterialTextView resultText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (resultText == null) {
        break missingId;
      }

      // Last lookup. Reaching the return below means all twelve children were found.
      id = R.id.save_btn;
      MaterialButton saveButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top element is not a
      // ConstraintLayout.
      return new FragmentOtherExpenseBinding((ConstraintLayout) rootView, amountInputField,
          amountInputLayout, categorySpinner, categorySpinnerLayout, clearButton, errorText,
          nameInputField, nameInputLayout, remarksInputField, remarksInputLayout, resultText,
          saveButton);
    }
    // getResourceName gives the full package:type/entry form of the failed id, for example one
    // ending in id/save_btn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
