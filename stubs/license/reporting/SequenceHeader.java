// Stand-in for iText's licence-key library (com.itextpdf licensekey/commons; iText is not used here): the first
// line of a volume report sequence.
package license.reporting;

import java.util.Map;

final class SequenceHeader {
    private final String productVersion;
    private final String productName;
    private final Map<String, Object> settings;
    private String hash;

    SequenceHeader(String productVersion, String productName, Map<String, Object> settings, String hash) {
        this.productVersion = productVersion;
        this.productName = productName;
        this.settings = settings;
        this.hash = hash;
    }

    void setHash(String hash) {
        this.hash = hash;
    }

    String getProductVersion() {
        return productVersion;
    }
}
