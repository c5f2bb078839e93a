/*
 * Describes a color as either a direct ARGB value or a color resource id, and applies it to text
 * views and gradient drawables. A nonzero direct value wins over the resource; 0 and -1 mark each
 * as unset. The static helpers accept a null spec and fall back to the given ColorStateList, to
 * transparent, or to a theme attribute color. getColor caches a resolved resource color into the
 * direct value.
 */
package app.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mikepenz.materialize.util.UIUtils;

public class ColorSpec {

    /**
     * Because 0 means unset, fully transparent black cannot be chosen as a direct value; it falls
     * through to the resource.
     */
    private int colorValue = 0;
    private int colorResId = -1;

    public ColorSpec() {
    }

    /**
     * With a null text view neither branch runs.
     */
    public static void setTextColorOrFallback(ColorSpec spec, TextView textView, ColorStateList fallback) {
        if (spec != null && textView != null) {
            spec.applyTextColor(textView, fallback);
        } else if (textView != null) {
            textView.setTextColor(fallback);
        }
    }

    public static void setDrawableColorOrFallback(ColorSpec spec, Context context, GradientDrawable drawable) {
        if (spec != null && drawable != null) {
            spec.applyDrawableColor(context, drawable);
        } else if (drawable != null) {
            drawable.setColor(Color.TRANSPARENT);
        }
    }

    public static int resolveColor(ColorSpec spec, Context context, int attrId, int defaultColor) {
        return spec == null
                ? UIUtils.getThemeColorFromAttrOrRes(context, attrId, defaultColor)
                : spec.getColorOrDefault(context, attrId, defaultColor);
    }

    public void applyDrawableColor(Context context, GradientDrawable drawable) {
        // With neither value set the drawable keeps its current color; transparent is applied only
        // by the static helper when the spec itself is null.
        if (colorValue != 0) {
            drawable.setColor(colorValue);
        } else if (colorResId != -1) {
            drawable.setColor(ContextCompat.getColor(context, colorResId));
        }
    }

    public void applyTextColor(TextView textView, ColorStateList fallback) {
        if (colorValue != 0) {
            textView.setTextColor(colorValue);
        } else if (colorResId != -1) {
            textView.setTextColor(ContextCompat.getColor(textView.getContext(), colorResId));
        } else if (fallback != null) {
            textView.setTextColor(fallback);
        }
    }

    /**
     * After the first resolve the resource color sits in colorValue, so a later setColorResId has
     * no effect unless that color was 0.
     */
    public int getColor(Context context) {
        if (colorValue == 0 && colorResId != -1) {
            colorValue = ContextCompat.getColor(context, colorResId);
        }
        return colorValue;
    }

    /**
     * When the spec resolves to 0, attrId and fallbackResId are passed on to UIUtils instead.
     */
    public int getColorOrDefault(Context context, int attrId, int fallbackResId) {
        final int color = getColor(context);

        return color == 0
                ? UIUtils.getThemeColorFromAttrOrRes(context, attrId, fallbackResId)
                : color;
    }

    public void setColor(int colorValue) {
        this.colorValue = colorValue;
    }

    public void setColorResId(int newColorResId) {
        this.colorResId = newColorResId;
    }

}
