// Stand-in for iText's licence-key library (com.itextpdf licensekey/commons; iText is not used here): its message
// formatter; formats through java.text.MessageFormat.
package commons;

import java.text.MessageFormat;
import java.util.Locale;

public final class MessageFormatUtil {
    private MessageFormatUtil() {
    }

    public static String format(String pattern, Object... arguments) {
        return new MessageFormat(pattern, Locale.ROOT).format(arguments);
    }
}
