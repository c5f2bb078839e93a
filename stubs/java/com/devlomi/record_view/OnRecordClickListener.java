// Stand-in for the unserved record-view library (com.devlomi.record_view): a tap on the record
// button while it is not listening for recordings.
package com.devlomi.record_view;

import android.view.View;

public interface OnRecordClickListener {

    void onClick(View v);
}
