/*
 * Binds the views of one inflated add-bank dialog layout to typed final fields, so callers can
 * reach them without repeated lookups. inflate builds the view tree from the layout resource and
 * hands its root to bind. bind looks up each required child by id in a fixed order. It either
 * returns a fully populated instance or throws, naming the first id it could not find. An instance
 * cannot change once built, and it holds only references into the one view tree it was given.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.dorvavia.android.transz.R;

/**
 * Holds the views of the add bank dialog layout.
 */
public final class AddBankDialogBinding {
    /**
     * Root of the bound tree. bind casts the given root to ConstraintLayout, so the layout's
     * top-level view must be one or bind fails with a ClassCastException.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextInputEditText bankInputField;

    @NonNull
    public final TextInputLayout bankInputLayout;

    @NonNull
    public final MaterialButton cancelButton;

    @NonNull
    public final MaterialTextView errorText;

    @NonNull
    public final MaterialCheckBox isDefaultCheckBox;

    @NonNull
    public final MaterialTextView resultText;

    @NonNull
    public final MaterialButton saveButton;

    /**
     * Private, so instances come only from bind, which returns only after every argument has been
     * found and is non-null.
     */
    private AddBankDialogBinding(@NonNull ConstraintLayout rootView,
                                 @NonNull TextInputEditText bankInputField,
                                 @NonNull TextInputLayout bankInputLayout,
                                 @NonNull MaterialButton cancelButton,
                                 @NonNull MaterialTextView errorText,
                                 @NonNull MaterialCheckBox isDefaultCheckBox,
                                 @NonNull MaterialTextView resultText,
                                 @NonNull MaterialButton saveButton) {
        this.rootView = rootView;
        this.bankInputField = bankInputField;
        this.bankInputLayout = bankInputLayout;
        this.cancelButton = cancelButton;
        this.errorText = errorText;
        this.isDefaultCheckBox = isDefaultCheckBox;
        this.resultText = resultText;
        this.saveButton = saveButton;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AddBankDialogBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent, boolean attachToParent) {

        // Inflates with attaching turned off, so the parent only supplies layout parameters;
        // attaching, if asked for, is done by hand on the next lines. When attachToParent is true,
        // parent must be non-null because addView is called on it.
        View root = inflater.inflate(R.layout.add_bank_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);

    }

    /**
     * Each lookup stores its id in id before searching, so when a view is missing the labelled
     * block is left with id still naming that view. For example, if bank_input_field is found but
     * bank_input_layout is not, the second check breaks with id equal to R.id.bank_input_layout,
     * and the thrown message names it. Reaching the return means all seven lookups succeeded.
     */
    @NonNull
    public static AddBankDialogBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.bank_input_field;
            TextInputEditText bankInputField = ViewBindings.findChildViewById(rootView, id);
            if (bankInputField == null) {
                break missingId;
            }

            id = R.id.bank_input_layout;
            TextInputLayout bankInputLayout = ViewBindings.findChildViewById(rootView, id);
            if (bankInputLayout == null) {
                break missingId;
            }

            id = R.id.cancel_btn;
            MaterialButton cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }

            id = R.id.error_text;
            MaterialTextView errorText = ViewBindings.findChildViewById(rootView, id);
            if (errorText == null) {
                break missingId;
            }

            id = R.id.is_default_check_box;
            MaterialCheckBox isDefaultCheckBox = ViewBindings.findChildViewById(rootView, id);
            if (isDefaultCheckBox == null) {
                break missingId;
            }

            id = R.id.result_text;
            MaterialTextView resultText = ViewBindings.findChildViewById(rootView, id);
            if (resultText == null) {
                break missingId;
            }

            id = R.id.save_btn;
            MaterialButton saveButton = ViewBindings.findChildViewById(rootView, id);
            if (saveButton == null) {
                break missingId;
            }

            return new AddBankDialogBinding((ConstraintLayout) rootView, bankInputField,
                    bankInputLayout, cancelButton, errorText, isDefaultCheckBox, resultText,
                    saveButton);
        }
        // getResourceName turns the numeric id into its readable resource name, in
        // package:id/entry form, so the exception says which view the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
