// Stand-in for iText's licence-key library (com.itextpdf licensekey/commons; iText is not used here): its License
// (the code names it licensing.CategoryItem): product, expiry, kind and limits.
package licensing;

import java.util.Date;

public class CategoryItem {
    private final String productName;
    private final Date expireDate;
    private final LicenseKind kind;
    private final LicenseLimits limits;

    public CategoryItem(String productName, Date expireDate, LicenseKind kind, LicenseLimits limits) {
        this.productName = productName;
        this.expireDate = expireDate;
        this.kind = kind;
        this.limits = limits;
    }
}
