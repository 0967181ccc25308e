/*
 * Binds the fragment_stock_issue_items layout, holding its ConstraintLayout root and one
 * TableView, stocks_issued_items_table_view. inflate builds the tree from the given parent and
 * flag. bind either returns the root and table together or throws naming that id when the table is
 * absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.evrencoskun.tableview.TableView;
import com.dorvavia.android.transz.R;

public final class FragmentVelveTixItemsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TableView stocksIssuedItemsTableView;

  private FragmentVelveTixItemsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TableView stocksIssuedItemsTableView) {
    this.rootView = rootView;
    this.stocksIssuedItemsTableView = stocksIssuedItemsTableView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVelveTixItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself, so with attachToParent true the parent must be
    // non-null for the addView below.
    View root = inflater.inflate(R.layout.fragment_stock_issue_items, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVelveTixItemsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.stocks_issued_items_table_view;
      TableView stocksIssuedItemsTableView = ViewBindings.findChildViewById(rootView, id);
      if (stocksIssuedItemsTableView == null) {
        break missingId;
      }

      // The single lookup succeeded; the cast fails with a ClassCastException if the layout root
      // is not a ConstraintLayout.
      return new FragmentVelveTixItemsBinding((ConstraintLayout) rootView,
          stocksIssuedItemsTableView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
