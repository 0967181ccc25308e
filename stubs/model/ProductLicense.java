// Stand-in for iText's licence-key library (com.itextpdf licensekey/commons; iText is not used here): a loaded
// product licence: its key.
package model;

public interface ProductLicense {
    String getLicenseKey();
}
