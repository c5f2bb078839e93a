/*
 * Swaps whatever the strip held for a new horizontal bar and a text label, both set from one
 * percent value at construction. Nothing updates them afterwards.
 */
package app.imageupload;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Fills a sign-up step's progress strip (R.id.progress_item): a bar and the percentage done. */
public class ProgressStepsHolder {
    private final ProgressBar bar;
    private final TextView label;

    public ProgressStepsHolder(View progressItem, int percent, Context context) {
        // The strip must be a ViewGroup, or this cast throws ClassCastException.
        ViewGroup group = (ViewGroup) progressItem;
        // Clearing first keeps repeated construction on the same strip from stacking bars.
        group.removeAllViews();
        bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // With a maximum of 100, percent maps straight to progress. ProgressBar clamps values
        // outside 0 to 100, while the label shows them as given.
        bar.setMax(100);
        bar.setProgress(percent);
        label = new TextView(context);
        label.setText(percent + "%");
        group.addView(bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        group.addView(label);
    }
}
