/*
 * Builds metadata file names by joining a fixed prefix and the key with an underscore; for
 * example, prefix "meta" and key 44 give "meta_44".
 */
package app.phone.metadata;

import java.util.regex.Pattern;

public final class PrefixedKeyMapper implements KeyMapper {

    private static final Pattern VALID_KEY_PATTERN = Pattern.compile("^[\\p{L}\\p{N}]+$");
    private final String prefix;

    public PrefixedKeyMapper(final String prefix) {
        this.prefix = prefix + "_";
    }

    @Override
    public String format(final Object key) {
        final String keyAsText = key.toString();
        // Only letters and digits pass, so empty keys and keys containing separators or path
        // characters are rejected.
        if (!VALID_KEY_PATTERN.matcher(keyAsText).matches()) {
            throw new IllegalArgumentException("Invalid key: " + keyAsText);
        }

        return this.prefix + key;
    }
}
