/*
 * A task that, when executed, passes its package collection and product names to the inherited
 * register method, keeping both collections as given.
 */
package license;

import java.util.Collection;

final class PackageMatchTask extends tasks.AbstractTask {
    private final Collection<String> productPackages;
    private final Collection<String> productNames;

    PackageMatchTask(Collection<String> productPackages, Collection<String> productNames) {
        this.productPackages = productPackages;
        this.productNames = productNames;
    }

    @Override
    protected void execute() {
        this.register(productPackages, productNames);
    }
}
