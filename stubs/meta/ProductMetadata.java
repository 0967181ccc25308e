// Stand-in for iText's licence-key library (com.itextpdf licensekey/commons; iText is not used here): a product's
// name and version.
package meta;

public class ProductMetadata {
    private final String publicName;
    private final String name;
    private final String version;
    private final int since;
    private final int to;

    public ProductMetadata(String publicName, String name, String version, int since, int to) {
        this.publicName = publicName;
        this.name = name;
        this.version = version;
        this.since = since;
        this.to = to;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }
}
