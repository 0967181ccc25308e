// Stand-in for iText's licence-key library (com.itextpdf licensekey/commons; iText is not used here): the
// statistics sink: one in-memory sink that counts statistics by product and name.
package license.reporting;

import handlers.Handler;
import model.ProductLicense;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class StatisticsSinkFactory {
    private static final StatisticsSink SINK = new StatisticsSink() {
        private final Map<String, Map<String, Long>> counts = new ConcurrentHashMap<>();

        @Override
        public void recordStatistic(String product, String name) {
            counts.computeIfAbsent(product, p -> new ConcurrentHashMap<>()).merge(name, 1L, Long::sum);
        }

        @Override
        public Map<String, Long> collectUsage(ProductLicense productLicense) {
            String product = productLicense instanceof data.ApiClient
                    ? ((data.ApiClient) productLicense).getProductName() : null;
            Map<String, Long> usage = product == null ? null : counts.get(product);
            return usage == null ? new HashMap<>() : new HashMap<>(usage);
        }

        @Override
        public void removeStatistic(String product) {
            counts.remove(product);
        }

        @Override
        public void registerHandler(Handler authHandler) {
        }
    };

    private StatisticsSinkFactory() {
    }

    static StatisticsSink create() {
        return SINK;
    }
}
