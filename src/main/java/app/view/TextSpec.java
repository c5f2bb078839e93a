/*
 * Holds text as a literal CharSequence or a string resource id and writes it into a TextView,
 * preferring the literal and treating id -1 as no resource. The static helpers accept a null spec:
 * applyTextIfPresent then does nothing, and applyTextOrHide hides the view. The boolean results
 * tell whether the view was left visible.
 */
package app.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class TextSpec {

    private int textResId;
    private CharSequence text;

    public TextSpec(int textResId) {
        this.textResId = textResId;
    }

    public static void applyTextIfPresent(TextSpec spec, TextView textView) {
        if (spec != null && textView != null) {
            spec.applyText(textView);
        }
    }

    public static boolean applyTextOrHide(TextSpec spec, TextView textView) {
        if (spec != null && textView != null) {
            return spec.applyTextAndShow(textView);
        } else if (textView != null) {
            textView.setVisibility(View.GONE);
            return false;
        }
        return false;
    }

    /**
     * With neither source, the view is cleared to an empty string but its visibility is not
     * touched.
     */
    public void applyText(TextView textView) {
        if (text != null) {
            textView.setText(text);
        } else if (textResId != -1) {
            textView.setText(textResId);
        } else {
            textView.setText("");
        }
    }

    public boolean applyTextAndShow(TextView textView) {
        if (text != null) {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
            return true;
        } else if (textResId != -1) {
            textView.setText(textResId);
            textView.setVisibility(View.VISIBLE);
            return true;
        } else {
            textView.setVisibility(View.GONE);
            return false;
        }
    }

    @NonNull
    @Override
    public String toString() {
        // Without literal text this returns the resource id as a number, e.g. "-1" when unset.
        return text != null ? text.toString() : String.valueOf(textResId);
    }
}
