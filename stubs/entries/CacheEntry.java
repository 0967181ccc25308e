// Stand-in for the cache entry of the library that cache/ was copied from (not identifiable, not served): the
// callbacks cache.AbstractEntryCache forwards to it.
package entries;

public interface CacheEntry {
    void onSuccess();

    void onFailure();

    void onCancel();
}
