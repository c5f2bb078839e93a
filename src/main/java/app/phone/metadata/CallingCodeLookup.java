package app.phone.metadata;

import com.google.i18n.phonenumbers.Phonemetadata.PhoneMetadata;

/**
 * Implementations may reject codes; MetadataRepository throws for geographic calling codes.
 */
public interface CallingCodeLookup {
    /**
     * @return A metadata entry for the given calling code or null.
     */
    PhoneMetadata getByCallingCode(int callingCode);
}
