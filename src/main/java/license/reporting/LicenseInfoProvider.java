package license.reporting;

/**
 * Provides info about a product for which the statistics is stored.
 */
public interface LicenseInfoProvider {

    /**
     * Gets name of the product using the license key.
     *
     * @return application name.
     */
    String getProductName();

    /**
     * Gets version of the product using the license key.
     *
     * @return application version.
     */
    String getProductVersion();
}
