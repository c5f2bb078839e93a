package app.callback;

/**
 * SuccessData is the payload type passed to onSuccess.
 * <p>
 * Callers call onComplete before a request is sent, onSuccess or onError with its result, onStart2
 * (or onUnauthorized) when the session has ended, and onFinish when the token must be refreshed.
 * Implementers may override these under the other names that the defaults below pass them on to.
 * </p>
 */
public interface Callback<SuccessData> {

    /**
     * The session has ended (a 401, or a logout error code).
     */
    default void onStart2() {
        if (overrides("onUnauthorized")) onUnauthorized();
        if (!startIsRequestHook()) onStart();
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
        if (startIsRequestHook()) onStart();
    }

    default void onUnauthorized() { onStart2(); }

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

    /**
     * onStart is the pre-request hook of implementers that have no other one, and the session-end
     * hook of the rest.
     */
    private boolean startIsRequestHook() {
        return !overrides("onComplete") && !overrides("onLoading") && !overrides("onRequestStart");
    }

    private boolean overrides(String name) {
        try {
            return getClass().getMethod(name).getDeclaringClass() != Callback.class;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }
}
