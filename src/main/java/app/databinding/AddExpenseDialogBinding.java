/*
 * Gives typed access to the three views of the add_expense_dialog layout: a fragment container, a
 * tab layout and a toolbar under a CoordinatorLayout root. inflate creates the layout and passes
 * its root to bind. bind looks up the three views by id and builds the binding only if all are
 * present; otherwise it throws, naming the first one it could not find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;
import com.dorvavia.android.transz.R;
import androidx.viewbinding.ViewBindings;

public final class AddExpenseDialogBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FragmentContainerView incomeContainer;

  @NonNull
  public final TabLayout incomeTabLayout;

  @NonNull
  public final MaterialToolbar topAppBar;

  private AddExpenseDialogBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FragmentContainerView incomeContainer, @NonNull TabLayout incomeTabLayout,
      @NonNull MaterialToolbar topAppBar) {
    this.rootView = rootView;
    this.incomeContainer = incomeContainer;
    this.incomeTabLayout = incomeTabLayout;
    this.topAppBar = topAppBar;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddExpenseDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout root rather than parent. Attaching, when
    // asked for, happens just below and needs a non-null parent.
    View root = inflater.inflate(R.layout.add_expense_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddExpenseDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run in the order container, tab layout, toolbar. If the container exists but
    // income_tab_layout does not, the message names income_tab_layout, and topAppBar is not
    // searched.
    missingId: {
      id = R.id.income_container;
      FragmentContainerView incomeContainer = ViewBindings.findChildViewById(rootView, id);
      if (incomeContainer == null) {
        break missingId;
      }

      id = R.id.income_tab_layout;
      TabLayout incomeTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (incomeTabLayout == null) {
        break missingId;
      }

      id = R.id.topAppBar;
      MaterialToolbar topAppBar = ViewBindings.findChildViewById(rootView, id);
      if (topAppBar == null) {
        break missingId;
      }

      // Fails with a ClassCastException if bind was given a root that is not a CoordinatorLayout.
      return new AddExpenseDialogBinding((CoordinatorLayout) rootView, incomeContainer,
          incomeTabLayout, topAppBar);
    }
    // Converts the failing id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
