// Stand-in for the unserved Sneaker library (com.irozon.sneaker): shows a banner at the top of
// an activity's content, either a custom view or a title and message on a coloured card, and
// hides it again after the set duration.
package com.irozon.sneaker;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Setters store the options for one banner. sneakSuccess and sneakError build a green or red card
 * holding the non-empty title and message, then pass it to sneakCustom, which puts the view into a
 * single lazily made container and adds that container to the top of the activity's content view.
 * show first calls hide, so an earlier banner from the same Sneaker is removed and its pending
 * timer cancelled. With autoHide on, hide runs after duration milliseconds, and tapping a card
 * also hides it.
 */
public class Sneaker {

    private static final int COLOR_SUCCESS = Color.parseColor("#2E7D32");
    private static final int COLOR_ERROR = Color.parseColor("#C62828");

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideRunnable = this::hide;
    private LinearLayout container;
    private String title = "";
    private String message = "";
    private int duration = 3000;
    private boolean autoHide = true;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int cornerRadius = 0;
    private int margin = 0;

    private Sneaker(Activity activity) {
        this.activity = activity;
    }

    public static Sneaker with(Activity activity) {
        return new Sneaker(activity);
    }

    public Sneaker setTitle(String title) {
        this.title = title == null ? "" : title;
        return this;
    }

    public Sneaker setMessage(String message) {
        this.message = message == null ? "" : message;
        return this;
    }

    /** Milliseconds the banner stays before it hides itself. */
    public Sneaker setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public Sneaker autoHide(boolean autoHide) {
        this.autoHide = autoHide;
        return this;
    }

    /** Height of the banner in pixels, or a ViewGroup.LayoutParams constant such as WRAP_CONTENT. */
    public Sneaker setHeight(int height) {
        this.height = height;
        return this;
    }

    /** Corner radius and outer margin of the card, both in dp. */
    public Sneaker setCornerRadius(int radius, int margin) {
        this.cornerRadius = radius;
        this.margin = margin;
        return this;
    }

    /** The banner's container, to be used as the parent when inflating a custom view. */
    public ViewGroup getView() {
        if (container == null) {
            container = new LinearLayout(activity);
            container.setOrientation(LinearLayout.VERTICAL);
        }
        return container;
    }

    public void sneakSuccess() {
        sneakCard(COLOR_SUCCESS);
    }

    public void sneakError() {
        sneakCard(COLOR_ERROR);
    }

    public Sneaker sneakCustom(View view) {
        ViewGroup box = getView();
        box.removeAllViews();
        box.addView(view);
        show();
        return this;
    }

    public void hide() {
        handler.removeCallbacks(hideRunnable);
        if (container != null && container.getParent() instanceof ViewGroup) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
    }

    private void sneakCard(int color) {
        LinearLayout card = new LinearLayout(activity);
        card.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(12);
        card.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(dp(cornerRadius));
        card.setBackground(background);
        if (!title.isEmpty()) {
            TextView titleView = new TextView(activity);
            titleView.setText(title);
            titleView.setTextColor(Color.WHITE);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            card.addView(titleView);
        }
        if (!message.isEmpty()) {
            TextView messageView = new TextView(activity);
            messageView.setText(message);
            messageView.setTextColor(Color.WHITE);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            card.addView(messageView);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height);
        int m = dp(margin);
        params.setMargins(m, m, m, m);
        card.setLayoutParams(params);
        card.setOnClickListener(v -> hide());
        sneakCustom(card);
    }

    private void show() {
        hide();
        ViewGroup root = activity.findViewById(android.R.id.content);
        if (root == null) {
            root = (ViewGroup) activity.getWindow().getDecorView();
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        root.addView(container, params);
        container.bringToFront();
        if (autoHide) {
            handler.postDelayed(hideRunnable, duration);
        }
    }

    private int dp(int value) {
        return Math.round(value * activity.getResources().getDisplayMetrics().density);
    }
}
