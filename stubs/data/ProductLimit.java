// Stand-in for iText's licence-key library (com.itextpdf licensekey/commons; iText is not used here): a licence
// file's limit entry: its kind and volume.
package data;

public class ProductLimit {
    public enum Type {
        forbidden,
        volume,
        unlimited
    }

    private Type type;
    private long volume;

    public Type getType() {
        return type;
    }

    public long getVolume() {
        return volume;
    }
}
