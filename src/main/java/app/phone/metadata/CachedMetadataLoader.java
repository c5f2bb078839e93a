/*
 * Loads each named metadata file at most once and adds its parsed entries to one shared sink,
 * which every call returns. get checks a concurrent map of loaded names without locking. Only on a
 * miss does it enter the synchronized loadFile, which checks again before opening and parsing the
 * file, so two threads never parse the same file twice. Read errors come back as
 * IllegalStateException naming the file.
 */
package app.phone.metadata;

import java.io.InputStream;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.google.i18n.phonenumbers.metadata.init.MetadataParser;
import com.google.i18n.phonenumbers.Phonemetadata.PhoneMetadata;
import com.google.i18n.phonenumbers.MetadataLoader;

final class CachedMetadataLoader<T extends MetadataSink> implements MetadataProvider<T> {

    private final MetadataLoader streamOpener;
    private final MetadataParser parser;
    private final T target;
    /**
     * Used as a set: each key maps to itself.
     */
    private final Map<String, String> loadedFiles;
    
    CachedMetadataLoader(
            final MetadataLoader streamOpener,
            final MetadataParser parser,
            final T target) {
        this.streamOpener = streamOpener;
        this.parser = parser;
        this.target = target;
        this.loadedFiles = new ConcurrentHashMap<String, String>();
    }

    private synchronized void loadFile(final String filename) {
        if (this.loadedFiles.containsKey(filename)) {
            return;
        }

        final Collection<PhoneMetadata> entries = this.readFile(filename);
        for (final PhoneMetadata entry: entries) {
            target.add(entry);
        }
        // The name is recorded only after all entries are added. If a read throws, the name stays
        // unmarked and the next get tries again.
        this.loadedFiles.put(filename, filename);
    }

    private Collection<PhoneMetadata> readFile(final String filename) {
        try {
            final InputStream input = streamOpener.loadMetadata(filename);
            return parser.parse(input);
        } catch (final IllegalArgumentException e) {
            throw new IllegalStateException("Failed to read file " + filename, e);
        } catch (final IllegalStateException e) {
            throw new IllegalStateException("Failed to read file " + filename, e);
        }
    }

    @Override
    public T get(String filename) {
        if (!this.loadedFiles.containsKey(filename)) {
            this.loadFile(filename);
        }

        return target;
    }
}
