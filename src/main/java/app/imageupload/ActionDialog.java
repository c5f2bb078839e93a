package app.imageupload;

import android.app.Activity;

/**
 * The retry/home dialog of the trip screens: AlertDialogBase under the names its callers use.
 * showMessage shows it; the button setters come after, as AlertDialogBase needs.
 */
public class ActionDialog extends AlertDialogBase {
    public ActionDialog(Activity activity) {
        super(activity, 0);
    }

    public void showMessage(String title, String message) {
        showDialog(title, message);
    }

    public void setButton1(String text, android.view.View.OnClickListener listener) {
        setPrimaryButton(text, listener);
    }

    public void setButton2(String text, android.view.View.OnClickListener listener) {
        setSecondaryButton(text, listener);
    }
}
