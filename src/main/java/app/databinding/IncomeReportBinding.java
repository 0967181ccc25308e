/*
 * Binds the activity_income_report layout. inflate creates the tree and passes its root to bind.
 * bind finds the report TableView and the toolbar by id and keeps them, with the CoordinatorLayout
 * root, in a holder whose fields never change after construction.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import com.evrencoskun.tableview.TableView;
import com.google.android.material.appbar.MaterialToolbar;
import com.dorvavia.android.transz.R;

public final class IncomeReportBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TableView incomeReportTableView;

  @NonNull
  public final MaterialToolbar incomeToolbar;

  private IncomeReportBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TableView incomeReportTableView, @NonNull MaterialToolbar incomeToolbar) {
    this.rootView = rootView;
    this.incomeReportTableView = incomeReportTableView;
    this.incomeToolbar = incomeToolbar;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncomeReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets matching layout params. attachToRoot stays false
    // so the call returns the new root, which bind expects, and addView attaches it only when
    // asked.
    View root = inflater.inflate(R.layout.activity_income_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncomeReportBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.income_report_table_view;
      TableView incomeReportTableView = ViewBindings.findChildViewById(rootView, id);
      if (incomeReportTableView == null) {
        break missingId;
      }

      id = R.id.income_toolbar;
      MaterialToolbar incomeToolbar = ViewBindings.findChildViewById(rootView, id);
      if (incomeToolbar == null) {
        break missingId;
      }

      // The cast assumes the layout's top view is a CoordinatorLayout. Any other root type throws
      // ClassCastException here, after both lookups have already succeeded.
      return new IncomeReportBinding((CoordinatorLayout) rootView, incomeReportTableView,
          incomeToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
