/*
 * Static helpers for drawer-style layouts: a width limit, a placeholder avatar drawable, a
 * two-state color list, a tablet test and horizontal padding built from the drawer padding
 * dimension.
 */
package app.ui2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.materialdrawer.icons.MaterialDrawerFont;
import com.mikepenz.materialdrawer.R;
import com.mikepenz.materialize.util.UIUtils;

public class LayoutUtils {

    /**
     * Example: a 1080 px screen with a 168 px action bar gives 912 px, which is then capped at the
     * material_drawer_width dimension in pixels.
     */
    public static int getMaxWidth(Context context) {
        int width = UIUtils.getScreenWidth(context) - UIUtils.getActionBarHeight(context);

        return Math.min(width, context.getResources().getDimensionPixelSize(R.dimen.material_drawer_width));
    }

    /**
     * A person icon in the accent color on the primary color, 56dp in size with 16dp padding.
     */
    public static Drawable createPlaceholderDrawable(Context context) {
        return new IconicsDrawable(context, MaterialDrawerFont.Icon.mdf_person)
                .colorRes(R.color.accent)
                .backgroundColorRes(R.color.primary)
                .sizeDp(56)
                .paddingDp(16);
    }

    public static ColorStateList createColorStateList(int normal, int pressed) {
        // Order matters: Android uses the first state set that matches, and the empty set matches
        // every state, so it must come last. The result is pressed while selected and normal
        // otherwise.
        int[][] states = new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}};
        int[] colors = new int[]{pressed, normal};
        return new ColorStateList(states, colors);
    }

    // returns true for square displays and for screens at least 600dp wide
    public static boolean isTablet(Context context) {
        // The display metrics are in pixels, so the square test compares raw pixel width and
        // height.
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        // Check for a tablet size.
        final Configuration config = context.getResources().getConfiguration();
        int displayWidth = dm.widthPixels;
        int displayHeight = dm.heightPixels;
        // A square display alone is enough; otherwise the smallest width must be at least
        // 600dp.
        return displayWidth == displayHeight
                || (config.smallestScreenWidthDp >= 600);
    }

    /**
     * Uses the vertical padding dimension for both left and right, and sets top and bottom to 0.
     */
    public static void setHorizontalPadding(View view) {
        int horizontalPadding = view.getContext().getResources().getDimensionPixelSize(R.dimen.material_drawer_vertical_padding);

        view.setPadding(horizontalPadding, 0, horizontalPadding, 0);
    }

    /**
     * Relative padding, so start and end swap in right-to-left layouts. Example: depth 2 with a 16
     * px unit gives 32 px at the start and 16 px at the end; depth 0 gives no start padding.
     */
    public static void setIndentedPadding(View view, int depth) {
        int horizontalPadding = view.getContext().getResources().getDimensionPixelSize(R.dimen.material_drawer_vertical_padding);
        view.setPaddingRelative(depth * horizontalPadding, 0, horizontalPadding, 0);
    }

}
