// Stand-in for iText's licence-key library (com.itextpdf licensekey/commons; iText is not used here): the handler
// that keeps the loaded products by name. Nothing is ever added: events.EventManager refuses every licence.
package events;

import catalog.ProductEntry;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ProductEventHandler {
    private final Map<String, ProductEntry> products = new ConcurrentHashMap<>();

    protected ProductEntry getProduct(String productName) {
        return productName == null ? null : products.get(productName);
    }

    protected Map<String, ProductEntry> getProducts() {
        return Collections.unmodifiableMap(products);
    }

    protected abstract void onEvent();
}
