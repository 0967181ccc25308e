// Stand-in for iText's licence-key library (com.itextpdf licensekey/commons; iText is not used here): its licence
// type (the code names it data.NumberItem): the four constants license.LicenseFactory switches on.
package data;

public enum NumberItem {
    production,
    trial,
    oem,
    nonproduction
}
