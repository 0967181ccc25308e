// Stand-in for iText's licence-key library (com.itextpdf licensekey/commons; iText is not used here): a Java
// property, else the environment variable of that name.
package commons;

public final class SystemUtil {
    private SystemUtil() {
    }

    public static String getPropertyOrEnv(String name) {
        String value = System.getProperty(name);
        return value != null ? value : System.getenv(name);
    }
}
