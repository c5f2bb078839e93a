/*
 * Mutable holder that carries one identity between IdentityManager's methods: the RSA key pair, a
 * certificate for it, and the PKCS#10 request built from the same keys. Fields that are never set
 * stay null, which is how an ungenerated or unloaded bundle appears.
 */
package app.crypto;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;

public class KeyBundle {
    private X509Certificate certificate;
    private PrivateKey privateKey;
    private PublicKey publicKey;
    /**
     * Holds the signed PKCS#10 request; its public key is digested into the SCEP transaction id.
     */
    private org.bouncycastle.pkcs.PKCS10CertificationRequest certificateHolder;

    public org.bouncycastle.pkcs.PKCS10CertificationRequest getCertificateHolder() {
        return certificateHolder;
    }

    public PrivateKey getPrivateKey() {
        return privateKey;
    }

    public PublicKey getPublicKey() {
        return publicKey;
    }

    public X509Certificate getCertificate() {
        return certificate;
    }

    public void setCertificateHolder(org.bouncycastle.pkcs.PKCS10CertificationRequest certificateHolder) {
        this.certificateHolder = certificateHolder;
    }

    public void setPrivateKey(PrivateKey privateKey) {
        this.privateKey = privateKey;
    }

    public void setPublicKey(PublicKey publicKey) {
        this.publicKey = publicKey;
    }

    public void setCertificate(X509Certificate certificate) {
        this.certificate = certificate;
    }
}
