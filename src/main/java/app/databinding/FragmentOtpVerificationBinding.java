/*
 * Wraps the fragment_otp_verification layout, a CoordinatorLayout holding a toolbar and an
 * included OTP section. The included section is exposed as its own OtpVerifyBinding rather than as
 * a plain view. bind finds the included root, binds it through OtpVerifyBinding.bind, then finds
 * the toolbar and builds the holder. A missing child throws a NullPointerException naming its id.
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

public final class FragmentOtpVerificationBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Nested holder for the included section, reached through its root id otp_layout.
   */
  @NonNull
  public final OtpVerifyBinding otpLayout;

  @NonNull
  public final MaterialToolbar toolbar;

  private FragmentOtpVerificationBinding(@NonNull CoordinatorLayout rootView,
      @NonNull OtpVerifyBinding otpLayout, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.otpLayout = otpLayout;
    this.toolbar = toolbar;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOtpVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false returns this layout's own root while letting the parent supply
    // layout params.
    View root = inflater.inflate(R.layout.fragment_otp_verification, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOtpVerificationBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.otp_layout;
      // Found as a plain View because only its id is needed here. Its children are resolved by the
      // nested binding below.
      View otpLayout = ViewBindings.findChildViewById(rootView, id);
      if (otpLayout == null) {
        break missingId;
      }
      // Runs before the toolbar check, so the included section is bound even when the toolbar
      // turns out to be missing.
      OtpVerifyBinding binding_otpLayout = OtpVerifyBinding.bind(otpLayout);

      // The id is otp_toolbar while the field is named toolbar.
      id = R.id.otp_toolbar;
      MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a CoordinatorLayout.
      return new FragmentOtpVerificationBinding((CoordinatorLayout) rootView, binding_otpLayout,
          toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
