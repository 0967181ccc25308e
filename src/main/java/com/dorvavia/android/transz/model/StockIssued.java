/*
 * Immutable value for one stock issue record: an id, issue date and number, an optional user id
 * and remarks, a net total and its list of VelveTixItem lines. The Moshi names on the constructor
 * parameters map the JSON keys to these fields. The constructor and copy both reject a null
 * issuedDate or issueNo, which is why hashCode can call their hashCode without a null check.
 * equals, hashCode and toString each cover all seven fields in the same order, so two instances
 * are equal only when every field matches.
 */
package com.dorvavia.android.transz.model;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

@JsonClass(generateAdapter = true)
public final class StockIssued {
    private final long id;
    private final String issuedDate;
    private final String issueNo;
    /**
     * Boxed so that a record without a user can hold null; remarks and items are also left
     * unchecked and may be null.
     */
    private final Long userId;
    private final double netTotal;
    private final String remarks;
    /**
     * Stores the reference that was passed in, so later changes the caller makes to that list show
     * through getItems and change equals and hashCode.
     */
    private final List<VelveTixItem> items;

    public StockIssued(
            @Json(name = "id") long id,
            @Json(name = "issue_date") String issuedDate,
            @Json(name = "issue_no") String issueNo,
            @Json(name = "user_id") Long userId,
            @Json(name = "net_total") double netTotal,
            @Json(name = "remarks") String remarks,
            @Json(name = "items") List<VelveTixItem> items) {
        Intrinsics.checkNotNullParameter(issuedDate, "issuedDate");
        Intrinsics.checkNotNullParameter(issueNo, "issueNo");
        this.id = id;
        this.issuedDate = issuedDate;
        this.issueNo = issueNo;
        this.userId = userId;
        this.netTotal = netTotal;
        this.remarks = remarks;
        this.items = items;
    }

    public final long getId() {
        return this.id;
    }

    public final String getIssueNo() {
        return this.issueNo;
    }

    public final String getIssuedDate() {
        return this.issuedDate;
    }

    /**
     * Java has no default arguments, so every field must be passed; to change one field, pass the
     * current getter values for the rest.
     */
    public final StockIssued copy(
            @Json(name = "id") long id,
            @Json(name = "issue_date") String issuedDate,
            @Json(name = "issue_no") String issueNo,
            @Json(name = "user_id") Long userId,
            @Json(name = "net_total") double netTotal,
            @Json(name = "remarks") String remarks,
            @Json(name = "items") List<VelveTixItem> items) {
        Intrinsics.checkNotNullParameter(issuedDate, "issuedDate");
        Intrinsics.checkNotNullParameter(issueNo, "issueNo");
        return new StockIssued(id, issuedDate, issueNo, userId, netTotal, remarks, items);
    }

    public final List<VelveTixItem> getItems() {
        return this.items;
    }

    public final double getNetTotal() {
        return this.netTotal;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof StockIssued)) return false;
        StockIssued rhs = (StockIssued) o;
        if (this.id != rhs.id) {
            return false;
        }
        if (!Intrinsics.areEqual(this.issuedDate, rhs.issuedDate)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.issueNo, rhs.issueNo)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.userId, rhs.userId)) {
            return false;
        }
        // Both doubles are boxed and compared with Double.equals, so NaN equals NaN while 0.0 and
        // -0.0 are unequal, which matches Double.hashCode below.
        if (!Intrinsics.areEqual((Object) this.netTotal, (Object) rhs.netTotal)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.remarks, rhs.remarks)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.items, rhs.items)) {
            return false;
        }
        return true;
    }

    public final String getRemarks() {
        return this.remarks;
    }

    public final Long getUserId() {
        return this.userId;
    }

    @Override
    public int hashCode() {
        // Each step multiplies by 31 and adds the next field's hash, and a null optional field
        // adds 0, so equal instances always hash alike.
        int result = Long.hashCode(this.id);
        result = (result * 31) + this.issuedDate.hashCode();
        result = (result * 31) + this.issueNo.hashCode();
        result = (result * 31) + (this.userId == null ? 0 : this.userId.hashCode());
        result = (result * 31) + Double.hashCode(this.netTotal);
        result = (result * 31) + (this.remarks == null ? 0 : this.remarks.hashCode());
        result = (result * 31) + (this.items == null ? 0 : this.items.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "StockIssued(id=" + this.id + ", issuedDate=" + this.issuedDate + ", issueNo=" + this.issueNo + ", userId=" + this.userId + ", netTotal=" + this.netTotal + ", remarks=" + this.remarks + ", items=" + this.items + ")";
    }
}
