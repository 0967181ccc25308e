// Stand-in for iText's licence-key library (com.itextpdf licensekey/commons; iText is not used here): an event
// carrying a product's metadata.
package statistics;

import meta.ProductMetadata;

public class ProductInfoEvent {
    private final ProductMetadata metadata;

    public ProductInfoEvent(ProductMetadata metadata) {
        this.metadata = metadata;
    }
}
