// Stand-in for iText's licence-key library (com.itextpdf licensekey/commons; iText is not used here): a handler a
// statistics sink can register.
package handlers;

public interface Handler {
}
