package app.ids;

/**
 * attrSecond is attrFirst plus one, that is 0x7F010030.
 */
public final class AttrIds {

    // aapt resource value: 0x7F01002F
    public static final int attrFirst = 2130772015;
    public static final int attrSecond = 2130772016;
}
