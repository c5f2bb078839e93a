// Stand-in for the unserved record-view library (com.devlomi.record_view): the microphone button.
// While it listens for recordings, pressing, sliding and releasing it drive its RecordView;
// otherwise a tap goes to the OnRecordClickListener.
package com.devlomi.record_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class RecordButton extends AppCompatImageView {

    private RecordView recordView;
    private boolean listenForRecord = true;
    private OnRecordClickListener onRecordClickListener;

    public RecordButton(Context context) {
        super(context);
        init();
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        if (getDrawable() == null) {
            // Falls back to the platform's speak-now icon, while the library supplies its own
            // microphone icon.
            setImageDrawable(getContext().getDrawable(android.R.drawable.ic_btn_speak_now));
        }
    }

    public void setRecordView(RecordView recordView) {
        this.recordView = recordView;
    }

    public void setListenForRecord(boolean listenForRecord) {
        this.listenForRecord = listenForRecord;
    }

    public void setOnRecordClickListener(OnRecordClickListener listener) {
        this.onRecordClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!listenForRecord || recordView == null) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP && onRecordClickListener != null) {
                onRecordClickListener.onClick(this);
            }
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                recordView.onActionDown(this, event);
                break;
            case MotionEvent.ACTION_MOVE:
                recordView.onActionMove(this, event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                recordView.onActionUp(this);
                break;
            default:
                break;
        }
        return true;
    }
}
