/*
 * Holds a toggle's enabled and on flags for a custom view that is inflated from XML through its
 * two-argument constructor.
 */
package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewDebug;

import bg.ToggleListener;

public class ToggleView extends View {

    protected boolean enabled;
    protected boolean on;
    protected int minValue;
    protected int maxValue;

    @Override
    @ViewDebug.ExportedProperty
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean b) {
        enabled = b;
    }

    public void setOn(boolean b) {
        on = b;
    }

    public void setOnToggledListener(ToggleListener listener) {
    }

    public ToggleView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
