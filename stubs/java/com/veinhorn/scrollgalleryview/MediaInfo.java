// Stand-in for the unserved ScrollGalleryView library (com.veinhorn.scrollgalleryview): one gallery
// item, given by the loader that shows it.
package com.veinhorn.scrollgalleryview;

import com.veinhorn.scrollgalleryview.loader.MediaLoader;

public class MediaInfo {

    private MediaLoader loader;

    public static MediaInfo mediaLoader(MediaLoader loader) {
        MediaInfo info = new MediaInfo();
        info.loader = loader;
        return info;
    }

    public MediaLoader getLoader() {
        return loader;
    }
}
