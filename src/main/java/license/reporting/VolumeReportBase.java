/*
 * Base for volume reporters. process runs performReport under one static lock shared by every
 * subclass instance, so two reports never overlap through process. collectReporters picks the
 * statistics that are also Reporter instances.
 */
package license.reporting;

import java.util.HashMap;
import java.util.Map;

import core.ApiClient;
import reporters.Reporter;
import stats.Statistic;
import util.MapUtil;

public abstract class VolumeReportBase extends ApiClient {

    private static final Object lock = new Object();

    protected VolumeReportBase() {
    }

    @Override
    protected final void process() {
        synchronized (lock) {
            performReport();
        }
    }

    protected abstract void performReport();

    protected Map<String, Reporter> collectReporters() {
        Map<String, Statistic> map = getStatistics();
        Map<String, Reporter> reporters = new HashMap<>();
        for (Map.Entry<String, Statistic> entry : map.entrySet()) {
            if (entry.getValue() instanceof Reporter) {
                reporters.put(entry.getKey(), (Reporter) entry.getValue());
            }
        }

        return MapUtil.copyOf(reporters);
    }

    /**
     * Each call asks StatisticsSinkFactory for a new sink; subclasses may override this to supply
     * their own.
     */
    protected StatisticsSink createStore() {
        return StatisticsSinkFactory.create();
    }
}
