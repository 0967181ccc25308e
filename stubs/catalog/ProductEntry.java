// Stand-in for iText's licence-key library (com.itextpdf licensekey/commons; iText is not used here): a product
// known to the licence manager.
package catalog;

public class ProductEntry {
}
