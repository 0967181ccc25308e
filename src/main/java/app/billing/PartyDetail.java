/*
 * Immutable value holding a party's name, group and type, each checked non-null on construction.
 * copy builds a fresh instance from three supplied values, and equals, hashCode and toString all
 * use the same three fields, so two parties with equal texts are interchangeable as map keys.
 */
package app.billing;

import kotlin.jvm.internal.Intrinsics;

public final class PartyDetail {
    private final String group;
    private final String name;
    private final String type;

    public PartyDetail(String name, String group, String type) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(group, "group");
        Intrinsics.checkNotNullParameter(type, "type");
        this.name = name;
        this.group = group;
        this.type = type;
    }

    /**
     * Every argument is required; none falls back to this instance's values.
     */
    public final PartyDetail copy(String name, String group, String type) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(group, "group");
        Intrinsics.checkNotNullParameter(type, "type");
        return new PartyDetail(name, group, type);
    }

    public final String getGroup() {
        return this.group;
    }

    public final String getName() {
        return this.name;
    }

    public final String getType() {
        return this.type;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PartyDetail)) {
            return false;
        }

        PartyDetail other = (PartyDetail) obj;
        if (!Intrinsics.areEqual(this.name, other.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.group, other.group)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.type, other.type)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Folds the three hashes as (name*31 + group)*31 + type with int overflow wrapping, so
        // swapping name and group usually changes the hash.
        return (((this.name.hashCode() * 31) + this.group.hashCode()) * 31) + this.type.hashCode();
    }

    public String toString() {
        return "PartyDetail(name=" + this.name + ", group=" + this.group + ", type=" + this.type + ")";
    }
}
