package disposables;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A disposable container that can hold multiple other disposables.
 */
public final class CompositeDisposable implements CategoryItem, DisposableContainer {
    /** The set of resources. Possibly null. */
    se.e_2<CategoryItem> resources;
    /** The disposed state indicator. */
    volatile boolean disposed;

    /**
     * Remove and dispose the given disposable if it is part of this container.
     * @param disposable the disposable to remove and dispose, not null
     * @return true if the operation was successful
     */
    @Override
    public boolean remove(CategoryItem disposable) {
        if (contains(disposable)) {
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
    @Override
    public boolean contains(CategoryItem disposable) {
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
            se.e_2<CategoryItem> set = resources;
            if (set == null || !set.e(disposable)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Atomically adds the given disposable to this composite and returns true if successful;
     * if not successful, the disposable is disposed
     * and false is returned.
     * @param disposable the disposable to add, not null
     * @return true if successful, false if this composite has been disposed
     */
    @Override
    public boolean add(CategoryItem disposable) {
        Objects.requireNonNull(disposable, "disposable is null");
        if (!disposed) {
            synchronized (this) {
                // Rechecked under the lock so an add cannot slip in after dispose has swapped the
                // set out.
                if (!disposed) {
                    se.e_2<CategoryItem> set = resources;
                    if (set == null) {
                        set = new se.e_2<>();
                        resources = set;
                    }
                    set.a(disposable);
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
        se.e_2<CategoryItem> set;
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
        se.e_2<CategoryItem> set;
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

    void disposeAll(se.e_2<CategoryItem> resources) {
        if (resources == null) {
            return;
        }
        List<Throwable> errors = null;
        // Every item is tried even when one throws. Errors are gathered and thrown only after the
        // loop.
        for (Object o : resources.b()) {
            if (o instanceof CategoryItem) {
                try {
                    ((CategoryItem)o).dispose();
                } catch (Throwable ex) {
                    ee.b_2.b(ex);
                    if (errors == null) {
                        errors = new ArrayList<>();
                    }
                    errors.add(ex);
                }
            }
        }
        if (errors != null) {
            // A single failure is thrown through se.c_2.f, and two or more are passed together to
            // ee.a_2.
            if (errors.size() == 1) {
                throw se.c_2.f(errors.get(0));
            }
            throw new ee.a_2(errors);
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
