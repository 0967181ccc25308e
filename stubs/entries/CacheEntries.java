// Stand-in for the entry factory of the library that cache/ was copied from (not identifiable, not served): the
// three factory methods the caches call. Each entry keeps the state the callbacks report.
package entries;

import loader.EntryLoader;

public final class CacheEntries {
    private CacheEntries() {
    }

    public static CacheEntry createPrimary(EntryLoader loader, String bucketKey, String src) {
        return new StateEntry(loader, bucketKey, src);
    }

    public static CacheEntry createSecondary(EntryLoader loader, String bucketKey, String src) {
        return new StateEntry(loader, bucketKey, src);
    }

    public static CacheEntry createTimed(EntryLoader loader, String bucketKey, String src) {
        return new StateEntry(loader, bucketKey, src);
    }

    private static final class StateEntry implements CacheEntry {
        private volatile String state = "loading";

        StateEntry(EntryLoader loader, String bucketKey, String src) {
        }

        @Override
        public void onSuccess() {
            state = "loaded";
        }

        @Override
        public void onFailure() {
            state = "failed";
        }

        @Override
        public void onCancel() {
            state = "cancelled";
        }

        @Override
        public String toString() {
            return state;
        }
    }
}
