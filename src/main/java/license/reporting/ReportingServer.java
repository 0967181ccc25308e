package license.reporting;

import java.util.List;

import health.HealthStatus;
import usage.UsageRecord;

/**
 * getHealth lets a caller accept a server whose send failed because of a server-side fault.
 */
public interface ReportingServer {

    /**
     * Sends usage data to the reporting server.
     *
     * @param records a list of usage records to be sent.
     * @return true if the data is stored successfully, otherwise false.
     */
    boolean sendUsage(List<UsageRecord> records);

    /**
     * Gets health status.
     *
     * @return the health status.
     */
    HealthStatus getHealth();

    /**
     * Fetches current limits.
     *
     * @param request the request parameters.
     * @return the list of limit income reports.
     */
    List<IncomeReport> fetchLimits(List<LimitsRequest> request);
}
