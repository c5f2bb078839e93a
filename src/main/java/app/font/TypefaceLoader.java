package app.font;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Defines how a Typeface must be loaded and returned.
 */
public interface TypefaceLoader {
  /**
   * Takes a Context, which Android needs to open assets or resources.
   */
  Typeface load(Context context);
}
