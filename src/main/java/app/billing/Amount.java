/*
 * Wraps one double as an amount with value-based equality, hashing and text. Instance methods
 * delegate to the static helpers on the raw double, so both forms agree.
 */
package app.billing;

import kotlin.jvm.internal.Intrinsics;

public final class Amount {
    private final double amount;

    private Amount(double amount) {
        this.amount = amount;
    }

    public static final Amount box(double amount) {
        return new Amount(amount);
    }

    public static double validate(double amount) {
        return amount;
    }

    public static boolean valueEquals(double amount, Object other) {
        if (!(other instanceof Amount)) {
            return false;
        }
        double otherAmount = ((Amount) other).getAmountValue();

        // Casting to Object selects the Object overload, so both sides compare as boxed Double
        // with equals: NaN equals NaN, while 0.0 and -0.0 differ, matching Double.hashCode.
        if (!Intrinsics.areEqual((Object) amount, otherAmount)) return false;
        return true;
    }

    public final double getAmount() {return amount;};

    public boolean equals(Object obj) {
        return valueEquals(this.amount, obj);
    }

    public final double getAmountValue() {
        return this.amount;
    }

    public int hashCode() {
        return valueHashCode(this.amount);
    }

    public String toString() {
        return valueToString(this.amount);
    }

    public static int valueHashCode(double amount) {
        return Double.hashCode(amount);
    }

    public static String valueToString(double amount) {
        return "Amount(amount=" + amount + ")";
    }
}
