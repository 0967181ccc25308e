package disposables;

import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Represents the basic operations of DisposableContainer.
 *
 */
public interface DisposableContainer {
    /**
     * Add the disposable to this container or dispose it if the
     * container has been disposed.
     * @param disposable the disposable to add, not null
     * @return true if successful, false if this container has been disposed
     */
    boolean add(Disposable disposable);

    /**
     * Removes and disposes the disposable if it is part of this container.
     * @param disposable the disposable to remove and dispose, not null
     * @return true if the operation was successful
     */
    boolean remove(Disposable disposable);

    /**
     * Tells whether the disposable is part of this container, leaving it there.
     * @param disposable the disposable to look for, not null
     * @return true if the disposable is held by this container
     */
    boolean contains(Disposable disposable);

}
