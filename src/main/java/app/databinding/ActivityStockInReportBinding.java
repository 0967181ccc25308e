/*
 * Holds typed references to the fourteen views that the activity_stock_in_report layout needs
 * under its RelativeLayout root: two EditText fields, an AutoCompleteTextView, a RecyclerView,
 * layout containers and text labels. inflate creates the tree and hands it to bind. bind resolves
 * each id in a fixed order and either returns a fully populated instance or throws, naming the
 * first missing id. A caller holding an already inflated tree can skip inflate and call bind on
 * its root.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.dorvavia.android.transz.R;

public final class ActivityStockInReportBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText fromInputField;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final AutoCompleteTextView itemNameEditor;

  @NonNull
  public final LinearLayout llUpper;

  @NonNull
  public final RelativeLayout rrLayout;

  @NonNull
  public final RecyclerView stockInList;

  @NonNull
  public final EditText toInputField;

  @NonNull
  public final TextView totalQtyValue;

  @NonNull
  public final TextView tvScName;

  @NonNull
  public final TextView tvSDate;

  @NonNull
  public final TextView tvSQty;

  @NonNull
  public final TextView tvSRemarks;

  @NonNull
  public final TextView tvSlno;

  @NonNull
  public final TextView txtTotalQty;

  private ActivityStockInReportBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText fromInputField, @NonNull LinearLayout headerLayout,
      @NonNull AutoCompleteTextView itemNameEditor, @NonNull LinearLayout llUpper,
      @NonNull RelativeLayout rrLayout, @NonNull RecyclerView stockInList,
      @NonNull EditText toInputField, @NonNull TextView totalQtyValue, @NonNull TextView tvScName,
      @NonNull TextView tvSDate, @NonNull TextView tvSQty, @NonNull TextView tvSRemarks,
      @NonNull TextView tvSlno, @NonNull TextView txtTotalQty) {
    this.rootView = rootView;
    this.fromInputField = fromInputField;
    this.headerLayout = headerLayout;
    this.itemNameEditor = itemNameEditor;
    this.llUpper = llUpper;
    this.rrLayout = rrLayout;
    this.stockInList = stockInList;
    this.toInputField = toInputField;
    this.totalQtyValue = totalQtyValue;
    this.tvScName = tvScName;
    this.tvSDate = tvSDate;
    this.tvSQty = tvSQty;
    this.tvSRemarks = tvSRemarks;
    this.tvSlno = tvSlno;
    this.txtTotalQty = txtTotalQty;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * The one-argument form inflates with no parent, so the root gets no parent-derived layout
   * params and is left unattached.
   */
  @NonNull
  public static ActivityStockInReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStockInReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the inflater take layout params from parent without attaching; the attach
    // is done below, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_stock_in_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStockInReportBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // The labelled block lets any failed lookup jump straight to the error path with id still set
    // to the failing resource, instead of needing a separate throw for each view.
    missingId: {
      id = R.id.from_input_field;
      // Lookups run in field order, and only the first missing view is reported. For example, if
      // both from_input_field and to_input_field are absent, the message names from_input_field
      // and to_input_field is never looked up.
      EditText fromInputField = ViewBindings.findChildViewById(rootView, id);
      if (fromInputField == null) {
        break missingId;
      }

      id = R.id.header_layout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.item_name_editor;
      AutoCompleteTextView itemNameEditor = ViewBindings.findChildViewById(rootView, id);
      if (itemNameEditor == null) {
        break missingId;
      }

      id = R.id.ll_upper;
      LinearLayout llUpper = ViewBindings.findChildViewById(rootView, id);
      if (llUpper == null) {
        break missingId;
      }

      id = R.id.rrLayout;
      RelativeLayout rrLayout = ViewBindings.findChildViewById(rootView, id);
      if (rrLayout == null) {
        break missingId;
      }

      id = R.id.stock_in_list;
      RecyclerView stockInList = ViewBindings.findChildViewById(rootView, id);
      if (stockInList == null) {
        break missingId;
      }

      id = R.id.to_input_field;
      EditText toInputField = ViewBindings.findChildViewById(rootView, id);
      if (toInputField == null) {
        break missingId;
      }

      id = R.id.total_qty_value;
      TextView totalQtyValue = ViewBindings.findChildViewById(rootView, id);
      if (totalQtyValue == null) {
        break missingId;
      }

      id = R.id.tv_SCName;
      TextView tvScName = ViewBindings.findChildViewById(rootView, id);
      if (tvScName == null) {
        break missingId;
      }

      id = R.id.tv_SDate;
      TextView tvSDate = ViewBindings.findChildViewById(rootView, id);
      if (tvSDate == null) {
        break missingId;
      }

      id = R.id.tv_SQty;
      TextView tvSQty = ViewBindings.findChildViewById(rootView, id);
      if (tvSQty == null) {
        break missingId;
      }

      id = R.id.tv_SRemarks;
      TextView tvSRemarks = ViewBindings.findChildViewById(rootView, id);
      if (tvSRemarks == null) {
        break missingId;
      }

      id = R.id.tv_slno;
      TextView tvSlno = ViewBindings.findChildViewById(rootView, id);
      if (tvSlno == null) {
        break missingId;
      }

      id = R.id.txt_total_qty;
      TextView txtTotalQty = ViewBindings.findChildViewById(rootView, id);
      if (txtTotalQty == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeeded; the cast requires the layout root to be
      // a RelativeLayout.
      return new ActivityStockInReportBinding((RelativeLayout) rootView, fromInputField,
          headerLayout, itemNameEditor, llUpper, rrLayout, stockInList, toInputField,
          totalQtyValue, tvScName, tvSDate, tvSQty, tvSRemarks, tvSlno, txtTotalQty);
    }
    // getResourceName turns the numeric id into its full resource name, so the message shows the
    // id as written in the layout rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means bind never returns an instance with a null field, so code using the
    // public fields need not null-check them.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
