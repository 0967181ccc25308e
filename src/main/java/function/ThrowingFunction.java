package function;

/**
 * Represents a function that accepts one argument and returns a result of a possibly different type but also might
 * throw any potential exception.
 * @param <T> The parameter type.
 * @param <R> The return type.
 */
@FunctionalInterface
public interface ThrowingFunction<T, R> {
    /**
     * Applies this function to the given argument.
     * @param t The parameter.
     * @return The result.
     * @throws Exception In case of any error.
     */
    R apply(T t) throws Exception;
}
