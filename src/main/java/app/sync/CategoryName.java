/*
 * Wraps one category-name string in a final value type. Two instances are equal exactly when their
 * strings are equal, and hashCode and toString come from the same string through static helpers
 * that the overrides delegate to.
 */
package app.sync;

import kotlin.jvm.internal.Intrinsics;

public final class CategoryName {
    private final String category;

    private CategoryName(String category) {
        this.category = category;
    }

    /**
     * Given a Category, returns the underlying [java.lang.String].
     */
    public final String unwrap() {
        return category;
    }

    /**
     * Converts a [java.lang.String] to a [CategoryName].
     */
    public static final CategoryName of(String category) {
        return new CategoryName(category);
    }

    public final String getCategory() {
        return category;
    }

    /**
     * Passes the string through unchanged after rejecting null with an exception; the factory of
     * does no such check.
     */
    public static String checkCategory(String category) {
        Intrinsics.checkNotNullParameter(category, "category");
        return category;
    }

    @Override
    public int hashCode() {
        return categoryHashCode(category);
    }

    @Override
    public String toString() {
        return categoryToString(category);
    }

    @Override
    public boolean equals(Object obj) {
        return categoryEquals(category, obj);
    }

    /**
     * Throws NullPointerException when the wrapped string is null, since nothing stops of from
     * storing null.
     */
    public static int categoryHashCode(String category) {
        return category.hashCode();
    }

    /**
     * Any argument that is not a CategoryName, null included, is unequal.
     */
    public static boolean categoryEquals(String category, Object obj) {
        if (!(obj instanceof CategoryName)) {
            return false;
        }

        if (!Intrinsics.areEqual(category, ((CategoryName) obj).getCategory())) {
            return false;
        }

        return true;
    }

    /**
     * For the string "Food" the result is "Category(category=Food)"; a null string prints as
     * "null".
     */
    public static String categoryToString(String category) {
        return "Category(category=" + category + ")";
    }
}
