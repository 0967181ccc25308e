/*
 * Cache whose missing entries are built by CacheEntries.createPrimary from the bucket's loader.
 */
package cache;

import entries.CacheEntries;
import entries.CacheEntry;
import loader.EntryLoader;

public final class PrimaryEntryCache
        extends AbstractEntryCache<CacheEntry> {
    @Override
    protected CacheEntry createEntry(EntryLoader loader,
                                       String bucketKey,
                                       String src) {
        return CacheEntries.createPrimary(loader, bucketKey, src);
    }
}
