// Stand-in for iText's licence-key library (com.itextpdf licensekey/commons; iText is not used here): the local
// file reporting server: usage records go as lines into volume files under ReportingSettings' directory; there is
// no limit to fetch locally.
package license.reporting;

import exceptions.LicenseException;
import health.HealthStatus;
import usage.UsageRecord;

import java.util.Collections;
import java.util.List;
import java.util.Map;

final class LocalReportingServer implements ReportingServer {
    private static LocalReportingServer instance;

    private final VolumeFileWriter<UsageRecord> writer = new VolumeFileWriter<UsageRecord>() {
        @Override
        protected Map<String, Object> collectSettings() {
            return Collections.emptyMap();
        }

        @Override
        protected String getLicenseInfo() {
            return usage.ProductEnvironment.getProductName();
        }

        @Override
        protected String getFileExtension() {
            return "log";
        }

        @Override
        protected String getFilePrefix() {
            return "volume_";
        }
    };

    private LocalReportingServer() {
    }

    static synchronized LocalReportingServer getInstance() {
        if (instance == null) {
            instance = new LocalReportingServer();
        }
        return instance;
    }

    @Override
    public boolean sendUsage(List<UsageRecord> records) {
        return writer.writeRecords(records);
    }

    @Override
    public HealthStatus getHealth() {
        return HealthStatus.HEALTHY;
    }

    @Override
    public List<IncomeReport> fetchLimits(List<LimitsRequest> request) {
        throw new LicenseException("Limits cannot be fetched from local file reporting.");
    }
}
