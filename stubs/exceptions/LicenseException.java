// Stand-in for iText's licence-key library (com.itextpdf licensekey/commons; iText is not used here): its
// LicenseException, with the two constructors license/ calls.
package exceptions;

public class LicenseException extends RuntimeException {
    public LicenseException(String message) {
        super(message);
    }

    public LicenseException(String message, Throwable cause) {
        super(message, cause);
    }
}
