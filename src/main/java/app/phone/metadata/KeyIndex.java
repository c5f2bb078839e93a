/*
 * Sink that stores each metadata entry in a concurrent map under a key computed by a pluggable
 * extractor. createIntIndex keys by numeric country code and createStringIndex by string id. An
 * entry whose key is already present replaces the earlier one, so the last entry added for a key
 * wins.
 */
package app.phone.metadata;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import com.google.i18n.phonenumbers.Phonemetadata.PhoneMetadata;

final class KeyIndex<T> implements MetadataSink {

    interface KeyExtractor<T> {
        T extract(PhoneMetadata entry);
    }

    static KeyIndex<Integer> createIntIndex() {
        KeyExtractor<Integer> intExtractor = new KeyExtractor<Integer>() {
            @Override
            public Integer extract(PhoneMetadata entry) {
                return entry.getCountryCode();
            }
        };
        return new KeyIndex<Integer>(intExtractor);
    }

    static KeyIndex<String> createStringIndex() {
        KeyExtractor<String> stringExtractor = new KeyExtractor<String>() {
            @Override
            public String extract(PhoneMetadata entry) {
                return entry.getId();
            }
        };
        return new KeyIndex<String>(stringExtractor);
    }

    private final ConcurrentMap<T, PhoneMetadata> map;
    private final KeyExtractor<T> keyExtractor;

    private KeyIndex(KeyExtractor<T> keyExtractor) {
        this.map = new ConcurrentHashMap<T, PhoneMetadata>();
        this.keyExtractor = keyExtractor;
    }

    @Override
    public void add(PhoneMetadata entry) {
        map.put(keyExtractor.extract(entry), entry);
    }

    /**
     * Exposed so MetadataIndex can compute an entry's id with the same rule this index uses.
     */
    KeyExtractor<T> getKeyExtractor() {
        return keyExtractor;
    }

    PhoneMetadata get(T key) {
        // A null key returns null at once, since ConcurrentHashMap throws on a null key.
        return key != null ? map.get(key) : null;
    }


}
