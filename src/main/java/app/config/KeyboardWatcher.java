/*
 * Reports when the soft keyboard opens or closes by watching layout passes of the activity's first
 * content child. install keeps one watcher per listener in a static map and replaces any earlier
 * watcher for that listener. uninstall detaches the watcher and removes it. On each layout pass it
 * compares the root view height with the visible window frame and treats a gap over 200 dp as the
 * keyboard being shown. The listener is called only when that state changes.
 */
package app.config;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import java.util.HashMap;

public class KeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Watchers, and the views they reference, stay in this static map until uninstall is called
     * for their listener.
     */
    private static HashMap<KeyboardVisibilityListener, KeyboardWatcher> instances = new HashMap<>();
    private View contentView;
    private KeyboardVisibilityListener listener;
    private float density;
    /**
     * Null means nothing has been reported yet, so the first layout pass always notifies.
     */
    private Boolean lastKeyboardOpen = null;

    private KeyboardWatcher(Activity activity, KeyboardVisibilityListener listener) {
        this.listener = listener;
        // Needs the content view to have a child already, so setContentView must run before
        // install.
        contentView = ((ViewGroup) activity.findViewById(android.R.id.content))
                .getChildAt(0);
        contentView.getViewTreeObserver().
                addOnGlobalLayoutListener(this);
        //measures pixel density
        density = activity.getResources().getDisplayMetrics().density;
    }

    public static void install(Activity activity, KeyboardVisibilityListener listener) {
        uninstall(listener);//prevents duplicates
        instances.put(listener, new KeyboardWatcher(activity, listener));
    }

    //hides the keyboard
    public static void hideKeyboard(View phantomView) {
        // Any view attached to the window works, because only its context and window token are
        // used.
        InputMethodManager imm = (InputMethodManager) phantomView
                .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(phantomView
                    .getWindowToken(), 0);
        }
    }

    public static void uninstall(KeyboardVisibilityListener listener) {
        if (instances.containsKey(listener)) {
            instances.get(listener).detach();
            instances.remove(listener);
        }
    }

    /**
     * Clearing the listener stops notifications even if a layout callback is still delivered.
     */
    private void detach() {
        listener = null;
        contentView.getViewTreeObserver()
                .removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        int heightDiff = contentView.getRootView()
                .getHeight() - (r.bottom - r.top);
        // Converts pixels to dp. An 800 px gap at density 2.0 is 400 dp and counts as shown, while
        // 100 px is 50 dp and counts as hidden.
        boolean isShown = heightDiff / density > 200;//ignore all
        //smaller inputs

        //Prevent duplicate event notifications
        if (listener != null && (lastKeyboardOpen == null ||
                isShown != lastKeyboardOpen)) {
            lastKeyboardOpen = isShown;
            listener.onKeyboardVisibilityChanged(isShown);
        }
    }

    public interface KeyboardVisibilityListener {
        void onKeyboardVisibilityChanged(boolean keyboardVisible);
    }
}
