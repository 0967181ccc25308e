// Stand-in for iText's licence-key library (com.itextpdf licensekey/commons; iText is not used here): a reporting
// type from its name.
package util;

import model.ReportingType;

public final class ReportingTypeParser {
    private ReportingTypeParser() {
    }

    public static ReportingType parse(String type) {
        return ReportingType.valueOf(type);
    }
}
