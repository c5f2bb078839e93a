/*
 * Holds an image source, of which only the resource id is set here, plus a static helper that
 * shows up to two drawables on an ImageView. setImage hides the view when the top drawable is
 * null. Otherwise it uses a PressedEffectStateListDrawable tinted with both colors when isPrefix
 * is set, a two-state list from UIUtils, or the top drawable alone.
 */
package app.view;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.mikepenz.materialize.drawable.PressedEffectStateListDrawable;
import com.mikepenz.materialize.util.UIUtils;

public class ImageSpec {

    private Bitmap bitmap;
    private Drawable drawable;
    private int resId;
    private Uri uri;

    public ImageSpec(int resId) {
        this.resId = resId;
    }

    /**
     * drawableBottom and both colors are ignored when drawableTop is null; the colors are used
     * only on the isPrefix path.
     */
    public static void setImage(Drawable drawableTop, int colorTop, Drawable drawableBottom, int colorBottom, boolean isPrefix, ImageView imageView) {
        if (drawableTop != null) {
            if (drawableBottom != null) {
                if (isPrefix) {
                    imageView.setImageDrawable(new PressedEffectStateListDrawable(drawableTop, drawableBottom, colorTop, colorBottom));
                } else {
                    imageView.setImageDrawable(UIUtils.getIconStateList(drawableTop, drawableBottom));
                }
            } else {
                if (isPrefix) {
                    imageView.setImageDrawable(new PressedEffectStateListDrawable(drawableTop, colorTop, colorBottom));
                } else {
                    imageView.setImageDrawable(drawableTop);
                }
            }
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public int getResId() {
        return resId;
    }

    public Uri getUri() {
        return uri;
    }
}
