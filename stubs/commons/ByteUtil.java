// Stand-in for iText's licence-key library (com.itextpdf licensekey/commons; iText is not used here): bytes as
// lower-case hex text.
package commons;

public final class ByteUtil {
    private ByteUtil() {
    }

    public static String encode(byte[] bytes) {
        StringBuilder text = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            text.append(String.format("%02x", b & 0xff));
        }
        return text.toString();
    }
}
