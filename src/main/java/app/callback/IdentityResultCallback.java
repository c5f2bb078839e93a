package app.callback;

/**
 * End of the JustPay identity flow started by IdentityManager.startIdentityFlow.
 */
public interface IdentityResultCallback {

    void onSuccess();

    void onError(int errorCode, String errorMessage);
}
