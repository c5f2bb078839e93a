/*
 * Draws an audio waveform on a seek bar as a row of narrow bars, with heights taken from 5-bit
 * samples packed into a byte array. Bars left of the playback position get a different colour. The
 * samples arrive through setBytes, onLayout caches the size, and setProgress turns a fraction into
 * a pixel position. onDraw uses all three and draws nothing until both bytes and a non-zero width
 * exist. setAudioFile passes the file and this view to AudioBytesLoader.
 */
package com.melrara.driver.utility.customViews.chat.v2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;

import com.melrara.driver.nepal.R;

import java.io.File;

import app.audio.AudioBytesLoader;

public class PlayerVisualizerSeekbar extends AppCompatSeekBar {

    private Paint unplayedPaint;
    private Paint playedPaint;

    private int viewWidth;
    private int viewHeight;
    private byte[] bytes;

    private float progress;

    public PlayerVisualizerSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        unplayedPaint = new Paint();
        playedPaint = new Paint();
        bytes = null;

        unplayedPaint.setStrokeWidth(1);
        unplayedPaint.setAntiAlias(true);
        unplayedPaint.setColor(ContextCompat.getColor(getContext(), R.color.light_gray));

        playedPaint.setStrokeWidth(1);
        playedPaint.setAntiAlias(true);
        playedPaint.setColor(ContextCompat.getColor(getContext(), R.color.yellow_toolbar));
    }

    public int dpToPx(float value) {
        if (value == 0)
            return 0;
        float density = getContext().getResources().getDisplayMetrics().density;
        // The result rounds up: at density 2.0, 3 dp gives 6 px and 1.25 dp gives 3 px.
        return (int) Math.ceil(density * value);
    }

    public void setColors(int playedColor, int unplayedColor) {
        unplayedPaint.setColor(unplayedColor);
        playedPaint.setColor(playedColor);
    }

    public void setProgress(float value) {
        // Takes a fraction of the width: width 400 and value 0.25 give 100 px. Values outside 0..1
        // are clamped to 0 or the width. Before layout the width is 0, so progress stays 0.
        progress = (int) Math.ceil(viewWidth * value);
        if (progress < 0) {
            progress = 0;
        } else if (progress > viewWidth) {
            progress = viewWidth;
        }
        invalidate();
    }

    public void setAudioFile(File file) {
        AudioBytesLoader.loadIntoVisualizer(getContext(), file, this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bytes == null || viewWidth == 0) {
            return;
        }

        float composeSize = 2;
        float composeGap = 1;
        float barSize = composeSize + composeGap;
        // Samples are packed as 5-bit values
        float step = bytes.length * 8 / 5;
        // Integer division gives the number of 3 dp bar slots, e.g. 600 px at density 2 gives 100.
        // With no whole slot nothing is drawn.
        float scale = viewWidth / dpToPx(3);
        if (scale <= 0.1f) {
            return;
        }
        // This is the number of samples per bar; 16 samples over 100 bars gives 0.16.
        float averageArraySize = step / scale;
        float offset = 0;
        int pos = 0;
        int index = 0;
        int nextPos = pos;
        // Bars fill the bottom 28 dp of the view.
        int barsTop = viewHeight - dpToPx(28);
        for (int a = 0; a < step; a++) {
            if (a == nextPos) {
                int count = 0;
                // Advances offset until the next sample index changes, and count records how many
                // bars this sample fills. At 0.16 per bar, offset reaches 1.12 after 7 steps, so
                // sample 0 is drawn as 7 bars. With more than one sample per bar, the samples in
                // between are skipped.
                while (pos == nextPos) {
                    offset += averageArraySize;
                    nextPos = (int) offset;
                    count++;
                }
                int bitPointer = a * 5;
                int byteNum = bitPointer / 8;
                int byteBitOffset = bitPointer - byteNum * 8;
                int currentByteCount = 8 - byteBitOffset;
                int nextByteRest = 5 - currentByteCount;
                // Takes up to five bits starting at byteBitOffset, and (2 << (n - 1)) - 1 masks
                // the n low bits. Example: sample 1 starts at bit 5, so 3 bits come from byte 0,
                // are shifted left by 2, and the low 2 bits of byte 1 are added.
                int value = (bytes[byteNum] >> byteBitOffset) & ((2 << (Math.min(5, currentByteCount) - 1)) - 1);
                if (nextByteRest > 0) {
                    value <<= nextByteRest;
                    value |= bytes[byteNum + 1] & ((2 << (nextByteRest - 1)) - 1);
                }
                // Maps 0..31 to a height of 1..28 dp, so a zero sample still shows a 1 dp bar.
                float h = Math.max(1, value * 28 / 31.0f);
                for (int i = 0; i < count; i++) {
                    int x = dpToPx(barSize) * index;
                    float y = barsTop + dpToPx(28 - h);
                    float yEnd = barsTop + dpToPx(28);
                    boolean unplayedDraw = true;
                    // A bar lying wholly left of progress skips the unplayed paint. A bar
                    // straddling progress is drawn unplayed and then covered by the played paint.
                    if ((float) (x) < progress && (float) (x + dpToPx(composeSize)) < progress)
                        unplayedDraw = false;

                    if (unplayedDraw)
                        canvas.drawRect((float) (x), y, (float) (x + dpToPx(composeSize)), yEnd, unplayedPaint);
                    if ((float) (x) < progress) {
                        canvas.drawRect((float) (x), y, (float) (x + dpToPx(composeSize)), yEnd, playedPaint);
                    }
                    index++;
                }
                pos = nextPos;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    public void setBytes(byte[] bytes) {
        // Setting the samples does not redraw by itself; they appear on the next draw.
        this.bytes = bytes;
    }
}
