/*
 * Holds one record that combines receipt fields (receipt_no, r_no, date, date_time) with sale
 * fields (s_id, sales_bill_no, sales_date) plus a customer name and two amounts.
 * SalesReceiptDetailJsonAdapter reads the whole JSON object, checks the required keys, then calls
 * the constructor. Six strings are required and checked on entry; the ids, salesBillNo, remarks,
 * customerUUID and receiptID may be null. receiptID, salesBillNo and customerUUID stay mutable
 * through setters. equals, hashCode and toString cover all sixteen fields, so a later set changes
 * both equality and hash.
 */
package com.dorvavia.android.transz.salesreceipt;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

import kotlin.jvm.internal.Intrinsics;

@JsonClass(generateAdapter = true)
public final class SalesReceiptDetail {
    private final Long id;
    private final Long userServerId;
    private final Long companyServerId;
    private final String receiptNo;
    private final String rNo;
    private final String date;
    private final String dateTime;
    private final Long salesServerId;
    private final String salesDate;
    private final String customerName;
    /**
     * Read from the JSON key amount. Because the field is primitive it cannot hold null, so the
     * adapter must reject a missing value before construction.
     */
    private final double amount;
    /**
     * Bound to the JSON key old_due; the dueAmt in SalesReceipt comes from totaldue_amount
     * instead.
     */
    private final double dueAmt;
    private final String remarks;
    /**
     * receiptID, salesBillNo and customerUUID are the only non-final fields, and all three feed
     * equals and hashCode. Set them before using the object as a hash key, not after.
     */
    private Long receiptID;
    /**
     * Bound to sales_bill_no and nullable, unlike salesDate, which is required.
     */
    private String salesBillNo;
    private String customerUUID;

    /**
     * The parameter order differs from the field order: salesBillNo sits between salesServerId and
     * salesDate, and receiptID comes last. The adapter passes its arguments in this parameter
     * order, so any reordering here needs the same change there.
     */
    public SalesReceiptDetail(
            @Json(name = "id") Long id,
            @Json(name = "user_id") Long userServerId,
            @Json(name = "company_id") Long companyServerId,
            @Json(name = "receipt_no") String receiptNo,
            @Json(name = "r_no") String rNo,
            @Json(name = "date") String date,
            @Json(name = "date_time") String dateTime,
            @Json(name = "s_id") Long salesServerId,
            @Json(name = "sales_bill_no") String salesBillNo,
            @Json(name = "sales_date") String salesDate,
            @Json(name = "name") String customerName,
            @Json(name = "amount") double amount,
            @Json(name = "old_due") double dueAmt,
            @Json(name = "remarks") String remarks,
            String customerUUID,
            Long receiptID
    ) {
        // The checks run before any assignment, so no partly built object exists if one fails.
        // hashCode later dereferences these six strings without null checks.
        Intrinsics.checkNotNullParameter(receiptNo, "receiptNo");
        Intrinsics.checkNotNullParameter(rNo, "rNo");
        Intrinsics.checkNotNullParameter(date, "date");
        Intrinsics.checkNotNullParameter(dateTime, "dateTime");
        Intrinsics.checkNotNullParameter(salesDate, "salesDate");
        Intrinsics.checkNotNullParameter(customerName, "customerName");
        this.id = id;
        this.userServerId = userServerId;
        this.companyServerId = companyServerId;
        this.receiptNo = receiptNo;
        this.rNo = rNo;
        this.date = date;
        this.dateTime = dateTime;
        this.salesServerId = salesServerId;
        this.salesBillNo = salesBillNo;
        this.salesDate = salesDate;
        this.customerName = customerName;
        this.amount = amount;
        this.dueAmt = dueAmt;
        this.remarks = remarks;
        this.customerUUID = customerUUID;
        this.receiptID = receiptID;
    }

    public final double getAmount() {
        return this.amount;
    }

    public final Long getCompanyServerId() {
        return this.companyServerId;
    }

    public final String getCustomerName() {
        return this.customerName;
    }

    /**
     * Takes every field explicitly, including the three mutable ones. It validates the six
     * required strings here, and the constructor checks them again.
     */
    public final SalesReceiptDetail copy(
            @Json(name = "id") Long id,
            @Json(name = "user_id") Long userServerId,
            @Json(name = "company_id") Long companyServerId,
            @Json(name = "receipt_no") String receiptNo,
            @Json(name = "r_no") String rNo,
            @Json(name = "date") String date,
            @Json(name = "date_time") String dateTime,
            @Json(name = "s_id") Long salesServerId,
            @Json(name = "sales_bill_no") String salesBillNo,
            @Json(name = "sales_date") String salesDate,
            @Json(name = "name") String customerName,
            @Json(name = "amount") double amount,
            @Json(name = "old_due") double dueAmt,
            @Json(name = "remarks") String remarks,
            String customerUUID,
            Long receiptID
    ) {
        Intrinsics.checkNotNullParameter(receiptNo, "receiptNo");
        Intrinsics.checkNotNullParameter(rNo, "rNo");
        Intrinsics.checkNotNullParameter(date, "date");
        Intrinsics.checkNotNullParameter(dateTime, "dateTime");
        Intrinsics.checkNotNullParameter(salesDate, "salesDate");
        Intrinsics.checkNotNullParameter(customerName, "customerName");
        return new SalesReceiptDetail(id, userServerId, companyServerId, receiptNo, rNo, date, dateTime, salesServerId, salesBillNo, salesDate, customerName, amount, dueAmt, remarks, customerUUID, receiptID);
    }

