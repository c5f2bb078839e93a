/*
 * Enrols a device identity and signs messages with it, chaining asynchronous tasks through their
 * callbacks. Enrolment runs startIdentityFlow, fetchIdentityToken, requestCertificate, then
 * uploadCertificate. Those steps check the input and package, look up the identity, request a
 * certificate with an envelope built from the user info, store the returned certificate, and
 * report it before the caller's onSuccess. Signing runs verifyMessage then verifyCertificate,
 * which asks the server for the stored certificate's status and then signs, removes or renews by
 * status code, handing renewals to RenewalCallback. All steps share the application context and
 * the key store of the crypto IdentityManager singleton.
 */
package app.identity;

import android.content.Context;
import android.util.Log;

import app.callback.CertificateCallback;
import app.callback.CertificateStatusCallback;
import app.callback.IdentityCallback;
import app.callback.IdentityResultCallback;
import app.callback.IdentityStatusCallback;
import app.callback.SignResultCallback;
import app.certificate.CertificateRenewalTask;
import app.certificate.CertificateStatusTask;
import app.certificate.CertificateTask;
import app.certificate.IdentityStatusTask;
import app.certificate.IdentityTask;
import app.config2.JustPayConfig;
import app.config2.JustPayError;
import app.config2.TrustedDevice;
import app.crypto.UserInfo;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.security.cert.X509Certificate;

public class IdentityManager {

    private final String version = "1.1";
    /**
     * Package-private so RenewalCallback can pass the same context to the crypto and status calls.
     */
    Context appContext;

    public IdentityManager(Context ctx) {
        // Keeps the application context rather than the one passed in, so a manager kept past an
        // activity does not hold that activity.
        this.appContext = ctx.getApplicationContext();
    }

    public void startIdentityFlow(String ci, IdentityResultCallback identityCallback) {
        // A null customer identifier is reported as an invalid challenge before any task starts;
        // the same value is later sent as the challenge of each enrolment task.
        if (ci == null) {
            identityCallback.onError(JustPayError.ERROR_INVALID_CHALLENGE.getCode(), JustPayError.ERROR_INVALID_CHALLENGE.getMessage());
            return;
        }
        // Enrolment stops here when TrustedDevice rejects the app package for this context.
        if (!TrustedDevice.getInstance().isPackageValid(appContext)) {
            identityCallback.onError(JustPayError.ERROR_INVALID_PACKAGE.getCode(), JustPayError.ERROR_INVALID_PACKAGE.getMessage());
            return;
        }

        String customerIdentifier = ci;
        fetchIdentityToken(customerIdentifier, identityCallback);
    }

