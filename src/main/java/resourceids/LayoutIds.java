/*
 * Groups two public static final int constants in a final class.
 */
package resourceids;

public final class LayoutIds {
    public static final int layout7f0800a3 = 2131230883;
    public static final int layout7f0802cf = 2131231439;
}
