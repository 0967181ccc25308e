/*
 * Binds the views of a server login screen to typed final fields. These are the URL, username and
 * password inputs, each with its TextInputLayout, plus a login button, a label and a card view
 * held as loginProgressBar. The one-argument inflate calls the three-argument form with no parent,
 * which inflates the layout and passes the root to bind. bind resolves nine children by id in a
 * fixed order and returns a populated instance or throws, naming the first missing id. The root
 * view also serves as the container field.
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
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.dorvavia.android.transz.R;

/**
 * Holds the views of the user server login activity layout.
 */
public final class UserServerLoginBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MaterialButton loginButton;

    @NonNull
    public final MaterialTextView loginLabel;

    /**
     * Typed as a MaterialCardView, not a ProgressBar. The view found at this id is assigned as a
     * MaterialCardView, so the layout must use that type there or bind fails with a
     * ClassCastException.
     */
    @NonNull
    public final MaterialCardView loginProgressBar;

    @NonNull
    public final TextInputEditText passwordInputField;

    @NonNull
    public final TextInputLayout passwordInputLayout;

    @NonNull
    public final TextInputEditText urlInputField;

    @NonNull
    public final TextInputLayout urlInputLayout;

    /**
     * Same object as rootView, because bind supplies the cast root for it instead of an id lookup.
     */
    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final TextInputEditText usernameInputField;

    @NonNull
    public final TextInputLayout usernameInputLayout;

    private UserServerLoginBinding(@NonNull ConstraintLayout rootView,
                                   @NonNull MaterialButton loginButton, @NonNull MaterialTextView loginLabel,
                                   @NonNull MaterialCardView loginProgressBar,
                                   @NonNull TextInputEditText passwordInputField,
                                   @NonNull TextInputLayout passwordInputLayout,
                                   @NonNull TextInputEditText urlInputField,
                                   @NonNull TextInputLayout urlInputLayout,
                                   @NonNull ConstraintLayout container,
                                   @NonNull TextInputEditText usernameInputField,
                                   @NonNull TextInputLayout usernameInputLayout) {
        this.rootView = rootView;
        this.loginButton = loginButton;
        this.loginLabel = loginLabel;
        this.loginProgressBar = loginProgressBar;
        this.passwordInputField = passwordInputField;
        this.passwordInputLayout = passwordInputLayout;
        this.urlInputField = urlInputField;
        this.urlInputLayout = urlInputLayout;
        this.container = container;
        this.usernameInputField = usernameInputField;
        this.usernameInputLayout = usernameInputLayout;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * With a null parent and attachToParent false, the inflated root gets no layout parameters
     * from a parent and is not attached to anything.
     */
    @NonNull
    public static UserServerLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static UserServerLoginBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflated detached; attaching happens explicitly below, which needs a non-null
        // parent when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_user_server_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * If url_input_layout is missing, six lookups succeed, id becomes R.id.url_input_layout, and
     * the break skips the cast and the two username lookups. The thrown message then names
     * url_input_layout.
     */
    @NonNull
    public static UserServerLoginBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.login_btn;
            MaterialButton loginButton = ViewBindings.findChildViewById(rootView, id);
            if (loginButton == null) {
                break missingId;
            }

            id = R.id.login_label;
            MaterialTextView loginLabel = ViewBindings.findChildViewById(rootView, id);
            if (loginLabel == null) {
                break missingId;
            }

            id = R.id.login_progress_bar;
            MaterialCardView loginProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (loginProgressBar == null) {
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

            id = R.id.url_input_field;
            TextInputEditText urlInputField = ViewBindings.findChildViewById(rootView, id);
            if (urlInputField == null) {
                break missingId;
            }

            id = R.id.url_input_layout;
            TextInputLayout urlInputLayout = ViewBindings.findChildViewById(rootView, id);
            if (urlInputLayout == null) {
                break missingId;
            }

            // This cast sits between lookups, so it runs only after the first seven children were
            // found. The constructor call below casts rootView again, giving the same object, and
            // both references end up as rootView and container.
            ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

            id = R.id.username_input_field;
            TextInputEditText usernameInputField = ViewBindings.findChildViewById(rootView, id);
            if (usernameInputField == null) {
                break missingId;
            }

            id = R.id.username_input_layout;
            TextInputLayout usernameInputLayout = ViewBindings.findChildViewById(rootView, id);
            if (usernameInputLayout == null) {
                break missingId;
            }

            return new UserServerLoginBinding((ConstraintLayout) rootView, loginButton, loginLabel,
                    loginProgressBar, passwordInputField, passwordInputLayout, urlInputField,
                    urlInputLayout, constraintLayout, usernameInputField, usernameInputLayout);
        }
        // Reached only through a break; the id left in id is turned into its readable resource
        // name, so the message names the view the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
