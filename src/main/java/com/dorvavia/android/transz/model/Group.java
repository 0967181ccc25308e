/*
 * Immutable value with three optional Long ids and a required name and type; each constructor
 * parameter carries its Moshi JSON key. The class annotation tells Moshi to use the generated
 * GroupJsonAdapter. equals, hashCode and toString cover all five fields. Both copy methods build a
 * new instance and leave this one unchanged.
 */
package com.dorvavia.android.transz.model;

import kotlin.jvm.internal.Intrinsics;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

@JsonClass(generateAdapter = true)
public final class Group {
  private final Long id;

  private final Long userServerId;

  private final Long companyServerId;

  private final String name;

  private final String type;

  public Group(@Json(name = "id") Long id, @Json(name = "user_id") Long userServerId,
      @Json(name = "company_id") Long companyServerId,
      @Json(name = "name") String name,
      @Json(name = "type") String type) {
    // name and type may not be null; the three ids may be null.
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

  public final Group copy(@Json(name = "id") Long id,
      @Json(name = "user_id") Long userServerId,
      @Json(name = "company_id") Long companyServerId,
      @Json(name = "name") String name, @Json(name = "type") String type) {
    Intrinsics.checkNotNullParameter(name, "name");
    Intrinsics.checkNotNullParameter(type, "type");
    return new Group(id, userServerId, companyServerId, name, type);
  }

  // Each set bit in the mask keeps the current value of the matching property.
  public static Group copy(Group group, Long id, Long userServerId, Long companyServerId, String name, String type,
      int mask, Object marker) {
    // Bits follow parameter order: 1 id, 2 userServerId, 4 companyServerId, 8 name, 16 type.
    // Example: mask 24 keeps the current name and type and takes the three ids that were passed
    // in.
    if ((mask & 1) != 0x0) {
      id = group.id;
    }
    if ((mask & 2) != 0x0) {
      userServerId = group.userServerId;
    }
    if ((mask & 4) != 0x0) {
      companyServerId = group.companyServerId;
    }
    if ((mask & 8) != 0x0) {
      name = group.name;
    }
    if ((mask & 16) != 0x0) {
      type = group.type;
    }
    // The instance copy checks name and type for null again, so a cleared bit combined with a null
    // name or type throws.
    return group.copy(id, userServerId, companyServerId, name, type);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof Group)) {
      return false;
    }
    Group group = (Group) o;
    // areEqual treats two nulls as equal, so null ids compare without a NullPointerException.
    if (!Intrinsics.areEqual(this.id, group.id)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.userServerId, group.userServerId)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.companyServerId, group.companyServerId)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.name, group.name)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.type, group.type)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    Long id = this.id;
    // Fields are combined in declaration order with multiplier 31, and a null id counts as 0. name
    // and type are used directly because the constructor forbids null. Example: with all ids null
    // the result is name.hashCode() * 31 + type.hashCode().
    int result = ((id == null) ? 0 : id.hashCode()) * 31;
    Long userServerId = this.userServerId;
    result = (result + ((userServerId == null) ? 0 : userServerId.hashCode())) * 31;
    Long companyServerId = this.companyServerId;
    result = (result + ((companyServerId == null) ? 0 : companyServerId.hashCode())) * 31 + this.name.hashCode();
    return result * 31 + this.type.hashCode();
  }

  @Override
  public String toString() {
    return "Group(id=" + this.id + ", userServerId=" + this.userServerId + ", companyServerId=" + this.companyServerId + ", name=" + this.name + ", type=" + this.type + ")";

  }
}
