/*
 * Plugs into the Kotlin platform hook for suppressed exceptions, recording exception on cause
 * through Throwable.addSuppressed.
 */
package error;

import kotlin.internal.PlatformImplementations;
import kotlin.jvm.internal.Intrinsics;

public class ThrowableSuppressor extends PlatformImplementations {
    @Override
    public void addSuppressed(final Throwable cause,
            final Throwable exception) {
        Intrinsics.checkNotNullParameter(cause, "cause");
        Intrinsics.checkNotNullParameter(exception, "exception");

        // addSuppressed throws if exception is cause itself.
        cause.addSuppressed(exception);
    }
}
