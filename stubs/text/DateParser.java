// Stand-in for iText's licence-key library (com.itextpdf licensekey/commons; iText is not used here): the parser
// of a licence file's expire date (yyyy-MM-dd).
package text;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateParser {
    private DateParser() {
    }

    public static Date parse(String date) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        format.setLenient(false);
        return format.parse(date);
    }
}
