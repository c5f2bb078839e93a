package adapter;

// Raw resource id values.
public final class ResourceIds {

    /**
     * Literal values, so they do not follow R when resources are regenerated.
     */
    public static final int viewIdFirst = 2131362956;
    public static final int viewIdSecond = 2131362957;


}
