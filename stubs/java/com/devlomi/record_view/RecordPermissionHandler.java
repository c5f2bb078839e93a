// Stand-in for the unserved record-view library (com.devlomi.record_view): asked on each press
// whether recording may start.
package com.devlomi.record_view;

public interface RecordPermissionHandler {

    boolean isPermissionGranted();
}
