package disposables;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.disposables.EmptyDisposable;

import java.util.Objects;

/**
 * Helper methods to create disposables.
 *
 */
public final class Disposables {

    /**
     * Returns the shared empty instance.
     * @return the shared empty instance
     */
    public static Disposable empty() {
        // The same shared instance is returned on every call, so identity cannot tell empties
        // apart.
        return EmptyDisposable.INSTANCE;
    }

    /**
     * Wraps the given Runnable into a disposable instance.
     * @param run the Runnable to wrap, not null
     * @return the new disposable instance
     */
    public static Disposable fromRunnable(Runnable run) {
        // Null is rejected up front, so the failure names the argument instead of surfacing later.
        Objects.requireNonNull(run, "run is null");
        return Disposable.fromRunnable(run);
    }

}
