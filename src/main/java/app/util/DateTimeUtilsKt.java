package app.util;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

public final class DateTimeUtilsKt {
    /**
     * Throws DateTimeParseException if str does not match currentFormat. For example, "14:30" with
     * "HH:mm" to "hh:mm a" gives "02:30 PM".
     */
    public static final String convertTimeFormat(String str, String currentFormat, String outputFormat) {
        return LocalTime.parse(str, DateTimeFormatter.ofPattern(currentFormat))
                .format(DateTimeFormatter.ofPattern(outputFormat));
    }

    public static final String currentDateTime() {
        // Uses the device's default zone, unlike currentDate and currentTime, which fix
        // Asia/Kolkata.
        LocalDateTime now = LocalDateTime.now();
        return now
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    public static final String currentDate() {
        LocalDateTime now = LocalDateTime.now(ZoneId.of("Asia/Kolkata"));
        return now
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
    }

    public static final String currentTime() {
        LocalDateTime now = LocalDateTime.now(ZoneId.of("Asia/Kolkata"));
        return now
                .format(DateTimeFormatter.ofPattern("hh:mm:ss a"));
    }

}
