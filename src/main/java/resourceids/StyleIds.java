/*
 * Groups two public static final int constants in a final class.
 */
package resourceids;

public final class StyleIds {
    public static final int style7f06005f = 2131099743;
    public static final int style7f0602e7 = 2131100391;
}
