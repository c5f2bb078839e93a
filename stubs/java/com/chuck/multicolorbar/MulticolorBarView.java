// Stand-in for the unserved MulticolorBar library (com.chuck.multicolorbar): a horizontal bar split
// into coloured segments whose widths are proportional to the adapter's values.
package com.chuck.multicolorbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MulticolorBarView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MulticolorBarAdapter adapter;

    public MulticolorBarView(Context context) {
        super(context);
    }

    public MulticolorBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMulticolorBarAdapter(MulticolorBarAdapter adapter) {
        this.adapter = adapter;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null) {
            return;
        }
        float total = 0f;
        for (int i = 0; i < adapter.getCount(); i++) {
            total += Math.max(0f, adapter.getValue(i));
        }
        if (total <= 0f) {
            return;
        }
        float left = getPaddingLeft();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        for (int i = 0; i < adapter.getCount(); i++) {
            float segment = width * Math.max(0f, adapter.getValue(i)) / total;
            paint.setColor(adapter.getColor(i));
            canvas.drawRect(left, top, left + segment, bottom, paint);
            left += segment;
        }
    }
}
