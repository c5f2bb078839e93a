// Stand-in for the unserved ScrollGalleryView library (com.veinhorn.scrollgalleryview): loads one
// gallery item into an image view, full size or as a thumbnail, and reports when it is shown.
package com.veinhorn.scrollgalleryview.loader;

import android.content.Context;
import android.widget.ImageView;

public interface MediaLoader {

    void loadMedia(Context context, ImageView imageView, SuccessCallback callback);

    void loadThumbnail(Context context, ImageView thumbnailView, SuccessCallback callback);

    interface SuccessCallback {
        void onSuccess();
    }
}
