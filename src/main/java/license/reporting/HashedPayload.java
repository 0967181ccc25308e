package license.reporting;

import java.util.List;

import json.JsonField;

/**
 * A batch of records together with the hash of the preceding line.
 *
 * @param <T> Datatype of the records.
 */
public final class HashedPayload<T> {

    /**
     * Data.
     */
    @JsonField("data")
    private final List<T> data;

    /**
     * Hash of the preceding line.
     */
    @JsonField("hash")
    private final String hash;

    /**
     * Creates new HashedPayload.
     *
     * @param data Records to store.
     * @param hash Hash of the preceding line.
     */
    public HashedPayload(@JsonField("data") List<T> data, @JsonField("hash") String hash) {
        this.data = data;
        // VolumeFileWriter hashes the whole serialized payload to get the hash carried by the next
        // one.
        this.hash = hash;
    }
}
