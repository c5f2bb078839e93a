/*
 * Holds the settings for a banner: the context, tag and category fixed at construction, an icon
 * with its title, and a growing list of share actions. Callers chain addAction and setIcon and
 * then read values back through the getters. Only those two methods change state after
 * construction, so every other field keeps the default it starts with.
 */
package app.banner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import io.branch.referral.SharingHelper;

import java.util.ArrayList;

public class BannerBuilder {

    final Context context;
    private final ArrayList<SharingHelper.SHARE_WITH> actions;
    private final String tag;
    private final String category;
    private Drawable icon;
    private String title;
    private Drawable background;
    private String subtitle;
    private String message;
    private String footer;
    private boolean cancelable;
    /**
     * The -1 defaults are what getGravity and getDuration return, since only these initializers
     * assign the two fields.
     */
    private int gravity = -1;
    private int duration = -1;
    private String actionLabel = null;
    private View anchorView = null;

    public BannerBuilder(Context context, String tag, String category) {
        this.context = context;
        this.title = null;
        this.icon = null;
        this.background = null;
        this.subtitle = null;
        this.message = null;
        this.footer = null;
        this.actions = new ArrayList<>();
        this.tag = tag;
        this.category = category;
    }

    /**
     * Appends without checking for duplicates and keeps call order, so the same action can be
     * added twice.
     */
    public BannerBuilder addAction(SharingHelper.SHARE_WITH action) {
        actions.add(action);
        return this;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public Drawable getBackground() {
        return background;
    }

    public String getFooter() {
        return footer;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public String getCategory() {
        return category;
    }

    public String getTag() {
        return tag;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the same list that addAction appends to, so changes made through either one show up
     * in the other.
     */
    public ArrayList<SharingHelper.SHARE_WITH> getActions() {
        return actions;
    }

    public String getActionLabel() {
        return actionLabel;
    }

    public View getAnchorView() {
        return anchorView;
    }

    public int getGravity() {
        return gravity;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Sets the icon and the title together; either one may be null.
     */
    public BannerBuilder setIcon(Drawable iconDrawable, String title) {
        this.icon = iconDrawable;
        this.title = title;
        return this;
    }
}
