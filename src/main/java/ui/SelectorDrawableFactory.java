/*
 * Builds a two-state background from a BadgeStyle: one GradientDrawable for a specific state and
 * another for all other states, both from the same shape resource. The color fills come from the
 * style, and the pressed color falls back to the normal color when unset. Corner radius is applied
 * to both drawables when the style sets one.
 */
package ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

import com.mikepenz.materialdrawer.holder.BadgeStyle;
import com.mikepenz.materialize.holder.ColorHolder;

public class SelectorDrawableFactory {
    private BadgeStyle shapeConfig;

    public SelectorDrawableFactory(BadgeStyle shapeConfig) {
        this.shapeConfig = shapeConfig;
    }

    public StateListDrawable buildSelector(Context context) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        GradientDrawable gradientDrawable = (GradientDrawable) androidx.appcompat.content.res.AppCompatResources.getDrawable(context, this.shapeConfig.getGradientDrawable());
        // A new drawable from the constant state, mutated, can take its own color without changing
        // the first drawable.
        GradientDrawable gradientDrawable2 = (GradientDrawable) gradientDrawable.getConstantState().newDrawable().mutate();
        ColorHolder.applyToOrTransparent(this.shapeConfig.getColor(), context, gradientDrawable);
        // With no pressed color, both drawables get the normal color, so the background looks the
        // same in every state.
        if (this.shapeConfig.getColorPressed() == null) {
            ColorHolder.applyToOrTransparent(this.shapeConfig.getColor(), context, gradientDrawable2);
        } else {
            ColorHolder.applyToOrTransparent(this.shapeConfig.getColorPressed(), context, gradientDrawable2);
        }
        if (this.shapeConfig.getCorners() != null) {
            gradientDrawable.setCornerRadius(this.shapeConfig.getCorners().asPixel(context));
            gradientDrawable2.setCornerRadius(this.shapeConfig.getCorners().asPixel(context));
        }
        // StateListDrawable matches entries in insertion order, so this entry must come before the
        // WILD_CARD fallback, which matches any state.
        stateListDrawable.addState(new int[]{16842919}, gradientDrawable2);
        stateListDrawable.addState(StateSet.WILD_CARD, gradientDrawable);
        return stateListDrawable;
    }
}
