// Stand-in for iText's licence-key library (com.itextpdf licensekey/commons; iText is not used here): the current
// time, and its format in file names.
package commons;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeUtil {
    private TimeUtil() {
    }

    public static Date now() {
        return new Date();
    }

    public static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS", Locale.ROOT).format(date);
    }
}