    public final String getCustomerUUID() {
        return this.customerUUID;
    }

    public final String getDate() {
        return this.date;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof SalesReceiptDetail)) {
            return false;
        }
        SalesReceiptDetail salesReceiptDetail = (SalesReceiptDetail) object;
        if (!Intrinsics.areEqual(this.id, salesReceiptDetail.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.userServerId, salesReceiptDetail.userServerId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.companyServerId, salesReceiptDetail.companyServerId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.receiptNo, salesReceiptDetail.receiptNo)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.rNo, salesReceiptDetail.rNo)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.date, salesReceiptDetail.date)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.dateTime, salesReceiptDetail.dateTime)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.salesServerId, salesReceiptDetail.salesServerId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.salesBillNo, salesReceiptDetail.salesBillNo)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.salesDate, salesReceiptDetail.salesDate)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.customerName, salesReceiptDetail.customerName)) {
            return false;
        }
        // Boxing routes the comparison through Double.equals, so NaN matches NaN while 0.0 and
        // -0.0 do not, the reverse of what == would give.
        if (!Intrinsics.areEqual((Object) (Double) this.amount, (Object) (Double) salesReceiptDetail.amount)) {
            return false;
        }
        if (!Intrinsics.areEqual((Object) (Double) this.dueAmt, (Object) (Double) salesReceiptDetail.dueAmt)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.remarks, salesReceiptDetail.remarks)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.customerUUID, salesReceiptDetail.customerUUID)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.receiptID, salesReceiptDetail.receiptID)) {
            return false;
        }
        return true;
    }

    public final String getDateTime() {
        return this.dateTime;
    }

    public final double getDueAmt() {
        return this.dueAmt;
    }

    public final Long getId() {
        return this.id;
    }

    @Override
    public int hashCode() {
        Long l = this.id;
        int n = 0;
        int n2 = l == null ? 0 : l.hashCode();
        l = this.userServerId;
        int n3 = l == null ? 0 : l.hashCode();
        l = this.companyServerId;
        if (l != null) {
            n = l.hashCode();
        }
        // If the three leading ids are all null, result starts at (0*31+0)*31+0 = 0 before
        // receiptNo is folded in.
        int result = (n2 * 31 + n3) * 31 + n;
        // receiptNo, rNo, date, dateTime, salesDate and customerName are dereferenced directly
        // because the constructor forbids null for them.
        result = result * 31 + this.receiptNo.hashCode();
        result = result * 31 + this.rNo.hashCode();
        result = result * 31 + this.date.hashCode();
        result = result * 31 + this.dateTime.hashCode();
        result = result * 31 + (this.salesServerId == null ? 0 : this.salesServerId.hashCode());
        result = result * 31 + (this.salesBillNo == null ? 0 : this.salesBillNo.hashCode());
        result = result * 31 + this.salesDate.hashCode();
        result = result * 31 + this.customerName.hashCode();
        // Double.hashCode uses the same bit pattern as Double.equals, so the NaN and -0.0 cases
        // hash consistently with equality.
        result = result * 31 + Double.hashCode(this.amount);
        result = result * 31 + Double.hashCode(this.dueAmt);
        result = result * 31 + (this.remarks == null ? 0 : this.remarks.hashCode());
        result = result * 31 + (this.customerUUID == null ? 0 : this.customerUUID.hashCode());
        return result * 31 + (this.receiptID == null ? 0 : this.receiptID.hashCode());
    }

    public final String getRNo() {
        return this.rNo;
    }

    public final Long getReceiptID() {
        return this.receiptID;
    }

    public final String getReceiptNo() {
        return this.receiptNo;
    }

    public final String getRemarks() {
        return this.remarks;
    }

    public final String getSalesBillNo() {
        return this.salesBillNo;
    }

    public final String getSalesDate() {
        return this.salesDate;
    }

    public final Long getSalesServerId() {
        return this.salesServerId;
    }

    public final Long getUserServerId() {
        return this.userServerId;
    }

    /**
     * Unchecked; like the two setters below it, this changes the hash of the object.
     */
    public final void setCustomerUUID(String customerUUID) {
        this.customerUUID = customerUUID;
    }

    /**
     * Null is accepted and clears the value; because receiptID is hashed, the object's hash
     * changes too.
     */
    public final void setReceiptID(Long receiptID) {
        this.receiptID = receiptID;
    }

    public final void setSalesBillNo(String salesBillNo) {
        this.salesBillNo = salesBillNo;
    }

    @Override
    public String toString() {
        // The capacity only presizes the buffer; longer output grows it.
        return new StringBuilder(544).append("SalesReceiptDetail(id=").append(this.id).append(", userServerId=").append(this.userServerId).append(", companyServerId=").append(this.companyServerId).append(", receiptNo=").append(this.receiptNo).append(", rNo=").append(this.rNo).append(", date=").append(this.date).append(", dateTime=").append(this.dateTime).append(", salesServerId=").append(this.salesServerId).append(", salesBillNo=").append(this.salesBillNo).append(", salesDate=").append(this.salesDate).append(", customerName=").append(this.customerName).append(", amount=").append(this.amount).append(", dueAmt=").append(this.dueAmt).append(", remarks=").append(this.remarks).append(", customerUUID=").append(this.customerUUID).append(", receiptID=").append(this.receiptID).append(')').toString();
    }
}
