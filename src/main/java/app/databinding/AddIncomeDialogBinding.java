/*
 * Gives typed access to the add_income_dialog layout's fragment container, tab layout and toolbar,
 * which sit under a CoordinatorLayout root. inflate builds the layout and forwards its root to
 * bind. bind checks each view by id in turn and returns a binding only when all three exist;
 * otherwise it throws with the missing view's name.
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

public final class AddIncomeDialogBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FragmentContainerView incomeContainer;

  @NonNull
  public final TabLayout incomeTabLayout;

  @NonNull
  public final MaterialToolbar topAppBar;

  private AddIncomeDialogBinding(@NonNull CoordinatorLayout rootView,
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
  public static AddIncomeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Using false here means root is the layout's own top view, not parent. Attachment is handled
    // just after and requires parent to be non-null.
    View root = inflater.inflate(R.layout.add_income_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddIncomeDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Search order is container, tabs, toolbar. A missing income_container stops the search at
    // once, and the message names it, with the other two left unsearched.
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

      // Throws a ClassCastException if the given root is not a CoordinatorLayout.
      return new AddIncomeDialogBinding((CoordinatorLayout) rootView, incomeContainer,
          incomeTabLayout, topAppBar);
    }
    // Maps the failing id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
