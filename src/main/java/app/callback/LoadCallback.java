package app.callback;

/**
 * Brackets a load with begin and end, then reports either a success value or an error message.
 */
public interface LoadCallback<T> {

    void onBegin();

    void onEnd();

    void onSuccess(T newResultsToAdd);

    void onError(String message);

}
