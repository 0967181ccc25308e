// Stand-in for the load-callback interface of the library that cache.AbstractEntryCache was copied from (the code
// names it ApiClient; the library is not identifiable from the calls and none serves it): the three callbacks
// AbstractEntryCache implements, each for a bucket key and a source.
package cache;

public interface ApiClient {
    void onSuccess(String bucketKey, String src);

    void onFailure(String bucketKey, String src);

    void onCancel(String bucketKey, String src);
}
