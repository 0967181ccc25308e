// Stand-in for iText's licence-key library (com.itextpdf licensekey/commons; iText is not used here): the limits-
// left answer (the code names it IncomeReport); the server stand-in never gives one.
package license.reporting;

public final class IncomeReport {
}
