/*
 * Wraps a single bank-name string in a final value type whose equality, hash and text form all
 * come from that string; static helpers hold the logic and the instance overrides delegate to
 * them.
 */
package app.sync;

import kotlin.jvm.internal.Intrinsics;

public final class BankName {
    private final String bank;

    private BankName(String bank) {
        this.bank = bank;
    }

    /**
     * Given a Bank, returns the underlying [java.lang.String].
     */
    public final String unwrap() {
        return bank;
    }

    /**
     * Converts a [java.lang.String] to a [BankName].
     */
    public static final BankName of(String bank) {
        return new BankName(bank);
    }

    public final String getBank() {
        return bank;
    }

    /**
     * Returns its argument unchanged but rejects null with an exception, whereas of stores null
     * without any check.
     */
    public static String checkBank(String bank) {
        Intrinsics.checkNotNullParameter(bank, "bank");
        return bank;
    }

    @Override
    public int hashCode() {
        return bankHashCode(bank);
    }

    @Override
    public String toString() {
        return bankToString(bank);
    }

    @Override
    public boolean equals(Object obj) {
        return bankEquals(bank, obj);
    }

    /**
     * A BankName built from null throws NullPointerException here, though equals and toString
     * still work for it.
     */
    public static int bankHashCode(String bank) {
        return bank.hashCode();
    }

    public static boolean bankEquals(String bank, Object obj) {
        if (!(obj instanceof BankName)) {
            return false;
        }

        if (!Intrinsics.areEqual(bank, ((BankName) obj).getBank())) {
            return false;
        }

        return true;
    }

    public static String bankToString(String bank) {
        return "Bank(bank=" + bank + ")";
    }
}
