/*
 * Wraps a framework Dialog that is set up once from a Builder. create hands the builder to the
 * private constructor, which copies gravity and size, inflates the content, and sets the title,
 * cancelability, background and dismiss forwarding. show then applies the stored size and gravity
 * to the window.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A dialog built from a layout, placed by gravity and sized by the content width and height. Built
 * with newDialog(context)...create(); the content is inflated by create, so findViewById works
 * before show.
 */
public class CustomDialog {

    private final Dialog dialog;
    private final View content;
    private final int gravity;
    private final int width;
    private final int height;

    /**
     * A Builder with no setContentHolder call has a null contentView, so inflate throws here and
     * create fails.
     */
    private CustomDialog(Builder builder) {
        this.gravity = builder.gravity;
        this.width = builder.width;
        this.height = builder.height;
        this.content = builder.contentView.inflate(builder.context);
        this.dialog = new Dialog(builder.context);
        // The title feature is requested before setContentView because Android rejects feature
        // requests once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        dialog.setCancelable(builder.cancelable);
        // With the builder's default colour 0, the ColorDrawable has zero alpha and the window
        // background is transparent.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(builder.backgroundColor));
        // The listener is held in a final local so the anonymous class can capture it; the wrapper
        // passes this CustomDialog on instead of the framework DialogInterface.
        final DialogDismissListener listener = builder.dismissListener;
        if (listener != null) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    listener.onDismiss(CustomDialog.this);
                }
            });
        }
    }

    public static Builder newDialog(Context context) {
        return new Builder(context);
    }

    public View findViewById(int id) {
        return content.findViewById(id);
    }

    /**
     * Size and gravity are set on the window only after dialog.show(), so every show applies them
     * again.
     */
    public void show() {
        dialog.show();
        Window window = dialog.getWindow();
        window.setLayout(width, height);
        window.setGravity(gravity);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public static class Builder {
        private final Context context;
        private DialogContentView contentView;
        /**
         * The defaults give a full-width sheet at the bottom, as tall as its content, that back or
         * an outside touch can cancel.
         */
        private int gravity = Gravity.BOTTOM;
        private int width = ViewGroup.LayoutParams.MATCH_PARENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean cancelable = true;
        private int backgroundColor = 0;
        private DialogDismissListener dismissListener;

        /**
         * The constructor is package-private, so outside code starts a Builder through
         * CustomDialog.newDialog.
         */
        Builder(Context context) {
            this.context = context;
        }

        public Builder setContentHolder(DialogContentView contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setContentWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setContentHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        public Builder setOnDismissListener(DialogDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        /**
         * Each call builds a new dialog and inflates a new content view, so two create calls give
         * two independent dialogs.
         */
        public CustomDialog create() {
            return new CustomDialog(this);
        }
    }
}
