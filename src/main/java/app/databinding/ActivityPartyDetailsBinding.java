/*
 * Wraps the activity_party_details layout, whose root is a CoordinatorLayout holding a TableView
 * and a MaterialToolbar. inflate creates the tree and hands it to bind. bind finds both children
 * in order, then constructs the holder. If either is absent, bind throws a NullPointerException
 * naming that id, so callers never see a holder with a null field.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.evrencoskun.tableview.TableView;
import com.google.android.material.appbar.MaterialToolbar;
import com.dorvavia.android.transz.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityPartyDetailsBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * The tabular content view, never null on a built instance.
   */
  @NonNull
  public final TableView partyDetailsTableView;

  /**
   * The screen's toolbar, looked up after the table.
   */
  @NonNull
  public final MaterialToolbar partyDetailsToolbar;

  private ActivityPartyDetailsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TableView partyDetailsTableView, @NonNull MaterialToolbar partyDetailsToolbar) {
    this.rootView = rootView;
    this.partyDetailsTableView = partyDetailsTableView;
    this.partyDetailsToolbar = partyDetailsToolbar;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPartyDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPartyDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the parent supply layout params but returns the inflated root
    // itself.
    View root = inflater.inflate(R.layout.activity_party_details, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPartyDetailsBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.party_details_table_view;
      // The table is checked before the toolbar. If both are missing, only the table's id is
      // reported.
      TableView partyDetailsTableView = (TableView) ViewBindings.findChildViewById(rootView, id);
      if (partyDetailsTableView == null) {
        break missingId;
      }

      id = R.id.party_details_toolbar;
      MaterialToolbar partyDetailsToolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
      if (partyDetailsToolbar == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a CoordinatorLayout.
      return new ActivityPartyDetailsBinding((CoordinatorLayout) rootView, partyDetailsTableView,
          partyDetailsToolbar);
    }
    // id still names the failed lookup when control reaches here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
