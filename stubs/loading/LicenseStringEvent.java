// Stand-in for iText's licence-key library (com.itextpdf licensekey/commons; iText is not used here): the event
// that asks to load a licence given as a string; events.EventManager refuses it.
package loading;

public class LicenseStringEvent {
    private final String license;

    public LicenseStringEvent(String license) {
        this.license = license;
    }
}
