package app.callback;

import app.crypto.UserInfo;

/**
 * Result of the JustPay identity request.
 */
public interface IdentityCallback {

    void onSuccess(UserInfo userInfo);

    void onError(int errorCode, String errorDescription);
}
