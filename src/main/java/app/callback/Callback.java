package app.callback;

/**
 * SuccessData is the payload type passed to onSuccess.
 */
public interface Callback<SuccessData> {

    void onStart2();

    void onSuccess(SuccessData object);

    void onError(String message);

    void onFinish();

    void onComplete();
}
