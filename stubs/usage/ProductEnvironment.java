// Stand-in for iText's licence-key library (com.itextpdf licensekey/commons; iText is not used here): the name of
// the product that uses the licence key: this app's package.
package usage;

public final class ProductEnvironment {
    private ProductEnvironment() {
    }

    public static String getProductName() {
        return "com.dorvavia.android.transz";
    }
}
