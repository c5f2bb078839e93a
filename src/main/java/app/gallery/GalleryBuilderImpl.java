package app.gallery;

import app.res.RequestBuilder;

import com.veinhorn.scrollgalleryview.ScrollGalleryView;

import java.util.ArrayList;
import java.util.List;

public class GalleryBuilderImpl implements GalleryBuilder {

    private ScrollGalleryView galleryView;
    private GalleryConfig config;
    private List<RequestBuilder> items;
    private ScrollGalleryView.h_2 imageListener;
    private ScrollGalleryView.g_2 pageListener;

    /**
     * Configures the given view in place. Items added across addItems calls accumulate.
     */
    public GalleryBuilderImpl(ScrollGalleryView galleryView) {
        this.galleryView = galleryView;
        this.items = new ArrayList<>();
    }

    @Override
    public GalleryBuilder addItems(List<RequestBuilder> items) {
        // Appends rather than replaces, so repeated calls concatenate the lists. A null list
        // throws NullPointerException.
        this.items.addAll(items);

        return this;
    }

    @Override
    public GalleryBuilder setImageListener(ScrollGalleryView.h_2 imageListener) {
        this.imageListener = imageListener;

        return this;
    }

    @Override
    public ScrollGalleryView build() {
        return galleryView.
                u(config.getColumns()).
                w(config.isAutoPlay()).
                j(pageListener).
                k(imageListener).
                t(config.getFragmentManager()).
                i(items);

    }

    @Override
    public GalleryBuilder setPageListener(ScrollGalleryView.g_2 pageListener) {
        this.pageListener = pageListener;

        return this;
    }

    @Override
    public GalleryBuilder setConfig(GalleryConfig config) {
        this.config = config;

        return this;
    }
}
