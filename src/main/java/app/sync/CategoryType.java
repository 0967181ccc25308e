package app.sync;

import kotlin.jvm.internal.Intrinsics;

/**
 * Wraps a category type ("income", "expense", ...), as the categories table's type column holds it.
 */
public final class CategoryType {
    private final String type;

    public CategoryType(String type) {
        this.type = type;
    }

    public final String unwrap() {
        return type;
    }

    public static String checkType(String type) {
        Intrinsics.checkNotNullParameter(type, "type");
        return type;
    }
}
