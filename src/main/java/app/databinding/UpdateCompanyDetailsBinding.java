/*
 * Binds the update_company_details form. inflate creates the tree and passes its NestedScrollView
 * root to bind. bind looks up 40 child views by id, in the alphabetical order of their field
 * names, and hands them all to the private constructor. Most inputs come in pairs, a
 * TextInputEditText and a TextInputLayout, each found separately under its own id; the rest are
 * two buttons and two text views. The first id that finds nothing stops the lookups and is
 * reported by name.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.dorvavia.android.transz.R;

public final class UpdateCompanyDetailsBinding {
  /**
   * Kept private and exposed only through getRoot. bind sets it by casting the view it was given,
   * so it is the same object the caller passed in or inflated.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Like every public field below, this is final and assigned once in the constructor. bind
   * reaches the constructor only after all 40 lookups return non-null, so none of these fields is
   * ever null.
   */
  @NonNull
  public final TextInputEditText address1InputField;

  @NonNull
  public final TextInputLayout address1InputLayout;

  @NonNull
  public final TextInputEditText address2InputField;

  @NonNull
  public final TextInputLayout address2InputLayout;

  @NonNull
  public final TextInputEditText arabicAddress1InputField;

  @NonNull
  public final TextInputLayout arabicAddress1InputLayout;

  @NonNull
  public final TextInputEditText arabicAddress2InputField;

  @NonNull
  public final TextInputLayout arabicAddress2InputLayout;

  @NonNull
  public final TextInputEditText arabicCrNoInputField;

  @NonNull
  public final TextInputLayout arabicCrNoInputLayout;

  @NonNull
  public final TextInputEditText arabicMobileInputField;

  @NonNull
  public final TextInputLayout arabicMobileInputLayout;

  @NonNull
  public final TextInputEditText arabicTelephoneInputField;

  @NonNull
  public final TextInputLayout arabicTelephoneInputLayout;

  @NonNull
  public final TextInputEditText arabicVatNoInputField;

  @NonNull
  public final TextInputLayout arabicVatNoInputLayout;

  /**
   * Only the button references are held here; this class sets no click listener on either button.
   */
  @NonNull
  public final MaterialButton btnCancel;

  @NonNull
  public final MaterialButton btnUpdate;

  @NonNull
  public final TextInputEditText companyNameArabicInputField;

  @NonNull
  public final TextInputLayout companyNameArabicInputLayout;

  @NonNull
  public final TextInputEditText companyNameArabicTwoInputField;

  @NonNull
  public final TextInputLayout companyNameArabicTwoInputLayout;

  @NonNull
  public final TextInputEditText companyNameInputField;

  @NonNull
  public final TextInputLayout companyNameInputLayout;

  @NonNull
  public final TextInputEditText companyNameTwoInputField;

  @NonNull
  public final TextInputLayout companyNameTwoInputLayout;

  @NonNull
  public final TextInputEditText crNoInputField;

  @NonNull
  public final TextInputLayout crNoInputLayout;

  @NonNull
  public final TextInputEditText emailInputField;

  @NonNull
  public final TextInputLayout emailInputLayout;

  @NonNull
  public final TextInputEditText mobileInputField;

  @NonNull
  public final TextInputLayout mobileInputLayout;

  /**
   * resultText and txtCompanyName are the only MaterialTextView fields. They are required lookups
   * like the inputs, so both ids must be present in the layout.
   */
  @NonNull
  public final MaterialTextView resultText;

  @NonNull
  public final TextInputEditText telephoneInputField;

  @NonNull
  public final TextInputLayout telephoneInputLayout;

  @NonNull
  public final MaterialTextView txtCompanyName;

  @NonNull
  public final TextInputEditText vatNoInputField;

  @NonNull
  public final TextInputLayout vatNoInputLayout;

  @NonNull
  public final TextInputEditText websiteInputField;

  @NonNull
  public final TextInputLayout websiteInputLayout;

  /**
   * Private, so bind is the only way to build an instance. The 41 parameters are positional and
   * many share a type, so swapping two TextInputEditText arguments in bind would still compile and
   * would bind the wrong fields.
   */
  private UpdateCompanyDetailsBinding(@NonNull NestedScrollView rootView,
      @NonNull TextInputEditText address1InputField, @NonNull TextInputLayout address1InputLayout,
      @NonNull TextInputEditText address2InputField, @NonNull TextInputLayout address2InputLayout,
      @NonNull TextInputEditText arabicAddress1InputField,
      @NonNull TextInputLayout arabicAddress1InputLayout,
      @NonNull TextInputEditText arabicAddress2InputField,
      @NonNull TextInputLayout arabicAddress2InputLayout,
      @NonNull TextInputEditText arabicCrNoInputField,
      @NonNull TextInputLayout arabicCrNoInputLayout,
      @NonNull TextInputEditText arabicMobileInputField,
      @NonNull TextInputLayout arabicMobileInputLayout,
      @NonNull TextInputEditText arabicTelephoneInputField,
      @NonNull TextInputLayout arabicTelephoneInputLayout,
      @NonNull TextInputEditText arabicVatNoInputField,
      @NonNull TextInputLayout arabicVatNoInputLayout, @NonNull MaterialButton btnCancel,
      @NonNull MaterialButton btnUpdate,
      @NonNull TextInputEditText companyNameArabicInputField,
      @NonNull TextInputLayout companyNameArabicInputLayout,
      @NonNull TextInputEditText companyNameArabicTwoInputField,
      @NonNull TextInputLayout companyNameArabicTwoInputLayout,
      @NonNull TextInputEditText companyNameInputField,
      @NonNull TextInputLayout companyNameInputLayout,
      @NonNull TextInputEditText companyNameTwoInputField,
      @NonNull TextInputLayout companyNameTwoInputLayout,
      @NonNull TextInputEditText crNoInputField, @NonNull TextInputLayout crNoInputLayout,
      @NonNull TextInputEditText emailInputField, @NonNull TextInputLayout emailInputLayout,
      @NonNull TextInputEditText mobileInputField, @NonNull TextInputLayout mobileInputLayout,
      @NonNull MaterialTextView resultText, @NonNull TextInputEditText telephoneInputField,
      @NonNull TextInputLayout telephoneInputLayout, @NonNull MaterialTextView txtCompanyName,
      @NonNull TextInputEditText vatNoInputField, @NonNull TextInputLayout vatNoInputLayout,
      @NonNull TextInputEditText websiteInputField, @NonNull TextInputLayout websiteInputLayout) {
    this.rootView = rootView;
    this.address1InputField = address1InputField;
    this.address1InputLayout = address1InputLayout;
    this.address2InputField = address2InputField;
    this.address2InputLayout = address2InputLayout;
    this.arabicAddress1InputField = arabicAddress1InputField;
    this.arabicAddress1InputLayout = arabicAddress1InputLayout;
    this.arabicAddress2InputField = arabicAddress2InputField;
    this.arabicAddress2InputLayout = arabicAddress2InputLayout;
    this.arabicCrNoInputField = arabicCrNoInputField;
    this.arabicCrNoInputLayout = arabicCrNoInputLayout;
    this.arabicMobileInputField = arabicMobileInputField;
    this.arabicMobileInputLayout = arabicMobileInputLayout;
    this.arabicTelephoneInputField = arabicTelephoneInputField;
    this.arabicTelephoneInputLayout = arabicTelephoneInputLayout;
    this.arabicVatNoInputField = arabicVatNoInputField;
    this.arabicVatNoInputLayout = arabicVatNoInputLayout;
    this.btnCancel = btnCancel;
    this.btnUpdate = btnUpdate;
    this.companyNameArabicInputField = companyNameArabicInputField;
    this.companyNameArabicInputLayout = companyNameArabicInputLayout;
    this.companyNameArabicTwoInputField = companyNameArabicTwoInputField;
    this.companyNameArabicTwoInputLayout = companyNameArabicTwoInputLayout;
    this.companyNameInputField = companyNameInputField;
    this.companyNameInputLayout = companyNameInputLayout;
    this.companyNameTwoInputField = companyNameTwoInputField;
    this.companyNameTwoInputLayout = companyNameTwoInputLayout;
    this.crNoInputField = crNoInputField;
    this.crNoInputLayout = crNoInputLayout;
    this.emailInputField = emailInputField;
    this.emailInputLayout = emailInputLayout;
    this.mobileInputField = mobileInputField;
    this.mobileInputLayout = mobileInputLayout;
    this.resultText = resultText;
    this.telephoneInputField = telephoneInputField;
    this.telephoneInputLayout = telephoneInputLayout;
    this.txtCompanyName = txtCompanyName;
    this.vatNoInputField = vatNoInputField;
    this.vatNoInputLayout = vatNoInputLayout;
    this.websiteInputField = websiteInputField;
    this.websiteInputLayout = websiteInputLayout;
  }

  /**
   * Returns the NestedScrollView root that holds the whole form; every public field is a view that
   * bind found among its descendants.
   */
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static UpdateCompanyDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the new root itself and not the parent; the
    // parent still supplies layout params. When attachToParent is true the root is added with
    // addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.update_company_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both entry points end in bind, so an inflated tree gets the same id checks as a tree the
    // caller supplies.
    return bind(root);
  }

  @NonNull
  public static UpdateCompanyDetailsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The labeled block gives every lookup one shared exit. A null result breaks out to the code
    // after the block, and success returns from inside it, so the throw below runs only when some
    // id is missing.
    missingId: {
      // id is set before each search. If this first search fails, id still holds
      // address1_input_field when the block is left, and that is the name that gets reported.
      id = R.id.address1_input_field;
      TextInputEditText address1InputField = ViewBindings.findChildViewById(rootView, id);
      if (address1InputField == null) {
        break missingId;
      }

      id = R.id.address1_input_layout;
      // The field and the layout are searched separately, so a layout that drops only the edit
      // text still fails, on that edit text's own id.
      TextInputLayout address1InputLayout = ViewBindings.findChildViewById(rootView, id);
      if (address1InputLayout == null) {
        break missingId;
      }

      id = R.id.address2_input_field;
      TextInputEditText address2InputField = ViewBindings.findChildViewById(rootView, id);
      if (address2InputField == null) {
        break missingId;
      }

      id = R.id.address2_input_layout;
      TextInputLayout address2InputLayout = ViewBindings.findChildViewById(rootView, id);
      if (address2InputLayout == null) {
        break missingId;
      }

      // Each arabic_ pair is a separate required lookup from its unprefixed counterpart, so the
      // layout must contain both versions.
      id = R.id.arabic_address1_input_field;
      TextInputEditText arabicAddress1InputField = ViewBindings.findChildViewById(rootView, id);
      if (arabicAddress1InputField == null) {
        break missingId;
      }

      id = R.id.arabic_address1_input_layout;
      TextInputLayout arabicAddress1InputLayout = ViewBindings.findChildViewById(rootView, id);
      if (arabicAddress1InputLayout == null) {
        break missingId;
      }

      id = R.id.arabic_address2_input_field;
      TextInputEditText arabicAddress2InputField = ViewBindings.findChildViewById(rootView, id);
      if (arabicAddress2InputField == null) {
        break missingId;
      }

      id = R.id.arabic_address2_input_layout;
      TextInputLayout arabicAddress2InputLayout = ViewBindings.findChildViewById(rootView, id);
      if (arabicAddress2InputLayout == null) {
        break missingId;
      }

      id = R.id.arabic_cr_no_input_field;
      TextInputEditText arabicCrNoInputField = ViewBindings.findChildViewById(rootView, id);
      if (arabicCrNoInputField == null) {
        break missingId;
      }

      id = R.id.arabic_cr_no_input_layout;
      TextInputLayout arabicCrNoInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (arabicCrNoInputLayout == null) {
        break missingId;
      }

      id = R.id.arabic_mobile_input_field;
      TextInputEditText arabicMobileInputField = ViewBindings.findChildViewById(rootView, id);
      if (arabicMobileInputField == null) {
        break missingId;
      }

      id = R.id.arabic_mobile_input_layout;
      TextInputLayout arabicMobileInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (arabicMobileInputLayout == null) {
        break missingId;
      }

      id = R.id.arabic_telephone_input_field;
      TextInputEditText arabicTelephoneInputField = ViewBindings.findChildViewById(rootView, id);
      if (arabicTelephoneInputField == null) {
        break missingId;
      }

      id = R.id.arabic_telephone_input_layout;
      TextInputLayout arabicTelephoneInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (arabicTelephoneInputLayout == null) {
        break missingId;
      }

      id = R.id.arabic_vat_no_input_field;
      TextInputEditText arabicVatNoInputField = ViewBindings.findChildViewById(rootView, id);
      if (arabicVatNoInputField == null) {
        break missingId;
      }

      id = R.id.arabic_vat_no_input_layout;
      TextInputLayout arabicVatNoInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (arabicVatNoInputLayout == null) {
        break missingId;
      }

      // Lookup order follows the field names alphabetically, not their order on screen, and it
      // decides which id is reported. If btn_cancel and email_input_field were both missing,
      // btn_cancel would be named because it is checked first.
      id = R.id.btn_cancel;
      MaterialButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_update;
      MaterialButton btnUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdate == null) {
        break missingId;
      }

      id = R.id.company_name_arabic_input_field;
      // findChildViewById is generic, so the cast to TextInputEditText happens at this assignment.
      // A view with this id but another class throws ClassCastException and never reaches the
      // missing-id report.
      TextInputEditText companyNameArabicInputField = ViewBindings.findChildViewById(rootView, id);
      if (companyNameArabicInputField == null) {
        break missingId;
      }

      id = R.id.company_name_arabic_input_layout;
      TextInputLayout companyNameArabicInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (companyNameArabicInputLayout == null) {
        break missingId;
      }

      // The Two variants have ids of their own, apart from the first company name inputs, so all
      // four company name pairs are required.
      id = R.id.company_name_arabic_two_input_field;
      TextInputEditText companyNameArabicTwoInputField = ViewBindings.findChildViewById(rootView, id);
      if (companyNameArabicTwoInputField == null) {
        break missingId;
      }

      id = R.id.company_name_arabic_two_input_layout;
      TextInputLayout companyNameArabicTwoInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (companyNameArabicTwoInputLayout == null) {
        break missingId;
      }

      id = R.id.company_name_input_field;
      TextInputEditText companyNameInputField = ViewBindings.findChildViewById(rootView, id);
      if (companyNameInputField == null) {
        break missingId;
      }

      id = R.id.company_name_input_layout;
      TextInputLayout companyNameInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (companyNameInputLayout == null) {
        break missingId;
      }

      id = R.id.company_name_two_input_field;
      TextInputEditText companyNameTwoInputField = ViewBindings.findChildViewById(rootView, id);
      if (companyNameTwoInputField == null) {
        break missingId;
      }

      id = R.id.company_name_two_input_layout;
      TextInputLayout companyNameTwoInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (companyNameTwoInputLayout == null) {
        break missingId;
      }

      id = R.id.cr_no_input_field;
      TextInputEditText crNoInputField = ViewBindings.findChildViewById(rootView, id);
      if (crNoInputField == null) {
        break missingId;
      }

      id = R.id.cr_no_input_layout;
      TextInputLayout crNoInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (crNoInputLayout == null) {
        break missingId;
      }

      // A null here still discards the 28 views already found. The locals are scoped to the block,
      // so a failed bind leaves nothing behind.
      id = R.id.email_input_field;
      TextInputEditText emailInputField = ViewBindings.findChildViewById(rootView, id);
      if (emailInputField == null) {
        break missingId;
      }

      id = R.id.email_input_layout;
      TextInputLayout emailInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailInputLayout == null) {
        break missingId;
      }

      id = R.id.mobile_input_field;
      TextInputEditText mobileInputField = ViewBindings.findChildViewById(rootView, id);
      if (mobileInputField == null) {
        break missingId;
      }

      id = R.id.mobile_input_layout;
      TextInputLayout mobileInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (mobileInputLayout == null) {
        break missingId;
      }

      id = R.id.result_text;
      // The same implicit cast applies to this lookup. A view of a class outside
      // MaterialTextView's hierarchy fails with ClassCastException, not with the missing-id
      // message.
      MaterialTextView resultText = ViewBindings.findChildViewById(rootView, id);
      if (resultText == null) {
        break missingId;
      }

      // Adding a view means adding a lookup like this one inside the labeled block, a field, a
      // constructor parameter and a matching argument in the return. Each new lookup has to assign
      // id first so that the report names the right view.
      id = R.id.telephone_input_field;
      TextInputEditText telephoneInputField = ViewBindings.findChildViewById(rootView, id);
      if (telephoneInputField == null) {
        break missingId;
      }

      id = R.id.telephone_input_layout;
      TextInputLayout telephoneInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (telephoneInputLayout == null) {
        break missingId;
      }

      // Unlike the other ids this one is camelCase, written the same as the field. Renaming it in
      // the layout stops this line from compiling until it is updated.
      id = R.id.txtCompanyName;
      MaterialTextView txtCompanyName = ViewBindings.findChildViewById(rootView, id);
      if (txtCompanyName == null) {
        break missingId;
      }

      id = R.id.vat_no_input_field;
      TextInputEditText vatNoInputField = ViewBindings.findChildViewById(rootView, id);
      if (vatNoInputField == null) {
        break missingId;
      }

      id = R.id.vat_no_input_layout;
      TextInputLayout vatNoInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (vatNoInputLayout == null) {
        break missingId;
      }

      id = R.id.website_input_field;
      TextInputEditText websiteInputField = ViewBindings.findChildViewById(rootView, id);
      if (websiteInputField == null) {
        break missingId;
      }

      id = R.id.website_input_layout;
      // The last of the 40 checks; reaching the return below means every view was found.
      TextInputLayout websiteInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (websiteInputLayout == null) {
        break missingId;
      }

      // The cast assumes the layout root is a NestedScrollView; any other root type throws
      // ClassCastException, and only after all lookups pass. The arguments must stay in the
      // constructor's parameter order.
      return new UpdateCompanyDetailsBinding((NestedScrollView) rootView, address1InputField,
          address1InputLayout, address2InputField, address2InputLayout, arabicAddress1InputField,
          arabicAddress1InputLayout, arabicAddress2InputField, arabicAddress2InputLayout,
          arabicCrNoInputField, arabicCrNoInputLayout, arabicMobileInputField,
          arabicMobileInputLayout, arabicTelephoneInputField, arabicTelephoneInputLayout,
          arabicVatNoInputField, arabicVatNoInputLayout, btnCancel, btnUpdate,
          companyNameArabicInputField, companyNameArabicInputLayout, companyNameArabicTwoInputField,
          companyNameArabicTwoInputLayout, companyNameInputField, companyNameInputLayout,
          companyNameTwoInputField, companyNameTwoInputLayout, crNoInputField, crNoInputLayout,
          emailInputField, emailInputLayout, mobileInputField, mobileInputLayout, resultText,
          telephoneInputField, telephoneInputLayout, txtCompanyName, vatNoInputField, vatNoInputLayout,
          websiteInputField, websiteInputLayout);
    }
    // getResourceName turns the failing int id into a readable name in package:type/entry form,
    // ending for example in id/website_input_layout. It throws Resources.NotFoundException if the
    // id is not a resource.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is a NullPointerException that names the first missing view; no binding is
    // returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
