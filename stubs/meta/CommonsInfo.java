// Stand-in for iText's licence-key library (com.itextpdf licensekey/commons; iText is not used here): the commons
// module's version, which license.VersionCheck requires to be at least 7.2.0; this build's stand-in commons says
// 7.2.0.
package meta;

public final class CommonsInfo {
    private static final CommonsInfo INSTANCE = new CommonsInfo();

    private CommonsInfo() {
    }

    public static CommonsInfo getInstance() {
        return INSTANCE;
    }

    public String getVersion() {
        return "7.2.0";
    }
}
