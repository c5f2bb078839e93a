package app.phone.metadata;

import com.google.i18n.phonenumbers.metadata.init.MetadataParser;
import com.google.i18n.phonenumbers.Phonemetadata.PhoneMetadata;
import com.google.i18n.phonenumbers.MetadataLoader;

/**
 * Allows querying metadata by region code.
 */
public final class RegionIndex implements RegionLookup {
    private final KeyMapper keyMapper;
    private final MetadataProvider<KeyIndex<String>> indexSource;

    /**
     * @param keyMapper Determines the name of the file that contains the
     * entries for a particular key.
     * @param indexSource A metadata loader.
     */
    public RegionIndex(KeyMapper keyMapper, MetadataProvider<KeyIndex<String>> indexSource) {
        this.keyMapper = keyMapper;
        this.indexSource = indexSource;
    }

    /**
     * @param keyMapper Determines the name of the file that contains the
     * entries for a particular key.
     * @param streamOpener Opens the metadata files.
     * @param parser Reads the entries from a metadata file.
     */
    public RegionIndex(
            final KeyMapper keyMapper,
            final MetadataLoader streamOpener,
            final MetadataParser parser) {
        // Every loaded entry is keyed by its region code, geographic or not.
        this(
            keyMapper,
            new CachedMetadataLoader<KeyIndex<String>>(streamOpener, parser, KeyIndex.createStringIndex()));
    }

    /**
     * Unlike MetadataRepository, no geographic check is made, so a non-geographic code is looked
     * up like any other. Returns null when absent; a null code throws from format.
     */
    @Override
    public PhoneMetadata getByRegion(final String regionCode) {
        final String filename = keyMapper.format(regionCode);
        return indexSource.get(filename).get(regionCode);
    }
}
