/*
 * Holds one immutable record of nine values, mapped to JSON keys by the @Json annotations.
 * @JsonClass asks Moshi to generate an adapter, and StockInJsonAdapter reads and writes this type
 * through the constructor and getters. bill number, date and time must be non-null, while the four
 * ids and the remarks may be null. equals and hashCode use all nine fields, so two instances with
 * the same values are interchangeable as map keys.
 */
package com.dorvavia.android.transz.model;

import kotlin.jvm.internal.Intrinsics;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

@JsonClass(generateAdapter = true)
public final class StockIn {
  private final Long id;

  private final Long userServerId;

  private final Long companyServerId;

  private final Long itemServerId;

  private final String billNo;

  /**
   * A primitive int, so quantity can never be null and defaults to nothing; every construction
   * must supply it.
   */
  private final int quantity;

  private final String date;

  private final String time;

  private final String remarks;

  /**
   * Only billNo, date and time are checked for null, and a null there makes the constructor fail
   * before any field is set. The Long ids and remarks are stored as given, including null.
   */
  public StockIn(@Json(name = "id") Long id, @Json(name = "user_id") Long userServerId,
      @Json(name = "company_id") Long companyServerId, @Json(name = "item_id") Long itemServerId,
      @Json(name = "bill_no") String billNo, @Json(name = "quantity") int quantity,
      @Json(name = "date") String date, @Json(name = "time") String time,
      @Json(name = "remarks") String remarks) {
    Intrinsics.checkNotNullParameter(billNo, "billNo");
    Intrinsics.checkNotNullParameter(date, "date");
    Intrinsics.checkNotNullParameter(time, "time");
    this.id = id;
    this.userServerId = userServerId;
    this.companyServerId = companyServerId;
    this.itemServerId = itemServerId;
    this.billNo = billNo;
    this.quantity = quantity;
    this.date = date;
    this.time = time;
    this.remarks = remarks;
  }

  public final Long getId() {
    return this.id;
  }

  public final Long getUserServerId() {
    return this.userServerId;
  }

  public final Long getCompanyServerId() {
    return this.companyServerId;
  }

  public final Long getItemServerId() {
    return this.itemServerId;
  }

  public final String getBillNo() {
    return this.billNo;
  }

  public final int getQuantity() {
    return this.quantity;
  }

  public final String getDate() {
    return this.date;
  }

  public final String getTime() {
    return this.time;
  }

  public final String getRemarks() {
    return this.remarks;
  }

  /**
   * Builds a new instance from all nine arguments and applies the same null checks as the
   * constructor; nothing is taken from this instance, so every value must be passed.
   */
  public final StockIn copy(@Json(name = "id") Long id, @Json(name = "user_id") Long userServerId,
      @Json(name = "company_id") Long companyServerId, @Json(name = "item_id") Long itemServerId,
      @Json(name = "bill_no") String billNo, @Json(name = "quantity") int quantity,
      @Json(name = "date") String date, @Json(name = "time") String time,
      @Json(name = "remarks") String remarks) {
    Intrinsics.checkNotNullParameter(billNo, "billNo");
    Intrinsics.checkNotNullParameter(date, "date");
    Intrinsics.checkNotNullParameter(time, "time");
    return new StockIn(id, userServerId, companyServerId, itemServerId, billNo, quantity, date, time, remarks);
  }

  /**
   * Nullable fields print as the text null through string concatenation.
   */
  public String toString() {
    return "StockIn(id=" + this.id + ", userServerId=" + this.userServerId + ", companyServerId=" + this.companyServerId + ", itemServerId=" + this.itemServerId + ", billNo=" + this.billNo + ", quantity=" + this.quantity + ", date=" + this.date + ", time=" + this.time + ", remarks=" + this.remarks + ")";
  }

  @Override
  public int hashCode() {
    // Combines the fields in declaration order with the multiplier 31, letting a null field
    // contribute 0. For example, with id 1 and userServerId 2, the running result after two steps
    // is 1 * 31 + 2 = 33.
    int result = (this.id == null) ? 0 : this.id.hashCode();
    result = result * 31 + ((this.userServerId == null) ? 0 : this.userServerId.hashCode());
    result = result * 31 + ((this.companyServerId == null) ? 0 : this.companyServerId.hashCode());
    result = result * 31 + ((this.itemServerId == null) ? 0 : this.itemServerId.hashCode());
    result = result * 31 + (this.billNo.hashCode());
    result = result * 31 + this.quantity;
    result = result * 31 + (this.date.hashCode());
    result = result * 31 + (this.time.hashCode());
    result = result * 31 + ((this.remarks == null) ? 0 : this.remarks.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof StockIn)) {
      return false;
    }
    StockIn stockIn = (StockIn) o;
    if (!Intrinsics.areEqual(this.id, stockIn.id)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.userServerId, stockIn.userServerId)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.companyServerId, stockIn.companyServerId)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.itemServerId, stockIn.itemServerId)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.billNo, stockIn.billNo)) {
      return false;
    }
    if (this.quantity != stockIn.quantity) {
      return false;
    }
    if (!Intrinsics.areEqual(this.date, stockIn.date)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.time, stockIn.time)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.remarks, stockIn.remarks)) {
      return false;
    }
    return true;
  }
}
