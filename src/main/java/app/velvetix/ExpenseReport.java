/*
 * Holds one expense entry as an immutable value: the constructor sets ten fields once, getters
 * read them, and equals, hashCode and toString use them together. The constructor rejects null for
 * billNo, type and dateTime, while group, party, category, name and remarks may be null. equals
 * and hashCode cover every field, id included, so two entries with the same content but different
 * ids are unequal.
 */
package app.velvetix;

import kotlin.jvm.internal.Intrinsics;

public final class ExpenseReport {
    /**
     * id, type and remarks have no getter here; only equals, hashCode and toString read them.
     */
    private final long id;
    private final String billNo;
    private final String group;
    private final String party;
    private final String category;
    private final String name;

    private final double amount;
    private final String type;
    private final String remarks;
    private final String dateTime;

    public ExpenseReport(final long id,
            final String billNo,
            final String group,
            final String party,
            final String category,
            final String name,
            final double amount,
            final String type,
            final String remarks,
            final String dateTime) {
        // Only these three strings are checked, and a null fails before any field is set. This is
        // what lets hashCode hash them without a null guard.
        Intrinsics.checkNotNullParameter(billNo, "billNo");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(dateTime, "dateTime");

        this.id = id;
        this.billNo = billNo;
        this.group = group;
        this.party = party;
        this.category = category;
        this.name = name;
        this.amount = amount;
        this.type = type;
        this.remarks = remarks;
        this.dateTime = dateTime;
    }

    public final double getAmount() {
        return this.amount;
    }

    public final String getBillNo() {
        return this.billNo;
    }

    public final String getCategory() {
        return this.category;
    }

    public final String getDateTime() {
        return this.dateTime;
    }

    public final String getGroup() {
        return this.group;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        // The instanceof test also returns false for null, and because the class is final the
        // comparison stays symmetric.
        if (!(o instanceof ExpenseReport)) return false;

        final ExpenseReport expenseReport = (ExpenseReport) o;

        // Fields are compared in declaration order, and the first mismatch returns false.
        if (this.id != expenseReport.id) return false;
        if (!Intrinsics.areEqual(this.billNo, expenseReport.billNo)) return false;
        if (!Intrinsics.areEqual(this.group, expenseReport.group)) return false;
        if (!Intrinsics.areEqual(this.party, expenseReport.party)) return false;
        if (!Intrinsics.areEqual(this.category, expenseReport.category)) return false;
        if (!Intrinsics.areEqual(this.name, expenseReport.name)) return false;
        // amount is boxed and compared as a Double, which agrees with Double.hashCode in hashCode:
        // NaN equals NaN, while 0.0 and -0.0 differ.
        if (!Intrinsics.areEqual((Object) this.amount, expenseReport.amount)) return false;
        if (!Intrinsics.areEqual(this.type, expenseReport.type)) return false;
        if (!Intrinsics.areEqual(this.remarks, expenseReport.remarks)) return false;
        return Intrinsics.areEqual(this.dateTime, expenseReport.dateTime);
    }

    public final String getName() {
        return this.name;
    }

    public final String getParty() {
        return this.party;
    }

    @Override
    public int hashCode() {
        // This is a fold with multiplier 31 over all fields in declaration order, and a null field
        // adds 0. For example, id 0 starts the fold at 0, and each later step is 31 * result plus
        // the next field's hash.
        int result = Long.hashCode(this.id);
        result = 31 * result + this.billNo.hashCode();
        result = 31 * result + (this.group == null ? 0 : this.group.hashCode());
        result = 31 * result + (this.party == null ? 0 : this.party.hashCode());
        result = 31 * result + (this.category == null ? 0 : this.category.hashCode());
        result = 31 * result + (this.name == null ? 0 : this.name.hashCode());
        result = 31 * result + Double.hashCode(this.amount);
        result = 31 * result + this.type.hashCode();
        result = 31 * result + (this.remarks == null ? 0 : this.remarks.hashCode());
        result = 31 * result + this.dateTime.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // String concatenation prints null fields as the text null.
        return "ExpenseReport(id=" + this.id +
                ", billNo=" + this.billNo +
                ", group=" + this.group +
                ", party=" + this.party +
                ", category=" + this.category +
                ", name=" + this.name +
                ", amount=" + this.amount +
                ", type=" + this.type +
                ", remarks=" + this.remarks +
                ", dateTime=" + this.dateTime +
                ')';
    }
}
