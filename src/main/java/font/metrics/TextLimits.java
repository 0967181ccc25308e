/*
 * Exposes two public static, non-final int limits, 4 and 32, which any code can reassign at
 * runtime.
 */
package font.metrics;

public final class TextLimits {
    public TextLimits() {
    }

    public static int shortLength = 4;
    public static int longLength = 32;
}
