// Stand-in for the entry loader of the library that cache/ was copied from (not identifiable, not served): the
// caches only hold it and pass it to entries.CacheEntries, and no member of it is called.
package loader;

public interface EntryLoader {
}
