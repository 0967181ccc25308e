// Stand-in for iText's licence-key library (com.itextpdf licensekey/commons; iText is not used here): the licence
// data that resets the enabled reporting types.
package model;

public class LicenseData {
}
