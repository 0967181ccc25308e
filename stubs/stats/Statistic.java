// Stand-in for iText's licence-key library (com.itextpdf licensekey/commons; iText is not used here): a collected
// statistic.
package stats;

public interface Statistic {
}
