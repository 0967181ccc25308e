package license.reporting;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import commons.FileSystemUtil;
import commons.MessageFormatUtil;
import commons.SystemUtil;
import core.EventDispatcher;
import events.ProductEvent;
import events.StatisticsEvent;
import exceptions.LicenseException;
import license.ProductInfo;
import model.LicenseData;
import model.ReportingType;
import util.FileUtil;
import util.ReportingTypeParser;

/**
 * Reporting settings.
 */
public final class ReportingSettings {

    /**
     * Only these two strings are recognised; any other configured value is treated as unset.
     */
    private static final Set<String> allowedTypes = Collections.unmodifiableSet(new HashSet<>(
            Arrays.asList(new String[]{"remote", "local"})));

    private static final Object lock = new Object();

    private static String reportingDirectory;
    private static String reportingType = null;
    /**
     * Starts with every allowed type, and resetEnabledTypes restores that state.
     */
    private static final Set<String> enabledTypes = new HashSet<>(allowedTypes);
    /**
     * A module with no entry counts as disabled.
     */
    private static final Map<String, Boolean> statisticsEnabled =
            new ConcurrentHashMap<>();

    private static void validateDirectory(final String path) {
        if (path == null) {
            throw new LicenseException(
                    "Using local file reporting without specified reports root directory is forbidden.");
        }
        // Creates the directory before checking it, so a missing directory is created, but a path
        // to a regular file or an unwritable path still throws.
        FileSystemUtil.createDirectories(path);
        if (!FileSystemUtil.isDirectory(path)
                || !FileUtil.isWritable(path)) {
            throw new LicenseException(
                    "Specified local file reporting root directory is invalid.");
        }
    }

    /**
     * Gets reporting directory.
     * It can be set by one of two methods:
     * 1) setting itext.license.volume.reporting.directory in java properties
     * 2) setting ITEXT_LICENSE_VOLUME_REPORTING_DIRECTORY environment variable.
     *
     * @return reporting directory
     */
    public static String getReportingDirectory() {
        // Checked names in order: the field, then the dotted name, then the upper-case name. Every
        // call revalidates, so it may create directories and throws if no path is set.
        String path = reportingDirectory;
        if (path == null) {
            path = SystemUtil.getPropertyOrEnv(
                    "itext.license.volume.reporting.directory");
        }
        if (path == null) {
            path = SystemUtil.getPropertyOrEnv(
                    "ITEXT_LICENSE_VOLUME_REPORTING_DIRECTORY");
        }

        validateDirectory(path);
        return path;
    }

    /**
     * Gets reporting type.
     * It can be set by one of two methods:
     * 1) setting itext.license.volume.reporting.type in java properties
     * 2) setting ITEXT_LICENSE_VOLUME_REPORTING_TYPE environment variable.
     *
     * @return The type of reporting.
     */
    public static ReportingType getReportingType() {
        String type = reportingType;
        if (type == null) {
            type = SystemUtil.getPropertyOrEnv(
                    "itext.license.volume.reporting.type");
            // An unrecognised value under the dotted name falls through to the upper-case name,
            // and an unrecognised value there falls through to the default.
            if (type == null
                    || isUnknownType(type)) {
                type =
                        SystemUtil.getPropertyOrEnv("ITEXT_LICENSE_VOLUME_REPORTING_TYPE");
            }
            if (type == null
                    || isUnknownType(type)) {
                Set<String> enabled = enabledTypes;
                if (enabled.isEmpty()) {
                    throw new LicenseException(
                            "Available reporting types collection is empty.");
                }
                // The default prefers "remote"; otherwise it takes the first element of a HashSet,
                // whose order is not defined.
                if (enabled.contains("remote")) {
                    type = "remote";
                } else {
                    Object[] choice = enabled.toArray();
                    type = (String) choice[0];
                }
            }
        }
        // A recognised type must still be enabled, or a LicenseException is thrown.
        if (!enabledTypes.contains(type)) {
            throw new LicenseException(
                    MessageFormatUtil.format("Your current license does not allow " +
                            "reporting type {0}.", type));
        }
        return ReportingTypeParser.parse(type);
    }

    private static boolean isUnknownType(final String type) {
        return !allowedTypes.contains(type);
    }

    /**
     * Get the information about if the statistics is enabled for the specified module.
     *
     * @param module the module fully qualified name.
     * @return true if statistics collection enabled for the specified module; false otherwise.
     */
    public static boolean isStatisticsEnabled(final String module) {
        // The licensekey module's own state is derived from the other modules, so it cannot be
        // queried or set directly.
        if (ProductInfo.getProductInfo().getName().equals(module)) {
            throw new LicenseException(
                    "Statistics cannot be enabled or disabled for licensekey module itself. " +
                    "Licensekey statistics is considered enabled if statistics is enabled " +
                    "for at least one module for which license file is loaded. " +
                    "Otherwise it is considered disabled.");
        }
        return Boolean.TRUE.equals(statisticsEnabled.get(module));
    }

    /**
     * Switches off or on the statistics collection for the specified module.
     * It works until application restarts.
     *
     * @param module  the module fully-qualified name.
     * @param enabled the flag indicating that statistics should be collected.
     */
    public static void setStatisticsEnabled(final String module, final boolean enabled) {
        if (ProductInfo.getProductInfo().getName().equals(module)) {
            throw new LicenseException(
                    "Statistics cannot be enabled or disabled for licensekey module itself. " +
                    "Licensekey statistics is considered enabled if statistics is enabled " +
                    "for at least one module for which license file is loaded. " +
                    "Otherwise it is considered disabled.");
        }
        statisticsEnabled.put(module, enabled);
        // Only enabling dispatches events: first the statistics event, then the product event.
        if (enabled) {
            EventDispatcher.getInstance().dispatch(
                    new StatisticsEvent(ProductInfo.getProductInfo()));
            EventDispatcher.getInstance().dispatch(
                    new ProductEvent(ProductInfo.getProductInfo()));
        }
    }

    static void resetEnabledTypes(final LicenseData licenseData) {
        synchronized (lock) {
            Set<String> enabled = enabledTypes;
            enabled.clear();
            enabled.addAll(allowedTypes);
        }
    }
}
