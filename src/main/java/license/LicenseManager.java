/*
 * A singleton product event handler that exposes the license records among its registered products
 * and tracks which one is current. The current choice is shared static state, guarded by a lock
 * and held in a volatile field.
 */
package license;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class LicenseManager extends events.ProductEventHandler{
    private static final LicenseManager INSTANCE = new LicenseManager();

    private static final Object LOCK = new Object();
    private static volatile String currentProductName = null;

    private LicenseManager() {
    }

    public static data.ApiClient findProduct(String productName) {
        catalog.ProductEntry product = INSTANCE.getProduct(productName);

        // Entries of any other type, and names that are not found, give null.
        return (product instanceof loading.LicenseEntry)
                ? ((loading.LicenseEntry) product).getClient()
                : null;
    }

    public static List<data.ApiClient> getAllProducts() {
        Map<String, catalog.ProductEntry> products = INSTANCE.getProducts();
        // Builds a fresh list on each call, in the order the products map returns its values.
        List<data.ApiClient> clients = new ArrayList<>();

        for (catalog.ProductEntry abstractProduct : products.values()) {
            if (abstractProduct instanceof loading.LicenseEntry) {
                clients.add(((loading.LicenseEntry) abstractProduct).getClient());
            }
        }
        return clients;
    }

    public static data.ApiClient getCurrentProduct() {
        List<data.ApiClient> allLicenses = getAllProducts();
        if (allLicenses.isEmpty()) {
            return null;
        }

        synchronized (LOCK) {
            // The product list is fetched again inside the lock to find the remembered id; if that
            // id is gone or was never set, the first license becomes current. For example, with
            // licenses A and B and current id "B", B is returned; once B disappears, A is returned
            // and its id is stored.
            if (currentProductName != null) {
                for (data.ApiClient temp : getAllProducts()) {
                    if (currentProductName.equals(temp.getId())) {
                        return temp;
                    }
                }
            }
            data.ApiClient first = allLicenses.get(0);
            currentProductName = first.getId();
            return first;
        }
    }

    @Override
    protected void onEvent() {
        throw new IllegalStateException("This is util event for internal usage.");
    }
}
