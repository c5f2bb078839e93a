package app.ids;

/**
 * The decimal value equals the hex aapt value noted above it.
 */
public final class ViewIds {

    // aapt resource value: 0x7F0A0878
    public static final int viewFirst = 2131363960;
}
