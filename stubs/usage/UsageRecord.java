// Stand-in for iText's licence-key library (com.itextpdf licensekey/commons; iText is not used here): one usage
// record sent for a licence key.
package usage;

import java.util.Map;

public class UsageRecord {
    private final String licenseKey;
    private final String product;
    private final Map<String, Long> statistics;
    private final String appInfo;

    public UsageRecord(String licenseKey, String product, Map<String, Long> statistics, String appInfo) {
        this.licenseKey = licenseKey;
        this.product = product;
        this.statistics = statistics;
        this.appInfo = appInfo;
    }
}
