package app.res;

import image.ImageSource;

public class RequestBuilder {

    private ImageSource source;

    /**
     * Same as new RequestBuilder().setSource(source); setSource returns this for chaining.
     */
    public static RequestBuilder create(ImageSource source) {
        return new RequestBuilder().setSource(source);
    }

    public ImageSource getSource() {
        return source;
    }

    public RequestBuilder setSource(ImageSource source) {
        this.source = source;
        return this;
    }
}
