// Stand-in for iText's licence-key library (com.itextpdf licensekey/commons; iText is not used here): the digest
// that hashes volume report lines: SHA-256.
package crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashDigest {
    public byte[] digest(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
