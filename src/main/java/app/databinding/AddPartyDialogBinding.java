/*
 * Holds typed references to the ten child views of R.layout.add_party_dialog: two buttons, three
 * text views, a group card, a spinner with its type row, and the party name field with its layout.
 * inflate builds the tree from that layout, optionally attaches it, then calls bind. bind looks up
 * each child under the root in a fixed order and builds the holder only if none is missing.
 * Otherwise it throws, naming the first absent id. Callers use the public fields to read input and
 * getRoot to place the tree.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.dorvavia.android.transz.R;
import com.skydoves.powerspinner.PowerSpinnerView;

public final class AddPartyDialogBinding {
  /**
   * Set to the root passed to bind; getRoot returns this exact view.
   */
  private final ConstraintLayout rootView;

  public final MaterialButton cancelBtn;

  public final MaterialTextView errorText;

  public final MaterialCardView groupCard;

  public final PowerSpinnerView groupSpinner;

  public final LinearLayout groupTypeLayout;

  public final MaterialTextView groupTypeValue;

  public final MaterialAutoCompleteTextView partyNameInput;

  public final TextInputLayout partyNameLayout;

  public final MaterialTextView resultText;

  public final MaterialButton saveBtn;

  /**
   * Only bind calls this, after checking every argument for null. Several parameters share a type,
   * so their position alone decides which field gets which view.
   */
  private AddPartyDialogBinding(ConstraintLayout rootView,
      MaterialButton cancelBtn, MaterialTextView errorText,
      MaterialCardView groupCard, PowerSpinnerView groupSpinner,
      LinearLayout groupTypeLayout, MaterialTextView groupTypeValue,
      MaterialAutoCompleteTextView partyNameInput,
      TextInputLayout partyNameLayout, MaterialTextView resultText,
      MaterialButton saveBtn) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.errorText = errorText;
    this.groupCard = groupCard;
    this.groupSpinner = groupSpinner;
    this.groupTypeLayout = groupTypeLayout;
    this.groupTypeValue = groupTypeValue;
    this.partyNameInput = partyNameInput;
    this.partyNameLayout = partyNameLayout;
    this.resultText = resultText;
    this.saveBtn = saveBtn;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static AddPartyDialogBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching still gives the root layout params that suit that
    // parent.
    View root = inflater.inflate(R.layout.add_party_dialog, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  public static AddPartyDialogBinding bind(View rootView) {
    // Each child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // Reaching the end of this block means a lookup failed. The successful path returns from
    // inside it.
    missingId: {
      id = R.id.cancel_btn;
      // cancel_btn, error_text, result_text and save_btn are also used by
      // AddItemGroupDialogBinding. The search is scoped to rootView, so these ids only need to be
      // unique within this layout.
      MaterialButton cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.error_text;
      MaterialTextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.group_card;
      MaterialCardView groupCard = ViewBindings.findChildViewById(rootView, id);
      if (groupCard == null) {
        break missingId;
      }

      id = R.id.group_spinner;
      // The field type comes from the PowerSpinner library. Any other view class under this id
      // fails the assignment with ClassCastException.
      PowerSpinnerView groupSpinner = ViewBindings.findChildViewById(rootView, id);
      if (groupSpinner == null) {
        break missingId;
      }

      id = R.id.group_type_layout;
      LinearLayout groupTypeLayout = ViewBindings.findChildViewById(rootView, id);
      if (groupTypeLayout == null) {
        break missingId;
      }

      id = R.id.group_type_value;
      MaterialTextView groupTypeValue = ViewBindings.findChildViewById(rootView, id);
      if (groupTypeValue == null) {
        break missingId;
      }

      id = R.id.party_name_input_field;
      // Unlike the group dialog's TextInputEditText, this field is a MaterialAutoCompleteTextView,
      // and callers must use it as that type.
      MaterialAutoCompleteTextView partyNameInput = ViewBindings.findChildViewById(rootView, id);
      if (partyNameInput == null) {
        break missingId;
      }

      id = R.id.party_name_input_layout;
      TextInputLayout partyNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (partyNameLayout == null) {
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

      // errorText, groupTypeValue and resultText are all MaterialTextView, so swapping two of
      // these arguments would compile yet wire the wrong views.
      return new AddPartyDialogBinding((ConstraintLayout) rootView, cancelBtn, errorText, groupCard,
          groupSpinner, groupTypeLayout, groupTypeValue, partyNameInput, partyNameLayout,
          resultText, saveBtn);
    }
    // If group_spinner and save_btn are both absent, only group_spinner is reported, because it is
    // looked up first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
