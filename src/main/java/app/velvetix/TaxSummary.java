/*
 * Holds one tax line as an immutable value: a date, bill number and name, all required, plus four
 * tax amounts that may each be null. equals and hashCode span all seven fields. copy builds a new
 * instance from replacement values, and copy$default chooses, field by field, between a passed
 * value and the current one before calling copy. The constructor and copy apply the same null
 * checks, so no instance lacks date, billNo or name.
 */
package app.velvetix;

import kotlin.jvm.internal.Intrinsics;

public final class TaxSummary {
    private final String date;
    private final String billNo;
    private final String name;
    /**
     * The four tax amounts are boxed Double and may be null, so readers of these getters must
     * handle null.
     */
    private final Double purchaseTax;
    private final Double salesTax;
    private final Double srTax;
    private final Double prTax;

    public TaxSummary(final String date,
            final String billNo,
            final String name,
            final Double purchaseTax,
            final Double salesTax,
            final Double srTax,
            final Double prTax) {
        // These three checks let hashCode call hashCode on date, billNo and name without null
        // guards.
        Intrinsics.checkNotNullParameter(date, "date");
        Intrinsics.checkNotNullParameter(billNo, "billNo");
        Intrinsics.checkNotNullParameter(name, "name");

        this.date = date;
        this.billNo = billNo;
        this.name = name;
        this.purchaseTax = purchaseTax;
        this.salesTax = salesTax;
        this.srTax = srTax;
        this.prTax = prTax;
    }

    public final String getBillNo() {
        return this.billNo;
    }

    public final String getDate() {
        return this.date;
    }

    public final String getName() {
        return this.name;
    }

    public final Double getPrTax() {
        return this.prTax;
    }

    public final Double getPurchaseTax() {
        return this.purchaseTax;
    }

    public final Double getSalesTax() {
        return this.salesTax;
    }

    public final Double getSrTax() {
        return this.srTax;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof TaxSummary)) return false;

        final TaxSummary taxSummary = (TaxSummary) o;

        if (!Intrinsics.areEqual(this.date, taxSummary.date)) return false;
        if (!Intrinsics.areEqual(this.billNo, taxSummary.billNo)) return false;
        if (!Intrinsics.areEqual(this.name, taxSummary.name)) return false;
        // Boxed tax values compare with Double.equals, so two nulls match and a null never matches
        // a number.
        if (!Intrinsics.areEqual(this.purchaseTax, taxSummary.purchaseTax)) return false;
        if (!Intrinsics.areEqual(this.salesTax, taxSummary.salesTax)) return false;
        if (!Intrinsics.areEqual(this.srTax, taxSummary.srTax)) return false;
        return Intrinsics.areEqual(this.prTax, taxSummary.prTax);
    }

    @Override
    public int hashCode() {
        // This is a fold with multiplier 31, and each null tax adds 0. A summary with all four
        // taxes null therefore hashes from date, billNo and name only.
        int result = this.date.hashCode();
        result = 31 * result + this.billNo.hashCode();
        result = 31 * result + this.name.hashCode();
        result = 31 * result + (this.purchaseTax == null ? 0 : this.purchaseTax.hashCode());
        result = 31 * result + (this.salesTax == null ? 0 : this.salesTax.hashCode());
        result = 31 * result + (this.srTax == null ? 0 : this.srTax.hashCode());
        result = 31 * result + (this.prTax == null ? 0 : this.prTax.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Null taxes print as the text null.
        return "TaxSummary(date=" + this.date +
                ", billNo=" + this.billNo +
                ", name=" + this.name +
                ", purchaseTax=" + this.purchaseTax +
                ", salesTax=" + this.salesTax +
                ", srTax=" + this.srTax +
                ", prTax=" + this.prTax +
                ')';
    }

    // Each set bit in bitfield keeps the current value of the matching field instead of the passed one.
    public static TaxSummary copy$default(final TaxSummary passedArgument,
            final String date,
            final String billNo,
            final String name,
            final Double purchaseTax,
            final Double salesTax,
            final Double srTax,
            final Double prTax,
            final int bitfield,
            final Object instance) {

        // For example, bitfield 72 (8 + 64) keeps purchaseTax and prTax from passedArgument and
        // takes the other five values from the arguments. Bitfield 0 uses every argument as
        // passed, and 127 returns a copy equal to passedArgument.
        return passedArgument.copy((bitfield & 1) != 0 ? passedArgument.date : date,
                (bitfield & 2) != 0 ? passedArgument.billNo : billNo,
                (bitfield & 4) != 0 ? passedArgument.name : name,
                (bitfield & 8) != 0 ? passedArgument.purchaseTax : purchaseTax,
                (bitfield & 16) != 0 ? passedArgument.salesTax : salesTax,
                (bitfield & 32) != 0 ? passedArgument.srTax : srTax,
                (bitfield & 64) != 0 ? passedArgument.prTax : prTax);
    }

    /**
     * Returns a new instance and leaves this one unchanged, with the same null rules as the
     * constructor.
     */
    public final TaxSummary copy(final String date,
            final String billNo,
            final String name,
            final Double purchaseTax,
            final Double salesTax,
            final Double srTax,
            final Double prTax) {

        Intrinsics.checkNotNullParameter(date, "date");
        Intrinsics.checkNotNullParameter(billNo, "billNo");
        Intrinsics.checkNotNullParameter(name, "name");

        return new TaxSummary(date, billNo, name, purchaseTax, salesTax, srTax, prTax);
    }
}
