/*
 * Loads license content and resolves licenses by product id. Loading the class first checks the
 * minimum commons version and then registers product-to-package mappings and statistics, so the
 * first call to any method can fail at that point. A license file is read as text, parsed as one
 * JSON object or as a JSON array, and each record is dispatched as events, with core records
 * before add-ons. Lookups find the loaded product record, collect its usage and build a license
 * item through the factory.
 */
package license;

import license.reporting.UsageCounter;

import exceptions.LicenseException;

import statistics.StatisticsRegistry;

import helpers.EncodingUtil;

import events.EventManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public final class LicenseLoader {
    static {
        // The version check runs first, so a commons version that is too old stops loading before
        // anything is registered; because it fails inside a static initializer, callers see an
        // ExceptionInInitializerError.
        VersionCheck.verifyCommonsVersion();
        ProductRegistry.init();
        ProductRegistry.registerProducts();
        StatisticsRegistry.register();
    }

    private LicenseLoader() {
    }

    private static String readStream(InputStream stream) throws IOException {
        // Only the in-memory buffer is closed here; the input stream stays open and remains the
        // caller's to close.
        try (ByteArrayOutputStream result = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[1024];
            int length;
            while ((length = stream.read(buffer)) != -1) {
                result.write(buffer, 0, length);
            }

            // The stream is read in 1024-byte chunks until read returns -1, and all bytes are
            // decoded at once, so a multi-byte character split across two chunks stays intact.
            return EncodingUtil.bytesToString(result.toByteArray());
        }
    }

    private static licensing.CategoryItem toLicense(data.ApiClient product) {
        if (product == null) {
            return null;
        } else {
            Map<String, Long> usage = UsageCounter.getUsage(product);
            return LicenseFactory.createLicense(product, usage);
        }
    }

    /**
     * Returns null when no product with this id has been loaded.
     */
    public static licensing.CategoryItem getLicense(String productId) {
        data.ApiClient product = LicenseManager.findProduct(productId);
        return toLicense(product);
    }

    // True when a '[' comes before the first '{', i.e. the content is a list of licenses
    private static boolean isJsonLicense(String license) {
        int idxRound = license.indexOf('[');
        int idxFigurative = license.indexOf('{');
        // "[1]" contains '[' but no '{', so idxFigurative is -1 and the result is false; "[{...}]"
        // gives 0 < 1, which is true.
        if (idxRound == -1) {
            return false;
        }
        return idxRound < idxFigurative;
    }

    private static boolean isXmlLicense(String license) {
        return license.contains("<license") ||
                license.contains("<dito-license");
    }

    private static void loadLicenses(data.ApiClient[] licenses) {
        if (licenses == null) {
            throw new LicenseException("License file was corrupted.");
        }

        // Two passes ensure that every core record in the array is dispatched before any add-on
        // reaches its core check in loadLicense. A null element makes isCoreProduct throw the
        // corrupted-file error.
        for (data.ApiClient licenseFile : licenses) {
            if (ProductRegistry.isCoreProduct(licenseFile)) {
                loadLicense(licenseFile);
            }
        }
        for (data.ApiClient licenseFile : licenses) {
            if (!ProductRegistry.isCoreProduct(licenseFile)) {
                loadLicense(licenseFile);
            }
        }
    }

    private static void loadLicense(final data.ApiClient licenseFile) {
        // Add-on records are refused while no core license can be resolved by id.
        if (!ProductRegistry.isCoreProduct(licenseFile)
                && LicenseLoader.getLicense("itext-core") == null) {
            throw new LicenseException("License for iText Core has not been loaded. " +
                    "Please make sure to load iText Core license " +
                    "before loading license files for add-ons.");
        }
        // The load event carries the record, and the two statistics events after it both carry
        // this module's own product metadata.
        EventManager.getInstance().dispatch(new loading.LoadLicenseEvent(licenseFile));
        EventManager.getInstance().dispatch(new statistics.ProductInfoEvent(ProductInfo.getProductInfo()));
        EventManager.getInstance().dispatch(new statistics.ProductUsageEvent(ProductInfo.getProductInfo()));
    }

    public static void loadLicenseFile(InputStream is) {
        if(is == null){
            throw new IllegalArgumentException("License file can not be null.");
        }
        String licenseJson;
        try {
            licenseJson = LicenseLoader.readStream(is);
        } catch (Exception e) {
            throw new LicenseException(e.getMessage(), e);
        }
        // Content not judged to be a list, including text with no '[' at all, goes down the
        // single-object path.
        if (!LicenseLoader.isJsonLicense(licenseJson)) {
            data.ApiClient license;
            try {
                license = helpers.JsonUtil.fromJson(licenseJson, data.ApiClient.class);
                // The LicenseException thrown here is inside the try, so the catch below rewraps
                // it in a new LicenseException with the same message. A null result from text that
                // is not XML is not rejected here; it reaches loadLicense, where isCoreProduct
                // reports a corrupted file.
                if (license == null && LicenseLoader.isXmlLicense(licenseJson)) {
                    throw new LicenseException(
                            "Looks like you are trying to load the old xml-based license. The new iText modules require updated license in json format. If you have any further questions, please contact our support team: https://itextpdf.com/support");
                }
            } catch (Exception e) {
                throw new LicenseException(e.getMessage(), e);
            }
            loadLicense(license);
        } else {
            data.ApiClient[] licenses;
            try {
                licenses = helpers.JsonUtil.fromJson(licenseJson, data.ApiClient[].class);
                // Handled the same way as the single-object path; a null array that passes this
                // check is then rejected as corrupted by loadLicenses.
                if (licenses == null && LicenseLoader.isXmlLicense(licenseJson)) {
                    throw new LicenseException(
                            "Looks like you are trying to load the old xml-based license. The new iText modules require updated license in json format. If you have any further questions, please contact our support team: https://itextpdf.com/support");
                }
            } catch (Exception e) {
                throw new LicenseException(e.getMessage(), e);
            }
            loadLicenses(licenses);
        }
    }

    public static void loadLicenseString(String license) {
        // The raw string goes to whatever handles this event; nothing is parsed or validated here.
        EventManager.getInstance().dispatch(new loading.LicenseStringEvent(license));
    }

}
