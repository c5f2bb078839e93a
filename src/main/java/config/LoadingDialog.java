package config;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * One shared, non-cancelable progress dialog. show replaces any dialog still open, so at most one
 * is showing at a time.
 */
public class LoadingDialog {

    private static ProgressDialog dialog;

    public static void show(Context context, String message) {
        dismiss();
        dialog = ProgressDialog.show(context, "", message, true);
    }

    /**
     * A dialog whose window is already gone (its activity finished) is dropped without error.
     */
    public static void dismiss() {
        if (dialog != null) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                // the window was already detached
            }
            dialog = null;
        }
    }

    /**
     * Dismisses the dialog only where it was shown on the given screen, leaving one that another
     * screen has shown since.
     */
    public static void dismissShownOn(Context context) {
        if (dialog != null && ((ContextWrapper) dialog.getContext()).getBaseContext() == context) {
            dismiss();
        }
    }

    public static boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public static void showLoading(Context context, String message) {
        show(context, message);
    }

    public static void dismissLoading() {
        dismiss();
    }
}
