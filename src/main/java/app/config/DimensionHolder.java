package app.config;

/*
    Keeps a width, height and margins in static fields and notifies a listener whenever they are updated.
 */
public class DimensionHolder {

    public static int widthPx = 0, heightPx = 0, marginLeft = 0, marginTop = 0;

    private DimensionListener listener;
    public interface DimensionListener {
        void onDimensionsChanged(int width, int height, int marginLeft, int marginTop);
    }

    //Link listener
    public void setListener(DimensionListener listener) {
        this.listener = listener;
    }

    //Update dimensions
    public void update(int widthPx, int heightPx, int marginLeft, int marginTop) {
        //Update global variables first
        DimensionHolder.widthPx = widthPx;
        DimensionHolder.heightPx = heightPx;
        DimensionHolder.marginLeft = marginLeft;
        DimensionHolder.marginTop = marginTop;

        if(listener != null) {
            listener.onDimensionsChanged(widthPx, heightPx, marginLeft, marginTop);
        }
    }
}
