package function;

/**
 * Marker interface with two type parameters and no members.
 * @param <T1> The first type.
 * @param <T2> The second type.
 */
public interface Marker2<T1, T2> {
}
