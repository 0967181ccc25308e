/*
 * Holds one bank record as an immutable value: three nullable server ids, a required name and an
 * integer default flag, with Moshi annotations mapping the fields to snake_case JSON keys. New
 * instances come only from the constructor or from copy, and both reject a null name. copy$default
 * builds a partial copy from a bitmask of fields to keep from the original. equals, hashCode and
 * toString all cover the same five fields, so banks with equal fields act as one key in hash-based
 * collections.
 */
package com.dorvavia.android.transz.model;

import kotlin.jvm.internal.Intrinsics;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

@JsonClass(generateAdapter = true)
public final class Bank {

    private final Long id;
    private final Long userServerId;
    private final Long companyServerId;
    private final String name;
    /**
     * Kept as a plain int with no range check, so any value from JSON or a caller is stored as
     * given.
     */
    private final int isDefault;

    public Bank(
            @Json(name = "id") Long id,
            @Json(name = "user_id") Long userServerId,
            @Json(name = "company_id") Long companyServerId,
            @Json(name = "name") String name,
            @Json(name = "is_default") int isDefault) {
        // Throws when name is null, so getName never returns null; the three Long ids may stay
        // null.
        Intrinsics.checkNotNullParameter(name, "name");
        this.id = id;
        this.userServerId = userServerId;
        this.companyServerId = companyServerId;
        this.name = name;
        this.isDefault = isDefault;
    }

    // Copies the bank, taking each field flagged in the mask from the original instead of the argument.
    public static /* synthetic */ Bank copy$default(Bank bank, Long id, Long userServerId, Long companyServerId, String name, int isDefault, int mask, Object marker) {
        // Each bit keeps one original field: 1 id, 2 userServerId, 4 companyServerId, 8 name, 16
        // isDefault. For example, mask 9 keeps the original id and name and takes the other three
        // values from the arguments.
        if ((mask & 1) != 0) {
            id = bank.id;
        }
        if ((mask & 2) != 0) {
            userServerId = bank.userServerId;
        }
        if ((mask & 4) != 0) {
            companyServerId = bank.companyServerId;
        }
        if ((mask & 8) != 0) {
            name = bank.name;
        }
        if ((mask & 16) != 0) {
            isDefault = bank.isDefault;
        }
        return bank.copy(id, userServerId, companyServerId, name, isDefault);
    }

    public final Bank copy(
            @Json(name = "id") Long id,
            @Json(name = "user_id") Long userServerId,
            @Json(name = "company_id") Long companyServerId,
            @Json(name = "name") String name,
            @Json(name = "is_default") int isDefault) {
        Intrinsics.checkNotNullParameter(name, "name");
        return new Bank(id, userServerId, companyServerId, name, isDefault);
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

    public final Long getUserServerId() {
        return this.userServerId;
    }

    public final int getIsDefault() {
        return this.isDefault;
    }

    @Override
    public int hashCode() {
        Long l = this.id;
        // A null field hashes as 0, and the running total is multiplied by 31 before each next
        // field is added.
        int hashCode = (l != null ? l.hashCode() : 0) * 31;
        Long l2 = this.userServerId;
        int hashCode2 = (hashCode + (l2 != null ? l2.hashCode() : 0)) * 31;
        Long l3 = this.companyServerId;
        int hashCode3 = l3 != null ? l3.hashCode() : 0;
        return ((((hashCode3 + hashCode2) * 31) + this.name.hashCode()) * 31) + this.isDefault;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Bank(id=");
        sb.append(this.id);
        sb.append(", userServerId=");
        sb.append(this.userServerId);
        sb.append(", companyServerId=");
        sb.append(this.companyServerId);
        sb.append(", name=");
        sb.append(this.name);
        sb.append(", isDefault=");
        sb.append(this.isDefault);
        sb.append(')');
        return sb.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Bank)) {
            return false;
        }
        Bank bank = (Bank) obj;
        // areEqual treats two null ids as equal, so banks not yet given server ids can still
        // compare equal.
        return Intrinsics.areEqual(this.id, bank.id) && Intrinsics.areEqual(this.userServerId, bank.userServerId) && Intrinsics.areEqual(this.companyServerId, bank.companyServerId) && Intrinsics.areEqual(this.name, bank.name) && this.isDefault == bank.isDefault;
    }
}
