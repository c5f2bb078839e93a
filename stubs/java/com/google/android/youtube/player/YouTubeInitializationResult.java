// Stand-in for the unserved YouTube Android Player API (com.google.android.youtube.player): why a
// player could not be initialised (here only a missing developer key).
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    DEVELOPER_KEY_INVALID;

    /** A missing key is the app's to fix, not the user's. */
    public boolean isUserRecoverableError() {
        return false;
    }

    /** A dialog naming the error; the request code is unused, as no error here is recoverable. */
    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage(name()).create();
    }
}
