/*
 * Gives typed access to the fifteen child views of a sign-up screen: name, company, phone,
 * password and confirm-password inputs, header and footer text, a sign-in link, a sign-up button
 * and a progress container. There is no inflate method, so callers inflate the layout themselves
 * and pass its root to bind. bind resolves every child by id in a fixed order and constructs the
 * binding only if all fifteen are present; otherwise it throws, naming the first one absent. The
 * root is stored, but no method returns it.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.dorvavia.android.transz.R;
import androidx.viewbinding.ViewBindings;

public final class SignUpBinding {
  /**
   * Set from the cast in bind, but no accessor exposes it. A caller that needs the root must keep
   * the view it passed to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each text input appears as a TextInputEditText paired with a TextInputLayout of the same
   * prefix. The edit text carries the typed value, and the layout is the separate view that wraps
   * it.
   */
  @NonNull
  public final TextInputEditText companyInputField;

  @NonNull
  public final TextInputLayout companyInputLayout;

  @NonNull
  public final TextInputEditText confirmPasswordInputField;

  @NonNull
  public final TextInputLayout confirmPasswordInputLayout;

  @NonNull
  public final MaterialTextView footerOne;

  @NonNull
  public final MaterialTextView headerOne;

  @NonNull
  public final TextInputEditText nameInputField;

  @NonNull
  public final TextInputLayout nameInputLayout;

  @NonNull
  public final TextInputEditText passwordInputField;

  @NonNull
  public final TextInputLayout passwordInputLayout;

  @NonNull
  public final TextInputEditText phoneInputField;

  @NonNull
  public final TextInputLayout phoneInputLayout;

  /**
   * Typed as LinearLayoutCompat, so bind fails at this lookup's assignment if the view with this
   * id is of an incompatible type.
   */
  @NonNull
  public final LinearLayoutCompat progressCard;

  @NonNull
  public final MaterialTextView signInLink;

  @NonNull
  public final MaterialButton signUpBtn;

  /**
   * Private, and called only from bind once all fifteen references are known to be non-null, so
   * every public field is non-null for the life of the binding.
   */
  private SignUpBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputEditText companyInputField, @NonNull TextInputLayout companyInputLayout,
      @NonNull TextInputEditText confirmPasswordInputField,
      @NonNull TextInputLayout confirmPasswordInputLayout, @NonNull MaterialTextView footerOne,
      @NonNull MaterialTextView headerOne, @NonNull TextInputEditText nameInputField,
      @NonNull TextInputLayout nameInputLayout, @NonNull TextInputEditText passwordInputField,
      @NonNull TextInputLayout passwordInputLayout, @NonNull TextInputEditText phoneInputField,
      @NonNull TextInputLayout phoneInputLayout, @NonNull LinearLayoutCompat progressCard,
      @NonNull MaterialTextView signInLink, @NonNull MaterialButton signUpBtn) {
    this.rootView = rootView;
    this.companyInputField = companyInputField;
    this.companyInputLayout = companyInputLayout;
    this.confirmPasswordInputField = confirmPasswordInputField;
    this.confirmPasswordInputLayout = confirmPasswordInputLayout;
    this.footerOne = footerOne;
    this.headerOne = headerOne;
    this.nameInputField = nameInputField;
    this.nameInputLayout = nameInputLayout;
    this.passwordInputField = passwordInputField;
    this.passwordInputLayout = passwordInputLayout;
    this.phoneInputField = phoneInputField;
    this.phoneInputLayout = phoneInputLayout;
    this.progressCard = progressCard;
    this.signInLink = signInLink;
    this.signUpBtn = signUpBtn;
  }

  /**
   * The only way to get a SignUpBinding. rootView must already be the inflated sign-up layout
   * root, because bind searches under it and casts it to ConstraintLayout.
   */
  @NonNull
  public static SignUpBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each lookup records its id before searching, so a break leaves id on the first absent view.
    // For example, if both company views and confirm_password_input_field are found but
    // confirm_password_input_layout is not, the message names confirm_password_input_layout, and
    // the eleven later lookups never run.
    missingId: {
      id = R.id.company_input_field;
      TextInputEditText companyInputField = ViewBindings.findChildViewById(rootView, id);
      if (companyInputField == null) {
        break missingId;
      }

      id = R.id.company_input_layout;
      TextInputLayout companyInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (companyInputLayout == null) {
        break missingId;
      }

      id = R.id.confirm_password_input_field;
      TextInputEditText confirmPasswordInputField = ViewBindings.findChildViewById(rootView, id);
      if (confirmPasswordInputField == null) {
        break missingId;
      }

      id = R.id.confirm_password_input_layout;
      TextInputLayout confirmPasswordInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (confirmPasswordInputLayout == null) {
        break missingId;
      }

      id = R.id.footer_one;
      MaterialTextView footerOne = ViewBindings.findChildViewById(rootView, id);
      if (footerOne == null) {
        break missingId;
      }

      id = R.id.header_one;
      MaterialTextView headerOne = ViewBindings.findChildViewById(rootView, id);
      if (headerOne == null) {
        break missingId;
      }

      id = R.id.name_input_field;
      TextInputEditText nameInputField = ViewBindings.findChildViewById(rootView, id);
      if (nameInputField == null) {
        break missingId;
      }

      id = R.id.name_input_layout;
      TextInputLayout nameInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameInputLayout == null) {
        break missingId;
      }

      id = R.id.password_input_field;
      TextInputEditText passwordInputField = ViewBindings.findChildViewById(rootView, id);
      if (passwordInputField == null) {
        break missingId;
      }

      id = R.id.password_input_layout;
      TextInputLayout passwordInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordInputLayout == null) {
        break missingId;
      }

      id = R.id.phone_input_field;
      TextInputEditText phoneInputField = ViewBindings.findChildViewById(rootView, id);
      if (phoneInputField == null) {
        break missingId;
      }

      id = R.id.phone_input_layout;
      TextInputLayout phoneInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneInputLayout == null) {
        break missingId;
      }

      // The progress container is required like the inputs. A layout without progress_card fails
      // to bind even if every input is present.
      id = R.id.progress_card;
      LinearLayoutCompat progressCard = ViewBindings.findChildViewById(rootView, id);
      if (progressCard == null) {
        break missingId;
      }

      id = R.id.sign_in_link;
      MaterialTextView signInLink = ViewBindings.findChildViewById(rootView, id);
      if (signInLink == null) {
        break missingId;
      }

      id = R.id.sign_up_btn;
      MaterialButton signUpBtn = ViewBindings.findChildViewById(rootView, id);
      if (signUpBtn == null) {
        break missingId;
      }

      // Reached only after all fifteen views are found. The cast throws a ClassCastException if
      // the root is not a ConstraintLayout.
      return new SignUpBinding((ConstraintLayout) rootView, companyInputField, companyInputLayout,
          confirmPasswordInputField, confirmPasswordInputLayout, footerOne, headerOne,
          nameInputField, nameInputLayout, passwordInputField, passwordInputLayout, phoneInputField,
          phoneInputLayout, progressCard, signInLink, signUpBtn);
    }
    // getResourceName maps the last id tried to its full resource name, so the exception says
    // which view was missing rather than giving a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
