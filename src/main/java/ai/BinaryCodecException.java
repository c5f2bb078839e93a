/*
 * Checked exception that BinaryCodec.fromByteArray declares; it carries no message or fields.
 */
package ai;

public final class BinaryCodecException extends Exception {}
