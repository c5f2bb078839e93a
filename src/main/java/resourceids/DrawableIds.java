/*
 * Groups three public static final int constants in a final class.
 */
package resourceids;

public final class DrawableIds {
    public static final int drawable7f07030e = 2131165966;
    public static final int drawable7f070310 = 2131165968;
    public static final int drawable7f070311 = 2131165969;
}
