/*
 * A shared operator that adds two boxed Double values.
 */
package app.velvetix;

import java.util.function.BinaryOperator;

public final class DoubleSum implements BinaryOperator {
    public static final DoubleSum INSTANCE = new DoubleSum();

    private DoubleSum(){}

    @Override
    public final Object apply(final Object first, final Object second) {
        // Non-Double arguments throw ClassCastException, and null ones throw NullPointerException
        // on unboxing.
        return (Double) first + (Double) second;
    }
}
