/*
 * Supplies the product name from the runtime environment and the version from the product info
 * singleton.
 */
package license.reporting;

import license.ProductInfo;
import usage.ProductEnvironment;

final class DefaultLicenseInfoProvider implements LicenseInfoProvider {

    @Override
    public String getProductName() {
        return ProductEnvironment.getProductName();
    }

    @Override
    public String getProductVersion() {
        return ProductInfo.getProductInfo().getVersion();
    }
}
