package app.phone.metadata;

import phone.MetadataEntry;
import region.RegionCodeUtil;

final class MetadataIndex implements MetadataSink {

    private final KeyIndex<Integer> intIndex;
    private final KeyIndex<String> stringIndex;

    MetadataIndex() {
        intIndex = KeyIndex.createIntIndex();
        stringIndex = KeyIndex.createStringIndex();
    }

    /**
     * Entries whose region code is a geographic region are keyed by region, all others by calling
     * code, so findByCallingCode never returns a geographic entry.
     */
    @Override
    public void add(MetadataEntry entry) {
        String regionCode = stringIndex.getKeyExtractor().extract(entry);
        if (RegionCodeUtil.isGeoRegion(regionCode)) {
            stringIndex.add(entry);
        } else {
            intIndex.add(entry);
        }
    }

    MetadataEntry findByCallingCode(int callingCode) {
        return intIndex.get(callingCode);
    }

    MetadataEntry findByRegion(String region) {
        return stringIndex.get(region);
    }
}
