/*
 * Lets the phone-number library read its metadata files from the app's bundled assets through the
 * AssetManager.
 */
package app.phone.metadata;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

import com.google.i18n.phonenumbers.MetadataLoader;

public class AssetStreamOpener implements MetadataLoader {

    private final AssetManager assetManager;

    public AssetStreamOpener(final AssetManager assetManager) {
        this.assetManager = assetManager;
    }

    @Override
    public InputStream loadMetadata(String filename) {
        // Drops the first character, so "/abc" opens the asset "abc". An empty name throws here.
        final String subPath = filename.substring(1);
        try {
            return assetManager.open(subPath);
        } catch (final IOException ignore) {
            // A missing asset gives null, which is then passed on to the parser.
            return null;
        }
    }
}
