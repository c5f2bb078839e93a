/*
 * Looks up metadata by calling code or by region code. Each query first checks the kind of key,
 * maps the key to a file name with the KeyMapper, asks the provider for the index holding that
 * file's entries, and then searches that index. With the three-argument constructor the provider
 * is a CachedMetadataLoader over a single MetadataIndex, so each file is parsed once and all files
 * feed the same index.
 */
package app.phone.metadata;

import com.google.i18n.phonenumbers.metadata.init.MetadataParser;
import com.google.i18n.phonenumbers.Phonemetadata.PhoneMetadata;
import com.google.i18n.phonenumbers.MetadataLoader;
import com.google.i18n.phonenumbers.internal.GeoEntityUtility;

/**
 * Looks up metadata entries by calling code or region code.
 */
public final class MetadataRepository implements MetadataSource {
    private final KeyMapper keyMapper;
    private final MetadataProvider<MetadataIndex> indexSource;

    /**
     * @param keyMapper Determines the name of the file that contains the
     * entries for a particular key.
     * @param indexSource A metadata loader.
     */
    public MetadataRepository(KeyMapper keyMapper, MetadataProvider<MetadataIndex> indexSource) {
        this.keyMapper = keyMapper;
        this.indexSource = indexSource;
    }

    public MetadataRepository(
            final KeyMapper keyMapper,
            final MetadataLoader streamOpener,
            final MetadataParser parser) {
        this(keyMapper, new CachedMetadataLoader<MetadataIndex>(streamOpener, parser, new MetadataIndex()));
    }

    @Override
    public PhoneMetadata getByCallingCode(final int callingCode) {
        // Geographic calling codes are rejected because MetadataIndex stores geographic entries
        // only under their region id, so this search could not find them.
        if (GeoEntityUtility.isGeoEntity(callingCode)) {
            final String message = callingCode + " calling code belongs to a geo entity";
            throw new IllegalArgumentException(message);
        }

        // For example, a PrefixedKeyMapper with prefix "meta" maps calling code 800 to the file
        // "meta_800".
        final String filename = keyMapper.format(callingCode);
        final MetadataIndex index = indexSource.get(filename);
        return index.findByCallingCode(callingCode);
    }

    @Override
    public PhoneMetadata getByRegion(final String regionCode) {
        // Only geographic region codes are accepted, which matches the split made in
        // MetadataIndex.
        if (!GeoEntityUtility.isGeoEntity(regionCode)) {
            final String message = regionCode + " region code is a non-geo entity";
            throw new IllegalArgumentException(message);
        }

        final String filename = keyMapper.format(regionCode);
        final MetadataIndex index = indexSource.get(filename);
        return index.findByRegion(regionCode);
    }
}
