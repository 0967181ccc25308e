package function;

/**
 * Marker interface without members.
 */
public interface Marker {
}
