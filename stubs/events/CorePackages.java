// Stand-in for iText's licence-key library (com.itextpdf licensekey/commons; iText is not used here): the packages
// of the core product.
package events;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

public final class CorePackages {
    public static final Collection<String> PACKAGES = Collections.unmodifiableList(Arrays.asList(
            "com.itextpdf.kernel", "com.itextpdf.layout", "com.itextpdf.io", "com.itextpdf.commons"));

    private CorePackages() {
    }
}
