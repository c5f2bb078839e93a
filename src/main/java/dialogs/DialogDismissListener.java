/*
 * Hears a CustomDialog being dismissed and receives the wrapper, not the framework dialog.
 */
package dialogs;

public interface DialogDismissListener {

    void onDismiss(CustomDialog dialog);
}
