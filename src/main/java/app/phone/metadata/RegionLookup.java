package app.phone.metadata;

import phone.MetadataEntry;

/**
 * Implementations may reject codes; MetadataRepository throws for non-geographic regions.
 */
public interface RegionLookup {
    /**
     * @return A metadata entry for the given region code or null.
     */
    MetadataEntry getByRegion(String regionCode);
}
