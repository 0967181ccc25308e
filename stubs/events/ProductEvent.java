// Stand-in for iText's licence-key library (com.itextpdf licensekey/commons; iText is not used here): an event
// carrying a product's metadata.
package events;

import meta.ProductMetadata;

public class ProductEvent {
    private final ProductMetadata metadata;

    public ProductEvent(ProductMetadata metadata) {
        this.metadata = metadata;
    }
}
