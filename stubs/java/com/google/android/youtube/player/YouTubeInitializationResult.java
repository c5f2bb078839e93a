// Stand-in for the unserved YouTube Android Player API (com.google.android.youtube.player): why a
// player could not be initialised (here only a missing developer key).
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    DEVELOPER_KEY_INVALID;

    /** A missing key is the app's to fix, not the user's. */
    public boolean isUserRecoverableError() {
        return false;
    }
}
