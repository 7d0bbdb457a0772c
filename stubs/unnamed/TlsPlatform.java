// Stand-in for the OkHttp piece's TlsPlatform: the platform's TLS helpers. Its certificate chain
// cleaner builds the chain from the server's certificate up to a root the trust manager accepts,
// each certificate signed by the next, and fails when no trusted root is reached.
package unnamed;

import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.X509TrustManager;

public class TlsPlatform {
    public static final TlsPlatform PLATFORM = new TlsPlatform();
    public static final int MAX_SIGNERS = 9;

    /**
     * Always returns the one instance made when this stub class loads, whereas OkHttp's
     * Platform.get() returns the platform it detected at runtime, such as an Android- or
     * JDK-specific one.
     */
    public static TlsPlatform get() {
        return PLATFORM;
    }

    public CertificateChainCleaner buildCertificateChainCleaner(final X509TrustManager trustManager) {
        return new CertificateChainCleaner() {
            @Override
            public List<Certificate> clean(List<Certificate> chain, String hostname)
                    throws SSLPeerUnverifiedException {
                Deque<Certificate> queue = new ArrayDeque<Certificate>(chain);
                List<Certificate> result = new ArrayList<Certificate>();
                result.add(queue.removeFirst());
                boolean foundTrusted = false;
                followIssuers:
                for (int c = 0; c < MAX_SIGNERS; c++) {
                    X509Certificate toVerify = (X509Certificate) result.get(result.size() - 1);
                    X509Certificate trusted = trustedIssuer(trustManager, toVerify);
                    if (trusted != null) {
                        if (result.size() > 1 || !toVerify.equals(trusted)) {
                            result.add(trusted);
                        }
                        if (signedBy(trusted, trusted)) {
                            return result;
                        }
                        foundTrusted = true;
                        continue;
                    }
                    for (Iterator<Certificate> i = queue.iterator(); i.hasNext(); ) {
                        X509Certificate signing = (X509Certificate) i.next();
                        if (signedBy(toVerify, signing)) {
                            i.remove();
                            result.add(signing);
                            continue followIssuers;
                        }
                    }
                    if (foundTrusted) {
                        return result;
                    }
                    throw new SSLPeerUnverifiedException("Failed to find a trusted cert that signed " + toVerify);
                }
                throw new SSLPeerUnverifiedException("Certificate chain too long: " + result);
            }
        };
    }

    public static X509Certificate trustedIssuer(X509TrustManager trustManager, X509Certificate cert) {
        for (X509Certificate ca : trustManager.getAcceptedIssuers()) {
            if (signedBy(cert, ca)) {
                return ca;
            }
        }
        return null;
    }

    public static boolean signedBy(X509Certificate cert, X509Certificate signer) {
        if (!cert.getIssuerX500Principal().equals(signer.getSubjectX500Principal())) {
            return false;
        }
        try {
            cert.verify(signer.getPublicKey());
            return true;
        } catch (GeneralSecurityException e) {
            return false;
        }
    }
}
