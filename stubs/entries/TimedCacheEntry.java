// Stand-in for the timed cache entry of the library that cache/ was copied from (not identifiable, not served):
// wraps an entry, forwards its callbacks and keeps the time it was made, which cache.LongEntryCache reads.
package entries;

public class TimedCacheEntry implements CacheEntry {
    private final CacheEntry entry;
    private final long timestamp = System.currentTimeMillis();

    public TimedCacheEntry(CacheEntry entry) {
        this.entry = entry;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public void onSuccess() {
        entry.onSuccess();
    }

    @Override
    public void onFailure() {
        entry.onFailure();
    }

    @Override
    public void onCancel() {
        entry.onCancel();
    }
}
