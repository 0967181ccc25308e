/*
 * Wraps one inflated form_fields layout so that a screen can reach its result and error text views
 * as fields. inflate builds the view tree and hands the root to bind. bind looks up both children
 * once and fails at once if either is absent, so a binding that exists always holds both views.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.dorvavia.android.transz.R;
import com.google.android.material.textview.MaterialTextView;

/**
 * Binds R.layout.form_fields, the result and error lines under a form's fields, which
 * MastersActivity.ListErrorResetWatcher hides when a field is typed in.
 */
public final class FormFieldsBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialTextView resultText;

  @NonNull
  public final MaterialTextView errorText;

  private FormFieldsBinding(@NonNull LinearLayout rootView, @NonNull MaterialTextView resultText,
      @NonNull MaterialTextView errorText) {
    this.rootView = rootView;
    this.resultText = resultText;
    this.errorText = errorText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormFieldsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so that its layout params apply to the inflated root, but the root is
    // attached by hand afterwards. When attachToParent is true, parent must therefore be non-null.
    View root = inflater.inflate(R.layout.form_fields, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormFieldsBinding bind(@NonNull View rootView) {
    // id always holds the id looked up last, so the failure message names the view that was
    // missing. For example, if result_text is found but error_text is not, id is error_text when
    // control reaches the throw.
    int id = R.id.result_text;
    MaterialTextView resultText = ViewBindings.findChildViewById(rootView, id);
    if (resultText != null) {
      id = R.id.error_text;
      MaterialTextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText != null) {
        // The root view of the layout must be a LinearLayout, or this cast throws
        // ClassCastException.
        return new FormFieldsBinding((LinearLayout) rootView, resultText, errorText);
      }
    }
    // getResourceName gives the full package:type/name form of the missing id for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
