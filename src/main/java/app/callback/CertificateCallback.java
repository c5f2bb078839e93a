package app.callback;

/**
 * Result of the JustPay certificate request. data is the server's encrypted certificate.
 */
public interface CertificateCallback {

    void onSuccess(String data);

    void onError(int errorCode, String errorDescription);
}
