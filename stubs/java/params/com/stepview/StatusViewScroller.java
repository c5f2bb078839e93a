// Stand-in for the unserved stepview library (params.com.stepview): the horizontally scrolling
// holder of a step indicator. The callers only bind it and show or hide it; it scrolls whatever
// content the layout gives it.
package params.com.stepview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class StatusViewScroller extends HorizontalScrollView {

    public StatusViewScroller(Context context) {
        super(context);
    }

    public StatusViewScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusViewScroller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
