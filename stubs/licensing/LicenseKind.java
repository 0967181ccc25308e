// Stand-in for iText's licence-key library (com.itextpdf licensekey/commons; iText is not used here): the licence
// kinds license.LicenseFactory names.
package licensing;

public enum LicenseKind {
    PRODUCTION,
    TRIAL,
    OEM,
    NON_PRODUCTION
}
