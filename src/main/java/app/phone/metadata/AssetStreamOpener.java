package app.phone.metadata;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

import phone.StreamOpener;

public class AssetStreamOpener implements StreamOpener {

    private final AssetManager assetManager;

    public AssetStreamOpener(final AssetManager assetManager) {
        this.assetManager = assetManager;
    }

    @Override
    public InputStream open(String filename) {
        // Drops the first character, so "/x" opens asset "x"; an empty name throws
        // StringIndexOutOfBoundsException.
        final String subPath = filename.substring(1);
        // An unreadable asset yields null rather than an exception.
        try {
            return assetManager.open(subPath);
        } catch (final IOException ignore) {
            final InputStream stream = null;
            return stream;
        }
    }
}