    private void fetchIdentityToken(final String challenge, final IdentityResultCallback identityCallback) {
        // IdentityTask answers with UserInfo; on success the stored "JustPayIdentity" entry, if
        // any, is deleted before a new certificate is requested.
        new IdentityTask().execute(challenge, appContext, new IdentityCallback() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                removeIdentity();
                IdentityManager.this.requestCertificate(userInfo, challenge, identityCallback);
            }

            @Override
            public void onError(int errorCode, String errorDescription) {
                identityCallback.onError(errorCode, errorDescription);
            }
        });
    }

    private void requestCertificate(UserInfo userInfo, final String challenge, final IdentityResultCallback identityCallback) {
        try {
            final CertificateTask certificateTask = new CertificateTask();
            // buildEnvelope runs on this thread before the task starts; an exception from it or
            // from execute lands in the catch below and becomes ERROR_CERTIFICATE_API.
            certificateTask.execute(challenge, app.crypto.IdentityManager.getInstance().buildEnvelope(userInfo, appContext), appContext, new CertificateCallback() {
                @Override
                public void onSuccess(String data) {
                    // A response that does not decrypt to a certificate ends as
                    // ERROR_CERTIFICATE_API_DATA; otherwise the certificate is stored before its
                    // details are uploaded.
                    X509Certificate userCertificate = app.crypto.IdentityManager.getInstance().decryptCertificate(data, appContext);
                    if (userCertificate != null) {
                        app.crypto.IdentityManager.getInstance().updateCertificate(userCertificate, appContext);
                        uploadCertificate(userCertificate, challenge, identityCallback);
                    } else {
                        identityCallback.onError(JustPayError.ERROR_CERTIFICATE_API_DATA.getCode(), JustPayError.ERROR_CERTIFICATE_API_DATA.getMessage());
                    }
                }

                @Override
                public void onError(int errorCode, String errorDescription) {
                    identityCallback.onError(errorCode, errorDescription);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            identityCallback.onError(JustPayError.ERROR_CERTIFICATE_API.getCode(), JustPayError.ERROR_CERTIFICATE_API.getMessage());
        }
    }

    private void uploadCertificate(X509Certificate certificate, String challenge, final IdentityResultCallback identityCallback) {
        // Concatenation with "" turns the serial BigInteger into its decimal string, e.g. serial
        // 255 gives "255"; "0" and "1" are the serial and version a first issuance sends, where
        // renewal sends the old serial and "2".
        String certificateID = "" + certificate.getSerialNumber();
        String certificateSerial = "0";
        // expiryTime carries the start of validity (notBefore) and expiryDate its end (notAfter),
        // both formatted by TrustedDevice.
        String expiryTime = TrustedDevice.getInstance().formatDate(certificate.getNotBefore());
        String expiryDate = TrustedDevice.getInstance().formatDate(certificate.getNotAfter());
        String strCertificateVersion = "1";

        CertificateStatusTask certificateStatusTask = new CertificateStatusTask();
        certificateStatusTask.execute(challenge, certificateID, certificateSerial, expiryTime, expiryDate, strCertificateVersion, appContext, new CertificateStatusCallback() {
            @Override
            public void onError(int errorCode, String errorDescription) {
                identityCallback.onError(errorCode, errorDescription);
            }

            @Override
            public void onSuccess() {
                // The caller hears of success only after the status report is accepted, not when
                // the certificate is stored.
                identityCallback.onSuccess();
            }
        });
    }

    /**
     * Deletes the "JustPayIdentity" key entry only when the crypto singleton reports an identity,
     * so calling it with none stored does nothing.
     */
    public void removeIdentity() {
        if (app.crypto.IdentityManager.getInstance().hasIdentity()) {
            app.crypto.IdentityManager.getInstance().deleteKeyEntry("JustPayIdentity");
        }
    }

    public String getAppInfo() {
        return TrustedDevice.getInstance().getDeviceIdentifier(appContext);
    }

    /**
     * On a loaded config, caches the device identifier in the static JustPayConfig.token; on
     * failure it logs and leaves the token unchanged.
     */
    public boolean loadConfigFile() {
        if (TrustedDevice.getInstance().loadConfig(appContext)) {
            JustPayConfig.token = TrustedDevice.getInstance().getDeviceIdentifier(appContext);
            return true;
        } else {
            Log.e("LCTrustedSDK", JustPayError.ERROR_JSON_FILE_MISSING_OR_INVALID_JSON.getMessage());
            return false;
        }
    }

    public void verifyMessage(String message, SignResultCallback signCallback) {
        // An empty message is refused before any certificate lookup or network call.
        if (message.length() == 0) {
            signCallback.onError(JustPayError.ERROR_EMPTY_MESSAGE.getCode(), JustPayError.ERROR_EMPTY_MESSAGE.getMessage());
        } else {
            // The certificate is looked up by the same "JustPayIdentity" alias that removeIdentity
            // deletes; none found gives ERROR_IDENTITY_NOT_FOUND.
            X509Certificate certificate = (X509Certificate) TrustedDevice.getInstance().getCertificate("JustPayIdentity");
            if (certificate != null) verifyCertificate(message, certificate, signCallback);
            else
                signCallback.onError(JustPayError.ERROR_IDENTITY_NOT_FOUND.getCode(), JustPayError.ERROR_IDENTITY_NOT_FOUND.getMessage());
        }
    }

    private void verifyCertificate(String msg, X509Certificate certificate, SignResultCallback signCallback) {
        // The serial is sent as uppercase hex, unlike the decimal form used in enrolment and
        // renewal; e.g. serial 255 becomes "FF". The BigDecimal round trip returns the same
        // integer.
        BigDecimal serialNumber = new BigDecimal(certificate.getSerialNumber());
        BigInteger serialBigInteger = serialNumber.toBigInteger();
        String serial = "" + serialBigInteger.toString(16).toUpperCase();

        IdentityStatusTask identityStatusTask = new IdentityStatusTask();
        identityStatusTask.execute(serial, appContext, new IdentityStatusCallback() {
            @Override
            public void onError(int errorCode, String errorDescription) {
                // When the status cannot be fetched the message is still signed, labelled
                // "UNKNOWN" instead of "VERIFIED".
                Log.e("LCTrustedSDK", errorDescription);
                signCallback.onSigned(app.crypto.IdentityManager.getInstance().signData(msg), "UNKNOWN");
            }

            @Override
            public void onStatus(int status) {
                switch (status) {
                    // Status 0, 4 and 5 each delete the local identity and end in an error.
                    case 0:
                        removeIdentity();
                        signCallback.onError(JustPayError.ERROR_CERTIFICATE_REVOKED.getCode(), JustPayError.ERROR_CERTIFICATE_REVOKED.getMessage());
                        break;
                    case 1:
                        signCallback.onSigned(app.crypto.IdentityManager.getInstance().signData(msg), "VERIFIED");
                        break;
                    // Status 2 signs at once and renews afterwards; RenewalStatusCallback does not
                    // sign again for this step, but a renewal failure can still reach the caller's
                    // onError after this onSigned.
                    case 2:
                        signCallback.onSigned(app.crypto.IdentityManager.getInstance().signData(msg), "VERIFIED");
                        requestRenewal(2, certificate, msg, signCallback);
                        break;
                    // Status 3 delays signing until the renewal and its status report succeed;
                    // RenewalStatusCallback then signs.
                    case 3:
                        requestRenewal(3, certificate, msg, signCallback);
                        break;
                    case 4:
                        removeIdentity();
                        signCallback.onError(JustPayError.ERROR_CERTIFICATE_EXPIRED.getCode(), JustPayError.ERROR_CERTIFICATE_EXPIRED.getMessage());
                        break;
                    case 5:
                        removeIdentity();
                        signCallback.onError(JustPayError.ERROR_CERTIFICATE_INVALID.getCode(), JustPayError.ERROR_CERTIFICATE_INVALID.getMessage());
                        break;
                    // Any other status code, including negative ones, is reported as
                    // ERROR_IDENTITY_NOT_FOUND.
                    default:
                        signCallback.onError(JustPayError.ERROR_IDENTITY_NOT_FOUND.getCode(), JustPayError.ERROR_IDENTITY_NOT_FOUND.getMessage());
                        break;
                }
            }
        });
    }

    /**
     * Sends the current serial in decimal with an envelope built from the store; step travels in
     * RenewalCallback so the final callback knows whether the caller still waits for a signature.
     */
    private void requestRenewal(final int step, final X509Certificate certificate, final String msg, final SignResultCallback callback) {
        try {
            final CertificateRenewalTask certificateRenewalTask = new CertificateRenewalTask();
            certificateRenewalTask.execute("" + certificate.getSerialNumber(), app.crypto.IdentityManager.getInstance().buildEnvelopeFromStore(appContext), appContext, new RenewalCallback(this, certificate, step, callback, msg));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
