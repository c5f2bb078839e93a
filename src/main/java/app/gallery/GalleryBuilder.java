/*
 * Fluent contract for assembling a ScrollGalleryView from a config, media items and click
 * listeners; build returns the configured view.
 */
package app.gallery;

import com.veinhorn.scrollgalleryview.MediaInfo;

import com.veinhorn.scrollgalleryview.ScrollGalleryView;

import java.util.List;

public interface GalleryBuilder {

    GalleryBuilder setConfig(GalleryConfig config);

    GalleryBuilder addItems(List<MediaInfo> items);

    GalleryBuilder setImageListener(ScrollGalleryView.OnImageLongClickListener imageListener);

    GalleryBuilder setPageListener(ScrollGalleryView.OnImageClickListener pageListener);

    ScrollGalleryView build();


}
