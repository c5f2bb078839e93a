package app.ids;

/**
 * Each decimal value equals the hex aapt value noted above it.
 */
public final class DrawableIds {

    // aapt resource value: 0x7F08033E
    public static final int drawableFirst = 2131231550;

    // aapt resource value: 0x7F08044F
    public static final int drawableSecond = 2131231823;
}
