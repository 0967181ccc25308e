// Stand-in for iText's licence-key library (com.itextpdf licensekey/commons; iText is not used here): one limit:
// kind, volume and usage.
package licensing;

public class Limit {
    private final LimitType type;
    private final long volume;
    private final long usage;

    public Limit(LimitType type, long volume, long usage) {
        this.type = type;
        this.volume = volume;
        this.usage = usage;
    }

    public LimitType getType() {
        return type;
    }

    public long getVolume() {
        return volume;
    }
}
