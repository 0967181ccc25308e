// Stand-in for iText's licence-key library (com.itextpdf licensekey/commons; iText is not used here): its health
// monitor. The licence server stand-in (com.itextpdf.licensing.remote.*) is always reachable and always refuses,
// so there is no server-side fault to report.
package health;

public final class HealthMonitor {
    private static final HealthMonitor INSTANCE = new HealthMonitor();

    private HealthMonitor() {
    }

    public static HealthMonitor getInstance() {
        return INSTANCE;
    }

    public HealthStatus getStatus() {
        return HealthStatus.HEALTHY;
    }
}
