// Stand-in for iText's licence-key library (com.itextpdf licensekey/commons; iText is not used here): reading a
// licence file's JSON; the work is Moshi's (reflection over the stand-in classes). Text that is not such JSON
// gives null, which license.LicenseLoader checks for.
package helpers;

import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.Moshi;

import java.io.IOException;

public final class JsonUtil {
    private static final Moshi MOSHI = new Moshi.Builder().build();

    private JsonUtil() {
    }

    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return MOSHI.adapter(type).fromJson(json);
        } catch (IOException | JsonDataException e) {
            return null;
        }
    }
}
