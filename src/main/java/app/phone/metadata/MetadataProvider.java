/*
 * Returns the sink that holds the entries of the named metadata file.
 */
package app.phone.metadata;

public interface MetadataProvider<T extends MetadataSink> {
    T get(String filename);
}
