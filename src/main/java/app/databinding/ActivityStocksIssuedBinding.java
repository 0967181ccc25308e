/*
 * Binds the activity_stocks_issued layout, whose ConstraintLayout root must contain a
 * FragmentContainerView with id stocks_container. inflate creates the tree, and bind either
 * returns the root and container together or throws naming that id when the container is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBindings;

import com.dorvavia.android.transz.R;

public final class ActivityStocksIssuedBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView stocksContainer;

  private ActivityStocksIssuedBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView stocksContainer) {
    this.rootView = rootView;
    this.stocksContainer = stocksContainer;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStocksIssuedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStocksIssuedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets parent supply layout params without the inflater attaching the view; with
    // attachToParent true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.activity_stocks_issued, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStocksIssuedBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.stocks_container;
      FragmentContainerView stocksContainer = ViewBindings.findChildViewById(rootView, id);
      if (stocksContainer == null) {
        break missingId;
      }

      // The single lookup succeeded; the cast fails with a ClassCastException if the layout root
      // is not a ConstraintLayout.
      return new ActivityStocksIssuedBinding((ConstraintLayout) rootView, stocksContainer);
    }
    // id can only be stocks_container here, since it is the one lookup in the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
