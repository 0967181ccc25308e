/*
 * Binds the fragment_subscription layout. bind finds a MaterialButton contact_us_btn and a
 * MaterialTextView subscription_msg below the ConstraintLayout root and stores them with the root,
 * throwing with the missing id's name otherwise. Only the three-argument inflate exists, so
 * callers always pass a parent, or null, and the attach flag.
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
import com.google.android.material.textview.MaterialTextView;
import com.dorvavia.android.transz.R;

public final class FragmentSubscriptionBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton contactUsBtn;

  @NonNull
  public final MaterialTextView subscriptionMsg;

  private FragmentSubscriptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton contactUsBtn, @NonNull MaterialTextView subscriptionMsg) {
    this.rootView = rootView;
    this.contactUsBtn = contactUsBtn;
    this.subscriptionMsg = subscriptionMsg;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself: when attachToParent is false attaching is left
    // to the caller, and when it is true parent must be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_subscription, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSubscriptionBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.contact_us_btn;
      MaterialButton contactUsBtn = ViewBindings.findChildViewById(rootView, id);
      if (contactUsBtn == null) {
        break missingId;
      }

      id = R.id.subscription_msg;
      MaterialTextView subscriptionMsg = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionMsg == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded; the cast fails with a ClassCastException if the
      // layout root is not a ConstraintLayout.
      return new FragmentSubscriptionBinding((ConstraintLayout) rootView, contactUsBtn,
          subscriptionMsg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
