/*
 * Loads a typeface from the app's fonts assets and applies it to every view in the array. Each
 * call creates a new Typeface from the asset, with nothing cached between calls.
 */
package app.config;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class FontHelper {
    public static void applyMediumFont(Context context, TextView[] views){
        // An empty array still loads the font. A missing asset file makes createFromAsset throw.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSansMedium.ttf");
        for(TextView view : views){
            view.setTypeface(typeface);
        }
    }

    public static void applyRegularFont(Context context, TextView[] views){
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/notosansregular.ttf");
        for(TextView view : views){
            view.setTypeface(typeface);
        }
    }
}
