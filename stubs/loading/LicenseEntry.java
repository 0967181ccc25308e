// Stand-in for iText's licence-key library (com.itextpdf licensekey/commons; iText is not used here): a product
// entry that came from a loaded licence file. None is ever made here: every licence load is refused.
package loading;

import catalog.ProductEntry;
import data.ApiClient;

public class LicenseEntry extends ProductEntry {
    private final ApiClient client;

    LicenseEntry(ApiClient client) {
        this.client = client;
    }

    public ApiClient getClient() {
        return client;
    }
}
