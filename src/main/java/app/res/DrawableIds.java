/*
 * Holds a single drawable resource id as a constant assigned in a static initializer.
 */
package app.res;

public final class DrawableIds {
    public static final int ICON_RES_ID;

    static {
        ICON_RES_ID = 2131232019;
    }
}
