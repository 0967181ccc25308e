package disposables;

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
    boolean add(CategoryItem disposable);

    /**
     * Removes and disposes the disposable if it is part of this container.
     * @param disposable the disposable to remove and dispose, not null
     * @return true if the operation was successful
     */
    boolean remove(CategoryItem disposable);

    /**
     * Removes (but does not dispose) the disposable if it is part of this container.
     * @param disposable the disposable to remove, not null
     * @return true if the disposable was removed
     */
    boolean contains(CategoryItem disposable);

}
