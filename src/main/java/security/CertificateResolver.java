package security;

import java.security.cert.X509Certificate;

/**
 * Maps a certificate to a related certificate.
 */

public interface CertificateResolver {

    /**
     * Implementations return the certificate they relate to sentCertificate.
     */
    X509Certificate resolve(X509Certificate sentCertificate);
}
