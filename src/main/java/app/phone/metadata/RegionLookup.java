package app.phone.metadata;

import com.google.i18n.phonenumbers.Phonemetadata.PhoneMetadata;

/**
 * Implementations may reject codes; MetadataRepository throws for non-geographic regions.
 */
public interface RegionLookup {
    /**
     * @return A metadata entry for the given region code or null.
     */
    PhoneMetadata getByRegion(String regionCode);
}
