// Stand-in for iText's licence-key library (com.itextpdf licensekey/commons; iText is not used here): a statistic
// that can report itself.
package reporters;

public interface Reporter {
}
