// Stand-in for the unserved record-view library (com.devlomi.record_view): told when a
// press-and-hold recording starts, is cancelled, finishes, or was released too soon.
package com.devlomi.record_view;

public interface OnRecordListener {

    void onStart();

    void onCancel();

    /** recordTime in milliseconds; limitReached when the time limit ended the recording. */
    void onFinish(long recordTime, boolean limitReached);

    void onLessThanSecond();
}
