/*
 * Holds one category record as five immutable values, with JSON key names declared on the
 * constructor parameters for Moshi. The constructor and copy both reject a null name or type,
 * while the three ids may be null. copyWithDefaults builds on copy, taking either each argument or
 * the current value according to a mask bit. equals and hashCode cover all five fields, so
 * instances with equal fields are equal and hash alike.
 */
package com.dorvavia.android.transz.model;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

import kotlin.jvm.internal.Intrinsics;

/**
 * Category Model.
 */
@JsonClass(generateAdapter = true)
public final class Category {
  private final Long id;
  private final Long userServerId;
  private final Long companyServerId;
  private final String name;
  private final String type;

  /**
   * Rejects a null name or type with an exception before any field is set; id, userServerId and
   * companyServerId accept null.
   */
  public Category(@Json(name = "id") Long id,
                  @Json(name = "user_id") Long userServerId,
                  @Json(name = "company_id") Long companyServerId,
                  @Json(name = "name") String name,
                  @Json(name = "type") String type
  ) {
    Intrinsics.checkNotNullParameter(name, "name");
    Intrinsics.checkNotNullParameter(type, "type");
    this.id = id;
    this.userServerId = userServerId;
    this.companyServerId = companyServerId;
    this.name = name;
    this.type = type;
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

  public final String getName() {
    return this.name;
  }

  public final String getType() {
    return this.type;
  }

  public final Category copy(@Json(name = "id") Long id, @Json(name = "user_id") Long userServerId, @Json(name = "company_id") Long companyServerId, @Json(name = "name") String name, @Json(name = "type") String type) {
    Intrinsics.checkNotNullParameter(name, "name");
    Intrinsics.checkNotNullParameter(type, "type");
    return new Category(id, userServerId, companyServerId, name, type);
  }

  // Copy with defaults: each bit set in mask keeps the category's current value for that parameter.
  public static Category copyWithDefaults(Category category, Long id, Long userServerId, Long companyServerId, String name, String type, int mask, Object marker) {
    // Bits 1, 2, 4, 8 and 0x10 map to id, userServerId, companyServerId, name and type. For
    // example, mask 6 keeps the current userServerId and companyServerId and takes id, name and
    // type from the arguments, while mask 0 behaves as a plain copy call.
    return category.copy((mask & 1) != 0 ? category.id : id, (mask & 2) != 0 ? category.userServerId : userServerId,
        (mask & 4) != 0 ? category.companyServerId : companyServerId, (mask & 8) != 0 ? category.name : name,
        (mask & 0x10) != 0 ? category.type : type);
  }

  @Override
  public String toString() {
    return "Category(id=" + this.id + ", userServerId=" + this.userServerId + ", companyServerId=" + this.companyServerId + ", name=" + this.name + ", type=" + this.type + ")";
  }

  @Override
  public int hashCode() {
    Long value = this.id;
    // A 31-multiplier fold over the fields in declaration order: a null id contributes 0, and name
    // and type are hashed directly because the constructor never lets them be null.
    int result = (value == null ? 0 : value.hashCode()) * 31;
    value = this.userServerId;
    result = (result + (value == null ? 0 : value.hashCode())) * 31;
    value = this.companyServerId;
    return ((result + (value != null ? value.hashCode() : 0)) * 31 + this.name.hashCode()) * 31 + this.type.hashCode();
  }

  @Override
  public boolean equals(Object o) {
    if(this == o) {
      return true;
    } else if(!(o instanceof Category)) {
      return false;
    } else {
      Category other = (Category)o;
      // Intrinsics.areEqual treats two nulls as equal, consistent with hashCode giving a null id
      // the value 0.
      if(!Intrinsics.areEqual(this.id, other.id)) {
        return false;
      } else if(!Intrinsics.areEqual(this.userServerId, other.userServerId)) {
        return false;
      } else if(!Intrinsics.areEqual(this.companyServerId, other.companyServerId)) {
        return false;
      } else if(!Intrinsics.areEqual(this.name, other.name)) {
        return false;
      } else if(!Intrinsics.areEqual(this.type, other.type)) {
        return false;
      } else {
        return true;
      }
    }
  }
}
