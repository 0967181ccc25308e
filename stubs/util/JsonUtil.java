// Stand-in for iText's licence-key library (com.itextpdf licensekey/commons; iText is not used here): its JSON
// writer and reader for reporting; the work is Moshi's. toJson gives null when the value cannot be written.
package util;

import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.io.UncheckedIOException;

public final class JsonUtil {
    private static final Moshi MOSHI = new Moshi.Builder().build();

    private JsonUtil() {
    }

    public static String toJson(Object value) {
        try {
            return MOSHI.adapter(Object.class).toJson(value);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return MOSHI.adapter(type).fromJson(json);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
