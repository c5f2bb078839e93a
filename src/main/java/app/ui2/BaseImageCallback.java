/*
 * A base ImageCallback that answers every placeholder request with LayoutUtils' drawable and
 * applies nothing to the ImageView; subclasses can override either method.
 */
package app.ui2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

/** The default callback (MaterialDrawer's AbstractDrawerImageLoader): a placeholder icon, no loading. */
public abstract class BaseImageCallback implements RemoteImageLoader.ImageCallback {

    @Override
    public Drawable getPlaceholder(Context context, String imageUrl) {
        // imageUrl is not used.
        return LayoutUtils.createPlaceholderDrawable(context);
    }

    @Override
    public void applyImage(ImageView imageView, Uri uri, Drawable placeholderImage, String imageUrl) {
    }
}
