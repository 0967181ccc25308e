/*
 * Binds the activity_group_details layout. Both inflate overloads build the view tree and hand its
 * root to bind. bind finds a TableView and a MaterialToolbar by id and keeps them, together with
 * the CoordinatorLayout root, in a holder whose fields never change. A tree the caller already has
 * can go straight to bind, so every instance passes the same missing-view check.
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

public final class GroupDetailsBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TableView groupDetailsTableView;

  @NonNull
  public final MaterialToolbar groupDetailsToolbar;

  private GroupDetailsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TableView groupDetailsTableView, @NonNull MaterialToolbar groupDetailsToolbar) {
    this.rootView = rootView;
    this.groupDetailsTableView = groupDetailsTableView;
    this.groupDetailsToolbar = groupDetailsToolbar;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that inflate returns the new root instead of the parent,
    // which is the view bind needs. Attaching is done by hand below, so a true attachToParent
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_group_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupDetailsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.group_details_table_view;
      TableView groupDetailsTableView = ViewBindings.findChildViewById(rootView, id);
      if (groupDetailsTableView == null) {
        break missingId;
      }

      id = R.id.group_details_toolbar;
      MaterialToolbar groupDetailsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (groupDetailsToolbar == null) {
        break missingId;
      }

      return new GroupDetailsBinding((CoordinatorLayout) rootView, groupDetailsTableView,
          groupDetailsToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
