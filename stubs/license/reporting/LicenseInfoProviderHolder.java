// Stand-in for iText's licence-key library (com.itextpdf licensekey/commons; iText is not used here): the holder
// of the licence info provider: always the default one, as ServerProviderHolder holds the default server provider.
package license.reporting;

final class LicenseInfoProviderHolder {
    private static final LicenseInfoProvider provider = new DefaultLicenseInfoProvider();

    private LicenseInfoProviderHolder() {
    }

    static LicenseInfoProvider getProvider() {
        return provider;
    }
}
