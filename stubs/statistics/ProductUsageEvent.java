// Stand-in for iText's licence-key library (com.itextpdf licensekey/commons; iText is not used here): an event
// carrying a product's metadata.
package statistics;

import meta.ProductMetadata;

public class ProductUsageEvent {
    private final ProductMetadata metadata;

    public ProductUsageEvent(ProductMetadata metadata) {
        this.metadata = metadata;
    }
}
