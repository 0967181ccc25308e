// Stand-in for iText's licence-key library (com.itextpdf licensekey/commons; iText is not used here): a licence's
// default limit and its limits by name.
package licensing;

import java.util.Map;

public class LicenseLimits {
    private final Limit defaultLimit;
    private final Map<String, Limit> limits;

    public LicenseLimits(Limit defaultLimit, Map<String, Limit> limits) {
        this.defaultLimit = defaultLimit;
        this.limits = limits;
    }
}
