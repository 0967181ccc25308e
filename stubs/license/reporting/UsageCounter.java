// Stand-in for iText's licence-key library (com.itextpdf licensekey/commons; iText is not used here): the usage
// counts of a product's licence, read from the statistics sink.
package license.reporting;

import java.util.Map;

public final class UsageCounter {
    private UsageCounter() {
    }

    public static Map<String, Long> getUsage(data.ApiClient product) {
        return StatisticsSinkFactory.create().collectUsage(product);
    }
}
