/*
 * Builds typed references to every named child of the activity_details_list layout so callers can
 * reach them without their own findViewById calls. Both inflate overloads inflate the layout and
 * pass its root to bind. bind looks up 31 child views in a fixed order and fills the private
 * constructor, which only copies them into final fields. Only bind decides whether a binding can
 * exist: if any child is absent it throws instead of returning a partly filled object. getRoot
 * returns the view that should be installed as the activity's content.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.dorvavia.android.transz.R;

/**
 * Holds the root plus ten ImageView, ten TextView and eleven LinearLayout references, all final
 * and set once in the constructor, so a binding never changes which views it points to.
 */
public final class ActivityDetailsListBinding {
  /**
   * Kept private and exposed only through getRoot; bind fills it by casting the inflated root, so
   * the layout's top-level element must be a RelativeLayout.
   */
  private final RelativeLayout rootView;

  /**
   * The image fields come in the same ten sections as the text fields below (bank, category,
   * customer, group, itemlist, party, stock, supplier, tax, unitlist).
   */
  public final ImageView bankImage;

  public final ImageView categoryImage;

  public final ImageView customerImage;

  public final ImageView groupImage;

  public final ImageView itemlistImage;

  public final ImageView partyImage;

  public final ImageView stockImage;

  public final ImageView supplierImage;

  public final ImageView taxImage;

  public final ImageView unitlistImage;

  public final LinearLayout banksLayout;

  public final LinearLayout categoriesLayout;

  public final LinearLayout customersLayout;

  /**
   * grid is the one LinearLayout with no matching image or text; it is looked up between
   * customers_layout and groups_layout because lookups follow resource-name order.
   */
  public final LinearLayout grid;

  public final LinearLayout groupsLayout;

  public final LinearLayout itemsLayout;

  public final LinearLayout partiesLayout;

  public final LinearLayout stocksLayout;

  public final LinearLayout suppliersLayout;

  public final LinearLayout taxLayout;

  public final TextView bankText;

  public final TextView categoryText;

  public final TextView customerText;

  public final TextView groupText;

  public final TextView itemlistText;

  public final TextView partyText;

  public final TextView stockText;

  public final TextView supplierText;

  public final TextView taxText;

  public final TextView unitlistText;

  /**
   * Declared after the text views because units_layout sorts after every txt_ name, so it is also
   * the last view bind checks.
   */
  public final LinearLayout unitsLayout;

  /**
   * Only bind calls this, and only after every lookup succeeded, so no argument is ever null here;
   * the parameter order must match the argument order in bind.
   */
  private ActivityDetailsListBinding(final RelativeLayout rootView,
      final ImageView bankImage, final ImageView categoryImage,
      final ImageView customerImage, final ImageView groupImage,
      final ImageView itemlistImage, final ImageView partyImage,
      final ImageView stockImage, final ImageView supplierImage,
      final ImageView taxImage, final ImageView unitlistImage,
      final LinearLayout banksLayout, final LinearLayout categoriesLayout,
      final LinearLayout customersLayout, final LinearLayout grid,
      final LinearLayout groupsLayout, final LinearLayout itemsLayout,
      final LinearLayout partiesLayout, final LinearLayout stocksLayout,
      final LinearLayout suppliersLayout, final LinearLayout taxLayout,
      final TextView bankText, final TextView categoryText,
      final TextView customerText, final TextView groupText,
      final TextView itemlistText, final TextView partyText,
      final TextView stockText, final TextView supplierText,
      final TextView taxText, final TextView unitlistText,
      final LinearLayout unitsLayout) {
    this.rootView = rootView;
    this.bankImage = bankImage;
    this.categoryImage = categoryImage;
    this.customerImage = customerImage;
    this.groupImage = groupImage;
    this.itemlistImage = itemlistImage;
    this.partyImage = partyImage;
    this.stockImage = stockImage;
    this.supplierImage = supplierImage;
    this.taxImage = taxImage;
    this.unitlistImage = unitlistImage;
    this.banksLayout = banksLayout;
    this.categoriesLayout = categoriesLayout;
    this.customersLayout = customersLayout;
    this.grid = grid;
    this.groupsLayout = groupsLayout;
    this.itemsLayout = itemsLayout;
    this.partiesLayout = partiesLayout;
    this.stocksLayout = stocksLayout;
    this.suppliersLayout = suppliersLayout;
    this.taxLayout = taxLayout;
    this.bankText = bankText;
    this.categoryText = categoryText;
    this.customerText = customerText;
    this.groupText = groupText;
    this.itemlistText = itemlistText;
    this.partyText = partyText;
    this.stockText = stockText;
    this.supplierText = supplierText;
    this.taxText = taxText;
    this.unitlistText = unitlistText;
    this.unitsLayout = unitsLayout;
  }

