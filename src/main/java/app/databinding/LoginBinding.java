/*
 * Binds the fragment_login layout, whose login_layout child is itself bound through SignInBinding.
 * Callers reach the sign-in views through loginLayout and the toolbar directly. inflate and bind
 * share one path: bind checks each id in turn and stops at the first one that finds nothing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.dorvavia.android.transz.R;

public final class LoginBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final SignInBinding loginLayout;

  @NonNull
  public final MaterialToolbar loginToolbar;

  private LoginBinding(@NonNull CoordinatorLayout rootView, @NonNull SignInBinding loginLayout,
      @NonNull MaterialToolbar loginToolbar) {
    this.rootView = rootView;
    this.loginLayout = loginLayout;
    this.loginToolbar = loginToolbar;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached so that bind receives the root itself; addView attaches it only on
    // request.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.login_layout;
      // Found as a plain View because only its id matters here before the view is handed to
      // SignInBinding.bind.
      View loginLayout = ViewBindings.findChildViewById(rootView, id);
      if (loginLayout == null) {
        break missingId;
      }
      // The nested bind runs before the toolbar is looked up, so it happens even when the toolbar
      // then turns out to be missing.
      SignInBinding binding_loginLayout = SignInBinding.bind(loginLayout);

      id = R.id.login_toolbar;
      MaterialToolbar loginToolbar = ViewBindings.findChildViewById(rootView, id);
      if (loginToolbar == null) {
        break missingId;
      }

      return new LoginBinding((CoordinatorLayout) rootView, binding_loginLayout, loginToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
