// Stand-in for iText's licence-key library (com.itextpdf licensekey/commons; iText is not used here): a request
// for the limits left (the server stand-in refuses every request, so it carries nothing).
package license.reporting;

public final class LimitsRequest {
}
