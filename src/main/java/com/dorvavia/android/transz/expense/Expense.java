/*
 * Holds one expense record as twelve immutable values and binds each one to a snake_case JSON key
 * through @Json, so the constructor and ExpenseJsonAdapter agree on names such as "bill_no" and
 * "date_time". The constructor and copy both reject a null billNo, type or dateTime, and every
 * other reference field may be null. equals, hashCode and toString each walk the same twelve
 * fields in declaration order. A new field has to be added to all three, to copy and to the
 * adapter, or those members drift apart.
 */
package com.dorvavia.android.transz.expense;

import kotlin.jvm.internal.Intrinsics;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

/**
 * With generateAdapter = true, Moshi looks up the adapter by the name ExpenseJsonAdapter in this
 * package instead of reflecting over the fields.
 */
@JsonClass(generateAdapter = true)
public final class Expense {
    /**
     * Identifiers and links are boxed Longs, so a value the server leaves out stays null instead
     * of turning into 0.
     */
    private final Long id;
    private final Long userServerId;
    private final Long companyServerId;
    private final String billNo;
    private final Long groupId;
    private final Long partyId;
    private final Long categoryId;
    private final String name;
    /**
     * amount is a primitive double and can never be null, so the adapter must supply a number or
     * fail.
     */
    private final double amount;
    private final String type;
    private final String remarks;
    /**
     * dateTime keeps the raw JSON string, and nothing here parses or checks its format.
     */
    private final String dateTime;

    public Expense(@Json(name = "id") Long id,
                   @Json(name = "user_id") Long userServerId,
                   @Json(name = "company_id") Long companyServerId,
                   @Json(name = "bill_no") String billNo,
                   @Json(name = "group_id") Long groupId,
                   @Json(name = "party_id") Long partyId,
                   @Json(name = "category_id") Long categoryId,
                   @Json(name = "name") String name,
                   @Json(name = "amount") double amount,
                   @Json(name = "type") String type,
                   @Json(name = "remarks") String remarks,
                   @Json(name = "date_time") String dateTime) {
        // Only these three references are required. checkNotNullParameter throws before any field
        // is assigned, so a partly built Expense never exists.
        Intrinsics.checkNotNullParameter(billNo, "billNo");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(dateTime, "dateTime");
          this.id = id;
        this.userServerId = userServerId;
        this.companyServerId = companyServerId;
        this.billNo = billNo;
        this.groupId = groupId;
        this.partyId = partyId;
        this.categoryId = categoryId;
        this.name = name;
        this.amount = amount;
        this.type = type;
        this.remarks = remarks;
        this.dateTime = dateTime;
    }

    public final double getAmount() {
        return amount;
    }

    public final String getBillNo() {
        return billNo;
    }

    public final Long getCategoryId() {
        return categoryId;
    }

    /**
     * Builds a new Expense from the arguments alone and reads nothing from this instance. Callers
     * must pass every field, including the ones that should stay unchanged.
     */
    public final Expense copy(
              @Json(name = "id") Long id,
              @Json(name = "user_id") Long userServerId,
              @Json(name = "company_id") Long companyServerId,
              @Json(name = "bill_no") String billNo,
              @Json(name = "group_id") Long groupId,
              @Json(name = "party_id") Long partyId,
              @Json(name = "category_id") Long categoryId,
              @Json(name = "name") String name,
              @Json(name = "amount") double amount,
              @Json(name = "type") String type,
              @Json(name = "remarks") String remarks,
              @Json(name = "date_time") String dateTime
    ) {
        // These are the same three checks as the constructor, so a null fails here, with the same
        // parameter name, before the constructor is reached.
        Intrinsics.checkNotNullParameter(billNo, "billNo");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(dateTime, "dateTime");
        return new Expense(
        id,
        userServerId,
        companyServerId,
        billNo,
        groupId,
        partyId,
        categoryId,
        name,
        amount,
        type,
        remarks,
        dateTime
        );
    }

    public final Long getCompanyServerId() {
        return companyServerId;
    }

    public final String getDateTime() {
        return dateTime;
    }

