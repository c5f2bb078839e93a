/*
 * Declares controls for the inset color, status and navigation bar tinting, system UI visibility
 * and the backing view group.
 */
package app.systembar;

import android.view.ViewGroup;

public interface SystemBars {

    void setInsetForeground(int color);

    void setTintStatusBar(boolean val);

    void setTintNavigationBar(boolean val);

    ViewGroup getView();

    void setSystemUIVisible(boolean visible);
}
