// Stand-in for iText's licence-key library (com.itextpdf licensekey/commons; iText is not used here): bytes to
// text as UTF-8.
package helpers;

import java.nio.charset.StandardCharsets;

public final class EncodingUtil {
    private EncodingUtil() {
    }

    public static String bytesToString(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
