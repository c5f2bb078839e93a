// Stand-in (see GoogleMap): replaces the served class at run time.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() { }

    /** Nothing to load: answers ConnectionResult.SUCCESS. */
    public static synchronized int initialize(Context context) { return 0; }
}
