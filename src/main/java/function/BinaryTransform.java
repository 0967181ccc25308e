package function;

/**
 * Represents a function that accepts two arguments of two types and returns a result of a possibly different type.
 * @param <T1> The first parameter type.
 * @param <T2> The second parameter type.
 * @param <R> The return type.
 */
@FunctionalInterface
public interface BinaryTransform<T1, T2, R> {
    /**
     * Applies this function to the given arguments.
     * @param t1 The first parameter.
     * @param t2 The second parameter.
     * @return The result.
     */
    R apply(T1 t1, T2 t2);
}
