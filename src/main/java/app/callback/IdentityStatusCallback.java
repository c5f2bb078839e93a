package app.callback;

/**
 * Result of the JustPay identity status request. IdentityStatusTask reports the status through
 * onSuccess, which passes it on to onStatus.
 */
public interface IdentityStatusCallback {

    void onStatus(int status);

    void onError(int errorCode, String errorDescription);

    default void onSuccess(int status) {
        onStatus(status);
    }
}
