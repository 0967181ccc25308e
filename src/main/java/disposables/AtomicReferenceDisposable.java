/*
 * Base for disposables whose state is the held value: non-null means active and null means
 * disposed.
 */
package disposables;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

// Disposing clears the reference once and hands the previous value to onDisposed
abstract class AtomicReferenceDisposable<T> extends AtomicReference<T> implements Disposable {
    AtomicReferenceDisposable(T value) {
        super(value);

        Objects.requireNonNull(value, "value is null");
    }

    public final boolean isDisposed() {
        return get() == null;
    }

    @Override
    public final void dispose() {
        if (get() != null) {
            // getAndSet makes the swap atomic, so among racing callers only the one that sees the
            // non-null value runs onDisposed.
            T d = getAndSet(null);
            if (d != null) {
                onDisposed(d);
            }
        }
    }

    protected abstract void onDisposed(T value);
}
