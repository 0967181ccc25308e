/*
 * Blocks use of a commons module older than 7.2.0: it parses the major, minor and patch numbers
 * from the module's version string and throws LicenseException when they fall below that minimum.
 */
package license;

import exceptions.LicenseException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import text.MessageFormatter;

final class VersionCheck{
    /**
     * The pattern is anchored at the start, and anything after the third number, such as
     * "-SNAPSHOT", is ignored.
     */
    private static final Pattern VERSION_PATTERN = Pattern.compile("^([\\d]+)\\.([\\d]+)\\.([\\d]+).*$");

    static void verifyCommonsVersion() {
        requireMinVersion(7, 2, 0, meta.CommonsInfo.getInstance().getVersion());
    }

    static void requireMinVersion(final int majorMin, final int minorMin, final int patchMin, final String version) {
        if (isVersionLower(majorMin, minorMin, patchMin, version)) {
            throw new LicenseException(
                    MessageFormatter.format("Version \"{0}\" of commons module of iText does not match minimal " +
                            "expected version \"{1}.{2}.{3}\".", version, majorMin, minorMin, patchMin));
        }
    }

    static boolean isVersionLower(final int majorMin, final int minorMin, final int patchMin,
                                  final String version){
        final Matcher matcher = VERSION_PATTERN.matcher(version);
        // A version that does not start with three dot-separated numbers counts as too low, so the
        // check fails.
        if (!matcher.find()) {
            return true;
        }

        final int major = Integer.parseInt(matcher.group(1));
        final int minor = Integer.parseInt(matcher.group(2));
        final int patch = Integer.parseInt(matcher.group(3));

        // Fields are compared most significant first: "7.1.9" fails at minor because 2 > 1,
        // "8.0.0" passes at major, and "7.2.0" passes because an equal patch is enough.
        if (majorMin > major) {
            return true;
        }
        if (majorMin < major) {
            return false;
        }
        if (minorMin > minor) {
            return true;
        }
        if (minorMin < minor) {
            return false;
        }
        if (patchMin <= patch) {
            return false;
        }

        return true;
    }

}
