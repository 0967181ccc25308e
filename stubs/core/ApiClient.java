// Stand-in for iText's licence-key library (com.itextpdf licensekey/commons; iText is not used here): the
// statistics aggregator that license.reporting.VolumeReportBase extends (the code names it core.ApiClient): it
// holds the statistics by name and runs process().
package core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stats.Statistic;

public abstract class ApiClient {
    private final Map<String, Statistic> statistics = new ConcurrentHashMap<>();

    protected abstract void process();

    protected Map<String, Statistic> getStatistics() {
        return statistics;
    }
}
