/*
 * Turns image URLs into MediaInfo items for a scroll gallery. Each item's loader starts a Glide
 * load of its own URL into the view it is given, and it loads the thumbnail the same way.
 */
package media;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.veinhorn.scrollgalleryview.MediaInfo;
import com.veinhorn.scrollgalleryview.loader.MediaLoader;

import java.util.ArrayList;
import java.util.List;

/** Gallery items for image URLs: each loads its picture (and thumbnail) with Glide. */
public final class GalleryMedia {
    private GalleryMedia() {
    }

    /**
     * A null list gives an empty list, and the items keep the order of the URLs.
     */
    public static List<MediaInfo> fromUrls(List<String> urls) {
        List<MediaInfo> items = new ArrayList<>();
        if (urls != null) {
            for (String url : urls) items.add(MediaInfo.mediaLoader(new UrlLoader(url)));
        }
        return items;
    }

    private static final class UrlLoader implements MediaLoader {
        private final String url;

        UrlLoader(String url) {
            this.url = url;
        }

        @Override
        public void loadMedia(Context context, ImageView imageView, SuccessCallback callback) {
            Glide.with(context).load(url).into(imageView);
            // onSuccess runs right after Glide's load is started, not when the image has arrived.
            callback.onSuccess();
        }

        @Override
        public void loadThumbnail(Context context, ImageView thumbnailView, SuccessCallback callback) {
            // The thumbnail is the full image at the same URL, loaded into the smaller view.
            loadMedia(context, thumbnailView, callback);
        }
    }
}
