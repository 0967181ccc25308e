package license.reporting;

import java.util.List;

import com.squareup.moshi.Json;

/**
 * A batch of records together with the hash of the preceding line.
 *
 * @param <T> Datatype of the records.
 */
public final class HashedPayload<T> {

    /**
     * Data.
     */
    @Json(name = "data")
    private final List<T> data;

    /**
     * Hash of the preceding line.
     */
    @Json(name = "hash")
    private final String hash;

    /**
     * Creates new HashedPayload.
     *
     * @param data Records to store.
     * @param hash Hash of the preceding line.
     */
    public HashedPayload(@Json(name = "data") List<T> data, @Json(name = "hash") String hash) {
        this.data = data;
        // VolumeFileWriter hashes the whole serialized payload to get the hash carried by the next
        // one.
        this.hash = hash;
    }
}
