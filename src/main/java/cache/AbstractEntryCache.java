/*
 * Two-level cache keyed first by bucket key and then by source string. Each bucket may have an
 * EntryLoader, which subclasses use in createEntry to build missing entries on demand. Lookups
 * through getEntry fill a bucket lazily. onSuccess, onFailure and onCancel forward to the matching
 * entry, creating it first when a loader exists. Buckets are never removed, only emptied by
 * clearKey.
 */
package cache;

import entries.CacheEntry;
import loader.EntryLoader;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbstractEntryCache<T extends CacheEntry>
        implements ApiClient {
    private final Object lock = new Object();
    private final Map<String, Map<String, T>> buckets = new ConcurrentHashMap<>();
    private final Map<String, EntryLoader> loaders = new ConcurrentHashMap<>();

    private Map<String, T> bucket(String bucketKey) {
        // The lock makes the get-then-put atomic, so two threads asking for the same new key
        // receive the same bucket map.
        synchronized (lock) {
            Map<String, T> bucket = buckets.get(bucketKey);
            if (bucket == null) {
                bucket = new ConcurrentHashMap<>();
                buckets.put(bucketKey, bucket);
            }
            return bucket;
        }
    }

    @Override
    public void onSuccess(String bucketKey,
                          String src) {
        T entry = getEntry(bucketKey, src);
        if (entry != null) {
            entry.onSuccess();
        }
    }

    @Override
    public void onFailure(String bucketKey,
                          String src) {
        T entry = getEntry(bucketKey, src);
        if (entry != null) {
            entry.onFailure();
        }
    }

    @Override
    public void onCancel(String bucketKey,
                         String src) {
        T entry = getEntry(bucketKey, src);
        if (entry != null) {
            entry.onCancel();
        }
    }

    protected abstract T createEntry(EntryLoader loader,
                                     String bucketKey,
                                     String src);

    /**
     * Get cache entry, creating it from the bucket's loader if missing
     */
    protected T getEntry(String bucketKey,
                         String src) {
        T entry = bucket(bucketKey).get(src);
        // With no loader for the bucket, null is returned and nothing is stored. A null from
        // createEntry is not stored either, so the next call tries again.
        if (entry == null
                && loaders.containsKey(bucketKey)) {

            EntryLoader loader = loaders.get(bucketKey);
            entry = createEntry(loader, bucketKey, src);
            if (entry != null) {
                putEntry(bucketKey, src, entry);
            }
        }
        return entry;
    }

    /**
     * True only when no loader is registered and every bucket is empty. Buckets emptied by
     * clearKey still count as empty.
     */
    public boolean isEmpty2() {
        if (!loaders.isEmpty()) {
            return false;
        }
        for (Map.Entry<String, Map<String, T>> entry : buckets.entrySet()) {
            if (!entry.getValue().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Check an entry exists (or can be created) for bucket & source
     */
    public boolean contains(String bucketKey,
                            String src) {
        // This can create and store an entry as a side effect whenever the bucket has a loader.
        return getEntry(bucketKey, src) != null;
    }

    /**
     * Replace a bucket's loader and entries
     */
    public void replaceAll(String bucketKey,
                           EntryLoader loader,
                           Map<String, T> entries) {
        // Clearing first removes the old loader, so passing a null loader leaves the bucket
        // without one.
        clearKey(bucketKey);
        if (loader != null) {
            putLoader(bucketKey, loader);
        }
        Map<String, T> bucket = bucket(bucketKey);
        // The mappings are copied into the bucket map; the passed map itself is not kept.
        bucket.putAll(entries);
    }

    public void putLoader(String bucketKey,
                          EntryLoader loader) {
        loaders.put(bucketKey, loader);
    }

    public void putEntry(String bucketKey,
                         String src,
                         T entry) {
        Map<String, T> bucket = bucket(bucketKey);
        bucket.put(src, entry);
    }

    public void clearKey(String bucketKey) {
        loaders.remove(bucketKey);
        Map<String, T> bucket = bucket(bucketKey);
        bucket.clear();
    }

}
