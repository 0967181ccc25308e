/*
 * Binds the views of a user-type screen to typed final fields: two radio buttons, a RadioGroup, a
 * spinner, a label and a next button. inflate builds the layout, attaches it to a parent if asked,
 * and hands the root to bind. bind resolves six children by id in a fixed order and either returns
 * a full instance or throws, naming the first missing id. The root is also exposed as
 * userTypeContainer.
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
import com.google.android.material.textview.MaterialTextView;
import com.dorvavia.android.transz.R;
import com.skydoves.powerspinner.PowerSpinnerView;

/**
 * Holds the views of the user type activity layout.
 */
public final class UserTypeBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MaterialButton nextButton;

    @NonNull
    public final MaterialRadioButton ownerRadioButton;

    @NonNull
    public final MaterialRadioButton salespersonRadioButton;

    @NonNull
    public final MaterialTextView userTypeLabel;

    /**
     * Always the same object as rootView; bind passes the cast root for both parameters.
     */
    @NonNull
    public final ConstraintLayout userTypeContainer;

    /**
     * The radio buttons and this group are each looked up from the root, so bind does not check
     * that the buttons sit inside this group.
     */
    @NonNull
    public final RadioGroup userTypeRadioGroup;

    /**
     * The view found at usertype_spinner is assigned as a PowerSpinnerView, so the layout must use
     * that exact view type there or bind fails with a ClassCastException.
     */
    @NonNull
    public final PowerSpinnerView usertypeSpinner;

    private UserTypeBinding(@NonNull ConstraintLayout rootView,
                            @NonNull MaterialButton nextButton,
                            @NonNull MaterialRadioButton ownerRadioButton,
                            @NonNull MaterialRadioButton salespersonRadioButton,
                            @NonNull MaterialTextView userTypeLabel,
                            @NonNull ConstraintLayout userTypeContainer,
                            @NonNull RadioGroup userTypeRadioGroup,
                            @NonNull PowerSpinnerView usertypeSpinner) {
        this.rootView = rootView;
        this.nextButton = nextButton;
        this.ownerRadioButton = ownerRadioButton;
        this.salespersonRadioButton = salespersonRadioButton;
        this.userTypeLabel = userTypeLabel;
        this.userTypeContainer = userTypeContainer;
        this.userTypeRadioGroup = userTypeRadioGroup;
        this.usertypeSpinner = usertypeSpinner;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attaching, so the root gets no layout parameters from a
     * parent.
     */
    @NonNull
    public static UserTypeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static UserTypeBinding inflate(@NonNull LayoutInflater inflater,
                                          @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflated detached, with any attaching done by hand below. This requires a
        // non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.activity_user_type, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * With user_type_label missing, three lookups succeed and the fourth breaks with id equal to
     * R.id.user_type_label. The root cast and the last two lookups never run, and the exception
     * names user_type_label.
     */
    @NonNull
    public static UserTypeBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.next_btn;
            MaterialButton nextButton = ViewBindings.findChildViewById(rootView, id);
            if (nextButton == null) {
                break missingId;
            }

            id = R.id.owner_radio_btn;
            MaterialRadioButton ownerRadioButton = ViewBindings.findChildViewById(rootView, id);
            if (ownerRadioButton == null) {
                break missingId;
            }

            id = R.id.salesperson_radio_btn;
            MaterialRadioButton salespersonRadioButton = ViewBindings.findChildViewById(rootView, id);
            if (salespersonRadioButton == null) {
                break missingId;
            }

            id = R.id.user_type_label;
            MaterialTextView userTypeLabel = ViewBindings.findChildViewById(rootView, id);
            if (userTypeLabel == null) {
                break missingId;
            }

            // Runs only after four children were found; a root that is not a ConstraintLayout
            // fails here with ClassCastException before the radio group and spinner are searched.
            ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

            id = R.id.user_type_radio_group;
            RadioGroup userTypeRadioGroup = ViewBindings.findChildViewById(rootView, id);
            if (userTypeRadioGroup == null) {
                break missingId;
            }

            id = R.id.usertype_spinner;
            PowerSpinnerView usertypeSpinner = ViewBindings.findChildViewById(rootView, id);
            if (usertypeSpinner == null) {
                break missingId;
            }

            return new UserTypeBinding(constraintLayout, nextButton, ownerRadioButton,
                    salespersonRadioButton, userTypeLabel, constraintLayout, userTypeRadioGroup,
                    usertypeSpinner);
        }
        // Reached only through a break; getResourceName gives the package:id/entry name of the id
        // last tried, which is the one that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
