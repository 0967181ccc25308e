/*
 * Binds the fragment_group_income layout with the same twelve children and IDs as the group
 * expense binding: amount and remarks fields with their input layouts, group and party spinners in
 * cards, clear and save buttons, and error and result texts. inflate inflates the layout and
 * passes the root to bind; bind checks each child in a fixed order and either builds the binding
 * or throws naming the first one missing. Code shared between the income and expense screens can
 * rely on identical field names, but not on a common type, since the two classes are unrelated.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.dorvavia.android.transz.R;
import com.skydoves.powerspinner.PowerSpinnerView;

/**
 * Every field is final and public; the private constructor is reached only from bind, after all
 * lookups succeed.
 */
public final class FragmentGroupIncomeBinding {
  private final ConstraintLayout rootView;

  public final TextInputEditText amountInputField;

  public final TextInputLayout amountInputLayout;

  public final MaterialButton clearButton;

  public final MaterialTextView errorText;

  public final PowerSpinnerView groupSpinner;

  public final MaterialCardView groupSpinnerLayout;

  public final PowerSpinnerView partySpinner;

  public final MaterialCardView partySpinnerLayout;

  /**
   * The remarks pair follows the same split as the amount pair: text lives in the edit field,
   * error and hint state in the layout.
   */
  public final TextInputEditText remarksInputField;

  public final TextInputLayout remarksInputLayout;

  public final MaterialTextView resultText;

  public final MaterialButton saveButton;

  private FragmentGroupIncomeBinding(final ConstraintLayout rootView,
      final TextInputEditText amountInputField,
      final TextInputLayout amountInputLayout, final MaterialButton clearButton,
      final MaterialTextView errorText, final PowerSpinnerView groupSpinner,
      final MaterialCardView groupSpinnerLayout,
      final PowerSpinnerView partySpinner,
      final MaterialCardView partySpinnerLayout,
      final TextInputEditText remarksInputField,
      final TextInputLayout remarksInputLayout,
      final MaterialTextView resultText, final MaterialButton saveButton) {
    this.rootView = rootView;
    this.amountInputField = amountInputField;
    this.amountInputLayout = amountInputLayout;
    this.clearButton = clearButton;
    this.errorText = errorText;
    this.groupSpinner = groupSpinner;
    this.groupSpinnerLayout = groupSpinnerLayout;
    this.partySpinner = partySpinner;
    this.partySpinnerLayout = partySpinnerLayout;
    this.remarksInputField = remarksInputField;
    this.remarksInputLayout = remarksInputLayout;
    this.resultText = resultText;
    this.saveButton = saveButton;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The parent is always passed to LayoutInflater with false, so it supplies layout parameters but
   * attaching happens only through the explicit addView below, which throws if parent is null and
   * attachToParent is true.
   */
  public static FragmentGroupIncomeBinding inflate(final LayoutInflater inflater,
      final ViewGroup parent, final boolean attachToParent) {
    final View root = inflater.inflate(R.layout.fragment_group_income, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return FragmentGroupIncomeBinding.bind(root);
  }

  public static FragmentGroupIncomeBinding bind(final View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // id is reassigned before each lookup; a break leaves the failing ID in it. With several views
    // missing, only the first in this order (amount_input_field through save_btn) is reported.
    missingId: {
      id = R.id.amount_input_field;
      // A null result means the ID is absent beneath rootView, or rootView is not a ViewGroup; in
      // both cases the block is left immediately and no later lookups run.
      final TextInputEditText amountInputField = ViewBindings.findChildViewById(rootView, id);
      if (amountInputField == null) {
        break missingId;
      }

      id = R.id.amount_input_layout;
      final TextInputLayout amountInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (amountInputLayout == null) {
        break missingId;
      }

      id = R.id.clear_btn;
      final MaterialButton clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.error_text;
      final MaterialTextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.group_spinner;
      final PowerSpinnerView groupSpinner = ViewBindings.findChildViewById(rootView, id);
      if (groupSpinner == null) {
        break missingId;
      }

      id = R.id.group_spinner_layout;
      final MaterialCardView groupSpinnerLayout = ViewBindings.findChildViewById(rootView, id);
      if (groupSpinnerLayout == null) {
        break missingId;
      }

      id = R.id.party_spinner;
      final PowerSpinnerView partySpinner = ViewBindings.findChildViewById(rootView, id);
      if (partySpinner == null) {
        break missingId;
      }

      id = R.id.party_spinner_layout;
      final MaterialCardView partySpinnerLayout = ViewBindings.findChildViewById(rootView, id);
      if (partySpinnerLayout == null) {
        break missingId;
      }

      id = R.id.remarks_input_field;
      final TextInputEditText remarksInputField = ViewBindings.findChildViewById(rootView, id);
      if (remarksInputField == null) {
        break missingId;
      }

      id = R.id.remarks_input_layout;
      final TextInputLayout remarksInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (remarksInputLayout == null) {
        break missingId;
      }

      id = R.id.result_text;
      final MaterialTextView resultText = ViewBindings.findChildViewById(rootView, id);
      if (resultText == null) {
        break missingId;
      }

      id = R.id.save_btn;
      final MaterialButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      // The root cast needs a ConstraintLayout; another root type throws ClassCastException
      // instead of the missing-view error.
      return new FragmentGroupIncomeBinding((ConstraintLayout) rootView, amountInputField,
          amountInputLayout, clearButton, errorText, groupSpinner, groupSpinnerLayout, partySpinner,
          partySpinnerLayout, remarksInputField, remarksInputLayout, resultText, saveButton);
    }
    // getResourceName gives the package:id/name form, so the message identifies the view by its
    // layout name rather than its number.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
