package tls;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

import okhttp3.internal.Util;

/**
 * A hostname verifier that matches a host against the subject alternative names of the peer certificate.
 */
public final class CertificateHostnameVerifier implements HostnameVerifier {
    /**
     * The shared verifier instance.
     */
    public static final CertificateHostnameVerifier INSTANCE = new CertificateHostnameVerifier();

    private CertificateHostnameVerifier(){
    }

    /**
     * Returns the IP address and DNS subject alternative names of this certificate.
     * @param cert The target certificate.
     * @return A list of subject alternative names.
     */
    public static List<String> getSubjectNames(final X509Certificate cert){
        // IP entries come first in the returned list, followed by DNS names.
        final List<String> subjectAltIPs = CertificateHostnameVerifier.getAltNames(cert, 7);
        final List<String> subjectAltNames = CertificateHostnameVerifier.getAltNames(cert, 2);

        final List<String> subjectAlts = new ArrayList<>(subjectAltIPs.size() + subjectAltNames.size());
        subjectAlts.addAll(subjectAltIPs);
        subjectAlts.addAll(subjectAltNames);

        return subjectAlts;
    }

    /**
     * Returns a list of each of the certificate's subject alternative names for the specified type.
     * @param cert The target certificate.
     * @param type The type to be selected (2 for a DNS name, 7 for an IP address).
     * @return A list of names associated with the specified type.
     */
    private static List<String> getAltNames(final X509Certificate cert,
            final int type){
        final List<String> result = new ArrayList<>();
        try{
            final Collection<List<?>> altNames = cert.getSubjectAlternativeNames();
            // getSubjectAlternativeNames returns null when the certificate has no such extension.
            // That case, like a parse failure, yields an empty list, so verification returns false
            // instead of throwing.
            if(altNames == null) return Collections.emptyList();
            altNames.forEach(it -> {
                if(it != null && it.size() >= 2){
                    // Each entry is a type code followed by its value. Entries shorter than two or
                    // of another type are skipped. For types 2 and 7 the value is a String.
                    final Integer altType = (Integer) it.get(0);
                    if(altType != null && altType == type){
                        final String altName = (String) it.get(1);
                        if(altName != null){
                            result.add(altName);
                        }
                    }
                }
            });

            return result;
        }catch(final CertificateParsingException e){
            return Collections.emptyList();
        }
    }

    /**
     * Verifies whether the given hostname matches one of the certificate's DNS names.
     * @param host The host to be verified.
     * @param cert The target certificate.
     * @return False if fails.
     */
    private boolean verifyDns(final String host,
            final X509Certificate cert){
        // Only the pattern is lowercased inside matchHostname, so the host must be lowercased
        // here. Direct callers of matchHostname must pass a lowercase host too.
        final String normalizedHost = host.toLowerCase(Locale.US);
        final List<String> names = CertificateHostnameVerifier.getAltNames(cert, 2);
        for(final String currentName : names){
            if(this.matchHostname(normalizedHost, currentName)){
                return true;
            }
        }

        return false;
    }

    /**
     * Verifies whether the given IP address is one of the certificate's IP addresses.
     * @param host The host to be verified.
     * @param cert The target certificate.
     * @return False if fails.
     */
    private boolean verifyIp(final String host,
            final X509Certificate cert){
        final List<String> names = CertificateHostnameVerifier.getAltNames(cert, 7);
        final int size = names.size();
        for(int i = 0; i < size; i++){
            // Plain text comparison, so two spellings of the same IPv6 address, such as "::1" and
            // "0:0:0:0:0:0:0:1", do not match.
            if(host.equalsIgnoreCase(names.get(i))){
                return true;
            }
        }

        return false;
    }

    /**
     * Verifies that the host matches the certificate's IP addresses or DNS names.
     * @param host The target host.
     * @param cert The certificate to be checked.
     * @return False if fails.
     */
    public boolean verifyHost(final String host,
            final X509Certificate cert){
        return Util.canParseAsIpAddress(host) ? this.verifyIp(host, cert) : this.verifyDns(host, cert);
    }

    /**
     * Checks if the given hostname matches a name or wildcard pattern.
     * @param host The hostname to check
     * @param cn The DNS name or wildcard pattern from the certificate
     * @return True if the hostname matches
     */
    public boolean matchHostname(String host,
            String cn){
        // Rejects empty names, names with a leading dot and names ending in an empty label.
        if(host == null || host.length() == 0 || host.startsWith(".") || host.endsWith("..") || cn == null ||
                cn.length() == 0 || cn.startsWith(".") || cn.endsWith("..")) return false;

        // A trailing dot is added to both, so "example.com" and "example.com." compare equal.
        if(!host.endsWith(".")) host += ".";

        if(!cn.endsWith(".")) cn += ".";

        cn = cn.toLowerCase(Locale.US);
        if(!cn.contains("*")){
            return host.equals(cn);
        }

        // Only a single wildcard as the whole leftmost label is allowed. "f*.example.com" and
        // "*.*.com" are rejected.
        if(!(cn.startsWith("*.") && cn.indexOf('*', 1) == -1)){
            return false;
        }

        // Ensures at least one host character is left to stand in for the wildcard.
        if(host.length() < cn.length()) return false;

        // A bare "*" would otherwise match every single-label host.
        if("*.".equals(cn)) return false;

        cn = cn.substring(1);
        if(!host.endsWith(cn)) return false;

        // For host "a.example.com." and suffix ".example.com.", ix is 1 and no dot precedes it, so
        // it matches. For "a.b.example.com.", ix is 3 and a dot sits at index 1, so it fails.
        final int ix = host.length() - cn.length();

        // the wildcard may only stand for a single label
        return ix <= 0 || host.lastIndexOf('.', ix - 1) == -1;
    }

    @Override
    public boolean verify(final String host,
            final SSLSession session){
        try{
            // The first certificate is the peer's own. An unverified peer throws
            // SSLPeerUnverifiedException, an SSLException, and so yields false.
            final X509Certificate cert = (X509Certificate) session.getPeerCertificates()[0];
            return this.verifyHost(host, cert);
        }catch(final SSLException e){
            return false;
        }
    }
}
