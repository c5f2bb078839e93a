package app.callback;

/**
 * SuccessData is the payload type passed to onSuccess.
 * <p>
 * Callers call onComplete before a request is sent, onSuccess or onError with its result,
 * onSessionEnded when the session has ended, and onFinish when the token must be refreshed.
 * Implementers may override these under the other names that the defaults below pass them on to.
 * </p>
 */
public interface Callback<SuccessData> {

    /**
     * The session has ended (a 401, or a logout error code).
     */
    default void onSessionEnded() {
        onUnauthorized();
        onStart();
        onSessionExpired();
        onCancelled();
        onCancel();
        onDone();
        onPrepare();
        onStopLoading();
        onUnauthenticated();
        onLogout();
    }

    void onSuccess(SuccessData object);

    void onError(String message);

    /**
     * The token must be refreshed.
     */
    default void onFinish() {
        onRequestEnd();
        onFailure();
    }

    /**
     * The request is about to be sent.
     */
    default void onComplete() {
        onLoading();
        onRequestStart();
    }

    default void onUnauthorized() {}

    default void onSessionExpired() {}

    default void onStart() {}

    default void onCancelled() {}

    default void onCancel() {}

    default void onDone() {}

    default void onPrepare() {}

    default void onStopLoading() {}

    default void onUnauthenticated() {}

    default void onLogout() {}

    default void onRequestEnd() {}

    default void onFailure() {}

    default void onLoading() {}

    default void onRequestStart() {}
}
