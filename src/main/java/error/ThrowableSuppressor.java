package error;

import platform.SuppressibleBase;
import kotlin.jvm.internal.Intrinsics;

public class ThrowableSuppressor extends SuppressibleBase {
    @Override
    public void suppress(final Throwable cause,
            final Throwable exception) {
        Intrinsics.checkNotNullParameter(cause, "cause");
        Intrinsics.checkNotNullParameter(exception, "exception");

        // Throwable.addSuppressed throws IllegalArgumentException when both arguments are the same
        // throwable.
        cause.addSuppressed(exception);
    }
}