    /**
     * Compares all twelve fields in declaration order and returns false at the first mismatch, so
     * cheap identity and type checks come first.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else {
            if (!(other instanceof Expense)) {
                return false;
            } else {
                {
                    Expense expense = (Expense) other;
                    if (!Intrinsics.areEqual(id, expense.id)) {
                        return false;
                    }
                    if (!Intrinsics.areEqual(userServerId, expense.userServerId)) {
                        return false;
                    }
                    if (!Intrinsics.areEqual(companyServerId, expense.companyServerId)) {
                        return false;
                    }
                    if (!Intrinsics.areEqual(billNo, expense.billNo)) {
                        return false;
                    }
                    if (!Intrinsics.areEqual(groupId, expense.groupId)) {
                        return false;
                    }
                    if (!Intrinsics.areEqual(partyId, expense.partyId)) {
                        return false;
                    }
                    if (!Intrinsics.areEqual(categoryId, expense.categoryId)) {
                        return false;
                    }
                    if (!Intrinsics.areEqual(name, expense.name)) {
                        return false;
                    }
                    // amount is boxed here, so Double.equals rules apply: two NaN amounts count as
                    // equal while 0.0 and -0.0 do not, which matches the Double.hashCode used in
                    // hashCode.
                    if (!Intrinsics.areEqual((Object) amount, (Object) expense.amount)) {
                        return false;
                    }
                    if (!Intrinsics.areEqual(type, expense.type)) {
                        return false;
                    }
                    if (!Intrinsics.areEqual(remarks, expense.remarks)) {
                        return false;
                    } else if (!Intrinsics.areEqual(dateTime, expense.dateTime)) {
                        return false;
                    }

                    return true;
                }
            }
        }
    }

    public final Long getGroupId() {
        return groupId;
    }

    public final Long getId() {
        return id;
    }

    public final String getName() {
        return name;
    }

    /**
     * Folds the fields in equals order as h = h * 31 + fieldHash, and int overflow wraps silently.
     * A null field adds 0, so a null id and an id of 0L (whose Long hash is also 0) give the same
     * hash, a collision that equals still separates.
     */
    @Override
    public int hashCode() {
        Long l = this.id;
        int i = 0;
        // billNo and type are hashed without null checks because the constructor guarantees they
        // are non-null. The trailing * 31 makes room for remarks.
        int iHashCode = (((((((((((((((((((l == null ? 0 : l.hashCode()) * 31) + (this.userServerId == null ? 0 : this.userServerId.hashCode())) * 31) + (this.companyServerId == null ? 0 : this.companyServerId.hashCode())) * 31) + this.billNo.hashCode()) * 31) + (this.groupId == null ? 0 : this.groupId.hashCode())) * 31) + (this.partyId == null ? 0 : this.partyId.hashCode())) * 31) + (this.categoryId == null ? 0 : this.categoryId.hashCode())) * 31) + (this.name == null ? 0 : this.name.hashCode())) * 31) + Double.hashCode(this.amount)) * 31) + this.type.hashCode()) * 31;
        String str = this.remarks;
        // remarks is the one nullable field folded outside the long expression, and i stays 0 when
        // it is null.
        if (str != null) {
            i = str.hashCode();
        }
        // dateTime comes last and needs no null check for the same reason as billNo and type.
        return ((iHashCode + i) * 31) + this.dateTime.hashCode();
    }

    public final Long getPartyId() {
        return partyId;
    }

    public final String getRemarks() {
        return remarks;
    }

    public final String getType() {
        return type;
    }

    public final Long getUserServerId() {
        return userServerId;
    }

   /**
    * Concatenates every field, so null references print as the text "null" and amount uses
    * Double.toString, for example 12.5.
    */
   @Override
   public String toString() {
       return ("Expense(id=" + id + ", userServerId=" + userServerId + ", companyServerId=" + companyServerId + ", billNo=" + billNo + ", groupId=" + groupId + ", partyId=" + partyId + ", categoryId=" + categoryId + ", name=" + name + ", amount=" + amount + ", type=" + type + ", remarks=" + remarks + ", dateTime=" + dateTime + ")");
    }
}
