/*
 * Joins region lookup and calling-code lookup into one type, which MetadataRepository implements.
 */
package app.phone.metadata;

public interface MetadataSource extends RegionLookup, CallingCodeLookup {}