  /**
   * Returns the same RelativeLayout passed to bind, not a copy.
   */
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root gets no layout parameters from a parent and is never
   * attached.
   */
  public static ActivityDetailsListBinding inflate(final LayoutInflater inflater) {
    return ActivityDetailsListBinding.inflate(inflater, null, false);
  }

  /**
   * attachToParent set to true needs a non-null parent; with a null parent the addView call throws
   * NullPointerException.
   */
  public static ActivityDetailsListBinding inflate(final LayoutInflater inflater,
      final ViewGroup parent, final boolean attachToParent) {
    // Always passes false so that inflate returns the layout's own root rather than the parent;
    // when parent is non-null it is still used to build the root's layout parameters, and
    // attaching is done separately below.
    final View root = inflater.inflate(R.layout.activity_details_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ActivityDetailsListBinding.bind(root);
  }

  /**
   * Lookups run in resource-name order (Img_ names first, because uppercase sorts before
   * lowercase, then the _layout names, then txt_, then units_layout). If both Img_tax and txt_tax
   * are missing, the exception names Img_tax, since it is checked first.
   */
  public static ActivityDetailsListBinding bind(final View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // id always holds the last ID tried, so a break out of this block leaves the failing ID in it
    // for the error message after the block.
    missingId: {
      id = R.id.Img_bank;
      // ViewBindings.findChildViewById searches the children of rootView rather than rootView
      // itself, and returns null when rootView is not a ViewGroup or has no matching descendant.
      final ImageView bankImage = ViewBindings.findChildViewById(rootView, id);
      if (bankImage == null) {
        break missingId;
      }

      id = R.id.Img_category;
      final ImageView categoryImage = ViewBindings.findChildViewById(rootView, id);
      if (categoryImage == null) {
        break missingId;
      }

      id = R.id.Img_customer;
      final ImageView customerImage = ViewBindings.findChildViewById(rootView, id);
      if (customerImage == null) {
        break missingId;
      }

      id = R.id.Img_group;
      final ImageView groupImage = ViewBindings.findChildViewById(rootView, id);
      if (groupImage == null) {
        break missingId;
      }

      id = R.id.Img_itemlist;
      final ImageView itemlistImage = ViewBindings.findChildViewById(rootView, id);
      if (itemlistImage == null) {
        break missingId;
      }

      id = R.id.Img_party;
      final ImageView partyImage = ViewBindings.findChildViewById(rootView, id);
      if (partyImage == null) {
        break missingId;
      }

      id = R.id.Img_stock;
      final ImageView stockImage = ViewBindings.findChildViewById(rootView, id);
      if (stockImage == null) {
        break missingId;
      }

      id = R.id.Img_supplier;
      final ImageView supplierImage = ViewBindings.findChildViewById(rootView, id);
      if (supplierImage == null) {
        break missingId;
      }

      id = R.id.Img_tax;
      final ImageView taxImage = ViewBindings.findChildViewById(rootView, id);
      if (taxImage == null) {
        break missingId;
      }

      id = R.id.Img_unitlist;
      final ImageView unitlistImage = ViewBindings.findChildViewById(rootView, id);
      if (unitlistImage == null) {
        break missingId;
      }

      id = R.id.banks_layout;
      final LinearLayout banksLayout = ViewBindings.findChildViewById(rootView, id);
      if (banksLayout == null) {
        break missingId;
      }

      id = R.id.categories_layout;
      final LinearLayout categoriesLayout = ViewBindings.findChildViewById(rootView, id);
      if (categoriesLayout == null) {
        break missingId;
      }

      id = R.id.customers_layout;
      final LinearLayout customersLayout = ViewBindings.findChildViewById(rootView, id);
      if (customersLayout == null) {
        break missingId;
      }

      id = R.id.grid;
      final LinearLayout grid = ViewBindings.findChildViewById(rootView, id);
      if (grid == null) {
        break missingId;
      }

      id = R.id.groups_layout;
      final LinearLayout groupsLayout = ViewBindings.findChildViewById(rootView, id);
      if (groupsLayout == null) {
        break missingId;
      }

      id = R.id.items_layout;
      final LinearLayout itemsLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemsLayout == null) {
        break missingId;
      }

      id = R.id.parties_layout;
      final LinearLayout partiesLayout = ViewBindings.findChildViewById(rootView, id);
      if (partiesLayout == null) {
        break missingId;
      }

      id = R.id.stocks_layout;
      final LinearLayout stocksLayout = ViewBindings.findChildViewById(rootView, id);
      if (stocksLayout == null) {
        break missingId;
      }

      id = R.id.suppliers_layout;
      final LinearLayout suppliersLayout = ViewBindings.findChildViewById(rootView, id);
      if (suppliersLayout == null) {
        break missingId;
      }

      id = R.id.tax_layout;
      final LinearLayout taxLayout = ViewBindings.findChildViewById(rootView, id);
      if (taxLayout == null) {
        break missingId;
      }

      id = R.id.txt_bank;
      final TextView bankText = ViewBindings.findChildViewById(rootView, id);
      if (bankText == null) {
        break missingId;
      }

      id = R.id.txt_category;
      final TextView categoryText = ViewBindings.findChildViewById(rootView, id);
      if (categoryText == null) {
        break missingId;
      }

      id = R.id.txt_customer;
      final TextView customerText = ViewBindings.findChildViewById(rootView, id);
      if (customerText == null) {
        break missingId;
      }

      id = R.id.txt_group;
      final TextView groupText = ViewBindings.findChildViewById(rootView, id);
      if (groupText == null) {
        break missingId;
      }

      id = R.id.txt_itemlist;
      final TextView itemlistText = ViewBindings.findChildViewById(rootView, id);
      if (itemlistText == null) {
        break missingId;
      }

      id = R.id.txt_party;
      final TextView partyText = ViewBindings.findChildViewById(rootView, id);
      if (partyText == null) {
        break missingId;
      }

      id = R.id.txt_stock;
      final TextView stockText = ViewBindings.findChildViewById(rootView, id);
      if (stockText == null) {
        break missingId;
      }

      id = R.id.txt_supplier;
      final TextView supplierText = ViewBindings.findChildViewById(rootView, id);
      if (supplierText == null) {
        break missingId;
      }

      id = R.id.txt_tax;
      final TextView taxText = ViewBindings.findChildViewById(rootView, id);
      if (taxText == null) {
        break missingId;
      }

      id = R.id.txt_unitlist;
      final TextView unitlistText = ViewBindings.findChildViewById(rootView, id);
      if (unitlistText == null) {
        break missingId;
      }

      id = R.id.units_layout;
      final LinearLayout unitsLayout = ViewBindings.findChildViewById(rootView, id);
      if (unitsLayout == null) {
        break missingId;
      }

      // Reached only after all 31 lookups succeed; a root that is not a RelativeLayout fails here
      // with ClassCastException, not with the missing-view error.
      return new ActivityDetailsListBinding((RelativeLayout) rootView, bankImage, categoryImage,
          customerImage, groupImage, itemlistImage, partyImage, stockImage, supplierImage, taxImage,
          unitlistImage, banksLayout, categoriesLayout, customersLayout, grid, groupsLayout,
          itemsLayout, partiesLayout, stocksLayout, suppliersLayout, taxLayout, bankText,
          categoryText, customerText, groupText, itemlistText, partyText, stockText, supplierText,
          taxText, unitlistText, unitsLayout);
    }
    // getResourceName turns the numeric ID into the form package:id/entry, e.g.
    // package:id/txt_bank, so the message names the view as it appears in the layout.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
