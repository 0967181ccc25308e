// Stand-in for iText's licence-key library (com.itextpdf licensekey/commons; iText is not used here): an
// unmodifiable copy of a map.
package util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class MapUtil {
    private MapUtil() {
    }

    public static <K, V> Map<K, V> copyOf(Map<K, V> map) {
        return Collections.unmodifiableMap(new HashMap<>(map));
    }
}
