/*
 * Checks that LicenseLoader refuses licence input and leaves nothing behind. A well-formed JSON
 * licence, the same wrapped in an array, and the same given as a string all throw
 * LicenseException. After that, no licence is registered for itext-core and LicenseManager reports
 * no current product. The second test checks the messages for an add-on licence loaded without a
 * core one and for old XML input.
 */
package license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import exceptions.LicenseException;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class LicenseLoaderTest {

    /**
     * Gives the UTF-8 bytes of the text as a stream, the form loadLicenseFile takes.
     */
    private static ByteArrayInputStream stream(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void aWellFormedLicenceFileIsRefusedAndNothingLoads() {
        String file = "{\"id\":\"1\",\"licenseKey\":\"key\",\"productName\":\"itext-core\","
                + "\"expireDate\":\"2099-01-01\",\"type\":\"production\","
                + "\"limits\":{\"default\":{\"type\":\"unlimited\",\"volume\":0}}}";

        LicenseException refused = assertThrows(LicenseException.class,
                () -> LicenseLoader.loadLicenseFile(stream(file)));
        assertEquals("The license could not be verified.", refused.getMessage());
        assertThrows(LicenseException.class, () -> LicenseLoader.loadLicenseFile(stream("[" + file + "]")));
        assertThrows(LicenseException.class, () -> LicenseLoader.loadLicenseString(file));

        // Checked after all three refusals, so none of them may have stored anything in passing.
        assertNull(LicenseLoader.getLicense("itext-core"));
        assertNull(LicenseManager.getCurrentProduct());
    }

    @Test
    public void anAddOnWithoutACoreLicenceAndAnOldXmlLicenceAreRejectedWithTheirReasons() {
        LicenseException addOn = assertThrows(LicenseException.class, () -> LicenseLoader.loadLicenseFile(
                stream("{\"productName\":\"pdfHtml\",\"type\":\"trial\"}")));
        assertEquals("License for iText Core has not been loaded. Please make sure to load iText Core license "
                + "before loading license files for add-ons.", addOn.getMessage());

        LicenseException xml = assertThrows(LicenseException.class,
                () -> LicenseLoader.loadLicenseFile(stream("<license></license>")));
        // Only the start of the message is fixed by this check.
        assertTrue(xml.getMessage().startsWith("Looks like you are trying to load the old xml-based license."));
    }
}
