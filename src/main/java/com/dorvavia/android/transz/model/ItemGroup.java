/*
 * Immutable item-group record with a required name and three optional Long identifiers, read from
 * the JSON keys "id", "user_id", "company_id" and "name". Only name is checked for null, in both
 * the constructor and copy. The three ids may be null, and hashCode, equals and toString all
 * handle that case.
 */
package com.dorvavia.android.transz.model;

import kotlin.jvm.internal.Intrinsics;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

@JsonClass(generateAdapter = true)
public final class ItemGroup {
    private final Long companyServerId;
    private final Long id;
    private final String name;
    private final Long userServerId;

    /**
     * userServerId and companyServerId come from "user_id" and "company_id", and any of the three
     * ids may be null.
     */
    public ItemGroup(@Json(name = "id") Long id, @Json(name = "user_id") Long userServerId, @Json(name = "company_id") Long companyServerId, @Json(name = "name") String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        this.id = id;
        this.userServerId = userServerId;
        this.companyServerId = companyServerId;
        this.name = name;
    }

    public final Long getCompanyServerId() {
        return this.companyServerId;
    }

    public final Long getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final ItemGroup copy(@Json(name = "id") Long id, @Json(name = "user_id") Long userServerId, @Json(name = "company_id") Long companyServerId, @Json(name = "name") String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        return new ItemGroup(id, userServerId, companyServerId, name);
    }

    public final Long getUserServerId() {
        return this.userServerId;
    }

    /**
     * Combines id, userServerId, companyServerId and name with multiplier 31, counting each null
     * id as 0. With all ids null the result is just name.hashCode(), since ((0·31+0)·31+0)·31 adds
     * nothing.
     */
    @Override
    public int hashCode() {
        Long id = this.id;
        int companyHash = 0;
        int idPart = (id == null ? 0 : id.hashCode()) * 31;
        Long userServerId = this.userServerId;
        int userPart = (idPart + (userServerId == null ? 0 : userServerId.hashCode())) * 31;
        Long companyServerId = this.companyServerId;
        if (companyServerId != null) {
            companyHash = companyServerId.hashCode();
        }
        return ((userPart + companyHash) * 31) + this.name.hashCode();
    }

    @Override
    public String toString() {
        Long id = this.id;
        Long userServerId = this.userServerId;
        Long companyServerId = this.companyServerId;
        String name = this.name;
        return "ItemGroup(id=" + id + ", userServerId=" + userServerId + ", companyServerId=" + companyServerId + ", name=" + name + ")";
    }

    /**
     * Ids are compared with null-aware equality, so two groups whose ids are all null and whose
     * names match are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ItemGroup)) {
            return false;
        }
        ItemGroup itemGroup = (ItemGroup) obj;
        if (!Intrinsics.areEqual(this.id, itemGroup.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.userServerId, itemGroup.userServerId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.companyServerId, itemGroup.companyServerId)) {
            return false;
        }
        return Intrinsics.areEqual(this.name, itemGroup.name);
    }
}
