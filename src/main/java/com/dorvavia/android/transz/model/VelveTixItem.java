/*
 * Holds one immutable record of eleven values, mapped to JSON keys by the @Json annotations, with
 * is_id stored as issuedId and mu_id as unitId. @JsonClass asks Moshi to generate an adapter for
 * this type. The five ids, the stock, the tax and the selling price are primitives and so are
 * never null, and the three strings are checked non-null on construction. equals and hashCode
 * cover all eleven fields.
 */
package com.dorvavia.android.transz.model;

import kotlin.jvm.internal.Intrinsics;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

@JsonClass(generateAdapter = true)
public final class VelveTixItem {
  /**
   * The five ids are primitive longs, so they can hold no null; a value of 0 is an ordinary id
   * here.
   */
  private final long id;

  private final long issuedId;

  private final long itemId;

  private final long unitId;

  private final long taxId;

  private final int stock;

  /**
   * Stored as a double, so equals and hashCode treat it by its bit pattern rather than with ==.
   */
  private final double sellingPrice;

  private final String itemName;

  private final int itemTax;

  private final String itemUnit;

  private final String barcode;

  /**
   * itemName, itemUnit and barcode must not be null, and a null one makes construction fail before
   * any field is assigned. Numeric values are stored without range checks, so a negative stock or
   * price is accepted.
   */
  public VelveTixItem(@Json(name = "id") long id, @Json(name = "is_id") long issuedId,
      @Json(name = "item_id") long itemId, @Json(name = "mu_id") long unitId,
      @Json(name = "tax_id") long taxId, @Json(name = "stock") int stock,
      @Json(name = "selling_price") double sellingPrice, @Json(name = "item_name") String itemName,
      @Json(name = "item_tax") int itemTax, @Json(name = "item_unit") String itemUnit,
      @Json(name = "barcode") String barcode) {
    Intrinsics.checkNotNullParameter(itemName, "itemName");
    Intrinsics.checkNotNullParameter(itemUnit, "itemUnit");
    Intrinsics.checkNotNullParameter(barcode, "barcode");
    this.id = id;
    this.issuedId = issuedId;
    this.itemId = itemId;
    this.unitId = unitId;
    this.taxId = taxId;
    this.stock = stock;
    this.sellingPrice = sellingPrice;
    this.itemName = itemName;
    this.itemTax = itemTax;
    this.itemUnit = itemUnit;
    this.barcode = barcode;
  }

  public final long getId() {
    return this.id;
  }

  public final long getIssuedId() {
    return this.issuedId;
  }

  public final long getItemId() {
    return this.itemId;
  }

  public final long getUnitId() {
    return this.unitId;
  }

  public final long getTaxId() {
    return this.taxId;
  }

  public final int getStock() {
    return this.stock;
  }

  public final double getSellingPrice() {
    return this.sellingPrice;
  }

  public final String getItemName() {
    return this.itemName;
  }

  public final int getItemTax() {
    return this.itemTax;
  }

  public final String getItemUnit() {
    return this.itemUnit;
  }

  public final String getBarcode() {
    return this.barcode;
  }

  /**
   * Returns a new instance built only from the arguments, with the same null checks as the
   * constructor; no value is carried over from this instance.
   */
  public final VelveTixItem copy(@Json(name = "id") long id, @Json(name = "is_id") long issuedId,
      @Json(name = "item_id") long itemId, @Json(name = "mu_id") long unitId,
      @Json(name = "tax_id") long taxId, @Json(name = "stock") int stock,
      @Json(name = "selling_price") double sellingPrice, @Json(name = "item_name") String itemName,
      @Json(name = "item_tax") int itemTax, @Json(name = "item_unit") String itemUnit,
      @Json(name = "barcode") String barcode) {
    Intrinsics.checkNotNullParameter(itemName, "itemName");
    Intrinsics.checkNotNullParameter(itemUnit, "itemUnit");
    Intrinsics.checkNotNullParameter(barcode, "barcode");
    return new VelveTixItem(id, issuedId, itemId, unitId, taxId, stock, sellingPrice, itemName, itemTax, itemUnit, barcode);
  }

  /**
   * sellingPrice appears under the label price in this text, so log searches should look for
   * price=.
   */
  public String toString() {
    return "VelveTixItem(id=" + this.id + ", issuedId=" + this.issuedId + ", itemId=" + this.itemId + ", unitId=" + this.unitId + ", taxId=" + this.taxId + ", stock=" + this.stock + ", price=" + this.sellingPrice + ", itemName=" + this.itemName + ", itemTax=" + this.itemTax + ", itemUnit=" + this.itemUnit + ", barcode=" + this.barcode + ")";
  }

  @Override
  public int hashCode() {
    // Folds the fields in declaration order as result * 31 + next. Long.hashCode mixes the high
    // and low 32 bits, so an id of 5 hashes to 5; with issuedId 2 the result after two steps is 5
    // * 31 + 2 = 157.
    int result = Long.hashCode(this.id);
    result = result * 31 + Long.hashCode(this.issuedId);
    result = result * 31 + Long.hashCode(this.itemId);
    result = result * 31 + Long.hashCode(this.unitId);
    result = result * 31 + Long.hashCode(this.taxId);
    result = result * 31 + this.stock;
    result = result * 31 + Double.hashCode(this.sellingPrice);
    result = result * 31 + (this.itemName.hashCode());
    result = result * 31 + this.itemTax;
    result = result * 31 + (this.itemUnit.hashCode());
    result = result * 31 + (this.barcode.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof VelveTixItem)) {
      return false;
    }
    VelveTixItem velveTixItem = (VelveTixItem) o;
    if (this.id != velveTixItem.id) {
      return false;
    }
    if (this.issuedId != velveTixItem.issuedId) {
      return false;
    }
    if (this.itemId != velveTixItem.itemId) {
      return false;
    }
    if (this.unitId != velveTixItem.unitId) {
      return false;
    }
    if (this.taxId != velveTixItem.taxId) {
      return false;
    }
    if (this.stock != velveTixItem.stock) {
      return false;
    }
    // Double.compare is used instead of !=, so two NaN prices count as equal and 0.0 differs from
    // -0.0. This matches Double.hashCode, which keeps equals and hashCode consistent.
    if (Double.compare(this.sellingPrice, velveTixItem.sellingPrice) != 0) {
      return false;
    }
    if (!Intrinsics.areEqual(this.itemName, velveTixItem.itemName)) {
      return false;
    }
    if (this.itemTax != velveTixItem.itemTax) {
      return false;
    }
    if (!Intrinsics.areEqual(this.itemUnit, velveTixItem.itemUnit)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.barcode, velveTixItem.barcode)) {
      return false;
    }
    return true;
  }
}
