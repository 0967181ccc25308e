/*
 * Binds the activity_expense_report layout, which needs two children: a TableView and a
 * MaterialToolbar. inflate inflates the layout and hands the root to bind, which checks both
 * children and builds the binding or throws naming the first one missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import com.evrencoskun.tableview.TableView;
import com.google.android.material.appbar.MaterialToolbar;
import com.dorvavia.android.transz.R;

public final class ActivityExpenseReportBinding {
  private final CoordinatorLayout rootView;

  public final TableView expenseReportTableView;

  public final MaterialToolbar expenseToolbar;

  private ActivityExpenseReportBinding(final CoordinatorLayout rootView,
      final TableView expenseReportTable,
      final MaterialToolbar expenseToolbar) {
    this.rootView = rootView;
    this.expenseReportTableView = expenseReportTable;
    this.expenseToolbar = expenseToolbar;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static ActivityExpenseReportBinding inflate(final LayoutInflater inflater) {
    return ActivityExpenseReportBinding.inflate(inflater, null, false);
  }

  public static ActivityExpenseReportBinding inflate(final LayoutInflater inflater,
      final ViewGroup parent, final boolean attachToParent) {
    // Passes false and attaches below, so the result is the layout root even when a parent is
    // given; attachToParent set to true with a null parent throws in addView.
    final View root = inflater.inflate(R.layout.activity_expense_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ActivityExpenseReportBinding.bind(root);
  }

  public static ActivityExpenseReportBinding bind(final View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // The table is checked before the toolbar, so if both are missing the error names
    // expense_report_table_view.
    missingId: {
      id = R.id.expense_report_table_view;
      final TableView expenseReportTable = ViewBindings.findChildViewById(rootView, id);
      if (expenseReportTable == null) {
        break missingId;
      }

      id = R.id.expense_toolbar;
      final MaterialToolbar expenseToolbar = ViewBindings.findChildViewById(rootView, id);
      if (expenseToolbar == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout or the cast throws ClassCastException.
      return new ActivityExpenseReportBinding((CoordinatorLayout) rootView, expenseReportTable,
          expenseToolbar);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
