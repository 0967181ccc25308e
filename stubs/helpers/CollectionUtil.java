// Stand-in for iText's licence-key library (com.itextpdf licensekey/commons; iText is not used here): an array as
// a collection.
package helpers;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

public final class CollectionUtil {
    private CollectionUtil() {
    }

    public static Collection<String> toCollection(String[] items) {
        return Collections.unmodifiableList(Arrays.asList(items));
    }
}
