/*
 * Binds the sync dialog's views. inflate creates the layout and passes its root to bind, which
 * looks up the cancel button, the completed layout, the progress bar and the progress text in that
 * order. Either all four are returned together in one binding, or the first one not found is named
 * in a NullPointerException. Callers then reach each view through its public field and the root
 * through getRoot.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.dorvavia.android.transz.R;

/**
 * Holds the views of the sync dialog layout: the progress shown while tables sync, the cancel
 * button, and the layout shown once every table has synced.
 */
public final class SyncDialogBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaterialButton cancelButton;

    @NonNull
    public final LinearLayout completedLayout;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView progressText;

    private SyncDialogBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton cancelButton,
                              @NonNull LinearLayout completedLayout, @NonNull ProgressBar progressBar,
                              @NonNull TextView progressText) {
        this.rootView = rootView;
        this.cancelButton = cancelButton;
        this.completedLayout = completedLayout;
        this.progressBar = progressBar;
        this.progressText = progressText;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SyncDialogBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated unattached so it comes back itself; when attaching is asked for
        // it is added by hand, and parent must then be non-null.
        View root = inflater.inflate(R.layout.sync_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SyncDialogBinding bind(@NonNull View rootView) {
        // Each lookup stores its ID before searching, so a break leaves id naming the missing
        // view; if progress_bar is absent, progress_text is never looked up.
        int id;
        missingId:
        {
            id = R.id.cancel_button;
            MaterialButton cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }

            id = R.id.completed_layout;
            LinearLayout completedLayout = ViewBindings.findChildViewById(rootView, id);
            if (completedLayout == null) {
                break missingId;
            }

            id = R.id.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.progress_text;
            TextView progressText = ViewBindings.findChildViewById(rootView, id);
            if (progressText == null) {
                break missingId;
            }

            // The root is cast to LinearLayout, so the layout's top element must be one.
            return new SyncDialogBinding((LinearLayout) rootView, cancelButton, completedLayout,
                    progressBar, progressText);
        }
        // The ID is turned into a resource name only on this failure path.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
