/*
 * Cache whose missing entries are built by CacheEntries.createSecondary from the bucket's loader.
 */
package cache;

import entries.CacheEntries;
import entries.CacheEntry;
import loader.EntryLoader;

public final class SecondaryEntryCache
        extends AbstractEntryCache<CacheEntry> {

    @Override
    protected CacheEntry createEntry(EntryLoader loader,
                                       String bucketKey,
                                       String src) {
        return CacheEntries.createSecondary(loader, bucketKey, src);
    }

    /**
     * Public route to getEntry, which may create and store the entry.
     */
    public CacheEntry getSecondaryEntry(String bucketKey,
                                           String src) {
        return getEntry(bucketKey, src);
    }
}
