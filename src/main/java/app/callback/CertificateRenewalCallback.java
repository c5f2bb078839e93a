package app.callback;

/**
 * Result of the JustPay certificate renewal request. data is the server's encrypted certificate.
 */
public interface CertificateRenewalCallback {

    void onSuccess(String data);

    void onError(int errorCode, String errorDescription);
}
