/*
 * Binds the fragment_group_expense layout: an amount field and a remarks field with their
 * TextInputLayouts, two PowerSpinnerViews each with a MaterialCardView, clear and save buttons,
 * and error and result texts. Only the three-argument inflate exists, so a fragment must supply
 * the parent container and attach flag. inflate passes the inflated root to bind, which requires
 * all twelve children and a ConstraintLayout root and otherwise throws, so the constructor never
 * gets a null view.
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
 * The same field set and IDs appear in the group income binding; the two differ only in the layout
 * resource they inflate.
 */
public final class FragmentGroupExpenseBinding {
  private final ConstraintLayout rootView;

  /**
   * The edit field and its surrounding TextInputLayout are held separately, so callers read text
   * from one and set error or hint state on the other.
   */
  public final TextInputEditText amountInputField;

  public final TextInputLayout amountInputLayout;

  public final MaterialButton clearButton;

  public final MaterialTextView errorText;

  /**
   * Each spinner and the card that holds it are separate references, so the card can be shown,
   * hidden or styled without touching the spinner.
   */
  public final PowerSpinnerView groupSpinner;

  public final MaterialCardView groupSpinnerLayout;

  public final PowerSpinnerView partySpinner;

  public final MaterialCardView partySpinnerLayout;

  public final TextInputEditText remarksInputField;

  public final TextInputLayout remarksInputLayout;

  public final MaterialTextView resultText;

  public final MaterialButton saveButton;

  private FragmentGroupExpenseBinding(final ConstraintLayout rootView,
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
   * The root is inflated with false and added by hand only when attachToParent is true; in a
   * fragment's view creation the usual call passes false and lets the fragment attach the returned
   * root.
   */
  public static FragmentGroupExpenseBinding inflate(final LayoutInflater inflater,
      final ViewGroup parent, final boolean attachToParent) {
    final View root = inflater.inflate(R.layout.fragment_group_expense, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return FragmentGroupExpenseBinding.bind(root);
  }

  public static FragmentGroupExpenseBinding bind(final View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Lookups run in resource-name order, so with both clear_btn and save_btn missing the error
    // names clear_btn. id keeps the last ID tried so the code after the block can name it.
    missingId: {
      id = R.id.amount_input_field;
      // findChildViewById searches only beneath rootView and returns null instead of throwing,
      // which is why every result is checked before moving on.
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

      // Reached only when all twelve views were found; a root of another type throws
      // ClassCastException here rather than the missing-view message.
      return new FragmentGroupExpenseBinding((ConstraintLayout) rootView, amountInputField,
          amountInputLayout, clearButton, errorText, groupSpinner, groupSpinnerLayout, partySpinner,
          partySpinnerLayout, remarksInputField, remarksInputLayout, resultText, saveButton);
    }
    // Converts the failing numeric ID into its package:id/name form for the message.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
