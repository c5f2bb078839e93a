// Stand-in for the unserved YouTube Android Player API (com.google.android.youtube.player): the
// activity base class that hosts YouTubePlayerViews; this stand-in needs nothing beyond Activity.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
