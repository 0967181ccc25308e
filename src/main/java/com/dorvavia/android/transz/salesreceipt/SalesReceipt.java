/*
 * Holds one receipt record read from JSON. The constructor maps keys such as customer_id,
 * totaldue_amount and paid onto fields and rejects a null date, receiptNo or rNo. Every field is
 * final except customerUUID, which setCustomerUUID can fill in after parsing. copy builds a fresh
 * instance from a full argument list. equals, hashCode and toString cover all eleven fields, so
 * two receipts are equal only when every field matches, customerUUID included.
 */
package com.dorvavia.android.transz.salesreceipt;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

import kotlin.jvm.internal.Intrinsics;

@JsonClass(generateAdapter = true)
public final class SalesReceipt {
    private final Long id;
    private final Long userServerId;
    private final Long companyServerId;
    /**
     * Primitive, unlike the three boxed ids above, so a receipt always carries a customer id and
     * equals compares it with != rather than areEqual.
     */
    private final long customerServerId;
    private final double dueAmt;
    private final double paidAmt;
    private final String date;
    private final String receiptNo;
    private final String rNo;
    private final String remarks;
    /**
     * The only non-final field, yet it feeds equals and hashCode. Changing it through
     * setCustomerUUID while the receipt is a key in a hash-based set or map leaves that entry
     * unreachable by lookup.
     */
    private String customerUUID;

    public SalesReceipt(
            @Json(name = "id") Long id,
            @Json(name = "user_id") Long userServerId,
            @Json(name = "company_id") Long companyServerId,
            @Json(name = "customer_id") long customerServerId,
            @Json(name = "totaldue_amount") double dueAmt,
            @Json(name = "paid") double paidAmt,
            @Json(name = "date") String date,
            @Json(name = "receipt_no") String receiptNo,
            @Json(name = "r_no") String rNo,
            @Json(name = "remarks") String remarks,
            String customerUUID
    ) {
        // These checks run before any field is set, so no instance ever holds a null date,
        // receiptNo or rNo. hashCode depends on this, because it dereferences those three without
        // null checks.
        Intrinsics.checkNotNullParameter(date, "date");
        Intrinsics.checkNotNullParameter(receiptNo, "receiptNo");
        Intrinsics.checkNotNullParameter(rNo, "rNo");
        this.id = id;
        this.userServerId = userServerId;
        this.companyServerId = companyServerId;
        this.customerServerId = customerServerId;
        this.dueAmt = dueAmt;
        this.paidAmt = paidAmt;
        this.date = date;
        this.receiptNo = receiptNo;
        this.rNo = rNo;
        this.remarks = remarks;
        this.customerUUID = customerUUID;
    }

    public final Long getCompanyServerId() {
        return this.companyServerId;
    }

    public final long getCustomerServerId() {
        return this.customerServerId;
    }

    public final String getCustomerUUID() {
        return this.customerUUID;
    }

    /**
     * Reads none of the current fields, so every value, even an unchanged one, must be passed in.
     * The same three null checks run here and again inside the constructor.
     */
    public final SalesReceipt copy(@Json(name = "id") Long id, @Json(name = "user_id") Long userServerId, @Json(name = "company_id") Long companyServerId, @Json(name = "customer_id") long customerServerId, @Json(name = "totaldue_amount") double dueAmt, @Json(name = "paid") double paidAmt, @Json(name = "date") String date, @Json(name = "receipt_no") String receiptNo, @Json(name = "r_no") String rNo, @Json(name = "remarks") String remarks, String customerUUID) {
        Intrinsics.checkNotNullParameter(date, "date");
        Intrinsics.checkNotNullParameter(receiptNo, "receiptNo");
        Intrinsics.checkNotNullParameter(rNo, "rNo");
        return new SalesReceipt(id, userServerId, companyServerId, customerServerId, dueAmt, paidAmt, date, receiptNo, rNo, remarks, customerUUID);
    }

    public final String getDate() {
        return this.date;
    }

    public final double getDueAmt() {
        return this.dueAmt;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof SalesReceipt)) {
            return false;
        }
        SalesReceipt salesReceipt = (SalesReceipt) object;
        if (!Intrinsics.areEqual(this.id, salesReceipt.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.userServerId, salesReceipt.userServerId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.companyServerId, salesReceipt.companyServerId)) {
            return false;
        }
        if (this.customerServerId != salesReceipt.customerServerId) {
            return false;
        }
        // Boxing routes the comparison through Double.equals, which compares bit patterns. NaN
        // therefore equals NaN while 0.0 and -0.0 differ, the opposite of what == gives.
        if (!Intrinsics.areEqual((Object) (Double) this.dueAmt, (Object) (Double) salesReceipt.dueAmt)) {
            return false;
        }
        if (!Intrinsics.areEqual((Object) (Double) this.paidAmt, (Object) (Double) salesReceipt.paidAmt)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.date, salesReceipt.date)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.receiptNo, salesReceipt.receiptNo)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.rNo, salesReceipt.rNo)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.remarks, salesReceipt.remarks)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.customerUUID, salesReceipt.customerUUID)) {
            return false;
        }
        return true;
    }

    public final Long getId() {
        return this.id;
    }

    public final double getPaidAmt() {
        return this.paidAmt;
    }

    public final String getRNo() {
        return this.rNo;
    }

    @Override
    public int hashCode() {
        Long l = this.id;
        // n starts at 0 so a null companyServerId contributes 0; the variable is then reused for
        // the full result. With all three boxed ids null, the opening term is (0*31+0)*31+0 = 0.
        int n = 0;
        int n2 = l == null ? 0 : l.hashCode();
        l = this.userServerId;
        int n3 = l == null ? 0 : l.hashCode();
        l = this.companyServerId;
        if (l != null) {
            n = l.hashCode();
        }
        // int overflow in the repeated multiplications simply wraps, which is harmless for a hash
        // value.
        n = (((((((((n2 * 31 + n3) * 31 + n) * 31 + Long.hashCode(this.customerServerId)) * 31 + Double.hashCode(this.dueAmt)) * 31 + Double.hashCode(this.paidAmt)) * 31 + this.date.hashCode()) * 31 + this.receiptNo.hashCode()) * 31 + this.rNo.hashCode()) * 31 + (this.remarks == null ? 0 : this.remarks.hashCode())) * 31 + (this.customerUUID == null ? 0 : this.customerUUID.hashCode());
        return n;
    }

    public final String getReceiptNo() {
        return this.receiptNo;
    }

    public final String getRemarks() {
        return this.remarks;
    }

    public final Long getUserServerId() {
        return this.userServerId;
    }

    /**
     * No check is made, so null is accepted.
     */
    public final void setCustomerUUID(String customerUUID) {
        this.customerUUID = customerUUID;
    }

    @Override
    public String toString() {
        // The capacity only presizes the buffer; longer output grows it.
        return new StringBuilder(426).append("SalesReceipt(id=").append(this.id).append(", userServerId=").append(this.userServerId).append(", companyServerId=").append(this.companyServerId).append(", customerServerId=").append(this.customerServerId).append(", dueAmt=").append(this.dueAmt).append(", paidAmt=").append(this.paidAmt).append(", date=").append(this.date).append(", receiptNo=").append(this.receiptNo).append(", rNo=").append(this.rNo).append(", remarks=").append(this.remarks).append(", customerUUID=").append(this.customerUUID).append(')').toString();
    }
}
