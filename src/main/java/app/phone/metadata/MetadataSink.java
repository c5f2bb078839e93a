package app.phone.metadata;

import phone.MetadataEntry;

/**
 * Receives parsed entries; loaders call add once per entry read.
 */
interface MetadataSink {
    /**
     * Add an entry
     */
    void add(MetadataEntry entry);
}
