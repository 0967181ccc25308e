/*
 * Keeps typed references to the contact button and message text of the fragment_demo layout.
 * inflate creates the view tree and passes its root to bind. bind checks that both views exist
 * before it constructs the holder, and throws an exception naming the first missing ID otherwise.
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

public final class FragmentDemoBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton contactUsBtn;

  @NonNull
  public final MaterialTextView subscriptionMsg;

  /**
   * Private; bind calls it only after both lookups have succeeded.
   */
  private FragmentDemoBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton contactUsBtn, @NonNull MaterialTextView subscriptionMsg) {
    this.rootView = rootView;
    this.contactUsBtn = contactUsBtn;
    this.subscriptionMsg = subscriptionMsg;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * attachToParent true requires a non-null parent, because addView is called on it after
   * inflation.
   */
  @NonNull
  public static FragmentDemoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout root rather than parent, and bind needs
    // that root.
    View root = inflater.inflate(R.layout.fragment_demo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDemoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // contact_us_btn is checked before subscription_msg, so if both are missing, contact_us_btn
      // is the one named.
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

      // The ConstraintLayout cast throws ClassCastException if the layout's root element has
      // another type.
      return new FragmentDemoBinding((ConstraintLayout) rootView, contactUsBtn, subscriptionMsg);
    }
    // id still holds the failed lookup; for a missing subscription_msg the message ends in
    // ":id/subscription_msg".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
