package function;

/**
 * Represents a predicate that tests a single element.
 * @param <T> The tested element type.
 */
@FunctionalInterface
public interface Matcher2<T> {
    /**
     * Tests the given element and returns the result.
     * @param value The element.
     * @return The result.
     */
    boolean test(T value);
}
