/*
 * Loads a profile picture from a URL into an ImageView as a circle, asynchronously through Glide.
 */
package callui;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

public class ImageLoader {
    public static void loadProfileImage(final Context context, String url, final ImageView view) {
        // A missing context, view or URL returns quietly, leaving whatever the view already shows.
        if (context == null || TextUtils.isEmpty(url) || view == null) {
            return;
        }

        // Requests a bitmap so the custom target below receives a Bitmap. circleCrop shapes the
        // pixels, and dontAnimate skips the transition when the image appears.
        Glide.with(context).asBitmap()
                .apply(new RequestOptions()
                        .circleCrop()
                        .dontAnimate()
                )
                .load(url)
                .into(new BitmapImageViewTarget(view) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // The decoded bitmap is wrapped in a circular drawable built with the
                        // context's resources before it is set on the view.
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        view.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }
}
