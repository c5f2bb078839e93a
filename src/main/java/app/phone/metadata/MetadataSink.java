/*
 * Receives parsed metadata entries one at a time, and each implementation decides how to index
 * them.
 */
package app.phone.metadata;

import com.google.i18n.phonenumbers.Phonemetadata.PhoneMetadata;

interface MetadataSink {
    /**
     * Add an entry
     */
    void add(PhoneMetadata entry);
}
