package image;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads an image address into an ImageView with Glide, tied to the activity's lifecycle.
 */
public class ImageLoader {
    public static void loadImage(Activity activity, Uri uri, ImageView view) {
        Glide.with(activity).load(uri).into(view);
    }
}
