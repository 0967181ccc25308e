/*
 * Immutable stock line for one item: barcode, name, units in stock, two rates and two total
 * amounts. equals, hashCode and toString all cover the same seven fields, so reports with
 * identical values compare equal and hash alike.
 */
package app.billing;

import kotlin.jvm.internal.Intrinsics;

public final class StockReport {

    public StockReport(String barcode, String itemName, int stock, double bRate, double sRate, double bTotalAmt, double sTotalAmt) {
        // itemName goes through Intrinsics.checkNotNullParameter, but barcode does not and may be null.
        Intrinsics.checkNotNullParameter(itemName, "itemName");
        this.barcode = barcode;
        this.itemName = itemName;
        this.stock = stock;
        this.bRate = bRate;
        this.sRate = sRate;
        this.bTotalAmt = bTotalAmt;
        this.sTotalAmt = sTotalAmt;
    }
    /**
     * The b-prefixed and s-prefixed rate and total pairs are stored as given; nothing here derives
     * a total from rate and stock.
     */
    private final double bRate;
    private final double bTotalAmt;
    private final String barcode;
    private final String itemName;
    private final double sRate;
    private final double sTotalAmt;
    private final int stock;

    public final double getBRate() {
        return this.bRate;
    }

    public final double getBTotalAmt() {
        return this.bTotalAmt;
    }

    public final String getBarcode() {
        return this.barcode;
    }

    public final String getItemName() {
        return this.itemName;
    }

    public final double getSRate() {
        return this.sRate;
    }

    public final double getSTotalAmt() {
        return this.sTotalAmt;
    }

    public final int getStock() {
        return this.stock;
    }

    /**
     * Fields are checked in declaration order and the first mismatch returns false.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StockReport)) {
            return false;
        }

        StockReport other = (StockReport) obj;
        if (!Intrinsics.areEqual(this.barcode, other.barcode)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.itemName, other.itemName)) {
            return false;
        }
        // stock is an int, so it is compared directly, while the doubles go through Intrinsics.areEqual.
        if (this.stock != other.stock) {
            return false;
        }
        // Boxing to Object routes doubles through Double.equals, so NaN equals NaN and 0.0 differs
        // from -0.0, consistent with Double.hashCode below.
        if (!Intrinsics.areEqual((Object) this.bRate, other.bRate)) {
            return false;
        }
        if (!Intrinsics.areEqual((Object) this.sRate, other.sRate)) {
            return false;
        }
        if (!Intrinsics.areEqual((Object) this.bTotalAmt, other.bTotalAmt)) {
            return false;
        }
        if (!Intrinsics.areEqual((Object) this.sTotalAmt, other.sTotalAmt)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        String str = this.barcode;
        // A null barcode contributes 0; each later field is added after multiplying the running
        // value by 31, in the same order as equals, with int overflow wrapping, so equal reports
        // always share a hash.
        return ((((((((((((str == null ? 0 : str.hashCode()) * 31) + this.itemName.hashCode()) * 31) + this.stock) * 31) + Double.hashCode(this.bRate)) * 31) + Double.hashCode(this.sRate)) * 31) + Double.hashCode(this.bTotalAmt)) * 31) + Double.hashCode(this.sTotalAmt);
    }

    public String toString() {
        // Prints every field, including null for a missing barcode.
        return "StockReport(barcode=" + this.barcode + ", itemName=" + this.itemName + ", stock=" + this.stock + ", bRate=" + this.bRate + ", sRate=" + this.sRate + ", bTotalAmt=" + this.bTotalAmt + ", sTotalAmt=" + this.sTotalAmt + ")";
    }
}
