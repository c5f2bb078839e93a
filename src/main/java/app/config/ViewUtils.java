/*
 * Static view helpers. disable and disableView switch a view off for good. debounce and
 * preventDoubleClick switch it off and switch it back on after CLICK_GUARD_MS. hideKeyboard closes
 * the soft keyboard for the view's window.
 */
package app.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** View helpers of the bank-account (CASA) screens (written from their callers). */
public class ViewUtils {

    /**
     * One second, in milliseconds.
     */
    static final long CLICK_GUARD_MS = 1000;

    public static void disable(View view) {
        view.setEnabled(false);
    }

    public static void disableView(View view) {
        disable(view);
    }

    /** Ignores further taps until CLICK_GUARD_MS has passed. */
    public static void debounce(final View view) {
        view.setEnabled(false);
        // Posted to the main looper, so re-enabling runs on the UI thread whichever thread called
        // debounce.
        new Handler(Looper.getMainLooper()).postDelayed(() -> view.setEnabled(true), CLICK_GUARD_MS);
    }

    public static void preventDoubleClick(View view) {
        debounce(view);
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
