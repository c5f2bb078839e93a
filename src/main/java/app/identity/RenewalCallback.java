/*
 * Receives the renewal response started by IdentityManager.requestRenewal and carries the
 * certificate, status step, caller callback and message that RenewalStatusCallback reads
 * afterwards. On success it decrypts the new certificate, replaces the stored "JustPayIdentity"
 * entry with it, and reports it through CertificateStatusTask. Every failure is reported as
 * ERROR_CERTIFICATE_RENEWAL_RESPONSE, dropping the server's own code and text.
 */
package app.identity;

import app.callback.CertificateRenewalCallback;
import app.callback.SignResultCallback;
import app.certificate.CertificateStatusTask;
import app.config2.JustPayError;
import app.config2.TrustedDevice;

import java.security.cert.X509Certificate;

class RenewalCallback implements CertificateRenewalCallback {
    final IdentityManager identityManager;
    final X509Certificate certificate;
    final int step;
    final SignResultCallback callback;
    final String message;

    RenewalCallback(IdentityManager identityManager, X509Certificate certificate, int step, SignResultCallback callback, String message) {
        this.identityManager = identityManager;
        this.certificate = certificate;
        this.step = step;
        this.callback = callback;
        this.message = message;
    }

    @Override
    public void onError(int errorCode, String errorDescription) {
        callback.onError(JustPayError.ERROR_CERTIFICATE_RENEWAL_RESPONSE.getCode(), JustPayError.ERROR_CERTIFICATE_RENEWAL_RESPONSE.getMessage());
    }

    @Override
    public void onSuccess(String data) {
        String certificateID = "" + certificate.getSerialNumber();
        X509Certificate renewedCertificate = app.crypto.IdentityManager.getInstance().decryptCertificate(data, identityManager.appContext);
        // When decryption fails the old entry is left in place, since deletion happens only after
        // this check.
        if (renewedCertificate == null) {
            callback.onError(JustPayError.ERROR_CERTIFICATE_RENEWAL_RESPONSE.getCode(), JustPayError.ERROR_CERTIFICATE_RENEWAL_RESPONSE.getMessage());
            return;
        }
        app.crypto.IdentityManager.getInstance().deleteKeyEntry("JustPayIdentity");
        app.crypto.IdentityManager.getInstance().updateCertificate(renewedCertificate, identityManager.appContext);
        // The renewal report sends an empty challenge, the new serial as ID, and the old serial
        // and "2" where first issuance sends "0" and "1"; both serials are decimal strings.
        new CertificateStatusTask().execute("", "" + renewedCertificate.getSerialNumber(), certificateID, TrustedDevice.getInstance().formatDate(renewedCertificate.getNotBefore()), TrustedDevice.getInstance().formatDate(renewedCertificate.getNotAfter()), "2", identityManager.appContext, new RenewalStatusCallback(this));
    }
}
