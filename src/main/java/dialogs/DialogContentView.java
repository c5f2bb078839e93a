/*
 * Holds a layout resource id and inflates it without a parent when CustomDialog.create builds the
 * dialog.
 */
package dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * The layout a CustomDialog shows.
 */
public class DialogContentView {

    private final int layoutId;

    public DialogContentView(int layoutId) {
        this.layoutId = layoutId;
    }

    View inflate(Context context) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }
}
