/*
 * Binds the views of a total-amount layout to typed final fields: a finish button, a top
 * RelativeLayout, two text views, and the root itself exposed as contentLayout. bind resolves the
 * four children by id in order and either returns an instance or throws, naming the first missing
 * id.
 */
package app.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.dorvavia.android.transz.R;

/**
 * Holds the views of the total amount layout.
 */
public final class TotalAmountBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MaterialButton finishButton;

    /**
     * Always the same object as rootView, because bind passes the cast root for both instead of
     * looking this view up by id.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final RelativeLayout topLayout;

    @NonNull
    public final MaterialTextView totalAmount;

    @NonNull
    public final MaterialTextView totalLabel;

    private TotalAmountBinding(@NonNull ConstraintLayout rootView,
                               @NonNull MaterialButton finishButton,
                               @NonNull ConstraintLayout contentLayout,
                               @NonNull RelativeLayout topLayout,
                               @NonNull MaterialTextView totalAmount,
                               @NonNull MaterialTextView totalLabel) {
        this.rootView = rootView;
        this.finishButton = finishButton;
        this.contentLayout = contentLayout;
        this.topLayout = topLayout;
        this.totalAmount = totalAmount;
        this.totalLabel = totalLabel;
    }

    @NonNull
    public static TotalAmountBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.finish_btn;
            MaterialButton finishButton = ViewBindings.findChildViewById(rootView, id);
            if (finishButton == null) {
                break missingId;
            }

            // The cast comes after the first lookup, so a missing finish_btn is reported before
            // any type problem with the root. A root that is not a ConstraintLayout then fails
            // here with ClassCastException.
            ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

            id = R.id.top_layout;
            RelativeLayout topLayout = ViewBindings.findChildViewById(rootView, id);
            if (topLayout == null) {
                break missingId;
            }

            id = R.id.total_amt;
            MaterialTextView totalAmount = ViewBindings.findChildViewById(rootView, id);
            if (totalAmount == null) {
                break missingId;
            }

            id = R.id.total_label;
            MaterialTextView totalLabel = ViewBindings.findChildViewById(rootView, id);
            if (totalLabel == null) {
                break missingId;
            }

            // The same constraintLayout reference fills both the root parameter and the
            // contentLayout parameter.
            return new TotalAmountBinding(constraintLayout, finishButton,
                    constraintLayout, topLayout, totalAmount, totalLabel);
        }
        // Reached only through a break, with id still holding the last id tried, which is the
        // missing one; it is turned into its package:id/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
