/*
 * Wraps a person's name string as a value object; instance equals, hashCode and toString call
 * static helpers with the stored string, and validate rejects null, which valueHashCode needs
 * because it calls hashCode on the value.
 */
package app.billing;

import kotlin.jvm.internal.Intrinsics;

public final class PersonName {
    private final String name;

    private PersonName(String name) {
        this.name = name;
    }

    public static final PersonName box(String name) {
        return new PersonName(name);
    }

    public static String validate(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        return name;
    }

    public static boolean valueEquals(String name, Object obj) {
        if (!(obj instanceof PersonName)) {
            return false;
        }
        String otherNameValue = ((PersonName) obj).getNameValue();
        
        if (!Intrinsics.areEqual(name, otherNameValue)) {
            return false;
        }
        return true;
    }

    public static int valueHashCode(String name) {
        return name.hashCode();
    }

    public static String valueToString(String name) {
        // The text uses the prefix Name rather than the class name, so logs show Name(name=...)
        // for this type.
        return "Name(name=" + name + ")";
    }

    public final String getName() {return name;}

    public boolean equals(Object obj) {
        return valueEquals(this.name, obj);
    }

    public final String getNameValue() {
        return this.name;
    }

    public int hashCode() {
        return valueHashCode(this.name);
    }

    public String toString() {
        return valueToString(this.name);
    }
}
