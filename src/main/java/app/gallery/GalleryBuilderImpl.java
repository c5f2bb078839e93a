/*
 * Stores a config, media items and listeners for a ScrollGalleryView given at construction, then
 * applies them in one chained call in build. setConfig must be called before build, because build
 * reads the column count, auto-play flag and fragment manager from the config. With no config set,
 * build throws NullPointerException.
 */
package app.gallery;

import com.veinhorn.scrollgalleryview.MediaInfo;

import com.veinhorn.scrollgalleryview.ScrollGalleryView;

import java.util.ArrayList;
import java.util.List;

public class GalleryBuilderImpl implements GalleryBuilder {

    private ScrollGalleryView galleryView;
    private GalleryConfig config;
    private List<MediaInfo> items;
    private ScrollGalleryView.OnImageLongClickListener imageListener;
    private ScrollGalleryView.OnImageClickListener pageListener;

    public GalleryBuilderImpl(ScrollGalleryView galleryView) {
        this.galleryView = galleryView;
        // Starts empty, and addItems appends to it, so two calls with 3 and 2 items give 5 items.
        this.items = new ArrayList<>();
    }

    @Override
    public GalleryBuilder addItems(List<MediaInfo> items) {
        this.items.addAll(items);

        return this;
    }

    @Override
    public GalleryBuilder setImageListener(ScrollGalleryView.OnImageLongClickListener imageListener) {
        this.imageListener = imageListener;

        return this;
    }

    @Override
    public ScrollGalleryView build() {
        // The column count goes to setThumbnailSize and the auto-play flag to setZoom. Listeners
        // never set are passed as null. Each stored item is added on every build call.
        return galleryView.
                setThumbnailSize(config.getColumns()).
                setZoom(config.isAutoPlay()).
                addOnImageClickListener(pageListener).
                addOnImageLongClickListener(imageListener).
                setFragmentManager(config.getFragmentManager()).
                addMedia(items);

    }

    @Override
    public GalleryBuilder setPageListener(ScrollGalleryView.OnImageClickListener pageListener) {
        this.pageListener = pageListener;

        return this;
    }

    @Override
    public GalleryBuilder setConfig(GalleryConfig config) {
        this.config = config;

        return this;
    }
}
