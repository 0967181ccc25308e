/*
 * Cache whose entries wrap ones built by CacheEntries.createTimed in a TimedCacheEntry.
 * getTimestamp looks up, or lazily creates, an entry and reads its timestamp.
 */
package cache;

import entries.CacheEntries;
import entries.CacheEntry;
import entries.TimedCacheEntry;
import loader.EntryLoader;

public final class LongEntryCache
        extends AbstractEntryCache<TimedCacheEntry> {

    @Override
    protected TimedCacheEntry createEntry(EntryLoader loader,
                                       String bucketKey,
                                       String src) {
        CacheEntry imageEntry = CacheEntries.createTimed(loader, bucketKey, src);
        return new TimedCacheEntry(imageEntry);
    }

    /**
     * Returns Long.MIN_VALUE when there is no entry
     */
    public long getTimestamp(String bucketKey,
                             String src) {
        // This lookup may create and store an entry when the bucket has a loader.
        TimedCacheEntry timeEntry = getEntry(bucketKey, src);
        if (timeEntry == null) {
            return Long.MIN_VALUE;
        }

        return timeEntry.getTimestamp();
    }

}
