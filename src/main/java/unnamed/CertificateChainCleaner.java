package unnamed;

import java.security.cert.Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.X509TrustManager;

/**
 * Extracts trusted certificates from a certificate chain.
 */
public abstract class CertificateChainCleaner {
    /**
     * Returns a certificate chain cleaner for {@code trustManager}, built by the current platform.
     */
    public static CertificateChainCleaner get(X509TrustManager trustManager) {
        // The cleaner comes from the current TlsPlatform, so how a chain gets cleaned depends on
        // the platform the code runs on.
        return TlsPlatform.get().buildCertificateChainCleaner(trustManager);
    }

    /**
     * Returns a cleaned copy of {@code chain} for {@code hostname}.
     *
     * @throws SSLPeerUnverifiedException if {@code chain} could not be cleaned.
     */
    public abstract List<Certificate> clean(List<Certificate> chain, String hostname)
            throws SSLPeerUnverifiedException;
}
