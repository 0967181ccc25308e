/*
 * Binds the fourteen required child views of a sign-in layout to typed final fields. These are the
 * phone and password inputs with their layouts, sign-in and OTP sign-in buttons, a sign-up link,
 * two dividers, the header, footer and or texts, and a progress card. bind receives an already
 * inflated root and resolves each child by id in a fixed order. It returns a fully populated
 * instance or throws with the name of the first id it could not find. Instances cannot change and
 * hold references into the tree that was passed in.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.divider.MaterialDivider;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.dorvavia.android.transz.R;

/**
 * Holds the views of the sign in layout.
 */
public final class SignInBinding {
    /**
     * Root of the bound tree, stored after bind casts it to ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MaterialDivider dividerOne;

    @NonNull
    public final MaterialDivider dividerTwo;

    @NonNull
    public final MaterialTextView footerOne;

    @NonNull
    public final MaterialTextView headerOne;

    @NonNull
    public final MaterialTextView orText;

    @NonNull
    public final MaterialButton otpSignButton;

    /**
     * The editable field and its TextInputLayout wrapper are separate fields with separate ids.
     * Both must exist in the layout, and bind throws if either one is missing.
     */
    @NonNull
    public final TextInputEditText passwordInputField;

    @NonNull
    public final TextInputLayout passwordInputLayout;

    @NonNull
    public final TextInputEditText phoneInputField;

    @NonNull
    public final TextInputLayout phoneInputLayout;

    @NonNull
    public final LinearLayoutCompat progressCard;

    @NonNull
    public final MaterialButton signInButton;

    @NonNull
    public final MaterialTextView signUpLink;

    @NonNull
    public final MaterialTextView subHeaderOne;

    /**
     * Private, so only bind can build an instance, and only after all fourteen lookups returned
     * non-null views.
     */
    private SignInBinding(@NonNull ConstraintLayout rootView,
                          @NonNull MaterialDivider dividerOne,
                          @NonNull MaterialDivider dividerTwo,
                          @NonNull MaterialTextView footerOne,
                          @NonNull MaterialTextView headerOne,
                          @NonNull MaterialTextView orText,
                          @NonNull MaterialButton otpSignButton,
                          @NonNull TextInputEditText passwordInputField,
                          @NonNull TextInputLayout passwordInputLayout,
                          @NonNull TextInputEditText phoneInputField,
                          @NonNull TextInputLayout phoneInputLayout,
                          @NonNull LinearLayoutCompat progressCard,
                          @NonNull MaterialButton signInButton,
                          @NonNull MaterialTextView signUpLink,
                          @NonNull MaterialTextView subHeaderOne) {
        this.rootView = rootView;
        this.dividerOne = dividerOne;
        this.dividerTwo = dividerTwo;
        this.footerOne = footerOne;
        this.headerOne = headerOne;
        this.orText = orText;
        this.otpSignButton = otpSignButton;
        this.passwordInputField = passwordInputField;
        this.passwordInputLayout = passwordInputLayout;
        this.phoneInputField = phoneInputField;
        this.phoneInputLayout = phoneInputLayout;
        this.progressCard = progressCard;
        this.signInButton = signInButton;
        this.signUpLink = signUpLink;
        this.subHeaderOne = subHeaderOne;
    }

    /**
     * If or_txt is missing, the first four lookups succeed, id is set to R.id.or_txt, and the
     * search returns null. The break then skips every later lookup, so the message names or_txt
     * even if other views are missing too. Only the first missing id in this order is ever
     * reported.
     */
    @NonNull
    public static SignInBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.divider_one;
            MaterialDivider dividerOne = ViewBindings.findChildViewById(rootView, id);
            if (dividerOne == null) {
                break missingId;
            }

            id = R.id.divider_two;
            MaterialDivider dividerTwo = ViewBindings.findChildViewById(rootView, id);
            if (dividerTwo == null) {
                break missingId;
            }

            id = R.id.footer_one;
            MaterialTextView footerOne = ViewBindings.findChildViewById(rootView, id);
            if (footerOne == null) {
                break missingId;
            }

            // header_one, sub_header_one and progress_card also appear in the OTP verification
            // binding. Lookups search only under the given root, so sharing id names with another
            // layout does not affect which view is found here.
            id = R.id.header_one;
            MaterialTextView headerOne = ViewBindings.findChildViewById(rootView, id);
            if (headerOne == null) {
                break missingId;
            }

            id = R.id.or_txt;
            MaterialTextView orText = ViewBindings.findChildViewById(rootView, id);
            if (orText == null) {
                break missingId;
            }

            id = R.id.otp_sign_btn;
            MaterialButton otpSignButton = ViewBindings.findChildViewById(rootView, id);
            if (otpSignButton == null) {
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

            id = R.id.progress_card;
            LinearLayoutCompat progressCard = ViewBindings.findChildViewById(rootView, id);
            if (progressCard == null) {
                break missingId;
            }

            id = R.id.sign_in_btn;
            MaterialButton signInButton = ViewBindings.findChildViewById(rootView, id);
            if (signInButton == null) {
                break missingId;
            }

            id = R.id.sign_up_link;
            MaterialTextView signUpLink = ViewBindings.findChildViewById(rootView, id);
            if (signUpLink == null) {
                break missingId;
            }

            id = R.id.sub_header_one;
            MaterialTextView subHeaderOne = ViewBindings.findChildViewById(rootView, id);
            if (subHeaderOne == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout only here, after every child was found; a root
            // of another type fails with ClassCastException at this point.
            return new SignInBinding((ConstraintLayout) rootView, dividerOne, dividerTwo, footerOne,
                    headerOne, orText, otpSignButton, passwordInputField, passwordInputLayout,
                    phoneInputField, phoneInputLayout, progressCard, signInButton, signUpLink,
                    subHeaderOne);
        }
        // Thrown as a NullPointerException instead of returning null, so callers never receive a
        // partly bound instance.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
