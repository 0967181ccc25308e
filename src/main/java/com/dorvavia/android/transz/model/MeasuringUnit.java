/*
 * Immutable value holding a measuring unit's optional ids, its non-null name and two int
 * properties, quantity and isPackage. The Moshi annotations map each constructor parameter to a
 * snake_case JSON key and ask for a generated adapter, which MeasuringUnitJsonAdapter provides.
 * copy builds a new instance from explicit arguments. equals and hashCode both cover all six
 * fields, so instances work as map keys and set members.
 */
package com.dorvavia.android.transz.model;

import kotlin.jvm.internal.Intrinsics;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

/**
 * With generateAdapter = true, Moshi uses the generated MeasuringUnitJsonAdapter for this class
 * instead of reflection.
 */
@JsonClass(generateAdapter = true)
public final class MeasuringUnit {
  private final Long id;
  private final Long userId;
  private final Long companyId;
  private final String name;
  private final int quantity;
  private final int isPackage;

  /**
   * A null name throws from the Kotlin intrinsic before any field is set. The three ids may be
   * null.
   */
  public MeasuringUnit(@Json(name = "id")
                       Long id, @Json(name = "user_id")
                       Long userId, @Json(name = "company_id")
                       Long companyId, @Json(name = "name")
                               String name, @Json(name = "quantity")
                       int quantity, @Json(name = "is_package")
                       int isPackage) {
    Intrinsics.checkNotNullParameter(name, "name");
    this.id = id;
    this.userId = userId;
    this.companyId = companyId;
    this.name = name;
    this.quantity = quantity;
    this.isPackage = isPackage;
  }

  public final Long getCompanyId() {
    return this.companyId;
  }

  public final Long getId() {
    return this.id;
  }

  public final String getName() {
    return this.name;
  }

  /**
   * Every argument must be given. The result is a new instance, and this one is left unchanged.
   */
  public final MeasuringUnit copy(@Json(name = "id")
                                  Long id, @Json(name = "user_id")
                                  Long userId, @Json(name = "company_id")
                                  Long companyId, @Json(name = "name")
                                          String name, @Json(name = "quantity")
                                  int quantity, @Json(name = "is_package")
                                  int isPackage) {
    Intrinsics.checkNotNullParameter(name, "name");
    return new MeasuringUnit(id, userId, companyId, name, quantity, isPackage);
  }

  public final int getQuantity() {
    return this.quantity;
  }

  public final Long getUserId() {
    return this.userId;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof MeasuringUnit)) {
      return false;
    }
    MeasuringUnit unit = (MeasuringUnit)o;
    // areEqual treats two nulls as equal and calls equals otherwise, so null ids compare safely.
    if (!Intrinsics.areEqual(this.id, unit.id)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.userId, unit.userId)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.companyId, unit.companyId)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.name, unit.name)) {
      return false;
    }
    if (this.quantity != unit.quantity) {
      return false;
    }
    return this.isPackage == unit.isPackage;
  }

  /**
   * Returns the raw int read from is_package; the code here does not limit it to 0 or 1.
   */
  public final int isPackage() {
    return this.isPackage;
  }

  @Override
  public int hashCode() {
    Long id = this.id;
    // A null id contributes 0, matching how equals treats two null ids as equal.
    int n = id != null ? id.hashCode() : 0;
    Long userId = this.userId;
    int n2 = userId != null ? userId.hashCode() : 0;
    Long companyId = this.companyId;
    int n3 = companyId != null ? companyId.hashCode() : 0;
    int n4 = this.name.hashCode();
    int n5 = this.quantity;
    // Folds the six field hashes in declaration order with multiplier 31, so swapping two field
    // values usually changes the result.
    return ((((n * 31 + n2) * 31 + n3) * 31 + n4) * 31 + n5) * 31 + this.isPackage;
  }

  @Override
  public String toString() {
    return "MeasuringUnit(id=" + this.id + ", userId=" + this.userId + ", companyId=" + this.companyId + ", name=" + this.name + ", quantity=" + this.quantity + ", isPackage=" + this.isPackage + ")";
  }
}
