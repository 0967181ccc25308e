// Stand-in for iText's licence-key library (com.itextpdf licensekey/commons; iText is not used here): the
// registration of its statistics events; nothing here collects statistics, so registering records only that it was
// done.
package statistics;

public final class StatisticsRegistry {
    private static volatile boolean registered;

    private StatisticsRegistry() {
    }

    public static void register() {
        registered = true;
    }
}
