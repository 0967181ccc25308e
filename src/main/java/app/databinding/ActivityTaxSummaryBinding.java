/*
 * Exposes the eleven views of the activity_tax_summary layout. These are filter and footer
 * ConstraintLayouts, a from and a to group each made of a MaterialButton, a TextInputEditText and
 * its TextInputLayout, a net tax value and label, and a TableView from the evrencoskun tableview
 * library. inflate builds the tree and bind resolves the ids in a fixed order. The private
 * constructor stores them in public final fields, so every instance has all eleven set.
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
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.dorvavia.android.transz.R;

public final class ActivityTaxSummaryBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout filterLayout;

  @NonNull
  public final ConstraintLayout footerLayout;

  @NonNull
  public final MaterialButton fromCalendarBtn;

  @NonNull
  public final TextInputEditText fromDateInputField;

  @NonNull
  public final TextInputLayout fromDateInputLayout;

  @NonNull
  public final MaterialTextView netTax;

  @NonNull
  public final MaterialTextView netTaxLabel;

  @NonNull
  public final TableView taxSummaryReportTableView;

  @NonNull
  public final MaterialButton toCalendarBtn;

  @NonNull
  public final TextInputEditText toDateInputField;

  @NonNull
  public final TextInputLayout toDateInputLayout;

  private ActivityTaxSummaryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout filterLayout, @NonNull ConstraintLayout footerLayout,
      @NonNull MaterialButton fromCalendarBtn, @NonNull TextInputEditText fromDateInputField,
      @NonNull TextInputLayout fromDateInputLayout, @NonNull MaterialTextView netTax,
      @NonNull MaterialTextView netTaxLabel, @NonNull TableView taxSummaryReportTableView,
      @NonNull MaterialButton toCalendarBtn, @NonNull TextInputEditText toDateInputField,
      @NonNull TextInputLayout toDateInputLayout) {
    this.rootView = rootView;
    this.filterLayout = filterLayout;
    this.footerLayout = footerLayout;
    this.fromCalendarBtn = fromCalendarBtn;
    this.fromDateInputField = fromDateInputField;
    this.fromDateInputLayout = fromDateInputLayout;
    this.netTax = netTax;
    this.netTaxLabel = netTaxLabel;
    this.taxSummaryReportTableView = taxSummaryReportTableView;
    this.toCalendarBtn = toCalendarBtn;
    this.toDateInputField = toDateInputField;
    this.toDateInputLayout = toDateInputLayout;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTaxSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates with no parent, so the root gets no parent-derived layout
    // params and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTaxSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the inflater take layout params from parent without attaching; the attach
    // is done below, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_tax_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTaxSummaryBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // The labelled block lets any failed lookup jump straight to the error path with id still set
    // to the failing resource, instead of needing a separate throw for each view.
    missingId: {
      id = R.id.filter_layout;
      ConstraintLayout filterLayout = ViewBindings.findChildViewById(rootView, id);
      if (filterLayout == null) {
        break missingId;
      }

      id = R.id.footer_layout;
      ConstraintLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.from_calendar_btn;
      MaterialButton fromCalendarBtn = ViewBindings.findChildViewById(rootView, id);
      if (fromCalendarBtn == null) {
        break missingId;
      }

      id = R.id.from_date_input_field;
      // The input field and its layout are looked up by their own ids beneath the root, so both
      // ids must exist; finding one does not supply the other.
      TextInputEditText fromDateInputField = ViewBindings.findChildViewById(rootView, id);
      if (fromDateInputField == null) {
        break missingId;
      }

      id = R.id.from_date_input_layout;
      TextInputLayout fromDateInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (fromDateInputLayout == null) {
        break missingId;
      }

      id = R.id.net_tax;
      MaterialTextView netTax = ViewBindings.findChildViewById(rootView, id);
      if (netTax == null) {
        break missingId;
      }

      id = R.id.net_tax_label;
      MaterialTextView netTaxLabel = ViewBindings.findChildViewById(rootView, id);
      if (netTaxLabel == null) {
        break missingId;
      }

      id = R.id.tax_summary_report_table_view;
      // The result is assigned straight to the TableView type, so a view with this id but of
      // another class fails with a ClassCastException rather than being reported as missing.
      TableView taxSummaryReportTableView = ViewBindings.findChildViewById(rootView, id);
      if (taxSummaryReportTableView == null) {
        break missingId;
      }

      id = R.id.to_calendar_btn;
      MaterialButton toCalendarBtn = ViewBindings.findChildViewById(rootView, id);
      if (toCalendarBtn == null) {
        break missingId;
      }

      id = R.id.to_date_input_field;
      TextInputEditText toDateInputField = ViewBindings.findChildViewById(rootView, id);
      if (toDateInputField == null) {
        break missingId;
      }

      id = R.id.to_date_input_layout;
      TextInputLayout toDateInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (toDateInputLayout == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded; the cast requires the layout root to be a
      // ConstraintLayout.
      return new ActivityTaxSummaryBinding((ConstraintLayout) rootView, filterLayout, footerLayout,
          fromCalendarBtn, fromDateInputField, fromDateInputLayout, netTax, netTaxLabel,
          taxSummaryReportTableView, toCalendarBtn, toDateInputField, toDateInputLayout);
    }
    // For example, if only net_tax_label is missing, the earlier lookups succeed, id holds
    // net_tax_label at the break, and its resource name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
