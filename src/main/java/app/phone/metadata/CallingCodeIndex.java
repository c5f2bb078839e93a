package app.phone.metadata;

import com.google.i18n.phonenumbers.metadata.init.MetadataParser;
import com.google.i18n.phonenumbers.MetadataLoader;

/**
 * Holds the file name mapping and the loader for metadata keyed by calling code.
 */
public final class CallingCodeIndex implements IndexSource {
    private final KeyMapper keyMapper;
    private final MetadataProvider<KeyIndex<Integer>> indexSource;

    /**
     * @param keyMapper Determines the name of the file that contains the
     * entries for a particular key.
     * @param indexSource A metadata loader.
     */
    public CallingCodeIndex(KeyMapper keyMapper, MetadataProvider<KeyIndex<Integer>> indexSource) {
        this.keyMapper = keyMapper;
        this.indexSource = indexSource;
    }

    /**
     * The loader's target keys every entry by calling code, without the geographic split that
     * MetadataIndex makes.
     */
    public CallingCodeIndex(
            final KeyMapper keyMapper,
            final MetadataLoader streamOpener,
            final MetadataParser parser) {
        this(
            keyMapper,
            new CachedMetadataLoader<KeyIndex<Integer>>(streamOpener, parser, KeyIndex.createIntIndex()));
    }
}
