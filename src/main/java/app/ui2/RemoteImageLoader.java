package app.ui2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Hands image requests to an {@link ImageCallback}.
 * <p>
 * Only URIs with an http or https scheme are accepted, unless allowOtherSchemes is true.
 */
public class RemoteImageLoader {

    private static RemoteImageLoader instance;

    private boolean allowOtherSchemes = false; // If true - schemes other than http and https are accepted too
    private ImageCallback callback;

    private RemoteImageLoader(ImageCallback callback) {
        this.callback = callback;
    }

    /**
     * Created on the first call without locking. The default callback is an empty
     * BaseImageCallback subclass.
     */
    public static RemoteImageLoader getInstance() {
        if (instance == null) {
            instance = new RemoteImageLoader(new BaseImageCallback() {
            });
        }
        return instance;
    }

    /**
     * Returns true once the scheme passes, even when no callback is set. The match is
     * case-sensitive, so "HTTP" fails, and a URI with no scheme fails too.
     */
    public boolean loadImage(ImageView imageView, Uri uri, String imageUrl) {
        if (allowOtherSchemes || ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))) {
            if (callback != null) {
                Drawable placeholderImage = callback.getPlaceholder(imageView.getContext(), imageUrl);
                callback.applyImage(imageView, uri, placeholderImage, imageUrl);
            }
            return true;
        }
        return false;
    }

    public interface ImageCallback {

        Drawable getPlaceholder(Context context, String imageUrl);

        void applyImage(ImageView imageView, Uri uri, Drawable placeholderImage, String imageUrl);
    }
}
