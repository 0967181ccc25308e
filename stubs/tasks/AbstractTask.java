// Stand-in for iText's licence-key library (com.itextpdf licensekey/commons; iText is not used here): a task that
// events.EventManager runs when dispatched; register(...) records which packages belong to which products.
package tasks;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractTask {
    private static final Map<String, Collection<String>> PRODUCTS_BY_PACKAGE =
            Collections.synchronizedMap(new HashMap<>());

    protected abstract void execute();

    public final void run() {
        execute();
    }

    protected void register(Collection<String> packages, Collection<String> productNames) {
        for (String p : packages) {
            PRODUCTS_BY_PACKAGE.put(p, productNames);
        }
    }
}
