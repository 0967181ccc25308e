// Stand-in for iText's licence-key library (com.itextpdf licensekey/commons; iText is not used here): the limit
// kinds license.LicenseFactory names.
package licensing;

public enum LimitType {
    FORBIDDEN,
    VOLUME,
    UNLIMITED
}
