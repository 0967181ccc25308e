// Stand-in for iText's licence-key library (com.itextpdf licensekey/commons; iText is not used here): the event
// that asks to load one licence file; events.EventManager refuses it.
package loading;

import data.ApiClient;

public class LoadLicenseEvent {
    private final ApiClient licenseFile;

    public LoadLicenseEvent(ApiClient licenseFile) {
        this.licenseFile = licenseFile;
    }
}
