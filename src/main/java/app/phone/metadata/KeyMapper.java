package app.phone.metadata;

/**
 * Determines the file name of the metadata, given its key.
 */
public interface KeyMapper {
    /**
     * Given a key, return the file name that holds its metadata.
     * @param key A calling code or region code.
     */
    String format(Object key);
}
