// Stand-in for iText's licence-key library (com.itextpdf licensekey/commons; iText is not used here): its event
// manager, and with it the licence check. Tasks are run. A licence (a file's entry or a string) is always refused
// with a LicenseException: this build holds no key that could verify one, and nothing passes the check. Other
// events are dropped.
package events;

import exceptions.LicenseException;
import loading.LicenseStringEvent;
import loading.LoadLicenseEvent;
import tasks.AbstractTask;

public final class EventManager {
    private static final EventManager INSTANCE = new EventManager();

    private EventManager() {
    }

    public static EventManager getInstance() {
        return INSTANCE;
    }

    public void dispatch(Object event) {
        if (event instanceof AbstractTask) {
            ((AbstractTask) event).run();
        } else if (event instanceof LoadLicenseEvent || event instanceof LicenseStringEvent) {
            throw new LicenseException("The license could not be verified.");
        }
    }
}
