/*
 * Callbacks for an image load: showing a bitmap, completion, and a result reason.
 */
package app.callback;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImageLoadListener {

    void showImage(Bitmap bitmap, ImageView iv, boolean isImageFromWeb);

    void onComplete();

    void onResult(String reason, boolean animate);
}
