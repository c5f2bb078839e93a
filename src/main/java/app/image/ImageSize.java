package app.image;

/**
 * Width and height of an image.
 */
public class ImageSize {

    public int getWidth() {
        throw null;
    }

    public int getHeight() {
        throw null;
    }
}
