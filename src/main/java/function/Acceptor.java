package function;

/**
 * Represents an operation that accepts a single value and returns no result.
 * @param <T> The accepting value type.
 */
@FunctionalInterface
public interface Acceptor<T> {
    /**
     * Accepts a value.
     * @param value The value to be accepted.
     */
    void accept(T value);
}
