package function;

/**
 * Represents an operation which takes no arguments and returns some result.
 * @param <T> The result type.
 */
@FunctionalInterface
public interface Provider<T> {
    /**
     * Runs this action.
     * @return The result.
     */
    T get();
}
