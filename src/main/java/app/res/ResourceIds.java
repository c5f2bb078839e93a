/*
 * Holds three resource id constants, each assigned once in a static initializer.
 */
package app.res;

public final class ResourceIds {
    public static final int RES_ID_A;
    public static final int RES_ID_B;
    public static final int RES_ID_C;

    static {
        RES_ID_A = 2131558880;
        RES_ID_B = 2131559090;
        RES_ID_C = 2131559172;
    }
}
