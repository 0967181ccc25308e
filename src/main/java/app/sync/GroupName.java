/*
 * Wraps one group-name string in a final value type with string-based equality, hash and text; the
 * instance overrides forward to static helpers that take the raw string.
 */
package app.sync;

import kotlin.jvm.internal.Intrinsics;

public final class GroupName {
    private final String group;

    private GroupName(String group) {
        this.group = group;
    }

    /**
     * Given a Group, returns the underlying [java.lang.String].
     */
    public final String unwrap() {
        return group;
    }

    /**
     * Converts a [java.lang.String] to a [GroupName].
     */
    public static final GroupName of(String group) {
        return new GroupName(group);
    }

    public final String getGroup() {
        return group;
    }

    /**
     * Rejects null with an exception and otherwise returns the same string; of accepts null
     * without checking.
     */
    public static String checkGroup(String group) {
        Intrinsics.checkNotNullParameter(group, "group");
        return group;
    }

    @Override
    public int hashCode() {
        return groupHashCode(group);
    }

    @Override
    public String toString() {
        return groupToString(group);
    }

    @Override
    public boolean equals(Object obj) {
        return groupEquals(group, obj);
    }

    /**
     * Unlike equals, this throws NullPointerException for a null group.
     */
    public static int groupHashCode(String group) {
        return group.hashCode();
    }

    public static boolean groupEquals(String group, Object obj) {
        if (!(obj instanceof GroupName)) {
            return false;
        }

        // Intrinsics.areEqual compares null-safely, so two GroupNames that both wrap null count as
        // equal.
        if (!Intrinsics.areEqual(group, ((GroupName) obj).getGroup())) {
            return false;
        }

        return true;
    }

    public static String groupToString(String group) {
        return "Group(group=" + group + ")";
    }
}
