package app.callback;

/**
 * Result of IdentityManager.verifyMessage. IdentityManager reports the signature through onSigned,
 * which passes it on to onSuccess; status is "VERIFIED" or "UNKNOWN".
 */
public interface SignResultCallback {

    void onSuccess(String signMessage, String status);

    void onError(int errorCode, String errorMessage);

    default void onSigned(String signMessage, String status) {
        onSuccess(signMessage, status);
    }
}
