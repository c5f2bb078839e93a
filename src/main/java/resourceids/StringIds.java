/*
 * Holds one public static final int constant in a final class.
 */
package resourceids;

public final class StringIds {
    public static final int string7f13017a = 2131951994;
}
