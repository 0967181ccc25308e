/*
 * Holds one income entry as an immutable value with the same ten fields and rules as
 * ExpenseReport. The constructor refuses null billNo, type and dateTime and accepts null for the
 * other strings. Getters expose seven of the fields, while equals, hashCode and toString cover all
 * ten, id included, so entries that differ only in id are not equal.
 */
package app.velvetix;

import kotlin.jvm.internal.Intrinsics;

public final class IncomeReport {
    /**
     * No getter exists here for id, type or remarks; only equals, hashCode and toString read them.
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

    public IncomeReport(final long id,
            final String billNo,
            final String group,
            final String party,
            final String category,
            final String name,
            final double amount,
            final String type,
            final String remarks,
            final String dateTime) {
        // A null among these three fails before any assignment, and the other strings are stored
        // as given, null or not.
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
        // instanceof is false for null, and because the class is final no subclass can break
        // symmetry.
        if (!(o instanceof IncomeReport)) return false;

        final IncomeReport incomeReport = (IncomeReport) o;

        // Each field is checked in declaration order, and the first difference ends the comparison
        // with false.
        if (this.id != incomeReport.id) return false;
        if (!Intrinsics.areEqual(this.billNo, incomeReport.billNo)) return false;
        if (!Intrinsics.areEqual(this.group, incomeReport.group)) return false;
        if (!Intrinsics.areEqual(this.party, incomeReport.party)) return false;
        if (!Intrinsics.areEqual(this.category, incomeReport.category)) return false;
        if (!Intrinsics.areEqual(this.name, incomeReport.name)) return false;
        // amount goes through boxed Double equality, agreeing with Double.hashCode below: NaN
        // equals NaN, and 0.0 differs from -0.0.
        if (!Intrinsics.areEqual((Object) this.amount, incomeReport.amount)) return false;
        if (!Intrinsics.areEqual(this.type, incomeReport.type)) return false;
        if (!Intrinsics.areEqual(this.remarks, incomeReport.remarks)) return false;
        return Intrinsics.areEqual(this.dateTime, incomeReport.dateTime);
    }

    public final String getName() {
        return this.name;
    }

    public final String getParty() {
        return this.party;
    }

    @Override
    public int hashCode() {
        // Each step multiplies by 31 and adds the next field's hash, with 0 for a null field. For
        // example, id 0 and amount 0.0 each add 0.
        int result = Long.hashCode(this.id);
        // billNo, type and dateTime need no null guard because the constructor refuses null for
        // them.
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
        // String concatenation prints null fields as null.
        return "IncomeReport(id=" + this.id +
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
