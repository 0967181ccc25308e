package disposables;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.exceptions.CompositeException;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.internal.util.ExceptionHelper;
import io.reactivex.rxjava3.internal.util.OpenHashSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * A disposable container that can hold multiple other disposables.
 */
public final class CompositeDisposable implements Disposable, DisposableContainer {
    /** The set of resources. Possibly null. */
    OpenHashSet<Disposable> resources;
    /** The disposed state indicator. */
    volatile boolean disposed;

    /**
     * Remove and dispose the given disposable if it is part of this container.
     * @param disposable the disposable to remove and dispose, not null
     * @return true if the operation was successful
     */
    @Override
    public boolean remove(Disposable disposable) {
        if (delete(disposable)) {
            disposable.dispose();
            return true;
        }
        return false;
    }

    /**
     * Removes (but does not dispose) the given disposable if it is part of this container.
     * @param disposable the disposable to remove, not null
     * @return true if the disposable was removed
     */
    public boolean delete(Disposable disposable) {
        Objects.requireNonNull(disposable, "disposable is null");
        if (disposed) {
            return false;
        }
        // The volatile read above skips locking once disposed, and this recheck under the lock
        // catches a dispose that raced in.
        synchronized  (this) {
            if (disposed) {
                return false;
            }
            // resources stays null until the first add.
            OpenHashSet<Disposable> set = resources;
            if (set == null || !set.remove(disposable)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Tells whether the given disposable is part of this container, leaving it there.
     * @param disposable the disposable to look for, not null
     * @return true if the disposable is held by this container
     */
    @Override
    public boolean contains(Disposable disposable) {
        Objects.requireNonNull(disposable, "disposable is null");
        synchronized (this) {
            OpenHashSet<Disposable> set = resources;
            return !disposed && set != null && Arrays.asList(set.keys()).contains(disposable);
        }
    }

    /**
     * Atomically adds the given disposable to this composite and returns true if successful;
     * if not successful, the disposable is disposed
     * and false is returned.
     * @param disposable the disposable to add, not null
     * @return true if successful, false if this composite has been disposed
     */
    @Override
    public boolean add(Disposable disposable) {
        Objects.requireNonNull(disposable, "disposable is null");
        if (!disposed) {
            synchronized (this) {
                // Rechecked under the lock so an add cannot slip in after dispose has swapped the
                // set out.
                if (!disposed) {
                    OpenHashSet<Disposable> set = resources;
                    if (set == null) {
                        set = new OpenHashSet<>();
                        resources = set;
                    }
                    set.add(disposable);
                    return true;
                }
            }
        }
        // This is reached only when already disposed, so the caller's disposable does not outlive
        // the container.
        disposable.dispose();
        return false;
    }

    /**
     * Dispose the contents of the CompositeDisposable and clear
     * it so it can be reused.
     */
    public void clear() {
        // Unlike dispose, this leaves disposed false, so later add calls still succeed.
        if (disposed) {
            return;
        }
        OpenHashSet<Disposable> set;
        // The set is swapped out under the lock but disposed outside it, so child dispose calls
        // never run while holding this lock.
        synchronized (this) {
            if (disposed) {
                return;
            }
            set = resources;
            resources = null;
        }
        disposeAll(set);
    }


    @Override
    public void dispose() {
        if (disposed) {
            return;
        }
        OpenHashSet<Disposable> set;
        synchronized (this) {
            if (disposed) {
                return;
            }
            // This is set before the lock is released, so any later add disposes its argument
            // instead of storing it.
            disposed = true;
            set = resources;
            resources = null;
        }
        disposeAll(set);
    }

    void disposeAll(OpenHashSet<Disposable> resources) {
        if (resources == null) {
            return;
        }
        List<Throwable> errors = null;
        // Every item is tried even when one throws. Errors are gathered and thrown only after the
        // loop.
        for (Object o : resources.keys()) {
            if (o instanceof Disposable) {
                try {
                    ((Disposable)o).dispose();
                } catch (Throwable ex) {
                    Exceptions.throwIfFatal(ex);
                    if (errors == null) {
                        errors = new ArrayList<>();
                    }
                    errors.add(ex);
                }
            }
        }
        if (errors != null) {
            // A single failure is thrown through ExceptionHelper.wrapOrThrow, and two or more are
            // passed together to CompositeException.
            if (errors.size() == 1) {
                throw ExceptionHelper.wrapOrThrow(errors.get(0));
            }
            throw new CompositeException(errors);
        }
    }

    /**
     * Returns true if this container has been disposed.
     * @return true if this container has been disposed
     */
    public boolean isDisposed() {
        return disposed;
    }
}
