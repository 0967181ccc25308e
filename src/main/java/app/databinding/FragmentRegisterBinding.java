/*
 * Wraps the fragment_register layout, a CoordinatorLayout with a toolbar and an included sign-up
 * section exposed as a nested SignUpBinding. inflate creates the tree and passes it to bind. bind
 * resolves the included root, binds it with SignUpBinding.bind, then resolves the toolbar before
 * constructing the holder. Any missing child ends in a NullPointerException naming its id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.dorvavia.android.transz.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentRegisterBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Nested holder for the included sign-up section, whose root has the id register_layout.
   */
  @NonNull
  public final SignUpBinding registerLayout;

  @NonNull
  public final MaterialToolbar registerToolbar;

  private FragmentRegisterBinding(@NonNull CoordinatorLayout rootView,
      @NonNull SignUpBinding registerLayout, @NonNull MaterialToolbar registerToolbar) {
    this.rootView = rootView;
    this.registerLayout = registerLayout;
    this.registerToolbar = registerToolbar;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with false returns this layout's root and lets the parent build its
    // layout params.
    View root = inflater.inflate(R.layout.fragment_register, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, since addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegisterBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.register_layout;
      // Kept as a plain View because the nested binding below resolves its children.
      View registerLayout = ViewBindings.findChildViewById(rootView, id);
      if (registerLayout == null) {
        break missingId;
      }
      // Happens before the toolbar lookup, so the nested section is bound even if the toolbar is
      // then found missing.
      SignUpBinding binding_registerLayout = SignUpBinding.bind(registerLayout);

      id = R.id.register_toolbar;
      MaterialToolbar registerToolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
      if (registerToolbar == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top element is not a
      // CoordinatorLayout.
      return new FragmentRegisterBinding((CoordinatorLayout) rootView, binding_registerLayout,
          registerToolbar);
    }
    // id still names the failed lookup, register_layout or register_toolbar, when control reaches
    // here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
