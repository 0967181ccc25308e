/*
 * Holds one party-name string as a final value type; equality, hashing and the text form all
 * derive from that string through static helpers that the overrides call.
 */
package app.sync;

import kotlin.jvm.internal.Intrinsics;

public final class PartyName {
    private final String party;

    private PartyName(String party) {
        this.party = party;
    }

    /**
     * Given a Party, returns the underlying [java.lang.String].
     */
    public final String unwrap() {
        return party;
    }

    /**
     * Converts a [java.lang.String] to a [PartyName].
     */
    public static final PartyName of(String party) {
        return new PartyName(party);
    }

    public final String getParty() {
        return party;
    }

    /**
     * Returns the string unchanged once it passes a non-null check that throws on null; of skips
     * this check.
     */
    public static String checkParty(String party) {
        Intrinsics.checkNotNullParameter(party, "party");
        return party;
    }

    @Override
    public int hashCode() {
        return partyHashCode(party);
    }

    @Override
    public String toString() {
        return partyToString(party);
    }

    @Override
    public boolean equals(Object obj) {
        return partyEquals(party, obj);
    }

    public static int partyHashCode(String party) {
        return party.hashCode();
    }

    /**
     * Any object that is not a PartyName, null included, yields false before the strings are
     * compared null-safely.
     */
    public static boolean partyEquals(String party, Object obj) {
        if (!(obj instanceof PartyName)) {
            return false;
        }

        if (!Intrinsics.areEqual(party, ((PartyName) obj).getParty())) {
            return false;
        }

        return true;
    }

    /**
     * A party string "North" renders as "Party(party=North)".
     */
    public static String partyToString(String party) {
        return "Party(party=" + party + ")";
    }
}
