/*
 * Keeps typed references to the 13 child views of the customer_selection_dialog_layout layout:
 * input fields with their layouts, two buttons, a radio group and two radio buttons. inflate
 * creates the view tree and passes its root to bind. bind looks up each child in a fixed order and
 * either builds the holder or throws an exception naming the first missing ID. Every field is
 * non-null once an instance exists, so callers can use them without checks.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.radiobutton.MaterialRadioButton;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dorvavia.android.transz.R;

public final class CustomerSelectionDialogLayoutBinding {
  /**
   * The view bind received, cast to ConstraintLayout; getRoot returns it unchanged.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextInputEditText billDateInputField;

  @NonNull
  public final TextInputLayout billDateInputLayout;

  /**
   * Bound as a TextInputEditText here, while ActivityCreateSalesReturnBinding binds the same
   * R.id.bill_num_input_field as a MaterialAutoCompleteTextView; each lookup searches only its own
   * root, so the two do not clash.
   */
  @NonNull
  public final TextInputEditText billNumInputField;

  @NonNull
  public final TextInputLayout billNumInputLayout;

  @NonNull
  public final MaterialButton cancelBtn;

  @NonNull
  public final MaterialAutoCompleteTextView customerMobileInputField;

  @NonNull
  public final TextInputLayout customerMobileInputLayout;

  @NonNull
  public final MaterialAutoCompleteTextView customerNameInputField;

  @NonNull
  public final TextInputLayout customerNameInputLayout;

  /**
   * Bound separately from regularRadioBtn and walkinRadioBtn; bind does not check that the two
   * buttons sit inside this group.
   */
  @NonNull
  public final RadioGroup customerTypeRadioGroup;

  @NonNull
  public final MaterialButton nextBtn;

  @NonNull
  public final MaterialRadioButton regularRadioBtn;

  @NonNull
  public final MaterialRadioButton walkinRadioBtn;

  /**
   * Private, so instances come only from bind, which has already rejected any missing view.
   */
  private CustomerSelectionDialogLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputEditText billDateInputField,
      @NonNull TextInputLayout billDateInputLayout, @NonNull TextInputEditText billNumInputField,
      @NonNull TextInputLayout billNumInputLayout, @NonNull MaterialButton cancelBtn,
      @NonNull MaterialAutoCompleteTextView customerMobileInputField,
      @NonNull TextInputLayout customerMobileInputLayout,
      @NonNull MaterialAutoCompleteTextView customerNameInputField,
      @NonNull TextInputLayout customerNameInputLayout,
      @NonNull RadioGroup customerTypeRadioGroup, @NonNull MaterialButton nextBtn,
      @NonNull MaterialRadioButton regularRadioBtn,
      @NonNull MaterialRadioButton walkinRadioBtn) {
    this.rootView = rootView;
    this.billDateInputField = billDateInputField;
    this.billDateInputLayout = billDateInputLayout;
    this.billNumInputField = billNumInputField;
    this.billNumInputLayout = billNumInputLayout;
    this.cancelBtn = cancelBtn;
    this.customerMobileInputField = customerMobileInputField;
    this.customerMobileInputLayout = customerMobileInputLayout;
    this.customerNameInputField = customerNameInputField;
    this.customerNameInputLayout = customerNameInputLayout;
    this.customerTypeRadioGroup = customerTypeRadioGroup;
    this.nextBtn = nextBtn;
    this.regularRadioBtn = regularRadioBtn;
    this.walkinRadioBtn = walkinRadioBtn;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The only inflate overload here; attachToParent true requires a non-null parent, since addView
   * is called on it.
   */
  @NonNull
  public static CustomerSelectionDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the dialog layout's root, which bind needs,
    // instead of parent.
    View root = inflater.inflate(R.layout.customer_selection_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomerSelectionDialogLayoutBinding bind(@NonNull View rootView) {
    // Records the ID being looked up, so that after a break it names the view that was missing.
    int id;
    // The first null lookup breaks straight to the throw; later lookups are skipped, so only one
    // missing ID is ever reported.
    missingId: {
      id = R.id.bill_date_input_field;
      TextInputEditText billDateInputField = ViewBindings.findChildViewById(rootView, id);
      if (billDateInputField == null) {
        break missingId;
      }

      id = R.id.bill_date_input_layout;
      TextInputLayout billDateInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (billDateInputLayout == null) {
        break missingId;
      }

      id = R.id.bill_num_input_field;
      TextInputEditText billNumInputField = ViewBindings.findChildViewById(rootView, id);
      if (billNumInputField == null) {
        break missingId;
      }

      id = R.id.bill_num_input_layout;
      TextInputLayout billNumInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (billNumInputLayout == null) {
        break missingId;
      }

      id = R.id.cancel_btn;
      MaterialButton cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      // findChildViewById is generic, so this assignment casts to MaterialAutoCompleteTextView and
      // throws ClassCastException if the customer_mobile_input_field element has another type.
      id = R.id.customer_mobile_input_field;
      MaterialAutoCompleteTextView customerMobileInputField = ViewBindings.findChildViewById(rootView, id);
      if (customerMobileInputField == null) {
        break missingId;
      }

      id = R.id.customer_mobile_input_layout;
      TextInputLayout customerMobileInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (customerMobileInputLayout == null) {
        break missingId;
      }

      id = R.id.customer_name_input_field;
      MaterialAutoCompleteTextView customerNameInputField = ViewBindings.findChildViewById(rootView, id);
      if (customerNameInputField == null) {
        break missingId;
      }

      id = R.id.customer_name_input_layout;
      TextInputLayout customerNameInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (customerNameInputLayout == null) {
        break missingId;
      }

      id = R.id.customer_type_radio_group;
      RadioGroup customerTypeRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (customerTypeRadioGroup == null) {
        break missingId;
      }

      id = R.id.next_btn;
      MaterialButton nextBtn = ViewBindings.findChildViewById(rootView, id);
      if (nextBtn == null) {
        break missingId;
      }

      // The two radio buttons are checked last; if bill_date_input_field were also missing, it
      // would be reported first because it is checked first.
      id = R.id.regular_radio_btn;
      MaterialRadioButton regularRadioBtn = ViewBindings.findChildViewById(rootView, id);
      if (regularRadioBtn == null) {
        break missingId;
      }

      id = R.id.walkin_radio_btn;
      MaterialRadioButton walkinRadioBtn = ViewBindings.findChildViewById(rootView, id);
      if (walkinRadioBtn == null) {
        break missingId;
      }

      // The ConstraintLayout cast throws ClassCastException if the dialog layout's root element
      // has another type.
      return new CustomerSelectionDialogLayoutBinding((ConstraintLayout) rootView,
          billDateInputField, billDateInputLayout, billNumInputField, billNumInputLayout, cancelBtn,
          customerMobileInputField, customerMobileInputLayout, customerNameInputField,
          customerNameInputLayout, customerTypeRadioGroup, nextBtn, regularRadioBtn,
          walkinRadioBtn);
    }
    // getResourceName gives package:id/entry, so for a missing next_btn the message ends in
    // ":id/next_btn".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
