/*
 * Sets the volume-reporting type to remote and expects DefaultServerProvider to refuse because no
 * licence is loaded. The property is cleared in finally, so it cannot leak into other tests in the
 * same JVM. The test then expects RemoteReportingServer.createVerified to fail when asked to send
 * a single usage record.
 */
package license.reporting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import exceptions.LicenseException;
import usage.UsageRecord;

import java.util.Collections;

import org.junit.Test;

public class RemoteReportingServerTest {

    @Test
    public void remoteReportingNeedsALoadedLicenceAndTheServerRefusesTheProbe() {
        System.setProperty("itext.license.volume.reporting.type", "remote");
        try {
            LicenseException noLicence = assertThrows(LicenseException.class,
                    () -> DefaultServerProvider.getInstance().getServer());
            assertEquals("License file not loaded.", noLicence.getMessage());
        } finally {
            System.clearProperty("itext.license.volume.reporting.type");
        }

        LicenseException refused = assertThrows(LicenseException.class, () -> RemoteReportingServer.createVerified(
                Collections.singletonList(new UsageRecord("key", "licensekey", Collections.emptyMap(), "app"))));
        assertEquals("Cannot send data to remote reporting server", refused.getMessage());
    }
}
