/*
 * Fixes, at class load, today's date in the Asia/Kolkata zone and the date 30 days later, and
 * prepares a lenient, case-insensitive yyyy-MM-dd formatter builder, all exposed through static
 * getters.
 */
package app.auth;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatterBuilder;

import kotlin.jvm.internal.Intrinsics;

public final class DateLimits {
  private static final LocalDate today;
  private static final LocalDate maxDate;
  private static final DateTimeFormatterBuilder dateFormatBuilder;

  static {
    LocalDate now = LocalDate.now(ZoneId.of("Asia/Kolkata"));
    Intrinsics.checkExpressionValueIsNotNull(now, "now(ZoneId.of(\"Asia/Kolkata\"))");
    today = now;
    // Both dates are frozen when the class loads, so a process running past midnight keeps the
    // load-day values.
    LocalDate max = today.plusDays((long) 30);
    Intrinsics.checkExpressionValueIsNotNull(max, "startDate.plusDays(30)");
    maxDate = max;
    DateTimeFormatterBuilder builder = new DateTimeFormatterBuilder();
    builder.parseCaseInsensitive();
    builder.parseLenient();
    builder.appendPattern("yyyy-MM-dd");
    // The shared builder is mutable, so appending to it changes it for every caller.
    dateFormatBuilder = builder;
  }

  public static final LocalDate getToday() {
    return today;
  }

  public static final DateTimeFormatterBuilder getDateFormatBuilder() {
    return dateFormatBuilder;
  }

  public static final LocalDate getMaxDate() {
    return maxDate;
  }
}
