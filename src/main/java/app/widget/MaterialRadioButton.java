/*
 * Radio button that takes its tint settings from Material theme attributes. The three-argument
 * constructor wraps the context with a theme overlay, applies an explicit buttonTint from XML when
 * one is given, and records the useMaterialThemeColors flag. The theme tint itself is applied when
 * the view is attached or whenever setUseMaterialThemeColors is called. Theme colors are resolved
 * once into a cached ColorStateList covering the four combinations of enabled and checked.
 */
package app.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.internal.ThemeEnforcement;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;
import com.google.android.material.resources.MaterialResources;

/** Material themed implementation of {@link android.widget.RadioButton}. */
public class MaterialRadioButton extends AppCompatRadioButton {

  private static final int defStyleRes = R.style.Widget_MaterialComponents_CompoundButton_RadioButton;
  /**
   * A negative attribute means that state must be absent; rows are matched in order, and their
   * indices line up with the colors array built below.
   */
  private static final int[][] stateList = new int[][] {
      new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},
      new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},
      new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
      new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked}
  };

  private ColorStateList tintList;
  private boolean useMaterialThemeColors;

  public MaterialRadioButton(Context context, AttributeSet attrs) {
    this(context, attrs, R.attr.radioButtonStyle);
  }

  /**
   * @return A ColorStateList which has the activated color as the tint on an enabled checked
   * state, the on-surface color at 54% opacity on an enabled unchecked state, and the on-surface
   * color at 38% opacity on a disabled state, each layered over the surface color.
   */
  private ColorStateList getMaterialThemeColorsTintList() {
    // Built on first use and then reused, so later theme color changes do not reach this button.
    if (tintList == null) {
      int colorControlActivated = MaterialColors.getColor(this, R.attr.colorControlActivated);
      int colorOnSurface = MaterialColors.getColor(this, R.attr.colorOnSurface);
      int colorSurface = MaterialColors.getColor(this, R.attr.colorSurface);

      int[] colors = new int[stateList.length];

      // Enabled and checked uses the full activated color; the other rows blend on-surface over
      // surface at 54% alpha when enabled and unchecked, or 38% when disabled.
      colors[0] = MaterialColors.layer(colorSurface, colorControlActivated, 1.0F);
      colors[1] = MaterialColors.layer(colorSurface, colorOnSurface, 0.54F);
      colors[2] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38F);
      colors[3] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38F);
      tintList = new ColorStateList(stateList, colors);
    }
    return tintList;
  }

  public MaterialRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
    // Wrapping before super means getContext below returns the overlaid context, and the styled
    // attributes are read from it.
    super(MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, defStyleRes), attrs, defStyleAttr);

    Context context2 = getContext();

    TypedArray attributes =
        ThemeEnforcement.obtainStyledAttributes(
            context2,
            attrs,
            R.styleable.MaterialRadioButton,
            defStyleAttr,
            defStyleRes);

    int buttonTintIndex = R.styleable.MaterialRadioButton_buttonTint;
    if (attributes.hasValue(buttonTintIndex)) {
      CompoundButtonCompat.setButtonTintList(
          this, MaterialResources.getColorStateList(context2, attributes, buttonTintIndex));
    }

    useMaterialThemeColors =
        attributes.getBoolean(R.styleable.MaterialRadioButton_useMaterialThemeColors, false);

    // The TypedArray must be recycled once the reads are done.
    attributes.recycle();
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Theme colors are applied only when no tint is set yet, so a buttonTint from XML takes
    // precedence.
    if (useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
      setUseMaterialThemeColors(true);
    }
  }

  /**
   * Sets whether the button tint follows the material theme colors; when false the button tint
   * list is cleared.
   */
  public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
    this.useMaterialThemeColors = useMaterialThemeColors;
    if (useMaterialThemeColors) {
      CompoundButtonCompat.setButtonTintList(this, getMaterialThemeColorsTintList());
    } else {
      // Passing false clears any tint, including one applied from XML in the constructor.
      CompoundButtonCompat.setButtonTintList(this, null);
    }
  }
}
