/*
 * Contract for a store of statistics keyed by product name, collected per license as a
 * name-to-Long map.
 */
package license.reporting;

import java.util.Map;

import handlers.Handler;
import model.ProductLicense;

/**
 * Storage of usage statistics.
 */
public interface StatisticsSink {
	void recordStatistic(String product, String name);

	Map<String, Long> collectUsage(ProductLicense productLicense);

	void removeStatistic(String product);

	void registerHandler(Handler authHandler);
}
