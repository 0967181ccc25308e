/*
 * Immutable value for a party with optional server ids, a required group id and a non-null name.
 * Moshi maps each constructor parameter to its JSON key through the annotations and generates an
 * adapter for the class. copy rebuilds an instance from explicit arguments. equals and hashCode
 * cover all five fields.
 */
package com.dorvavia.android.transz.model;

import kotlin.jvm.internal.Intrinsics;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

@JsonClass(generateAdapter = true)
public final class Party {
  private final Long id;
  /**
   * Read from the JSON key user_id, so the Kotlin-side name differs from the wire name.
   */
  private final Long userServerId;
  private final Long companyServerId;
  /**
   * A primitive long, so it can never be null, unlike the three boxed ids.
   */
  private final long groupId;
  private final String name;

  /**
   * The name is checked before any field is assigned, so a null name leaves no partly built
   * object.
   */
  public Party(@Json(name = "id")
               Long id, @Json(name = "user_id")
               Long userServerId, @Json(name = "company_id")
               Long companyServerId, @Json(name = "group_id")
               long groupId, @Json(name = "name")
                       String name) {
    Intrinsics.checkNotNullParameter(name, "name");
    this.id = id;
    this.userServerId = userServerId;
    this.companyServerId = companyServerId;
    this.groupId = groupId;
    this.name = name;
  }

  public final Long getCompanyServerId() {
    return this.companyServerId;
  }

  public final long getGroupId() {
    return this.groupId;
  }

  public final Long getId() {
    return this.id;
  }

  /**
   * Applies the same null check on name as the constructor.
   */
  public final Party copy(@Json(name = "id")
                          Long id, @Json(name = "user_id")
                          Long userServerId, @Json(name = "company_id")
                          Long companyServerId, @Json(name = "group_id")
                          long groupId, @Json(name = "name")
                                  String name) {
    Intrinsics.checkNotNullParameter(name, "name");
    return new Party(id, userServerId, companyServerId, groupId, name);
  }

  public final String getName() {
    return this.name;
  }

  public final Long getUserServerId() {
    return this.userServerId;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof Party)) {
      return false;
    }
    Party party = (Party)o;
    if (!Intrinsics.areEqual(this.id, party.id)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.userServerId, party.userServerId)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.companyServerId, party.companyServerId)) {
      return false;
    }
    // Compared as primitives because groupId cannot be null.
    if (this.groupId != party.groupId) {
      return false;
    }
    return Intrinsics.areEqual(this.name, party.name);
  }

  @Override
  public int hashCode() {
    Long id = this.id;
    // Null ids hash to 0, consistent with equals treating two nulls as equal.
    int n = id != null ? id.hashCode() : 0;
    Long userServerId = this.userServerId;
    int n2 = userServerId != null ? userServerId.hashCode() : 0;
    Long companyServerId = this.companyServerId;
    int n3 = companyServerId != null ? companyServerId.hashCode() : 0;
    // Long.hashCode XORs the high and low 32 bits. For example, a groupId of 5 hashes to 5.
    int l = Long.hashCode(this.groupId);
    int n4 = this.name.hashCode();
    // Combines the fields in declaration order with multiplier 31.
    return (((n * 31 + n2) * 31 + n3) * 31 + l) * 31 + n4;
  }

  @Override
  public String toString() {
    // Lists every field, printing null for absent ids.
    return "Party(id=" + this.id + ", userServerId=" + this.userServerId + ", companyServerId=" + this.companyServerId + ", groupId=" + this.groupId + ", name=" + this.name + ")";
  }
}
