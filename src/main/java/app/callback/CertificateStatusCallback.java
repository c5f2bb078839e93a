package app.callback;

/**
 * Result of a JustPay certificate status update.
 */
public interface CertificateStatusCallback {

    void onSuccess();

    void onError(int errorCode, String errorDescription);
}
