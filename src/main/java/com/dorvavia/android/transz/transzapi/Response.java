/*
 * Immutable value class pairing a message string with a value of any type, with value-based
 * equality, hashing and text form.
 */
package com.dorvavia.android.transz.transzapi;

import java.util.Objects;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

/**
 * Class that contains the API generic type response and also a message.
 */
@JsonClass(generateAdapter = true)
public final class Response<T> {
    public Response(@Json(name = "message") String message, @Json(name = "data") T data) {
        this.message = message;
        this.data = data;
    }

    private final String message;
    private final T data;

    public final T getData() {
        return this.data;
    }

    public final String getMessage() {
        return this.message;
    }

    /**
     * Returns a new instance built from both arguments and leaves this instance unchanged.
     */
    public final Response<T> copy(@Json(name = "message") String message,
                                  @Json(name = "data") T data) {
        return new Response<>(message, data);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof Response))
            return false;
        Response<T> response = (Response<T>) other;
        // Both fields take part in equality, and each is compared with Objects.equals so that null
        // fields compare without a call on them.
        if (!Objects.equals(this.message, response.message))
            return false;
        if (!Objects.equals(this.data, response.data))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // The hash is 31 times the message hash plus the data hash, with null data counting as 0.
        // For example, a message hash of 2 and a data hash of 5 give 67. The message must be
        // non-null here because it is dereferenced directly.
        int result = this.message.hashCode();
        int hash = 31 * result;
        T data = this.data;
        int dataHash = (data != null) ? data.hashCode() : 0;
        hash += dataHash;
        return hash;
    }

    @Override
    public String toString() {
        return "Response(message=" + this.message + ", data=" + this.data + ')';
    }
}
