/*
 * Adds notice, failure and warning hooks with messages and makes onCancel abstract.
 */
package app.callback;

public interface DetailedCallback extends Callback {

    void onNotice(String message);

    void onFailure(String message);

    void onCancel();

    void onWarning(String message);
}
