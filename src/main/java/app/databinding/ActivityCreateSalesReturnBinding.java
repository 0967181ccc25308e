/*
 * Keeps typed references to the views of the activity_create_sales_return layout. inflate creates
 * the view tree and passes its root to bind. bind fetches the barrier without checking it, then
 * looks up every other child in a fixed order inside a labeled block. If any of those is missing,
 * it throws an exception naming the first absent ID instead of returning a holder. Every field
 * except barrierLine is therefore non-null once an instance exists, and all of them belong to the
 * single root that getRoot returns.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.dorvavia.android.transz.R;

public final class ActivityCreateSalesReturnBinding {
  /**
   * Root returned by getRoot; bind casts the view it receives to ConstraintLayout, so the layout's
   * top element must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The only field that can be null, because bind fetches it before the checked block; code that
   * uses it must test for null first.
   */
  @Nullable
  public final Barrier barrierLine;

  /**
   * Required like every field below; bind assigns each from a generic lookup, so a view of another
   * widget type under the same ID fails with ClassCastException rather than a missing-ID error.
   */
  @NonNull
  public final MaterialAutoCompleteTextView billNumInputField;

  @NonNull
  public final TextInputLayout billNumInputLayout;

  @NonNull
  public final MaterialAutoCompleteTextView customerNameInputField;

  @NonNull
  public final TextInputLayout customerNameInputLayout;

  @NonNull
  public final MaterialCardView filterCardLayout;

  @NonNull
  public final MaterialButton filterDropDownBtn;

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

  /**
   * Bound as a LinearLayoutCompat despite its name; the type of this field, not the name, is what
   * the layout's progress_card element must match.
   */
  @NonNull
  public final LinearLayoutCompat progressCard;

  @NonNull
  public final RecyclerView salesItemList;

  @NonNull
  public final LinearLayoutCompat salesItemsHeader;

  @NonNull
  public final MaterialButton saveBtn;

  @NonNull
  public final TextInputEditText srBillNumInputField;

  @NonNull
  public final TextInputLayout srBillNumInputLayout;

  @NonNull
  public final MaterialTextView taxable;

  @NonNull
  public final MaterialTextView taxableLabel;

  @NonNull
  public final LinearLayoutCompat taxableLayout;

  @NonNull
  public final MaterialButton toCalendarBtn;

  @NonNull
  public final TextInputEditText toDateInputField;

  @NonNull
  public final TextInputLayout toDateInputLayout;

  /**
   * total, totalLabel and totalLayout follow the same three-view pattern as the taxable and vat
   * groups, and all nine of these views are required.
   */
  @NonNull
  public final MaterialTextView total;

  @NonNull
  public final MaterialTextView totalLabel;

  @NonNull
  public final LinearLayoutCompat totalLayout;

  @NonNull
  public final MaterialTextView vat;

  @NonNull
  public final MaterialTextView vatLabel;

  @NonNull
  public final LinearLayoutCompat vatLayout;

  /**
   * Private, so instances come only from bind; it stores the references without checking them,
   * relying on bind to have rejected every missing required view.
   */
  private ActivityCreateSalesReturnBinding(@NonNull ConstraintLayout rootView,
      @Nullable Barrier barrierLine,
      @NonNull MaterialAutoCompleteTextView billNumInputField,
      @NonNull TextInputLayout billNumInputLayout,
      @NonNull MaterialAutoCompleteTextView customerNameInputField,
      @NonNull TextInputLayout customerNameInputLayout,
      @NonNull MaterialCardView filterCardLayout, @NonNull MaterialButton filterDropDownBtn,
      @NonNull ConstraintLayout filterLayout, @NonNull ConstraintLayout footerLayout,
      @NonNull MaterialButton fromCalendarBtn, @NonNull TextInputEditText fromDateInputField,
      @NonNull TextInputLayout fromDateInputLayout,
      @NonNull LinearLayoutCompat progressCard, @NonNull RecyclerView salesItemList,
      @NonNull LinearLayoutCompat salesItemsHeader, @NonNull MaterialButton saveBtn,
      @NonNull TextInputEditText srBillNumInputField,
      @NonNull TextInputLayout srBillNumInputLayout, @NonNull MaterialTextView taxable,
      @NonNull MaterialTextView taxableLabel, @NonNull LinearLayoutCompat taxableLayout,
      @NonNull MaterialButton toCalendarBtn, @NonNull TextInputEditText toDateInputField,
      @NonNull TextInputLayout toDateInputLayout, @NonNull MaterialTextView total,
      @NonNull MaterialTextView totalLabel, @NonNull LinearLayoutCompat totalLayout,
      @NonNull MaterialTextView vat, @NonNull MaterialTextView vatLabel,
      @NonNull LinearLayoutCompat vatLayout) {
    this.rootView = rootView;
    this.barrierLine = barrierLine;
    this.billNumInputField = billNumInputField;
    this.billNumInputLayout = billNumInputLayout;
    this.customerNameInputField = customerNameInputField;
    this.customerNameInputLayout = customerNameInputLayout;
    this.filterCardLayout = filterCardLayout;
    this.filterDropDownBtn = filterDropDownBtn;
    this.filterLayout = filterLayout;
    this.footerLayout = footerLayout;
    this.fromCalendarBtn = fromCalendarBtn;
    this.fromDateInputField = fromDateInputField;
    this.fromDateInputLayout = fromDateInputLayout;
    this.progressCard = progressCard;
    this.salesItemList = salesItemList;
    this.salesItemsHeader = salesItemsHeader;
    this.saveBtn = saveBtn;
    this.srBillNumInputField = srBillNumInputField;
    this.srBillNumInputLayout = srBillNumInputLayout;
    this.taxable = taxable;
    this.taxableLabel = taxableLabel;
    this.taxableLayout = taxableLayout;
    this.toCalendarBtn = toCalendarBtn;
    this.toDateInputField = toDateInputField;
    this.toDateInputLayout = toDateInputLayout;
    this.total = total;
    this.totalLabel = totalLabel;
    this.totalLayout = totalLayout;
    this.vat = vat;
    this.vatLabel = vatLabel;
    this.vatLayout = vatLayout;
  }

  /**
   * Returns exactly the view bind received, which after inflate is the root inflated from
   * activity_create_sales_return.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_* attributes have no container to resolve
   * against and nothing is attached.
   */
  @NonNull
  public static ActivityCreateSalesReturnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateSalesReturnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout root instead of parent;
    // parent still supplies layout params, and attachToParent true requires parent to be non-null
    // because addView is called on it.
    View root = inflater.inflate(R.layout.activity_create_sales_return, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreateSalesReturnBinding bind(@NonNull View rootView) {
    // The barrier is optional in this layout, so it may be null
    Barrier barrierLine = ViewBindings.findChildViewById(rootView, R.id.barrier_line);

    // Holds the ID of the lookup in progress, so that after a break it identifies the view that
    // was missing.
    int id;
    // The first null lookup breaks to the throw and skips every later lookup, so only one missing
    // ID is reported; if both save_btn and vat were absent, save_btn would be named because it is
    // checked first.
    missingId: {
      id = R.id.bill_num_input_field;
      MaterialAutoCompleteTextView billNumInputField = ViewBindings.findChildViewById(rootView, id);
      if (billNumInputField == null) {
        break missingId;
      }

      id = R.id.bill_num_input_layout;
      TextInputLayout billNumInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (billNumInputLayout == null) {
        break missingId;
      }

      id = R.id.customer_name_input_field;
      MaterialAutoCompleteTextView customerNameInputField = ViewBindings.findChildViewById(rootView, id);
      if (customerNameInputField == null) {
        break missingId;
      }

      id = R.id.customer_name_input_layout;
      TextInputLayout customerNameInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (customerNameInputLayout == null) {
        break missingId;
      }

      id = R.id.filter_card_layout;
      MaterialCardView filterCardLayout = ViewBindings.findChildViewById(rootView, id);
      if (filterCardLayout == null) {
        break missingId;
      }

      id = R.id.filter_drop_down_btn;
      MaterialButton filterDropDownBtn = ViewBindings.findChildViewById(rootView, id);
      if (filterDropDownBtn == null) {
        break missingId;
      }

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
      TextInputEditText fromDateInputField = ViewBindings.findChildViewById(rootView, id);
      if (fromDateInputField == null) {
        break missingId;
      }

      id = R.id.from_date_input_layout;
      TextInputLayout fromDateInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (fromDateInputLayout == null) {
        break missingId;
      }

      // findChildViewById is generic, so this assignment casts the found view to
      // LinearLayoutCompat and throws ClassCastException if the element has another type.
      id = R.id.progress_card;
      LinearLayoutCompat progressCard = ViewBindings.findChildViewById(rootView, id);
      if (progressCard == null) {
        break missingId;
      }

      id = R.id.sales_item_list;
      RecyclerView salesItemList = ViewBindings.findChildViewById(rootView, id);
      if (salesItemList == null) {
        break missingId;
      }

      id = R.id.sales_items_header;
      LinearLayoutCompat salesItemsHeader = ViewBindings.findChildViewById(rootView, id);
      if (salesItemsHeader == null) {
        break missingId;
      }

      id = R.id.save_btn;
      MaterialButton saveBtn = ViewBindings.findChildViewById(rootView, id);
      if (saveBtn == null) {
        break missingId;
      }

      id = R.id.sr_bill_num_input_field;
      TextInputEditText srBillNumInputField = ViewBindings.findChildViewById(rootView, id);
      if (srBillNumInputField == null) {
        break missingId;
      }

      id = R.id.sr_bill_num_input_layout;
      TextInputLayout srBillNumInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (srBillNumInputLayout == null) {
        break missingId;
      }

      // taxable, taxable_label and taxable_layout are checked in that order, and the vat and total
      // triples below follow the same order.
      id = R.id.taxable;
      MaterialTextView taxable = ViewBindings.findChildViewById(rootView, id);
      if (taxable == null) {
        break missingId;
      }

      id = R.id.taxable_label;
      MaterialTextView taxableLabel = ViewBindings.findChildViewById(rootView, id);
      if (taxableLabel == null) {
        break missingId;
      }

      id = R.id.taxable_layout;
      LinearLayoutCompat taxableLayout = ViewBindings.findChildViewById(rootView, id);
      if (taxableLayout == null) {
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

      id = R.id.total;
      MaterialTextView total = ViewBindings.findChildViewById(rootView, id);
      if (total == null) {
        break missingId;
      }

      id = R.id.total_label;
      MaterialTextView totalLabel = ViewBindings.findChildViewById(rootView, id);
      if (totalLabel == null) {
        break missingId;
      }

      id = R.id.total_layout;
      LinearLayoutCompat totalLayout = ViewBindings.findChildViewById(rootView, id);
      if (totalLayout == null) {
        break missingId;
      }

      id = R.id.vat;
      MaterialTextView vat = ViewBindings.findChildViewById(rootView, id);
      if (vat == null) {
        break missingId;
      }

      id = R.id.vat_label;
      MaterialTextView vatLabel = ViewBindings.findChildViewById(rootView, id);
      if (vatLabel == null) {
        break missingId;
      }

      id = R.id.vat_layout;
      LinearLayoutCompat vatLayout = ViewBindings.findChildViewById(rootView, id);
      if (vatLayout == null) {
        break missingId;
      }

      // Receives the 29 verified views plus the possibly null barrier in constructor order; the
      // ConstraintLayout cast throws ClassCastException if the root has another type.
      return new ActivityCreateSalesReturnBinding((ConstraintLayout) rootView, barrierLine,
          billNumInputField, billNumInputLayout, customerNameInputField, customerNameInputLayout,
          filterCardLayout, filterDropDownBtn, filterLayout, footerLayout, fromCalendarBtn,
          fromDateInputField, fromDateInputLayout, progressCard, salesItemList, salesItemsHeader,
          saveBtn, srBillNumInputField, srBillNumInputLayout, taxable, taxableLabel, taxableLayout,
          toCalendarBtn, toDateInputField, toDateInputLayout, total, totalLabel, totalLayout, vat,
          vatLabel, vatLayout);
    }
    // getResourceName yields package:id/entry, so for a missing sales_item_list the message ends
    // in ":id/sales_item_list"; an ID unknown to the resources makes this call throw before the
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
