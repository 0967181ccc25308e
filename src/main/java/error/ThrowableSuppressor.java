package error;

import platform.SuppressibleBase;
import support.Checks;

public class ThrowableSuppressor extends SuppressibleBase {
    @Override
    public void suppress(final Throwable cause,
            final Throwable exception) {
        Checks.checkParameterNotNull(cause, "cause");
        Checks.checkParameterNotNull(exception, "exception");

        // Throwable.addSuppressed throws IllegalArgumentException when both arguments are the same
        // throwable.
        cause.addSuppressed(exception);
    }
}
