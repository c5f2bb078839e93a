/*
 * Keeps an Activity's root content view as tall as the visible window area, so it shrinks when the
 * soft keyboard covers part of the screen. A global layout listener, registered by addListener and
 * removed by removeListener, reads the visible frame on each layout pass. It resizes the view only
 * when the height has changed. release drops the view references, so it must come after
 * removeListener, and neither listener method works once it has run.
 */
package app.config;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyboardResizer {
    private ViewGroup content;
    private View contentView;
    private FrameLayout.LayoutParams contentParams;
    private Rect visibleFrame = new Rect();
    private int usableHeight = 0;
    private ViewTreeObserver observer;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = () -> onLayoutChanged();

    public KeyboardResizer(final Activity activity) {
        content = activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        // The cast needs the content child to carry FrameLayout parameters, which holds while its
        // parent is a FrameLayout.
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void onLayoutChanged() {
        resizeContent();
    }

    private void resizeContent() {
        content.getWindowVisibleDisplayFrame(visibleFrame);
        int usable = visibleFrame.height();
        // Comparing with the last applied height stops a loop: requestLayout causes another global
        // layout pass, which then finds the same height and does nothing.
        if (usable != usableHeight) {
            contentParams.height = usable;
            contentView.layout(visibleFrame.left, visibleFrame.top, visibleFrame.right, visibleFrame.bottom);
            contentView.requestLayout();
            usableHeight = usable;
        }
    }

    public void release() {
        contentView = null;
        content = null;
        observer = null;
    }

    public void removeListener() {
        // An observer obtained earlier can die, for example when the view is reattached, and a
        // dead one throws when used, so a live one is fetched first.
        if(!observer.isAlive())
            observer = contentView.getViewTreeObserver();
        observer.removeOnGlobalLayoutListener(layoutListener);
    }

    /**
     * observer is first set here, so call this before removeListener. A dead observer is replaced
     * before registering.
     */
    public void addListener() {
        if(observer == null || !observer.isAlive()){
            observer = contentView.getViewTreeObserver();
        }
        observer.addOnGlobalLayoutListener(layoutListener);
    }
}
