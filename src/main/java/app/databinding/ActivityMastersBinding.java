/*
 * Wraps the activity_masters layout, whose root is a NestedScrollView, and exposes 28 of its child
 * views as typed fields. Those are nine icons, ten LinearLayout rows and nine labels, covering
 * entries from bank through setting plus a grid container. inflate builds the tree and passes it
 * to bind. bind checks every child in a fixed order and only then calls the private constructor.
 * So a caller either gets a holder with all fields set or a NullPointerException naming the first
 * id that was not found. Holders are never partly filled.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.dorvavia.android.transz.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityMastersBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Icon fields, one per entry. Each is resolved from an id beginning with Img_ and is non-null on
   * any built instance, because bind aborts before construction if a lookup fails.
   */
  @NonNull
  public final ImageView imgBank;

  @NonNull
  public final ImageView imgCategory;

  @NonNull
  public final ImageView imgCompany;

  @NonNull
  public final ImageView imgCreateUser;

  @NonNull
  public final ImageView imgFtp;

  @NonNull
  public final ImageView imgGroup;

  @NonNull
  public final ImageView imgItemGroup;

  @NonNull
  public final ImageView imgParty;

  @NonNull
  public final ImageView imgSetting;

  /**
   * Row containers, one per entry. A caller would typically attach click handling to these rows,
   * which hold the icon and label with the matching prefix.
   */
  @NonNull
  public final LinearLayout bankLayout;

  @NonNull
  public final LinearLayout categoryLayout;

  @NonNull
  public final LinearLayout companyLayout;

  @NonNull
  public final LinearLayout createUserLayout;

  @NonNull
  public final LinearLayout ftpLayout;

  /**
   * Bound to the id grid, not grid_layout, so the field name and the resource id differ here,
   * unlike the other rows.
   */
  @NonNull
  public final LinearLayout gridLayout;

  @NonNull
  public final LinearLayout groupLayout;

  @NonNull
  public final LinearLayout itemGroupLayout;

  @NonNull
  public final LinearLayout partyLayout;

  @NonNull
  public final LinearLayout settingLayout;

  /**
   * Label fields, resolved from ids beginning with txt_, in the same entry order as the icons and
   * rows.
   */
  @NonNull
  public final TextView txtBank;

  @NonNull
  public final TextView txtCategory;

  @NonNull
  public final TextView txtCompany;

  @NonNull
  public final TextView txtCreateUser;

  @NonNull
  public final TextView txtFtp;

  @NonNull
  public final TextView txtGroup;

  @NonNull
  public final TextView txtItemGroup;

  @NonNull
  public final TextView txtParty;

  @NonNull
  public final TextView txtSetting;

  /**
   * Private, so bind is the only way to create an instance. Its arguments arrive in bind's lookup
   * order, which must match this parameter list when views are added or removed.
   */
  private ActivityMastersBinding(@NonNull NestedScrollView rootView, @NonNull ImageView imgBank,
      @NonNull ImageView imgCategory, @NonNull ImageView imgCompany,
      @NonNull ImageView imgCreateUser, @NonNull ImageView imgFtp, @NonNull ImageView imgGroup,
      @NonNull ImageView imgItemGroup, @NonNull ImageView imgParty, @NonNull ImageView imgSetting,
      @NonNull LinearLayout bankLayout, @NonNull LinearLayout categoryLayout,
      @NonNull LinearLayout companyLayout, @NonNull LinearLayout createUserLayout,
      @NonNull LinearLayout ftpLayout, @NonNull LinearLayout gridLayout,
      @NonNull LinearLayout groupLayout, @NonNull LinearLayout itemGroupLayout,
      @NonNull LinearLayout partyLayout, @NonNull LinearLayout settingLayout,
      @NonNull TextView txtBank, @NonNull TextView txtCategory, @NonNull TextView txtCompany,
      @NonNull TextView txtCreateUser, @NonNull TextView txtFtp, @NonNull TextView txtGroup,
      @NonNull TextView txtItemGroup, @NonNull TextView txtParty, @NonNull TextView txtSetting) {
    this.rootView = rootView;
    this.imgBank = imgBank;
    this.imgCategory = imgCategory;
    this.imgCompany = imgCompany;
    this.imgCreateUser = imgCreateUser;
    this.imgFtp = imgFtp;
    this.imgGroup = imgGroup;
    this.imgItemGroup = imgItemGroup;
    this.imgParty = imgParty;
    this.imgSetting = imgSetting;
    this.bankLayout = bankLayout;
    this.categoryLayout = categoryLayout;
    this.companyLayout = companyLayout;
    this.createUserLayout = createUserLayout;
    this.ftpLayout = ftpLayout;
    this.gridLayout = gridLayout;
    this.groupLayout = groupLayout;
    this.itemGroupLayout = itemGroupLayout;
    this.partyLayout = partyLayout;
    this.settingLayout = settingLayout;
    this.txtBank = txtBank;
    this.txtCategory = txtCategory;
    this.txtCompany = txtCompany;
    this.txtCreateUser = txtCreateUser;
    this.txtFtp = txtFtp;
    this.txtGroup = txtGroup;
    this.txtItemGroup = txtItemGroup;
    this.txtParty = txtParty;
    this.txtSetting = txtSetting;
  }

  @NonNull
  public NestedScrollView getRoot() {
    // Returns the same view that was passed to bind, now typed as NestedScrollView.
    return rootView;
  }

  @NonNull
  public static ActivityMastersBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent. The root receives no parent layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMastersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent but with false returns the layout's own root and still lets the
    // parent shape its layout params. Attaching happens separately below.
    View root = inflater.inflate(R.layout.activity_masters, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMastersBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its id.
    int id;
    // Any break out of this labeled block skips the return and falls through to the exception
    // below. id keeps the last value assigned, so it names the view that failed.
    missingId: {
      // Icons are checked first. If both an icon and a label are missing, the icon's id is the one
      // reported.
      id = R.id.Img_bank;
      ImageView imgBank = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgBank == null) {
        break missingId;
      }

      id = R.id.Img_category;
      ImageView imgCategory = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgCategory == null) {
        break missingId;
      }

      // Resource ids are case-sensitive, so Img_Company and txt_Company must keep their capital
      // letters to match the layout.
      id = R.id.Img_Company;
      ImageView imgCompany = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgCompany == null) {
        break missingId;
      }

      id = R.id.Img_createUser;
      ImageView imgCreateUser = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgCreateUser == null) {
        break missingId;
      }

      id = R.id.Img_ftp;
      ImageView imgFtp = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgFtp == null) {
        break missingId;
      }

      id = R.id.Img_group;
      ImageView imgGroup = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgGroup == null) {
        break missingId;
      }

      id = R.id.Img_item_group;
      ImageView imgItemGroup = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgItemGroup == null) {
        break missingId;
      }

      id = R.id.Img_party;
      ImageView imgParty = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgParty == null) {
        break missingId;
      }

      id = R.id.Img_setting;
      ImageView imgSetting = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgSetting == null) {
        break missingId;
      }

      // Rows are checked after all nine icons. A missing row is only reported when every icon was
      // found.
      id = R.id.bank_layout;
      LinearLayout bankLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bankLayout == null) {
        break missingId;
      }

      id = R.id.category_layout;
      LinearLayout categoryLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (categoryLayout == null) {
        break missingId;
      }

      id = R.id.company_layout;
      LinearLayout companyLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (companyLayout == null) {
        break missingId;
      }

      id = R.id.create_user_layout;
      LinearLayout createUserLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (createUserLayout == null) {
        break missingId;
      }

      id = R.id.ftp_layout;
      LinearLayout ftpLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (ftpLayout == null) {
        break missingId;
      }

      // The lookup uses grid, matching the layout id and not the field name gridLayout.
      id = R.id.grid;
      LinearLayout gridLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (gridLayout == null) {
        break missingId;
      }

      id = R.id.group_layout;
      LinearLayout groupLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (groupLayout == null) {
        break missingId;
      }

      id = R.id.item_group_layout;
      LinearLayout itemGroupLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (itemGroupLayout == null) {
        break missingId;
      }

      id = R.id.party_layout;
      LinearLayout partyLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (partyLayout == null) {
        break missingId;
      }

      id = R.id.setting_layout;
      LinearLayout settingLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (settingLayout == null) {
        break missingId;
      }

      // Labels are checked last. Reaching this point means all icons and rows resolved.
      id = R.id.txt_bank;
      TextView txtBank = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtBank == null) {
        break missingId;
      }

      id = R.id.txt_category;
      TextView txtCategory = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtCategory == null) {
        break missingId;
      }

      id = R.id.txt_Company;
      TextView txtCompany = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtCompany == null) {
        break missingId;
      }

      // txt_CreateUser uses a capital C and U, while the matching icon id is Img_createUser. Each
      // must match its layout entry exactly.
      id = R.id.txt_CreateUser;
      TextView txtCreateUser = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtCreateUser == null) {
        break missingId;
      }

      id = R.id.txt_ftp;
      TextView txtFtp = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtFtp == null) {
        break missingId;
      }

      id = R.id.txt_group;
      TextView txtGroup = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtGroup == null) {
        break missingId;
      }

      id = R.id.txt_item_group;
      TextView txtItemGroup = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtItemGroup == null) {
        break missingId;
      }

      id = R.id.txt_party;
      TextView txtParty = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtParty == null) {
        break missingId;
      }

      id = R.id.txt_setting;
      TextView txtSetting = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtSetting == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top element is anything other than
      // a NestedScrollView. Argument order follows the constructor, not the lookup order of the
      // ids.
      return new ActivityMastersBinding((NestedScrollView) rootView, imgBank, imgCategory,
          imgCompany, imgCreateUser, imgFtp, imgGroup, imgItemGroup, imgParty, imgSetting,
          bankLayout, categoryLayout, companyLayout, createUserLayout, ftpLayout, gridLayout,
          groupLayout, itemGroupLayout, partyLayout, settingLayout, txtBank, txtCategory,
          txtCompany, txtCreateUser, txtFtp, txtGroup, txtItemGroup, txtParty, txtSetting);
    }
    // getResourceName turns the numeric id into a package:type/entry name. For example, a missing
    // Img_ftp view is reported by that name rather than by a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
