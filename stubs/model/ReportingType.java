// Stand-in for iText's licence-key library (com.itextpdf licensekey/commons; iText is not used here): the two
// reporting types.
package model;

public enum ReportingType {
    remote,
    local
}
