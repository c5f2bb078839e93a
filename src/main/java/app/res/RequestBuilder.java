/*
 * Minimal fluent holder for one gallery MediaLoader, where create builds an instance and sets its
 * source in a single call.
 */
package app.res;

import com.veinhorn.scrollgalleryview.loader.MediaLoader;

public class RequestBuilder {

    private MediaLoader source;

    public static RequestBuilder create(MediaLoader source) {
        return new RequestBuilder().setSource(source);
    }

    public MediaLoader getSource() {
        return source;
    }

    public RequestBuilder setSource(MediaLoader source) {
        this.source = source;
        // Returning this lets setSource be chained, as create does.
        return this;
    }
}
