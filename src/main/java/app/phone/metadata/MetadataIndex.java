/*
 * Sink that routes each entry into one of two indexes. Entries whose id counts as a geographic
 * entity go into the region-keyed index, and all others into the calling-code index.
 */
package app.phone.metadata;

import com.google.i18n.phonenumbers.Phonemetadata.PhoneMetadata;
import com.google.i18n.phonenumbers.internal.GeoEntityUtility;

final class MetadataIndex implements MetadataSink {

    private final KeyIndex<Integer> intIndex;
    private final KeyIndex<String> stringIndex;

    MetadataIndex() {
        intIndex = KeyIndex.createIntIndex();
        stringIndex = KeyIndex.createStringIndex();
    }

    @Override
    public void add(PhoneMetadata entry) {
        // Only the id decides the routing, so a geographic entry is never stored by calling code,
        // and findByCallingCode returns null for it.
        String regionCode = stringIndex.getKeyExtractor().extract(entry);
        if (GeoEntityUtility.isGeoEntity(regionCode)) {
            stringIndex.add(entry);
        } else {
            intIndex.add(entry);
        }
    }

    PhoneMetadata findByCallingCode(int callingCode) {
        return intIndex.get(callingCode);
    }

    PhoneMetadata findByRegion(String region) {
        return stringIndex.get(region);
    }
}
