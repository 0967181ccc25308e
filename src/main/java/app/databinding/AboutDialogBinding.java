/*
 * Wraps the about dialog layout so callers reach its one version text view directly. inflate
 * builds the view tree and hands its root to bind, which finds the child by ID and fails at once
 * if it is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.dorvavia.android.transz.R;

/**
 * Holds the views of the about dialog layout (the home screen's info dialog).
 */
public final class AboutDialogBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView versionText;

    private AboutDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView versionText) {
        this.rootView = rootView;
        this.versionText = versionText;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AboutDialogBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated unattached so the new root comes back rather than the
        // parent; when attaching is asked for, the root is added by hand, and a null parent then
        // throws.
        View root = inflater.inflate(R.layout.about_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AboutDialogBinding bind(@NonNull View rootView) {
        int id = R.id.version_text;
        TextView versionText = ViewBindings.findChildViewById(rootView, id);
        if (versionText == null) {
            // The error names the absent view by its resource name rather than its integer ID.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The cast requires the layout's root to be a LinearLayout.
        return new AboutDialogBinding((LinearLayout) rootView, versionText);
    }
}
