// Stand-in for iText's licence-key library (com.itextpdf licensekey/commons; iText is not used here): the
// reporting server's health.
package health;

public enum HealthStatus {
    HEALTHY,
    UNHEALTHY_ON_SERVER_SIDE
}
