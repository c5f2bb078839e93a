package app.phone.metadata;

import phone.MetadataEntry;

/**
 * Implementations may reject codes; MetadataRepository throws for geographic calling codes.
 */
public interface CallingCodeLookup {
    /**
     * @return A metadata entry for the given calling code or null.
     */
    MetadataEntry getByCallingCode(int callingCode);
}
