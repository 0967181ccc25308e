/*
 * Binds the fragment_stock_issue_bills layout, whose CoordinatorLayout root holds a
 * FragmentContainerView items_container, a TableView stocks_issued_table_view and a
 * MaterialToolbar stocks_issued_toolbar. The only inflate form takes a parent and an attach flag;
 * it builds the tree and passes it to bind. bind looks the three ids up in that order and either
 * returns them together or throws naming the first one absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBindings;

import com.evrencoskun.tableview.TableView;
import com.google.android.material.appbar.MaterialToolbar;
import com.dorvavia.android.transz.R;

public final class FragmentVelveTixBillsBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FragmentContainerView itemsContainer;

  @NonNull
  public final TableView stocksIssuedTableView;

  @NonNull
  public final MaterialToolbar stocksIssuedToolbar;

  private FragmentVelveTixBillsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FragmentContainerView itemsContainer, @NonNull TableView stocksIssuedTableView,
      @NonNull MaterialToolbar stocksIssuedToolbar) {
    this.rootView = rootView;
    this.itemsContainer = itemsContainer;
    this.stocksIssuedTableView = stocksIssuedTableView;
    this.stocksIssuedToolbar = stocksIssuedToolbar;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVelveTixBillsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout resource is fragment_stock_issue_bills, so that is the XML whose ids bind
    // expects. With attachToParent true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_stock_issue_bills, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVelveTixBillsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.items_container;
      // Each found view is assigned to its declared type, so an id bound to a view of a different
      // class raises a ClassCastException here rather than the missing-view message.
      FragmentContainerView itemsContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemsContainer == null) {
        break missingId;
      }

      id = R.id.stocks_issued_table_view;
      TableView stocksIssuedTableView = ViewBindings.findChildViewById(rootView, id);
      if (stocksIssuedTableView == null) {
        break missingId;
      }

      id = R.id.stocks_issued_toolbar;
      MaterialToolbar stocksIssuedToolbar = ViewBindings.findChildViewById(rootView, id);
      if (stocksIssuedToolbar == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded; the cast requires a CoordinatorLayout root.
      return new FragmentVelveTixBillsBinding((CoordinatorLayout) rootView, itemsContainer,
          stocksIssuedTableView, stocksIssuedToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
