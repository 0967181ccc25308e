package app.sync;

import kotlin.jvm.internal.Intrinsics;

/**
 * Wraps one string; of() stores it unchanged and never calls checkCategory, so callers that need
 * validation must call it themselves.
 */
public final class Category2 {
    private final String category;

    private Category2(String category) {
        this.category = category;
    }

    /**
     * Given a Category, returns the underlying [java.lang.String].
     */
    public final String unwrap() {
        return category;
    }

    /**
     * Converts a [java.lang.String] to an [Category2].
     */
    public static final Category2 of(String category) {
        return new Category2(category);
    }

    public final String getCategory() {
        return category;
    }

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
     * Hash and equality read only the wrapped string; a null value makes this throw
     * NullPointerException.
     */
    public static int categoryHashCode(String category) {
        return category.hashCode();
    }

    /**
     * Any argument that is not a Category2, null included, is unequal.
     */
    public static boolean categoryEquals(String category, Object obj) {
        if (!(obj instanceof Category2)) {
            return false;
        }

        if (!Intrinsics.areEqual(category, ((Category2) obj).getCategory())) {
            return false;
        }

        return true;
    }

    public static String categoryToString(String category) {
        return "Category(category=" + category + ")";
    }
}
