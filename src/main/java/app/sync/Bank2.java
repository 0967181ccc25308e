package app.sync;

import kotlin.jvm.internal.Intrinsics;

/**
 * Wraps one string; of() stores it unchanged and never calls checkBank, so callers that need
 * validation must call it themselves.
 */
public final class Bank2 {
    private final String bank;

    private Bank2(String bank) {
        this.bank = bank;
    }

    /**
     * Given a Bank, returns the underlying [java.lang.String].
     */
    public final String unwrap() {
        return bank;
    }

    /**
     * Converts a [java.lang.String] to an [Bank2].
     */
    public static final Bank2 of(String bank) {
        return new Bank2(bank);
    }

    public final String getBank() {
        return bank;
    }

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
     * Hash and equality read only the wrapped string; a null value makes this throw
     * NullPointerException.
     */
    public static int bankHashCode(String bank) {
        return bank.hashCode();
    }

    public static boolean bankEquals(String bank, Object obj) {
        if (!(obj instanceof Bank2)) {
            return false;
        }

        if (!Intrinsics.areEqual(bank, ((Bank2) obj).getBank())) {
            return false;
        }

        return true;
    }

    public static String bankToString(String bank) {
        return "Bank(bank=" + bank + ")";
    }
}
